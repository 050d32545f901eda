package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Peer object for the hg 'frame' uicontrol style
 */
public class FramePeer extends AbstractUicontrolPeer
{
    JPanel fFrame;
    
    public FramePeer() {
        fType = 6; // frame style
    }

    protected void createComponent() {
        
        // While fEnable is not 1, events skip normal Swing handling and go only to doProcessEvent.
        fComponent = fFrame =  new JPanel() {
        	public void processEvent(AWTEvent evt) {
                if (fEnable == 1) 
                {           
                	super.processEvent(evt);
                }
                else
                {
                	doProcessEvent(evt);
                }
            }
            
            /**
             * A frame is not a focusable thing
             * @see java.awt.Component#isFocusTraversable()
             */
            public boolean isFocusTraversable() { return false; }

            
        };
        // This black border is the default until doSetForegroundColor replaces it with the
        // foreground color.
        fFrame.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }
    
    /**
     * Sets color of frame border.
     * @param c Color to be set as foreground.
     */
    protected void doSetForegroundColor(Color c) {
        fFrame.setBorder(BorderFactory.createLineBorder(c));
    }
    
    /**
     * A frame has no uicontrol actions, so both listener hooks are empty.
     */
    protected void addUicontrolActionListeners() {
    }
    
    protected void removeUicontrolActionListeners() {
    }
}
