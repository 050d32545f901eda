package com.mathworks.page.utils;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.Matlab;

/**
 * <p>
 * This class encloses Matlab command or function data neccessary to evaluate it and its
 * response.
 */
public class MLEval 
{
    /**
     * Identifies that there is no Command data assigned to this object.
     */
    public static final int ID_NULL = 0;
    
    /**
     * Identifies that the command is a "Get" command.
     */
    public static final int ID_GET = -1;
    
    /**
     * Identifies that the command is a "Set" command.
     */
    public static final int ID_SET = -2;
    
    /**
     * One Matlab instance, created when the class loads, serves every MLEval object and every
     * static call. getMatlab returns this same object.
     */
    private static Matlab sMatlab = new Matlab();

  	private String fCmd = new String();
  	/**
  	 * A null value makes eval() treat fCmd as a command string. A non-null array, even an empty
  	 * one, makes it call fCmd as a function through feval.
  	 */
  	private Object[] fInputArgs = null;
  	private int fNumOutputs = 0;
  	/**
  	 * The ID is never sent to Matlab. It is only passed back to the listener, through
  	 * evalInitialize and the completion callbacks.
  	 */
  	private int fID = ID_NULL;
  	/**
  	 * This defaults to a do-nothing listener so that the static eval and feval paths can run
  	 * without one being set. Those paths call evalInitialize unconditionally, so setting null here
  	 * makes them throw NullPointerException.
  	 */
  	private MLEvalListener fListener = new MLEvalListenerAdapter();
    /**
     * The listener gets this array back as it was given. A null value selects the listener
     * overloads that take no extras.
     */
    private Object[] fExtras = null;
    
    /**
     * Construct an MLEval object.
     */
    public MLEval()
    {
        super();
    }
    
    /**
     * Construct an MLEval for the given Matlab command.  Note that this constructor
     * <b>does not</b> assume that the command is a function within the Matlab path.  Use
     * the constructor with the inputArguments parameter to do so.
     * @param cmd A string representing a line of Matlab code to execute.
     */
    public MLEval( String cmd )
    {
        super();
        fCmd = cmd;
    }
    
    /**
     * Construct an MLEval for the given Matlab command.  
     * @param cmd A string representing a Matlab function name (and possibly path) that
     *            is visible on the Matlab path.
     * @param inputArguments An array of Object reprsenting the arguments to the Matlab
     *                       fuction.
     * @param numLeftHandArgs The number of left-hand (return) arguments expected from the
     *                        Matlab function. 
     */
    public MLEval( String cmd, Object[] inputArguments, int numLeftHandArgs )
    {
        super();
        fCmd = cmd;
        fInputArgs = inputArguments;
        fNumOutputs = numLeftHandArgs;
    }
    
    /**
     * Construct an MLEval for the given Matlab command and handle any response.
     * @param cmd A string representing a line of Matlab code to execute.
     * @param cmdId An integer that identifies this MLEval instance.  The identifier is
     *              used to separate the current MLEval instance from other concurrent
     *              MLEval requests.  Use the constants defined in MLEval that
     *              correspond to the Matlab "Set" and "Get" commands.  Otherwise, use
     *              other values.
     * @param listener The MLEvalListener implementation responsible for handling the
     *                 success and failure notifications for an MLEval request.
     */
    public MLEval( String cmd, int cmdId, MLEvalListener listener )
    {
        super();
        fCmd = cmd;
        fID = cmdId;
        fListener = listener;
    }
    
