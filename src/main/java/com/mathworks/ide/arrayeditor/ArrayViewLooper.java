/*
 * Runs array-editor requests to MATLAB asynchronously on one shared looper and turns the replies
 * into callbacks on MatlabVariableData, ArrayEditor or an alert dialog. Most request methods build
 * an eval or feval call and attach a CompletionObserver, which checks the execution status and
 * result type before forwarding anything. Multi-step requests (stack, then existence test, then
 * reference) reuse one observer that counts its step and issues the next call from its own
 * completed method. MATLAB workspace events reach every registered MatlabVariableData through a
 * shared list guarded by its own lock. When MATLAB is unavailable every request method returns
 * without calling MATLAB, so no callback ever fires.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.awt.Frame;
import java.util.Vector;

final class ArrayViewLooper {
    /**
     * Set once at class load; when false, requests are silently dropped, so callers must not wait
     * on a completion callback.
     */
    private static boolean sAvailable;
    /**
     * Created only when MATLAB is available, together with sMatlab, which is bound to it; both
     * stay null otherwise, and the sAvailable checks keep them from being used.
     */
    private static MWLooper sLooper;
    private static Matlab sMatlab;

    /**
     * Observer for commands whose result is not needed: it stays silent on success and shows a
     * String error reply in an alert on its frame when the command fails.
     */
    private static class EvalHandler implements CompletionObserver {
        private Frame fFrame;

        EvalHandler(Frame frame) {
            fFrame = frame;
        }

        public void completed(int execid, Object result) {
            if (!successful(execid)) {
                if (result instanceof String) {
                    if (fFrame != null) {
                        ArrayViewUtils.arrayViewAlert(fFrame, (String) result);
                    }
                }
            }
        }
    }

    private static class GetDataHandler implements CompletionObserver {
        private MatlabVariableData fData;
        private MLArrayRef fRef;

        /**
         * When setRelease is false the reference is not kept, so completed leaves disposing it to
         * the caller.
         */
        GetDataHandler(MatlabVariableData data, MLArrayRef ref, boolean setRelease) {
            fData = data;
            if (setRelease)
                fRef = ref;
            else
                fRef = null;
        }

        public void completed(int execid, Object result) {
            // A failed request produces no gotData call at all; a successful one always does, with
            // null when the reply is not text.
            if (successful(execid)) {
                if (fData != null) {
                    if (result instanceof String) {
                        fData.gotData((String) result);
                    } else
                        fData.gotData(null);
                }

            }

            // Runs after the data callback whether or not the call succeeded, so a kept reference
            // is released once per request.
            if (fRef != null)
                fRef.dispose();
        }
    }

    /**
     * Two-step observer: first it gets the reply to an exist call, then, if the variable exists,
     * the reply to the reference request, which comes back to this same object.
     */
    private static class GetRefHandler implements CompletionObserver {
        private MatlabVariableData fData;
        private String fName;
        private int fStep;

        GetRefHandler(MatlabVariableData data, String name) {
            fData = data;
            fName = name;
            fStep = 0;
        }

        public void completed(int execid, Object result) {
            switch (fStep) {
                case 0: // doing exist test
                    if (gotExist(execid, result)) {
                        // The step must advance before the next request is issued, because that
                        // reply arrives at this same completed method.
                        fStep = 1;
                        getRef(fName, this);
                    } else {
                        // Send a null reference
                        fData.gotRef(null, false, true);
                    }
                    break;
                case 1: // doing getRef
                    // gotRef yields null if the reference call failed or returned something other
                    // than an MLArrayRef; the second argument is true here but false in the
                    // not-found branch.
                    fData.gotRef(gotRef(execid, result), true, true);
                    break;
            }
        }

    }

    private static class GetSharedDataCopyHandler implements CompletionObserver {
        private MatlabVariableData fData;

        GetSharedDataCopyHandler(MatlabVariableData data) {
            fData = data;
        }

        public void completed(int execid, Object result) {
            if (fData != null) {
                if (successful(execid) && (result instanceof MLArrayRef)) {
                    fData.gotSharedDataCopy((MLArrayRef) result);
                } else {
                    // Any failure or non-reference reply is reported as null, so data hears back
                    // once for each reply.
                    fData.gotSharedDataCopy(null);
                }
            }

        }
    }

    private static class GetStackHandler implements CompletionObserver {
        private MatlabVariableData fData;
        private boolean fInitialRequest;

        GetStackHandler(MatlabVariableData data, boolean initialRequest) {
            fData = data;
            fInitialRequest = initialRequest;
        }

        public void completed(int execid, Object result) {
            // Nothing is reported on failure; on success the dbstack text is reduced to the
            // current frame name, e.g. "Base" when no frame is marked.
            if (successful(execid) && (result instanceof String)) {
                String stack = ArrayViewUtils.getCurrentStack((String) result);
                if (fData != null) {
                    fData.gotStack(stack, fInitialRequest);
                }
            }
        }
    }

    /**
     * Fans MATLAB notifications out to every registered MatlabVariableData; a single instance is
     * registered for several event ids in the static initializer.
     */
    private static class InterestHandler implements CompletionObserver {
        public void completed(int execid, Object result) {
            Vector vector;

            MWMessage msg = (MWMessage) result;

            // Both values are looked up as Integer; the Integer class is resolved once and cached
            // in sIntegerClass.
            int familyID = ((Integer) msg
                    .findData("familyid", sIntegerClass != null ? sIntegerClass
                            : (sIntegerClass = classForName("java.lang.Integer")))).intValue();

            int eventID = ((Integer) msg
                    .findData("eventid", sIntegerClass != null ? sIntegerClass
                            : (sIntegerClass = classForName("java.lang.Integer")))).intValue();

            if (familyID == 3) {
                // The list is copied under its lock and walked outside it, so a gotInterest that
                // registers or unregisters cannot change the list being iterated, and the lock is
                // not held during callbacks.
                synchronized (sMVDList) {
                    vector = (Vector) sMVDList.clone();
                }

                for (int i = 0; i < vector.size(); i++) {
                    MatlabVariableData data = (MatlabVariableData) vector.elementAt(i);

                    if (data != null) {
                        data.gotInterest(eventID);
                    }
                }
            }
        }

    }

    /**
     * State machine for opening a variable: dbstack, then exist, then the reference request, all
     * answered to this one object, with each path ending in ArrayEditor.completeInvoke.
     */
    private static class InvokeHandler implements CompletionObserver {
        private int fStep;

        private String fName;

        private String fCurStack;

        private boolean fErrorToCommandLine;

        InvokeHandler(String name, boolean errorToCommandLine) {
            fName = name;
            fCurStack = null;
            fErrorToCommandLine = errorToCommandLine;
            fStep = 0;
        }

        public void completed(int execid, Object result) {
            switch (fStep) {
                case 0: // doing stack test
                    // A null stack means dbstack failed or returned no text; the chain then stops
                    // with neither a stack nor a reference.
                    fCurStack = gotStack(execid, result);
                    if (fCurStack != null) {
                        fStep++;
                        getExist(fName, this);
                    } else {
                        ArrayEditor.completeInvoke(fName, null, null, false, fErrorToCommandLine);
                    }
                    break;
                case 1: // doing exist test
                    if (gotExist(execid, result)) {
                        fStep++;
                        getRef(fName, this);
                    } else {
                        // The stack is known here, but exist did not report the variable, so the
                        // chain ends with a null reference.
                        ArrayEditor.completeInvoke(fName, fCurStack, null, false, fErrorToCommandLine);
                    }
                    break;
                case 2: // doing getRef
                    // For an existing variable this passes the name, the frame name from step 0,
                    // the reference and true; a failed reference request still passes true, but
                    // with a null reference.
                    ArrayEditor.completeInvoke(fName, fCurStack, gotRef(execid, result), true, fErrorToCommandLine);
                    break;
            }
        }

    }

    /**
     * Handles replies to the arrayviewfunc set requests. Without a MatlabVariableData it only
     * alerts on a failed call; with one, any String reply is shown as an alert when there is a
     * frame, and an MLArrayRef reply is handed to setVariableRef.
     */
    private static class RefSetHandler implements CompletionObserver {
        private MatlabVariableData fData;

        private Frame fFrame;

        RefSetHandler(MatlabVariableData data, Frame frame) {
            fData = data;
            fFrame = frame;
        }

        public void completed(int execid, Object result) {
            if (fData == null) {
                if (!successful(execid) && (result instanceof String) && (fFrame != null)) {
                    ArrayViewUtils.arrayViewAlert(fFrame, (String) result);
                }
            } else {
                if ((result instanceof String) && (fFrame != null)) {
                    ArrayViewUtils.arrayViewAlert(fFrame, (String) result);
                } else {
                    if (result instanceof MLArrayRef)
                        fData.setVariableRef((MLArrayRef) result);
                }
            }
        }
    }

    // static variables

    private static Vector sMVDList = new Vector();
    /**
     * Filled lazily by InterestHandler with the Integer class used to type the message lookups.
     */
    static Class sIntegerClass;

    static {
        // Evaluated once when the class loads; the looper, the Matlab instance and the interest
        // registrations exist only if this is true.
        sAvailable = Matlab.isMatlabAvailable();
        if (sAvailable) {
            sLooper = new MWLooper("Array View Looper");
            sMatlab = new Matlab(sLooper);

            // One shared handler for all registrations, so every event in the group reaches the
            // same fan-out code with its event id left unchanged.
            InterestHandler handler = new InterestHandler();

            // Register events from the MATLAB language group (3)
            sMatlab.registerInterest(3, Integer.MIN_VALUE, handler);
            sMatlab.registerInterest(3, 1073741824, handler);
            sMatlab.registerInterest(3, 536870912, handler);
            sMatlab.registerInterest(3, 268435456, handler);
            sMatlab.registerInterest(3, 1, handler);
        }
    }

    /**
     * Starts the InvokeHandler chain with dbstack; with a null name or no MATLAB, completeInvoke
     * is never called.
     */
    protected static void invoke(String name, boolean errorToCommandLine) {
        if (sAvailable && name != null) {
            sMatlab.eval("dbstack", new InvokeHandler(name, errorToCommandLine));
        }
    }

    protected static void getStack(MatlabVariableData data, boolean initialRequest) {
        if (sAvailable) {
            sMatlab.eval("dbstack", new GetStackHandler(data, initialRequest));
        }
    }

    /**
     * Sends setdata, the reference, the new values and the field name to arrayviewfunc with one
     * output requested; RefSetHandler applies or reports the reply.
     */
    protected static void setValue(MLArrayRef ref, Object[] data, String fieldName, MatlabVariableData vdata, Frame frame) {
        if (sAvailable) {
            int i = 0;
            Object args[] = new Object[4];

            args[i++] = "setdata";
            args[i++] = ref;
            args[i++] = data;
            args[i++] = fieldName;

            sMatlab.feval("arrayviewfunc", args, 1, new RefSetHandler(vdata, frame));
        }
    }

    /**
     * Same pattern as setValue, with the width boxed as Integer; setVarHeight does the same for
     * the height.
     */
    protected static void setVarWidth(MLArrayRef ref, int width, MatlabVariableData vdata, Frame frame) {
        if (sAvailable) {
            int i = 0;
            Object args[] = new Object[3];

            args[i++] = "setvarwidth";
            args[i++] = ref;
            args[i++] = new Integer(width);

            sMatlab.feval("arrayviewfunc", args, 1, new RefSetHandler(vdata, frame));
        }
    }

    protected static void setVarHeight(MLArrayRef ref, int height, MatlabVariableData vdata, Frame frame) {
        if (sAvailable) {
            int i = 0;
            Object args[] = new Object[3];

            args[i++] = "setvarheight";
            args[i++] = ref;
            args[i++] = new Integer(height);

            sMatlab.feval("arrayviewfunc", args, 1, new RefSetHandler(vdata, frame));
        }
    }

    /**
     * Sends output to the command console and registers no observer, so failures are not reported
     * back here.
     */
    protected static void eval(String cmd) {
        if (sAvailable) {
            sMatlab.evalConsoleOutput(cmd);
        }
    }

    protected static void eval(String cmd, Frame frame) {
       if (sAvailable) {
            // Errors are shown only when there is a frame to attach an alert to; otherwise the
            // reply is discarded.
            if (frame != null) {
                sMatlab.eval(cmd, new EvalHandler(frame));
            } else {
                sMatlab.eval(cmd, (CompletionObserver) null);
            }
       }
    }

    /**
     * Requests the variable's contents as text in the given format; GetDataHandler decides whether
     * gotData fires and whether the reference is disposed.
     */
    protected static void getData(MatlabVariableData data, MLArrayRef ref, String format, boolean setRelease) {
        if (sAvailable) {
            int i = 0;
            Object args[] = new Object[3];

            args[i++] = "getdata";
            args[i++] = ref;
            args[i++] = format;

            sMatlab.feval("arrayviewfunc", args, 1, new GetDataHandler(data, ref, setRelease));
        }
    }

    /**
     * Exist test first, then the reference; if MATLAB is unavailable or name is null, getExist
     * sends nothing and data never receives gotRef.
     */
    protected static void getRef(MatlabVariableData data, String name) {
        getExist(name, new GetRefHandler(data, name));
    }

    /**
     * The handler always answers data with either an MLArrayRef or null once the call completes.
     */
    protected static void getSharedDataCopy(MatlabVariableData data, MLArrayRef ref) {
        if (sAvailable) {
            int i = 0;
            Object[] args = new Object[2];

            args[i++] = new double[] {45.0};
            args[i++] = ref;

            sMatlab.feval("system_dependent", args, 1, new GetSharedDataCopyHandler(data));
        }
    }

    /**
     * Duplicate registrations are ignored, so each object gets one gotInterest per notification.
     */
    protected static void register(MatlabVariableData data) {
        synchronized (sMVDList) {
            if (!sMVDList.contains(data)) {
                sMVDList.addElement(data);
            }
        }
    }

    /**
     * Unregistering an object that is not in the list does nothing.
     */
    protected static void unregister(MatlabVariableData data) {
        synchronized (sMVDList) {
            if (sMVDList.contains(data)) {
                sMVDList.removeElement(data);
            }
        }
    }

    /**
     * Every exist request goes through here with one name argument and one output; gotExist reads
     * the reply.
     */
    private static void getExist(String name, CompletionObserver observer) {
        if (sAvailable && name != null) {
            int i = 0;
            Object args[] = new Object[1];

            args[i++] = name;

            sMatlab.feval("exist", args, 1, observer);
        }
    }

    private static void getRef(String name, CompletionObserver observer) {
        if (sAvailable && name != null) {
            int i = 0;
            Object args[] = new Object[1];

            // The name is spliced in verbatim, e.g. name "a" gives the text
            // system_dependent(45,a).
            args[i++] = new StringBuffer().append("system_dependent(45,").append(
                    name).append(")").toString();

            sMatlab.feval("eval", args, 1, observer);
        }
    }

    /**
     * Returns null on failure or on a non-String reply; InvokeHandler uses that null to end its
     * chain.
     */
    private static String gotStack(int execid, Object result) {
        String stack = null;

        if (successful(execid) && (result instanceof String)) {
            stack = ArrayViewUtils.getCurrentStack((String) result);
        }
        return stack;
    }

    private static boolean gotExist(int execid, Object result) {
        boolean retval = false;

        if (successful(execid) && (result instanceof double[])) {
            double out[] = (double[]) result;

            // Only a one-element result equal to 1.0 counts as found: [2.0], an empty or longer
            // array, or a failed call all give false.
            if (out.length == 1) {
                retval = (out[0] == 1.0);
            }
        }
        return retval;
    }

    /**
     * Returns the reference only for a successful call with an MLArrayRef reply, otherwise null.
     */
    private static MLArrayRef gotRef(int execid, Object result) {
        MLArrayRef ref = null;

        if (successful(execid) && (result instanceof MLArrayRef)) {
            ref = (MLArrayRef) result;
        }
        return ref;
    }

    /**
     * An execution status of 0 means success; every handler treats any other status as failure.
     */
    private static final boolean successful(int execid) {
        return (Matlab.getExecutionStatus(execid) == 0);
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so the lookup
     * can sit inside an expression, as in InterestHandler's cached lookup.
     */
    static Class classForName(String name) {
        Class c = null;

        try {
            c = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return c;
    }

}
