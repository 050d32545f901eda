/*
 * Supplies the help text for instrument-control properties and checks property names against the
 * property tables of eleven interface types. A request enters through getHelp. With a type,
 * getHelp first validates the name against that type's ICProp array, or against each of the seven
 * VISA types in turn when the type is "visa". It then passes the name to getPropertyHelp, which
 * lower-cases it, matches it exactly against a chain of literals and calls one private builder.
 * Each builder assembles a fixed, indented block of text in a fresh StringBuffer.
 * isValidPropertyName resolves a name against the same tables through TMStringUtil. The only
 * shared state is the two static type-name arrays, which are read but never written, so calls need
 * no particular order.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.instrument.GpibNI;
import com.mathworks.toolbox.instrument.GpibVisa;
import com.mathworks.toolbox.instrument.ICProp;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.RsibVisa;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.SerialVisa;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.TcpipVisa;
import com.mathworks.toolbox.instrument.UDP;
import com.mathworks.toolbox.instrument.UsbVisa;
import com.mathworks.toolbox.instrument.VxiGpibVisa;
import com.mathworks.toolbox.instrument.VxiVisa;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * Every method is static and the constructor does nothing, so an instance carries no state of its
 * own; all help text is rebuilt on each call rather than cached.
 */
public class PropertyHelp implements AutoConvertStringToMatlabChar
{
    /**
     * Type keys tried, in this order, by isValidVISAProperty when the caller asks about a generic
     * "visa" object. Each entry must equal a literal that getProperties recognises, because an
     * unrecognised key comes back as null and is then read without a check. These seven are the
     * same strings as the last seven entries of allTypes, so a VISA type added here also needs
     * adding there and in getProperties.
     */
    private static String [] visaTypes = new String[] {"visa-serial", 
                                                       "visa-gpib", 
                                                       "visa-gpib-vxi", 
                                                       "visa-vxi", 
                                                       "visa-rsib",
                                                       "visa-tcpip",
                                                       "visa-usb"};
    
    /**
     * Every type key that getProperties knows, in the order that isValidPropertyName(String)
     * searches them. A name listed by several types is resolved against "serial" first, then
     * "gpib", and so on, and the first type that yields a match decides the returned spelling. A
     * new interface needs an entry here and a matching branch in getProperties.
     */
    private static String [] allTypes = new String[] {"serial", 
                                                       "gpib",
                                                       "tcpip",
                                                       "udp", 
                                                       "visa-serial", 
                                                       "visa-gpib", 
                                                       "visa-gpib-vxi", 
                                                       "visa-vxi", 
                                                       "visa-rsib",
                                                       "visa-tcpip",
                                                       "visa-usb"};
    
    public PropertyHelp() 
    {
    }

    /**
     * Type-free lookup: no property table is consulted, so any name that getPropertyHelp knows
     * gets its text, even one that no interface type lists. An unknown name ends in the
     * TMException thrown by getPropertyHelp. A null property fails as soon as it is lower-cased.
     */
    public static String getHelp(String property) throws TMException 
    {
        return getPropertyHelp(property);  
    }
   
    /**
     * Validates the property against the requested type before producing text. The comparison with
     * "visa" ignores case. Every other type string is passed on unchanged and must already equal
     * one of getProperties' lower-case keys, so "serial" has a table but "Serial" does not.
     */
    public static String getHelp(String type, String property) throws TMException
    {
        // An empty type asks for help without any validation, which is the same as the
        // one-argument overload. The test uses equals on type, so type itself must not be null.
        if (type.equals(""))
            return (getPropertyHelp(property));
        
        // A generic VISA request cannot name a single table, so the name is accepted if any of the
        // VISA-based types lists it.
        if (type.toLowerCase().equals("visa"))
            isValidVISAProperty(property);
        else 
            isValidProperty(type, property);
        
        // The booleans returned by the checks above are discarded. Only an exception raised during
        // validation prevents the help text from being built and returned.
        return (getPropertyHelp(property)); 
    }

    /**
     * Linear, case-insensitive scan of the type's ICProp names for an exact match. Both sides are
     * lower-cased, so "BaudRate" and "baudrate" match, but an abbreviation such as "baud" does
     * not. The type must be a key that getProperties handles, because the result is read without a
     * null check. When nothing matches, the method reports the problem through
     * Instrument.displayError, naming the type, and returns false if that call returns.
     */
    private static boolean isValidProperty(String type, String propertyString) throws TMException 
    {
        // Lower-casing the argument once, before the loop, means each pass only has to lower-case
        // the table entry.
        propertyString = propertyString.toLowerCase();
        
        ICProp [] props = getProperties(type);
        
        for (int i = 0; i < props.length; i++) 
        {
            // Each entry's public name field is lower-cased for the comparison. The first match
            // ends the scan, so duplicate names in a table do no harm.
            if (props[i].name.toLowerCase().equals(propertyString))
                return true;
        }
        
        // Invalid property
        Instrument.displayError("Invalid property for an object of type: " + type);   
        return false;
    }
    
    /**
     * Searches every known type in allTypes order and returns the first non-empty result of the
     * two-argument overload. That result is the property name as spelled in that type's ICProp
     * table, not as the caller typed it. When no type resolves the name, the method returns the
     * empty string, so callers test for "" rather than null.
     */
    public static String isValidPropertyName (String property)
    {
        for (int i = 0; i <  allTypes.length; i++)
        {
            // An empty string from the overload means this type did not resolve the name, so the
            // loop moves on to the next type. Any non-empty result ends the search at once.
            String propName = isValidPropertyName(allTypes[i], property);
            if (!propName.equals(""))
                return propName;
        }
        
        return "";
    }
    
    /**
     * Copies the name field of each ICProp into a parallel String array so that
     * TMStringUtil.findPropertyCompleteName can work on plain names, then returns the entry at the
     * index it reports. A TMException from that lookup is swallowed and turned into the empty
     * string, which the one-argument overload treats as not found for this type. Only TMException
     * is caught, so type must be a key that getProperties recognises.
     */
    public static String isValidPropertyName(String type, String propName)
    {
        try
        {
            ICProp [] props = getProperties(type);
            String [] propNames = new String[props.length];
            
            // propNames keeps the order of props, so an index valid for one array is valid for the
            // other.
            for (int i = 0; i < propNames.length; i++)
            {
                propNames[i] = props[i].name;
            }
            
            // The index refers to propNames, so the value returned below is the table's own
            // spelling of the property, whatever case or form the caller used.
            int idx = TMStringUtil.findPropertyCompleteName(propName, propNames);
            
            return propNames[idx];
        }
        catch (TMException e)
        {
            // property name is invalid.
        }
        
        // Reached only when the lookup threw TMException. The empty string is the no-match signal
        // that both overloads share.
        return "";
    }
    
    /**
     * Tries each type in visaTypes order and accepts the property as soon as one table lists it.
     * The error is reported once, for the generic type "visa", only after all seven types fail;
     * the method then returns false if that report returns.
     */
    private static boolean isValidVISAProperty(String propertyString) throws TMException
    {
        for (int i = 0; i < visaTypes.length; i++) 
        {
            try
            {
                // For a type that lacks the name, isValidProperty calls Instrument.displayError. A
                // TMException arising there is caught below, so one type's failure does not end
                // the search before the remaining VISA types are tried.
                if (isValidProperty(visaTypes[i], propertyString))
                {
                    return true;
                }
            }
            catch (TMException e) // invalid property
            {
                
            }
        }
          
        // Invalid property
        Instrument.displayError("Invalid property for an object of type: visa." );   
        return false;
    }
    
       
    /**
     * Maps a type key to that interface class's static property table by exact, case-sensitive
     * string comparison. The eleven keys handled here match the allTypes entries one for one. Any
     * other string, including an upper-case spelling or "visa" itself, yields null. The callers in
     * this class read .length on the result without checking, so only these keys may be passed.
     */
    private static ICProp [] getProperties(String type)
    {
        if (type.equals("serial"))
        {    
            return (SerialComm.getProperties());
        }
        else if (type.equals("gpib"))
        {
            return (GpibNI.getProperties());
        }
        else if (type.equals("visa-vxi"))
        {
            return (VxiVisa.getProperties());
        }
        else if (type.equals("visa-serial"))
        {
            return (SerialVisa.getProperties());
        }
        else if (type.equals("visa-gpib"))
        {
            return (GpibVisa.getProperties());
        }
        else if (type.equals("visa-gpib-vxi"))
        {
            return (VxiGpibVisa.getProperties());
        }
        else if (type.equals("tcpip"))
        {
            return(TCPIP.getProperties());
        }
        else if (type.equals("udp"))
        {
            return(UDP.getProperties());
        }
        else if (type.equals("visa-rsib"))
        {
            return(RsibVisa.getProperties());
        }
        else if (type.equals("visa-tcpip"))
        {
            return(TcpipVisa.getProperties());
        }
        else if (type.equals("visa-usb"))
        {
            return(UsbVisa.getProperties());
        }
        else 
        {
            return (null);
        }
    }
    
       
    /**
     * Central dispatcher. It lower-cases the name, compares it with each key in turn and returns
     * the text from the matching builder. Matching is exact after lower-casing, so "BaudRate"
     * works but abbreviations or surrounding spaces do not. Every key is distinct, so the order of
     * the branches does not change the result. A name that matches no key falls through to a
     * TMException whose message quotes the lower-cased name; for example "Baud" is reported as
     * 'baud'.
     */
    private static String getPropertyHelp(String property) throws TMException  
    {
        property = property.toLowerCase();
        
        // Every key literal in this chain must be all lower case, because property was lower-cased
        // above; a key containing a capital letter could never match. A new builder needs its own
        // branch here to be reachable at all.
        if (property.equals("alias")) 
        {
            return (getAliasHelp());
        }
        else if (property.equals("baudrate")) 
        {
            return (getBaudRateHelp());
        }
        else if (property.equals("boardindex")) 
        {
            return (getBoardIndexHelp());
        }
        else if (property.equals("breakinterruptfcn")) 
        {
            return (getBreakInterruptFcnHelp());
        }
        else if (property.equals("busmanagementstatus")) 
        {
            return (getBusManagementStatusHelp());
        }
        else if (property.equals("byteorder")) 
        {
            return (getByteOrderHelp());
        }
        else if (property.equals("bytesavailable")) 
        {
            return (getBytesAvailableHelp());
        }
        else if (property.equals("bytesavailablefcn")) 
        {
            return (getBytesAvailableFcnHelp());
        }
        else if (property.equals("bytesavailablefcncount")) 
        {
            return (getBytesAvailableFcnCountHelp());
        }
        else if (property.equals("bytesavailablefcnmode")) 
        {
            return (getBytesAvailableFcnModeHelp());
        }
        else if (property.equals("bytestooutput")) 
        {
            return (getBytesToOutputHelp());
        }
        else if (property.equals("chassisindex")) 
        {
            return (getChassisIndexHelp());
        }
        else if (property.equals("comparebits")) 
        {
            return (getCompareBitsHelp());
        }
        else if (property.equals("databits")) 
        {
            return (getDataBitsHelp());
        }
        else if (property.equals("datagramaddress")) 
        {
            return (getDatagramAddressHelp());
        }
        else if (property.equals("datagramport")) 
        {
            return (getDatagramPortHelp());
        }
        else if (property.equals("datagramreceivedfcn")) 
        {
            return (getDatagramReceivedFcnHelp());
        }
        else if (property.equals("datagramterminatemode")) 
        {
            return (getDatagramTerminateModeHelp());
        }
        else if (property.equals("dataterminalready")) 
        {
            return (getDataTerminalReadyHelp());
        }
        else if (property.equals("eoimode")) 
        {
            return (getEOIModeHelp());
        }
        else if (property.equals("eoscharcode")) 
        {
            return (getEOSCharCodeHelp());
        }
        else if (property.equals("eosmode")) 
        {
            return (getEOSModeHelp());
        }
        else if (property.equals("errorfcn")) 
        {
            return (getErrorFcnHelp());
        }
        else if (property.equals("flowcontrol")) 
        {
            return (getFlowControlHelp());
        }
        else if (property.equals("handshakestatus")) 
        {
            return (getHandShakeStatusHelp());
        }
        else if (property.equals("inputbuffersize")) 
        {
            return (getInputBufferSizeHelp());
        }
        else if (property.equals("interfaceindex")) 
        {
            return (getInterfaceIndexHelp());
        }
        else if (property.equals("interruptfcn")) 
        {
            return (getInterruptFcnHelp());
        }
        else if (property.equals("lanname")) 
        {
            return (getLanNameHelp());
        }
        else if (property.equals("localhost")) 
        {
            return (getLocalHostHelp());
        }
        else if (property.equals("localport")) 
        {
            return (getLocalPortHelp());
        }
        else if (property.equals("localportmode")) 
        {
            return (getLocalPortModeHelp());
        }
        else if (property.equals("logicaladdress")) 
        {
            return (getLogicalAddressHelp());
        }
        else if (property.equals("mappedmemorybase")) 
        {
            return (getMappedMemoryBaseHelp());
        }
        else if (property.equals("mappedmemorysize")) 
        {
            return (getMappedMemorySizeHelp());
        }
        else if (property.equals("manufacturerid")) 
        {
            // manufacturerid sits after the mapped-memory keys instead of in strict alphabetical
            // order. Placement has no effect because each key is tested by whole-string equality.
            return (getManufacturerIDHelp());
        }
        else if (property.equals("memorybase")) 
        {
            return (getMemoryBaseHelp());
        }
        else if (property.equals("memoryincrement")) 
        {
            return (getMemoryIncrementHelp());
        }
        else if (property.equals("memorysize")) 
        {
            return (getMemorySizeHelp());
        }
        else if (property.equals("memoryspace")) 
        {
            return (getMemorySpaceHelp());
        }
        else if (property.equals("modelcode")) 
        {
            return (getModelCodeHelp());
        }
        else if (property.equals("name")) 
        {
            // Whole-string comparison keeps name apart from longer keys that end in it, such as
            // rsrcname and lanname, and from recordname.
            return (getNameHelp());
        }
        else if (property.equals("objectvisibility")) 
        {
            return (getObjectVisibilityHelp());
        }
        else if (property.equals("outputbuffersize")) 
        {
            return (getOutputBufferSizeHelp());
        }
        else if (property.equals("outputemptyfcn")) 
        {
            return (getOutputEmptyFcnHelp());
        }
        else if (property.equals("parity")) 
        {
            return (getParityHelp());
        }
        else if (property.equals("pinstatus")) 
        {
            return (getPinStatusHelp());
        }
        else if (property.equals("pinstatusfcn")) 
        {
            return (getPinStatusFcnHelp());
        }
        else if (property.equals("port")) 
        {
            return (getPortHelp());
        }
        else if (property.equals("primaryaddress")) 
        {
            return (getPrimaryAddressHelp());
        }
        else if (property.equals("readasyncmode")) 
        {
            return (getReadAsyncModeHelp());
        }
        else if (property.equals("recorddetail")) 
        {
            return (getRecordDetailHelp());
        }
        else if (property.equals("recordmode")) 
        {
            return (getRecordModeHelp());
        }
        else if (property.equals("recordname")) 
        {
            return (getRecordNameHelp());
        }
        else if (property.equals("recordstatus")) 
        {
            return (getRecordStatusHelp());
        }
        else if (property.equals("remotehost")) 
        {
            return (getRemoteHostHelp());
        }
        else if (property.equals("remoteport")) 
        {
            return (getRemotePortHelp());
        }
        else if (property.equals("requesttosend")) 
        {
            return (getRequestToSendHelp());
        }
        else if (property.equals("rsrcname")) 
        {
            return (getRsrcNameHelp());
        }
        else if (property.equals("secondaryaddress")) 
        {
            return (getSecondaryAddressHelp());
        }
        else if (property.equals("serialnumber")) 
        {
            return (getSerialNumberHelp());
        }
        else if (property.equals("slot")) 
        {
            return (getSlotHelp());
        }
        else if (property.equals("status")) 
        {
            return (getStatusHelp());
        }
        else if (property.equals("stopbits")) 
        {
            return (getStopBitsHelp());
        }
        else if (property.equals("tag")) 
        {
            return (getTagHelp());
        }
        else if (property.equals("terminator")) 
        {
            return (getTerminatorHelp());
        }
        else if (property.equals("timeout")) 
        {
            return (getTimeoutHelp());
        }
        else if (property.equals("timerfcn")) 
        {
            return (getTimerFcnHelp());
        }
        else if (property.equals("timerperiod")) 
        {
            return (getTimerPeriodHelp());
        }
        else if (property.equals("transferdelay")) 
        {
            return (getTransferDelayHelp());
        }
        else if (property.equals("transferstatus")) 
        {
            return (getTransferStatusHelp());
        }
        else if (property.equals("triggerfcn")) 
        {
            return (getTriggerFcnHelp());
        }
        else if (property.equals("triggerline")) 
        {
            return (getTriggerLineHelp());
        }
        else if (property.equals("triggertype")) 
        {
            return (getTriggerTypeHelp());
        }
        else if (property.equals("type")) 
        {
            // The key type is a property name and has nothing to do with the interface-type keys
            // used by getProperties; getHelp(type, property) uses its first argument only for
            // validation.
            return (getTypeHelp());
        }
        else if (property.equals("userdata")) 
        {
            return (getUserDataHelp());
        }
        else if (property.equals("valuesreceived")) 
        {
            return (getValuesReceivedHelp());
        }
        else if (property.equals("valuessent")) 
        {
            return (getValuesSentHelp());
        }
        
        // invalid property
        throw (new TMException("Invalid instrument control function or property: " +
                          "'" + property + "'."));
    }
    
    
        
