/*
 * Event data naming a changed property and its new value, plus the absolute time matrix; all three
 * are kept as passed, not copied.
 */
package com.mathworks.toolbox.testmeas.device.events;

public class PropertyChangedEvent extends EventDataField 
implements com.mathworks.jmi.AutoConvertStringToMatlabChar	
{
    public double [] [] AbsTime;
    public String PropertyName;
    public Object NewValue;
    
    public PropertyChangedEvent(double [][] absTime,String propertyName, Object newValue){
        super();
        this.AbsTime = absTime;
        this.PropertyName = propertyName;
        this.NewValue = newValue;
    }	    
}
