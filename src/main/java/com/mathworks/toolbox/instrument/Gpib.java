package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

/**
 *  This is the class representation of a GPIB object.
 */
public abstract class Gpib extends InstrumentAsync {

    protected static final String[] BYTES_AVAILABLE_FCN_MODE = {"byte", "eoscharCode"};
    /**
     * Indices into EOSMODES, so eosMode must stay within 0..3.
     */
    protected static final int NONE = 0;
    protected static final int READ = 1;
    protected static final int WRITE = 2;
    protected static final int READWRITE = 3;
    protected static final String [] EOSMODES = {"none", "read", "write", "read&write"};

    // Hardware API constants
    protected static final int ADAPTOR_DLL_NAME = 0;
    protected static final int ADAPTOR_DLL_VERSION = 1;
    protected static final int ADAPTOR_NAME = 2;
    protected static final int VENDOR_DRIVER_NAME = 3;
    protected static final int VENDOR_DRIVER_DESCRIPTION = 4;
    protected static final int VENDOR_DRIVER_VERSION = 5;
    
    // Gpib properties
    protected int boardIndex = 0;
    /**
     * Must lie within the range from getValidCompareBits.
     */
    protected int compareBits = 8;
    protected boolean eoiMode = true;
    /**
     * getNonDefaultPVPairs treats 10 as the default, and eosCharCodeObject starts as "LF" to match
     * it, so change all three together.
     */
    protected int eosCharCode = 10; // default EOSC to be a LF
    protected int eosMode = NONE;
    protected int primaryAddress = 0;
    protected int secondaryAddress = 0;

    // Read/Write properties and variables
    protected byte[] eosCharByteArray = new byte[1];
    // 'object' is needed to be able to display a string instead of a number.
    protected Object eosCharCodeObject = "LF";


    /**
     * Returns a flat array of alternating names and values. EOSCharCode and BytesAvailableFcnMode
     * are added only when they differ from their defaults.
     */
    public Object[] getNonDefaultPVPairs() {
        Vector pvpairs = getPVPairs();
        addPVPair(pvpairs, "CompareBits", compareBits);
        addPVPair(pvpairs, "EOIMode", bool2OnOff(eoiMode));
        addPVPair(pvpairs, "EOSMode", EOSMODES[eosMode]);
        // Record BytesAvailableFcnMode only when it is not the default mode.
        if (bytesAvailableFcnMode ==Instrument.BYTE) {
            pvpairs.addElement("BytesAvailableFcnMode");
            pvpairs.addElement("byte");
        }
        if (eosCharCode != 10) {
            pvpairs.addElement("EOSCharCode");
            pvpairs.addElement(new Integer(eosCharCode));
        }
        Object[] tempArray = new Object[pvpairs.size()];
        for (int i = 0; i < pvpairs.size(); i++)
            tempArray[i] = pvpairs.elementAt(i);
        return tempArray;
    }

    // Setting functions

    public void setBoardIndex(int value) throws TMException {
        // Status 0 is closed and 1 is open. The address fields can change only while closed.
        if (this.status == OPEN)
            Instrument.displayError("BoardIndex cannot be set while OBJ is open.");

        this.boardIndex = value;
        // Derived name properties are refreshed after the field is stored, because they read
        // boardIndex and the two addresses.
        updateNameProperties();

        postPropertyChangedEvent("BoardIndex", new Integer(this.boardIndex));
    }

    public final int getBoardIndex() {
        return boardIndex;
    }

