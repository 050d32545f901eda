package com.mathworks.page.utils;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

/**
 * Provides a CompletionObserver.completed implementation for the MLEval class.
 * Reports the results of Matlab commands to an MLEvalListener.
 */
class MLEvalObserver implements CompletionObserver
{

    private MLEvalListener fListener;
    private int fCommandId;
    private String fCommand;
    private Object[] fExtras;
    /**
     * This is set only on observers made by makeLasterrObserver, or on a failed call whose result
     * is a String. It makes completed report the result as the failure message.
     */
    private boolean fWasError = false;
    
    /**
     * Construct an MLEvalObserver to handle Matlab() command results with the
     * specified information.
     */
    public MLEvalObserver( int cmdId, MLEvalListener ml, Object[] extras )
    {
        super();
        fListener = ml;
        fCommandId = cmdId;
        fExtras = extras;
        initializeObserver();
    }
    
    /**
     * Construct an MLEvalObserver to handle Matlab() command results with the
     * specified information.
     */
    public MLEvalObserver( String command )
    {
        super();
        fCommand = command;
        initializeObserver();
    }
    
    /**
     * Construct an MLEvalObserver to handle Matlab() command results with the
     * specified information.
     */
    public MLEvalObserver( String command, int cmdId, MLEvalListener ml )
    {
        super();
        fCommand = command;
        fCommandId = cmdId;
        fListener = ml;
        initializeObserver();
    }
    
    /**
     * Construct an MLEvalObserver to handle Matlab() command results with the
     * specified information.
     */
    public MLEvalObserver( String command, int cmdId, MLEvalListener ml, Object[] extras )
    {
        super();
        fCommand = command;
        fCommandId = cmdId;
        fListener = ml;
        fExtras = extras;
        initializeObserver();
    }
    
    private void initializeObserver()
    {
    }
    
    /**
     * This routine makes an MLEvalObserver object whose sole purpose is to return a text
     * error message to its observer.
     */
    private MLEvalObserver makeLasterrObserver( int id, MLEvalListener l, Object[] extras )
    {
        MLEvalObserver mlObserver = new MLEvalObserver( "lasterr", id, l, extras );
        // This marks the lasterr result as an error message, so its successful completion is
        // reported as evalFailure carrying the lasterr text.
        mlObserver.fWasError = true;
        return mlObserver;
    }
    
    /**
     * This method provides pageutils.MLEval-specific handling to the results of Matlab
     * commands.  A failed evaluation whose result is not an error string is followed by
     * a lasterr call whose result is reported to the listener as the failure message.
     */
    public void completed( int id, Object result )
    {
        // The id parameter is the completion ID used to query execution status; the listener
        // receives fCommandId instead. A nonzero status means the call failed.
        if ( Matlab.getExecutionStatus( id ) != 0 )
        {
            if ( ! (result instanceof String) )
            {
                MLEval mlErrorStr = new MLEval();
                MLEvalObserver response = makeLasterrObserver( fCommandId, fListener, fExtras );
                // This observer notifies no one itself. The listener receives exactly one call,
                // from the lasterr observer, which carries the same command ID, listener and
                // extras.
                mlErrorStr.getMatlab().feval( "lasterr", new Object[]{}, 1, response );
                
                // The listener is notified with the response to the lasterr feval.
                
                return;
            }
            else
            {
                fWasError = true;
            }
        }
        
        if ( fWasError )
        {
            if ( fListener != null )
            {
                if ( fExtras == null )
                {
                    fListener.evalFailure( fCommandId, (String) result );
                }
                else
                {
                    fListener.evalFailure( fCommandId, (String) result, fExtras );
                }
            }
            // The flag is cleared after reporting, so a reused observer reports later completions
            // by their own status.
            fWasError = false;
        }
        else
        {
            if ( fListener != null )
            {
                if ( fExtras == null )
                {
                    fListener.evalSuccess( fCommandId, result );
                }
                else
                {
                    fListener.evalSuccess( fCommandId, result, fExtras );
                }
            }
        }
    }
    
    private void writeDebugLog( String message, Object data )
    {
        String dataStr = MLEvalDebug.getDebugString( data );
        String cmdStr = "(" + fCommand + ") ";
        String logStr = cmdStr + message + ": " + dataStr +
            System.getProperty( "line.separator" );

        MLEvalDebug.writeDebugLog( logStr );
    }
}