    /**
     * Construct an MLEval for the given Matlab command and handle any response.
     * @param cmd A string representing a line of Matlab code to execute.
     * @param cmdId An integer that identifies this MLEval instance.  The identifier is
     *              used to separate the current MLEval instance from other concurrent
     *              MLEval requests.  Use the constants defined in MLEval that
     *              correspond to the Matlab "Set" and "Get" commands.  Otherwise, use
     *              other values.
     * @param listener The MLEvalListener implementation responsible for handling the
     *                 success and failure notifications for an MLEval request.
     * @param extras A user-defined array that is passed on to the user-supplied
     *               MLEvalListener upon completion of the Matlab command execution.
     */
    public MLEval( String cmd, int cmdId, MLEvalListener listener, Object[] extras )
    {
        super();
        fCmd = cmd;
        fID = cmdId;
        fListener = listener;
        fExtras = extras;
    }
    
    /**
     * Construct an MLEval for the given Matlab command and handle any response.
     * @param cmd A string representing a Matlab function name (and possibly path) that
     *            is visible on the Matlab path.
     * @param inputArguments An array of Object reprsenting the arguments to the Matlab
     *                       fuction.
     * @param numLeftHandArgs The number of left-hand (return) arguments expected from the
     *                        Matlab function. 
     * @param cmdId An integer that identifies this MLEval instance.  The identifier is
     *              used to separate the current MLEval instance from other concurrent
     *              MLEval requests.  Use the constants defined in MLEval that
     *              correspond to the Matlab "Set" and "Get" commands.  Otherwise, use
     *              other values.
     * @param listener The MLEvalListener implementation responsible for handling the
     *                 success and failure notifications for an MLEval request.
     */
    public MLEval( String cmd, Object[] inputArguments, int numLeftHandArgs,
                   int cmdId, MLEvalListener listener )
    {
        super();
        fCmd = cmd;
        fNumOutputs = numLeftHandArgs;
        fInputArgs = inputArguments;
        fID = cmdId;
        fListener = listener;
    }
    
    /**
     * Construct an MLEval for the given Matlab command and handle any response.
     * @param cmd A string representing a Matlab function name (and possibly path) that
     *            is visible on the Matlab path.
     * @param inputArguments An array of Object reprsenting the arguments to the Matlab
     *                       fuction.
     * @param numLeftHandArgs The number of left-hand (return) arguments expected from the
     *                        Matlab function. 
     * @param cmdId An integer that identifies this MLEval instance.  The identifier is
     *              used to separate the current MLEval instance from other concurrent
     *              MLEval requests.  Use the constants defined in MLEval that
     *              correspond to the Matlab "Set" and "Get" commands.  Otherwise, use
     *              other values.
     * @param listener The MLEvalListener implementation responsible for handling the
     *                 success and failure notifications for an MLEval request.
     * @param extras A user-defined array that is passed on to the user-supplied
     *               MLEvalListener upon completion of the Matlab command execution.
     */
    public MLEval( String cmd, Object[] inputArguments, int numLeftHandArgs,
                   int cmdId, MLEvalListener listener, Object[] extras )
    {
        super();
        fCmd = cmd;
        fNumOutputs = numLeftHandArgs;
        fInputArgs = inputArguments;
        fID = cmdId;
        fListener = listener;
        fExtras = extras;
    }
    
    /**
     * This command sets the Matlab command that this MLEval instance executes.  Note
     * that this does not assume that the command is a function in the Matlab path, even
     * if there are arguments set--there can be no arguments for a command.  Use the
     * setInputArguments method to such a function.
     */
    public void setCommand( String cmd )
    {
        fCmd = cmd;
    }
    
    /**
     * This method gets the command set for this MLEval instance.
     * @return A string that represents the Matlab command to execute.
     */
    public String getCommand()
    {
        return fCmd;
    }
    
    /**
     * This method sets the function arguments for this MLEval instance.
     */
    public void setInputArguments( Object[] inputArguments )
    {
        fInputArgs = inputArguments;
    }
    
    /**
     * This method gets the function arguments for this MLEval instance.
     */
    public Object[] getInputArguments()
    {
        return fInputArgs;
    }
    
    /**
     * This method set the number of left-hand (i.e. return) arguments expected by the
     * Matlab function called by this MLEval command.
     */
    public void setNumLeftHandArguments( int numArgsOut )
    {
        fNumOutputs = numArgsOut;
    }
    
