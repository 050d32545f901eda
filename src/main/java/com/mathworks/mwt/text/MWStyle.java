package com.mathworks.mwt.text;

import java.awt.Color;

/**
 * The look of a run of text: colours and style bits. A null colour means the default colour of
 * the view. Style bits: 1 marks a clickable run, 2 hides the text, 4 strikes it through, 8
 * underlines it, 0x40 makes it italic and 0x80 bold; other bits are kept for the caller. An
 * auto-colour style stands for the system text colour.
 * <p>
 * Text models keep the style objects they are given, so callers may compare them by identity.
 */
public class MWStyle implements Cloneable {
    private Color fForeground;
    private Color fBackground;
    private int fStyle;
    private boolean fAutoColor;

    /**
     * Makes a plain style; if autoColor is true it uses the system text colour.
     */
    public MWStyle(boolean autoColor) {
        fAutoColor = autoColor;
    }

    /**
     * Makes a plain style in the given text colour.
     */
    public MWStyle(Color color) {
        this(color, null, 0);
    }

    public MWStyle(Color foreground, Color background, int style) {
        fForeground = foreground;
        fBackground = background;
        fStyle = style;
    }

    /**
     * Returns the text colour: the foreground, or the system text colour for an auto-colour style.
     */
    public Color getColor() {
        if (fAutoColor && fForeground == null) {
            return java.awt.SystemColor.textText;
        }
        return fForeground;
    }

    public Color getForeground() {
        return fForeground;
    }

    public Color getBackground() {
        return fBackground;
    }

    public int getStyle() {
        return fStyle;
    }

    public boolean isAutoColor() {
        return fAutoColor;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public boolean equals(Object o) {
        if (!(o instanceof MWStyle)) {
            return false;
        }
        MWStyle s = (MWStyle) o;
        return fStyle == s.fStyle && fAutoColor == s.fAutoColor
            && (fForeground == null ? s.fForeground == null : fForeground.equals(s.fForeground))
            && (fBackground == null ? s.fBackground == null : fBackground.equals(s.fBackground));
    }

    public int hashCode() {
        return fStyle ^ (fAutoColor ? 0x10000 : 0)
            ^ (fForeground == null ? 0 : fForeground.hashCode())
            ^ (fBackground == null ? 0 : fBackground.hashCode() * 31);
    }
}
