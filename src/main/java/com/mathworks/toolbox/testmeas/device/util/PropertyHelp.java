/*
 * Builds the plain-text help shown for device object properties, driver methods and property
 * groups. The getHelp overload that takes a DeviceClient asks the client what kind of name the tag
 * is, in a fixed order: method, base property, group, then driver property. For driver-supplied
 * text it uses that text reflowed by autowrap; otherwise it falls back to the fixed texts held
 * here. getPropertyHelp maps a base property name, matched case-insensitively, to one of those
 * fixed texts. The isValidPropertyName overloads resolve a typed name to a full property name and
 * return an empty string when the lookup fails. All members are static and the class keeps no
 * state.
 */
package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.DeviceChild;
import com.mathworks.toolbox.testmeas.device.DeviceClient;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * The help texts mostly share one layout: a header line with the uppercased name, then body lines
 * indented by three spaces, then a closing blank line. Because of that shared ending, pieces can
 * be joined without extra separators.
 */
public class PropertyHelp implements AutoConvertStringToMatlabChar {
    /**
     * Returns the fixed text for one of the base properties listed in getPropertyHelp, matching
     * case-insensitively; any other name raises TMException.
     */
    public static String getHelp(String property) throws TMException {
        return getPropertyHelp(property);
    }

    /**
     * Resolves help through getPropertyHelp from property alone, so the base-property text is the
     * same for every type value.
     */
    public static String getHelp(String type, String property) throws TMException {
        return getPropertyHelp(property);
    }

    /**
     * The checks run in a fixed order, so a tag the client reports as both a method and a property
     * gets method help. Only the group check lowercases the tag; every other client call receives
     * the tag as given.
     */
    public static String getHelp(DeviceClient client, String tag) throws TMException {
        String helpString = "";

        if (client.isMethod(tag)) {
            String methHelp = client.getInstrumentMethodHelp(tag);
            // A null or empty driver description falls back to the bare uppercased method name,
            // e.g. "init" becomes "INIT" followed by a blank line, with no three-space indent.
            if (methHelp == null || methHelp.equals("")) {
                helpString += tag.toUpperCase() + "\n\n";
            } else {
                // Driver text is reflowed and indented by autowrap, and the newline pair added
                // here ends it with a blank line.
                helpString += autowrap(methHelp) + "\n\n";
            }
        } else if (client.isBaseProperty(tag)) {
            // Base properties take the fixed texts, because this branch runs before any driver
            // help is fetched.
            helpString = getPropertyHelp(tag);
        } else if (client.isGroupProperty(tag.toLowerCase())) {
            String grpHelp = client.getInstrumentGroupHelp(tag);
            // When the driver supplies group help, the result is a bare uppercased header from
            // constructHelpHOneLine with forGroup true, followed by the wrapped driver text.
            if (grpHelp != null && !grpHelp.equals("")) {
                helpString = constructHelpHOneLine(client, tag, true);
                helpString += autowrap(grpHelp) + "\n\n";
            } else {
                // Otherwise the generic text is built from the tag with only its first letter
                // capitalised, e.g. "CHANNEL" or "channel" becomes "Channel". substring(0, 1)
                // needs a non-empty tag.
                helpString = getGroupHelp(tag.substring(0, 1).toUpperCase() + tag.substring(1).toLowerCase());
            }
        } else {
            // Any tag not matched above is treated as a driver property. A TMException from the
            // client calls here or in constructHelpHOneLine propagates to the caller.
            String instrPropHelp = client.getInstrumentPropertyHelp(tag);
            if (instrPropHelp == null) {
                // With no driver text, only the header is returned. The header already ends in a
                // newline pair, and one more pair is added here.
                helpString = constructHelpHOneLine(client, tag) + "\n\n";
            } else {
                // An empty but non-null description still goes through autowrap, which returns
                // just "   ". The result is then the header, that bare indent and a newline pair.
                helpString = constructHelpHOneLine(client, tag);
                helpString += autowrap(instrPropHelp) + "\n\n";
            }
        }
        return helpString;
    }

