package com.mathworks.timer;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Vector;

/**
 * Timer callback object.
 * This class is used to cache information about a timer's callback function.
 * This class also serves as the synchronization mechanism for timer
 * callbacks.  When a timer's task is scheduled to be executed, a callback
 * event is queued at the MCR via <code>whenMatlabReady</code>.  When MATLAB
 * is ready to accept a callback, the MCR calls the event's
 * <code>run()</code> method.  This method then evaluates the MATLAB-code
 * callback.
 * In order to provide MATLAB with the ability to cancel timer tasks, this
 * class also implements a <code>MatlabListener</code> object to monitor
 * MATLAB state changes.
 */
public class MWCallback
        implements Serializable, MatlabListener {

    // Timer attributes
    private boolean taskEnabled = false;
   
    /**
     * Callbacks queued but not yet run. asyncExecute() raises it, callbackEvent.run() lowers it,
     * and any change of the enabled state resets it to 0.
     */
    private int callbacksPending = 0;
    private int taskstoExecute = 0;
    private long totalCallbacks = 0l;
    /**
     * Compared for equality only after the count is raised, so the count is at least 1 there and 0
     * never matches. A value of 0 therefore sets no limit.
     */
    private long maxCallbacks = 0l;

    /**
     * Returns the value of the timer's max number of callbacks 
     * property.
     * @return the maximum number of callbacks to be executed.
     */
    public long getMaxCallbacks() {
        return maxCallbacks;
    }


    /**
     * Sets the timer's max number of callbacks property.
     * @param maxCallbacks the maximum number of callbacks to be executed.
     */

    public void setMaxCallbacks(long maxCallbacks) {
        this.maxCallbacks = maxCallbacks; 
    }

    /**
     * Resets the total Callback count to zero.
     */
    public void resetCallbackCount() {
        totalCallbacks = 0l;
    }

    /**
     * Increments the total Callback count by one
     */
    public void incCallbackCount() {
        totalCallbacks++;
    }
    
    /**
     * Returns the total Callback count
     */
    public long getCallbackCount() {
        return totalCallbacks;
    }

    // Overrate callback action
    public static final int OVERRATE_DROP  = 0;
    public static final int OVERRATE_QUEUE = 1;
    public static final int OVERRATE_ERROR = 2;
    /**
     * OVERRATE_QUEUE, like any value without a case in asyncExecute(), queues one more callback.
     */
    private int overrateAction = OVERRATE_QUEUE;

    // Callback type
    private static final int TYPE_UNDEF = 0;
    /**
     * A string is evaluated with no event data; a cell array or function handle is also given an
     * event structure.
     */
    private static final int TYPE_EVAL  = 0x01;
    private static final int TYPE_FEVAL = 0x02;
    private int callbackType = TYPE_UNDEF;

    // Callback arguments - cache for real-time performance
    private Object[] callbackArgs = null;

    // Callback description
    private String callbackDescription = "Callback";

    // MATLAB callback function
    private MLArrayRef callbackFcn = null;    
    private MatlabMCR fMatlabMCR;
    private Vector listeners = new Vector();

    // MATLAB handle to Java object
    private MLArrayRef MATLABObject = null;

    protected ActionListener actionListener;

    /**
     * Event IDs for TimerAction events
     */
    public static final int postfixEvent = 1001;
    public static final int prefixEvent = 1002;
    public static final int errorEvent = 1003;
    public static final int busyEvent = 1004;
    public static final int stateChangeEvent = 1005;
    public static final int dropEvent = 1006;

    /**
     * Registers with MATLAB; dispose() is the only place that removes this listener.
     */
    public MWCallback(MatlabMCR matlabcommand) {
        this.fMatlabMCR = matlabcommand;
        Matlab.addListener(this);
    } // constructor

    public MWCallback(String callbackDescription, MatlabMCR matlabcommand) {
        this(matlabcommand);
        this.callbackDescription = callbackDescription;
    } // constructor

    public MWCallback(String callbackDescription, 
                      ActionListener listener,
                      MatlabMCR matlabcommand) {
      this(callbackDescription, matlabcommand);
      addActionListener(listener);
    } // constructor

    /**
     * Releases both MLArrayRefs. sendInterrupt() must not be called afterwards, since fMatlabMCR
     * is then null.
     */
    public void dispose() {
      if (fMatlabMCR != null) {
          fMatlabMCR = null;
      }
      Matlab.removeListener(this);
      if (callbackFcn != null) {
          callbackFcn.dispose();
      }
      callbackFcn = null;
      if (MATLABObject != null) {
          MATLABObject.dispose();
      }
      MATLABObject = null;
    }

    /**
     * Returns the MATLAB handle to the Java Object.
     */
    public MLArrayRef getMATLABObject() {
        return MATLABObject;
    }

    /**
     * Sets the MATLAB handle to the Java Object.
     */
    public void setMATLABObject(MLArrayRef MATLABObject) {
        this.MATLABObject = MATLABObject;
    }

    /**
     * Return true if the timer is "started", false otherwise.
     * @return  The value of the "Enabled" property of this timer.
     */
    public boolean getEnabled() {
        return taskEnabled;
    } // getEnabled

    /**
     * Acts only on a real change. Disabling also turns queued callbackEvents into no-ops, since
     * their run() checks the enabled state first.
     */
    public void setEnabled(boolean newEnabledState) {
        if (newEnabledState != taskEnabled) {
            taskEnabled = newEnabledState;
            callbacksPending = 0;
            notifyActionListeners(new ActionEvent(this,
                                                  stateChangeEvent,
                                                  "stateChange"));
        }
    } // setEnabled

    public int getOverrateAction() {
        return overrateAction;
    }

    public void setOverrateAction(int action) {
        overrateAction = action;
    }

    public int getCallbacksPending() {
        return callbacksPending;
    }

    public MLArrayRef getCallbackFcn() {
        return callbackFcn;
    } 

    public boolean isEmpty() {
        return (callbackType == TYPE_UNDEF);
    }

    /**
     * Takes ownership of fcn. The old callback is disposed when replaced, and fcn itself is
     * disposed before any exception. Null, or an array with 0 rows or 0 columns, leaves the timer
     * with no callback.
     */
    public void setCallbackFcn(MLArrayRef fcn) 
                        throws TimerTaskException {

        if (fcn == null) {
            if (callbackFcn != null) {
                callbackFcn.dispose();
            } 
            callbackFcn = fcn;
            callbackType = TYPE_UNDEF;
            return;
        } 

        int type = fcn.getType();

        if ((fcn.getM() == 0) || 
            (fcn.getN() == 0)) {

            if (callbackFcn != null) {
                callbackFcn.dispose();
            } 
            callbackFcn = fcn; 
            callbackType = TYPE_UNDEF;
            return;
        } 

        // Only non-empty values reach here, and they must be a single row.
        if (fcn.getM() != 1) {
            fcn.dispose();
            throw new TimerTaskException(callbackDescription + 
                " callback must be set to a string, a function " +
                "handle, or a\n" + 
                "1-by-N cell array.  The first element of the " +
                "1-by-N cell array must be\nthe callback " +
                "function name or handle.");
        }

        switch (type) {
            case 1: // cell array
                // Element 0 exists, since empty arrays returned above. It must be type 4 or 16.
                MLArrayRef fcn_name = fcn.cellInfoAt(0);
                if ((fcn_name.getType() != 4) &&
                    (fcn_name.getType() != 16)) {
                    fcn.dispose();
                    throw new TimerTaskException(callbackDescription + 
                        " callback must be set to a string, a function " +
                        "handle, or a\n" + 
                        "1-by-N cell array.  The first element of the " +
                        "1-by-N cell array must be\nthe callback " +
                        "function name or handle.");
                }
            // A valid cell array falls through to here and is stored as TYPE_FEVAL, the same as a
            // function handle.
            case 16: // function handle
                if (callbackFcn != null) {
                    callbackFcn.dispose();
                } 
                callbackFcn = fcn; 
                callbackType = TYPE_FEVAL;
                break;
            case 4: // string
                if (callbackFcn != null) {
                    callbackFcn.dispose();
                } 
                callbackFcn = fcn; 
                callbackType = TYPE_EVAL;
                break; 
            default:
                fcn.dispose();
                throw new TimerTaskException(callbackDescription + 
                    " callback must be set to a string, a function " +
                    "handle, or a\n" + 
                    "1-by-N cell array.  The first element of the " +
                    "1-by-N cell array must be\nthe callback " +
                    "function name or handle.");
        } 

    }

    public void sendInterrupt() {
        fMatlabMCR.interrupt();
    } // sendInterrupt

    /**
     * Called from the scheduler thread on each tick; returns silently when no callback is set.
     */
    public void asyncExecute() {
        if ((callbackFcn == null) ||
            (callbackType == TYPE_UNDEF)) {
            return;
        } 

        // The overrate rules apply only while an earlier callback is still queued. DROP reports
        // dropEvent and skips this one. ERROR disables the timer and reports busyEvent.
        if (callbacksPending > 0) {
            switch (overrateAction) {
                case OVERRATE_DROP:
                    notifyActionListeners(new ActionEvent(this,
                                                          dropEvent,
                                                          "drop"));
                    return;
                case OVERRATE_ERROR:
                    setEnabled(false);
                    notifyActionListeners(new ActionEvent(this,
                                                          busyEvent,
                      "Cannot execute TimerFcn due to previous TimerFcn " +
                                                  "callback not yet completed."));
                    return;
            } 
        } 

        // Raised before queuing, so the next tick sees this callback as pending until it runs.
        callbacksPending++;

        if (callbackType == TYPE_EVAL) {
            // A string callback gets three arguments. Other callbacks also get an event structure
            // holding the description and the current time.
            fMatlabMCR.whenMatlabReady(new callbackEvent(this, callbackFcn));
        } else {
            fMatlabMCR.whenMatlabReady(new callbackEvent(this,
                                        callbackFcn,
                                        new EventStruct(
                                        callbackDescription, clockVector())));
        } 
    }

    /**
     * Execute callback with user-specified error information.
     */
    public void asyncExecute(String errorMessage, String errorId) {
        // This neither checks nor raises callbacksPending and ignores the overrate action. The
        // queued event's run() still lowers the count.
        if ((callbackFcn == null) ||
            (callbackType == TYPE_UNDEF)) {
            return;
        } 

        if (callbackType == TYPE_EVAL) {
             // No way to pass additional information
            fMatlabMCR.whenMatlabReady(new callbackEvent(this, callbackFcn));
        } else {
            fMatlabMCR.whenMatlabReady(new callbackEvent(this,
                                         callbackFcn,
                                         new EventStruct(callbackDescription,
                                                         clockVector(),
                                                         errorMessage,
                                                         errorId)));
        } 
    }

    // ***** MATLABListener Methods ********************************
    public void matlabEvent(MatlabEvent ev) {
        // A MATLAB event of type 1 disables the timer, which also cancels callbacks already
        // queued.
        if (ev.getEventType() == 1) {
            setEnabled(false);
        }
    }

    /**
     * Add a MATLAB callback action listener
     */
    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Remove a MATLAB callback action listener
     * This may need to be synchronized.
     */
    public void removeActionListener(ActionListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Executes all the currently registered action listeners.
     * 
     * This method should be synchronized so we don't disconnect a
     * Listener in the middle of an event.
     */
    public void notifyActionListeners(ActionEvent Event) {
        // Listeners run in the order added, on the calling thread.
        int que_size = listeners.size();
        for (int i = 0; i< que_size; i++){
            ActionListener nextListener =
                (ActionListener) listeners.elementAt(i);
            nextListener.actionPerformed(Event);
        }
    }

    /**
     * The event structure is of type AutoConvertStringToMatlabChar 
     * so its strings are passed to MATLAB as char arrays.
     */
    protected class EventStruct implements AutoConvertStringToMatlabChar{
        public String Type;
        public Object Data;

        private  class dataStruct {
            public double[][] time;
        }
        /**
         * Used only for error callbacks; adds message and messageID beside time.
         */
        private  class errorDataStruct extends dataStruct implements 
                                AutoConvertStringToMatlabChar {
            public String message;
            public String messageID;
        }

        public EventStruct(String eventType, double[][] eventTime){
            dataStruct myDataStruct = new dataStruct();
            myDataStruct.time = eventTime;
            Type = eventType;
            Data = myDataStruct;
        } // Event Structure

        public EventStruct(String eventType, double[][] eventTime, 
                           String errorMessage, String errorId){
            errorDataStruct myDataStruct = new errorDataStruct();
            myDataStruct.time = eventTime;
            myDataStruct.message = errorMessage;
            myDataStruct.messageID = errorId;
            Type = eventType;
            Data = myDataStruct;
        } // Event Structure
    }

    /**
     * Queued with whenMatlabReady and run when MATLAB is ready. args goes to timercb as: object
     * handle, description, callback and, for non-string callbacks, the event structure.
     */
    protected class callbackEvent
        implements Runnable { 

        Object[] args;
        MWCallback parent;

        public callbackEvent(MWCallback parent,
                             MLArrayRef callbackFcn) {
            this.parent = parent;
            args = new Object[3];
            args[0] = this.parent.MATLABObject;
            args[1] = this.parent.callbackDescription;
            args[2] = callbackFcn;
        } // callbackEvent
        public callbackEvent(MWCallback parent,
                             MLArrayRef callbackFcn, EventStruct event) {
            this.parent = parent;
            args = new Object[4];
            args[0] = this.parent.MATLABObject;
            args[1] = this.parent.callbackDescription;
            args[2] = callbackFcn;
            args[3] = event;
        } // callbackEvent

        public void run() {
            // A timer disabled after queuing skips the call. Its pending count was already reset
            // to 0 by setEnabled().
            if (parent.getEnabled() == false) {
                return;
            } 

            // Counted before the call. With maxCallbacks 3, the third run executes and then
            // disables the timer, even if the call fails.
            parent.incCallbackCount();
            parent.callbacksPending--;
            parent.notifyActionListeners(new ActionEvent(parent, 
                prefixEvent, "prefix"));
            try {
                // An error disables the timer and reports errorEvent with the exception message;
                // postfix is still sent afterwards. For events created by asyncExecute(), parent
                // and MWCallback.this are the same object.
                MatlabMCR.mtFevalConsoleOutput("timercb", args, 0);
            } catch (Exception ex) {
                // Disable the timer
                MWCallback.this.setEnabled(false);
                parent.notifyActionListeners(new ActionEvent(parent,
                    errorEvent, ex.getMessage()));
            } 

            if (parent.getCallbackCount() == parent.getMaxCallbacks()) {
                MWCallback.this.setEnabled(false);
            } 

            parent.notifyActionListeners(new ActionEvent(parent,
                postfixEvent, "postfix")); 
        } // run

    } // callbackEvent

    /**
     * This method returns the current time (to the millisecond) in the
     * same format as the MATLAB CLOCK function.
     * 
     * @return <code>double[][]</code> representing the clock time.
     */
    private static final double[][] clockVector() {
        // Returns {year, month, day, hour, minute, seconds}, with milliseconds as the fraction of
        // seconds: 12:30:05.250 gives 5.25.
        double[][] timeVec = new double[1][6];
        Calendar cal = Calendar.getInstance();
        timeVec[0][0] = (double) cal.get(Calendar.YEAR);
        timeVec[0][1] = (double) (cal.get(Calendar.MONTH) + 1); // Calendar months are zero-based
        timeVec[0][2] = (double) cal.get(Calendar.DATE);
        timeVec[0][3] = (double) cal.get(Calendar.HOUR_OF_DAY);
        timeVec[0][4] = (double) cal.get(Calendar.MINUTE);
        double second = (double) cal.get(Calendar.SECOND);
        double millisecond = cal.get(Calendar.MILLISECOND);
        timeVec[0][5] = second + millisecond / 1000.0;
        return timeVec;
    }

}
