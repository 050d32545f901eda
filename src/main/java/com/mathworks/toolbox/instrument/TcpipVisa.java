/*
 * Represents a VISA instrument reached over TCP/IP, holding a board index, a remote host and a LAN
 * device name parsed from the resource string given at construction. The constructor parses that
 * string, builds the VISA object for the vendor adaptor, and derives the default object name from
 * the parsed parts. The setters for those three parts keep RsrcName in step through
 * updateNameProperties, and keep Name in step too while it still has the standard form. A static
 * ICProp table holds the property defaults, which updateObjectSpecificProperties overwrites with
 * the current instance values; display and setDisplay render the text shown to the user.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.instrument.util.DefaultICProp;
import com.mathworks.toolbox.instrument.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;

public class TcpipVisa extends VisaGeneral
{
   /**
    * Stays 0 when the resource string has nothing between "TCPIP" and "::".
    */
   protected int boardIndex = 0;
   /**
    * "inst0" is the LAN name used when the resource string leaves it out.
    */
   protected String lanName = "inst0";
   protected String remoteHost = "";

   /** Default Constructor */
   public TcpipVisa() 
   {
      // Passes the new object straight to deleteInstrumentObject; all fields keep their defaults.
      deleteInstrumentObject(this);
      return;
   }
    
   /** Constructor with arguments - internal use only */
   public TcpipVisa(String adaptor,String hswFileName, String visaName, String alias) 
      throws TMException
   {
      // Checked first, before the resource name is stored or the VISA object is created.
      if(!IS_TOOLBOX_INSTALLED) 
      {  
         displayError("Undefined function or variable 'visa'.");
      }
      
      try
      { 
         this.visaName = visaName;
         // rsrcName starts as the raw string. parseName replaces it only when the whole string
         // parses, so a name that cannot be parsed is kept as given.
         rsrcName = visaName;
         
         try
         {
            parseName(visaName);
         }
         catch (Exception e) 
         {
            // A name that cannot be parsed is kept as given.
         }
       
         // If alias is given, keep it. If not, let it to the empty string.
         this.alias = alias;
         // A null alias throws here; the outer catch then deletes the object and raises a
         // TMException.
         useAlias = !alias.equals("");

         // Initialize obj properties.
         info[0] = adaptor + FILESEP + hswFileName;    // adaptorDLL
         info[1] = jarVersion();                        // version
         // get the vendor name
         info[2] = getVendorName(hswFileName);         // vendorName

          // info[2] has to be set first because it names the vendor for createVisaObject, with
          // info[0] as the adaptor library path.
          visa = VISA.createVisaObject((String) info[2],
             (String) info[0]);
         
         // Built from the parsed fields: "TCPIP2::scope::INSTR" gives "VISA-TCPIP-2-scope-inst0".
         // nameStandardFormat later compares the name against this same pattern.
         name = "VISA-TCPIP-" + boardIndex + "-" + remoteHost +
                 "-" + lanName;
         type = "visa-tcpip";
         displayName = "VISA-TCPIP";
         // objectProps comes from the same static table that getProperties uses.
         objectProps = DefaultICProp.addObjectProps(objectICProps);
         objectPolls = visa.VerifyAsyncVISARead();
      }
      catch(Exception e) 
      {
        
         // Any failure, including one from createVisaObject, deletes the partly built object
         // before its message is rethrown as a TMException.
         deleteInstrumentObject(this);
         throw new com.mathworks.toolbox.testmeas.util.TMException(e.getMessage());
      }
      return;
   }
      
   /**
    * Parses "TCPIP<board>::<host>[::<lan>]::INSTR" into the fields and stops without error at the
    * first part that does not fit; fields set before the stop keep their new values. For
    * "TCPIP2::scope::INSTR", idx is 6 and the board text "2" goes through str2num. The host then
    * becomes "scope", the absence of a further "::" leaves lanName as "inst0", and rsrcName
    * becomes "TCPIP2::scope::inst0::INSTR".
    */
   public void parseName(String completeName)
   {
      int idx = completeName.indexOf("::");
      if (idx == -1)
      {
         return;
      }
      
      // The first five characters are taken as the prefix. A "::" right after them means no board
      // number was written, which counts as board 0.
      if (idx == 5)
      {
         boardIndex = 0;
      }
      else
      {
         boardIndex = str2num(completeName.substring(5, idx));
      }
    
      if (boardIndex < 0){
         return;
      }
      
      // Moves past the "::" so the remainder starts at the host.
      completeName = completeName.substring(idx+2,completeName.length());
      
      
      // The name should have the form "TCPIPbdIndex::host::lanName::INSTR"
      idx = completeName.indexOf("::");
      if (idx == -1) {
         return;
      }


      remoteHost = completeName.substring(0,idx);
      completeName = completeName.substring(idx+2,completeName.length());
      
      idx = completeName.indexOf("::");
      // lanName is optional.
      if (idx == -1) {
         // Reset here so that a repeat parse without a LAN part does not keep an earlier value.
         lanName = "inst0";
      }
      else {
         lanName = completeName.substring(0,idx);
         completeName = completeName.substring(idx+2,completeName.length());
      }


      // The comparison ignores case, so "instr" is accepted and rsrcName is rebuilt with
      // upper-case "INSTR".
      if (!completeName.toUpperCase().equals("INSTR"))
         return;

      rsrcName = "TCPIP" + boardIndex + "::"  + remoteHost + "::" + lanName + "::INSTR";
   }
   
   /**
    * Checks if name has standard format: VISA-TCPIP-<boardIndex>-<remoteHost>-<lanName>
    * and sets the value of property nameStandardFormat.
    */
   protected void nameStandardFormat()
   {
    	// This flag must be computed before boardIndex, remoteHost or lanName change. If it is
    	// computed afterwards, an old standard name no longer matches the new pattern and
    	// updateNameProperties stops syncing it.
    	nameStandardFormat = this.name.equals("VISA-TCPIP-" + boardIndex + "-" + remoteHost +
                 "-" + lanName);
   }
 
   /**
    * This method is called when a TCP/IP property is modified to keep the
    * obj properties Name and RsrcName synchronised.
    *
    * Name is only changed while it still has the standard format.
    */ 
   public void updateNameProperties() 
   {
      // RsrcName is always rebuilt, while a custom Name is left alone.
      rsrcName = "TCPIP" + boardIndex + "::" + remoteHost + "::" + lanName + "::INSTR";
      
      if (nameStandardFormat)
      {
          // Sync name only if name has standard format
          this.setName("VISA-TCPIP-" + boardIndex + "-" + remoteHost +
                       "-" + lanName);
      }
   }

  /** Accessors */
      
    /**
     * Method for setting board index of the TCPIP VISA object. */
    public final void setBoardIndex(int indexValue) throws TMException
    {
        // Both checks run before any field changes.
        if (useAlias)
            displayError("BoardIndex cannot be set "
                         + "for a VISA object that has an alias.");
        if (status == OPEN)
            displayError("BoardIndex cannot be set while OBJ is open.");
        
	boardIndex = indexValue;
        updateNameProperties();
        // The event is posted after the name properties are resynced, so listeners see the new
        // RsrcName.
        postPropertyChangedEvent("BoardIndex", new Integer(boardIndex));
        
        return;
    }

    /**
     * Method for getting board index of the TCPIP VISA object. */
    public final int getBoardIndex()
    {
        return boardIndex;
    }

   /**
     * Method for setting the LANName of the TCPIP VISA object. */
    public final void setLANName(String stringValue) throws TMException
    {
        if (useAlias)
            displayError("LANName cannot be set "
                         + "for a VISA object that has an alias.");
        if (status == OPEN)
            displayError("LANName cannot be set while OBJ is open.");
        
        lanName = stringValue;
        updateNameProperties();
        postPropertyChangedEvent("LANName", lanName);
        
        return;
    }
    
    /**
     * Method for getting the LANName of the TCPIP VISA object. */
    public final String getLANName()
    {
        return lanName;
    }

    /**
     * Method for setting remote host name of the TCPIP VISA object. */
    public final void setRemoteHost(String stringValue) throws TMException
    {
        if (useAlias)
            displayError("RemoteHost cannot be set "
                         + "for a VISA object that has an alias.");
        if (status == OPEN)
            displayError("RemoteHost cannot be set while OBJ is open.");
        
        remoteHost = stringValue;
        // Unlike setBoardIndex and setLANName, this setter posts its event before
        // updateNameProperties, so a listener reacting to it still sees the old RsrcName and Name.
        postPropertyChangedEvent("RemoteHost", remoteHost);
        updateNameProperties();
        
        return;
    }

    /**
     * Method for getting remote host name of the TCPIP VISA object. */
    public final String getRemoteHost()
    {
        return remoteHost;
    }
    
   /** Return browser configuration info for current object */
   public String[] getBrowserInfo()
   {
      // A label and value pair for the browser.
      return(new String[] { "Remote host:", remoteHost });
   }
     
   public boolean isInUse() 
   {
      // Checks every instrument object, this one included, so an open object reports itself as in
      // use; matching is by the exact rsrcName string.
      for (int i = 0; i < allInstrumentObjects.size(); i++)
      {
         Object obj = allInstrumentObjects.elementAt(i);
         if (obj instanceof TcpipVisa) {
            TcpipVisa other = (TcpipVisa) obj;
            if (other.rsrcName.equals(rsrcName)
                  && other.status == OPEN)
               return true;
         }
      }
      return false;
   }

   protected void updatePropsOnOpen() throws TMException
   {
      // Adds nothing to the inherited behaviour.
      super.updatePropsOnOpen();
   }
   

