/*
 * Sends requests from MatlabVariableData objects to the MATLAB engine and routes each asynchronous
 * reply to a small CompletionObserver class, one per kind of request. The static initializer runs
 * once. If MATLAB is not available, sAvailable stays false and each request method then sends
 * nothing. Requests go out through feval or eval with positional argument arrays. Each handler
 * checks the completion status and the type of the result before calling back into the data
 * object. A shared Vector of registered data objects receives every family-3 interest event, and
 * register, unregister and the event handler all synchronize on it.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.services.message.MWLooper;
import com.mathworks.services.message.MWMessage;

import java.awt.Frame;
import java.util.Vector;

final class ArrayLooper {
   
   /**
    * Data objects that receive interest events. Access is guarded by the Vector's own monitor, and
    * register keeps each object in it at most once.
    */
   private static Vector sMVDList = new Vector();
   /**
    * Set only in the static initializer. Every request path checks it, so without MATLAB all calls
    * become silent no-ops.
    */
   private static boolean sAvailable;
   private static Matlab sMatlab;
   /**
    * One looper is shared by every request made through sMatlab, because sMatlab is constructed
    * with it.
    */
   private static MWLooper sLooper;
   
   static {
      if (Matlab.isMatlabAvailable()) {
         sAvailable = true;
         sLooper = new MWLooper("Array View Looper");
         sMatlab = new Matlab(sLooper);
         //register for familyid 3 ml.array and all varients of eventid for errors, etc.
         InterestHandler ih = new InterestHandler();
         sMatlab.registerInterest(3, Integer.MIN_VALUE, ih); // (uint32)eventid -2147483648 
         sMatlab.registerInterest(3, 0x40000000, ih); // (uint32)eventid 1073741824 
         sMatlab.registerInterest(3, 0x20000000, ih); // (uint32)eventid 536870912 
         sMatlab.registerInterest(3, 0x10000000, ih); // (uint32)eventid 268435456 
         sMatlab.registerInterest(3, 1, ih);
      }
   }
   
   private static class InterestHandler implements CompletionObserver {
      public void completed(final int completionStatus, final Object result) {
         // Assumes the result is an MWMessage that carries Integer entries for familyid and
         // eventid.
         final MWMessage message = (MWMessage) result;
         final int familyid = 
            ((Integer) message.findData("familyid", Integer.class)).intValue();
         final int eventid = 
            ((Integer) message.findData("eventid", Integer.class)).intValue();
         // Events of any other family are ignored, although only family 3 is registered above.
         if (familyid == 3) {
            //synchronized on a clone of the Vector to improve performance by
            //minimizing the amount of time the array is locked for mutually 
            //exclusive read access
            Vector clone;
            synchronized (sMVDList) {
               clone = (Vector) sMVDList.clone();
            }
            // Iterating the clone lets register or unregister run during gotInterest without
            // changing this loop. Null entries are skipped.
            for (int i = 0; i < clone.size(); i++) {
               MatlabVariableData mvd = (MatlabVariableData) clone.elementAt(i);
               if (mvd != null) {
                  mvd.gotInterest(eventid);
               }
            }
         }
      }
   }
   
   /**
    * With a null name or no MATLAB, nothing is sent and no handler is created.
    */
   protected static void invoke(String name, boolean clearToCommand) {
      if (sAvailable && name != null) {
         //get the debug stack first, then check the name and fetch its reference
         MatlabDebugServices.executeDBstack(sMatlab, new InvokeHandler(name,
               clearToCommand));
      }
   }
   
   //===========InvokeHandler===========================================================
   private static class InvokeHandler implements CompletionObserver {
      private String fName;
      private String fCurStack;
      private boolean fErrorToCommandLine;
      /**
       * Tracks which reply is expected: 0 means the stack reply. The count grows as each later
       * request is sent.
       */
      private int fStep;
      
      InvokeHandler(final String name, final boolean errorToCommandLine) {
         fName = name;
         fCurStack = null;
         fErrorToCommandLine = errorToCommandLine;
         fStep = 0;
      }
      
      public void completed(final int completionStatus, final Object result) {
         switch (fStep) {
         case 0: //we are here after the debug stack was requested
            // gotStack yields null when the call failed or the result was not a String, and that
            // ends the chain with no further request.
            fCurStack = gotStack(completionStatus, result);
            if (fCurStack == null) {
               return;
            }
            fStep++;
            getExist(fName, this);
            // fall through
         case 1:
            if (gotExist(completionStatus, result)) {
               fStep++;
               getRef(fName, this);
            }
            break;
         default:
            break;
         }
      }
   }
   
   //===========GetStackHandler=========================================================
   private static class GetStackHandler implements CompletionObserver {
      private MatlabVariableData fData;
      private boolean fInitialRequest;
      
      GetStackHandler(final MatlabVariableData data, final boolean initialRequest) {
         fData = data;
         fInitialRequest = initialRequest;
      }
      
      public void completed(final int completionStatus, final Object result) {
         // On failure or a non-String result, the data object is not called at all.
         if (successful(completionStatus) && result instanceof String) {
            String stack = ArrayUtils.getCurrentStack((String) result);
            if (fData != null) {
               fData.gotStack(stack, fInitialRequest);
            }
         }
      }
   }
   
   /**
    * initialRequest is passed unchanged through the handler to gotStack.
    */
   protected static void getStack(final MatlabVariableData data, final boolean initialRequest) {
      
      if (sAvailable) {
         //get stack list from MatlabDebugServices
         MatlabDebugServices.executeDBstack(sMatlab, new GetStackHandler(data, initialRequest));
      }
   }
   
   //===========RefSetHandler===========================================================
   private static class RefSetHandler implements CompletionObserver {
      private MatlabVariableData fData;
      private Frame fFrame;
      
      RefSetHandler(final MatlabVariableData data, final Frame frame) {
         
         fData = data;
         fFrame = frame;
      }
      
      public void completed(final int completionStatus, final Object result) {
         if (fData == null) {
            //without variable data only failures are reported
            if (!successful(completionStatus) && result instanceof String) {
               ArrayUtils.arrayViewAlert(fFrame, (String)result);
            }
         } else {
            // With a data object, any String result is shown as an alert whatever the status. An
            // MLArrayRef replaces the variable's reference, and any other result is ignored.
            if (result instanceof String) {
               ArrayUtils.arrayViewAlert(fFrame, (String)result);
            } else if (result instanceof MLArrayRef) {
               fData.setVariableRef((MLArrayRef) result);
            }
         }
      }
   }
   
   protected static void setValue(final MLArrayRef ref, final Object[] sub,
         final String value, final MatlabVariableData data, final Frame frame) {
      if (sAvailable) {
         // The argument order is positional for arrayviewfunc: subcommand, ref, subscripts, then
         // the new value as text.
         Object [] arg = new Object[4];
         int i = 0;
         arg[i++] = "setdata";
         arg[i++] = ref;
         arg[i++] = sub;
         arg[i++] = value;
         int nargout = 1;
         
         sMatlab.feval("arrayviewfunc", arg, nargout, new RefSetHandler(data, frame));
      }
   }
   
   protected static void setVarWidth(final MLArrayRef ref, final int varWidth,
         final MatlabVariableData data, final Frame frame) {
      if (sAvailable) {
         Object [] arg = new Object[3];
         int i = 0;
         arg[i++] = "setvarwidth";
         arg[i++] = ref;
         // Boxed because feval takes an Object array.
         arg[i++] = new Integer(varWidth);
         int nargout = 1;
         
         sMatlab.feval("arrayviewfunc", arg, nargout, new RefSetHandler(data, frame));
      }
   }
   
   protected static void setVarHeight(final MLArrayRef ref, final int varHeight,
         final MatlabVariableData data, final Frame frame) {
      if (sAvailable) {
         Object [] arg = new Object[3];
         int i = 0;
         arg[i++] = "setvarheight";
         arg[i++] = ref;
         arg[i++] = new Integer(varHeight);
         int nargout = 1;
         
         sMatlab.feval("arrayviewfunc", arg, nargout, new RefSetHandler(data, frame));
      }
   }
   
   //===========EvalHandler=============================================================
   private static class EvalHandler implements CompletionObserver {
      private Frame fFrame;
      private String fMessage;
      
      EvalHandler(final Frame frame, final String message) {
         fFrame = frame;
         fMessage = message;
      }
      
      public void completed(final int completionStatus, final Object result) {
         // The alert text is chosen as follows. If a message was given, it wins, so "Cannot save"
         // with a String result still shows "Cannot save". With no message, a String result is
         // shown as is. Any other result falls back to the error.unexpected resource. A successful
         // call shows nothing.
         if (!successful(completionStatus)) {
            String msg;
            if (fMessage != null) {
               msg = fMessage;
            } else {
               msg = ArrayUtils.getResource("error.unexpected");
            }
            if (result instanceof String && fMessage == null) { // ignore result if there is a message
               msg = (String) result;
            }
            ArrayUtils.arrayViewAlert(fFrame, msg);
         }
      }
   }
   
   protected static void eval(final String command, final Frame frame) {
       // A null message means a failure shows MATLAB's own error text, or the generic resource.
       eval(command, frame, null);
    }
   
   protected static void eval(final String command, final Frame frame,  
         final String message) {
      
      if (sAvailable) {
         
         sMatlab.eval(command, new EvalHandler(frame, message));
      }
   }
   
   //===========GetDataHandler==========================================================
   private static class GetDataHandler implements CompletionObserver {
      private MatlabVariableData fData;
      private MLArrayRef fRef;
      
      GetDataHandler(final MatlabVariableData data, final MLArrayRef ref, boolean setVariable) {
         
         fData = data;
         // When setVariable is true, this handler owns ref and disposes of it after the reply.
         // When false, the caller keeps ownership.
         if (setVariable) {
            fRef = ref;
         } else {
            fRef = null;
         }
      }
      
      public void completed(final int completionStatus, final Object result) {
         // A successful non-String result becomes gotData(null). A failed call produces no gotData
         // callback.
         if (successful(completionStatus) && fData != null) {
            String data;
            if (result instanceof String) {
               data = (String) result;
               fData.gotData(data);
            } else {
               fData.gotData(null);
            }
         }
         // Disposal happens even when the call failed or no data object was given.
         if (fRef != null) {
            fRef.dispose();
         }
      }
   }
   
   protected static void getData(final MatlabVariableData data, final MLArrayRef ref,
         final String subsText, final boolean setVariable) {
      if (sAvailable) {
         Object[] arg = new Object[3];
         int i = 0;
         arg[i++] = "getdata";
         arg[i++] = ref;
         arg[i++] = subsText;
         int nargout = 1;
         
         sMatlab.feval("arrayviewfunc", arg, nargout, new GetDataHandler(data, ref, setVariable));
      }
   }
   
   //===========GetRefHandler===========================================================
   private static class GetRefHandler implements CompletionObserver {
      private MatlabVariableData fData;
      private String fName;
      private int fStep;
      
      GetRefHandler(final MatlabVariableData data, final String name) {
         fData = data;
         fName = name;
         fStep = 0;
      }
      
      public void completed(final int completionStatus, final Object result) {
         switch (fStep) {
         case 0:
            // Step 0 handles the exist reply and sends the ref request on the same handler. Step 1
            // handles that ref reply.
            if (gotExist(completionStatus, result)) {
               fStep = 1;
               getRef(fName, this);
            } else {
               fData.gotRef(null, false, true);
            }
            break;
         case 1:
            // gotRef gives null on failure or on a non-MLArrayRef result, and the null is passed
            // on with the same two true flags.
            fData.gotRef(gotRef(completionStatus, result), true, true);
            break;
         }
      }
   }
   
   protected static void getRef(final MatlabVariableData data, final String name) {
      //check the name with exist, then eval "system_dependent(45," + name + ")"
      //which returns the Ref
      final GetRefHandler handler = new GetRefHandler(data, name);
      // No sAvailable check here. getExist performs it, so without MATLAB the handler is never
      // called.
      getExist(name, handler);
   }
   
   //===========GetSharedDataCopyHandler================================================
   private static class GetSharedDataCopyHandler implements CompletionObserver {
      private MatlabVariableData fData;
      
      GetSharedDataCopyHandler(final MatlabVariableData data) {
         
         fData = data;
      }
      
      public void completed(final int completionStatus, final Object result) {
         if (fData != null) {
            if (successful(completionStatus) && result instanceof MLArrayRef) {
               fData.gotSharedDataCopy((MLArrayRef) result);
            } else {
               //get shared data copy failed so pass null
               fData.gotSharedDataCopy(null);
            }
         }
      }
   }
   
   protected static void getSharedDataCopy(final MatlabVariableData data, final MLArrayRef ref) {
      if (sAvailable) {
         // Two arguments are sent: a one-element numeric selector, then the reference.
         Object[] arg = new Object[1 + 1];
         int i = 0;
         
         // Passed as a double array because feval hands numeric arguments to MATLAB as arrays.
         final double[] arg_0 = {45};
         arg[i++] = arg_0;
         arg[i++] = ref;
         int nargout = 1;
         
         sMatlab.feval("system_dependent", arg, nargout,
               new GetSharedDataCopyHandler(data));
      }
   }
   
   protected static void register(final MatlabVariableData mvd) {
      synchronized (sMVDList) {
         // The contains check keeps duplicates out, so unregister's single removal clears the
         // object fully.
         if (!sMVDList.contains(mvd)) {
            sMVDList.addElement(mvd);
         }
      }
   }
   
   protected static void unregister(final MatlabVariableData mvd) {
      synchronized (sMVDList) {
         if (sMVDList.contains(mvd)) {
            sMVDList.removeElement(mvd);
         }
      }
   }
   
   
   
   // Functions.
   private static void getExist(final String name, final CompletionObserver handler) {
      if (sAvailable) {
         if (name != null) {
            Object[] arg = new Object[1];
            int i = 0;
            
            arg[i++] = name;
            int nargout = 1;
            
            // nargout is 1, so the handler receives exist's return value as its result.
            sMatlab.feval("exist", arg, nargout, handler);
         }
      }
   }
   
   private static void getRef(final String name, final CompletionObserver handler){
      if (sAvailable) {
         if (name != null) {
            Object[] arg = new Object[1];
            int i = 0;
            
            // The name is spliced into MATLAB source text, so it must be a valid expression there.
            // For example, a name of x gives system_dependent(45,x).
            arg[i++] = "system_dependent(45," + name + ")";
            int nargout = 1;
            
            sMatlab.feval("eval", arg, nargout, handler);
         }
      }
   }
   
   /**
    * Returns null on a failed status or a non-String result. Callers treat null as "stop".
    */
   private static String gotStack (final int completionStatus, final Object result) {
      String stack = null;
      if (successful(completionStatus)) {
         if (result instanceof String) {
            stack = ArrayUtils.getCurrentStack((String) result);
         }
      }
      return stack;
   }
   
   private static boolean gotExist(final int completionStatus, final Object result) {
      //we always return true since we never use the result
      return true;
   }
   
   private static MLArrayRef gotRef(final int completionStatus, final Object result) {
      MLArrayRef returnVal = null;
      // Both a failed status and a wrong result type yield null rather than an exception.
      if (successful(completionStatus)) {
         if (result instanceof MLArrayRef) {
            returnVal = (MLArrayRef) result;
         }
      }
      return returnVal;
   }
   
   private static final boolean successful(final int completionStatus) {
      // The raw completion status is decoded by Matlab.getExecutionStatus, and only zero counts as
      // success.
      return (Matlab.getExecutionStatus(completionStatus) == 0);
   }
}
