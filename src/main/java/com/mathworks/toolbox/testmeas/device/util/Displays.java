package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.toolbox.testmeas.device.DeviceClient;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Class which provides display functions for device objects.
 *
 **/
public class Displays {

    /**
     * Constructor defined to prevent instances from being directly created.
     */
    private Displays() {}

    /**
     * Returns a <code>String</code> which contains a display message for an
     * invalid object.
     *    
     * @return a <code>String</code> containing the invalid object display message.
     */
    public static final String invalidDisplay() {
        // Each line is appended after a separator, so the message opens on a fresh line. The final
        // " " line adds a trailing blank line.
        StringBuffer strBuff = new StringBuffer();
        final String LINESEP = TMStringUtil.LINESEP;
        
        strBuff.append(LINESEP).append("   Invalid instrument object.");
        strBuff.append(LINESEP).append("   This object has been deleted and cannot be");
        strBuff.append(LINESEP).append("   connected to the hardware. This object should");
        strBuff.append(LINESEP).append("   be removed from your workspace with CLEAR.");
        strBuff.append(LINESEP).append(" ").append(LINESEP);
        
        return strBuff.toString();
    }

    /**
     * Returns a <code>String</code> which contains a display message for an
     * invalid child object.
     *
     * @param childType     a <code>String</code> containing the child device object
     *                         type.
     * @return a <code>String</code> containing the invalid child object display message.
     */
    public static final String invalidChildDisplay(String childType) {
        StringBuffer strBuff = new StringBuffer();
        final String LINESEP = TMStringUtil.LINESEP;
        
        // childType is inserted as given. A null childType appears as the text "null".
        strBuff.append(LINESEP).append("   Invalid device ").append(childType).append(" object.");
        strBuff.append(LINESEP).append("   This object has been deleted and cannot be");
        strBuff.append(LINESEP).append("   connected to the hardware. This object should");
        strBuff.append(LINESEP).append("   be removed from your workspace with CLEAR.");
        strBuff.append(LINESEP).append(" ").append(LINESEP);
        
        return strBuff.toString();
    }
    
    /**
     * Returns a <code>String</code> for the set(obj) display.
     *
     * @param client      a reference to the <code>DeviceClient</code> for which the
     *                         "set display" will be created.
     * @return a <code>String</code> containing the set(obj) display message.
     */
    public static final String setDisplay(DeviceClient client) throws TMException {
        String setDisplay = "";
        
        // Base properties are listed in the order the client returns them, unsorted. Only
        // device-specific names below are sorted.
        Vector start_props = client.getBasePropertyNames();

        for (int i = 0; i < start_props.size(); i++) {
            PropertyInfo propInfo = client.getPropertyInfo((String)start_props.elementAt(i));

            // Only properties which can be set appear in set display.
            if (!propInfo.readOnly.equals("always"))
                setDisplay += "    " + createSetDisplayPropertyString(client, propInfo) + TMStringUtil.LINESEP;
        }
        
        // A null list means there is no device-specific section. Both return paths end with an
        // extra separator, so the display always closes with a blank line.
        Vector lowerProps = client.getProperties();
        if (lowerProps == null) { 
            return setDisplay + TMStringUtil.LINESEP;
        }
        
        // The names are sorted by converting to a String array and back, giving alphabetical
        // listing within the device-specific section.
        lowerProps = TMStringUtil.stringArray2Vector(TMStringUtil.sort(
                TMStringUtil.vector2StringArray(lowerProps))); 
        // The header is written once, and only when at least one device-specific property is
        // settable. A client of type "scope" gets "SCOPE specific properties:".
        boolean headerPrinted = false;

        for (int i = 0; i < lowerProps.size(); i++) {
            PropertyInfo propInfo = client.getPropertyInfo((String)lowerProps.elementAt(i));
            if (!propInfo.readOnly.equals("always")) {
                if (headerPrinted == false) {
                    setDisplay += TMStringUtil.LINESEP + "    " + client.getType().toUpperCase() + 
                                  " specific properties:" + TMStringUtil.LINESEP;
                    headerPrinted = true;
                }
                setDisplay += "    " + createSetDisplayPropertyString(client, propInfo) + TMStringUtil.LINESEP;
            }
        }

        return setDisplay + TMStringUtil.LINESEP;
    }


    /*
     * Returns a <code>String</code> describing the values a property can be set to.
     *
     * @param    attachedClient a reference to the <code>DeviceClient</code> which owns
     *                    the property.
     * @param    propInfo a reference to the <code>PropertyInfo</code> for the property.
     * @return   a <code>String</code> containing the property name and its settable values.
     */
    private static String createSetDisplayPropertyString(DeviceClient attachedClient, PropertyInfo propInfo) {
        // Callback properties have no enum list, so they get a fixed description of the accepted
        // forms.
        if (propInfo.type.equals("callback"))
            return propInfo.name + ": string -or- function handle -or- cell array";
        else
            return propInfo.name + ": " + PropertyUtil.createEnumSetList(attachedClient, propInfo);
    }

}
