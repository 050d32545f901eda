package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;

import javax.swing.AbstractButton;

/**
 * This class implements the functionality of a toolbar push button.
 * It extends <tt>AbstractToolbuttonPeer</tt> to share common existing functionality.
 *
 */
public class ToolPushButtonPeer extends AbstractToolbuttonPeer {
    MJButton fButton;
    
    /**
     * Constructor.
     */
    public ToolPushButtonPeer() {
        super();
        initializePeer();
    }

    /**
     * Creates and configures the push button used on the toolbar.
     * @return the button created for this tool
     */
    protected AbstractButton createToolbutton() {
        fButton = new MJButton();
        ToolbarPeer.configureButton(fButton);
        // Minimum and maximum are set to the same square size, so the toolbar layout cannot
        // stretch or shrink the button. The size stays null until ToolbarPeer's queued measuring
        // task has run.
        fButton.setMinimumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        fButton.setMaximumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());

        return fButton;
    }

    /**
     * Runs the pre-set step for each initial property.
     * @param propDBL ordered list of double properties to initialize
     * @param propSTR ordered list of String properties to initialize
     * @param rgbDATA ordered list of <code>RGB</code> data
     * @param dataDim <code>CDATA</code> dimensions
     * @param nPadding passed on to <code>doPreSetCData</code>
     * @return true if method is OK to do
     */
    protected boolean doPreInitializePeerProperty(double propDBL[], String propSTR[], int rgbDATA[], int dataDim, int nPadding) {
        // propDBL holds flag/value pairs. A flag above 0 means the next slot holds the value. A
        // flag of 0 or less consumes no value slot, so the next flag is read from the very next
        // slot. For example, {1, 0, 0, 1, 1} sets enable off, skips separator and sets visible on.
        int mdbl = 0;
        int mstr = 0;
        // PROPERTY BAG
        if (propDBL[mdbl++] > 0.0) {
            // ENABLE
            doPreSetEnable(propDBL[mdbl++] != 0.0);
        }
        if (propDBL[mdbl++] > 0.0) {
            // SEPARATOR
            doPreSetSeparator(propDBL[mdbl++] != 0.0);
        }

        // Tooltip and CData are always applied, between the separator and visible pairs. The
        // caller must build propSTR and propDBL in exactly this order.
        doPreSetTooltipString(propSTR[mstr++]);
        doPreSetCData(rgbDATA, dataDim, nPadding);
        if (propDBL[mdbl++] > 0.0) {
            // VISIBLE
            doPreSetVisible(propDBL[mdbl++] != 0.0);
        }
        // Never vetoes initialization.
        return true;
    }

    /**
     * Applies each initial property to the button.
     * @param propDBL ordered list of double properties to initialize
     * @param propSTR ordered list of String properties to initialize
     * @param rgbDATA ordered list of <code>RGB</code> data
     * @param dataDim <code>CDATA</code> dimensions
     * @param nPadding passed on to <code>doSetCData</code>
     */
    protected void doInitializePeerProperty(double propDBL[], String propSTR[], int rgbDATA[], int dataDim, int nPadding) {
        // Must walk propDBL in the same order and with the same flag rule as
        // doPreInitializePeerProperty.
        int mdbl = 0;
        int mstr = 0;
        if (propDBL[mdbl++] > 0.0) {
            // ENABLE
            doSetEnable(propDBL[mdbl++] != 0.0);
        }
        if (propDBL[mdbl++] > 0.0) {
            // SEPARATOR
            doSetSeparator(propDBL[mdbl++] != 0.0);
        }
        doSetTooltipString(propSTR[mstr++]);
        doSetCData(rgbDATA, dataDim, nPadding);
        if (propDBL[mdbl++] > 0.0) {
            // VISIBLE
            doSetVisible(propDBL[mdbl++] != 0.0);
        }
    }
}