    /**
     * This method gets the number of left-hand (i.e. return) arguments expected by the
     * Matlab function called by this MLEval command.
     */
    public int getNumLeftHandArguments()
    {
        return fNumOutputs;
    }
    
    /**
     * Sets the Id for this MLEval instance.  if this MLEval instance does not represent
     * a Matlab "Set" or "Get" call, use other values.
     */
    public void setCommandId( int cmdId )
    {
        fID = cmdId;
    }
    
    /**
     * Gets the Id set for this MLEval instance.
     */
    public int getCommandId()
    {
        return fID;
    }
    
    /**
     * This method sets the listener implementation that is notified when execution to
     * this MLEval instance succeeds or fails.
     */
    public void setEvalListener( MLEvalListener listener )
    {
        fListener = listener;
    }
    
    /**
     * This method gets the listener implementation that is notified when execution to
     * this MLEval instance succeeds or fails.
     */
    public MLEvalListener getEvalListener()
    {
        return fListener;
    }
    
    /**
     * This method sets a client-defined array that is made available to the MLEvalListener
     * instance specified by the <code>setEvalListener</code> method.
     */
    public void setExtras( Object[] extras )
    {
        fExtras = extras;
    }

    /**
     * This method gets a client-defined array that is made available to the MLEvalListener
     * instance specified by the <code>setEvalListener</code> method.
     */
    public Object[] getExtras()
    {
        return fExtras;
    }
    
    /**
     * Execute this MLEval instance.  If input arguments are set, the command is called
     * as a function with them.
     */
    public void eval()
    {
        // The presence of arguments picks the path. With arguments the function path runs. Without
        // arguments, zero outputs and no listener of the caller's own, the command runs through
        // evalNoOutput.
        if ( fInputArgs == null )
        {
            if ( fNumOutputs == 0 && ( fListener == null
                    || fListener.getClass() == MLEvalListenerAdapter.class ) )
            {
                MLEval.evalNoOutput( fCmd );
            }
            else if ( fExtras == null )
            {
                // The output count itself is not sent on this listener path.
                MLEval.eval( fCmd, fID, fListener );
            }
            else
            {
                fListener.evalInitialize( fID );
                sMatlab.eval( fCmd, new MLEvalObserver( fID, fListener, fExtras ) );
            }
        } 
        else
        {
            // fNumOutputs is passed through as nargout, even when it is zero.
            MLEval.feval( fCmd, fInputArgs, fNumOutputs, fID, fListener, fExtras );
        }
    }
    
    /**
     * <code>getMatlab</code> gets a Matlab instance for direct manipulation
     * of the Matlab process.  
     * The returned instance is the same instance as the one used to back this MLEval
     * class; hence, even though the return type is <code>Matlab</code>,
     * the intended usage is to avoid using this instance for direct invocation,
     * but instead to pass it to code that requires an instance of type
     * <code>Matlab</code>.
     *
     * @return The Matlab instance controlling the Matlab process.
     */
     public static Matlab getMatlab()
     {
        return sMatlab;
     }
  	 
     
    /**
     * Escape all single quotes in the string to two single quotes, for treatment by
     * Matlab
     *
     * @param s String to escape
     * @return escaped string
     */
     public static String escapeQuotes( String s )
     {
        char ch;
        String temp="";
        // Each single quote becomes two, so the result can sit inside a Matlab single-quoted
        // literal. For example, it's becomes it''s. Other characters, including double quotes,
        // pass through unchanged. A null s throws NullPointerException.
        for (int i=0; i < s.length(); i++){
           ch = s.charAt(i);
           if (ch == '\'')
              temp = temp + "''";
           else
              temp = temp + ch;
        }
        
        return temp;
     }
     
