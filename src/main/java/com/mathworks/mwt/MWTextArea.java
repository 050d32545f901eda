/*
 * Lets a text component give its preferred size in rows and columns; a positive count replaces
 * that dimension, and otherwise the inherited preferred size is used unchanged.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.text.MWTextComponent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;

/**
 * A text area of many lines with scroll bars as needed. Its preferred size may be given in rows
 * and columns.
 */
public class MWTextArea extends MWTextComponent {

    private int fRows;
    private int fColumns;

    public MWTextArea() {
        this("");
    }

    public MWTextArea(String text) {
        if (text != null && text.length() > 0) {
            setText(text);
        }
    }

    public void setRows(int rows) {
        fRows = rows;
        revalidate();
    }

    public void setColumns(int columns) {
        fColumns = columns;
        revalidate();
    }

    public Dimension getPreferredSize() {
        // When a size has been set from outside, or neither count is positive, the inherited size
        // is used as is.
        if (isPreferredSizeSet() || (fRows <= 0 && fColumns <= 0)) {
            return super.getPreferredSize();
        }
        Dimension d = super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        Insets in = getInsets();
        if (fColumns > 0) {
            // For example, 20 columns with an 'm' 8 pixels wide give 160, plus the gutter, 16
            // pixels and the left and right insets.
            d.width = fColumns * fm.charWidth('m') + getView().getGutterWidth() + 16 + in.left
                      + in.right;
        }
        if (fRows > 0) {
            // Rows times the line height, plus 16 and the top and bottom insets.
            d.height = fRows * fm.getHeight() + 16 + in.top + in.bottom;
        }
        return d;
    }
}
