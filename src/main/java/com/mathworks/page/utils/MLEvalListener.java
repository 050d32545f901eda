package com.mathworks.page.utils;

/**
 * <code>MLEvalListener</code> interface.
 * The routines in this interface are called when
 * a Matlab Call is made into the Evaluator.
 *
 */
public interface MLEvalListener
{
    /**
     * <code>evalInitialize</code> called before the command is evaluated.
     */    
    public void evalInitialize( int cmdId );
    
    /**
     * <code>evalSuccess</code> called when evaluation of the command succeeds.
     */    
    public void evalSuccess( int cmdId, Object result );
    
    /**
     * <code>evalSuccess</code> called when evaluation of the command succeeds.
     */    
    public void evalSuccess( int cmdId, Object result, Object[] extras );
    
    /**
     * <code>evalFailure</code> called when evaluation fails.
     */    
    public void evalFailure( int cmdId, String message );
    
    /**
     * <code>evalFailure</code> called when evaluation fails.
     */    
    public void evalFailure( int cmdId, String message, Object[] extras );
}