    public final void setCompareBits(int value) throws TMException {
        int[] validValues = getValidCompareBits();
        // validValues holds the minimum and then the maximum.
        if (verifySetRange(value, validValues[0], validValues[1]) == false)
            Instrument.displayError("CompareBits could not be set to the specified value.");

        // If the object is CLOSED, only set the property value.
        if (this.status == CLOSED) {
            this.compareBits = value;
            postPropertyChangedEvent("CompareBits", new Integer(this.compareBits));
        // If the object is OPEN, also set the hardware value if successful.
        } else {
            // The hardware is set first. On failure, the field and the event are both skipped, so
            // the stored value still matches the device.
            try {
                setHardwareCompareBits(value);
                this.compareBits = value;
                postPropertyChangedEvent("CompareBits", new Integer(this.compareBits));
            } catch(Exception e) {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final int getCompareBits() {
        return compareBits;
    }

    public final void setEOIMode(boolean value) throws TMException {
        // If the object is CLOSED, only set the property value.
        if (this.status == CLOSED) {
            this.eoiMode = value;
            postPropertyChangedEvent("EOIMode", bool2OnOff(this.eoiMode));
        // If the object is OPEN, also set the hardware value if successful.
        } else {
            try {
                setHardwareEOIMode(value);
                this.eoiMode = value;
                postPropertyChangedEvent("EOIMode", bool2OnOff(this.eoiMode));
            } catch(Exception e) {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final boolean getEOIMode() {
        return eoiMode;
    }

    public final void setEOSCharCode(Object value) throws TMException {
        // The value may be given as a name or a number. Both end up as an int code here.
        int charValue = ASCIITableConverter.convertEOSObjectToInt(value);
        // If the object is CLOSED, only set the property value.
        if (this.status == CLOSED) {
            this.eosCharCode = charValue;
            // Keeps the one-byte copy in step with eosCharCode. The cast keeps the low 8 bits, so
            // 255 is stored as -1.
            this.eosCharByteArray[0] = (byte)this.eosCharCode;
            // The value is stored as given, so getEOSCharCode returns "LF" rather than 10 when set
            // that way.
            this.eosCharCodeObject = value;
            postPropertyChangedEvent("EOSCharCode", this.eosCharCodeObject);
        // If the object is OPEN, also set the hardware value if successful
        } else {
            try {
                setHardwareEOSChar(charValue);
                this.eosCharCode = charValue;
                this.eosCharByteArray[0] = (byte)this.eosCharCode;
                this.eosCharCodeObject = value;
                postPropertyChangedEvent("EOSCharCode", this.eosCharCodeObject);
            } catch(Exception e) {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final Object getEOSCharCode() {
        return eosCharCodeObject;
    }

    public final void setEOSMode(int value) throws TMException {
        // If the object is CLOSED, only set the property value.
        if (this.status == CLOSED) {
            this.eosMode = value;
            // eosMode indexes EOSMODES here, so it must be 0..3.
            postPropertyChangedEvent("EOSMode", EOSMODES[this.eosMode]);
        // If the object is OPEN, also set the hardware value if successful.
        } else {
            try {
                setHardwareEOSMode(value);
                this.eosMode = value;
                postPropertyChangedEvent("EOSMode", EOSMODES[this.eosMode]);
            } catch(Exception e) {
                Instrument.displayError(e.getMessage());
            }
        }
    }

    public final int getEOSMode() {
        return eosMode;
    }

    public void setPrimaryAddress(int value) throws TMException {
        // The 0..30 range is the same one listed in PadVals.
        if (verifySetRange(value, 0, 30) == false)
            Instrument.displayError("PrimaryAddress must range between 0 and 30.");

        if (this.status == OPEN)
            Instrument.displayError("PrimaryAddress cannot be set while OBJ is open.");

        this.primaryAddress = value;
        updateNameProperties();

        postPropertyChangedEvent("PrimaryAddress", new Integer(this.primaryAddress));
    }

    public final int getPrimaryAddress() {
        return this.primaryAddress;
    }

    public void setSecondaryAddress(int value) throws TMException {
        int[] validValues = getValidSecondaryAddress();
        // Zero is always accepted; other values must be in the valid range.
        if (!((value == 0) || (verifySetRange(value, validValues[0], validValues[1]))))
            Instrument.displayError("SecondaryAddress could not be set to specified value.");

        if (this.status == OPEN)
            Instrument.displayError("SecondaryAddress cannot be set while OBJ is open.");

        this.secondaryAddress = value;
        updateNameProperties();

        postPropertyChangedEvent("SecondaryAddress", new Integer(this.secondaryAddress));
    }

    public final int getSecondaryAddress() {
        return this.secondaryAddress;
    }

    /**
     * Pushes every cached GPIB setting to the device on open, because the setters only touched the
     * fields while closed.
     */
    protected void updatePropsOnOpen() throws TMException {
        // Update eosCharByteArray
        eosCharByteArray[0] = (byte)eosCharCode;

        // Make sure GPIB properties get properly set on the hardware.
        setHardwareEOIMode(eoiMode);
        setHardwareEOSMode(eosMode);
        setHardwareEOSChar(eosCharCode);
        setHardwareCompareBits(compareBits);
        
        setHardwareTimeout(timeout);
        // The field is replaced with the value read back from the hardware after setting it.
        timeout = getHardwareTimeout();
    }

    /**
     * True if an open GpibDll or GpibVisa object uses the same board, primary and secondary
     * address. Other Gpib subclasses are not compared.
     */
    protected boolean isInUse() {
        Gpib gpibObj = null;
        for (int i = 0; i < Instrument.allInstrumentObjects.size(); i++) {
            Object val = Instrument.allInstrumentObjects.elementAt(i);
            if (val instanceof GpibDll) {
                gpibObj = (GpibDll)val;
                if ((gpibObj.boardIndex == this.boardIndex) &&
                    (gpibObj.primaryAddress == this.primaryAddress) &&
                    (gpibObj.secondaryAddress == this.secondaryAddress) &&
                    (gpibObj.status == OPEN)) {
                    return true;
                }
            } else if (val instanceof GpibVisa) {
                GpibVisa visaObj = (GpibVisa)val;
                if ((visaObj.boardIndex == this.boardIndex) &&
                    (visaObj.primaryAddress == this.primaryAddress) &&
                    (visaObj.secondaryAddress == this.secondaryAddress) &&
                    (visaObj.status == OPEN)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Nothing to flush on the hardware input.
    protected void hardwareFlushInput() { }

    protected String getAsciiMessage(Object[] values) {
        return getAsciiMessage(values, eosMode, eosCharCode);
    }

    protected String getAsciiMessage(String value) {
        return getAsciiMessage(value, eosMode, eosCharCode);
    }

    protected void updateWriteTransferStatus(boolean writeAsync) {
        // Codes follow TranSVals: 2 is "write" and 0 is "idle".
        if (writeAsync)
            transferStatus = WRITE;
        else
            transferStatus = IDLE;
    }

    protected int writeBinaryToHardware(Object data, int count, int dataType) {
        // Bytes are swapped only when the host order differs from the object's byteOrder.
        if (Instrument.platform != this.byteOrder) {
            try {
                data = BinarySwapBytes.swap(data, dataType, count);
            } catch(Exception e) {
                // -1 matches the negative-on-error result of writeBytes.
                return -1;
            }
        }
        return writeBytes(data, count, dataType);
    }

    // Remove any terminator from the input data.
    protected String removeTerminator(String readString) {
        return removeTerminator(readString, eosMode, eosCharCode);
    }

    protected int okToGenerateTerminatorBytesAvailableEvent(byte[] data) {
        // Returns 1 only when the last byte equals eosCharCode. Null or empty data gives 0.
        if (data == null || data.length == 0)
            return 0;
        else if ((data[data.length - 1] & 0xFF) == eosCharCode)
            return 1;
        else
            return 0;
    }

    // Return a message describing why an ASCII read ended early,
    // or an empty string if it did not.
    protected String wasAsciiReadSuccessful(String value, int count, int eoiDetected) {
        // Determine what caused the read to complete.
        String errorMessage = "";

        // count 0 marks an unsized read. That read counts as cut short only if the buffer filled
        // exactly and EOI was not seen.
        switch (count) {
            case 0:
                // A non-finite amount of data is going to be read.
                if ((eoiDetected == 0) && (value.length() == inputBufferSize)) {
                    if ((eosMode == READ) || (eosMode == READWRITE))
                        errorMessage = "The input buffer was filled before the EOI line was asserted or the EOSCharCode was detected.";
                    else
                        errorMessage = "The input buffer was filled before the EOI line was asserted.";
                }
                break;
            default:
                // The read operation must have been sized.
                if (value.length() != count) {
                    // Check whether the read ended on the terminator.
                    if (value.endsWith(new Character((char)eosCharCode).toString())) {
                        if ((eosMode == READ) || (eosMode == READWRITE))
                            errorMessage = "The EOSCharCode was detected before SIZE values were available.";
                        else
                            errorMessage = "The EOI line was asserted before SIZE values were available.";
                    } else {
                        errorMessage = "The EOI line was asserted before SIZE values were available.";
                    }
                }
                break;
        }
        return errorMessage;
    }

    // Return a message if fewer values than wanted were read,
    // or an empty string otherwise.
    protected String wasBinaryReadSuccessful(int numValuesRead, int numBytesWanted,
                                             String format, int count) {
        // Determine what caused the read to complete.
        String errorMessage = "";

        // Any shortfall gets a message. The EOS character is mentioned only when eosMode includes
        // read.
        if (numValuesRead < numBytesWanted) {
            if ((eosMode == READ) || (eosMode == READWRITE))
                errorMessage = "The EOI line was asserted or the EOSCharCode was detected before SIZE values were available.";
            else
                errorMessage = "The EOI line was asserted before SIZE values were available.";
        } else {
            errorMessage = "";
        }
        return errorMessage;
    }

    // Build the message describing what was pending when a timeout occurred.
    protected String getTimeoutMessage(int readCount, int count) {
        String errorMessage = "";
        // readCount 0 marks an unsized read, where only EOI could have ended it.
        if (readCount == 0)
            errorMessage = "A timeout occurred before the EOI line was asserted.";
        else if ((eosMode == READ) || (eosMode == READWRITE))
            errorMessage = "A timeout occurred before the EOI line was asserted, EOSCharCode was read" + LINESEP + " or SIZE values were available.";
        else
            errorMessage = "A timeout occurred before the EOI line was asserted or SIZE values were available.";

        return errorMessage;
    }

    // Gpib-Specific Methods.

    public void trigger() throws TMException {
        if (this.isvalid() == false)
            Instrument.displayError("Instrument object OBJ is an invalid object.");

        if (this.status == CLOSED)
            Instrument.displayError("OBJ must be connected to the hardware with FOPEN.");

        try {
            hardwareGPIBTrigger();
        } catch(Exception e) {
            Instrument.displayError(e.getMessage());
        }
    }

    public void clrdevice() throws TMException {
        if (this.isvalid() == false)
            Instrument.displayError("Instrument object OBJ is an invalid object.");

        if (this.status == CLOSED)
            Instrument.displayError("OBJ must be connected to the hardware with FOPEN.");

        try {
            hardwareGPIBClear();
        } catch(TMException e) {
            Instrument.displayError(e.getMessage());
        }
    }

    // Mapping values for the properties.
    protected static final String[] dModeVals = {"eosCharCode", "byte"};
    /**
     * Allowed EOSCharCode range, 0 to 255.
     */
    protected static final Object[] eosCVals = {new Double(0), new Double(255)};
    protected static final Object[] PadVals = {new Double(0), new Double(30)};
    protected static final String[] TranSVals = {"idle", "read", "write"};
    protected static final String[] EOSMVals = {"none", "read", "write", "read&write"};
    /**
     * Wraps eosCVals so the range can be passed as a single entry.
     */
    protected static final Object[] AsciiVals = {eosCVals};

    // Build the display text for the GPIB properties.
    protected String gpibDisplay() {
        // status, transferStatus and recordStatus are used as array indices, so each must be a
        // valid index for its table.
        StringBuffer returnBuffer = new StringBuffer();

        // Communication Address
        returnBuffer.append("   Communication Address " + LINESEP + "      BoardIndex:         ")
                    .append(this.boardIndex + LINESEP + "      PrimaryAddress:     ")
                    .append(this.primaryAddress + LINESEP + "      SecondaryAddress:   ")
                    .append(this.secondaryAddress + LINESEP + LINESEP);

        // Communication State
        returnBuffer.append("   Communication State " + LINESEP + "      Status:             ")
                    .append(STATUS_ENUM[status] + LINESEP + "      RecordStatus:       ")
                    .append(RECORD_STATUS_ENUM[bool2int(recordStatus)] + LINESEP + LINESEP);

        // Read/Write State
        returnBuffer.append("   Read/Write State  " + LINESEP + "      TransferStatus:     ")
                    .append(TRANSFER_STATUS_ENUM[transferStatus] + LINESEP + "      BytesAvailable:     ")
                    .append(this.bytesAvailable + LINESEP + "      ValuesReceived:     ")
                    .append(this.valuesReceived + LINESEP + "      ValuesSent:         ")
                    .append(this.valuesSent + LINESEP + " " + LINESEP);

        return returnBuffer.toString();
    }

    /**
     * Used by both the setEOIMode method and intially when the
     * object transitions from the CLOSED to the OPEN state.
     */
    abstract void setHardwareEOIMode(boolean value) throws TMException;

    /**
     * Used by both the setEOSMode method and intially when the
     * object transitions from the CLOSED to the OPEN state.
     */
    abstract void setHardwareEOSMode(int value) throws TMException;

    /**
     * Used by both the setCompareBits method and intially when the
     * object transitions from the CLOSED to the OPEN state.
     */
    abstract void setHardwareCompareBits(int value) throws TMException;

    /**
     * Used by both the setEOSCharCode method and intially when the
     * object transitions from the CLOSED to the OPEN state.
     */
    abstract void setHardwareEOSChar(int value) throws TMException;

    /**
     * Update software and hardware properties that are derived
     * from the boardIndex, primaryAddress, and secondaryAddress
     * properties.
     */
    abstract void updateNameProperties();

    /**
     * Return the minimum and maximum secondaryAddress
     * supported by the Gpib implementation.
     */
    abstract int[] getValidSecondaryAddress();

    /**
     * Return the minimum and maximum compareBits
     * supported by the Gpib implementation.
     */
    abstract int[] getValidCompareBits();

    /**
     * Initiate a GET to trigger and instrument attached to this Gpib object.
     */
    abstract void hardwareGPIBTrigger() throws TMException;

    /**
     * Send the SDC (Selected Device Clear) command to a single instrument
     * (without affecting the rest of the gpib bus).
     */
    abstract void hardwareGPIBClear() throws TMException;

    /**
     * Write 'data' to the hardware.
     *
     * @return A negative value is returned if an error occurs.
     */
    abstract int writeBytes(Object data, int count, int dataType);
}
