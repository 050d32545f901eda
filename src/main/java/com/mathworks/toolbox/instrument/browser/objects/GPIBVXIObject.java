package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.VxiGpibVisa;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * GPIB-VXI entry addressed by chassis index and logical address. The attached instrument is driven
 * as a VxiGpibVisa.
 */
public class GPIBVXIObject extends BrowserObject
{
    /**
     * Position is the value sent to setMemoryIncrement: "block" 0, "FIFO" 1.
     */
    private static final String[] MEMORY_INCREMENT = {
        "block", "FIFO"
    };

    // Properties of GPIB-VXI object.

    protected String vendor;
    protected String chassisIndex;
    protected String logicalAddress;
    protected String eoiMode = "on";
    /**
     * Holds either an Integer character code or a String character name.
     */
    protected Object eosCharCode = "LF";
    protected String eosMode = "none";
    protected String memoryIncrement = "block";

    public GPIBVXIObject(String vendor, String chassisIndex, String logicalAddress,
                         String identification, String scanDate)
    {
        super(identification, scanDate);

        this.vendor = vendor;
        this.chassisIndex = chassisIndex;
        this.logicalAddress = logicalAddress;
    }

    public String[] getHeadingInfoColumnOne()
    {
        return new String[] { "VISA vendor:", vendor, "Chassis index:", 
            chassisIndex, "Logical address:", logicalAddress };
    }

    public String getType()
    {
        return "GPIB-VXI";
    }

    public String getVendor()
    {
        return vendor;
    }

    public String getChassisIndex()
    {
        return chassisIndex;
    }

    public String getLogicalAddress()
    {
        return logicalAddress;
    }

    /** Setting EOS character code.<br>
        @param eosCharCode Integer EOS character or String ASCII character.
    */
    public void setEOSCharCode(Object eosCharCode)
    {
        // The value is stored before the instrument is updated, so it is kept even if the
        // instrument rejects it. The mode and memory increment setters behave the same way.
        this.eosCharCode = eosCharCode;

        if (instrumentObject == null)
            return;

        // The attached instrument must be a VxiGpibVisa; any other type throws ClassCastException,
        // which the catch does not handle.
        try {
            ((VxiGpibVisa) instrumentObject).setEOSCharCode(this.eosCharCode);
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting EOSCharCode", e.getMessage());
        }
    }

    /** Getting the value of the EOS character.<br>
        @return Value of EOSCharCode.
    */
    public Object getEOSCharCode()
    {
        return eosCharCode;
    }

    /** Setting the EOS mode.<br>
        @param mode String value of EOS mode.
    */
    public void setEOSMode(String mode)
    {
        this.eosMode = mode;

        if (instrumentObject == null)
            return;

        // The instrument receives the mode's position in EOSMODE, not the string.
        try {
            ((VxiGpibVisa) instrumentObject).setEOSMode( getIndex(EOSMODE, this.eosMode) );
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting EOSMode", e.getMessage());
        }
    }

    /** Obtaining the EOS mode.<br>
        @return String value of EOSMode.
    */
    public String getEOSMode()
    {
        return eosMode;
    }

    /** Obtaining the EOI mode.<br>
        @return String value of EOIMode.
    */
    public String getEOIMode()
    {
        return eoiMode;
    }

    /** Setting the EOI mode.<br>
        @param mode String value of EOI mode.
    */
    public void setEOIMode(String mode)
    {
        this.eoiMode = mode;

        if (instrumentObject == null)
            return;

        // Any value other than exactly "on" turns EOI off on the instrument.
        try {
            ((VxiGpibVisa) instrumentObject).setEOIMode( str2bool(this.eoiMode) );
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting EOIMode", e.getMessage());
        }
    }

    /** Setting memory increment of VxiGpibVisa object.<br>
        @param memoryIncrement Memory increment.
    */
    public void setMemoryIncrement(String memoryIncrement)
    {
        this.memoryIncrement = memoryIncrement;

        if (instrumentObject == null)
            return;

        // Matching against MEMORY_INCREMENT is case-sensitive, so "fifo" is not found.
        try {
            ((VxiGpibVisa) instrumentObject).setMemoryIncrement( getIndex(MEMORY_INCREMENT, this.memoryIncrement) );
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting MemoryIncrement", e.getMessage());
        }
    }

    /** Getting memory increment.<br>
        @return String value of memory increment.
    */
    public String getMemoryIncrement()
    {
        return this.memoryIncrement;
    }


}