    /**
     * Property headers include the value list or type and the read-only flag, unlike group
     * headers.
     */
    private static String constructHelpHOneLine(DeviceClient client, String propertyName) throws TMException {
        return constructHelpHOneLine(client, propertyName, false);
    }

    /**
     * Header format: a three-space indent, the uppercased name, then either the enum/set list or
     * the type in parentheses, then "  (read only)" when readOnly is "always". Example: name
     * "Timeout", an empty list, type "double" and readOnly "always" give "   TIMEOUT  (double)
     * (read only)" followed by a blank line.
     */
    private static String constructHelpHOneLine(DeviceClient client, String propertyName, boolean forGroup) throws TMException {
        // getPropertyInfo is declared to throw TMException, which passes straight through to
        // getHelp's caller.
        PropertyInfo info = client.getPropertyInfo(propertyName);

        String out = "   " + info.name.toUpperCase();
        // Group headers stop at the name; the caller appends the group's own description after the
        // blank line.
        if (forGroup) return out + "\n\n";

        // When PropertyUtil returns an empty string, the header shows the type in parentheses
        // instead. Either way, two spaces separate the shown value from the name.
        String comStr = PropertyUtil.createEnumSetList(client, info);
        if (comStr.equals("")) comStr = "(" + info.type + ")";
        comStr = "  " + comStr;

        // Compared with equals, so readOnly must be non-null; any value other than "always" adds
        // no flag.
        if (info.readOnly.equals("always"))
            comStr = comStr + "  (read only)";

        // The header always ends with a blank line, so callers can append body text directly.
        out = out + comStr + "\n\n";
        return out;
    }

    // Breaks lines at the first blank after column 70 or at a newline, indenting each line
    private static String autowrap(String description) {
        // Each pass cuts at whichever comes first: a newline, or the first space at index 70 or
        // later. It emits that prefix with a three-space indent and a newline, then drops the cut
        // character. A word running past column 70 stays on its line, so output lines can exceed
        // 70 characters. The remainder is appended indented, with no trailing newline, and callers
        // add their own. Example: "Line one\nLine two" has no space at index 70 or beyond, so it
        // splits at index 8 and yields "   Line one\n   Line two".
        String help = "";
        // indexOf returns -1 when the text has 70 or fewer characters or has no space from index
        // 70 onward.
        int firstBlank = description.indexOf( " ", 70 );
        int newLine = description.indexOf( (char) 10 );
        // Math.min alone would pick -1 when only one kind of break exists, so the checks that
        // follow take the other index in that case.
        int nextChar = Math.min( firstBlank, newLine );
        if( newLine == -1 ) nextChar = firstBlank;

        else if( firstBlank == -1 ) nextChar = newLine;
        // The loop ends because each pass removes at least the cut character from description.
        while( nextChar != -1 ) {
            help += "   " + description.substring( 0, nextChar ) + "\n";
            // nextChar+1 skips the space or newline that caused the break, so it never appears in
            // the output.
            description = description.substring( nextChar+1 );
            firstBlank = description.indexOf( " ", 70 );
            newLine = description.indexOf( (char) 10 );
            // The same choice as before the loop is made on the shortened text; when neither break
            // exists, nextChar becomes -1 and the loop stops.
            if( firstBlank == -1 && newLine != -1) nextChar = newLine;
            else if( newLine == -1 ) nextChar = firstBlank;
            else if( firstBlank == -1 ) nextChar = newLine;
            else nextChar = Math.min( firstBlank, newLine );
        }
        // Text after the last break, or the whole input when it has no break, still gets the
        // indent, so autowrap("") returns "   ".
        help += "   " + description;
        return help;
    }

