/*
 * Gives a device child typed get and set calls for named properties. Setters box each primitive
 * and pass it to the inherited setProperty, and getters unbox what the inherited getProperty
 * returns. Booleans go out as Boolean objects but come back as strings, where only the text on
 * reads as true.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.util.TMException;

public class ICDeviceChildHelper extends ICDeviceChild
{
    /**
     * Both constructors only forward to ICDeviceChild: this one takes a group object, and the
     * other takes a group index and a child index.
     */
    public ICDeviceChildHelper(ICDevice interfaceObject,
                               InstrumentDriver d,
                               Object groupObject)
    {
        super(interfaceObject, d, groupObject);
    }

    public ICDeviceChildHelper(ICDevice interfaceObject,
			       int            aGroupIndex,
			       InstrumentDriver d,
			       int aChildIndex)
    {
	super(interfaceObject, aGroupIndex, d, aChildIndex);
    }

    public void set_Property(String aPropertyName, boolean aBooleanValue) throws TMException
    {
        setProperty(aPropertyName, new Boolean(aBooleanValue));
    }

    /**
     * The value must be a String. Only the exact lowercase text on yields true, so off, ON or any
     * other text yields false.
     */
    public boolean get_Boolean(String aPropertyName) throws TMException 
    {
        String stringValue = (String) getProperty(aPropertyName);
        return stringValue.equals("on");
    }

    public void set_Property(String aPropertyName, double aDoubleValue) throws TMException 
    {
        setProperty(aPropertyName, new Double(aDoubleValue));
    }

    public double get_Double(String aPropertyName) throws TMException 
    {
    	// Any failure, including a TMException from getProperty, a null value or a non-Double,
    	// is rethrown as a TMException, as in ICDeviceHelper.
    	try {
    		return ((Double) getProperty(aPropertyName)).doubleValue();
    	}
    	catch(Exception e) {
    		throw new TMException(e.getMessage() == null ?
    			"The " + aPropertyName + " property could not be queried." : e.getMessage());
    	}
    }

    public void set_Property(String aPropertyName, int aIntValue) throws TMException 
    {
        setProperty(aPropertyName, new Integer(aIntValue));
    }

    /**
     * Unlike get_Double, a failed cast here is not wrapped in a TMException.
     */
    public int get_Integer(String aPropertyName) throws TMException 
    {
        return ((Integer) getProperty(aPropertyName)).intValue();
    }

    /**
     * Passes the value through unboxed, so the type it must have is left to setProperty.
     */
    public void set_Property(String aPropertyName, Object aPropertyValue) throws TMException 
    {
        setProperty(aPropertyName, aPropertyValue);
    }

    public Object get_Object(String aPropertyName) throws TMException
    {
        return getProperty(aPropertyName);
    }
}
