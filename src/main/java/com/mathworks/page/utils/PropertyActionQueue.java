package com.mathworks.page.utils;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.propertyeditor.PropertyChanger;

import java.util.Vector;

/**
 * <P>
 * A <CODE>PropertyActionQueue</CODE> is a utility for storing and applying
 * pending property changes and actions in a <CODE>PropertyChanger</CODE>
 * object.
 * </P>
 * 
 * When the <I>apply </I> button is hit, the <CODE>PropertyChanger</CODE>
 * should call <CODE>applyPendingChanges</CODE> And direct the
 * <CODE>PropertyEditor</CODE> to
 * <CODE>dispatchActions(this) <CODE>on
 * the (accumulated) <CODE>actionQueue</CODE>. The
 * <CODE>PropertyActionQueue</CODE> stores various <CODE>MLEvals</CODE> and
 * <CODE>PropertyPairs</CODE> and applies them when <CODE>applyPendingChanges</CODE>
 * is called. You can call <CODE>isPendingChanges </CODE> to see if there are
 * some pending changes. You can clear the actionQueue on <I>undo </I> or if a
 * new set of handles is being manipulated.
 * </P>
 * 
 * @see <CODE>PropertyChanger</CODE>
 * @see <CODE>PropertyEditor</CODE>
 *
 */
public class PropertyActionQueue extends Vector {



    /**
     * Create a new <CODE>PropertyActionQueue</CODE> for manipulating the
     * specified GRAPHICS <CODE>HGHandles</CODE>.
     *
     * @param handles
     *            an array of 0 or more arrays of valid <CODE>HGHandles</CODE>
     *            (exact behavior is unpredictable if the Handles have become
     *            invalid)
     */
    public PropertyActionQueue(HGHandle [] handles) {
        // Starts with one PropertyPair for the handles, so later pairs can be merged into it.
        super();

        /* Add a new PropertyPair as the first record in the queue */
        propertyChanged(new PropertyPair(handles));
    }

    /**
     * Construct an empty <CODE>PropertyActionQueue</CODE>.
     */
    public PropertyActionQueue() {
        super();
    }

    /**
     * Return true if <I>any </I> of the queued actions or
     * <CODE>PropertyPairs</CODE> have changes that need to be
     * applied. Specifically, any queued MLEval or any queued
     * PropertyPair that is not isEmpty()
     *
     * @return boolean
     */
    public boolean isPendingChanges() {
        // Elements of other types, added through plain Vector methods, are ignored.
        for (int i = 0, numStack = this.size(); i < numStack; i++) {
            /*
             * fetch record but not pop stack. For each record, if it is not
             * empty, then return true
             */
            if ((elementAt(i) instanceof PropertyPair)
                    && !((PropertyPair)elementAt(i)).isEmpty()) {
                return true;
            }

            if (elementAt(i) instanceof MLEval) {
                return true;
            }
        }

        return false;
    }

    /**
     * Apply all pending changes specified for a
     * <CODE>PropertyChanger</CODE> once MATLAB is ready. Set and Eval
     * <CODE>PropertyPairs</CODE> and queued <CODE>MLEvals</CODE> are
     * processed when MATLAB can accept them.
     *
     * @param changer
     *            a <CODE>PropertyChanger</CODE> whose changes are to be
     *            applied
     * @param statusStr
     *            a status update to subsitute if no error is thrown
     */
    public void applyPendingChanges(PropertyChanger changer,
                                    String statusStr) {
        SetAndEval setAndEval = new SetAndEval();

        setAndEval.setInitialStatusMessage(statusStr);

        setAndEval.setPropertyChanger(changer);

        // The work is handed to MLEval.whenMatlabReady instead of running here. The queue is read
        // when the task runs, so elements added before then are applied too.
        MLEval.whenMatlabReady(setAndEval);
    }

    /**
     * Apply pending changes of this
     * <CODE>PropertyActionQueue</CODE> once MATLAB is ready to process them.
     */
    public void applyPendingChanges() {
        // No changer is set, so no status text is shown and the default message goes unused.
        SetAndEval setAndEval = new SetAndEval();

        MLEval.whenMatlabReady(setAndEval);
    }

