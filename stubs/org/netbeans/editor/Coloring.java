// Stand-in for the old NetBeans editor library (org.netbeans.editor.Coloring): the font and
// colors used to draw a token or an area of text.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Immutable set of font and colors. A null member leaves that part of what it is applied to
 * unchanged. The font mode tells which parts of the font (name, style, size) are applied.
 */
public final class Coloring implements java.io.Serializable {

    public static final int FONT_MODE_APPLY_NAME = 1;
    public static final int FONT_MODE_APPLY_STYLE = 2;
    public static final int FONT_MODE_APPLY_SIZE = 4;
    public static final int FONT_MODE_DEFAULT = FONT_MODE_APPLY_NAME | FONT_MODE_APPLY_STYLE
            | FONT_MODE_APPLY_SIZE;

    private final Font fFont;
    private final int fFontMode;
    private final Color fForeColor;
    private final Color fBackColor;
    private final Color fUnderlineColor;
    private final Color fStrikeThroughColor;
    private final Color fWaveUnderlineColor;

    public Coloring() {
        this(null, FONT_MODE_DEFAULT, null, null, null, null, null);
    }

    public Coloring(Font font, Color foreColor, Color backColor) {
        this(font, FONT_MODE_DEFAULT, foreColor, backColor, null, null, null);
    }

    public Coloring(Font font, int fontMode, Color foreColor, Color backColor) {
        this(font, fontMode, foreColor, backColor, null, null, null);
    }

    public Coloring(Font font, int fontMode, Color foreColor, Color backColor,
            Color underlineColor, Color strikeThroughColor) {
        this(font, fontMode, foreColor, backColor, underlineColor, strikeThroughColor, null);
    }

    public Coloring(Font font, int fontMode, Color foreColor, Color backColor,
            Color underlineColor, Color strikeThroughColor, Color waveUnderlineColor) {
        fFont = font;
        fFontMode = font == null ? FONT_MODE_DEFAULT : fontMode;
        fForeColor = foreColor;
        fBackColor = backColor;
        fUnderlineColor = underlineColor;
        fStrikeThroughColor = strikeThroughColor;
        fWaveUnderlineColor = waveUnderlineColor;
    }

    public Font getFont() {
        return fFont;
    }

    public int getFontMode() {
        return fFontMode;
    }

    public Color getForeColor() {
        return fForeColor;
    }

    public Color getBackColor() {
        return fBackColor;
    }

    /**
     * The given font with the parts of this coloring's font that the font mode names.
     */
    public Font apply(Font font) {
        if (fFont == null) {
            return font;
        }
        if (font == null || fFontMode == FONT_MODE_DEFAULT) {
            return fFont;
        }
        String name = (fFontMode & FONT_MODE_APPLY_NAME) != 0 ? fFont.getName() : font.getName();
        int style = (fFontMode & FONT_MODE_APPLY_STYLE) != 0 ? fFont.getStyle() : font.getStyle();
        float size = (fFontMode & FONT_MODE_APPLY_SIZE) != 0 ? fFont.getSize2D() : font.getSize2D();
        if (name.equals(font.getName()) && style == font.getStyle() && size == font.getSize2D()) {
            return font;
        }
        return new Font(name, style, Math.round(size)).deriveFont(size);
    }

    /**
     * This coloring laid over another one: the members of this coloring win where they are set.
     */
    public Coloring apply(Coloring c) {
        if (c == null) {
            return this;
        }
        return new Coloring(apply(c.getFont()), FONT_MODE_DEFAULT,
                pick(fForeColor, c.fForeColor), pick(fBackColor, c.fBackColor),
                pick(fUnderlineColor, c.fUnderlineColor),
                pick(fStrikeThroughColor, c.fStrikeThroughColor),
                pick(fWaveUnderlineColor, c.fWaveUnderlineColor));
    }

    /**
     * Lays this coloring over the current font and colors of a draw context.
     */
    public void apply(DrawContext ctx) {
        if (fFont != null) {
            ctx.setFont(apply(ctx.getFont()));
        }
        if (fForeColor != null) {
            ctx.setForeColor(fForeColor);
        }
        if (fBackColor != null) {
            ctx.setBackColor(fBackColor);
        }
        if (fUnderlineColor != null) {
            ctx.setUnderlineColor(fUnderlineColor);
        }
        if (fStrikeThroughColor != null) {
            ctx.setStrikeThroughColor(fStrikeThroughColor);
        }
        if (fWaveUnderlineColor != null) {
            ctx.setWaveUnderlineColor(fWaveUnderlineColor);
        }
    }

    private static Color pick(Color first, Color second) {
        return first != null ? first : second;
    }

    public static Coloring changeFont(Coloring c, Font font) {
        return new Coloring(font, FONT_MODE_DEFAULT, c.fForeColor, c.fBackColor,
                c.fUnderlineColor, c.fStrikeThroughColor, c.fWaveUnderlineColor);
    }

    public static Coloring changeForeColor(Coloring c, Color color) {
        return new Coloring(c.fFont, c.fFontMode, color, c.fBackColor, c.fUnderlineColor,
                c.fStrikeThroughColor, c.fWaveUnderlineColor);
    }

    public static Coloring changeBackColor(Coloring c, Color color) {
        return new Coloring(c.fFont, c.fFontMode, c.fForeColor, color, c.fUnderlineColor,
                c.fStrikeThroughColor, c.fWaveUnderlineColor);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Coloring)) {
            return false;
        }
        Coloring c = (Coloring) o;
        return same(fFont, c.fFont) && fFontMode == c.fFontMode
                && same(fForeColor, c.fForeColor) && same(fBackColor, c.fBackColor)
                && same(fUnderlineColor, c.fUnderlineColor)
                && same(fStrikeThroughColor, c.fStrikeThroughColor)
                && same(fWaveUnderlineColor, c.fWaveUnderlineColor);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        int h = fFontMode;
        Object[] parts = { fFont, fForeColor, fBackColor, fUnderlineColor, fStrikeThroughColor,
                fWaveUnderlineColor };
        for (int i = 0; i < parts.length; i++) {
            h = h * 31 + (parts[i] == null ? 0 : parts[i].hashCode());
        }
        return h;
    }

    public String toString() {
        return "Coloring[font=" + fFont + ", mode=" + fFontMode + ", fore=" + fForeColor
                + ", back=" + fBackColor + "]";
    }
}
