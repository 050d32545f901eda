package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * <p>CallbackQueue is a runnable task that can be handed
 * off to be evaluated when an event occurs.</p>
 *
 * <p>The following properties are used to get all the information
 * needed to evaluate a callback: src, callbackName,
 * and eventStruct.</p>
 *
 */
public class CallbackQueue implements Runnable {

   /**
    * Device object associated with callback.
    */
    private Device object;

   /**
    * Source object associated with callback.
    */
    private Object src;

   /**
    * Callback function to be evaluated.
    */
    private Object function;

   /**
    * Callback type.
    */
    private int callbackName;

   /**
    * Event structure.
    */
    private Object eventStruct;

   /**
    * Indicates whether evaluating callback expression in the
    * base workspace.
    */
    private boolean eval;

   /**
   * Reusable arguments array used for evaluating runnable task
   * in the base workspace.
    */
    private static Object args[] = new Object[3];
    /**
     * Both arrays are static and shared by every instance. run() overwrites every slot it uses
     * before each call, so nothing carries over between callbacks.
     */
    private static Object args1[] = new Object[1];

    /**
     * <p>Creates a new CallbackQueue object.</p>
     *
     * <p>This constructor initializes the following
     * properties: src, object, callbackName, eventStruct, and
     * function.</p>
     *
     * <p>The eval property is set by checking whether
     * class of function property is a MATLAB string. If its
     * a MATLAB string then evaluate the specified function
     * string in the base workspace.</p>
     *
     * @param src instrument object associated with the event
     * @param callbackName callback type
     * @param function MATLAB callback function handle to
     * evaluate for specified event
     * @param eventStruct MATLAB callback event structure
     */
    public CallbackQueue(Object src, int callbackName,
                         Object function, Object eventStruct) {
    	// src must be a Device or a DeviceChild, and function must be an MLArrayRef. Any other
    	// type fails a cast here with ClassCastException.
    	this.src = src;
    	if(this.src instanceof Device) {
	    	this.object = (Device) this.src;
    	} else {
    		DeviceChild child = (DeviceChild) this.src;
    		// For a channel, the owning Device supplies the enabledCallbacks flags that run()
    		// checks.
    		this.object = child.getJParent();
    	}
    	this.callbackName = callbackName;
    	this.eventStruct = eventStruct;

        // A MATLAB string callback (type 4) is evaluated as an expression.
    	if ((((MLArrayRef)function).getType()) == 4)
            this.eval = true;
        else
            this.eval = false;
    	
        this.function = function;

	}

    /**
     * <p>Evaluate MATLAB callback.</p>
     *
     * <p>Checks if the callback is enabled for this Device object. If it is the run checks the type of callback the
     * function is dealing with and then evaluates it.</p>
     *
     */
    public void run() {
        try {
          // callbackName indexes enabledCallbacks. A disabled callback returns without evaluating
          // anything.
          if (!object.enabledCallbacks[callbackName])
          {
              return;
          } else if (this.eval) {
	          // A string callback is passed to instrcb alone, with no source or event arguments.
	          args1[0] = this.function;
			     Matlab.mtFevalConsoleOutput("instrcb",args1,0);          	  
	        } else {
	          args[0] = this.function;
	          // The MATLAB-side object of the source is passed, not the Java object.
	          args[1] = ((DeviceClient) this.src).getMATLABObject();
	          args[2] = this.eventStruct;
                Matlab.mtFevalConsoleOutput("instrcb", args, 0);    
            }

       } catch (Exception exception) {
           // Callback indices 0 and 1 are turned off after a failure and stay off until
           // re-enabled. Other callbacks only warn and remain enabled.
           if (this.callbackName < 2) {
               object.enabledCallbacks[this.callbackName] = false;
               // The callback index must also be valid in Device.CALLBACK_NAMES.
               String callback = Device.CALLBACK_NAMES[this.callbackName];
               String exceptionMessage = "The "+ callback + " is being disabled. " +
               "To enable the callback property" + TMStringUtil.LINESEP +
               "either connect to the hardware with CONNECT or " +
               "set the " + callback + " property." + TMStringUtil.LINESEP;
               // A failure to print the warning is swallowed, so run() never throws.
               try {
                   Matlab.mtFevalConsoleOutput("warning", new Object[]{exceptionMessage}, 0);
               } catch (Exception e) { }  // unable to send exception message
           } else {
               // If the exception has no message, the text ends with "null".
               String exceptionMessage = "An error occurred while evaluating the callback." +
               TMStringUtil.LINESEP + exception.getMessage();
               try {
                   Matlab.mtFevalConsoleOutput("warning", new Object[]{exceptionMessage}, 0);
               } catch (Exception e) { }
           }
        }
    }
}
