/*
 * Abstract base for one entry in the instrument browser that describes a communication target and
 * its settings. While no Instrument is attached, each setter only caches the value. Once one is
 * attached, the setter pushes the value to the Instrument first and caches it only if that call
 * does not throw, reporting failures through TMStringUtil.error. Subclasses supply the type name
 * and heading text and add interface-specific properties. The identification and scan-date setters
 * also update the CommunicationPage, so setPanel must come before them.
 */
package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.AdaptorInfo;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Hashtable;

public abstract class BrowserObject
{
    /**
     * Maps vendor keys to display names; all subclasses share it, and it is filled once when the
     * class loads.
     */
    protected static Hashtable vendors = new Hashtable();

    /**
     * Index order matters: getIndex turns a mode string into its position here, so "read&write"
     * reaches the instrument as 3.
     */
    public static final String[] EOSMODE = {
        "none", "read", "write", "read&write"
    };

    /**
     * Position gives the value sent to the instrument: "littleEndian" is 0 and "bigEndian" is 1.
     */
    private static final String[] BYTEORDER = {
        "littleEndian", "bigEndian"
    };

    /**
     * Cached settings with their defaults; the getters return these while no Instrument is
     * attached.
     */
    public String byteOrder = "littleEndian";
    public int inputBufferSize = 512;
    public int outputBufferSize = 512;
    public double timeout = 10.0;

    public boolean useVISA = false;

    public String identification;
    public String scanDate;

    protected Instrument instrumentObject;
    protected CommunicationPage panel;

    static
    {
        // Put the keys and vendor names into vendors hashtable.

        for (int i = 0; i < AdaptorInfo.GPIB_VENDORS.length; i++)
            vendors.put(AdaptorInfo.GPIB_VENDORS[i], AdaptorInfo.GPIB_NAMES[i]);

        // The GPIB and VISA arrays are read as index-matched pairs, so each names array must be at
        // least as long as its keys array; a VISA key equal to a GPIB key overwrites that name.
        for (int i = 0; i < AdaptorInfo.VISA_VENDORS.length; i++)
            vendors.put(AdaptorInfo.VISA_VENDORS[i], AdaptorInfo.VISA_NAMES[i]);
    }

    public abstract String getType();

    public abstract String[] getHeadingInfoColumnOne();

    public BrowserObject(String identification, String scanDate)
    {
        this.identification = identification;
        this.scanDate = scanDate;
    }

    /**
     * Only drops the references; the Instrument and the panel themselves are not disposed here.
     */
    public void dispose()
    {
        instrumentObject = null;
        panel = null;
    }

    public void setIdentification(String identification)
    {
        this.identification = identification;

        // panel is used without a null check, so this throws if setPanel has not been called.
        panel.setIdentification(this.identification);

        if (instrumentObject != null)
            instrumentObject.setIdentificationLabel(this.identification);
    }

    public String getIdentification()
    {
        return identification;
    }

    public void setScanDate(String scanDate)
    {
        this.scanDate = scanDate;

        // Same requirement on panel as in setIdentification.
        panel.setScanDate(this.scanDate);
    }

    public String getScanDate()
    {
        return scanDate;
    }

    public boolean createVISAObject()
    {
        // Reports the flag set by setUseVISA; nothing is created here.
        return useVISA;
    }

    public void setUseVISA(boolean useVISA)
    {
        this.useVISA = useVISA;
    }

    public void setInstrumentObject(Instrument instrumentObject)
    {
        // Attaching pushes only the identification label; the cached byte order, buffer sizes and
        // timeout are not sent to the new Instrument.
        this.instrumentObject = instrumentObject;

        if (this.instrumentObject != null)
            this.instrumentObject.setIdentificationLabel(identification);
    }

    public Instrument getInstrumentObject()
    {
        return instrumentObject;
    }

    public void setPanel(CommunicationPage panel)
    {
        this.panel = panel;
    }

    public CommunicationPage getPanel()
    {
        return panel;
    }

