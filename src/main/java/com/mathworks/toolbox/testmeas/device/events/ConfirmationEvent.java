/*
 * Event data for one property that carries both its configured and actual values plus the absolute
 * time matrix, each stored by reference exactly as passed.
 */
package com.mathworks.toolbox.testmeas.device.events;

public class ConfirmationEvent extends EventDataField 
implements com.mathworks.jmi.AutoConvertStringToMatlabChar			
{
    public double [] [] AbsTime;
    public String PropertyName;
    public Object ConfiguredValue;
    public Object ActualValue;
    
    public ConfirmationEvent(double [] [] absTime, String property, Object configuredValue, Object actualValue)
    {
        super();
        AbsTime = absTime;
        PropertyName = property;
        ConfiguredValue = configuredValue;
        ActualValue = actualValue;
    }
}