    /**
     * Every builder below follows one layout. A header line holds the upper-cased property name
     * and either its data type or its allowed values, with the default in braces where one is
     * shown, plus notes such as read only. Body lines are indented by three spaces, and paragraphs
     * are separated by a line holding only those spaces. Most builders end with a See also line
     * followed by a double newline. Each call creates a new StringBuffer, so no text is shared
     * between calls.
     */
    private static String getAliasHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   ALIAS string (read-only)\n\n");
    
        buf.append("   Indicate the alias of the resource name for a VISA instrument.\n");
        buf.append("   \n");
        // The text covers three cases for VISA objects: the alias given directly, a resource name
        // that has an alias, and a resource name without one, which leaves Alias empty. RsrcName,
        // named in See also, has its own builder that explains the resource-name format.
        buf.append("   Alias indicates the alias for the resource name for a VISA instrument. When\n");
        buf.append("   you create a VISA object, you can specify either the resource name for a \n");
        buf.append("   VISA instrument or you can specify an alias for the resource name. If an alias \n");
        buf.append("   is specified, Alias is automatically assigned the value specified in the VISA \n");
        buf.append("   function. If a resource name is specified and the resource name has an alias, \n");
        buf.append("   Alias is updated with the alias value. If the resource name does not have an alias, \n");
        buf.append("   Alias is an empty string.\n");
        buf.append("   \n");
        buf.append("   See also VISA, RsrcName.\n\n");   
          