    /**
     * Resolves property against the names from getAllProperties and returns the matched entry from
     * that list. If the client or the lookup throws TMException, it returns an empty string
     * instead.
     */
    public static String isValidPropertyName(DeviceClient client, String property) {
        try {
            Vector properties = client.getAllProperties();
            // The index is read back from properties, so the array conversion must keep the
            // vector's order for the returned name to be the matched one.
            int index = TMStringUtil.findPropertyCompleteName(property,
                    TMStringUtil.vector2StringArray(properties));
            return (String) properties.elementAt(index);
        } catch (TMException e) {
            return "";
        }
    }

    /**
     * Resolves property against the built-in base properties of Device for "icdevice" or of
     * DeviceChild for "icchannel". Any other type, or a failed lookup, returns an empty string.
     */
    public static String isValidPropertyName(String type, String property) {
        PropertyInfo[] info = null;
        // Type strings are compared exactly, so "ICDEVICE" or "icDevice" goes to the empty-string
        // branch.
        if (type.equals("icdevice")) {
            info = Device.getBasePropertyInfo();
        } else if (type.equals("icchannel")) {
            info = DeviceChild.getBasePropertyInfo();
        } else {
            return "";
        }

        // Only the names are matched, and fullNames keeps info's order, so the found index
        // addresses the same entry in both arrays.
        String fullNames[] = new String[info.length];
        for (int i = 0; i < info.length; i++)
            fullNames[i] = info[i].name;
        try {
            return fullNames[TMStringUtil.findPropertyCompleteName(property, fullNames)];
        } catch (TMException e) {
            return "";
        }
    }

    /**
     * Matching is on the whole lowercased name, so "Timeout" and "TIMEOUT" both work. Abbreviated
     * and group names are not listed, so they reach the exception.
     */
    public static String getPropertyHelp( String property )
        throws TMException
    {
        // Lowercasing here also means the exception message shows the name in lowercase.
        property = property.toLowerCase();

        String englishLanguageHelp;

        // Each branch hands back one fixed literal from the getters below; none of them is passed
        // through autowrap.
        if( property.equals("confirmationfcn") ) {
            englishLanguageHelp = getConfirmationFcnHelp();
        }
        else if (property.equals("drivername")) {
            englishLanguageHelp = getDriverNameHelp();
        }
        else if (property.equals("drivertype")) {
            englishLanguageHelp = getDriverTypeHelp();
        } else if( property.equals("hwindex") ) {
            englishLanguageHelp = getHwIndexHelp();
        }
        else if (property.equals("hwname")) {
            englishLanguageHelp = getHwNameHelp();
        }
        else if (property.equals("instrumentmodel")) {
            englishLanguageHelp = getInstrumentModelHelp();
        }
        else if (property.equals("interface")) {
            englishLanguageHelp = getInterfaceHelp();
        }
        else if (property.equals("logicalname")) {
            englishLanguageHelp = getLogicalNameHelp();
        }
        else if (property.equals("name")) {
            englishLanguageHelp = getNameHelp();
        }
        else if (property.equals("objectvisibility")) {
            englishLanguageHelp = getObjectVisibilityHelp();
        }
        else if (property.equals("parent")) {
            englishLanguageHelp = getParentHelp();
        } else if( property.equals("rsrcname") ) {
            englishLanguageHelp = getRsrcNameHelp();
        }
        else if (property.equals("simulationmode")) {
            englishLanguageHelp = getSimulationModeHelp();
        }
        else if( property.equals("status"))
        {
            englishLanguageHelp = getStatusHelp();
        } else if( property.equals("tag") ) {
            englishLanguageHelp = getTagHelp();
        }
        else if( property.equals("timeout") ) {
            englishLanguageHelp = getTimeoutHelp();
        }
        else if( property.equals("type") ) {
            englishLanguageHelp = getTypeHelp();
        }
        else if (property.equals("userdata")) {
            englishLanguageHelp = getUserDataHelp();
        }
        else {
            // getHelp(DeviceClient, String) reaches this method only for tags the client reports
            // as base properties. The single-name and type overloads can pass any string through
            // to this throw.
            throw new TMException("Invalid instrument control function or property: '" + property + "'." );
        }
        return( englishLanguageHelp );
    }