     /**
      * Returns true if the MLEval class can be expected to execute successfully--i.e. 
      * the Matlab process is up and responsive and the MLEval class is initialized.
      */
     public static boolean canEval()
     {
        // Only Matlab availability is checked here, the same check as isMatlabAvailable.
        return Matlab.isMatlabAvailable();
     }
    
    /**
     * One-argument form of eval.
     * Evaluates the string with its output sent to the console.
     *
     * @param cmd - Evaluate this string as a Command string
     */
    public static void eval( String cmd )
    {
        // Output goes to the Matlab console. No listener is involved and nothing is returned.
        sMatlab.evalConsoleOutput( cmd );
    }

    
    /**
     * Evaluates the string without any output.
     *
     * @param cmd - Evaluate this string as a Command string
     */
    public static void evalNoOutput( String cmd )
    {
        sMatlab.evalNoOutput( cmd );
    }

    /**
     * Two-argument form of eval.
     * Evaluates the string and notifies the provided listener.
     *
     * @param cmd - Evaluate this string as a command string
     * @param ml - Notify after evaluation with this listener
     */
    public static void eval( String cmd, MLEvalListener ml )
    {
         // The listener receives ID_NULL as the command ID.
         eval( cmd, ID_NULL, ml );
    }
    
    /**
     * Three-argument form of eval.
     * Evaluates the string and notifies the provided listener with the given id.
     *
     * @param cmd - Evaluate this string as a Command string
     * @param id - Command Id to use in MLEval
     * @param ml - Notify after evaluation with this listener
     */
    public static void eval( String cmd, int id, MLEvalListener ml )
    {
        // Set up the listener for the response
        ml.evalInitialize( id );
        
        // Evaluate the command asyncronously.  When we get an answer back from Matlab
        // we'll notify the listener.
        MLEvalObserver observer = new MLEvalObserver( cmd, id, ml );
        // evalInitialize has already run before the command is handed over, so it always comes
        // before any completion callback. A null ml throws before anything is sent. The observer
        // holds no extras, so only the two-argument listener forms are called.
        sMatlab.eval( cmd, observer );
    }

    /**
     * Four-argument form of functional eval with listener.
     * Calls the function and notifies the provided listener.
     *
     * @param cmd - Evaluate this string as a function name
     * @param args - Arguments for the function
     * @param nargout - Number of return values to request from Matlab
     * @param l - Notify this listener on completion
     */    
    public static void feval( String cmd, Object[] args, int nargout, MLEvalListener l )
    {
        // Null extras make the listener receive the two-argument evalSuccess and evalFailure
        // forms.
        feval( cmd, args, nargout, ID_NULL, l, null );
    }
    
    /**
     * Five-argument form of functional eval with listener.
     * Calls the function and notifies the provided listener.
     *
     * @param cmd - Evaluate this string as a function name
     * @param args - Arguments for the function
     * @param nargout - Number of return values to request from Matlab
     * @param id - CommandId to assign
     * @param l - Notify this listener on completion
     */
    public static void feval( String cmd, Object[] args, int nargout, int id, MLEvalListener l )
    {
        feval( cmd, args, nargout, id, l, null );
    }
    
    /**
     * Six-argument form of functional eval with extra arguments.
     * Calls the function and notifies the provided listener.
     *
     * @param cmd - Evaluate this string as a function
     * @param args - The input arguments for the function
     * @param nargout - The number of left-hand arguments
     * @param id - Command Id to use in MLEval
     * @param l - Notify after evaluation with this listener
     * @param extras - Extra argument information
     */
    public static void feval( String cmd, Object[] args, int nargout, int id, MLEvalListener l, Object[] extras )
    {
        // Set up the listener for the response
        l.evalInitialize( id );
        
        // The observer built here keeps no command string; only the ID, the listener and the
        // extras are used to report the outcome. evalInitialize above runs first, and a null l
        // throws before the call is issued.
        MLEvalObserver observer = new MLEvalObserver( id, l, extras );
        // The outcome reaches the listener through observer.completed, not through a return value.
        sMatlab.feval( cmd, args, nargout, observer );
    }

