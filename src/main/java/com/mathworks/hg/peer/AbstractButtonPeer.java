package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UicontrolEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * @class  AbstractButtonPeer
 * @brief  This is an abstract implemenation of the AbstractButton Peer object.
 *
 */
public abstract class AbstractButtonPeer extends AbstractUicontrolPeer {
    /** The Button associated with this peer */
    AbstractButton fAbstractButton;

    /**
     * Created once and kept, so removeUicontrolActionListeners detaches the same instance that was
     * added.
     */
    AbstractButtonUicontrolActionListener fListener = null;

    protected boolean doPreSetString(final String[] string) {
        super.doPreSetString(string);

        return true;
    }

    /**
     * Only the first element becomes the button text. A null or empty array clears the text.
     */
    protected void doSetString(final String[] string) {
        if ( string != null && string.length > 0 ) {
            final String[] unicodeString = deriveUnicodeFromFont(string);
            fAbstractButton.setText(unicodeString[0]);
        } else {
            fAbstractButton.setText(null);
        }
    }

    protected boolean doPreSetValue(final double[] value, final double max, final double min) {        
        addLogMessage(sSetControlValueMaxMin);
        return true;
    }

    protected void doSetValue(final double[] value, final double max, final double min) {
        // A null or empty array leaves the selection unchanged.
        if ( value != null && value.length > 0 ) {
            // Selected only when the value equals max exactly. Any other value, including min,
            // deselects. doGetValue reports 1.0 or 0.0 rather than max or min.
            if (value[0] == max) {
                fAbstractButton.setSelected(true);
            } else {
                fAbstractButton.setSelected(false);
            }            
        }
    }
    
    protected double[] doGetValue() {
        final double[] value = new double[1];
        value[0] = fAbstractButton.isSelected() ? 1.0 : 0.0;
        return value;
    }

    /**
     * Supply the Button CDATA.
     * @param cdata
     * @param x
     * @param y
     */
    protected boolean doPreSetCData(final int[] cdata, final int x, final int y) {
        addLogMessage(sSetControlCData);
        return true;
    }


    protected void doSetCData(final int[] cdata, final int x, final int y) {
        if (cdata == null) {
            fAbstractButton.setIcon(null);
        } else {
            // cdata holds x*y ARGB ints, row by row with scan width x. For example, x=16, y=16
            // needs at least 256 ints.
            final BufferedImage image = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, x, y, cdata, 0, x);
            
            fAbstractButton.setIcon(new ImageIcon(image));
        }
    }
    
    /**
     * Add an action listener to our Button that sends a FireUicontrolAction
     * to us.
     */
    protected void addUicontrolActionListeners() {
        // Each call registers the listener again. Swing keeps duplicates, so each add needs a
        // matching remove or clicks fire more than once.
        if (fListener == null) {
            fListener = new AbstractButtonUicontrolActionListener();
        }
        fAbstractButton.addActionListener(fListener);
    }
    
    protected void removeUicontrolActionListeners() {
        if (fListener != null){
            fAbstractButton.removeActionListener(fListener);
        }
    }
    
    /**
     * @inner_class  AbstractButtonUicontrolActionListener
     * @brief   Action listener for Abstract button uicontrols
     *
     */
    private class AbstractButtonUicontrolActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            fireUicontrolAction(new UicontrolEvent(AbstractButtonPeer.this, e.getSource()));
            // Refreshes the control after the listeners have run.
            refreshUicontrol();
        }
    }
}
