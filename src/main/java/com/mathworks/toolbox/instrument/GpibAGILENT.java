/*
 * Ties a GPIB object to an Agilent adaptor library loaded from a path given at construction. The
 * full constructor configures the common GPIB properties and then loads the library with
 * System.load. If either step fails, the object is deleted and the error is reported through
 * displayError. The native methods declared below bind to that loaded library. Compare bits are
 * fixed at 8, asynchronous reads are always rejected, and asynchronous writes are rejected only
 * for precision 1.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 *  This is the class representation of a GPIB-AGILENT object.
 */
public final class GpibAGILENT extends GpibDll {

    // *** CLASS CONSTRUCTOR ***

    public GpibAGILENT() throws TMException {
        // Nothing is configured and no library is loaded; the instance is passed straight to
        // deleteInstrumentObject.
        deleteInstrumentObject(this);
    }

    /**
     * configureProps runs first, so a TMException from it stops the library from being loaded at
     * all.
     */
    public GpibAGILENT(String adaptorDllName, int boardIndex, int primaryAddress) throws Exception {

        try {
            // Configure common Gpib properties
            configureProps(adaptorDllName, "AGILENT", boardIndex, primaryAddress, false);

            // Load the adaptor native library.
            System.load(adaptorDllName);
        } catch(SecurityException e) {
            // Every failure path deletes the object before reporting, whether the library load was
            // refused, the file could not be linked, or configuration failed.
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        } catch(UnsatisfiedLinkError e) {
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        } catch(TMException e) {
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        }
    }

    protected final int[] getValidCompareBits() {
        // Minimum and maximum are both 8, so setCompareBits checks any requested value against the
        // range 8 to 8.
        return new int[] {8, 8};
    }

    // Asynchronous read is not supported by the Agilent GPIB adaptor.
    // If an attempt is made to call this function, an error is reported.
    protected void verifyReadOperation() throws TMException {
        // displayError is called with no condition, for every asynchronous read attempt.
        Instrument.displayError("Asynchronous operation is not supported by the Agilent GPIB adaptor.");
    }

    // Determine if Asynchronous Write is supported.
    protected void verifyWriteOperation(int precision) throws TMException {
        // Any precision other than 1 passes through without an error.
        if (precision == 1)
            Instrument.displayError("Asynchronous operation is not supported by the Agilent GPIB adaptor.");
    }

    // Toolbar name
    public String getInspectorToolbarObjectName() {
        // Same text as the display name given in the BeanInfo class.
        return "GPIB";
    }

    /*******  Methods implemented in the Native function library **********/

    public native int Create(int boardIndex, int primaryAddress, int secondaryAddress,
                             double timeout, boolean eoiMode, boolean useCallback);

    public native int Close(int objHandle);

    public native int[] FindBoards();

    public native Object[] FindInstruments(int[] boardIndex,
                                   String[] hwInfoCmds);

    public native int Clear(int objHandle);

    // --- Setter functions ---

    public native int Set(int objHandle, int whichSetting, int setting);

    public native int SetDouble(int objHandle, int whichSetting, double value);

    // --- Getter functions

    public native double GetDouble(int objHandle, int whichGetter);

    // The following methods deal with writing and reading

    public native int Write(int objHandle, String array, int writeOffset, int writeCount);

    public native int WriteBinaryByte(int objHandle, byte[] array, int writeOffset,
                                      int writeCount);

    public native int WriteBinaryShort(int objHandle, short[] array, int writeOffset,
                                       int writeCount);

    public native int WriteBinaryInt(int objHandle, int[] array, int writeOffset,
                                     int writeCount);

    public native int WriteBinaryFloat(int objHandle, float[] array, int writeOffset,
                                       int writeCount);

    public native int WriteBinaryDouble(int objHandle, double[] array, int writeOffset,
                                        int writeCount);

    public native int WriteBinaryChar(int objHandle, char[] array, int writeOffset,
                                        int writeCount);

    /**
     * Takes the instrument object itself as well as the handle, unlike the synchronous read and
     * write calls.
     */
    public native int ReadBinaryByteAsync(Instrument madObj, int objHandle, int readCount);

    public native int WriteBinaryByteAsync(Instrument madObj, int objHandle,
                                           byte[] data, int precision);

    public native byte[] GetAsyncReadData(int objHandle, int numBytesToGet);

    public native int StopAsync(int objHandle);

    public native Object[] Read(int objHandle, int readCount);

    public native Object[] ReadBinary(int objHandle, int readCount, int precision);

    /********* Gpib Specific *************/

    public native int Trigger(int objHandle);

    public native int Lines(int kholehandle, int linemask, int value);

    public native String HwInfo(int objHandle);

    public native int PPollConfig(int kholeHandle, int paddress, int sense, int line);

    public native int PPoll(int kholeHandle, int kholeproc);

    public native int SPoll(int kholeHandle);

    // Translate an error code into a message.
    public native String TranslateErrorCode(int kholeHandle, int errorcode);
}