    /**
     * Two-argument form of functional eval.
     * Calls the function and returns no result to the listener.
     *
     * @param cmd - Evaluate this string as a function
     * @param args - The input arguments for the function
     */
    public static void feval( String cmd, Object[] args )
    {
        // Zero outputs are requested and a fresh do-nothing listener is used, so the caller
        // receives neither a result nor a failure notice.
        feval( cmd, args, 0, ID_NULL, new MLEvalListenerAdapter(), null );
    }
  	  
    /** 
     * Returns true if the Matlab process is up and responsive.
     */
    public static boolean isMatlabAvailable()
    {
        return Matlab.isMatlabAvailable();
    }
    
    /**
     * The Runnable goes straight to the shared Matlab instance, which decides when it runs.
     */
    public static void whenMatlabReady( Runnable runnable )
    {
        sMatlab.whenMatlabReady( runnable );
    }
    
    /**
     * Calls the Matlab function synchronously and returns its result.
     */
    public static Object mtFeval( String cmd,
                                  Object[] args,
                                  int nargout ) 
        throws Exception
    {
        // This blocks until Matlab returns. Any exception from the call propagates unchanged.
        return sMatlab.mtFeval( cmd, args, nargout );
    }
    
    /**
     * Executes this MLEval instance synchronously.  Note that this has its place
     * in special cases; it is not commmonly used for the MLEval processing cycle.
     */
    public Object mtFeval() throws Exception
    {
        // The ID, listener and extras are read once, before the call. Changing this object during
        // the call does not change who is notified or how.
        int id = getCommandId();
        MLEvalListener listener = getEvalListener();
        Object[] extras = getExtras();
        
        try
        {
            // Unlike eval(), this always calls the command as a function, even when no input
            // arguments are set and getInputArguments returns null.
            Object result = mtFeval( getCommand(), getInputArguments(),
                getNumLeftHandArguments() );
            // A null listener only skips notification; the result is still returned.
            if ( listener != null )
            {
                // The extras select the overload: null means the two-argument form.
                if ( extras == null )
                {
                    listener.evalSuccess( id, result );
                }
                else
                {
                    listener.evalSuccess( id, result, extras );
                }
            }
            return result;
        }
        catch( Exception e )
        {
            if ( listener != null )
            {
                if ( extras == null )
                {
                    // getMessage may return null, and that null is passed on as the message.
                    listener.evalFailure( id, e.getMessage() );
                }
                else
                {
                    listener.evalFailure( id, e.getMessage(), extras );
                }
            }
                
            // The listener is notified before the exception is rethrown, so the caller sees both.
            throw e;
        }
    }
    
    /**
     * Low-level <code>get</code> method class.  This method is not meant
     * to be used by outside classes.
     */
    private static void get( Object[] args, int id, MLEvalListener ml ) 
    {
      	// Exactly one property value is read, so exactly one output is requested.
      	MLEval.feval( "get", args, 1, id, ml );
    }
  	  
    /**
     * <code>get</code> Get Property value from a Handle. 
     *
     * @param objHndl the handle whose property is retrieved
     * @param propName the property to retrieve
     * @param ml The response listener
     */
  	public static void get( HGHandle objHndl, String propName, MLEvalListener ml ) 
    {
    	get( new Object[]{handle2double( objHndl ), propName}, ID_GET, ml ) ;
  	}
  	  
    /**
     * <code>get</code> Get Property value from an array of Handles. 
     *
     * @param objHndl the array of handles whose property is retrieved
     * @param propName the property to retrieve
     * @param l The response listener
     */
    public static void get( HGHandle[] objHndl, String propName, MLEvalListener l ) 
    {
    	get( new Object[]{ handle2double( objHndl ), propName }, ID_GET, l );
    }
    