        return (buf.toString());
    }
    
    
    /**
     * BaudRate help opens the serial-format group. Its See also names DataBits, Parity and
     * StopBits, and those builders each describe the same frame of start, data, parity and stop
     * bits, so changes to the frame description should be kept consistent across all four texts.
     */
    private static String getBaudRateHelp () 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BAUDRATE  double\n\n");
         
        buf.append("   Specify the rate at which bits are transmitted.\n");
        buf.append("   \n");
        buf.append("   You configure BaudRate as bits per second. The transferred bits \n");
        buf.append("   include the start bit, the data bits, the parity bit (if used),\n");
        buf.append("   and the stop bits. However, only the data bits are stored.\n");
        buf.append("   \n");
        buf.append("   The baud rate is the rate at which information is transferred in a \n"); 
        // The escaped quotes print as ordinary double quotes around the phrase 9600 baud in the
        // output.
        buf.append("   communication channel. In the serial port context, \"9600 baud\" means \n");
        buf.append("   that the serial port is capable of transferring a maximum of 9600 bits\n");
        buf.append("   per second. If the information unit is one baud (one bit), then the\n");
        // The worked example: 8 data bits plus 2 framing bits make 10 bits per baud, so a 9600
        // bit-per-second line runs at 9600 / 10 = 960 baud. BaudRate is still set to 9600 because
        // the property is always given in bits per second.
        buf.append("   bit rate and the baud rate are identical. If one baud is given as 10\n");
        buf.append("   bits, (for example, eight data bits plus two framing bits), the bit\n");
        buf.append("   rate is still 9600 but the baud rate is 9600/10, or 960. You always\n");
        buf.append("   configure BaudRate as bits per second. Therefore, in the above example, \n");
        buf.append("   set BaudRate to 9600.\n");
        buf.append("   \n");
        buf.append("   Note: Both the object and the instrument must be configured to the\n");
        buf.append("   same baud rate before you can successfully read or write data.\n");
        buf.append("   \n");
        // The list of standard rates is informational only; nothing in this class checks a
        // configured rate against it.
        buf.append("   Standard baud rates include: 110, 300, 600, 1200, 2400, 4800,\n");
        buf.append("   9600, 14400, 19200, 38400, 57600, 115200, 128000 and 256000.\n"); 
        buf.append("   \n");
        buf.append("   See also DataBits, Parity, StopBits.\n\n");   
          
        return (buf.toString());
    }
    
    
    /**
     * BoardIndex help covers three object families: GPIB and VISA-GPIB, VISA-TCPIP, and VISA-USB.
     * In each case the value is taken from the function that created the object. The RsrcName text
     * lists BoardIndex among the properties that rewrite the resource name, so the two texts
     * describe the same link from opposite sides.
     */
    private static String getBoardIndexHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BOARDINDEX  double  \n\n");
         
        buf.append("   Specify the index number of the board.\n");
        buf.append("   \n");
        buf.append("   For GPIB or VISA-GPIB objects, you configure BoardIndex to be the index  \n"); 
        buf.append("   number of the GPIB board associated with your instrument. When you \n");  
        buf.append("   create a GPIB or VISA-GPIB object, BoardIndex is automatically assigned \n");  
        buf.append("   the value specified in the GPIB or VISA function.\n");  
        buf.append("   \n");  
        buf.append("   For VISA-TCPIP objects, you configure BoardIndex to be the index number of\n");  
        buf.append("   the network board associated with your instrument. When you create the \n");  	
        buf.append("   VISA-TCPIP object, BoardIndex is automatically assigned the value specified \n");  
        buf.append("   in the VISA function.\n");  
        buf.append("   \n");  
        buf.append("   For VISA-USB objects, you configure BoardIndex to be the index number of\n");  
        buf.append("   the USB board associated with your instrument. When you create the \n");  	
        buf.append("   VISA-USB object, BoardIndex is automatically assigned the value specified \n");  
        buf.append("   in the VISA function.\n");
        buf.append("   \n");
        // The update rule stated here differs by family: plain GPIB objects update only Name,
        // while VISA-GPIB and VISA-TCPIP objects update both Name and RsrcName.
        buf.append("   For GPIB objects, the Name property is automatically updated to reflect\n");  
        buf.append("   the BoardIndex value. For VISA-GPIB and VISA-TCPIP objects, the Name  \n");  	
        buf.append("   and RsrcName properties are automatically updated to reflect the BoardIndex\n");  
        buf.append("   value.\n");   
        buf.append("   \n");  
        // This closing paragraph, settable only while disconnected, with FCLOSE and a Status of
        // closed, recurs almost word for word in many builders below. If the wording changes, it
        // should change in all of them together.
        buf.append("   You can configure BoardIndex only when the object is disconnected from\n"); 
        buf.append("   the instrument. You disconnect a connected object with the FCLOSE function.\n");
        buf.append("   A disconnected object has a Status property value of closed.\n");  
        buf.append("   \n");    	
        buf.append("   See also FCLOSE, GPIB, VISA, Name, RsrcName, Status.\n\n"); 
        
        return (buf.toString());
    }
    
    
    /**
     * Callback help. The header uses the word callback in place of a data type, as every *Fcn
     * builder does. The break-interrupt condition is given as received data held in the off
     * (space) state for longer than one byte's transmission time. The text ends its last sentence
     * with the double newline and has no See also line.
     */
    private static String getBreakInterruptFcnHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BREAKINTERRUPTFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when a break- \n");
        buf.append("   interrupt event occurs.\n");
        buf.append("   \n");
        buf.append("   You configure BreakInterruptFcn to execute an M-file callback\n");  
        buf.append("   function when a break-interrupt event occurs. A break-interrupt\n"); 
        buf.append("   event is generated by the serial port when the received data is\n"); 
        buf.append("   in an off (space) state longer than the transmission time for \n"); 
        buf.append("   one byte.\n");   
        buf.append("   \n");  
        buf.append("   Note: A break interrupt event can be generated at any time\n"); 
        buf.append("   during the instrument control session.\n\n");  
        
        return (buf.toString());
    }
    
    /**
     * Read-only structure help that names the five GPIB bus-management lines as fields, each
     * reported on for asserted or off for unasserted. The last paragraph states that a
     * disconnected object returns the last queried value, the same rule that the HandShakeStatus
     * and PinStatus texts give. No See also line follows.
     */
    private static String getBusManagementStatusHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BUSMANAGEMENTSTATUS  structure  (read only)\n\n");
         
        buf.append("   Indicate the state of the GPIB bus management lines.\n");
        buf.append("   \n");
          
        // The field order Attention, InterfaceClear, RemoteEnable, ServiceRequest and
        // EndOrIdentify matches the order of the abbreviations ATN, IFC, REN, SRQ and EOI in the
        // next sentence, which is how the reader pairs fields with lines.
        buf.append("   BusManagementStatus is a structure array that contains the fields \n");
        buf.append("   Attention, InterfaceClear, RemoteEnable, ServiceRequest, and EndOrIdentify.\n");
        buf.append("   These fields indicate the state of the Attention (ATN), Interface Clear \n");
        buf.append("   (IFC), Remote Enable (REN), Service Request (SRQ) and End Or Identify (EOI)\n");
        buf.append("   GPIB lines.\n");
        buf.append("   \n");
           
        buf.append("   BusManagementStatus can be on or off for any of these fields. If\n");
        buf.append("   BusManagementStatus is on, the associated line is asserted. If\n");
        buf.append("   BusManagementStatus is off, the associated line is unasserted.\n");
        buf.append("   \n");
          
        buf.append("   When the object is disconnected from the instrument, the last queried\n"); 
        buf.append("   BusManagementStatus value is returned.\n\n");
          
        return (buf.toString());
    }
    
    
    /**
     * ByteOrder help. The braces in the header mark littleEndian as the default, and the body
     * defines both orders by which byte lands at the first memory address.
     */
    private static String getByteOrderHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTEORDER  [ {littleEndian} | bigEndian ] \n\n");
         
        buf.append("   Specify the byte order of the instrument.\n");
        buf.append("   \n");
        buf.append("   You configure ByteOrder to be littleEndian or bigEndian. If \n");  
        buf.append("   ByteOrder is littleEndian, then the instrument stores the first\n");  
        buf.append("   byte in the first memory address. If ByteOrder is bigEndian, \n"); 
        buf.append("   then the instrument stores the last byte in the first memory \n");  
        buf.append("   address.\n");  
        buf.append("   \n");  
        // Worked example: the two-byte value 4F52 splits into 4F and 52. Big-endian stores 4F at
        // the lower address, and little-endian stores 52 there.
        buf.append("   For example, suppose the hexadecimal value 4F52 is to be stored in \n");  
        buf.append("   instrument memory. Since this value consists of two bytes, 4F and 52,\n");  
        buf.append("   two memory locations are used. Using big-endian format, 4F is stored\n");  
        buf.append("   first in the lower storage address. Using little-endian format, 52 is \n");  
        buf.append("   stored first in the lower storage address.\n");  
        buf.append("   ");
          
        return (buf.toString());
    }
    
    
    /**
     * Read-only counter help. FOPEN resets the value to 0, and it ranges from zero up to
     * InputBufferSize. It is only useful for asynchronous reads, because a synchronous read
     * returns control only once the buffer is empty, leaving the count at 0. ValuesReceived, named
     * at the end, counts values rather than bytes.
     */
    private static String getBytesAvailableHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTESAVAILABLE  double  (read only)\n\n");
         
        buf.append("   Indicate the number of bytes available in the input buffer.\n");
        buf.append("   \n");
        buf.append("   BytesAvailable indicates the number of bytes currently available\n");  
        buf.append("   to be read from the input buffer. The property value is \n"); 
        buf.append("   continuously updated as the input buffer is filled, and is set\n"); 
        buf.append("   to 0 after the FOPEN function is issued.\n");  
        buf.append("   \n");  	
        buf.append("   You can make use of BytesAvailable only when reading data \n");  	
        buf.append("   asynchronously. This is because when reading data synchronously,\n");  	
        buf.append("   control is returned to the MATLAB command line only after the \n");  
        buf.append("   input buffer is empty. Therefore, the BytesAvailable value is\n");  
        buf.append("   always 0. \n");  
        buf.append("   \n");  
        buf.append("   The BytesAvailable value can range from zero to the size of \n");  
        buf.append("   the input buffer. Use the InputBufferSize property to specify\n");  
        buf.append("   the size of the input buffer. Use the ValuesReceived property \n");  
        buf.append("   to return the total number of values read.\n");  
        buf.append("   \n");  
        buf.append("   See also FOPEN, InputBufferSize, ValuesReceived.\n\n");  	
          
        return (buf.toString());
    }
    
    
    /**
     * Help for the bytes-available callback. The trigger condition depends on two sibling
     * properties, each with its own builder just below: BytesAvailableFcnCount supplies the byte
     * threshold, and BytesAvailableFcnMode chooses between that threshold and a terminator. The
     * text limits the event to asynchronous reads.
     */
    private static String getBytesAvailableFcnHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTESAVAILABLEFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when a specified \n");
        buf.append("   number of bytes is available in the input buffer, or a terminator\n");
        buf.append("   is read.\n");
        buf.append("   \n");
         
        buf.append("   You configure BytesAvailableFcn to execute an M-file callback \n");
        buf.append("   function when a bytes-available event occurs. A bytes-available\n");
        buf.append("   event occurs immediately after the number of bytes specified by \n");
        buf.append("   the BytesAvailableFcnCount property is available in the input\n");
        buf.append("   buffer or after a terminator is read, as determined by the\n");
        buf.append("   BytesAvailableFcnMode property.\n");
        buf.append("   \n");
         
        buf.append("   Note: A bytes-available event can be generated only for asynchronous\n");
        buf.append("   read operations.\n");
        buf.append("   \n");
         
        buf.append("   See also BytesAvailableFcnCount, BytesAvailableFcnMode,\n");
        buf.append("   EOSCharCode, Terminator, TransferStatus.\n\n");
          
        return (buf.toString());
    }
  
    
    /**
     * Help for the threshold used when BytesAvailableFcnMode selects counting bytes. It repeats
     * the settable-only-while-disconnected rule and points back to the callback it governs.
     */
    private static String getBytesAvailableFcnCountHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTESAVAILABLEFCNCOUNT  double\n\n");
         
        buf.append("   Specify the number of bytes that must be available in the input \n");
        buf.append("   buffer before a bytes-available event occurs.\n");
        buf.append("   \n");
        buf.append("   You configure BytesAvailableFcnCount to the number of bytes\n");
        buf.append("   that must be available in the input buffer before a bytes- \n");
        buf.append("   available event is generated.\n");
        buf.append("   \n");    
        buf.append("   Use the BytesAvailableFcnMode property to specify whether \n");
        buf.append("   the bytes-available event occurs after a certain number of \n");
        buf.append("   bytes are available or after a terminator is read.\n");
        buf.append("   \n");    
        buf.append("   The bytes-available event executes the M-file callback function\n");
        buf.append("   specified for the BytesAvailableFcn property.\n");
        buf.append("   \n");    
        buf.append("   You can configure BytesAvailableFcnCount only when the \n");
        buf.append("   object is disconnected from the instrument. You disconnect \n");
        buf.append("   a connected object with the FCLOSE function. A disconnected\n");
        buf.append("   object has a Status property value of closed.\n");
        buf.append("   \n");    
        buf.append("   See also FCLOSE, BytesAvailableFcn, BytesAvailableFcnMode,\n");
        buf.append("   Status.\n\n");    
          
        return (buf.toString());
    }
    
    
    /**
     * Mode help for the bytes-available event. The text splits objects into two families: serial
     * port, VISA-serial, TCPIP and UDP objects choose between terminator and byte, and all other
     * objects choose between eosCharCode and byte. Each mode is tied to the property that supplies
     * its condition: Terminator, EOSCharCode or BytesAvailableFcnCount.
     */
    private static String getBytesAvailableFcnModeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTESAVAILABLEFCNMODE  [ byte | {eosCharCode} ]\n\n");
        
        buf.append("   For serial port, VISA-serial, TCPIP and UDP objects, you can configure \n");
        buf.append("   BytesAvailableFcnMode to be terminator or byte. For all other\n");
        buf.append("   instrument objects, you can configure BytesAvailableFcnMode to \n");
        buf.append("   be eosCharCode or byte.\n");
        buf.append("   \n");
        buf.append("   If BytesAvailableFcnMode is terminator, a bytes-available event \n");
        buf.append("   occurs when the terminator specified by the Terminator property is\n");
        buf.append("   read. If BytesAvailableFcnMode is eosCharCode, a bytes-available\n");
        buf.append("   event occurs when the End-Of-String character specified by the \n");
        buf.append("   EOSCharCode property is read. If BytesAvailableFcnMode is byte, a\n");
        buf.append("   bytes-available event occurs when the number of bytes specified by\n");
        buf.append("   the BytesAvailableFcnCount property is available.\n");
        buf.append("   \n");
        buf.append("   The bytes-available event executes the M-file callback function specified\n");
        buf.append("   for the BytesAvailableFcn property.\n");
        buf.append("   \n");
        buf.append("   You can configure BytesAvailableFcnMode only when the object is \n");
        buf.append("   disconnected from the instrument. You disconnect an object with the\n");
        buf.append("   FCLOSE function. A disconnected object has a Status property value of \n");
        buf.append("   closed.\n");    
        buf.append("   \n");    
        buf.append("   See also FCLOSE, BytesAvailableFcn, BytesAvailableFcnCount,\n");
        buf.append("   EOSCharCode, Status, Terminator.\n\n");    
          
        return (buf.toString());
    }
  
    
    /**
     * Output-side counterpart of BytesAvailable: a read-only byte count that FOPEN resets to 0 and
     * that is non-zero only during asynchronous writes. It adds the overflow case: writing more
     * than OutputBufferSize can hold returns an error and leaves the count at 0. ValuesSent is the
     * matching counter of total values written.
     */
    private static String getBytesToOutputHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   BYTESTOOUTPUT  double  (read only)\n\n");
         
        buf.append("   Indicate the number of bytes currently in the output buffer.\n");
        buf.append("   \n");
         
        buf.append("   BytesToOutput indicates the number of bytes currently in the \n");
        buf.append("   output buffer waiting to be written to the instrument. The property\n");
        buf.append("   value is continuously updated as the output buffer is filled and\n");
        buf.append("   emptied, and is set to 0 after the FOPEN function is issued.\n");
        buf.append("   \n");
             
        buf.append("   You can make use of BytesToOutput only when writing data\n");
        buf.append("   asynchronously. This is because when writing data synchronously,\n");
        buf.append("   control is returned to the MATLAB command line only after the \n");
        buf.append("   output buffer is empty. Therefore, the BytesToOutput value is \n");
        buf.append("   always 0. \n");
        buf.append("   \n");
        buf.append("   Use the ValuesSent property to return the total number of values \n");
        buf.append("   written to the instrument.\n");
        buf.append("   \n");
        buf.append("   Note: If you attempt to write out more data than can fit in the\n");
        buf.append("   output buffer, then an error is returned and BytesToOutput is 0.\n");
        buf.append("   The size of the output buffer is specified by the OutputBufferSize\n");
        buf.append("   property.\n");
        buf.append("   \n");
        buf.append("   See also FOPEN, OutputBufferSize, ValuesSent.\n\n");
           	
        return (buf.toString());
    }
    
    
    /**
     * Help for the VXI chassis index of VISA-VXI and VISA-GPIB-VXI objects. The value comes from
     * the VISA creation call and feeds both Name and RsrcName. In the resource-name table built by
     * getRsrcNameHelp, it is the optional chassis number after VXI or GPIB-VXI, which defaults to
     * 0.
     */
    private static String getChassisIndexHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   CHASSISINDEX  double \n\n");
         
        buf.append("   Specify the index number of the VXI chassis.\n");
        buf.append("   \n");
          
        buf.append("   You configure ChassisIndex to be the index number of the VXI chassis\n");
        buf.append("   associated with your instrument.\n");
        buf.append("   \n");
          
        buf.append("   When you create a VISA-VXI or VISA-GPIB-VXI object, ChassisIndex is\n");
        buf.append("   automatically assigned the value specified in the VISA function. For\n");
        buf.append("   both object types, the Name and RsrcName properties are automatically \n");
        buf.append("   updated to reflect the ChassisIndex value.\n");
        buf.append("   \n");
          
        buf.append("   You can configure ChassisIndex only when the object is disconnected \n");
        buf.append("   from the instrument. You disconnect a connected object with the FCLOSE\n");
        buf.append("   function. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, VISA, Name, RsrcName, Status.\n\n");   	
        
        return (buf.toString());
    }
    
    
    /**
     * GPIB-only help on how many bits of the EOS character are compared. On reads, a value of 7
     * ends the read on a byte matching the low seven bits, while 8 requires all eight bits to
     * match. The EOSCharCode and EOSMode texts refer back to this property for GPIB objects.
     */
    private static String getCompareBitsHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   COMPAREBITS  double\n\n");
         
        buf.append("   For GPIB objects, you can configure CompareBits to be 7 or 8. If \n");
        buf.append("   CompareBits is 7, the read operation completes when a byte that matches\n");
        buf.append("   the low seven bits of the End-Of-String (EOS) character is received.\n"); 
        buf.append("   The End Or Identify (EOI) line is asserted when a byte that matches\n"); 
        buf.append("   the low seven bits of the EOS character is written.\n"); 
        buf.append("   \n");
          
        buf.append("   If CompareBits is 8, the read operation completes when a byte that\n");
        buf.append("   matches all eight bits of the EOS character is received. The EOI line \n");
        buf.append("   is asserted when a byte that matches the low seven bits of the EOS\n");
        buf.append("   character is written.\n");
        buf.append("   \n");
          
        buf.append("   You can specify the EOS character with the EOSCharCode property. You \n");
        buf.append("   can specify when the EOS character is used (read operation, write\n");
        buf.append("   operation, or both) with the EOSMode property.\n");
        buf.append("   \n"); 
        buf.append("   See also EOSCharCode, EOSMode.\n\n");  
 
        return (buf.toString());
    }
    
    
    /**
     * Help listing the four allowed data-bit counts and their uses: seven bits for ASCII, eight
     * for binary, and five or six for specialised equipment. The closing paragraph describes the
     * whole serial frame and points to StopBits and Parity, mirroring the matching paragraphs in
     * those two builders.
     */
    private static String getDataBitsHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATABITS  double\n\n");
         
        buf.append("   Specify the number of data bits to transmit.\n");
        buf.append("   \n");
             
        buf.append("   You can configure DataBits to be 5, 6, 7, or 8. Data is transmitted\n");
        buf.append("   as a series of five, six, seven, or eight bits with the least\n");
        buf.append("   significant bit sent first. At least seven data bits are required\n");
        buf.append("   to transmit ASCII characters. Eight bits are required to transmit\n");
        buf.append("   binary data. Five and six bit data formats are used for specialized \n");
        buf.append("   communications equipment.\n");
        buf.append("   \n");
             
        buf.append("   Note: Both the computer and the instrument must agree on the number\n");
        buf.append("   of data bits.\n");
        buf.append("   \n");
             
        buf.append("   In addition to the data bits, the serial data format consists of\n");
        buf.append("   a start bit, one or two stop bits, and possibly a parity bit. You\n");
        buf.append("   specify the number of stop bits with the StopBits property, and\n");
        buf.append("   the type of parity checking with the Parity property.\n");
        buf.append("   \n");
        buf.append("   See also Parity, StopBits.\n\n");

        return (buf.toString());
    }
    
    
    /**
     * Read-only UDP help. The address belongs to the datagram that will be read next from the
     * input buffer and changes each time a datagram is read, so it describes pending data rather
     * than the configured peer, which is RemoteHost.
     */
    private static String getDatagramAddressHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATAGRAMADDRESS  string (read only)\n\n");
         
        buf.append("   Indicate the IP dotted decimal address of the received datagram sender.\n");
        buf.append("   \n");
             
        buf.append("   DatagramAddress is the datagram sender IP address of the datagram to be\n");
        buf.append("   read next from the input buffer. An example of an IP dotted decimal address\n");
        buf.append("   string is '203.0.113.10'.\n");
        buf.append("   \n");
             
        buf.append("   When you read a datagram from the input buffer, DatagramAddress is updated.\n");  
        buf.append("   \n");
        buf.append("   See also UDP, DatagramPort, RemotePort.\n\n");
               	
        return (buf.toString());
    }
    
    
   /**
    * Port counterpart of DatagramAddress, updated in the same way as each datagram is read.
    * Together the two identify the sender of the next datagram waiting in the input buffer.
    */
   private static String getDatagramPortHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATAGRAMPORT  double (read only)\n\n");
         
        buf.append("   Indicate the port number of the datagram sender.\n");
        buf.append("   \n");
             
        buf.append("   DatagramPort is the datagram sender port number of the datagram to be read\n");
        buf.append("   next from the input buffer.\n");
        buf.append("   \n");
             
        buf.append("   When you read a datagram from the input buffer, DatagramPort is updated.\n");  
        buf.append("   \n");
        buf.append("   See also UDP, DatagramAddress, RemoteAddress.\n\n");
               	
        return (buf.toString());
    }
    
    
    /**
     * Callback help for UDP objects. The event fires when an asynchronous read completes, which is
     * why READASYNC and ReadAsyncMode appear in See also.
     */
    private static String getDatagramReceivedFcnHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATAGRAMRECEIVEDFCN  callback\n\n");
         
        buf.append("   Specify the M-callback function to execute whenever a datagram has been\n");
        buf.append("   received.\n");
        buf.append("   \n");
             
        buf.append("   You configure DatagramReceivedFcn to execute an M-file callback function\n");  
        buf.append("   when a datagram has been received. The callback executes when an\n");  
        buf.append("   asynchronous read completes.\n");
        buf.append("   \n");
        buf.append("   See also READASYNC, UDP, DatagramAddress, DatagramPort, ReadAsyncMode.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help on whether FREAD and FSCANF stop at datagram boundaries. The header braces and the body
     * agree that on is the default; with off, a single read can span several datagrams.
     */
    private static String getDatagramTerminateModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATAGRAMTERMINATEMODE  [ {on} | off ]\n\n");
         
        buf.append("   Configure the terminate read mode for a UDP object.\n");
        buf.append("   \n");
             
        buf.append("   DatagramTerminateMode defines how FREAD and FSCANF read operations\n");
        buf.append("   terminate. You can configure DatagramTerminateMode to be on or off. When\n");
        buf.append("   DatagramTerminateMode is on, the read operation terminates when a datagram\n");
        buf.append("   has been read. When DatagramTerminateMode is off, FREAD and FSCANF read\n");
        buf.append("   across datagram boundaries.\n");
        buf.append("   \n");
             
        buf.append("   By default, DatagramTerminateMode is on.\n");
        buf.append("   \n");
        buf.append("   See also FREAD, FSCANF, UDP.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help for the DTR output pin of serial objects, on by default according to the header braces.
     * The user writes DTR, while its usual partner DSR can only be observed through PinStatus. The
     * text stresses that how the pin is used is up to the instrument.
     */
    private static String getDataTerminalReadyHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   DATATERMINALREADY  [ {on} | off ]\n\n");
         
        buf.append("   Specify the state of the DTR pin.\n");
        buf.append("   \n");
          
        buf.append("   You can configure DataTerminalReady to be on or off. If\n");
        buf.append("   DataTerminalReady is on, the Data Terminal Ready (DTR) pin is \n");
        buf.append("   asserted. If DataTerminalReady is off, the DTR pin is unasserted.\n");
        buf.append("   \n");
          
        buf.append("   In normal usage, the DTR and Data Set Ready (DSR) pins work \n");
        buf.append("   together, and are used to signal if instruments are connected and\n");
        buf.append("   powered. However, there is nothing in the RS-232 standard that \n");
        buf.append("   states the DTR pin must be used in any specific way. For example,\n");
        buf.append("   DTR and DSR may be used for handshaking. You should refer to \n");
        buf.append("   your instrument's documentation to determine its specific pin\n");
        buf.append("   behavior.\n");
        buf.append("   \n");
        buf.append("   You can return the value of the DSR pin with the PinStatus \n");
        buf.append("   property.\n");
        buf.append("   \n");
        buf.append("   See also PinStatus.\n\n");	
        
        return (buf.toString());
    }
    
    
    /**
     * GPIB help on asserting End Or Identify at the end of a write, for binary and formatted
     * writes alike. The dash lines below form a two-item list of the conditions that complete a
     * write; they are written with plain hyphens because the text is printed as it stands.
     */
    private static String getEOIModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   EOIMODE  [ {on} | off ]\n\n");
         
        buf.append("   Specify if the EOI line is asserted at the end of a write operation.\n");
        buf.append("   \n");
          
        buf.append("   You can configure EOIMode to be on or off. If EOIMode is on, the EOI line\n"); 
        buf.append("   is asserted at the end of a write operation. If EOIMode is off, the EOI\n"); 
        buf.append("   line is not asserted at the end of a write operation. EOIMode applies to\n"); 
        buf.append("   both binary and formatted write operations.\n"); 
        buf.append("   \n"); 
          
        buf.append("   A write operation completes when:\n"); 
        buf.append("   \n");  
        buf.append("   - The specified number of values are written\n");  
        buf.append("   - A timeout occurs\n");  
        buf.append("   \n"); 
        buf.append("   See also BusManagementStatus, EOSMode.\n\n"); 
 
        return (buf.toString());
    }
    
    
    /**
     * Help for the End-Of-String character, given as a code from 0 to 255 or as the character
     * itself. Example from the text: 'CR' and 13 both select carriage return. Its effect depends
     * on EOSMode for direction and, for GPIB objects, on CompareBits for how many bits must match;
     * the listed VISA-based types compare all eight bits.
     */
    private static String getEOSCharCodeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   EOSCHARCODE  ASCII Value\n\n");
         
        buf.append("   Specify the EOS character.\n");
        buf.append("   \n");
          
        buf.append("   You configure EOSCharCode to be the End-Of-String (EOS) character. The \n");
        buf.append("   value can be an integer ranging from 0 to 255, which represents the ASCII \n");
        buf.append("   code for the character, or the value can be the ASCII character. For example,\n");
        buf.append("   if the EOSCharCode is set to either 'CR' or to 13, then the EOS character \n");
        buf.append("   is a carriage return.\n");
        buf.append("   \n");
          
        buf.append("   For many practical applications, you will configure both EOSCharCode and \n");
        buf.append("   the EOSMode property. EOSMode specifies when the EOS character is used.\n");
        buf.append("   \n");
          
        buf.append("   If EOSMode is write or read&write (writing is enabled), the EOSCharCode\n");
        // The doubled backslash is a Java escape, so users see the two characters backslash and n,
        // which name the newline placeholder in FPRINTF formats. A single backslash would print an
        // actual line break instead.
        buf.append("   replaces \\n wherever it appears in the command sent to the instrument\n");
        buf.append("   and the EOI line is asserted every time the EOSCharCode value is written\n");
        buf.append("   to the instrument. Note that %s\\n is the default format for the \n");
        buf.append("   FPRINTF function.\n");
        buf.append("   \n");
          
        buf.append("   If EOSMode is read or read&write (reading is enabled), then the read \n");
        buf.append("   operation may terminate when the EOSCharCode value is detected. \n");
        buf.append("   \n");
          
        buf.append("   For GPIB objects, the CompareBits property specifies the number of bits\n");
        buf.append("   that must match the EOS character to complete a read operation or to \n");
        buf.append("   assert the EOI line. For VISA-GPIB, VISA-VXI, VISA-GPIB-VXI, VISA-TCPIP\n");
        buf.append("   and VISA-USB objects, all 8 bits must match the EOS character to complete \n");
        buf.append("   a read operation or to assert the EOI line.\n");
        buf.append("   \n");
          
        buf.append("   See also FPRINTF, CompareBits, EOSMode.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help on when the EOS character is used: none, read, write or both, with none as the default.
     * It lists the object types that have the property and repeats the bit-matching rule from the
     * EOSCharCode text, so the two texts must stay in agreement.
     */
    private static String getEOSModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   EOSMODE  [ {none} | read | write | read&write ]\n\n");
         
        buf.append("   For GPIB, VISA-GPIB, VISA-VXI, VISA-GPIB-VXI, VISA-TCPIP and \n");
        buf.append("   VISA-USB objects, you can configure EOSMode to be none, read,\n");
        buf.append("   write, or read&write.\n");
        buf.append("   \n");
          
        buf.append("   If EOSMode is none, the End Of String (EOS) character is ignored. \n");
        buf.append("   If EOSMode is read, the EOS character is used to terminate a read\n");
        buf.append("   operation. If EOSMode is write, the EOS character is appended to \n");
        // The same Java escape as in the EOSCharCode text: the output shows backslash-n literally
        // rather than breaking the line.
        buf.append("   the command being written whenever \\n is encountered. If EOSMode is \n");
        buf.append("   read&write, the EOS character is used in both read and write operations. \n");
        buf.append("   If the EOS character is written to the instrument then the End Or \n");
        buf.append("   Identify (EOI) line is asserted.\n");
        buf.append("   \n");
          
        buf.append("   The EOS character is specified by the EOSCharCode property. For GPIB \n");
        buf.append("   objects, the CompareBits property specifies the number of bits that must\n");
        buf.append("   match the EOS character to complete a read operation or to assert the EOI\n");
        buf.append("   line. For VISA-GPIB, VISA-VXI, VISA-GPIB-VXI, VISA-TCPIP and VISA-USB  \n");
        buf.append("   objects, all 8 bits must match the EOS character to complete a read \n");
        buf.append("   operation or to assert the EOI line.\n");	
        buf.append("   \n");
        buf.append("   See also CompareBits, EOIMode, EOSCharCode.\n\n");
          
        return (buf.toString());
    }
    
    
    /**
     * Callback help that narrows the error event to timeouts and, in the note, to asynchronous
     * reads and writes. It explicitly excludes configuration errors such as invalid property
     * values. The Timeout text describes the same event from the timeout side.
     */
    private static String getErrorFcnHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   ERRORFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when an error event\n");
        buf.append("   occurs.\n");
        buf.append("   \n");
          
        buf.append("   You configure ErrorFcn to execute an M-file callback function when an\n");
        buf.append("   error event occurs. \n");
        buf.append("   \n");
          
        buf.append("   An error event is generated when a timeout occurs. A timeout occurs  \n");
        buf.append("   if a read or write operation does not successfully complete within  \n");  
        buf.append("   the time specified by the Timeout property. An error event is not\n");
        buf.append("   generated for configuration errors such as setting an invalid property\n");
        buf.append("   value.\n");
        buf.append("   \n");
          
        buf.append("   Note: An error event based on a timeout can be generated only for\n");
        buf.append("   asynchronous read and write operations.\n");  
        buf.append("   \n");
        buf.append("   See also Timeout.\n\n");
           
        return (buf.toString());
    }
    
    
    /**
     * Serial help on handshaking: none by default, hardware through the RTS and CTS pins, or
     * software through the Xon and Xoff characters. The last paragraph records the interaction
     * with RequestToSend: under hardware flow control, an RTS value set by the user may not be
     * honoured, the same warning that the RequestToSend text gives.
     */
    private static String getFlowControlHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   FLOWCONTROL  [ {none} | hardware | software ]\n\n");
         
        buf.append("   Specify the data flow control method to use.\n");
        buf.append("   \n");
          
        buf.append("   You can configure FlowControl to be none, hardware, or software.\n");
        buf.append("   If FlowControl is none, then data flow control (handshaking) is\n");
        buf.append("   not used. If FlowControl is hardware, then hardware handshaking \n");
        buf.append("   is used to control data flow. If FlowControl is software, then\n");
        buf.append("   software handshaking is used to control data flow.\n");
        buf.append("   \n");
          
        buf.append("   Hardware handshaking typically utilizes the Request to Send (RTS)\n");
        buf.append("   and Clear to Send (CTS) pins to control data flow. Software \n");
        buf.append("   handshaking uses control characters (Xon and Xoff) to control\n");
        buf.append("   data flow. \n");
        buf.append("   \n");
          
        buf.append("   You can return the value of the CTS pin with the PinStatus \n");
        buf.append("   property. You can specify the value of the RTS pin with the \n");
        buf.append("   RequestToSend property. However, if FlowControl is hardware, and\n");
        buf.append("   you specify a value for RequestToSend, then that value may not be\n");
        buf.append("   honored.\n");
        buf.append("   \n");
        buf.append("   See also PinStatus, RequestToSend.\n\n");
          
        return (buf.toString());
    }
    
    
    /**
     * Read-only GPIB structure help, parallel to BusManagementStatus but for the three handshake
     * lines DAV, NDAC and NRFD. Fields map to lines in the order listed, with on meaning asserted,
     * and a disconnected object returns the last queried value. The dispatcher reaches this
     * builder through the key handshakestatus, so the capital S in the method name has no effect
     * on lookup.
     */
    private static String getHandShakeStatusHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   HANDSHAKESTATUS  structure  (read only)\n\n");
         
        buf.append("   Indicate the state of the GPIB handshake lines.\n");
        buf.append("   \n");
          
        buf.append("   HandShakeStatus is a structure array that contains the fields DataValid,\n");
        buf.append("   NotDataAccepted, and NotReadyForData. These fields indicate the state of\n");
        buf.append("   the Data Valid (DAV), Not Data Accepted (NDAC) and Not Ready For Data (NRFD)\n"); 
        buf.append("   GPIB lines, respectively.\n");  
        buf.append("   \n");  
        buf.append("   HandshakeStatus can be on or off for any of these fields. A value of on\n");  
        buf.append("   indicates the associated line is asserted. A value of off indicates the \n");  
        buf.append("   associated line is unasserted.\n");   
        buf.append("   \n");  
        buf.append("   When the object is disconnected from the instrument, the last queried\n"); 
        buf.append("   HandshakeStatus value is returned.\n\n");
          
        return (buf.toString());
    }
	
    
    /**
     * Help for the input buffer size in bytes. The text states three rules: a read stops once the
     * buffer holds exactly this many bytes, the size may change only while the object is
     * disconnected, and changing it while data is buffered flushes that data.
     */
    private static String getInputBufferSizeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   INPUTBUFFERSIZE  double\n\n");
         
        buf.append("   Specify the size of the input buffer in bytes.\n");
        buf.append("   \n");
              
        buf.append("   You configure InputBufferSize as the total number of bytes that\n");
        buf.append("   can be stored in the input buffer during a read operation.\n");
        buf.append("   \n");
        buf.append("   A read operation is terminated if the amount of data stored in\n");
        buf.append("   the input buffer equals the InputBufferSize value. You can read\n");
        buf.append("   formatted data with the FGETL, FGETS, or FSCANF functions. You \n");
        buf.append("   can read binary data with the FREAD function.\n");
        buf.append("   \n");
              
        buf.append("   You can configure InputBufferSize only when the interface object\n");
        buf.append("   is disconnected from the instrument. You disconnect a connected \n");
        buf.append("   object with the FCLOSE function. A disconnected object has a Status\n");
        buf.append("   property value of closed.\n");
        buf.append("   \n");
              
        buf.append("   If you configure InputBufferSize while there is data in the input \n");
        buf.append("   buffer, then that data is flushed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FGETL, FGETS, FOPEN, FREAD, FSCANF, Status.\n\n");	
        
        return (buf.toString());
    }

    /**
     * VISA-USB help for the interface number, the optional bracketed interface_No field in the USB
     * template shown by getRsrcNameHelp. Changing it updates Name and RsrcName and is allowed only
     * while the object is disconnected.
     */
    private static String getInterfaceIndexHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   INTERFACEINDEX  double\n\n");
         
        buf.append("   Specify the USB interface number. \n");
        buf.append("   \n");
          
        buf.append("   You configure InterfaceIndex to be the USB interface number.\n");
        buf.append("   \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect\n");
        buf.append("   the InterfaceIndex value.\n");
        buf.append("   \n");
         
        buf.append("   You can configure InterfaceIndex only when the object is disconnected \n");
        buf.append("   from the instrument. You disconnect a connected object with the FCLOSE \n");
        buf.append("   function. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");	
        buf.append("   See also FCLOSE.\n\n");
        return (buf.toString());
    }
    
    /**
     * Callback help for VXI objects. The event is raised by a VXI bus signal or bus interrupt and,
     * like the break-interrupt and pin-status events, may arrive at any time rather than only
     * during an operation. No See also line follows.
     */
    private static String getInterruptFcnHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   INTERRUPTFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when an interrupt event\n");
        buf.append("   occurs.\n");
        buf.append("   \n");
          
        buf.append("   You configure InterruptFcn to execute an M-file callback function when\n");
        buf.append("   an interrupt event occurs. An interrupt event is generated when a VXI \n");
        buf.append("   bus signal or a VXI bus interrupt is received from the instrument.\n");
        buf.append("   \n");
              
        buf.append("   Note: An interrupt event can be generated at any time during the \n");
        buf.append("   instrument control session.\n\n");
          
        return (buf.toString());
    }
    
    /**
     * VISA-TCPIP help for the LAN device name, the optional bracketed lan_device_name field of the
     * TCPIP resource-name template. Like the other resource-name parts, it updates Name and
     * RsrcName and may change only while the object is disconnected.
     */
    private static String getLanNameHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   LANNAME  string\n\n");
         
        buf.append("   Specify the LAN device name.\n");
        buf.append("   \n");
          
        buf.append("   You configure LANName to be the LAN (Local Area Network) device name.\n");
        buf.append("   \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect\n");
        buf.append("   the LANName value.\n");
        buf.append("   \n");
         
        buf.append("   You can configure LANName only when the object is disconnected from the\n");
        buf.append("   instrument. You disconnect a connected object with the FCLOSE function.\n");
        buf.append("   A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE.\n\n");	
        return (buf.toString());
    }
    
    /**
     * TCPIP and UDP help for the local address. The header note read only while open is the same
     * rule that the final paragraph states. If the property is left unset, or the machine has only
     * one address, FOPEN uses the default address.
     */
    private static String getLocalHostHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   LOCALHOST string (read only while open)\n\n");
         
        buf.append("   Specify the local host.\n");
        buf.append("   \n");
          
        buf.append("   LocalHost specifies the local host name or IP dotted decimal address. An\n");
        buf.append("   example dotted decimal address is '203.0.113.10'. If you have only one\n");
        buf.append("   address or you do not specify this property the object uses the default IP\n");
        buf.append("   address when you connect to the hardware with FOPEN.\n");
        buf.append("   \n");
              
        buf.append("   You can configure LocalHost only when the object is disconnected from the\n");
        buf.append("   hardware. You disconnect a connected object with FCLOSE. A disconnected\n");
        buf.append("   object has a Status property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, TCPIP, UDP, LocalPort, RemoteHost, Status.\n\n");	
        return (buf.toString());
    }
    
    /**
     * Help for the local port, whose effect depends on LocalPortMode. Cases traced from the text:
     * mode auto, or an empty value [], gives any free port at FOPEN; mode manual uses the stored
     * value; and assigning LocalPort switches the mode to manual.
     */
    private static String getLocalPortHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   LOCALPORT double (read only while open)\n\n");
         
        buf.append("   Specify the local port for the connection.\n");
        buf.append("   \n");
          
        buf.append("   You can configure LocalPort to be the port value of the local host. By\n");
        buf.append("   default, LocalPort has value [].\n");
        buf.append("   \n");
          
        buf.append("   If LocalPortMode is set to auto or LocalPort is [], LocalPort will be assigned\n");
        buf.append("   any free port when you FOPEN the TCPIP or UDP object.\n");
        buf.append("   \n");
          
        buf.append("   If LocalPortMode is set to manual, LocalPort value will be used when you FOPEN\n");
        buf.append("   the object. If you configure LocalPort, LocalPortMode will be set to manual.\n");
        buf.append("   \n");
              
        buf.append("   You can configure LocalPort only when the object is disconnected from the\n");
        buf.append("   hardware. You disconnect a connected object with FCLOSE. A disconnected\n");
        buf.append("   object has a Status property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, TCPIP, UDP, LocalHost, LocalPortMode, Status.\n\n");	
        return (buf.toString());
    }
    
    /**
     * Help for the port-selection mode described together with LocalPort. The header gives auto as
     * the default, and the last sentence restates that setting LocalPort forces manual, so changes
     * to either text should be mirrored in the other.
     */
    private static String getLocalPortModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   LOCALPORTMODE string [ {auto} | manual ]\n\n");
         
        buf.append("   Configure the local port selection mode.\n");
        buf.append("   \n");
          
        buf.append("   LocalPortMode configures the selection mode for LocalPort when you FOPEN a\n");
        buf.append("   TCPIP or UDP object. If LocalPortMode is set to auto, MATLAB will use any\n");
        buf.append("   free local port. If LocalPortMode is set to manual, LocalPort value will be\n");
        buf.append("   used when you FOPEN the object. If you change LocalPort, LocalPortMode will be\n");
        buf.append("   set to manual.\n");
        buf.append("   \n");
              
        buf.append("   See also FCLOSE, FOPEN, TCPIP, UDP, LocalHost, LocalPort, Status.\n\n");	
        return (buf.toString());
    }
    
    /**
     * Help for the VXI logical address of VISA-VXI and VISA-GPIB-VXI objects. Unlike the optional
     * chassis index, it must appear in the resource name at creation, which matches the
     * unbracketed VXI_logical_address field in the RsrcName table.
     */
    private static String getLogicalAddressHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   LOGICALADDRESS  double\n\n");
         
        buf.append("   Specify the logical address of the VXI instrument.\n");
        buf.append("   \n");
          
        buf.append("   For VISA-VXI and VISA-GPIB-VXI objects, you configure LogicalAddress to\n");
        buf.append("   be the logical address of the VXI instrument. You must include the logical\n");
        buf.append("   address as part of the resource name during object creation using the VISA\n");
        buf.append("   function.\n");
        buf.append("   \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect the\n");
        buf.append("   LogicalAddress value.\n");
        buf.append("   \n");
              
        buf.append("   You can configure LogicalAddress only when the object is disconnected from\n");
        buf.append("   the instrument. You disconnect a connected object with the FCLOSE function.\n");
        buf.append("   A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, VISA, Name, RsrcName, Status.\n\n");	
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the base of the memory mapped by MEMMAP. Values are hexadecimal strings
     * with an H suffix. Worked case from the text: a mapped base of 200000 reads back as 200000H,
     * and with nothing mapped the value is 0H.
     */
    private static String getMappedMemoryBaseHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MAPPEDMEMORYBASE  string  (read only) \n\n");
        
        buf.append("   Indicate the base memory address of the mapped memory.\n");
        buf.append("   \n");
          
        buf.append("   MappedMemoryBase is the base address of the mapped memory used for low\n"); 
        buf.append("   level read and write operations.\n");
        buf.append("   \n");
        
        buf.append("   The memory address is returned as a string representing a hexadecimal \n");
        buf.append("   value. For example, if the mapped memory base is 200000, then MappedMemoryBase\n"); 
        buf.append("   returns 200000H. If no memory is mapped, MappedMemoryBase is 0H.\n"); 
        buf.append("   \n");
        
        // The three address spaces named here, A16, A24 and A32, are the same ones explained in
        // the MemoryBase and MemorySpace texts.
        buf.append("   Use the MEMMAP function to map the specified amount of memory in the\n"); 
        buf.append("   specified address space (A16, A24 or A32) with the specified offset. Use the\n"); 
        buf.append("   MEMUNMAP function to unmap the memory space.\n"); 
        buf.append("   \n");
        buf.append("   See also MEMMAP, MEMUNMAP, MappedMemorySize.\n\n");
          
        return (buf.toString());
    }
    
    
    /**
     * Read-only companion of MappedMemoryBase that gives the size of the current MEMMAP region.
     * Its MEMMAP and MEMUNMAP paragraph is shared nearly word for word with that builder, and each
     * lists the other in See also.
     */
    private static String getMappedMemorySizeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MAPPEDMEMORYSIZE  double  (read only)\n\n");
         
        buf.append("   Indicate the size of the mapped memory for low-level read and write\n");
        buf.append("   operations.\n");
        buf.append("   \n");
          
        buf.append("   MappedMemorySize indicates the amount of memory mapped for low-level\n");
        buf.append("   read and write operations.\n");
        buf.append("   \n");
          
        buf.append("   Use the MEMMAP function to map the specified amount of memory in the\n");
        buf.append("   specified address space (A16, A24 or A32) with the specified offset. \n");
        buf.append("   Use the MEMUNMAP function to unmap the memory space.\n");
        buf.append("   \n");
        buf.append("   See also MEMMAP, MEMUNMAP, MappedMemoryBase.\n\n");
          	
        return (buf.toString());
    }
    
    
    /**
     * VISA-USB help for the manufacturer ID, the man_id field of the USB resource-name template.
     * It follows the same pattern as ModelCode, SerialNumber and InterfaceIndex: it updates Name
     * and RsrcName, is settable only while disconnected, and has only FCLOSE in See also.
     */
    private static String getManufacturerIDHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MANUFACTURERID  string\n\n");
         
        buf.append("   Specify the manufacturer ID of the USB instrument. \n");
        buf.append("   \n");
          
        buf.append("   You configure ManufacturerID to be the manufacturer ID of the USB \n");
        buf.append("   instrument.\n");
        buf.append("   \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect\n");
        buf.append("   the ManufacturerID value.\n");
        buf.append("   \n");
         
        buf.append("   You can configure ManufacturerID only when the object is disconnected \n");
        buf.append("   from the instrument. You disconnect a connected object with the FCLOSE \n");
        buf.append("   function. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");	
        buf.append("   See also FCLOSE.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Read-only VXI help for the base address of the extended A24 or A32 space, returned as a
     * hexadecimal string. It explains why the extra space exists, since the 64 bytes of A16 are
     * too few for some instruments. It also gives the rule that an instrument uses at most one of
     * A24 and A32; when MemorySpace is A16, the base is 0H.
     */
    private static String getMemoryBaseHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MEMORYBASE  string  (read only)\n\n");
         
        buf.append("   Indicate the base address of the A24 or A32 space.\n");
        buf.append("   \n");
          
        buf.append("   MemoryBase indicates the base address of the A24 or A32 space. The value\n");
        buf.append("   is returned as a string representing a hexadecimal value.\n");
        buf.append("   \n");
          
        buf.append("   All VXI instruments have A16 address space that is 16 bits wide. There\n");
        buf.append("   are also 24- and 32-bit wide address spaces known as A24 and A32. Some\n");
        buf.append("   instruments require the additional memory associated with the A24 or\n");
        buf.append("   A32 address space when the 64 bytes of A16 space are insufficient for \n");
        buf.append("   performing necessary functions.  \n");
        buf.append("   \n");
          
        buf.append("   An instrument cannot use both the A24 and A32 address space. The address\n");
        buf.append("   space is given by the MemorySpace property. If MemorySpace is A16, then \n");
        buf.append("   MemoryBase is 0H. \n");
        buf.append("   \n");
        buf.append("   See also MemorySpace.\n\n");
          	
        return (buf.toString());
    }
    
    /**
     * Help on how MEMREAD and MEMWRITE move through VXI registers. With block, the default, the
     * offset increments, so successive values go to consecutive elements. With FIFO, the offset
     * stays fixed, so every value goes to or comes from the same element.
     */
    private static String getMemoryIncrementHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MEMORYINCREMENT  string  [ {block} | FIFO ]\n\n");
         
        buf.append("   Indicate whether the VXI register offset is incremented after data \n");
        buf.append("   is transferred.\n");
        buf.append("   \n");
              
        buf.append("   You can configure MemoryIncrement to be block or FIFO. If MemoryIncrement\n");
        buf.append("   is configured to block, the MEMREAD and MEMWRITE functions increment the \n");
        buf.append("   offset after every read and write operation, and data is transferred from\n");
        buf.append("   or to consecutive memory elements. If MemoryIncrement is configured to \n");
        buf.append("   FIFO, the MEMREAD and MEMWRITE functions do not increment the VXI register\n");
        buf.append("   offset, and data is always read from or written to the same memory element.\n");
        buf.append("   \n");
              
        buf.append("   By default, MemoryIncrement is configured to block. \n");
        buf.append("   \n");
        buf.append("   See also MEMREAD, MEMWRITE.\n\n");
        	
        return (buf.toString());
    }
    
    
    /**
     * Read-only VXI help for the size of the requested A24 or A32 region. It shares the A16
     * explanation with MemoryBase and gives 0 when MemorySpace is A16, in line with MemoryBase's
     * 0H for the same case.
     */
    private static String getMemorySizeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MEMORYSIZE  double  (read only)\n\n");
         
        buf.append("   Indicate the size of the memory requested in the A24 or A32 address \n");
        buf.append("   space.\n");
        buf.append("   \n");
          
        buf.append("   MemorySize indicates the size of the memory requested by the instrument in \n");
        buf.append("   the A24 or A32 address space.\n");
        buf.append("   \n");
          
        buf.append("   Some instruments use the A24 or A32 address space when the 64 bytes of\n");
        buf.append("   A16 space are not enough for performing necessary functions. An instrument\n");
        buf.append("   cannot use both the A24 and A32 address space. The address space is\n");
        buf.append("   given by the MemorySpace property. If MemorySpace is A16, then MemorySize\n");
        buf.append("   is 0.\n");
        buf.append("   \n");
        buf.append("   See also MemorySpace.\n\n");
          	
        return (buf.toString());
    }
    
    /**
     * Read-only VXI help for the requested address space. Each of the three values includes A16
     * and adds at most one of A24 or A32, in line with the rule that an instrument cannot use
     * both. MemorySize and MemoryBase then describe the extra region.
     */
    private static String getMemorySpaceHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MEMORYSPACE  [ {A16} | A16/A24 | A16/A32 ]  (read only)\n\n");
         
        buf.append("   Indicate the address space used by the instrument.\n");
        buf.append("   \n");
          
        buf.append("   MemorySpace indicates the address space requested by the instrument. \n");
        buf.append("   MemorySpace can be A16, A16/A24,or A16/A32. If MemorySpace is A16, the\n");
        buf.append("   instrument uses only the A16 address space. If MemorySpace is A16/A24,\n");
        buf.append("   the instrument uses the A16 and A24 address space. If MemorySpace is \n");
        buf.append("   A16/A32, the instrument uses the A16 and A32 address space.\n");
        buf.append("   \n");
          
        buf.append("   All VXI instruments have A16 address space that is 16 bits wide. There\n");
        buf.append("   are also 24- and 32-bit wide address spaces known as A24 and A32, \n");
        buf.append("   respectively. Some instruments use this memory when the 64 bytes of \n");
        buf.append("   A16 space are not enough for performing necessary functions. An instrument \n");
        buf.append("   cannot use both the A24 and A32 address space. The size of the memory\n");
        buf.append("   is given by the MemorySize property. The base address of the memory is \n");
        buf.append("   given by the MemoryBase property.\n");
        buf.append("   \n");
        buf.append("   See also MemoryBase, MemorySize.\n\n");
        	
        return (buf.toString());
    }
    
    /**
     * VISA-USB help for the model code, the model_code field of the USB resource-name template. It
     * has the same structure as the ManufacturerID text: it updates Name and RsrcName and is
     * settable only while disconnected.
     */
    private static String getModelCodeHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   MODELCODE  string\n\n");
         
        buf.append("   Specify the model code of the USB instrument. \n");
        buf.append("   \n");
          
        buf.append("   You configure ModelCode to be the model code of the USB instrument.\n");
        buf.append("    \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect\n");
        buf.append("   the ModelCode value.\n");
        buf.append("   \n");
         
        buf.append("   You can configure ModelCode only when the object is disconnected \n");
        buf.append("   from the instrument. You disconnect a connected object with the FCLOSE \n");
        buf.append("   function. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");	
        buf.append("   See also FCLOSE.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for the descriptive name. Unlike the hardware-addressing properties, it can be changed
     * at any time. Several other texts, such as those for BoardIndex, PrimaryAddress and
     * ChassisIndex, state that changing them rewrites Name automatically. The text ends without a
     * See also line.
     */
    private static String getNameHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   NAME  string\n\n");
         
        buf.append("   Specify a descriptive name for the instrument object.\n");
        buf.append("   \n");
          
        buf.append("   You configure Name to be a descriptive name for the instrument \n");
        buf.append("   object.\n");
        buf.append("   \n");
          
        buf.append("   When you create an instrument object, a descriptive name is \n");
        buf.append("   automatically generated and stored in Name. However, you can\n");
        buf.append("   change the value of Name at any time.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help on hiding an object from INSTRFIND while leaving it fully usable through an existing
     * reference; on, the default, makes it visible. The text gives the use case: a GUI hides its
     * objects so that command-line users do not delete or reconfigure them by accident.
     */
    private static String getObjectVisibilityHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   OBJECTVISIBILITY   [ {on} | off ]\n\n");
         
        buf.append("   Control access to an object by command-line users and GUIs.\n");
        buf.append("   \n");
          
        buf.append("   ObjectVisibility determines when an object is visible. ObjectVisibility \n");
        buf.append("   is useful for preventing command-line users from accidentally deleting \n");
        buf.append("   or configuring an instrument object that is being used by a GUI. \n");
        buf.append("   \n");
              
        buf.append("   Objects are always visible when ObjectVisibility is set to on. Setting \n");
        buf.append("   ObjectVisibility to off makes the object invisible. This may be necessary \n");
        buf.append("   from within a GUI to prevent a command-line user from accidentally deleting \n");
        buf.append("   or configuring an instrument object. When an object is not visible, it will \n");
        buf.append("   not be returned by the INSTRFIND function. By default, ObjectVisibility is \n");
        buf.append("   on. \n");
        buf.append("   \n");
          
        buf.append("   Objects that are hidden are still valid. If you have access to the object, \n");
        buf.append("   you can set and get its properties, and pass it to any function that operates \n");
        buf.append("   on instrument objects. \n");
        buf.append("   \n");
        buf.append("   See also INSTRFIND.\n\n");
        
        return (buf.toString());
    }
    
    /**
     * Help for the output buffer size in bytes. An oversized write is not split into parts: the
     * whole write fails with an error, as the BytesToOutput text also says. The size can change
     * only while the object is disconnected.
     */
    private static String getOutputBufferSizeHelp ()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   OUTPUTBUFFERSIZE  double\n\n");
         
        buf.append("   Specify the size of the output buffer in bytes.\n");
        buf.append("   \n");
              
        buf.append("   You configure OutputBufferSize as the total number of bytes that\n");
        buf.append("   can be stored in the output buffer during a write operation.\n");
        buf.append("   \n");
              
        buf.append("   An error occurs if the output buffer cannot hold all the data to \n");
        buf.append("   be written. You can write formatted data with the FPRINTF function.\n");
        buf.append("   You write binary data with the FWRITE function.\n");
        buf.append("   \n");
              
        buf.append("   You can configure OutputBufferSize only when the interface object\n");
        buf.append("   is disconnected from the instrument. You disconnect a connected \n");
        buf.append("   object with the FCLOSE function. A disconnected object has a Status\n");
        buf.append("   property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FPRINTF, FWRITE, Status.\n\n");	
        
        return (buf.toString());
    }
    
    
    /**
     * Callback help. The output-empty event fires when the last byte leaves the output buffer, and
     * only for asynchronous writes; it is the write-side counterpart of BytesAvailableFcn. No See
     * also line follows.
     */
    private static String getOutputEmptyFcnHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   OUTPUTEMPTYFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when the output \n");
        buf.append("   buffer is empty.\n");
        buf.append("   \n");
              
        buf.append("   You configure OutputEmptyFcn to execute an M-file callback function\n");
        buf.append("   when an output-empty event occurs. An output-empty event is generated \n");
        buf.append("   when the last byte is sent from the output buffer to the instrument.\n");
        buf.append("   \n");
              
        buf.append("   Note: An output-empty event can be generated only for asynchronous\n");
        buf.append("   write operations.\n\n");
          
        return (buf.toString());
    }
    
    
    /**
     * Serial help for the five parity modes. Worked case for odd parity: data 1011001 has four 1
     * bits, so the parity bit is set to make five; even parity would leave it clear to keep four.
     * Mark always asserts the bit, space always clears it, and none omits it. The text notes that
     * parity catches only single-bit errors.
     */
    private static String getParityHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   PARITY  [ {none} | even | mark | odd | space ]\n\n");
         
        buf.append("   Specify the type of parity checking.\n");
        buf.append("   \n");
          
        buf.append("   You can configure Parity to be none, odd, even, mark, or space. \n");
        buf.append("   If Parity is none, parity checking is not performed and the parity \n");
        buf.append("   bit is not transmitted. If Parity is odd, the number of mark bits\n");
        buf.append("   (1's) in the data is counted, and the parity bit is asserted or \n");
        buf.append("   unasserted to obtain an odd number of mark bits. If Parity is even,\n");
        buf.append("   the number of mark bits in the data is counted, and the parity bit \n");
        buf.append("   is asserted or unasserted to obtain an even number of mark bits. If \n");
        buf.append("   Parity is mark, the parity bit is asserted. If Parity is space, \n");
        buf.append("   the parity bit is unasserted.\n");
        buf.append("   \n");
          
        buf.append("   Parity checking can detect errors of one bit only. An error in two \n");
        buf.append("   bits may cause the data to have a seemingly valid parity, when in fact\n");
        buf.append("   it is incorrect.  \n");
        buf.append("   \n");
          
        buf.append("   In addition to the parity bit, the serial data format consists of\n");
        buf.append("   a start bit, between five and eight data bits, and one or two stop bits.\n");
        buf.append("   You specify the number of data bits with the DataBits property, and the\n");
        buf.append("   number of stop bits with the StopBits property.\n");
        buf.append("   \n");
        buf.append("   See also DataBits, StopBits.\n\n");
        
        return (buf.toString());
    }
    
 
    /**
     * Read-only serial help for the four input pins CD, CTS, DSR and RI, each reported on or off.
     * For serial port objects, a change on any of them raises the pin status event that runs
     * PinStatusFcn. The output pins they pair with, DTR and RTS, are set through DataTerminalReady
     * and RequestToSend. A disconnected object returns the last queried value.
     */
    private static String getPinStatusHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   PINSTATUS  structure  (read only)\n\n");
         
        buf.append("   Indicate the state of the CD, CTS, DSR, and RI pins.\n");
        buf.append("   \n");
          
        buf.append("   PinStatus is a structure array that contains the fields CarrierDetect,\n");
        buf.append("   ClearToSend, DataSetReady and RingIndicator. These fields indicate the\n");
        buf.append("   state of the Carrier Detect (CD), Clear to Send (CTS), Data Set Ready (DSR)\n");
        buf.append("   and Ring Indicator (RI) pins, respectively. \n");
        buf.append("   \n");
          
        buf.append("   PinStatus can be on or off for any of these fields. A value of on \n");
        buf.append("   indicates the associated pin is asserted. A value of off indicates the\n");
        buf.append("   associated pin is unasserted. For serial port objects, a pin status \n");
        buf.append("   event occurs when any of these pins changes its state. A pin status \n");
        buf.append("   event executes the M-file specified by PinStatusFcn.\n");
        buf.append("   \n");
          
        buf.append("   In normal usage, the Data Terminal Ready (DTR) and DSR pins work together,\n");
        buf.append("   while the Request To Send (RTS) and CTS pins work together. You can\n");
        buf.append("   specify the state of the DTR pin with the DataTerminalReady property. You\n");
        buf.append("   can specify the state of the RTS pin with the RequestToSend property.\n");
        buf.append("   \n");
          
        buf.append("   When the object is disconnected from the instrument, the last queried\n"); 
        buf.append("   PinStatus value is returned.\n");
        buf.append("   \n");
        buf.append("   See also DataTerminalReady, PinStatusFcn, RequestToSend.\n\n");	
        return (buf.toString());
    }
    
    
    /**
     * Callback help for pin-status events. The four pins named match the PinStatus fields, and a
     * change means a pin became asserted or unasserted. The event may arrive at any time during
     * the session.
     */
    private static String getPinStatusFcnHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   PINSTATUSFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute when the CD, CTS, DSR, \n");
        buf.append("   or RI pins change state.\n");
        buf.append("   \n");
              
        buf.append("   You configure PinStatusFcn to execute an M-file callback function\n");
        buf.append("   when a pin status event occurs. A pin status event occurs when the \n");
        buf.append("   Carrier Detect (CD), Clear to Send (CTS), Data Set Ready (DSR) or \n");
        buf.append("   Ring Indicator (RI) pin changes state. A serial port pin changes\n");
        buf.append("   state when it is asserted or unasserted. State information for these\n");
        buf.append("   pins is recorded in the PinStatus property.\n");
        buf.append("   \n");
              
        buf.append("   Note: A pin status event can be generated at any time during the \n");
        buf.append("   instrument control session.\n");
        buf.append("   \n");
        buf.append("   See also PinStatus.\n\n");
        return (buf.toString());
    }
    
    /**
     * Help for the platform serial port name, taken from the SERIAL or VISA call at creation and
     * changeable only while the object is disconnected. The RsrcName text lists Port among the
     * properties whose change rewrites the resource name.
     */
    private static String getPortHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   PORT  string  \n\n");
         
        buf.append("   Specify the platform-specific serial port name.\n");
        buf.append("   \n");
          
        buf.append("   You configure Port to be the name of a serial port on your platform.\n");
        buf.append("   Port specifies the physical port associated with the object and the\n");
        buf.append("   instrument.\n");
        buf.append("   \n");
          
        buf.append("   When you create a serial port object, Port is automatically assigned\n");
        buf.append("   the port name specified in the SERIAL or VISA function.\n");
        buf.append("   \n");
         
        buf.append("   You can configure Port only when the object is disconnected from the\n");
        buf.append("   instrument. You disconnect a connected object with the FCLOSE function. \n");
        buf.append("   A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");	
        buf.append("   See also FCLOSE, SERIAL, VISA, Name, Status.\n\n");
        return (buf.toString());
    }

    
    /**
     * GPIB help for the primary address, from 0 to 30. For GPIB and VISA-GPIB objects it is given
     * at creation; for VISA-GPIB-VXI objects it is read-only and filled in after FOPEN. A change
     * updates Name for GPIB and VISA-GPIB objects, and RsrcName as well for VISA-GPIB objects.
     */
    private static String getPrimaryAddressHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   PRIMARYADDRESS  double  \n\n");
         
        buf.append("   Specify the primary address of the GPIB instrument.\n");
        buf.append("   \n");
          
        buf.append("   For GPIB and VISA-GPIB objects, you configure PrimaryAddress to be the\n");
        buf.append("   GPIB primary address associated with your instrument. The primary address\n");
        buf.append("   can range from 0 to 30, and you must specify it during object creation \n");
        buf.append("   using the GPIB or VISA function. For VISA-GPIB-VXI objects, PrimaryAddress is\n");
        buf.append("   read-only, and the value is returned automatically by the VISA interface after\n");
        buf.append("   the object is connected to the instrument with the FOPEN function.\n");
        buf.append("   \n");
          
        buf.append("   For GPIB and VISA-GPIB objects, the Name property is automatically updated\n");
        buf.append("   to reflect the PrimaryAddress value. For VISA-GPIB objects, the RsrcName\n");
        buf.append("   property is automatically updated to reflect the PrimaryAddress value.\n");
        buf.append("   \n");
              
        buf.append("   You can configure PrimaryAddress only when the GPIB or VISA-GPIB object\n");
        buf.append("   is disconnected from the instrument. You disconnect a connected object with\n");
        buf.append("   the FCLOSE function. A disconnected object has a Status property value of\n");
        buf.append("   closed.\n");
        buf.append("   \n");
              
        buf.append("   See also FCLOSE, FOPEN, GPIB, VISA, Name, RsrcName, Status.\n\n");	
        return (buf.toString());
    }
    
    /**
     * Help for asynchronous reading. With continuous, the default, the object polls the
     * instrument, fills the input buffer and ignores READASYNC. With manual, the object reads only
     * when READASYNC is issued, so data sent while no read is in progress may be lost. In either
     * mode, synchronous reads such as FREAD bring the data into MATLAB.
     */
    private static String getReadAsyncModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   READASYNCMODE  [ {continuous} | manual ] \n\n");
         
        buf.append("   You can configure ReadAsyncMode to be continuous or manual. If \n");
        buf.append("   ReadAsyncMode is continuous, the object continuously queries the\n");
        buf.append("   instrument to determine if data is available to be read. If data is\n"); 
        buf.append("   available, it is automatically read and stored in the input buffer.\n"); 
        buf.append("   If issued, the READASYNC function is ignored.\n");
        buf.append("   \n");
          
        buf.append("   If ReadAsyncMode is manual, the object will not query the instrument \n");
        buf.append("   to determine if data is available to be read. Instead, you must \n");
        buf.append("   manually issue the READASYNC function to perform an asynchronous read\n"); 
        buf.append("   operation. Since READASYNC checks for the terminator, this function \n"); 
        buf.append("   can be slow. To increase speed, you should configure ReadAsyncMode to\n"); 
        buf.append("   continuous.\n");
        buf.append("   \n");
          
        buf.append("   Note: If the instrument is ready to transmit data, then it will do \n");  
        buf.append("   so regardless of the ReadAsyncMode value. Therefore, if ReadAsyncMode\n"); 
        buf.append("   is manual and a read operation is not in progress, then data may be \n"); 
        buf.append("   lost. To guarantee that all transmitted data is stored in the input \n"); 
        buf.append("   buffer, you should configure ReadAsyncMode to continuous.\n"); 
        buf.append("   \n");
              
        buf.append("   You can determine the amount of data available in the input buffer\n");
        buf.append("   with the BytesAvailable property. You can configure the size of the\n");
        buf.append("   input buffer with the InputBufferSize property. For either ReadAsyncMode\n");
        buf.append("   value you can bring data into the MATLAB workspace with one of the \n");
        buf.append("   synchronous read functions such as FSCANF, FGETL, FGETS, or FREAD.\n"); 
        buf.append("   \n"); 
              
        buf.append("   See also FGETL, FGETS, FREAD, FSCANF, READASYNC, BytesAvailable,\n");
        buf.append("   InputBufferSize.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help for recording detail: compact logs value counts, data types and events, and verbose
     * also logs the data itself. It is one of four record texts (RecordDetail, RecordMode,
     * RecordName and RecordStatus) whose See also lines each list the other three plus RECORD.
     */
    private static String getRecordDetailHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   RECORDDETAIL  [ {compact} | verbose ]\n\n");
         
        buf.append("   Specify the amount of information recorded. \n");
        buf.append("   \n");
          
        buf.append("   You can configure RecordDetail to be compact or verbose. If RecordDetail\n");
        buf.append("   is compact, the number of values written to the instrument, the number of\n");
        buf.append("   values read from the instrument, the data type of the values, and event \n");
        buf.append("   information are saved to the record file. If RecordDetail is verbose, the \n");
        buf.append("   data written to the instrument, and the data read from the instrument are\n");
        buf.append("   also saved to the record file.\n");
        buf.append("   \n");
        buf.append("   See also RECORD, RecordMode, RecordName, RecordStatus.\n\n");	
        return (buf.toString());
    }
    
    
    /**
     * Help on how successive recordings use files: overwrite, the default, reuses one file; append
     * adds to it; and index creates a new indexed file for each recording. The mode can change
     * only while RecordStatus is off, a rule parallel to the disconnected-only rule for hardware
     * properties.
     */
    private static String getRecordModeHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   RECORDMODE  [ append | {overwrite} | index ]\n\n");
         
        buf.append("   Specify whether data and event information are saved to one record \n");
        buf.append("   file or to multiple record files.\n");
        buf.append("   \n");
          
        buf.append("   You can configure RecordMode to be overwrite, append, or index. If\n");
        buf.append("   RecordMode is overwrite, then the record file is overwritten each time\n");
        buf.append("   recording is initiated. If RecordMode is append, then data is appended\n");
        buf.append("   to the record file each time recording is initiated. If RecordMode is\n");
        buf.append("   index, a different record file is created each time recording is initiated,\n");
        buf.append("   each with an indexed filename.\n");
        buf.append("   \n");
        buf.append("   You can configure RecordMode only when the object is not recording. \n");
        buf.append("   You terminate recording with the RECORD function. An object that is \n");
        buf.append("   not recording has a RecordStatus property value of off.\n");
        buf.append("   \n");
        buf.append("   You specify the record filename with the RecordName property.\n");
        buf.append("   \n");
        buf.append("   See also RECORD, RecordDetail, RecordName, RecordStatus.\n\n");
        
        return (buf.toString());
    }
    
    
    /**
     * Help for the record file name, which may include a directory path. The example shows why a
     * name containing a space must be quoted when it is typed at the MATLAB command line.
     */
    private static String getRecordNameHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   RECORDNAME  string\n\n");
         
        buf.append("   Specify the name of the record file.\n");
        buf.append("   \n");
          
        buf.append("   You configure RecordName to be the name of the record file. You can \n");
        buf.append("   specify any value for RecordName -- including a directory path -- \n");
        buf.append("   provided the filename is supported by your operating system.\n");
        buf.append("   \n");
          
        buf.append("   MATLAB supports any filename supported by your operating system.\n");
        buf.append("   However, if you access the file through MATLAB, you may need to specify\n");
        buf.append("   the filename using quotes. For example, suppose you name the record file\n");
        buf.append("   My Record.txt. To type this file at the MATLAB command line, you must \n");
        buf.append("   include the name in quotes.\n");
        buf.append("   \n");
          
        // A sample command printed verbatim. The single quotes are plain characters inside the
        // Java literal and need no escaping.
        buf.append("   type('My Record.txt')\n");
        buf.append("   \n");
          
        buf.append("   You can specify whether data and event information are saved to one\n");
        buf.append("   disk file or to multiple disk files with the RecordMode property. \n");
        buf.append("   \n");
          
        buf.append("   You can configure RecordName only when the object is not recording. \n");
        buf.append("   You terminate recording with the RECORD function. An object that is \n");
        buf.append("   not recording has a RecordStatus property value of off.\n");
        buf.append("   \n");
        buf.append("   See also RECORD, RecordDetail, RecordMode, RecordStatus.\n\n");
           
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the recording state. Only RECORD changes it, and while it is on, data and
     * events go to the file named by RecordName at the level set by RecordDetail.
     */
    private static String getRecordStatusHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   RECORDSTATUS   [ {off} | on ]  (read only)\n\n");
         
        buf.append("   Indicate if data and event information are saved to a record file.\n");
        buf.append("   \n");
          
        buf.append("   You can configure RecordStatus to be on or off with the RECORD function.\n");
        buf.append("   If RecordStatus is on, then data and event information are saved to the\n");
        buf.append("   record file specified by RecordName. If RecordStatus is off, then data \n");
        buf.append("   and event information are not saved to a record file.\n");
        buf.append("   \n");
              
        buf.append("   Use the RECORD function to initiate or terminate recording. RecordStatus\n");
        buf.append("   is automatically configured to reflect the recording state.\n");
        buf.append("   \n");
        buf.append("   See also RECORD, RecordDetail, RecordMode, RecordName.\n\n");
            
        return (buf.toString());
    }
    
    
    /**
     * Help for the remote host. For TCPIP, VISA-TCPIP and VISA-RSIB objects, the object must be
     * disconnected to change it. For UDP objects it can change at any time, and an open object
     * only warns about an invalid address. It also fills the remote_host field of the TCPIP and
     * RSIB resource-name templates.
     */
    private static String getRemoteHostHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   REMOTEHOST string \n\n");
         
        buf.append("   Specify the remote host.\n");
        buf.append("   \n");
          
        buf.append("   RemoteHost specifies the remote host name or IP dotted decimal address. An\n");
        buf.append("   example dotted decimal address is '203.0.113.10'.\n");
        buf.append("   \n");
              
        buf.append("   For TCPIP, VISA-TCPIP and VISA-RSIB objects, you can configure RemoteHost\n");
        buf.append("   only when the object is disconnected from the hardware. You disconnect \n");
        buf.append("   a connected object with FCLOSE. A disconnected object has a Status property\n");
        buf.append("   value of closed.\n");
        buf.append("   \n");
              
        buf.append("   For UDP objects, you can configure the RemoteHost at any time. If the object\n");
        buf.append("   is open, the user is warned if the remote address is invalid.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, TCPIP, UDP, VISA, LocalHost, RemotePort, Status.\n\n");
            	
        return (buf.toString());
    }
    
    
    /**
     * Help for the remote port, from 1 to 65535, with defaults of 80 for TCPIP objects and 9090
     * for UDP objects. As with RemoteHost, TCPIP objects must be disconnected to change it, while
     * UDP objects can change it at any time.
     */
    private static String getRemotePortHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   REMOTEPORT double \n\n");
         
        buf.append("   Specify the remote host port for the connection.\n");
        buf.append("   \n");
          
        buf.append("   You can configure RemotePort to be any port number between 1 and 65535. By\n");
        buf.append("   default, RemotePort is configured 80 for TCPIP and 9090 for UDP objects.\n");
        buf.append("   \n");
              
        buf.append("   For TCPIP objects, you can configure RemotePort only when the object is\n");
        buf.append("   disconnected from the hardware. You disconnect a connected object with\n");
        buf.append("   FCLOSE. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");
              
        buf.append("   For UDP objects, you can configure the RemotePort at any time.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, TCPIP, UDP, RemoteHost, LocalPort, Status.\n\n");	
        return (buf.toString());
    }
    
    
    /**
     * Serial help for the RTS output pin, on by default. It repeats the FlowControl interaction
     * from the other side: to drive RTS by hand, set FlowControl to none, or the value may be
     * ignored. CTS, the partner pin of RTS, is read through PinStatus.
     */
    private static String getRequestToSendHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   REQUESTTOSEND  [ {on} | off ]\n\n");
         
        buf.append("   Specify the state of the RTS pin.\n");
        buf.append("   \n");
          
        buf.append("   You can configure RequestToSend to be on or off. If RequestToSend is on,\n");
        buf.append("   the Request to Send (RTS) pin is asserted. If RequestToSend is off, the\n");
        buf.append("   RTS pin is unasserted.\n");
        buf.append("   \n");
          
        buf.append("   In normal usage, the RTS and Clear to Send (CTS) pins work together, and\n");
        buf.append("   are used as standard handshaking pins for data transfer. In this case,\n");
        buf.append("   RTS and CTS are automatically managed by the DTE and DCE. However, there\n");
        buf.append("   is nothing in the RS-232 standard that requires the RTS pin must be\n");
        buf.append("   used in one specific way. \n");
        buf.append("   \n");
              
        buf.append("   If your instrument does not use hardware handshaking in the standard way,\n");
        buf.append("   and you need to manually configure RequestToSend, then you should configure\n");
        buf.append("   the FlowControl property to none. Otherwise, the RequestToSend value that\n");
        buf.append("   you specify may not be honored. Refer to your instrument's documentation\n");
        buf.append("   to determine its specific pin behavior.\n");
        buf.append("   \n");
              
        buf.append("   You can return the value of the CTS pin with the PinStatus property.\n");
        buf.append("   \n");
        buf.append("   See also FlowControl, PinStatus.\n\n");	
            
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the VISA resource name. The table gives one template per interface.
     * Bracketed parts are optional and default to 0, except port_number, which defaults to 1. For
     * example, omitting chassis in the VXI template gives chassis 0, and omitting port_number in
     * the serial template gives port 1.
     */
    private static String getRsrcNameHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   RSRCNAME string (read-only)\n\n");
         
        buf.append("   Indicate the resource name for a VISA instrument.\n");
        buf.append("   \n");
          
        buf.append("   RsrcName indicates the resource name for a VISA instrument. When you create\n");
        buf.append("   a VISA object, RsrcName is automatically assigned. \n");
        buf.append("   \n");
              
        buf.append("   The resource name is a symbolic name for the instrument. The value you supply\n");
        buf.append("   to VISA has the following format, where the components in brackets are optional\n");
        buf.append("   and have a default value of 0 except for port_number, which has a default\n");
        buf.append("   value of 1.\n");
        buf.append("   \n");
        // The table is aligned with literal spaces, so its column positions depend on the exact
        // spacing inside these strings. New rows need the same padding to line up.
        buf.append("     Interface          Resource Name\n");
        buf.append("     ---------          -------------\n");
        buf.append("     VXI                VXI[chassis]::VXI_logical_address::INSTR\n");
        buf.append("     GPIB-VXI           GPIB-VXI[chassis]::VXI_logical_address::INSTR\n");
        buf.append("     GPIB               GPIB[board]::primary_address::[secondary_address]::INSTR\n");
        buf.append("     TCPIP              TCPIP[board]::remote_host::[lan_device_name]::INSTR\n");
        buf.append("     USB                USB[board]::man_id::model_code::serial_No::[interface_No]::INSTR\n");
        buf.append("     RSIB               RSIB::remote_host::INSTR\n");
        buf.append("     Serial             ASRL[port_number]::INSTR\n");
        buf.append("   \n");
              
        // This list of properties that rewrite RsrcName should stay in step with the builders that
        // claim to update RsrcName, such as BoardIndex, LogicalAddress and the USB fields.
        buf.append("   If you change the BoardIndex, PrimaryAddress, SecondaryAddress, ChassisIndex, \n");
        buf.append("   LANName, LogicalAddress, Port, RemoteHost, ManufacturerID, ModelCode, SerialNumber,\n");
        buf.append("   or InterfaceIndex property values, RsrcName is automatically updated to reflect\n");
        buf.append("   these changes.\n");
        buf.append("   \n");
          
        buf.append("   For device objects with a DriverType property value of MATLAB interface object, the \n");
        buf.append("   RsrcName property specifies the type of interface used to communicate with the \n");
        // Example from the text: for a device object whose DriverType is a MATLAB interface
        // object, GPIB0-2 means board index 0 with the instrument at primary address 2.
        buf.append("   instrument. For example, a RsrcName of GPIB0-2 indicates that communication is \n");
        buf.append("   through a GPIB board at index 0 with an instrument at primary address 2.\n");
        buf.append("   \n");
              
        buf.append("   For all other device objects, RsrcName is any valid VISA resource name. Communication\n");
        buf.append("   to the instrument is done through the resource specified by RSRCNAME. \n");
        buf.append("   \n");
          
        buf.append("   For device objects, the RsrcName value is defined at device object creation.\n");
        buf.append("   \n");
        buf.append("   See also VISA, BoardIndex, ChassisIndex, InterfaceIndex, LANName, LogicalAddress,\n");
        buf.append("   ManufacturerID, ModelCode, Port, PrimaryAddress, RemoteHost, SecondaryAddress, \n");
        buf.append("   SerialNumber.\n\n");	
            
        return (buf.toString());
    }
    
    
    /**
     * GPIB help whose allowed range depends on object type. GPIB objects take 96 to 126, or 0 for
     * none, while VISA-GPIB objects take 0 to 30. VISA-GPIB-VXI objects get the value read-only
     * after FOPEN. For both settable types, 0 means the instrument has no secondary address.
     */
    private static String getSecondaryAddressHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   SECONDARYADDRESS  double\n\n");
         
        buf.append("   Specify the secondary address of the GPIB instrument.\n");
        buf.append("   \n");
          
        buf.append("   For GPIB and VISA-GPIB objects, you configure SecondaryAddress to be the\n");
        buf.append("   GPIB secondary address associated with your instrument. You can initially\n");
        buf.append("   specify the secondary address during object creation using the GPIB or VISA\n");
        buf.append("   function. For VISA-GPIB-VXI objects, SecondaryAddress is read-only, and the\n");
        buf.append("   value is returned automatically by the VISA interface after the object is\n");
        buf.append("   connected to the instrument with the FOPEN function.\n");
        buf.append("   \n");
              
        buf.append("   For GPIB objects, SecondaryAddress can range from 96 and 126, or it can be 0\n");
        buf.append("   indicating that no secondary address is used. For VISA-GPIB objects,\n");
        buf.append("   SecondaryAddress can range from 0 and 30. If your instrument does not have\n");
        buf.append("   a secondary address, then SecondaryAddress is 0.\n");
        buf.append("   \n");
              
        buf.append("   For GPIB and VISA-GPIB objects, the Name property is automatically\n");
        buf.append("   updated to reflect the SecondaryAddress value. For VISA-GPIB objects,\n");
        buf.append("   the RsrcName property is automatically updated to reflect the\n");
        buf.append("   SecondaryAddress value.\n");  
        buf.append("    \n");
                 
        buf.append("   You can configure SecondaryAddress only when the GPIB or VISA-GPIB\n");
        buf.append("   object is disconnected from the instrument. You disconnect a connected \n");
        buf.append("   object with the FCLOSE function. A disconnected object has a Status \n");
        buf.append("   property value of closed.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, GPIB, VISA, Name, RsrcName, Status.\n\n");	
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the connection state, closed by default. It separates interface objects,
     * opened and closed with FOPEN and FCLOSE, from device objects, which use CONNECT and
     * DISCONNECT. The many settable-only-while-disconnected texts above rely on closed as defined
     * here.
     */
    private static String getStatusHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   STATUS  [ {closed} | open ]  (read only)\n\n");
         
        buf.append("   Indicate if the instrument object is connected to the instrument.\n");
        buf.append("   \n");
          
        buf.append("   Status can be open or closed. If Status is open, the instrument object is\n");
        buf.append("   connected to the instrument. If Status is closed, the instrument object is \n");
        buf.append("   not connected to the instrument.\n");
        buf.append("   \n");
              
        buf.append("   Before you can write or read data, you must connect the instrument object\n");
        buf.append("   to the instrument. Interface objects are connected to the instrument with \n");
        buf.append("   the FOPEN function. Device objects are connected to the instrument with the\n");
        buf.append("   CONNECT function. You use the FCLOSE function to disconnect an interface \n");
        buf.append("   object from the instrument. You use the DISCONNECT function to disconnect\n");
        buf.append("   a device object from the instrument.\n");
        buf.append("   \n");
        buf.append("   See also CONNECT, DISCONNECT, FCLOSE, FOPEN.\n\n");
        return (buf.toString());
    }	
    
    
    /**
     * VISA-USB help. The text describes the value as the instrument's index on the USB hub, and it
     * fills the serial_No field of the USB resource-name template. It follows the same pattern as
     * ManufacturerID and ModelCode.
     */
    private static String getSerialNumberHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   SERIALNUMBER  string\n\n");
         
        buf.append("   Specify the index of the USB instrument on the USB hub. \n");
        buf.append("   \n");
          
        buf.append("   You configure SerialNumber to be the index of the USB instrument on\n");
        buf.append("   the USB hub.\n");
        buf.append("   \n");
          
        buf.append("   The Name and RsrcName properties are automatically updated to reflect\n");
        buf.append("   the SerialNumber value.\n");
        buf.append("   \n");
         
        buf.append("   You can configure SerialNumber only when the object is disconnected \n");
        buf.append("   from the instrument. You disconnect a connected object with the FCLOSE \n");
        buf.append("   function. A disconnected object has a Status property value of closed.\n");
        buf.append("   \n");	
        buf.append("   See also FCLOSE.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Read-only VXI help giving the physical slot, any value from 0 to 12. The text ends directly
     * after the range, with no See also line.
     */
    private static String getSlotHelp()
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   SLOT  double  (read only)\n\n");
         
        buf.append("   Indicate the slot location of the VXI instrument.\n");
        buf.append("   \n");
          
        buf.append("   Slot indicates the physical slot of the VXI instrument. Slot can be any\n");
        buf.append("   value between 0 and 12.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Serial help where the allowed values depend on object type: 1, 1.5 or 2 for serial port
     * objects, but only 1 or 2 for VISA-serial objects. Worked case: 1.5 means a single stop bit
     * held for 150 percent of one bit time, that is, one and a half bit periods.
     */
    private static String getStopBitsHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   STOPBITS  double\n\n");
         
        buf.append("   Specify the number of bits used to indicate the end of a byte.\n");
        buf.append("   \n");
          
        buf.append("   For serial port objects, you can configure StopBits to be 1, 1.5, or 2.\n");
        buf.append("   For VISA-serial objects, you can configure StopBits to be 1 or 2.\n");
        buf.append("   If StopBits is 1, one stop bit is used to indicate the end of data \n");
        buf.append("   transmission. If StopBits is 2, two stop bits are used to indicate the\n");
        buf.append("   end of data transmission. If StopBits is 1.5, the stop bit is transferred\n");
        buf.append("   for 150 percent of the normal time used to transfer one bit.\n");
        buf.append("   \n");
          
        buf.append("   Note: Both the computer and the instrument must agree on the number\n");
        buf.append("   of stop bits. \n");
        buf.append("   \n");
          
        buf.append("   In addition to the stop bits, the serial data format consists of a \n");
        buf.append("   start bit, between five and eight data bits, and possibly a parity bit.\n");
        buf.append("   You specify the number of data bits with the DataBits property, and the \n");
        buf.append("   type of parity checking with the Parity property.\n");
        buf.append("   \n");
        buf.append("   See also DataBits, Parity.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for a user label. INSTRFIND can look up an object by this label, so a program need not
     * keep the object in a global variable or pass it between callbacks.
     */
    private static String getTagHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TAG  string\n\n");
         
        buf.append("   Specify a label to associate with an instrument object.\n");
        buf.append("   \n");
          
        buf.append("   You configure Tag to be a string value that uniquely identifies an instrument\n");
        buf.append("   object.\n");
        buf.append("   \n");
          
        buf.append("   Tag is particularly useful when constructing programs that would otherwise\n");
        buf.append("   need to define the instrument object as a global variable, or pass the object\n");
        buf.append("   as an argument between callback routines.\n");
        buf.append("   \n");
         
        buf.append("   You can return an instrument object with the INSTRFIND function by specifying\n");
        buf.append("   the Tag property value.\n");
        buf.append("   \n");	
        buf.append("   See also INSTRFIND.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for the terminator of serial port, VISA-serial, TCPIP and UDP objects. It can be a code
     * from 0 to 127, the character itself or an empty string; serial port objects also accept
     * CR/LF or LF/CR. A 1-by-2 cell array gives separate read and write terminators. The code
     * range is narrower than EOSCharCode's 0 to 255, and the terminator affects formatted writes
     * but not binary ones.
     */
    private static String getTerminatorHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TERMINATOR  ASCII Value\n\n");
         
        buf.append("   Specify the character used to terminate commands written to the instrument.\n");
        buf.append("   \n");
          
        buf.append("   For serial port, VISA-serial, TCPIP and UDP objects, you can configure Terminator\n");
        buf.append("   to an integer value ranging from 0 to 127, which represents the ASCII code\n");
        buf.append("   for the character, the ASCII character or an empty string. For example, if the\n");
        buf.append("   the Terminator is set to either 'CR' or to 13, the terminator character is\n"); 
        buf.append("   a carriage return.\n");
        buf.append("   \n");
          
        buf.append("   Additionally, the serial port object's Terminator value can be set to \n");
        // The two paired values set the order of the two characters: CR/LF sends carriage return
        // then line feed, and LF/CR sends the reverse.
        buf.append("   CR/LF or LF/CR. If Terminator is CR/LF, the terminator is a carriage return\n");
        buf.append("   followed by a line feed. If Terminator is LF/CR, the terminator is a line\n");
        buf.append("   feed followed by a carriage return.\n");
        buf.append("   \n");
          
        buf.append("   You can set Terminator to a 1-by-2 cell array. The first element of the cell\n");
        buf.append("   is the read terminator and the second element of the cell array is the write\n");
        buf.append("   terminator.\n");
        buf.append("   \n");
              
        buf.append("   When performing a formatted write operation using the FPRINTF function, all\n");
        // As in the EOS texts, the doubled backslash prints backslash-n literally, naming the
        // placeholder that FPRINTF replaces with the terminator.
        buf.append("   occurrences of \\n are replaced with the Terminator property value. Note that\n");
        buf.append("   %s\\n is the default format for FPRINTF. The terminator is ignored for binary\n");
        buf.append("   write operations.\n");
        buf.append("   \n");
              
        buf.append("   You can also use the terminator to generate a bytes available event when\n");
        buf.append("   the BytesAvailableFcnMode is set to terminator.\n");
        buf.append("   \n");
        buf.append("   See also FPRINTF, BytesAvailableFcnMode.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for the read and write timeout in seconds. The two dash lines list what happens in
     * addition for asynchronous operations, namely the error event and the ErrorFcn callback, in
     * line with the ErrorFcn text.
     */
    private static String getTimeoutHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TIMEOUT  double\n\n");
         
        buf.append("   Specify the waiting time to complete a read or write operation.\n");
        buf.append("   \n");
          
        buf.append("   You configure Timeout to be the maximum time (in seconds) to wait to\n");
        buf.append("   complete a read or write operation.\n");
        buf.append("   \n");
          
        buf.append("   If a timeout occurs, then the read or write operation aborts. Additionally,\n");
        buf.append("   if a timeout occurs during an asynchronous read or write operation, then:\n");
        buf.append("   \n");
          
        buf.append("   - An error event is generated.\n");
        buf.append("   - The M-file callback function specified for ErrorFcn is executed.\n");
        buf.append("   \n");
        buf.append("   See also ErrorFcn.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Callback help for periodic timer events, timed from FOPEN and stopped by FCLOSE. The caveat
     * about slowed systems and small periods is shared word for word with the TimerPeriod text.
     */
    private static String getTimerFcnHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TIMERFCN  callback\n\n");
         
        buf.append("   Specify the M-file callback function to execute whenever a predefined period\n");
        buf.append("   of time passes.\n");
        buf.append("   \n");
          
        buf.append("   You configure TimerFcn to execute an M-file callback function when a timer\n");
        buf.append("   event occurs. A timer event occurs when the time specified by the TimerPeriod\n");
        buf.append("   property passes. Time is measured relative to when the object is connected to \n");
        buf.append("   the instrument with the FOPEN function. Timer events will stop being generated \n");
        buf.append("   when the interface object is closed with the FCLOSE function.\n");
        buf.append("   \n");
          
        buf.append("   Some timer events may not be processed if your system is significantly slowed\n");
        buf.append("   or if the TimerPeriod value is too small.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, TimerPeriod.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for the timer interval in seconds, with a default of 1 and a minimum of 0.01. At that
     * minimum, at most 1 / 0.01 = 100 timer events are requested per second, which is where the
     * warning about dropped events matters most.
     */
    private static String getTimerPeriodHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TIMERPERIOD  double\n\n");
         
        buf.append("   Specify the period of time between timer events.\n");
        buf.append("   \n");
          
        buf.append("   TimerPeriod specifies the time, in seconds, that must pass before the callback\n");
        buf.append("   function specified for TimerFcn is called. Time is measured relative to when\n");
        buf.append("   the interface object is connected to the instrument with the FOPEN function. \n");
        buf.append("   Timer events will stop being generated when the interface object is closed \n");
        buf.append("   with the FCLOSE function.\n");
        buf.append("   \n");
          
        buf.append("   Some timer events may not be processed if your system is significantly slowed\n");
        buf.append("   or if the TimerPeriod value is too small.\n");
        buf.append("   \n");
              
        buf.append("   The default value is 1 second. The minimum value is 0.01 second.\n");
        buf.append("   \n");
        buf.append("   See also FCLOSE, FOPEN, TimerFcn.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * TCPIP help on collecting small segments. With on, the default, small pending segments are
     * gathered into one packet sent when an acknowledgement arrives; with off, data is sent at
     * once. The text says the difference is negligible on fast networks because acknowledgements
     * arrive quickly.
     */
    private static String getTransferDelayHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TRANSFERDELAY [ {on} | off ]\n\n");
         
        buf.append("   Specify the use of the TCP segment transfer algorithm.\n");
        buf.append("   \n");
          
        buf.append("   TransferDelay can be configured to either on or off. When TransferDelay is on,\n");
        buf.append("   small segments of outstanding data are collected and sent in a single packet\n");
        buf.append("   when acknowledgement (ACK) arrives from the server. When off, data is sent\n");
        buf.append("   immediately to the network. By default, TransferDelay is on.\n");
        buf.append("   \n");
          
        buf.append("   On a slow network, network performance can be improved by configuring\n");
        buf.append("   TransferDelay to on. However, on a fast network, since ACKs arrive quickly, there\n");
        buf.append("   is negligible difference between configuring TransferDelay to on or off.\n");
        buf.append("   \n");
              
        buf.append("   The segment transfer algorithm used by TransferDelay is Nagle's algorithm.\n");
        buf.append("   \n");
        buf.append("   See also TCPIP.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Read-only help on which asynchronous transfers are running, idle by default. read&write
     * means a read and a write are in progress together. During READASYNC the status may show read
     * while no data is arriving; with ReadAsyncMode continuous, it shows read only while data is
     * actually filling the buffer.
     */
    private static String getTransferStatusHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TRANSFERSTATUS  [ {idle} | read | write | read&write ]  (read only)\n\n");
         
        buf.append("   Indicate the asynchronous read or write operations that are in progress.\n");
        buf.append("   \n");
          
        buf.append("   TransferStatus can be idle, read, write, or read&write. If TransferStatus\n");
        buf.append("   is idle, then no asynchronous read or write operations are in progress. If\n");
        buf.append("   TransferStatus is read, then an asynchronous read operation is in progress.\n");
        buf.append("   If TransferStatus is write, then an asynchronous write operation is in\n");
        buf.append("   progress. If TransferStatus is read&write, then both an asynchronous read\n");
        buf.append("   and an asynchronous write operation are in progress.\n");
        buf.append("   \n");
          
        buf.append("   You can write data asynchronously using the FPRINTF or FWRITE function.\n");
        buf.append("   You can read data asynchronously using the READASYNC function, or by\n");
        buf.append("   configuring the ReadAsyncMode property (supported on serial port,\n");
        buf.append("   VISA-serial, TCPIP and UDP objects only) to continuous. \n");
        buf.append("   \n");
              
        buf.append("   While READASYNC is executing for any instrument object, TransferStatus \n");
        buf.append("   may indicate that data is being read even though data is not filling the\n");
        buf.append("   input buffer. However, if ReadAsyncMode is continuous, TransferStatus \n");
        buf.append("   indicates that data is being read only when data is actually filling the\n");
        buf.append("   input buffer.\n");
        buf.append("   \n");
        buf.append("   See also FPRINTF, FWRITE, READASYNC, ReadAsyncMode.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Callback help for VXI trigger events, which come either from software or from a hardware
     * trigger line, as chosen by TriggerType.
     */
    private static String getTriggerFcnHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TRIGGERFCN  callback \n\n");
         
        buf.append("   Specify the M-file callback function to execute when a trigger event occurs.\n");
        buf.append("   \n");
          
        buf.append("   You configure TriggerFcn to execute an M-file callback function when a\n");
        buf.append("   trigger event occurs. A trigger event is generated when a trigger occurs in\n");
        buf.append("   software, or on one of the VXI hardware trigger lines. You configure the \n");
        buf.append("   trigger type with the TriggerType property.\n");
        buf.append("   \n");
          
        buf.append("   Note: A trigger event can be generated at any time during an instrument\n");
        buf.append("   control session.\n");
        buf.append("   \n");
        buf.append("   See also TriggerLine, TriggerType.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for the single active VXI hardware trigger line: TTL0 by default, chosen from ten
     * lines, TTL0 to TTL7, ECL0 and ECL1. The value is ignored when TriggerType is software.
     */
    private static String getTriggerLineHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TRIGGERLINE  [ {TTL0} | TTL1 | TTL2 | TTL3 | TTL4 | TTL5 | TTL6 | TTL7 | ECL0 | ECL1 ]\n\n");
         
        buf.append("   Specify the trigger lines on the VXI instrument.\n");
        buf.append("   \n");
          
        buf.append("   You can configure TriggerLine to be TTL0 through TTL7, ECL0,or ECL1. You can\n");
        buf.append("   use only one trigger line at a time.\n");
        buf.append("   \n");
          
        buf.append("   You can specify the trigger type with the TriggerType property. When\n");
        buf.append("   TriggerType is hardware, the line triggered is given by the TriggerLine\n");
        buf.append("   value. When the TriggerType is software, the TriggerLine value is ignored.\n");
        buf.append("   \n");
          
        buf.append("   You execute a trigger for a VISA-VXI object with the TRIGGER function.\n");
        buf.append("   \n");
        buf.append("   See also TRIGGER, TriggerType.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help on choosing between hardware triggering on TriggerLine, the default, and software
     * triggering. TRIGGER fires the trigger for VISA-VXI objects.
     */
    private static String getTriggerTypeHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TRIGGERTYPE  [ {hardware} | software ] \n\n");
         
        buf.append("   Specify the trigger type.\n");
        buf.append("   \n");
          
        buf.append("   You can configure TriggerType to be software or hardware. If TriggerType is\n");
        buf.append("   software, then a software trigger is used. If TriggerType is hardware, then \n");
        buf.append("   the trigger line specified by the TriggerLine property is used.\n");
        buf.append("   \n");
          
        buf.append("   You execute a trigger for a VISA-VXI object with the TRIGGER function.\n");
        buf.append("   \n");
        buf.append("   See also TRIGGER, TriggerLine.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the object type. The value is fixed when the object is created and can
     * serve as an INSTRFIND filter to pick out objects of one type.
     */
    private static String getTypeHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   TYPE  string  (read only)\n\n");
         
        buf.append("   Indicate the instrument object type.\n\n");
          
        buf.append("   Type indicates the type of the object. Once the instrument object is created,\n");
        buf.append("   the value of Type is automatically defined.\n");
        buf.append("   \n");
          
        buf.append("   Using the INSTRFIND function and the Type value, you can quickly identify \n");
        buf.append("   instrument objects of a given type.\n");
        buf.append("   \n");
        buf.append("   See also INSTRFIND.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Help for free user data, which the object stores but never uses itself and which is read
     * back with GET or dot notation. The header gives its type as any.
     */
    private static String getUserDataHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   USERDATA  any\n\n");
         
        buf.append("   Specify data that you want to associate with an instrument object.\n");
        buf.append("   \n");
          
        buf.append("   You configure UserData to store data that you want to associate with\n");
        buf.append("   an instrument object. The object does not use this data directly, but\n");
        buf.append("   you can access it using the GET function or the dot notation.\n");
        buf.append("   \n");
        buf.append("   See also GET.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Read-only help for the total number of values read, reset by FOPEN and updated after each
     * successful read. Values are not bytes: by the text's example, one uint32 value is four
     * bytes, so reading ten uint32 values adds 10 here while 40 bytes pass through the input
     * buffer.
     */
    private static String getValuesReceivedHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   VALUESRECEIVED double (read only)\n\n");
         
        buf.append("   Indicate the total number of values read from the instrument.\n");
        buf.append("   \n");
          
        buf.append("   ValuesReceived indicates the total number of values read from the\n");
        buf.append("   instrument. The property value is updated after each successful read\n");
        buf.append("   operation, and is set to 0 after the FOPEN function is issued. \n");
        buf.append("   \n");
          
        buf.append("   If you are reading data asynchronously, use the BytesAvailable property\n");
        buf.append("   to return the number of bytes currently available in the input buffer.\n");
        buf.append("   \n");
              
        buf.append("   Note: when performing a read operation, the received data is represented \n");
        buf.append("   by values rather than bytes. A value consists of one or more bytes. For \n");
        buf.append("   example, one uint32 value consists of four bytes. \n");
        buf.append("   \n");
        buf.append("   See also FOPEN, BytesAvailable.\n\n");
        return (buf.toString());
    }
    
    
    /**
     * Write-side mirror of ValuesReceived: the total number of values written, reset by FOPEN and
     * updated after each successful write. By the same uint32 example, writing three uint32 values
     * adds 3 here while 12 bytes go out.
     */
    private static String getValuesSentHelp() 
    {
        StringBuffer buf = new StringBuffer();
  
        buf.append("   VALUESSENT double (read only)\n\n");
         
        buf.append("   Indicate the total number of values written to the instrument.\n");
        buf.append("   \n");
          
        buf.append("   ValuesSent indicates the total number of values written to the instrument.\n");
        buf.append("   The property value is updated after each successful write operation, and is\n");
        buf.append("   set to 0 after the FOPEN function is issued. \n");
        buf.append("   \n");
          
        buf.append("   If you are writing data asynchronously, use the BytesToOutput property to\n");
        buf.append("   return the number of bytes currently in the output buffer waiting to be written\n");
        buf.append("   to the instrument.\n");
        buf.append("   \n");
              
        buf.append("   Note: when performing a write operation, the transmitted data is represented \n");
        buf.append("   by values rather than bytes. A value consists of one or more bytes. For \n");
        buf.append("   example, one uint32 value consists of four bytes.\n");
        buf.append("   \n");
        buf.append("   See also FOPEN, BytesToOutput.\n\n");	
        return (buf.toString());
    }
    

}
