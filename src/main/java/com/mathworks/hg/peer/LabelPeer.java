/*
 * Peer for the 'text' style, shown as a MultilineLabel subclass that draws an opaque background.
 * Its insets come from the default locale unless the shared sTextInsets is set. Input events go to
 * the normal handling only while fEnable is 1, and to doProcessEvent otherwise. Text is converted
 * to Unicode through the font before it is shown, and one alignment code sets both horizontal and
 * per-line alignment.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.utils.MultilineLabel;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Locale;

/**
 * Peer object for the hg 'text' uicontrol style
 */
public class LabelPeer extends AbstractUicontrolPeer
{
    MultilineLabel fLabel;
    /**
     * Shared by all labels, with insets packed into the Rectangle fields: x is top, y is left,
     * width is bottom and height is right; null keeps the locale defaults.
     */
    public static Rectangle sTextInsets = null;
    
    public LabelPeer() {
        fType = 5; // text style
    }
    
    protected void createComponent() {
        fComponent = fLabel = new MultilineLabel() {
            /**
             * Returns insets to accommodate the space between
             * the text and an enclosing Border.
             */
            public Insets getInsets() {
                // the following handle text spacing
                Insets i = null;
                // Japanese locale gets slightly different insets
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                // Japanese gets 1 pixel of left inset and a bottom of -1 instead of -2.
                if (language.equalsIgnoreCase("ja")) {
                    i = new Insets(-1, 1, -1, 0);
                } else {
                    i = new Insets(-1, 0, -2, 0);
                }
                // Example: a Rectangle(2, 3, 4, 5) yields top 2, left 3, bottom 4 and right 5.
                if (null != sTextInsets) {
                    i.top = sTextInsets.x;
                    i.left = sTextInsets.y;
                    i.bottom = sTextInsets.width;
                    i.right = sTextInsets.height;
                }
            	return i;
            }

            /**
             * Processes events on this text component.
             */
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
        };
        // opaque label background
        fComponent.setOpaque(true);
    }
    
    /**
     * The base hook still runs, but its result is ignored and true is always returned.
     */
    protected boolean doPreSetString( String[] str ) {
        super.doPreSetString(str);
        return true;
    }
    
    protected void doSetString( String[] str ) {
        // The strings are converted with the current font before they reach the label.
        str = deriveUnicodeFromFont(str);
        fLabel.setText(str);
    }

    protected boolean doPreSetTextAlign( final int value ) {
        addLogMessage( sSetControlTextAlign ); // horizontal alignment property
        return true;
    }
    
    protected void doSetTextAlign( final int value ) {
        int align;
        // Code 0 is left, 1 is center, and any other value is right; the code sets both the
        // component alignment and the alignment of each line.
        if( value == 0 ) {
            align = MultilineLabel.LEFT;
        } else if( value == 1 ) {
            align = MultilineLabel.CENTER;
        } else {
            align = MultilineLabel.RIGHT;
        }
        fLabel.setHorizontalAlignment(align);
        fLabel.setTextAlignment(align);
    }
    
    protected void addUicontrolActionListeners() {
    }
    
    protected void removeUicontrolActionListeners() {
    }
}
