/*
 * Checkbox uicontrol peer that keeps ToggleButtonPeer's behaviour but builds an MJCheckBox, uses
 * type code 3, narrows the horizontal insets and declines CData.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJCheckBox;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.image.BufferedImage;

public class CheckboxPeer extends ToggleButtonPeer {


    public CheckboxPeer() {
        super();

        fType = 3;
    }

    protected void createComponent() {
        fAbstractButton = new MJCheckBox() {
            public Insets getInsets() {
                Insets sup_insets = super.getInsets();
                // Keeps the top and bottom insets but forces left and right to 1 pixel.
                return new Insets(sup_insets.top, 1, sup_insets.bottom, 1);
            }

            public void processEvent(AWTEvent e) {
                // Only when fEnable is 1 does the checkbox get normal Swing event handling;
                // otherwise the event goes to the inherited doProcessEvent.
                if (fEnable == 1) {
                    super.processEvent(e);
                } else {
                    doProcessEvent(e);
                }
            }
        };
        fComponent = fAbstractButton;
        fAbstractButton.setFocusable(true);
        ((MJCheckBox)fAbstractButton).setAutoMnemonicEnabled(false);
    }

    protected boolean doPreSetCData(BufferedImage cData) {
        addLogMessage(sSetControlCData);
        // Only logs the request; returns false where ComboboxPeer's pre-set hooks return true.
        return false;
    }
}