    /**
     * <code>get</code> Get Property value from a Handle using a specified command ID. 
     *
     * @param objHndl the handle whose property is retrieved
     * @param propName the property to retrieve
     * @param id The command ID to assign
     * @param l The response listener
     */
    public static void get( HGHandle objHndl, String propName, int id, MLEvalListener l ) 
    {
    	get( new Object[]{handle2double( objHndl ), propName}, id, l );
    }
    
    /**
     * <code>get</code> Get Property value from an array of Handles using a specified command ID. 
     *
     * @param objHndl the array of handles whose property is retrieved
     * @param propName the property to retrieve
     * @param id The command ID to assign
     * @param l The response listener
     */
    public static void get( HGHandle[] objHndl, String propName, int id, MLEvalListener l ) 
    {
    	get( new Object[]{handle2double( objHndl ), propName }, id, l );
    }
    
    /**
     * Low-level <code>set</code> method class.  This method is not meant
     * to be used by outside classes.
     */
    private static void set( Object[] args )
    {
        MLEval.feval( "set", args, 0, ID_SET, new MLEvalListenerAdapter() );
    }
    
    /**
     * Low-level <code>set</code> method class.  This method is not meant
     * to be used by outside classes.
     */
    private static void set( Object[] args, int id, MLEvalListener ml )
    {
      	MLEval.feval( "set", args, 0, id, ml );
    }
    
    /**
     * <code>set</code> sets the property of a handle to the specified value. 
     *
     * @param objHndl the handle for which the properties are set
     * @param propName the property to set
     * @param propValue the value for the specified property
     */
    public static void set( HGHandle objHndl, String propName, Object propValue ) 
    {
      	set( new Object[]{handle2double( objHndl ), propName, propValue} );
    }
    
    /**
     * <code>set</code> sets the properties of arrays of handle objects to the specified
     * values. 
     *
     * @param objHndl the array of handles for which the properties are set
     * @param propName the property to set
     * @param propValue the value for the specified property
     */
    public static void set( HGHandle[] objHndl, String propName, Object propValue ) 
    {
      	set( new Object[]{handle2double( objHndl ), propName, propValue} );
    }
    
    /**
     * <code>set</code> sets the property of a handle to the specified value. 
     *
     * @param objHndl the handle for which the property is set
     * @param propName the property to set
     * @param propValue the value for the specified property
     * @param l The response listener.
     */
    public static void set( HGHandle objHndl, String propName, Object propValue, 
                            MLEvalListener l )
    {
      	set( new Object[]{handle2double( objHndl ), propName, propValue}, ID_SET, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle array to the specified values.
     *
     * @param objHndl the handle array for which the properties are set
     * @param propName the property to set
     * @param propValue the value for the specified property
     * @param l The response listener
     */
    public static void set( HGHandle[] objHndl, String propName, Object propValue, 
                            MLEvalListener l )
    {
        set( new Object[]{handle2double( objHndl ), propName, propValue}, ID_SET, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle to the specified value
     * with the given command ID.
     *
     * @param objHndl the handle for which the property is set
     * @param propName the property to set
     * @param propValue the value for the specified property
     * @param id The command id to assign
     * @param l The response listener.
     */
    public static void set( HGHandle objHndl, String propName, Object propValue, 
                            int id, MLEvalListener l )
    {
        set( new Object[]{handle2double( objHndl ), propName, propValue}, id, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle array to the specified values.
     *
     * @param objHndl the handle array for which the properties are set
     * @param propName the property to set
     * @param propValue the value for the specified property
     * @param id The command ID to assign.
     * @param l The response listener
     */
    public static void set( HGHandle[] objHndl, String propName, Object propValue, 
                            int id, MLEvalListener l )
    {
        set( new Object[]{handle2double( objHndl ), propName, propValue}, id, l );
    }
    
    /**
     * <code>set</code> sets the property of an object.
     *
     * @param objHndl the handle for which the property is set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     */
    public static void set( HGHandle objHndl, String[] propName, Object[] propValue )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ) );
    }
    
    /**
     * <code>set</code> sets the property of a handle array.
     *
     * @param objHndl the handle array for which the properties are set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     */
    public static void set( HGHandle[] objHndl, String[] propName, Object[] propValue )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ) );
    }
    
