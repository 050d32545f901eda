/*
 * Holds the text style and background style of one syntax colour entry, with getters and setters
 * for each.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.text.MWStyle;

public class SyntaxColorPair {
    private MWStyle fTextStyle;
    private MWStyle fBackgroundStyle;

    public SyntaxColorPair(MWStyle textStyle, MWStyle backgroundStyle) {
        fTextStyle = textStyle;
        fBackgroundStyle = backgroundStyle;
    }

    public MWStyle getTextStyle() {
        return fTextStyle;
    }

    public void setTextStyle(MWStyle style) {
        fTextStyle = style;
    }

    public MWStyle getBackgroundStyle() {
        // For an auto-colour text style a new style from Decorations.getColor(0) replaces the
        // stored background; getTrueBackgroundStyle returns the stored one. A null text style
        // throws NullPointerException here.
        if (fTextStyle.isAutoColor()) {
            return new MWStyle(Decorations.getColor(0));
        }
        return fBackgroundStyle;
    }

    public void setBackgroundStyle(MWStyle style) {
        fBackgroundStyle = style;
    }

    public MWStyle getTrueBackgroundStyle() {
        return fBackgroundStyle;
    }
}
