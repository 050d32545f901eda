/*
 * Keeps the expression text and the alignment in the component and hands the text and font size to
 * a TexDraw made for it. setText clears the engine's typeset result. Until a new result exists,
 * paint and getPreferredSize fall back to drawing and measuring the plain text in the component's
 * font. Once a result exists, both refresh the engine and use its width and height.
 */
package com.mathworks.mwt.latex;

import com.mathworks.mlwidgets.tex.TexDraw;
import com.mathworks.mwt.MWComponent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Shows a TeX expression typeset by the engine (through {@link TexDraw}), aligned left (0),
 * centred (1) or right (2) and centred down the component. Until the engine has typeset it the
 * expression's source text is shown.
 */
public class TexComponent extends MWComponent {

    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    private final TexDraw fTex = new TexDraw(this);
    private String fText;
    private int fAlignment = CENTER;
    private int fFontSize = 20;

    public TexComponent(String text) {
        fTex.setFontSize(fFontSize);
        setText(text);
    }

    public String getText() {
        return fText;
    }

    public void setText(String text) {
        fText = text;
        // Clearing the old result first keeps the previous expression from being drawn for the new
        // text.
        fTex.setDVI(null);
        fTex.setTexString(text);
        repaint();
    }

    public int getAlignment() {
        return fAlignment;
    }

    public void setAlignment(int alignment) {
        fAlignment = alignment;
        repaint();
    }

    public int getDefaultFontSize() {
        return fFontSize;
    }

    public void setDefaultFontSize(int size) {
        fFontSize = size;
        fTex.setFontSize(size);
        repaint();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        if (fTex.getDVI() != null) {
            fTex.refresh();
            return new Dimension(fTex.getWidth(), fTex.getHeight());
        }
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(fText == null ? "" : fText), fm.getHeight());
    }

    /**
     * Any value other than LEFT and RIGHT centres. For a 100 pixel wide component and 60 pixel
     * content, left gives 0, centre 20 and right 40. Content wider than the component gives a
     * negative x.
     */
    private int alignedX(int width) {
        switch (fAlignment) {
        case RIGHT:
            return getWidth() - width;
        case LEFT:
            return 0;
        default:
            return (getWidth() - width) / 2;
        }
    }

    public void paint(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setColor(getForeground());
        if (fTex.getDVI() != null) {
            fTex.refresh();
            fTex.setXOffset(alignedX(fTex.getWidth()));
            // Centres down the component: a 50 pixel result in a 70 pixel component starts at 10.
            fTex.setYOffset((getHeight() - fTex.getHeight()) / 2);
            fTex.draw(g);
        } else if (fText != null) {
            g.setFont(getFont());
            FontMetrics fm = g.getFontMetrics();
            g.drawString(fText, alignedX(fm.stringWidth(fText)),
                         (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
        }
    }
}