    /**
     * <code>set</code> sets the property of an object.
     *
     * @param objHndl the handle for which the property is set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     * @param l The response listener
     */
    public static void set( HGHandle objHndl, String[] propName, Object[] propValue, 
                            MLEvalListener l )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ),
                                ID_SET, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle array.
     *
     * @param objHndl the handle array for which the properties are set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     * @param l The response listener.
     */
    public static void set( HGHandle[] objHndl, String[] propName, Object[] propValue, 
                            MLEvalListener l )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ),
                                ID_SET, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle to the specified value
     * with the given command ID.
     *
     * @param objHndl the handle for which the property is set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     * @param id The command ID to assign
     * @param l The response listener.
     */
    public static void set( HGHandle objHndl, String[] propName, Object[] propValue, 
                            int id, MLEvalListener l )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ),
                                id, l );
    }
    
    /**
     * <code>set</code> sets the property of a handle array to the specified values.
     *
     * @param objHndl the handle array for which the properties are set
     * @param propName string array of property names to set
     * @param propValue Object array of values for the properties
     * @param id The command id to assign.
     * @param l The response listener
     */
    public static void set( HGHandle[] objHndl, String[] propName, Object[] propValue, 
                            int id, MLEvalListener l )
    {
        set( getInputArguments( handle2double( objHndl ), propName, propValue ),
                                id, l );
    }
    
    /**
     * <code>handle2double</code> converts from Java representation of a
     * handle to Matlab representation of a handle.
     * @return Double value of the array of handle
     * @param objHndl the handle array
     */
    private static double[] handle2double( HGHandle[] objHndl )
    {
        // The result has one entry per handle, and an empty array gives an empty result. A null
        // array or a null element throws NullPointerException.
        double[] hndlValue = new double[objHndl.length];
        
        for ( int i = 0 ; i < objHndl.length ; i++ )
        {
            hndlValue[i] = objHndl[i].getHandle();
        }
        
        return hndlValue;
    }
    
    /** 
     * <code>handle2double</code> converts from Java representation of a
     * handle to Matlab representation of a handle.
     * @return Double value of the array of handle
     * @param objHndl the handle
     */
    private static double[] handle2double( HGHandle objHndl )
    {
        // A single handle is wrapped in a one-element array, so single and multiple handles reach
        // Matlab in the same form.
        return new double[]{objHndl.getHandle()};
    }
    
    /**
     * Builds the argument list handle, name1, value1, name2, value2, ... for
     * the Matlab "set" function.
     */
    private static Object[] getInputArguments( double[] objHndl, String[] propName, 
                                               Object[] propValue )
    {
        Object[] args = null;
        
        int numArgs = 0;
        // Only as many name/value pairs as the shorter array allows are built. Surplus names or
        // values are dropped without notice.
        if ( propName.length <= propValue.length )
        {
            numArgs = propName.length;
        }
        else
        {
            numArgs = propValue.length;
        }
        
        // The handle goes in slot 0, followed by the pairs. For example, 3 names and 2 values give
        // numArgs 2 and length 5: {h, name0, value0, name1, value1}. Empty arrays give {h}.
        args = new Object[2 * numArgs + 1];
        args[0] = objHndl;
        
        for ( int i = 0 ; i < numArgs ; i++ )
        {
            // Name i goes to slot 2i+1 and its value to slot 2i+2; for example, i = 1 fills slots
            // 3 and 4.
            args[2 * i + 1] = propName[i];
            args[2 * i + 2] = propValue[i];
        }
        
        return args;
    }
}
