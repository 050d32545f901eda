/*
 * Mutable pair of label text and color forming one combobox list entry. It defines no equals, so
 * matching by value requires comparing its fields.
 */
package com.mathworks.ide.widgets;

import java.awt.Color;

class ColorComboboxItem {
    private String fText;
    private Color fColor;

    ColorComboboxItem(String text, Color color) {
        super();

        fText = text;
        fColor = color;
    }

    public String getText() {
        return fText;
    }

    public Color getColor() {
        return fColor;
    }

    public void setText(String text) {
        fText = text;
    }

    public void setColor(Color color) {
        fColor = color;
    }
}
