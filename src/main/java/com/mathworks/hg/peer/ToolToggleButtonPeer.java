/*
 * Peer for a toolbar toggle button. createToolbutton makes an MJToggleButton sized to the shared
 * tool-button minimum from ToolbarPeer. setState adds one loggable method ID after those of
 * AbstractToolbuttonPeer. A call runs doPreSetState on the calling thread, which logs, then queues
 * doSetState through HGUtils.invokeLater to select or clear the button. Both initialize methods
 * read a flag-then-value property bag in a fixed order: enable, separator, state, tooltip, CData,
 * visible.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToggleButton;

import javax.swing.AbstractButton;

/**
 * Implement the functionality of Abstract Toggle Toolbar Button
 *
 */

public class ToolToggleButtonPeer extends AbstractToolbuttonPeer {
    
    MJToggleButton fButton;
    
    /**
     * IDs continue right after the parent class's last ID so the two ranges never overlap; if that
     * last ID were 7, setToolbartoolState would be 8.
     */
    private static final int sFirstMethodIndex = AbstractToolbuttonPeer.getLastMethodIndex() + 1;
    protected static final int sSetToolbartoolState = sFirstMethodIndex;
    
    private static final int sLastMethodIndex = sSetToolbartoolState;
    /**
     * One entry per ID from sFirstMethodIndex to sLastMethodIndex, indexed by the ID minus
     * sFirstMethodIndex.
     */
    private static final String sLogMessages [] = {
        "setToolbartoolState",
    };

    /**
     * Constructor
     */
    public ToolToggleButtonPeer () {
        super();
        initializePeer();
    }
    
    public String getUserMethodDescription(int methodID) {
        String desc = null;
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            desc = sLogMessages[methodID - sFirstMethodIndex];
        } else {
            desc = super.getUserMethodDescription(methodID);
        }
        return desc;
    }
    
    /**
     * Creates and configures the toggle button used on the toolbar.
     */
    protected AbstractButton createToolbutton() {
        fButton = new MJToggleButton();
        ToolbarPeer.configureButton(fButton);
        fButton.setMinimumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        fButton.setMaximumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        return fButton;
    }
    
    /**
     * If doPreSetState returns false, nothing is queued. The captured state is applied later on
     * the queued runnable.
     */
    public final void setState(final boolean state) {
        if (doPreSetState(state)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolState) {
                public void run() {
                    doSetState(state);
                }
            });
        }
    }

    protected boolean doPreSetState(boolean state) {
        addLogMessage(sSetToolbartoolState);
        return true;
    }
    
    protected void doSetState(boolean state) {
        fButton.setSelected(state);
    }
    
    protected boolean doPreInitializePeerProperty(double propDBL[], String propSTR[], int rgbDATA[], int dataDim, int nPadding) {
        // Each optional property uses a flag slot, and a value slot follows only when the flag is
        // above 0, so the layout varies in length. For {1,0, 0, 1,1, 0}: enable is false,
        // separator is skipped, state is true and visible is skipped.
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
        if (propDBL[mdbl++] > 0.0) {
            // STATE
            doPreSetState(propDBL[mdbl++] != 0.0);
        }
        // Tooltip and CData take no flag, so they are always applied, and the string index only
        // reaches 0.
        doPreSetTooltipString(propSTR[mstr++]);
        doPreSetCData(rgbDATA, dataDim, nPadding);
        if (propDBL[mdbl++] > 0.0) {
            // VISIBLE
            doPreSetVisible(propDBL[mdbl++] != 0.0);
        }
        return true;
    }
    
    
    /**
     * Reads the array in exactly the same order as doPreInitializePeerProperty. Both must change
     * together with the caller's layout, or later values get read from the wrong slots.
     */
    protected void doInitializePeerProperty(double propDBL[], String propSTR[], int rgbDATA[], int dataDim, int nPadding) {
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
        if (propDBL[mdbl++] > 0.0) {
            // STATE
            doSetState(propDBL[mdbl++] != 0.0);
        }
        doSetTooltipString(propSTR[mstr++]);
        doSetCData(rgbDATA, dataDim, nPadding);
        if (propDBL[mdbl++] > 0.0) {
            // VISIBLE
            doSetVisible(propDBL[mdbl++] != 0.0);
        }
    }
    
    /**
     * For Ease of using log message
     * @param index method ID to log
     */
    public void addLogMessage(int index) {
        // Logs only while attached to a parent toolbar and only for IDs up to getUserLastMethodID.
        // IDs below this class's range go to the parent class's logger. This class's own IDs are
        // sent straight to the toolbar as the class name, a dot and the description.
        if (null != fParentToolbar) {
            if (index <= getUserLastMethodID()) {
                if (index < sFirstMethodIndex) {
                    super.addLogMessage(index);
                } else {
                    fParentToolbar.addLogMessage(getClass().getName() + "." + getUserMethodDescription(index));
                }
            }
        }
    }
}
