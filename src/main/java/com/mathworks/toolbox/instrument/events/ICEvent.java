package com.mathworks.toolbox.instrument.events;

import com.mathworks.jmi.MatlabStructure;

/**
 * The event structure handed to an instrument object's callback (through instrcb): the event
 * Type, such as "Timer" or "Error", and its Data. Data always holds the time of the event, AbsTime,
 * as a 1-by-6 clock vector; error, pin status and trigger events carry an ICErrorEvent,
 * ICPinEvent or ICTriggerEvent with their extra fields, and a property change event carries the
 * property name and value.
 */
public class ICEvent implements MatlabStructure
{
    public String Type;
    public Object Data;

    /** An event that carries only its time. */
    public ICEvent(String type, double[][] absTime)
    {
        Type = type;
        Data = new TimeData(absTime);
    }

    /** An error event with its message. */
    public ICEvent(String type, double[][] absTime, String message)
    {
        Type = type;
        Data = new ICErrorEvent(absTime, message);
    }

    /** A pin status event: the pin that changed and its new value, "on" or "off". */
    public ICEvent(String type, double[][] absTime, String pin, String pinValue)
    {
        Type = type;
        Data = new ICPinEvent(absTime, pin, pinValue);
    }

    /** A property change event: the property set and its new value. */
    public ICEvent(String type, double[][] absTime, String propertyName, Object propertyValue)
    {
        Type = type;
        Data = new PropertyData(absTime, propertyName, propertyValue);
    }

    /** A trigger event on the given trigger line. */
    public ICEvent(String type, int triggerLine, double[][] absTime)
    {
        Type = type;
        Data = new ICTriggerEvent(absTime, triggerLine);
    }

    /** The Data of an event that carries only its time. */
    public static class TimeData implements MatlabStructure
    {
        public double[][] AbsTime;

        public TimeData(double[][] absTime)
        {
            AbsTime = absTime;
        }
    }

    /** The Data of a property change event. */
    public static class PropertyData implements MatlabStructure
    {
        public double[][] AbsTime;
        public String PropertyName;
        public Object PropertyValue;

        public PropertyData(double[][] absTime, String propertyName, Object propertyValue)
        {
            AbsTime = absTime;
            PropertyName = propertyName;
            PropertyValue = propertyValue;
        }
    }
}