    /**
     * Returned for "confirmationfcn". The header names the value kind as callback and carries no
     * read-only flag, matching the body's statement that the user configures it.
     */
    private static String getConfirmationFcnHelp() {
        String help = "   CONFIRMATIONFCN  callback\n\n" +
            "   Specify the M-file callback function to execute when a confirmation \n" +
            "   event occurs.\n" +
            "   \n" +
            "   You configure ConfirmationFcn to execute an M-file callback function \n" +
            "   when a confirmation event occurs.\n" +
            "   \n" +
            "   A confirmation event is generated when the command written to the\n" +
            "   instrument results in the instrument being configured to a different\n" +
            "   value than it was sent.\n" +
            "   \n" +
            "   Note: A confirmation event can be generated only when the object is\n" +
            "   connected to the instrument with CONNECT.\n" +
            "   \n" +
            "   See also CONNECT.\n\n";

        return( help );
    }


    /**
     * Returned for "drivername". Since the fixed texts skip autowrap, their line breaks and
     * three-space indent are written directly into the literal and must be kept when editing.
     */
    private static String getDriverNameHelp() {
        String help = "   DRIVERNAME  string (read only)\n\n" +
            "   DriverName specifies the name of the driver used to communicate \n" +
            "   with the instrument.\n" +
            "   \n" +
            "   For device objects with a DriverType of MATLAB interface instrument driver,\n" +
            "   DriverName specifies the name of the MATLAB interface instrument driver\n" +
            "   that contains the instrument commands used when communicating with\n" +
            "   the instrument.\n" +
            "   \n" +
            "   For device objects with a DriverType of VXIplug&play, DriverName\n" +
            "   is the name of the VXIplug&play driver used to communicate with the\n" +
            "   instrument. \n" +
            "   \n" +
            "   For device objects with a DriverType of IVI-C or IVI-COM, DriverName\n" +
            "   is the name of the IVI driver used to communicate with the instrument. \n" +
            "   \n" +
            "   DriverName is defined at device object creation.\n" +
            "   \n" +
            "   See also ICDEVICE, DriverType.\n\n";

        return( help );
    }


    /**
     * Returned for "drivertype". The header lists the allowed values in brackets, the same bracket
     * style the other fixed texts use for enumerated values.
     */
    private static String getDriverTypeHelp() {
        String help = "   DRIVERTYPE  [ MATLAB interface object |  MATLAB VXIplug&play |  MATLAB IVI-C |  MATLAB IVI-COM ] (read only)\n\n" +
            "   DriverType specifies the type of the driver used to communicate \n" +
            "   with the instrument.\n" +
            "   \n" +
            "   DriverType can be MATLAB interface object, MATLAB VXIplug&play, MATLAB IVI-C, \n" +
            "   or MATLAB IVI-COM.\n" +
            "   \n" +
            "   If DriverType is MATLAB interface object, a MATLAB interface object \n" +
            "   is used to communicate with the instrument. \n" +
            "   \n" +
            "   If DriverType is VXIplug&play, a VXIplug&play driver is used to \n" +
            "   communicate with the instrument. \n" +
            "   \n" +
            "   If DriverType is IVI-C or IVI-COM, an IVI driver is used to communicate\n" +
            "   with the instrument. \n" +
            "   \n" +
            "   DriverType is defined at device object creation.\n" +
            "    \n" +
            "   See also ICDEVICE, DriverName.\n\n";

        return( help );
    }


