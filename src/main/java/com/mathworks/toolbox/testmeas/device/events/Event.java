/*
 * Event with a type string whose Data payload kind is picked by constructor arity: two arguments
 * give StandardEvent, three ErrorEvent, four PropertyChangedEvent, five ConfirmationEvent. The
 * type string is never checked against the chosen payload.
 */
package com.mathworks.toolbox.testmeas.device.events;

public class Event 
implements com.mathworks.jmi.AutoConvertStringToMatlabChar				
{
    public String Type;
    /**
     * Declared as the base class, so readers must check the runtime subclass to reach its fields.
     */
    public EventDataField Data;
    
    // Define Standard Constructor
    public Event(String type, double [] [] absTime){
        this.Type = type;
        this.Data = new StandardEvent(absTime);
    }
    
    // Define Error Constructor
    public Event(String type, double [] [] absTime, String message){
        this.Type = type;
        this.Data = new ErrorEvent(absTime,message);
    }
    
    // Define PropertyChanged Event
    public Event(String type,double [] [] absTime,String PropertyName,Object NewValue){
        this.Type = type;
        Data = new PropertyChangedEvent(absTime,PropertyName,NewValue);
    }
    
    // Define Confirmation Event
    public Event(String type, double [] [] absTime, String propertyName, Object configuredValue, Object actualValue) {
        this.Type = type;
        Data = new ConfirmationEvent(absTime,propertyName,configuredValue,actualValue);
    }
}