/*------ GLOBAL PROPERTIES ------*/
                                                                                                                    
   protected static final Object[] comVals = { new Double(8.0) };
                                                                                                                    
   /** Default properties */
   static ICProp[] objectICProps = new ICProp[] 
         { 
            new ICProp("Alias","string","none","","","always",1,0),
            new ICProp("BoardIndex","double","none","",new Integer(0),"whileOpen",1,0),
            new ICProp("ByteOrder","string", "enum", byteOVals, "littleEndian", "never", 0,0),
            new ICProp("BytesAvailableFcnMode","string", "enum",dModeVals
                             ,"eosCharCode","whileOpen",0,0),
            new ICProp("EOIMode","string", "enum",boolVals,"on","never", 1,0),
            new ICProp("EOSCharCode", "ASCII Value", "ASCII Value", AsciiVals, "LF", "never", 1,0),
            new ICProp("EOSMode","string", "enum",EOSMVals, "none", "never",1,0),
            new ICProp("LANName",  "string", "none", "",  "inst0","whileOpen",1,0),
            new ICProp("RemoteHost",    "string",  "none", "", "","whileOpen",  1, 0),
            new ICProp("RsrcName","string","none","","","always",1,0),
            new ICProp("Type",    "string", "none","", "visa-tcpip", "always", 0, 0)
         };

   /**
    * Overwrites defaults in the given array with this object's current values for BoardIndex,
    * LANName, Name, RemoteHost, RsrcName and Alias; other entries are left as they are. Name has
    * no entry in objectICProps, so its branch applies only when the array also holds entries that
    * did not come from that table.
    */
   protected void updateObjectSpecificProperties(ICProp[] cP) 
   {
      for (int i = 0; i < cP.length; i++)
      {
         String propName = cP[i].name;
         if (propName.equals("BoardIndex"))
            cP[i].setDefaultValue(new Integer(boardIndex));
         else if (propName.equals("LANName"))
            cP[i].setDefaultValue(lanName);
         else if (propName.equals("Name"))
            cP[i].setDefaultValue("VISA-TCPIP-" + boardIndex + "-" + remoteHost +
                                  "-" + lanName);
         else if (propName.equals("RemoteHost"))
            cP[i].setDefaultValue(remoteHost);
         else if (propName.equals("RsrcName"))
            cP[i].setDefaultValue(rsrcName);
         else if (propName.equals("Alias"))
            cP[i].setDefaultValue(alias);
      }
   }      


    /**
     * Returns the class-level defaults as combined by DefaultICProp.addObjectProps, without the
     * per-object values that updateObjectSpecificProperties applies.
     */
    public static ICProp[] getProperties() 
    {
        return DefaultICProp.addObjectProps(objectICProps);
    }
                                                                                                                    
   /**
   * DISPLAY
   * The 'disp' command
   */
   public String display()  
   {
      // An invalid object gets the shared invalid text instead of field values.
      if (!this.isvalid())
         return Displays.invalidDisplay();

      // status, bool2int(recordStatus) and transferStatus index the state name arrays directly, so
      // each must lie within its array's range.
      return
      LINESEP
      + "   VISA-TCPIP Object Using " + (info[2]) + " Adaptor : " + name + LINESEP
      + LINESEP
      + "   Communication Address " + LINESEP
      + "      RemoteHost:         " + remoteHost + LINESEP
      + LINESEP
      + "   Communication State " + LINESEP
      + "      Status:             " + STATUS_ENUM[status] + LINESEP
      + "      RecordStatus:       " + RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP
      + LINESEP 
      + "   Read/Write State  " + LINESEP	
      + "      TransferStatus:     " +  TRANSFER_STATUS_ENUM[transferStatus] + LINESEP
      + "      BytesAvailable:     " +  bytesAvailable + LINESEP
      + "      ValuesReceived:     " +  valuesReceived + LINESEP
      + "      ValuesSent:         " +  valuesSent + LINESEP
      + " " + LINESEP
      ;
   }
                                                                                                                    
   /**
   * SETDISPLAY
   * The 'set' command
   */
   public String setDisplay()                               
   {
      // Appends the TCP/IP-specific settable properties to the shared set text; braces mark each
      // default, as with EOIMode's on.
      return 
      Displays.getSetDisplay() 
      + "    VISA-TCPIP specific properties:" + LINESEP
      + "    BoardIndex" + LINESEP
      + "    EOIMode: [ {on} | off ]" + LINESEP
      + "    EOSCharCode" + LINESEP
      + "    EOSMode: [ {none} | read | write | read&write ]" + LINESEP
      + "    LANName" + LINESEP
      + "    RemoteHost" + LINESEP
      + " " + LINESEP
      ;
   }
}
