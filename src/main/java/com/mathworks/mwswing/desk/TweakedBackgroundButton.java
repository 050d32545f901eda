/*
 * Computes this button's background from its parent's background via
 * DTDocumentBar.tweakBackground, falling back to the ordinary button background while it has no
 * parent.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJButton;

import java.awt.Color;
import java.awt.Container;

class TweakedBackgroundButton extends MJButton
{
    private final DTDocumentBar.DocumentButton documentButton;

    TweakedBackgroundButton (DTDocumentBar.DocumentButton documentButton) {
        this.documentButton = documentButton;
    }


    public Color getBackground() {
        Container parentContainer = getParent();
        if (parentContainer == null) {
            return super.getBackground();
        }
        else {
            // The parent's color is read on every call, so the button follows later changes to its
            // container's background.
            return DTDocumentBar.tweakBackground(parentContainer.getBackground());
        }
    }
}