    /**
     * Returned for "hwindex". Its See also line points to HwName, whose text points back here.
     */
    private static String getHwIndexHelp() {
        String help = "   HWINDEX  double  (read only)\n\n" +
            "   HwIndex indicates the hardware index of a device group object.\n" +
            "   \n" +
            "   Every device group object contained by a device object has an \n" +
            "   associated hardware index that is used to reference that device\n" +
            "   group object. For example, to configure property values for an \n" +
            "   individual device group object, you must reference the group object \n" +
            "   through its property name and the appropriate HwIndex value.\n" +
            "   \n" +
            "   HwIndex provides a convenient way to programmatically access device\n" +
            "   group objects.\n" +
            "   \n" +
            "   See also HwName.\n\n";

        return( help );
    }


    /**
     * Returned for "hwname". The header uses the same name, type, read-only layout, with two-space
     * gaps, that constructHelpHOneLine builds for driver properties.
     */
    private static String getHwNameHelp() {
        String help = "   HWNAME  string  (read only)\n\n" +
            "   HwName indicates the hardware name of a device group object.\n" +
            "   \n" +
            "   Every device group object contained by a device object has an \n" +
            "   associated hardware name that can be used to reference that \n" +
            "   device group object. \n" +
            "   \n" +
            "   HwName provides a convenient way to programmatically access device\n" +
            "   group objects.\n" +
            "   \n" +
            "   See also HwIndex.\n\n";

        return( help );
    }


    /**
     * Returned for "instrumentmodel". The body ties its value to CONNECT and GET, both listed in
     * the See also line.
     */
    private static String getInstrumentModelHelp() {
        String help = "   INSTRUMENTMODEL  string  (read only)\n\n" +
            "   Indicate the instrument model the object is connected to.\n" +
            "   \n" +
            "   InstrumentModel returns the information returned by the instrument\n" +
            "   identification command, e.g. *IDN?, *ID?. The instrument identification\n" +
            "   command is defined by the instrument driver.\n" +
            "    \n" +
            "   InstrumentModel will be empty until the object is connected to the\n" +
            "   instrument with the CONNECT function and the property value is queried\n" +
            "   with the GET function.\n" +
            "   \n" +
            "   See also CONNECT, GET.\n\n";

        return( help );
    }


    /**
     * Returned for "interface". The value kind is any because the body describes an interface
     * object, a VISA session handle or a COM handle depending on DriverType.
     */
    private static String getInterfaceHelp() {
        String help = "   INTERFACE  any  (read only)\n\n" +
            "   Indicate the interface object used to communicate with the instrument.\n" +
            "   \n" +
            "   If DriverType is MATLAB interface object, Interface returns the \n" +
            "   interface object used to communicate with the instrument.\n" +
            "   \n" +
            "   If DriverType is MATLAB VXIplug&play, Interface is the handle to the VISA \n" +
            "   session that is used to communicate with the instrument. \n" +
            "   \n" +
            "   If DriverType is MATLAB IVI-C, Interface is the handle to the VISA session\n" +
            "   that is used to communicate with the instrument. If DriverType is \n" +
            "   MATLAB IVI-COM, Interface is the COM interface handle used to communicate\n" +
            "   with the instrument.\n" +
            "   \n" +
            "   Interface is defined at device object creation.\n" +
            "   \n" +
            "   See also ICDEVICE, DriverType, LogicalName, RsrcName.\n\n";

        return( help );
    }


    /**
     * Returned for "logicalname". Its See also line names DriverType, Interface and RsrcName, each
     * of which also has a fixed text in this class.
     */
    private static String getLogicalNameHelp() {
        String help = "   LOGICALNAME  string (read only)\n\n" +
            "   LogicalName is an alias for the driver and interface used\n" +
            "   to communicate with an instrument.\n" +
            "   \n" +
            "   LogicalName provides a mapping between the driver used to communicate\n" +
            "   with an instrument and the description of the interface that is \n" +
            "   used to communicate with an instrument.\n" +
            "    \n" +
            "   If DriverType is IVI-COM or IVI-C, LogicalName is the logical name\n" +
            "   as defined in the IVI Configuration Store. \n" +
            "   \n" +
            "   For all other DriverType values, LogicalName is empty. \n" +
            "   \n" +
            "   LogicalName is defined at device object creation.\n" +
            "   \n" +
            "   See also ICDEVICE, DriverType, Interface, RsrcName.\n\n";

        return( help );
    }


