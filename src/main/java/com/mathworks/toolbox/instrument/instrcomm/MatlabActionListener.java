package com.mathworks.toolbox.instrument.instrcomm;

/**
 * Told when an action that MatlabCaller sent to the engine has completed, with its result and the
 * arguments it was sent with, or has failed.
 */
public interface MatlabActionListener
{
    public void matlabActionComplete(int action, Object result, Object[] args);

    public void matlabActionErrored(int action);
}
