package com.mathworks.mwt;

import com.mathworks.mwt.text.MWTextAdapter;
import com.mathworks.mwt.text.MWTextComponent;
import com.mathworks.mwt.text.MWTextEvent;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A text area of many lines with scroll bars as needed. Its preferred size may be given in rows
 * and columns. Every change of its text fires a text event; key listeners hear the keys typed in
 * it.
 */
public class MWTextArea extends MWTextComponent {

    private int fRows;
    private int fColumns;
    private TextListener fTextListeners;

    public MWTextArea() {
        this("");
    }

    public MWTextArea(String text) {
        getModel().addTextListener(new MWTextAdapter() {
            public void textChanged(MWTextEvent e) {
                TextListener l = fTextListeners;
                if (l != null) {
                    l.textValueChanged(new TextEvent(MWTextArea.this,
                                                     TextEvent.TEXT_VALUE_CHANGED));
                }
            }
        });
        if (text != null && text.length() > 0) {
            setText(text);
        }
    }

    public synchronized void addTextListener(TextListener l) {
        fTextListeners = AWTEventMulticaster.add(fTextListeners, l);
    }

    public synchronized void removeTextListener(TextListener l) {
        fTextListeners = AWTEventMulticaster.remove(fTextListeners, l);
    }

    /**
     * Key listeners listen to the keys typed in the area.
     */
    public synchronized void addKeyListener(KeyListener l) {
        getView().addKeyListener(l);
    }

    public synchronized void removeKeyListener(KeyListener l) {
        getView().removeKeyListener(l);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getView().setEnabled(enabled);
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
        if (isPreferredSizeSet() || (fRows <= 0 && fColumns <= 0)) {
            return super.getPreferredSize();
        }
        Dimension d = super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        Insets in = getInsets();
        if (fColumns > 0) {
            d.width = fColumns * fm.charWidth('m') + getView().getGutterWidth() + 16 + in.left
                      + in.right;
        }
        if (fRows > 0) {
            d.height = fRows * fm.getHeight() + 16 + in.top + in.bottom;
        }
        return d;
    }
}