    /**
     * Returned for "name". Unlike most texts here it has no See also line, so the literal ends
     * right after the body paragraph.
     */
    private static String getNameHelp() {
        String help = "   NAME  string\n\n" +
            "   Specify a descriptive name for the instrument object.\n" +
            "   \n" +
            "   You configure Name to be a descriptive name for the instrument \n" +
            "   object.\n" +
            "   \n" +
            "   When you create an instrument object, a descriptive name is \n" +
            "   automatically generated and stored in Name. However, you can\n" +
            "   change the value of Name at any time.\n\n";

        return( help );
    }


    /**
     * Returned for "objectvisibility". The braces around on mark the default, matching the body's
     * statement that ObjectVisibility is on by default.
     */
    private static String getObjectVisibilityHelp() {
        String help = "   OBJECTVISIBILITY   [ {on} | off ]\n\n" +
            "   Control access to an object by command-line users and GUIs.\n" +
            "   \n" +
            "   ObjectVisibility determines when an object is visible. ObjectVisibility \n" +
            "   is useful for preventing command-line users from accidentally deleting \n" +
            "   or configuring an instrument object that is being used by a GUI. \n" +
            "   \n" +
            "   Objects are always visible when ObjectVisibility is set to on. Setting \n" +
            "   ObjectVisibility to off makes the object invisible. This may be necessary \n" +
            "   from within a GUI to prevent a command-line user from accidentally deleting \n" +
            "   or configuring an instrument object. When an object is not visible, it will \n" +
            "   not be returned by the INSTRFIND function. By default, ObjectVisibility is \n" +
            "   on. \n" +
            "   \n" +
            "   Objects that are hidden are still valid. If you have access to the object, \n" +
            "   you can set and get its properties, and pass it to any function that operates \n" +
            "   on instrument objects. \n" +
            "   \n" +
            "   See also INSTRFIND.\n\n";

        return( help );
    }


    /**
     * Generic text for a property group without driver help; in this class it is called only from
     * getHelp(DeviceClient, String). The header uses the uppercased name, while the prose uses
     * both the lowercased name and the name as passed. For example, "Channel" gives a header
     * starting "   CHANNEL vector of device channel objects". groupName must be non-null.
     */
    private static String getGroupHelp( String groupName ) {
        String help = "   " + groupName.toUpperCase() + " vector of device " + groupName.toLowerCase() + " objects (read only)\n\n" +
            "   " + groupName + " is a vector of all the device " + groupName.toLowerCase() + " objects contained by\n" +
            "   a device object. When a device object is created, all the available " + groupName.toLowerCase() + "\n" +
            "   objects (as defined by the instrument driver) are added.\n" +
            "   \n" +
            "   " + groupName + " is used to reference one or more individual " + groupName.toLowerCase() + " objects. To  \n" +
            "   reference a " + groupName.toLowerCase() + " object, you must know its hardware index. The hardware  \n" +
            "   index is given by the HwIndex property. For example, you must use " + groupName + "  \n" +
            "   with the appropriate indices when configuring " + groupName.toLowerCase() + " property values.\n" +
            "   \n" +
            "   See also HwIndex, HwName.\n\n";

        return( help );
    }


    /**
     * Returned for "parent". The header gives the value kind as device object and marks the
     * property read only.
     */
    private static String getParentHelp() {
        String help = "   PARENT  device object  (read only)\n\n" +
            "   Parent indicates the parent (device object) of a device group object.\n" +
            "   \n" +
            "   The parent of a device group object is defined as the device object\n" +
            "   that contains the device group object.\n" +
            "   \n" +
            "   You can create a copy of the device object containing a particular device \n" +
            "   group object by returning the value of Parent. This copy can be treated like\n" +
            "   any other device object. For example, you can configure property values, \n" +
            "   connect to the instrument and so on.\n\n";

        return( help );
    }