    /**
     * Apply all pending changes specified for the
     * <CODE>PropertyChanger</CODE>. Pending <CODE>PropertyPairs</CODE> and
     * <CODE>MLEvals</CODE> are processed sequentially. This method Must be
     * called only when MATLAB can accept an interruptable request, otherwise
     * set and Eval will throw exceptions.
     * 
     * @param changer
     *            a <CODE>PropertyChanger</CODE> whose changes are to be
     *            applied.
     * @param statusStr
     *            a status update to subsitute if no error is thrown.
     * @see applyPendingChanges(PropertyChanger changer, String str)
     */
    public void mtApplyPendingChanges(PropertyChanger changer,
                                  String statusStr) {
        // The size is read once. Elements appended while the actions run are not applied, but
        // clearPendingChanges below removes them.
        int nActions = this.size();
        double[] handleData = new double[0];

        if (changer != null) {
            handleData = HGHandle.getHandlesAsDouble(changer.getHandle());
        }

        // Stop is sent only if start succeeded, so a failed start is never paired with a stop.
        boolean undoStarted = true;

        try {
            /* start logging a new undo session */
            MLEval.mtFeval("jpropeditutils", new Object[] {"jundo",
                            "start",
                            handleData}, 1);
        } catch (Exception e) {
            /* undo logging could not be started */
            undoStarted = false;
        }

        // Read before any action, so that only a warning raised during this apply changes the
        // status.
        String warningB4 = mtLastWarning();

        for (int i = 0; i < nActions; i++) {
            if (this.elementAt(i) instanceof PropertyPair) {
                PropertyPair record = (PropertyPair)elementAt(i);

                try {
                    record.mtSet();
                } catch (Exception e) {
                    // A failing action does not stop the rest. The message of the last failure
                    // becomes the status.
                    statusStr = e.getMessage();
                }
            } else if (this.elementAt(i) instanceof MLEval) {
                try {
                    ((MLEval)this.elementAt(i)).mtFeval();
                } catch (Exception e) {
                    statusStr = e.getMessage();
                }
            }
        }

        /* clear pending changes after apply */
        clearPendingChanges();

        /* update after processing all changes */
        try {
            // drawnow runs before lastwarn is read, so warnings raised while drawing are reported
            // too. A new warning replaces any error message in the status.
            MLEval.mtFeval("drawnow", new Object[0], 0);
            /* report a new MATLAB warning, if any */
            String warningAfter = mtLastWarning();

            if (!warningAfter.equals(warningB4)) {
                statusStr = "Warning - " + warningAfter;
            }
        } catch (Exception e) {
            /* ignored */
        }

        /* stop logging undo session */
        if (undoStarted) {
            try {
                MLEval.mtFeval("jpropeditutils", new Object[] {"jundo",
                                "stop",
                                handleData,
                                new Double(1)}, 1);
            } catch (Exception e) {
                /* ignored */
            }
        }

        // A null status, possible when a failure had no message, leaves the status text unchanged.
        if ((changer != null) & (statusStr != null)) {
            changer.setStatusText(statusStr);
        }
    }

    /**
     * Get the last Warning from MATLAB.
     *
     * @return String
     */
    private String mtLastWarning() {
        // Any failure, including a non-String result, gives an empty string.
        String lastwarn = "";

        try {
            lastwarn = (String)MLEval.mtFeval("lastwarn",
                                              new Object[0],
                                              0);
        } catch (Exception e) {}

        return lastwarn;
    }

    /*
     * Runnable applying the queued Set and Eval actions. Default values are:
     * PropertyChanger = null (no status message is issued),
     * statusMessage = "Changes applied"
     */
    private class SetAndEval
            implements Runnable {
        /**
         * fChanger
         */
        private PropertyChanger fChanger = null;

        /**
         * fStatusMessage
         */
        private String fStatusMessage = "Changes applied";

        /**
         * setPropertyChanger
         *
         * @param changer
         *            PropertyChanger
         */
        public void setPropertyChanger(PropertyChanger changer) {
            fChanger = changer;
        }

        /**
         * setInitialStatusMessage
         *
         * @param statusString
         *            String
         */
        public void setInitialStatusMessage(String statusString) {
            fStatusMessage = statusString;
        }

        /**
         * Apply the queued changes.
         */
        public void run() {
            mtApplyPendingChanges(fChanger, fStatusMessage);
        }
    } /* end SetAndEval */

    /**
     * Clear all queued PropertyPairs and actions.
     */
    public void clearPendingChanges() {
        this.removeAllElements();
    }

    /**
     * Add a PropertyPair to the queue. The pair is merged into the first
     * queued PropertyPair that accepts it; it is appended only if none does.
     */
    public void addElement(PropertyPair record) {
        // This overloads Vector.addElement(Object) rather than overriding it, so a call whose
        // argument is typed Object skips the merging.
        int stackSize = this.size();

        boolean recordHandled = false;

        // An element that is an MLEval, or whose put throws, is skipped. Merging into an earlier
        // pair applies the change at that pair's position, before any MLEval queued after it.
        for (int i = 0; (i < stackSize)
                        && !recordHandled; i++) {
            try {
                /*
                 * Attempt to drain the current record into one that may already
                 * exist
                 */
                ((PropertyPair)this.elementAt(i)).put(record);

                recordHandled = true;
            } catch (Exception e) {
                /* not mergeable; try the next element */
            }
        }

        if (!recordHandled) {
            super.addElement(record);
        }
    }

    /**
     * Add a PropertyPair to the queue.
     *
     * @see PropertyChanger#propertyChanged
     */
    public void propertyChanged(PropertyPair record) {
        addElement(record);
    }

    /**
     * Add an <CODE>MLEval</CODE> to the actionQueue. Neither undo nor delta
     * checks are automatically performed.
     *
     * @see PropertyChanger#propertyActionPerformed
     */
    public void addElement(MLEval evalCell) {
        // Actions are never merged. Each is appended and runs in queue order.
        super.addElement(evalCell);
    }

    /**
     * Add an <CODE>MLEval</CODE> to the actionQueue. Neither undo nor delta
     * checks are automatically performed.
     *
     * @see PropertyChanger#propertyActionPerformed
     */
    public void propertyActionPerformed(MLEval eval) {
        addElement(eval);
    }

    /**
     * Dispatch all events to the client. Cycle through the actionQueue and
     * call propertyChanged or propertyActionPerformed with appropriate
     * arguments.
     * 
     * @param client
     *            a PropertyChanger to process actions from the queue
     */
    public void dispatchActions(PropertyChanger client) {
        // The size is read once, so elements the client adds to this queue during dispatch are not
        // replayed.
        int length = this.size();

        // Elements are replayed in queue order, and elements of other types are skipped.
        for (int i = 0; i < length; i++) {
            if (this.elementAt(i) instanceof PropertyPair) {
                client.propertyChanged((PropertyPair)this.elementAt(i));
            } else if (this.elementAt(i) instanceof MLEval) {
                client.propertyActionPerformed((MLEval)this.elementAt(i));
            }
        }
    }
}
