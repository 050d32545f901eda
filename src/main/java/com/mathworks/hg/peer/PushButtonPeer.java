/*
 * Peer for the 'pushbutton' style, built on an MJButton subclass. The button keeps the inherited
 * top and bottom insets but uses 1 pixel at each side. It handles events normally only while
 * fEnable is 1, and installs the Motif-based MatlabButtonUI on X Windows. Text is centered, the
 * button cannot become the default button and gets no automatic mnemonic, and on the Mac it is not
 * opaque. Its value is always reported as 1.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.util.PlatformInfo;
import com.sun.java.swing.plaf.motif.MotifButtonUI;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

/**
 * Peer object for the hg 'pushbutton' uicontrol style
 *
 */

public class PushButtonPeer extends AbstractButtonPeer
{
    private int fValue = 0;
    
    public PushButtonPeer() {
        fType = 0; // pushbutton style
    }
    
    public void createComponent() {
        fAbstractButton = new MJButton() {
            public Insets getInsets() {
                Insets i = super.getInsets();
                // Left and right are fixed at 1 pixel, whatever the look and feel supplies.
                return new Insets(i.top, 1, i.bottom, 1);
            }
            
            public void processEvent(AWTEvent evt) {
                if (fEnable == 1) {
                    super.processEvent(evt);
                    
                } else {
                    doProcessEvent(evt);
                }
            }
            
            /**
            * On X Windows, installs the Motif-based UI delegate.
            */
            public void updateUI() {
                // updateUI runs on every look-and-feel change, so the X Windows choice is made
                // again each time.
                if (PlatformInfo.isXWindows()){
                    setUI(new MatlabButtonUI(PushButtonPeer.this ));
                }
                else {
                    super.updateUI();
                }
            }
        };
        fComponent = fAbstractButton;
        // Icon and text are both centered in both directions.
        fAbstractButton.setHorizontalAlignment(SwingConstants.CENTER);
        fAbstractButton.setHorizontalTextPosition(SwingConstants.CENTER);
        fAbstractButton.setVerticalTextPosition(SwingConstants.CENTER);
        ((MJButton)fAbstractButton).setDefaultCapable(false);
        ((MJButton)fAbstractButton).setAutoMnemonicEnabled(false);
	
    	if(PlatformInfo.isMacintosh()){
    		// Transparent background on the Mac
    		fAbstractButton.setOpaque(false);
    	}
    }

    /**
     * Return button value.
     */
    protected double[] doGetValue() {
        // The value does not depend on button state: it is always a one-element array holding 1.
        double[] value = new double[1];
        value[0] = 1;
        return value;
    }


    /**
     * Motif button UI with an empty paintButtonPressed, so a pressed button is drawn like an
     * unpressed one.
     */
    public static class MatlabButtonUI extends MotifButtonUI
    {
        /**
         * The owning peer.
         */
        private final PushButtonPeer peer;
        
        /** Creates a new instance of MatlabButtonUI */
        public MatlabButtonUI(PushButtonPeer peer) {
            super();
            this.peer = peer;        
        }
        
        /**
         * Don't allow the button armed decoration.
         */
        protected void paintButtonPressed(Graphics g, AbstractButton b) {
        }
    }

}
