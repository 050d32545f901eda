package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * GPIB adaptor that loads a vendor library at run time and reports asynchronous reads and
 * asynchronous writes as unsupported.
 */
public final class GpibCONTEC extends GpibDll {

    // Compare bits accepted by this adaptor.
    protected final int[] getValidCompareBits()
    {
        // A new array is built on every call, so a caller that changes it cannot alter later
        // results. The bounds are 7 and 8, while CEC and Keithley give 8 and 8.
        return new int[] {7,8};
    }

    // Public no-argument constructor; the object it creates is deleted right away.
    public GpibCONTEC() throws TMException {
        // The alias is passed in place of this; nothing else reads it.
        final GpibCONTEC privateObject = this;
        deleteInstrumentObject(privateObject);
    }

    // Configures the object and loads the vendor library at the given path.
    public GpibCONTEC(String libraryPath, int boardIndex, int primaryAddress) throws Exception {
        try {
            // Properties are set before the library is loaded, so a failed load still finds a
            // configured object to delete.
            configureProps(libraryPath, "CONTEC", boardIndex, primaryAddress, false);
            // System.load needs an absolute path; a relative or unloadable path raises
            // UnsatisfiedLinkError, handled below.
            System.load(libraryPath);
        } catch (SecurityException e) {
            // The object is deleted before the message is shown. Only these three failures are
            // handled; any other exception leaves the constructor.
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        } catch (UnsatisfiedLinkError e) {
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        } catch (TMException e) {
            deleteInstrumentObject(this);
            Instrument.displayError(e.getMessage());
        }
    }

    /*
     *			G P I B - C O N T E C   M e t h o d s
     */

public native int Create( int boardid, int address, int pad, double timeout, boolean edge, boolean eos );
/**
 * Native methods bind to library symbols derived from package, class and method name, so renaming
 * any of them breaks the link on first call.
 */
public native int Close( int boardid );
public native int[] FindBoards( );
public native Object[] FindInstruments( int boardid[], String vendorid[] );
public native int Clear( int boardid  );
public native int Set( int theBoard, int property, int value );
public native int SetDouble( int theBoard, int property, double value );
public native double GetDouble( int theBoard, int property );
public native int    Write( int boardid, String data, int count, int eot );
public native int WriteBinaryByte(  int theEvent, byte[] data, int type, int precision );
public native int WriteBinaryShort(  int theEvent, short[] data, int type, int precision );
public native int WriteBinaryInt(  int theEvent, int[] data, int type, int precision );
public native int WriteBinaryFloat(  int theEvent, float[] data, int type, int precision );
public native int WriteBinaryDouble(  int theEvent, double[] data, int type, int precision );
public native int WriteBinaryChar(  int theEvent, char[] data, int type, int precision );
public native Object[] Read( int boardid, int count  );
public native Object[] ReadBinary(  int boardid, int count, int type  );
public native int WriteBinaryByteAsync(  Instrument theEvent, int boardid, byte[] data, int size );
public native int ReadBinaryByteAsync(  Instrument theEvent, int boardid, int size );
public native byte[] GetAsyncReadData(  int boardid, int type );
public native int StopAsync(  int boardid );
public native int    Trigger( int boardid  );
public native int    Lines( int boardid, int mask, int value );
public native String    HwInfo( int boardid  );
public native int    PPollConfig( int boardid, int config, int primary, int polarity );
public native int    PPoll( int boardid, int value  ); 
public native int    SPoll( int boardid  );
public native String TranslateErrorCode( int status, int boardid );

    // Verify that the desired operation is supported with this adaptor.
    protected void verifyReadOperation() throws TMException
    {
        // Unlike the write check, this reports on every call, with no condition.
        displayError("Asynchronous operation is not supported by the CONTEC GPIB adaptor.");
    }

    // Verify that the desired operation is supported with this adaptor.
    protected void verifyWriteOperation(int precision) throws TMException
    {
    	// Only verify for asynchronous operation.
    	if (precision == 1)
        	displayError("Asynchronous operation is not supported by the CONTEC GPIB adaptor.");
    }

    public String getInspectorToolbarObjectName()
    {
    	return("GPIB");
    }
}