    /**
     * Returned for "rsrcname". The resource-name table is aligned by hand with spaces, so edits
     * must keep its two columns lined up.
     */
    private static String getRsrcNameHelp() {
        String help = "   RSRCNAME string (read-only)\n\n" +
            "   Indicate the resource name for a VISA instrument.\n" +
            "   \n" +
            "   RsrcName indicates the resource name for a VISA instrument. When you create\n" +
            "   a VISA object, RsrcName is automatically assigned. \n" +
            "   \n" +
            "   The resource name is a symbolic name for the instrument. The value you supply\n" +
            "   to VISA has the following format, where the components in brackets are optional\n" +
            "   and have a default value of 0 except for port_number, which has a default\n" +
            "   value of 1.\n" +
            "   \n" +
            "     Interface          Resource Name\n" +
            "     ---------          -------------\n" +
            "     VXI                VXI[chassis]::VXI_logical_address::INSTR\n" +
            "     GPIB-VXI           GPIB-VXI[chassis]::VXI_logical_address::INSTR\n" +
            "     GPIB               GPIB[board]::primary_address::[secondary_address]::INSTR\n" +
            "     TCPIP              TCPIP[board]::remote_host::[lan_device_name]::INSTR\n" +
            "     USB                USB[board]::man_id::model_code::serial_No::[interface_No]::INSTR\n" +
            "     RSIB               RSIB::remote_host::INSTR\n" +
            "     Serial             ASRL[port_number]::INSTR\n" +
            "   \n" +
            "   If you change the BoardIndex, PrimaryAddress, SecondaryAddress, ChassisIndex, \n" +
            "   LANName, LogicalAddress, Port, RemoteHost, ManufacturerID, ModelCode, SerialNumber,\n" +
            "   or InterfaceIndex property values, RsrcName is automatically updated to reflect\n" +
            "   these changes.\n" +
            "   \n" +
            "   For device objects with a DriverType property value of MATLAB interface object, the \n" +
            "   RsrcName property specifies the type of interface used to communicate with the \n" +
            "   instrument. For example, a RsrcName of GPIB0-2 indicates that communication is \n" +
            "   through a GPIB board at index 0 with an instrument at primary address 2.\n" +
            "   \n" +
            "   For all other device objects, RsrcName is any valid VISA resource name. Communication\n" +
            "   to the instrument is done through the resource specified by RSRCNAME. \n" +
            "   \n" +
            "   For device objects, the RsrcName value is defined at device object creation.\n" +
            "   \n" +
            "   See also VISA, BoardIndex, ChassisIndex, InterfaceIndex, LANName, LogicalAddress,\n" +
            "   ManufacturerID, ModelCode, Port, PrimaryAddress, RemoteHost, SecondaryAddress, \n" +
            "   SerialNumber.\n\n";

        return( help );
    }


    /**
     * Returned for "simulationmode". The braces around off mark the default, which the last body
     * sentence repeats.
     */
    private static String getSimulationModeHelp() {
        String help = "   SIMULATIONMODE   [ on | {off} ]\n\n" +
            "   Indicate if the device object communicates with an actual instrument \n" +
            "   or returns pre-recorded responses. \n" +
            "   \n" +
            "   Indicate if the device object communicates with an actual instrument\n" +
            "   or returns pre-recorded responses. If SimulationMode is on, then the\n" +
            "   device object returns pre-recorded responses. If SimulationMode is off,\n" +
            "   then the device object communicates with an actual instrument. By\n" +
            "   default, SimulationMode is off.\n\n";

        return( help );
    }


