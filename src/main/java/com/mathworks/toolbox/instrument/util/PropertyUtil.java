/*
 * Builds Java arrays and display strings about an instrument's properties, all taken from the
 * ICProp array that Instrument.getProps() returns. A property is treated as visible when its
 * hidden field is 0. The counting helper subtracts properties whose hidden is 1 or 2, and the name
 * and interface-specific arrays are sized by that count, then filled with visible entries in
 * property order. The two set helpers resolve a property name against the lowercased names, report
 * properties that are read-only "always", and then return allowed values or a display string.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.instrument.ICProp;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * PropertyUtil: This is an internal helper class used to create
 * instrument object property Java arrays.
 */

public class PropertyUtil implements AutoConvertStringToMatlabChar
{
    private PropertyUtil()
    {
        super();
    }

    /**
     * Starts from the array length and subtracts one for each property whose hidden is 1 or 2; any
     * other hidden value stays counted. Example: hidden values {0, 1, 2, 0} give 4 - 1 - 1 = 2.
     */
    public static final int getNumberOfValidProps(ICProp[] pr)
    {
        int length = pr.length;
        int numberOfProps = length;
        for (int i = 0; i < length; i++)
        {
            if ((pr[i].hidden == 1) || 
                (pr[i].hidden == 2))
            {
                numberOfProps -= 1;
            }
        }
        return numberOfProps;
    }

    public static final String[] getNonSettable(Instrument inst)
    {
        ICProp[] pr = inst.getProps();
        int length = pr.length;
        int count = 0;
        // Scratch array sized for the worst case; only the first count slots get filled, and those
        // are then copied into an exactly sized result. Example: 5 properties with 2 visible
        // always-read-only ones give a length-2 array.
        String[] nonSettable = new String[length];
        for (int i = 0; i < length; i++)
        {
            if ((pr[i].hidden == 0) && 
                (pr[i].readOnly.equals("always")))
            {
                nonSettable[count++] = pr[i].name;
            }
        }
        String[] nonSettableOut = new String[count];
        for (int i = 0; i < count; i++)
        {
            nonSettableOut[i] = nonSettable[i];
        }
        return nonSettableOut;
    }

    public static final Object createPropSetArray(Instrument inst, String propName)
        throws TMException
    {
        ICProp[] pr = inst.getProps();
        int length = pr.length;
        String[] propNameList = new String[length];
        for (int i = 0; i < length; i++)
        {
            propNameList[i] = pr[i].name.toLowerCase();
        }
        // Names are lowercased before the lookup, and the returned index is used directly into pr,
        // so both arrays must keep the same order.
        int propNameIndex = TMStringUtil.findPropertyCompleteName(propName, propNameList);
        if (pr[propNameIndex].readOnly.equals("always"))
        {
            TMStringUtil.error("Attempt to modify read-only " + inst.getDisplayName() + " property: '" +
                pr[propNameIndex].name + "'.");
        }
        // Double and any types yield an empty string; every other type returns the property's
        // constraintValue object as it is.
        if ((pr[propNameIndex].type.equals("double")) || (pr[propNameIndex].type.equals("any")))
        {
            return "";
        }
        else
        {
            return pr[propNameIndex].constraintValue;
        }
    }

    public static final String createPropSetDisplay(Instrument inst, String[] propName)
        throws TMException
    {
        ICProp[] pr = inst.getProps();        
        int length = pr.length;
        String[] propNameList = new String[length];
        for (int i = 0; i < length; i++)
        {
            propNameList[i] = pr[i].name.toLowerCase();
        }
        // Only the first element of propName is looked up; any further elements are ignored.
        int propNameIndex = TMStringUtil.findPropertyCompleteName(propName[0], propNameList);
        if (pr[propNameIndex].readOnly.equals("always"))
        {
            // Read-only properties are reported through Instrument.displayError here, rather than
            // through TMStringUtil.error as in createPropSetArray.
            Instrument.displayError("Attempt to modify read-only " + inst.getDisplayName() + 
                " property: '" + pr[propNameIndex].name + "'.");
        }
        if (pr[propNameIndex].constraint.equals("enum"))
        {
            try
            {
                // If constraintValue is not a String array or defaultValue is not a String, the
                // ClassCastException handler returns the same no-fixed-values message used for
                // non-enum properties.
                String[] enumerations = (String[])pr[propNameIndex].constraintValue;
                String defaultValue = (String)pr[propNameIndex].defaultValue;
                // Example: enumerations {"on", "off"} with default "off" build "[ on | {off} ]".
                // The default is wrapped in braces, and the last entry closes the string with "
                // ]". An empty enumerations array returns just "[ ".
                String outMsg = "[ ";
                for (int i = 0; i < enumerations.length; i++)
                {
                    if (enumerations[i].equals(defaultValue))
                    {
                        outMsg = outMsg + "{" + enumerations[i] + "}";
                    }
                    else
                    {
                        outMsg = outMsg + enumerations[i];
                    } 
                    // filter values are separated by |
                    if (i == enumerations.length - 1)
                    {
                        outMsg = outMsg + " ]";
                    }
                    else
                    {
                        outMsg = outMsg + " | ";                    
                    }       
                }
                return outMsg;
            }
            catch (ClassCastException cce)
            {
                return "A " + inst.getDisplayName() + " object's '" + 
                    pr[propNameIndex].name + "' property does not have a fixed set of property values.";
            }
        }
        else if (pr[propNameIndex].type.equals("callback"))
        {
            return "string -or- function handle -or- cell array";
        }
        else
        {
            return "A " + inst.getDisplayName() + " object's '" + pr[propNameIndex].name + 
                "' property does not have a fixed set of property values.";
        }
    }

    public static final String[] getPropertyNames(Instrument inst)
    {
        ICProp[] pr = inst.getProps();
        int length = pr.length;
        int validProps = getNumberOfValidProps(pr);
        int count = 0;
        // Sized by getNumberOfValidProps, then filled only with properties whose hidden is 0, in
        // property order.
        String[] pnameout = new String[validProps];
        for (int i = 0; i < length; i++)
        {
            if (pr[i].hidden == 0)
            {
                pnameout[count++] = pr[i].name;
            }
        }
        return pnameout;
    }

    public static final int[] isInterfaceSpecific(Instrument inst)
    {
        ICProp[] pr = inst.getProps();
        int length = pr.length;
        int count = 0;
        // Filled the same way as getPropertyNames, so index k here gives interfaceSpecific for the
        // name at index k there.
        int[] ISpecificOut = new int[getNumberOfValidProps(pr)];
        for (int i = 0; i < length; i++)
        {
            if (pr[i].hidden == 0)
            {
                ISpecificOut[count++] = pr[i].interfaceSpecific;
            }
        }
        return ISpecificOut;
    }

    public static final String[] findStructProps()
    {
        // A fixed list of three property names, built as a new array on each call.
        return new String[]{"BusManagementStatus", "HandshakeStatus", 
            "PinStatus"};
    }
}
