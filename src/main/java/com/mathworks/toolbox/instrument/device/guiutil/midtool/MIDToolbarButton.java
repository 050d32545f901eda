package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJButton;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A <code>MIDToolbarButton</code> extended MJButton to support and manage
 * the look and feel of a toolbar button in the Instrument Driver Wizard
 */

public class MIDToolbarButton extends MJButton {

   /**
    * Creates an empty <code>MIDToolbarButton<code>
    */
    public MIDToolbarButton() {
	super();
        initialize();
    }

    /**
     * Creates a <code>MIDToolbarButton<code> with the specified text
     * 
     * @param text A String containing what the button will say
     */
    public MIDToolbarButton(String text) {
	super(text);
        initialize();
    }

   /**
    * Creates a <code>MIDToolbarButton<code> with the specified icon
    * 
    * @param icon An image icon for the button
    */
    public MIDToolbarButton(ImageIcon icon) {
       super(icon);
       initialize();
    }

   /**
    * Creates a <code>MIDToolbarButton<code> with the specified text and icon
    * 
    * @param text A String containing what the button will say
    * @param icon An icon for the button
    */
    public MIDToolbarButton(String text, Icon icon) {
       super(text, icon);
       initialize();
    }

    /**
     * Runs in every constructor. An override in a subclass runs before that subclass's fields are
     * initialized.
     */
    protected void initialize() {

        setFlyOverAppearance(true);
        // Keeps the button out of the keyboard focus order.
        setFocusTraversable(false);
        
        // The same 30 x 22 for preferred, minimum and maximum, so layouts can neither stretch nor
        // shrink the button.
        setPreferredSize(new Dimension(30,22));
        setMinimumSize(new Dimension(30,22));
        setMaximumSize(new Dimension(30,22));
        }
}
