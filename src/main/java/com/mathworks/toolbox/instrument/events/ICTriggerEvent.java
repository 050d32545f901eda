package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.MatlabStructure;

/**
 * The Data of a trigger event: its time and the trigger line that fired.
 */
public class ICTriggerEvent implements MatlabStructure
{
    public double[][] AbsTime;
    public int TriggerLine;

    public ICTriggerEvent(double[][] absTime, int triggerLine)
    {
        AbsTime = absTime;
        TriggerLine = triggerLine;
    }
}
