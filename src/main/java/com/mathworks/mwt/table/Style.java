package com.mathworks.mwt.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * The look of table cells. A style defines only some attributes; a cell takes each attribute
 * from its own style, else its row's, else its column's, else the table's. The mask given to the
 * constructor defines attributes with their default values (no colour or font of its own, 2 pixel
 * margins, not editable, no grid lines, left and centred alignment, standard highlight); setting
 * an attribute defines it. Mask bits: 1 background, 2 foreground, 4 font, 8 margins, 16
 * editable, 32 horizontal grid, 64 horizontal grid colour, 128 vertical grid, 256 horizontal
 * alignment, 512 vertical alignment, 1024 custom highlight, 2048 vertical grid colour.
 * <p>
 * Horizontal alignment: 0 left, 1 centre, 2 right. Vertical alignment: 0 centre, 1 top, 2
 * bottom. A custom-highlight cell shows its selection as an outline instead of a fill.
 */
public class Style {
    static final int BACKGROUND = 1;
    static final int FOREGROUND = 2;
    static final int FONT = 4;
    static final int MARGINS = 8;
    static final int EDITABLE = 16;
    static final int HGRID = 32;
    static final int HGRID_COLOR = 64;
    static final int VGRID = 128;
    static final int VGRID_COLOR = 2048;
    static final int HALIGN = 256;
    static final int VALIGN = 512;
    static final int CUSTOM_HILITE = 1024;
    static final int ALL = 4095;

    int fMask;
    Color fBackground;
    Color fForeground;
    Font fFont;
    Insets fMargins = new Insets(2, 2, 2, 2);
    boolean fEditable;
    boolean fHGridVisible;
    Color fHGridColor;
    boolean fVGridVisible;
    Color fVGridColor;
    int fHAlignment;
    int fVAlignment;
    boolean fCustomHilite;

    public Style() {
    }

    public Style(int mask) {
        fMask = mask;
    }

    public Color getBackground() {
        return fBackground;
    }

    public void setBackground(Color color) {
        fBackground = color;
        fMask |= BACKGROUND;
    }

    public Color getForeground() {
        return fForeground;
    }

    public void setForeground(Color color) {
        fForeground = color;
        fMask |= FOREGROUND;
    }

    public Font getFont() {
        return fFont;
    }

    public void setFont(Font font) {
        fFont = font;
        fMask |= FONT;
    }

    public Insets getMargins() {
        return (Insets) fMargins.clone();
    }

    public boolean isEditable() {
        return fEditable;
    }

    public void setEditable(boolean editable) {
        fEditable = editable;
        fMask |= EDITABLE;
    }

    public boolean isHGridVisible() {
        return fHGridVisible;
    }

    public void setHGridVisible(boolean visible) {
        fHGridVisible = visible;
        fMask |= HGRID;
    }

    public Color getHGridColor() {
        return fHGridColor;
    }

    public void setHGridColor(Color color) {
        fHGridColor = color;
        fMask |= HGRID_COLOR;
    }

    public boolean isVGridVisible() {
        return fVGridVisible;
    }

    public void setVGridVisible(boolean visible) {
        fVGridVisible = visible;
        fMask |= VGRID;
    }

    public Color getVGridColor() {
        return fVGridColor;
    }

    public void setVGridColor(Color color) {
        fVGridColor = color;
        fMask |= VGRID_COLOR;
    }

    public int getHAlignment() {
        return fHAlignment;
    }

    public void setHAlignment(int alignment) {
        fHAlignment = alignment;
        fMask |= HALIGN;
    }

    public int getVAlignment() {
        return fVAlignment;
    }

    public void setVAlignment(int alignment) {
        fVAlignment = alignment;
        fMask |= VALIGN;
    }

    public void setCustomHilite(boolean custom) {
        fCustomHilite = custom;
        fMask |= CUSTOM_HILITE;
    }

    boolean isCustomHilite() {
        return fCustomHilite;
    }

    /**
     * Copies into this style the attributes that it leaves undefined and the given style defines.
     */
    void fillFrom(Style s) {
        if (s == null) {
            return;
        }
        int take = s.fMask & ~fMask;
        if ((take & BACKGROUND) != 0) fBackground = s.fBackground;
        if ((take & FOREGROUND) != 0) fForeground = s.fForeground;
        if ((take & FONT) != 0) fFont = s.fFont;
        if ((take & MARGINS) != 0) fMargins = (Insets) s.fMargins.clone();
        if ((take & EDITABLE) != 0) fEditable = s.fEditable;
        if ((take & HGRID) != 0) fHGridVisible = s.fHGridVisible;
        if ((take & HGRID_COLOR) != 0) fHGridColor = s.fHGridColor;
        if ((take & VGRID) != 0) fVGridVisible = s.fVGridVisible;
        if ((take & VGRID_COLOR) != 0) fVGridColor = s.fVGridColor;
        if ((take & HALIGN) != 0) fHAlignment = s.fHAlignment;
        if ((take & VALIGN) != 0) fVAlignment = s.fVAlignment;
        if ((take & CUSTOM_HILITE) != 0) fCustomHilite = s.fCustomHilite;
        fMask |= take;
    }
}
