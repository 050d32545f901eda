package com.mathworks.mwswing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * ChildAction is a property-sharing proxy for another Action instance. It is initialized with a parent
 * action and inherits from the parent any property not set on this instance. To clear an inherited setting on this
 * instance, use the appropriate method (such as setAccelerator(null)), or NULL_VALUE in place of null.
 */

public class ChildAction extends MJAbstractAction implements PropertyChangeListener {
    protected Action fParent;
    /**
     * When true, the parent owns the enabled state: setEnabled writes to it and parent changes are
     * mirrored here.
     */
    private boolean fLinkEnableState = true;
    /**
     * Stored locally to mask a parent value; getValue and firePropertyChange report it as null.
     */
    public static final Object NULL_VALUE = new Object();

    /**
     * Creates a new ChildAction.
     *
     * @param theParent a {@code javax.swing.Action}.
     */
    public ChildAction(Action theParent) {
        this(theParent, true);
    }

    /**
     * Creates a new ChildAction.
     *
     * @param theParent     a {@code javax.swing.Action}.
     * @param theLinkEnable boolean designating whether enable state should be linked to parent.
     */
    public ChildAction(Action theParent, boolean theLinkEnable) {
        fLinkEnableState = theLinkEnable;
        setParent(theParent);
    }

    /**
     * Sets the parent action.
     *
     * @param theParent a {@code javax.swing.Action}.
     */
    public void setParent(Action theParent) {
        // Detach from the old parent first so its changes stop reaching this action.
        if (fParent != null) {
            fParent.removePropertyChangeListener(this);
        }
        if (theParent != null) {
            if (fLinkEnableState) {
                // switch completely over to parent's enabled
                super.setEnabled(theParent.isEnabled());
            }
            theParent.addPropertyChangeListener(this);
        }
        fParent = theParent;
    }

    /**
     * Gets the parent action.
     */
    public Action getParent() {
        return fParent;
    }

    public Object getValue(String theKey) {
        // A local value wins. NULL_VALUE means explicitly cleared, and null is returned without
        // consulting the parent.
        Object value = super.getValue(theKey);
        if (value != null) {
            return value == NULL_VALUE ? null : value;
        }
        if (fParent != null) {
            return fParent.getValue(theKey);
        }
        return null;
    }

    public void setEnabled(boolean theEnabled) {
        if (fParent != null && fLinkEnableState) {
            fParent.setEnabled(theEnabled);
        } else {
            super.setEnabled(theEnabled);
        }
    }

    public void setAccelerator(KeyStroke theAccelerator) {
        if (theAccelerator == null) {
            // Storing null would fall back to the parent's accelerator, so the sentinel records
            // the clear.
            putValue("AcceleratorKey", NULL_VALUE);
        } else {
            super.setAccelerator(theAccelerator);
        }
    }

    public void setAcceleratorSequence(KeyStroke[] theSequence) {
        if (theSequence == null) {
            putValue("AcceleratorSequence", NULL_VALUE);
        } else {
            super.setAcceleratorSequence(theSequence);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (fParent == null) {
            return;
        }
        String prop = e.getPropertyName();
        if (prop.equals("enabled") && fLinkEnableState) {
            // super.setEnabled mirrors the parent without writing the value back to it.
            super.setEnabled(((Boolean) e.getNewValue()).booleanValue());
        } else {
            // Other parent changes are re-fired only for keys with no local value, since a local
            // value masks the parent's.
            if (!prop.equals("enabled") && super.getValue(prop) == null) {
                firePropertyChange(prop, e.getOldValue(), e.getNewValue());
            }
        }
    }

    public void firePropertyChange(String theKey, Object theOldValue, Object theNewValue) {
        if (theOldValue == NULL_VALUE) {
            theOldValue = null;
        }
        if (theNewValue == NULL_VALUE) {
            theNewValue = null;
        }
        super.firePropertyChange(theKey, theOldValue, theNewValue);
    }

    public void actionPerformed(ActionEvent e) {
        if (fParent != null) {
            // Without a parent, performing the action does nothing.
            fParent.actionPerformed(e);
        }
    }
}
