package com.mathworks.toolbox.instrument.browser.objects;

import com.mathworks.toolbox.instrument.Gpib;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
 * GPIB board entry. Vendor, board index and addresses are kept as strings and are fixed after
 * construction.
 */
public class GPIBObject extends BrowserObject
{
    // Properties of GPIB object.

    protected String vendor;
    protected String boardIndex;
    protected String primaryAddress;
    protected String secondaryAddress;
    protected String eoiMode = "on";
    /**
     * Holds either an Integer character code or a String character name.
     */
    protected Object eosCharCode = "LF";
    protected String eosMode = "none";

    public GPIBObject(String vendor, String boardIndex, String primaryAddress,
                      String secondaryAddress, String identification, String scanDate)
    {
        super(identification, scanDate);

        this.vendor = vendor;
        this.boardIndex = boardIndex;
        this.primaryAddress = primaryAddress;
        this.secondaryAddress = secondaryAddress;
    }

    public String[] getHeadingInfoColumnOne()
    {
        return new String[] { "GPIB board vendor:", vendor, "GPIB board index:",
            boardIndex, "Primary address:", primaryAddress };
    }

    public String getType()
    {
        return "GPIB";
    }

    public String getVendor()
    {
        return vendor;
    }

    public String getBoardIndex()
    {
        return boardIndex;
    }

    public String getPrimaryAddress()
    {
        return primaryAddress;
    }

    public String getSecondaryAddress()
    {
        return secondaryAddress;
    }

    /** Setting EOS character code.<br>
        @param eosCharCode Integer EOS character or String ASCII character.
    */
    public void setEOSCharCode(Object eosCharCode)
    {
        // Unlike the base setters, the value is stored before the instrument is updated, so it is
        // kept even if the instrument rejects it. The EOS and EOI mode setters behave the same
        // way.
        this.eosCharCode = eosCharCode;

        if (instrumentObject == null)
            return;

        // The attached instrument must be a Gpib; any other type throws ClassCastException, which
        // the catch does not handle.
        try {
            ((Gpib) instrumentObject).setEOSCharCode(this.eosCharCode);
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
            ((Gpib) instrumentObject).setEOSMode( getIndex(EOSMODE, this.eosMode) );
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
            ((Gpib) instrumentObject).setEOIMode( str2bool(this.eoiMode) );
        }
        catch (TMException e) {
            TMStringUtil.error("Error Setting EOIMode", e.getMessage());
        }
    }
}