    /**
     * Returned for "status". The braces mark closed as the default value in the header's value
     * list.
     */
    private static String getStatusHelp() {
        String help = "   STATUS  [ {closed} | open ]  (read only)\n\n" +
            "   Indicate if the instrument object is connected to the instrument.\n" +
            "   \n" +
            "   Status can be open or closed. If Status is open, the instrument object is\n" +
            "   connected to the instrument. If Status is closed, the instrument object \n" +
            "   is not connected to the instrument.\n" +
            "   \n" +
            "   Before you can write or read data, you must connect the instrument object\n" +
            "   to the instrument. Interface objects are connected to the instrument with \n" +
            "   the FOPEN function. Device objects are connected to the instrument with the\n" +
            "   CONNECT function. You use the FCLOSE function to disconnect an interface \n" +
            "   object from the instrument. You use the DISCONNECT function to disconnect\n" +
            "   a device object from the instrument.\n" +
            "   \n" +
            "   See also CONNECT, DISCONNECT, FCLOSE, FOPEN.\n\n";

        return( help );
    }


    /**
     * Returned for "tag". Its only cross-reference is INSTRFIND, which the body says can find
     * objects by their Tag value.
     */
    private static String getTagHelp() {
        String help = "   TAG  string\n\n" +
            "   Specify a label to associate with an instrument object.\n" +
            "   \n" +
            "   You configure Tag to be a string value that uniquely identifies an instrument\n" +
            "   object.\n" +
            "   \n" +
            "   Tag is particularly useful when constructing programs that would otherwise\n" +
            "   need to define the instrument object as a global variable, or pass the object\n" +
            "   as an argument between callback routines.\n" +
            "   \n" +
            "   You can return an instrument object with the INSTRFIND function by specifying\n" +
            "   the Tag property value.\n" +
            "   \n" +
            "   See also INSTRFIND.\n\n";

        return( help );
    }


    /**
     * Returned for "timeout". The header value kind is double, and the body gives the unit as
     * seconds.
     */
    private static String getTimeoutHelp() {
        String help = "   TIMEOUT  double\n\n" +
            "   Specify the waiting time to complete a read or write operation.\n" +
            "   \n" +
            "   You configure Timeout to be the maximum time (in seconds) to wait to\n" +
            "   complete a read or write operation.\n" +
            "   \n" +
            "   If a timeout occurs, then the read or write operation aborts. Additionally,\n" +
            "   if a timeout occurs during an asynchronous read or write operation, then:\n" +
            "   \n" +
            "   - An error event is generated.\n" +
            "   - The M-file callback function specified for ErrorFcn is executed.\n" +
            "   \n" +
            "   See also ErrorFcn.\n\n";

        return( help );
    }


    /**
     * Returned for "type". One body line is a bare "\n" without the three-space indent; it still
     * prints as an empty line.
     */
    private static String getTypeHelp() {
        String help = "   TYPE  string  (read only)\n\n" +
            "   Indicate the instrument object type.\n" +
            "\n" +
            "   Type indicates the type of the object. Once the instrument object is created,\n" +
            "   the value of Type is automatically defined.\n" +
            "   \n" +
            "   Using the INSTRFIND function and the Type value, you can quickly identify \n" +
            "   instrument objects of a given type.\n" +
            "   \n" +
            "   See also INSTRFIND.\n\n";

        return( help );
    }


    /**
     * Returned for "userdata", the last name getPropertyHelp checks before it throws for unknown
     * names.
     */
    private static String getUserDataHelp() {
        String help = "   USERDATA  any\n\n" +
            "   Specify data that you want to associate with an instrument object.\n" +
            "   \n" +
            "   You configure UserData to store data that you want to associate with\n" +
            "   an instrument object. The object does not use this data directly, but\n" +
            "   you can access it using the GET function or the dot notation.\n" +
            "   \n" +
            "   See also GET.\n\n";

        return( help );
    }


}
