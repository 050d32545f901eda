package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.MatlabStructure;

/**
 * The Data of a pin status event: its time, the pin that changed (e.g. "Clear To Send") and the
 * pin's new value, "on" or "off".
 */
public class ICPinEvent implements MatlabStructure
{
    public double[][] AbsTime;
    public String Pin;
    public String PinValue;

    public ICPinEvent(double[][] absTime, String pin, String pinValue)
    {
        AbsTime = absTime;
        Pin = pin;
        PinValue = pinValue;
    }
}
