package com.mathworks.page.utils;

/**
 * <p>
 * This class defines the MLEvalListener class with null implementations
 * in order to make implentation simple.
 */
public class MLEvalListenerAdapter implements MLEvalListener
{
    /**
     * This null implementation satisfies the MLEvalListener class for users of this
     * class.
     */
    public void evalInitialize( int cmdId )
    {
    }
    
    /**
     * This null implementation satisfies the MLEvalListener class for users of this
     * class.
     */
    public void evalSuccess( int cmdId, Object result )
    {
    }
    
    /**
     * This null implementation satisfies the MLEvalListener class for users of this
     * class.
     */
    public void evalSuccess( int cmdId, Object result, Object[] extras )
    {
    }
    
    /**
     * This null implementation satisfies the MLEvalListener class for users of this
     * class.
     */    
    public void evalFailure( int cmdId, String message )
    {
    }
    
    /**
     * This null implementation satisfies the MLEvalListener class for users of this
     * class.
     */    
    public void evalFailure( int cmdId, String message, Object[] extras )
    {
    }
}
