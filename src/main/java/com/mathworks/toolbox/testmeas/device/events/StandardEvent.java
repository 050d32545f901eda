/*
 * Event data carrying only the absolute time matrix, stored as given.
 */
package com.mathworks.toolbox.testmeas.device.events;

public class StandardEvent extends EventDataField
{
    public double [] [] AbsTime;
    
    public StandardEvent(double [] [] absTime){
        super();
        AbsTime = absTime;
    }  
}