    //////////////////////////////////////////////////////////////////////////
    // Helper Methods.
    //////////////////////////////////////////////////////////////////////////

    public boolean str2bool(String str)
    {
        // Case-sensitive: only exactly "on" gives true, so "On" or "off" give false, and a null
        // string throws.
        return str.equals("on");
    }

    public int getIndex(String[] str, String value)
    {
        // Exact, case-sensitive match that returns the first position, or -1 when the value is
        // absent; a null value throws NullPointerException.
        for (int i = 0; i < str.length; i++){
            if (value.equals(str[i]))
                return i;
        }

        return -1;
    }

    //////////////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////////////

    /** Setting byte order.<br>
        @param byteOrderValue String representing byte order.
    */
    public void setByteOrder(String byteOrderValue)
    {
        // Without an Instrument, any string is cached as is, with no check against BYTEORDER.
        if (instrumentObject == null){
            this.byteOrder = byteOrderValue;
            return;
        }

        try {
            // An unknown string reaches the instrument as index -1. The field changes only if the
            // call does not throw, and Exception, not just TMException, is caught here.
            instrumentObject.setByteOrder( getIndex(BYTEORDER, byteOrderValue) );
            this.byteOrder = byteOrderValue;
        }
        catch (Exception e) {
            TMStringUtil.error("Error Setting ByteOrder", e.getMessage());
        }
    }

    /** Getting byte order.<br>
        @return String value of byte order.
    */
    public String getByteOrder()
    {
        return this.byteOrder;
    }

    /** Setting input buffer size.<br>
        @exception TMException Unable to perform operation on property. 
        @param inputBufferSize Input buffer size in bytes.
        @see TMException
    */
    public void setInputBufferSize(int inputBufferSize) throws TMException
    {
        // Zero or negative sizes are ignored without any report.
        if (inputBufferSize <= 0)
            return;

        if (instrumentObject == null){
            this.inputBufferSize = inputBufferSize;
            return;
        }

        try {
            instrumentObject.setInputBufferSize(inputBufferSize);
            this.inputBufferSize = inputBufferSize;
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting InputBufferSize", e.getMessage());
        }
    }

    /** Getting input buffer size.<br>
        @return Integer value of InputBufferSize.
    */
    public int getInputBufferSize()
    {
        return this.inputBufferSize;
    }

    /** Setting output buffer size.<br>
        @param outputBufferSize Output buffer size in bytes.
    */
    public void setOutputBufferSize(int outputBufferSize)
    {
        if (outputBufferSize <= 0)
            return;

        if (instrumentObject == null){
            this.outputBufferSize = outputBufferSize;
            return;
        }

        try {
            instrumentObject.setOutputBufferSize(outputBufferSize);
            this.outputBufferSize = outputBufferSize;
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting OutputBufferSize", e.getMessage());
        }
    }

    /** Getting output buffer size.<br>
        @return Integer value of OutputBufferSize.
    */
    public int getOutputBufferSize()
    {
        return this.outputBufferSize;
    }

    /** Setting the timeout value.<br>
        @param value timeout value.
    */
    public void setTimeout(double value)
    {
        // Negative values are ignored silently, while zero is accepted.
        if (value < 0.0)
            return;

        if (instrumentObject == null){
            this.timeout = value;
            return;
        }

        try {
            instrumentObject.setTimeout(value);
            this.timeout = value;
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting Timeout", e.getMessage());
        }
    }

    /** Getting timeout value, from the instrument object if there is one.<br>
    */
    public double getTimeout()
    {
        // With an Instrument attached, the live value is returned instead of the cached field, so
        // the two can differ if the instrument's timeout changed elsewhere.
        if (instrumentObject == null)
            return timeout;

        return instrumentObject.getTimeout();
    }

    protected String getVendor(String keyValue)
    {
        // The key is lowercased before lookup, so only table keys that are already all lowercase
        // can match; a missing key gives null and a null key throws.
        return (String) vendors.get(keyValue.toLowerCase());
    }
}
