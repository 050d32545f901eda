/*
 * Works out the groupbox's insets from its frame thickness, title height and margins, and paints
 * the matching frame and title in bufferedPaint. Both methods read the same style and title, so
 * the frame lines drawn fill exactly the thickness reserved in the insets. Each setter revalidates
 * so that layout picks up the new insets, then repaints.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A panel framed by a box with an optional title set into its top edge. The frame style is
 * 0 etched, 1 embossed, 2 raised, 3 recessed, 4 simple (one line) or 5 none. The margins lie
 * between the frame and the children. A groupbox is transparent unless made opaque.
 */
public class MWGroupbox extends MWPanel {

    /**
     * The title text starts at this x offset, and the background is cleared for TITLE_GAP pixels
     * on each side of it.
     */
    private static final int TITLE_INDENT = 8;
    private static final int TITLE_GAP = 2;

    private String fLabel;
    private int fStyle;
    private Insets fMargins = new Insets(4, 4, 4, 4);

    public MWGroupbox() {
        this(null, 0);
    }

    public MWGroupbox(String label) {
        this(label, 0);
    }

    public MWGroupbox(String label, int style) {
        super(new FlowLayout());
        fLabel = label;
        fStyle = style;
        setOpaque(false);
    }

    public String getLabel() {
        return fLabel;
    }

    public void setLabel(String label) {
        fLabel = label;
        revalidate();
        repaint();
    }

    public int getStyle() {
        return fStyle;
    }

    public void setStyle(int style) {
        fStyle = style;
        revalidate();
        repaint();
    }

    public void setMargins(Insets margins) {
        // Cloned so that later changes to the caller's Insets leave this groupbox untouched;
        // getMargins hands out a clone for the same reason.
        fMargins = (Insets) margins.clone();
        revalidate();
        repaint();
    }

    public Insets getMargins() {
        return (Insets) fMargins.clone();
    }

    /**
     * The same as setMargins: a groupbox's insets are its frame plus its margins.
     */
    public void setInsets(Insets insets) {
        setMargins(insets);
    }

    private boolean hasTitle() {
        return fLabel != null && fLabel.length() > 0;
    }

    /**
     * Matches the painting: styles 0 to 3 draw two lines, style 4 one line, style 5 none.
     */
    private int frameThickness() {
        switch (fStyle) {
        case 4:
            return 1;
        case 5:
            return 0;
        default:
            return 2;
        }
    }

    public Insets getInsets() {
        int t = frameThickness();
        int top = t;
        if (hasTitle()) {
            // The title's full line height replaces the top frame thickness. For example, style 0
            // with a font height of 15 and the default margins gives a top of max(2, 15) + 4 = 19,
            // with 6 on the other sides.
            top = Math.max(t, getFontMetrics(getFont()).getHeight());
        }
        return new Insets(top + fMargins.top, t + fMargins.left, t + fMargins.bottom,
                          t + fMargins.right);
    }

    public void bufferedPaint(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        FontMetrics fm = getFontMetrics(getFont());
        // The frame's top edge runs through the middle of the title line, so the title sits across
        // it.
        int y = hasTitle() ? fm.getHeight() / 2 : 0;
        Color light = Decorations.getColor(7);
        Color dark = Decorations.getColor(9);
        switch (fStyle) {
        case 0:
            g.setColor(dark);
            // Etched is a dark rectangle with a light one offset by a pixel; embossed swaps the
            // colours. Widths of w - 2 keep the offset rectangle inside w - 1.
            g.drawRect(0, y, w - 2, h - y - 2);
            g.setColor(light);
            g.drawRect(1, y + 1, w - 2, h - y - 2);
            break;
        case 1:
            g.setColor(light);
            g.drawRect(0, y, w - 2, h - y - 2);
            g.setColor(dark);
            g.drawRect(1, y + 1, w - 2, h - y - 2);
            break;
        case 2:
        case 3:
            Color tl = (fStyle == 2) ? light : dark;
            Color br = (fStyle == 2) ? dark : light;
            // Two nested passes; raised draws light on the top and left and dark on the bottom and
            // right, recessed the reverse.
            for (int i = 0; i < 2; i++) {
                g.setColor(tl);
                g.drawLine(i, y + i, w - 1 - i, y + i);
                g.drawLine(i, y + i, i, h - 1 - i);
                g.setColor(br);
                g.drawLine(i, h - 1 - i, w - 1 - i, h - 1 - i);
                g.drawLine(w - 1 - i, y + i, w - 1 - i, h - 1 - i);
            }
            break;
        case 4:
            g.setColor(dark);
            g.drawRect(0, y, w - 1, h - y - 1);
            break;
        default:
            break;
        }
        if (hasTitle()) {
            int tw = fm.stringWidth(fLabel);
            Color bg = getBackground();
            if (bg != null) {
                g.setColor(bg);
                // Blanks the frame line behind the title. With text width 40 it covers x from 6 to
                // 50; with no background the line shows through.
                g.fillRect(TITLE_INDENT - TITLE_GAP, 0, tw + 2 * TITLE_GAP, fm.getHeight());
            }
            g.setFont(getFont());
            g.setColor(isEnabled() ? getForeground() : Decorations.getColor(15));
            g.drawString(fLabel, TITLE_INDENT, fm.getAscent());
        }
        super.bufferedPaint(g);
    }
}
