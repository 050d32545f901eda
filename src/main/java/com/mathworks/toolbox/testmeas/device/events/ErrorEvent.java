/*
 * Event data holding an error message and the absolute time matrix, both stored as given.
 */
package com.mathworks.toolbox.testmeas.device.events;

public class ErrorEvent extends EventDataField 
implements com.mathworks.jmi.AutoConvertStringToMatlabChar			
{
    public double [] [] AbsTime;
    public String Message;
    
    public ErrorEvent(double [] [] absTime, String message){
        super();
        AbsTime = absTime;
        Message = message;
    }
}
