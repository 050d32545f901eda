/*
 * Builds the Swing toggle button behind a toggle-button peer. createComponent stores one
 * MJToggleButton in both fComponent and fAbstractButton, centers its text and turns off automatic
 * mnemonics. It also narrows the button's side insets to one pixel and sets its margin to two
 * pixels less than its insets on every side. Events reach the button's own handling only while
 * fEnable is 1; otherwise they go to doProcessEvent.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJToggleButton;

import java.awt.AWTEvent;
import java.awt.Insets;

import javax.swing.AbstractButton;

public class ToggleButtonPeer extends AbstractButtonPeer {

    // used to remove additional space around JToggleButton 
    private static int sMarginCorrection = 2;

    public ToggleButtonPeer() {
        fType = 9;
    }

    protected void createComponent() {

        fComponent = fAbstractButton = new MJToggleButton() {

            public Insets getInsets() {
                Insets superInsets = super.getInsets();
                // Keeps the inherited top and bottom insets but forces left and right to 1,
                // whatever the margin or border asks for.
                return new Insets(superInsets.top, 1, superInsets.bottom, 1);
            }

            public void processEvent(AWTEvent evt) {
                if (fEnable == 1) {
                    super.processEvent(evt);
                } else {
                    // not enabled: let the peer handle the event instead of the button
                    doProcessEvent(evt);
                }
            }
        };
        
        fAbstractButton.setHorizontalAlignment(AbstractButton.CENTER);
        fAbstractButton.setHorizontalTextPosition(AbstractButton.CENTER);
        fAbstractButton.setVerticalTextPosition(AbstractButton.CENTER);
        Insets defaultInsets = fAbstractButton.getInsets();
        // getInsets here is the override above, so the left and right margins always come out as 1
        // - 2 = -1. With a top inset of 4 the top margin is 2.
        fAbstractButton.setMargin(new Insets(defaultInsets.top-sMarginCorrection, defaultInsets.left-sMarginCorrection,
                                             defaultInsets.bottom-sMarginCorrection, defaultInsets.right-sMarginCorrection));
        fAbstractButton.setOpaque(true);
        ((MJToggleButton)fAbstractButton).setAutoMnemonicEnabled(false);
    }
}
