/*
 * Represents a VISA instrument reached over USB, holding the address parts (board index,
 * manufacturer ID, model code, serial number, interface index) that make up its resource string.
 * The main constructor parses the given resource name into these fields, creates a native VISA
 * object for the vendor library, and builds the object name "VISA-USB-..." from the parsed parts.
 * Each address setter reports an error through displayError when an alias is in use or the object
 * is open, stores the value, and calls updateNameProperties to rebuild rsrcName and, while the
 * name still has its generated form, the name itself, before posting a change event. The static
 * objectICProps table describes the object's properties, and updateObjectSpecificProperties fills
 * their defaults from the current field values.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;

public class UsbVisa extends VisaGeneral {

    // ------------------------------------------------ //
    // ------------------ protected ------------------- //
    // ------------------------------------------------ //
    protected int boardIndex      = 0;
    /**
     * Stays 0 when the resource name has no interface part.
     */
    protected int interfaceIndex  = 0;
    /**
     * The string parts stay empty until parseName finds them. With every field at its default, the
     * generated name is "VISA-USB-0----0".
     */
    protected String manufacturerID = "";
    protected String modelCode = "";
    protected String serialNumber = "";

    //========================================
    //           Constructor: UsbVisa
    //========================================
    public UsbVisa ()
    {
        // The no-argument form does none of the setup done by the other constructor and passes the
        // new object straight to deleteInstrumentObject.
        deleteInstrumentObject(this);
    }


    //========================================
    //           Constructor: UsbVisa
    //========================================
    public UsbVisa (String adaptorPath, String libName, String name,
                    String nameString) throws TMException
    {
        if(!IS_TOOLBOX_INSTALLED)
            displayError("Undefined function or variable \'visa\'.");

        try
        {
            // rsrcName starts as the raw name; parseName replaces it with the rebuilt form only if
            // the whole name parses down to the INSTR token.
            this.visaName = name;
            this.rsrcName = this.visaName;

            try
            {
                // Any exception thrown while parsing is ignored. Fields filled before the failure
                // keep their new values, the rest keep their defaults, and rsrcName stays the raw
                // name.
                parseName(this.visaName);
            } catch (Exception e)
            {
            }

            this.alias = nameString;
            // Any non-empty alias counts as an alias. A null nameString throws
            // NullPointerException here, which the outer catch turns into a TMException.
            this.useAlias = !this.alias.equals("");

            // info[0] is the library path, adaptorPath joined to libName with FILESEP; together
            // with the vendor name in info[2], it selects the native VISA implementation created
            // below.
            info[0] = new StringBuffer().append(adaptorPath).append(FILESEP).
                        append(libName).toString();

            info[1] = jarVersion();
            info[2] = getVendorName(libName);
            visa = VISA.createVisaObject((String)info[2], (String)this.info[0]);

            // Built from the fields parseName just set. For example, "USB0::AB::CD::SN1::INSTR"
            // gives "VISA-USB-0-AB-CD-SN1-0", with the interface index defaulting to 0.
            this.name    = new StringBuffer().
                    append("VISA-USB-").append(this.boardIndex).append("-").
                    append(this.manufacturerID).append("-").append(this.modelCode).append("-").
                    append(this.serialNumber).append("-").append(this.interfaceIndex).
                    toString();
            this.type    = "visa-usb";
            displayName  = "VISA-USB";
            objectProps  = DefaultICProp.addObjectProps(objectICProps);

            // Verify that we can perform asynchronous reads
            objectPolls = visa.VerifyAsyncVISARead();
        } catch (Exception e) {
            // On any failure the partly built object is passed to deleteInstrumentObject, and the
            // error is rethrown as a TMException that carries only the original message.
            deleteInstrumentObject(this);
            throw new TMException(e.getMessage());
        }
    }

    /**
     * Parses a USB VISA resource name of the form
     * USB[board]::manufacturerID::modelCode::serialNumber[::interfaceIndex]::INSTR
     * @param name
     */
    public void parseName(String name)
    {
        // Each step cuts the next field off at "::" and keeps the rest in s. A missing separator
        // returns early, leaving that field and all later ones unchanged and rsrcName as given.
        int index1;

        String s;
        String adaptorString = name;

        // Get the boardIndex
        index1 = adaptorString.indexOf("::");
        if( index1==-1 )
            return;

        // The first three characters are taken as the prefix, such as "USB", and are not checked.
        // When "::" follows them directly the board index is 0; otherwise the digits between are
        // converted, so "USB2::..." gives 2.
        if( index1==3 )
             boardIndex = 0;
        else
           boardIndex = str2num(adaptorString.substring(3, index1));
        // A negative board index stops parsing before any string field is read.
        if(boardIndex<0)
            return; // bad value for board index found

        // Get the manufacturerID
        s = adaptorString.substring(index1+2, adaptorString.length());
        index1 = s.indexOf("::");
        if( index1==-1 )
            return;

        manufacturerID = s.substring(0, index1);
        s = s.substring(index1+2, s.length());

        // Get the Model Code
        index1 = s.indexOf("::");
        if( index1==-1 )
            return;

        modelCode = s.substring(0, index1);
        s = s.substring(index1+2, s.length());

        // Get the Serial Number
        index1 = s.indexOf("::");
        if( index1==-1 )
            return;

        serialNumber = s.substring(0, index1);
        s = s.substring(index1+2, s.length());

        // Get the interface Index
        index1 = s.indexOf("::");
        // The interface index is optional. With no further "::", the whole remainder is treated as
        // the final token and the index is 0.
        if( index1==-1 )
        {
           interfaceIndex = 0;
        } else
        {
           interfaceIndex = str2num(s.substring(0, index1));
           s = s.substring(index1+2, s.length());
        }

        // Check that the string ends with "INSTR"
        if( !s.toUpperCase().equals("INSTR") )
            return;

        // For example, "usb::AB::CD::SN1::instr" gives board 0, interface 0 and the rsrcName
        // "USB0::AB::CD::SN1::0::INSTR". The interface index is always written out, even when the
        // input left it out.
        rsrcName = "USB" + this.boardIndex + "::" + this.manufacturerID  + "::"
                +  this.modelCode + "::" + this.serialNumber + "::" +
                this.interfaceIndex + "::INSTR";
    }

    /**
     * Method to keep track if name property was set externally or internally.
     */
    protected void nameStandardFormat()
    {
      // True only when the name equals the form built from the current fields. It therefore gives
      // a useful answer only while the fields still match the ones the name was generated from.
      this.nameStandardFormat = this.name.equals(
              new StringBuffer().append("VISA-USB-").
              append(this.boardIndex).append("-").
              append(this.manufacturerID).append("-").
              append(this.modelCode).append("-").
              append(this.serialNumber).append("-").
              append(this.interfaceIndex).toString());
    }

    /**
     * Updates the rsrcName anytime a relevant property is changed
     */
    public void updateNameProperties()
    {

        // Rebuilt from the current fields every time, so a resource name that parseName left raw
        // is replaced by the generated form here.
        this.rsrcName = new StringBuffer().
                append("USB").append(this.boardIndex).append("::").
                append(this.manufacturerID).append("::").
                append(this.modelCode).append("::").
                append(this.serialNumber).append("::").
                append(this.interfaceIndex).append("::INSTR").
                toString();

        // If name property wasn't explicitly set, then update it
        if(this.nameStandardFormat)
            setName(new StringBuffer().
              append("VISA-USB-").
              append(this.boardIndex).append("-").
              append(this.manufacturerID).append("-").append(this.modelCode).append("-").
              append(this.serialNumber).append("-").append(this.interfaceIndex).
              toString());
    }

    //========================================
    //                Method: setBoardIndex
    //========================================
    public final void setBoardIndex (int boardIndex) throws TMException
    {
        // The alias check comes first and the open-state check second; the field is then set,
        // names are rebuilt, and the event is posted.
        if (this.useAlias == true)
           displayError("BoardIndex cannot be set for a VISA object that has an alias.");

        if (this.status == OPEN)
           displayError("BoardIndex cannot be set while OBJ is open.");

        // The field must be assigned before updateNameProperties runs, because both generated
        // strings read the field.
        this.boardIndex = boardIndex;
        updateNameProperties();
        // The event carries the value as stored, boxed as an Integer.
        postPropertyChangedEvent("BoardIndex", new Integer(this.boardIndex));
    }

    //========================================
    //                Method: getBoardIndex
    //========================================
    public final int getBoardIndex ()
    {
       return this.boardIndex;
    }

    //========================================
    //             Method: setInterfaceIndex
    //========================================
    public final void setInterfaceIndex (int interfaceIndex) throws TMException {

        // Same check, update and event sequence as setBoardIndex.
        if (this.useAlias == true)
           displayError("InterfaceIndex cannot be set for a VISA object that " +
                      "has an alias.");

        if (this.status == OPEN)
           displayError("InterfaceIndex cannot be set while OBJ is open.");

        this.interfaceIndex = interfaceIndex;
        updateNameProperties();
        postPropertyChangedEvent("InterfaceIndex", new Integer(this.interfaceIndex));
    }

    //========================================
    //                Method: getInterfaceIndex
    //========================================
    public final int getInterfaceIndex ()
    {
       return this.interfaceIndex;
    }

    //========================================
    //             Method: setManufacturerID
    //========================================
    public final void setManufacturerID (String manufacturerID) throws TMException
    {

        // Same sequence as setBoardIndex; the string value is posted as is.
        if (this.useAlias == true)
           displayError("ManufacturerID cannot be set for a VISA object that " +
                      "has an alias.");

        if (this.status == OPEN)
           displayError("ManufacturerID cannot be set while OBJ is open.");

        this.manufacturerID = manufacturerID;
        updateNameProperties();
        postPropertyChangedEvent("ManufacturerID", this.manufacturerID);
    }

    //========================================
    //                 Method: getManufacturerID
    //========================================
    public final String getManufacturerID ()
    {
        return this.manufacturerID;
    }

    //========================================
    //             Method: setModelCode
    //========================================
    public final void setModelCode (String modelCode) throws TMException
    {

        if (this.useAlias == true)
           displayError("ModelCode cannot be set for a VISA object that " +
                      "has an alias.");

        if (this.status == OPEN)
           displayError("ModelCode cannot be set while OBJ is open.");

        this.modelCode = modelCode;
        updateNameProperties();
        postPropertyChangedEvent("ModelCode", this.modelCode);
    }

    //========================================
    //                 Method: getModelCode
    //========================================
    public final String getModelCode ()
    {
        return this.modelCode;
    }

    //========================================
    //             Method: setSerialNumber
    //========================================
    public final void setSerialNumber (String serialNumber) throws TMException
    {

        if (this.useAlias == true)
           displayError("SerialNumber cannot be set for a VISA object that " +
                      "has an alias.");

        if (this.status == OPEN)
           displayError("SerialNumber cannot be set while OBJ is open.");

        this.serialNumber = serialNumber;
        updateNameProperties();
        postPropertyChangedEvent("SerialNumber", this.serialNumber);
    }

    //========================================
    //                 Method: getSerialNumber
    //========================================
    public final String getSerialNumber ()
    {
        return this.serialNumber;
    }

   public String[] getBrowserInfo()
   {
       // Alternating label and value entries, six in all, for the three USB address strings.
       String[] browserInfo = {
           "Manufactuer ID:", this.manufacturerID,
           "Model code:", this.modelCode,
           "Serial number", this.serialNumber
       };
       return browserInfo;
   }

    //========================================
    //                Method: isInUse
    //========================================
    public boolean isInUse ()
    {
        // Scans every registered instrument object. Any UsbVisa with an equal rsrcName and OPEN
        // status counts, including this object itself, so an open object reports itself as in use.
        for (int i = 0; i < allInstrumentObjects.size(); i++)
        {
           Object obj = allInstrumentObjects.elementAt(i);
           if (obj instanceof UsbVisa)
           {
                UsbVisa usbVisa = (UsbVisa)obj;
                if (usbVisa.rsrcName.equals(this.rsrcName) == true)
                    if (usbVisa.status == OPEN)
                        return true;
           }
        }
        return false;
    }

    protected void updatePropsOnOpen()throws TMException
    {
       // Adds nothing to the VisaGeneral behaviour.
       super.updatePropsOnOpen();
    }

    //========================================
    //                Method: clrdevice
    //========================================
   public void clrdevice() throws TMException
   {
      // The state check runs before the handle is used. A negative VISA status is an error, which
      // is turned into text by TranslateErrorCode for the same handle.
      verifyObjectState();
      int status = visa.Clear(this.handle);

      if( status < 0 )
          displayError("VISA: "+ visa.TranslateErrorCode(this.handle, status));
   }

    //========================================
    //             Method: trigger
    //========================================
   public void trigger() throws TMException
   {
      // Same check and error translation as clrdevice, applied to the trigger call.
      verifyObjectState();
      int status = visa.Trigger(this.handle);

      if( status < 0 )
         displayError("VISA: "+ visa.TranslateErrorCode(this.handle, status));
   }

  //============================================================//
  //                     Static Methods and
  //                  static layout information
  //============================================================//
  protected final static Object[] comVals = {
                                              new Double (8)
                                            };

  /**
   * The constructor and getProperties pass this table through DefaultICProp.addObjectProps.
   * updateObjectSpecificProperties then overwrites the defaults of the address, alias and resource
   * entries with the values of a particular object.
   */
  static ICProp[] objectICProps =
    {
    new ICProp ("Alias",        "string", "none", "", "", "always", 1, 0),
    new ICProp ("BoardIndex", "double", "none", "",
                          new Integer(0), "whileOpen", 1, 0),
    new ICProp ("ByteOrder",        "string", "enum", byteOVals,
                 "littleEndian", "never", 0, 0),
    new ICProp ("BytesAvailableFcnMode",  "string", "enum", dModeVals, "byte",
                "whileOpen", 0, 0),
    new ICProp ("EOIMode",      "string", "enum", boolVals, "on", "never", 1,
                0),
    new ICProp("EOSCharCode",   "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1, 0),
    new ICProp("EOSMode",       "string", "enum", EOSMVals, "none", "never", 1, 0),
    new ICProp("InterfaceIndex", "double", "none", "",
                          new Integer(0), "whileOpen", 1, 0),
    new ICProp("ManufacturerID", "string", "none", "", "", "whileOpen", 1, 0),
    new ICProp("ModelCode", "string", "none", "", "", "whileOpen", 1, 0),
    new ICProp ("RsrcName",     "string", "none", "", "", "always", 1, 0),
    new ICProp ("SerialNumber", "string", "none", "", "", "whileOpen", 1, 0),
    new ICProp ("Type",         "string", "none", "", "visa-usb", "always", 0, 0),

    };

    //========================================
    //        Method: updateObjectSpecificProperties
    //========================================
    protected void updateObjectSpecificProperties(ICProp[] icp)
    {
        String sVal;
        // Entries are matched by name, and unmatched names keep their defaults. The Name branch
        // fires only if the array passed in has a Name entry, which objectICProps itself does not.
        // Its default is the generated form, whatever the current name is.
        for (int loop = 0; loop < icp.length; loop++)
        {
            sVal = icp[loop].name;
            if (sVal.equals("BoardIndex")) {
                icp[loop].setDefaultValue(new Integer(this.boardIndex));
             } else if (sVal.equals("InterfaceIndex")) {
                icp[loop].setDefaultValue(new Integer(this.interfaceIndex));
             } else if (sVal.equals("ManufacturerID")) {
                icp[loop].setDefaultValue(this.manufacturerID);
             } else if (sVal.equals("ModelCode")) {
                icp[loop].setDefaultValue(this.modelCode);
             } else if (sVal.equals("Name")) {
                icp[loop].setDefaultValue(new StringBuffer().
              append("VISA-USB-").
              append(this.boardIndex).append("-").
              append(this.manufacturerID).append("-").
              append(this.modelCode).append("-").
              append(this.serialNumber).append("-").
              append(this.interfaceIndex).
              toString());
             } else if (sVal.equals("RsrcName")) {
                icp[loop].setDefaultValue(this.rsrcName);
             } else if (sVal.equals("Alias")) {
                 icp[loop].setDefaultValue(this.alias);
             } else if (sVal.equals("SerialNumber")) {
                 icp[loop].setDefaultValue(this.serialNumber);
             }
        }
    }

    //========================================
    //           Method: UsbVisa.getProperties
    //========================================
    public static ICProp[] getProperties()
    {
        // Static, so the defaults are those written in the table rather than any object's current
        // values.
        return DefaultICProp.addObjectProps(objectICProps);
    }

    //========================================
    //             Method: UsbVisa.display
    //========================================
    public String display ()
    {
       // Objects that fail isvalid get the shared invalid-object text instead.
       if (!isvalid())
           return Displays.invalidDisplay();
       else
          {
          // STATUS_ENUM is indexed by status, RECORD_STATUS_ENUM by recordStatus turned into 0 or
          // 1 through bool2int, and TRANSFER_STATUS_ENUM by transferStatus. Each of these values
          // must lie within its array.
          return  new StringBuffer().
            append(LINESEP).
            append("   VISA-USB Object Using ").append(this.info[2]).
                      append(" Adaptor : ").append(this.name).
                      append(LINESEP).append(LINESEP).
            append("   Communication Address  ").append(LINESEP).
            append("      ManufacturerID:     ").append(this.manufacturerID).append(LINESEP).
            append("      ModelCode:          ").append(this.modelCode).append(LINESEP).
            append("      SerialNumber:       ").append(this.serialNumber).append(LINESEP).
                      append(LINESEP).
            append("   Communication State ").append(LINESEP).
            append("      Status:             ").append(STATUS_ENUM[this.status]).append(LINESEP).append(
               "      RecordStatus:       ").
               append(RECORD_STATUS_ENUM[bool2int(this.recordStatus)]).append(LINESEP).
            append(LINESEP).
            append("   Read/Write State  ").append(LINESEP).append(
               "      TransferStatus:     ").
               append(TRANSFER_STATUS_ENUM[this.transferStatus]).append(LINESEP).append( "      BytesAvailable:     ").
               append(this.bytesAvailable).append(LINESEP).append( "      ValuesReceived:     ").
               append(this.valuesReceived).append(LINESEP).append( "      ValuesSent:         ").
               append(this.valuesSent).append(LINESEP).
            append(" ").
            append(LINESEP).
              toString();
          }
    }

    //========================================
    //           Method: UsbVisa.setDisplay
    //========================================
    public String setDisplay ()
    {
      // The settable properties common to all objects come first, then the USB-specific ones.
      // Braces mark the default choice, matching the EOIMode and EOSMode defaults in
      // objectICProps.
      return new StringBuffer().append(Displays.getSetDisplay()).
        append("    VISA-USB specific properties:").append(LINESEP).
        append("    BoardIndex").append(LINESEP).
        append("    EOIMode: [ {on} | off ]").append(LINESEP).
          append("    EOSCharCode").append(LINESEP).
        append("    EOSMode: [ {none} | read | write | read&write ]").append(LINESEP).
        append("    InterfaceIndex").append(LINESEP).
        append("    ManufacturerID").append(LINESEP).
        append("    ModelCode").append(LINESEP).
        append("    SerialNumber").append(LINESEP).
        append(" ").
        append(LINESEP).
        toString();
    }
}
