/*
 * Draws its text as a stack of lines. The text is split once, in setText, and both
 * getPreferredSize and paint measure those lines with the current font, so the size asked for
 * matches what is drawn. The preferred width is the widest line plus a margin on each side and the
 * insets. The preferred height is the font height times the number of lines, plus the insets.
 */
package com.mathworks.mwt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A text label of one or more lines (split at line feeds). Lines are aligned LEFT (0), CENTER (1)
 * or RIGHT (2); the block of lines sits at the TOP (1), CENTER (0, the default) or BOTTOM (3) of
 * the label. The label fills its background while opaque (the default) and draws gray text while
 * disabled.
 */
public class MWLabel extends MWComponent {

    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    private static final int V_CENTER = 0;
    private static final int V_TOP = 1;
    private static final int V_BOTTOM = 3;

    /**
     * Horizontal only: it is added on both sides of the preferred width and keeps left- and
     * right-aligned lines off the edges; centred lines ignore it.
     */
    private static final int MARGIN = 2;

    private String fText;
    private String[] fLines;
    private int fAlignment;
    private int fVerticalAlignment = V_CENTER;

    public MWLabel() {
        this("", LEFT);
    }

    public MWLabel(String text) {
        this(text, LEFT);
    }

    public MWLabel(String text, int alignment) {
        setText(text);
        setAlignment(alignment);
        setOpaque(true);
    }

    public String getText() {
        return fText;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Setting equal text does nothing, so no layout or repaint is requested.
        if (!text.equals(fText)) {
            fText = text;
            // The -1 limit keeps trailing empty strings, so "a\n" gives two lines, the second
            // empty, and "" gives one empty line; fLines is therefore never empty and the label is
            // at least one line tall.
            fLines = text.split("\r\n|\n|\r", -1);
            revalidate();
            repaint();
        }
    }

    public int getAlignment() {
        return fAlignment;
    }

    public void setAlignment(int alignment) {
        if (alignment < LEFT || alignment > RIGHT) {
            throw new IllegalArgumentException("improper alignment: " + alignment);
        }
        fAlignment = alignment;
        repaint();
    }

    public void setVerticalAlignment(int alignment) {
        if (alignment != V_TOP && alignment != V_CENTER && alignment != V_BOTTOM) {
            throw new IllegalArgumentException("improper vertical alignment: " + alignment);
        }
        fVerticalAlignment = alignment;
        repaint();
    }

    public Dimension getPreferredSize() {
        // Without a font there are no metrics to measure with, so the inherited size is used.
        if (isPreferredSizeSet() || getFont() == null) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        int w = 0;
        for (int i = 0; i < fLines.length; i++) {
            w = Math.max(w, fm.stringWidth(fLines[i]));
        }
        Insets in = getInsets();
        return new Dimension(w + 2 * MARGIN + in.left + in.right,
                             fm.getHeight() * fLines.length + in.top + in.bottom);
    }

    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    public void paint(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (getFont() == null) {
            return;
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        Insets in = getInsets();
        int width = getWidth() - in.left - in.right;
        int height = getHeight() - in.top - in.bottom;
        int block = fm.getHeight() * fLines.length;
        int y;
        if (fVerticalAlignment == V_TOP) {
            y = in.top;
        } else if (fVerticalAlignment == V_BOTTOM) {
            // The block ends at the bottom inset; if the block is taller than the space, y lands
            // above the top inset and the first lines are cut off.
            y = in.top + height - block;
        } else {
            // Example: 40 pixels of space and a 30-pixel block start the block 5 pixels below the
            // top inset.
            y = in.top + (height - block) / 2;
        }
        // drawString places text by its baseline, so the first baseline sits one ascent below the
        // block's top.
        y += fm.getAscent();
        g.setColor(isEnabled() ? getForeground()
                               : com.mathworks.mwt.decorations.Decorations.getColor(15));
        for (int i = 0; i < fLines.length; i++) {
            int w = fm.stringWidth(fLines[i]);
            int x;
            if (fAlignment == CENTER) {
                x = in.left + (width - w) / 2;
            } else if (fAlignment == RIGHT) {
                // Example: with 100 pixels of inner width, a 40-pixel line starts 58 pixels right
                // of the left inset.
                x = in.left + width - w - MARGIN;
            } else {
                x = in.left + MARGIN;
            }
            g.drawString(fLines[i], x, y);
            y += fm.getHeight();
        }
    }
}
