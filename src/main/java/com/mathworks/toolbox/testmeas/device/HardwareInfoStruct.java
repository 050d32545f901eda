/*
 * Record of an instrument's manufacturer, model, type and driver name, where each
 * Instrument-prefixed accessor pair reads or writes one public field directly.
 */
package com.mathworks.toolbox.testmeas.device;

  public class HardwareInfoStruct
  implements com.mathworks.jmi.MatlabStructure,
             com.mathworks.jmi.AutoConvertStringToMatlabChar
  {
    
    /**
     * Entries spell the public field names exactly, and the index constants below point into this
     * array, e.g. DRIVER_NAME 3 selects "DriverName"; renaming a field means updating both.
     */
    protected static final String[] HWINFO_FIELDS = {
      "Manufacturer", "Model", "Type","DriverName"
    };
    protected static final int INSTRUMENT_MAN = 0;
    protected static final int INSTRUMENT_MODEL = 1;
    protected static final int INSTRUMENT_TYPE = 2;
    protected static final int DRIVER_NAME = 3;
    
	public String Manufacturer = "Agilent";
    public String Model = "E3648A";
    public String Type = "Power Supply";
    /**
     * Empty rather than null until setDriverName runs, unlike the other three fields, which start
     * with fixed defaults.
     */
    public String DriverName = "";
    
	public HardwareInfoStruct() {
	}

    public void setInstrumentManufacturer(String p1)
    {
      Manufacturer = p1;	
    }
    public String getInstrumentManufacturer()
    {
      return Manufacturer;
    }
    
    public void setInstrumentModel(String p1)
    {
      Model = p1;	
    }
    public String getInstrumentModel()
    {
      return Model;
    }
    
    
    public void setInstrumentType(String p1)
    {
      Type = p1;	
    }
    public String getInstrumentType()
    {
      return Type;	
    }

    
    
    public void setDriverName(String p1)
    {
      DriverName = p1;	
    }
    public String getDriverName()
    {
      return DriverName;	
    }

    
  } // End HardwareInfoStruct class.
