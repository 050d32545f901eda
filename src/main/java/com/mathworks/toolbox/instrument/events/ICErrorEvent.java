package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.MatlabStructure;

/**
 * The Data of an error event: its time and the error message.
 */
public class ICErrorEvent implements MatlabStructure
{
    public double[][] AbsTime;
    public String Message;

    public ICErrorEvent(double[][] absTime, String message)
    {
        AbsTime = absTime;
        Message = message;
    }
}
