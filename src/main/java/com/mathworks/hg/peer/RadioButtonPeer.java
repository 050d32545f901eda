/*
 * Peer for the 'radiobutton' style, reusing ToggleButtonPeer behavior with an MJRadioButton. The
 * button has 1 pixel of horizontal inset, handles events normally only while fEnable is 1, is
 * focusable, has no automatic mnemonic, and returns false from the cdata pre-set hook after
 * logging the request.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJRadioButton;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.image.BufferedImage;

/**
 * Peer object for the hg 'radiobutton' uicontrol style
 *
 */
public class RadioButtonPeer extends ToggleButtonPeer
{    
    public RadioButtonPeer() {
        fType = 2; // radiobutton style
    }
    
    protected void createComponent() {

        fAbstractButton = new MJRadioButton() {
        	public Insets getInsets() {
        		Insets i = super.getInsets();
        		return new Insets(i.top, 1, i.bottom, 1);
        	}
        	
            public void processEvent(AWTEvent evt) {
                if (fEnable == 1) {
                    super.processEvent(evt);
                    
                } else {
                    doProcessEvent(evt);
                }
            }        	
        };
        fComponent = fAbstractButton;
        
        // Radio buttons take part in focus traversal.
        fAbstractButton.setFocusable(true);
        ((MJRadioButton)fAbstractButton).setAutoMnemonicEnabled(false);
    }
    /**
     * Logs the cdata request and returns false, where the label pre-set hooks return true.
     */
    protected boolean doPreSetCData( BufferedImage cdata ) {
        addLogMessage( sSetControlCData ); // cdata property
        return false;
    }
    
}
