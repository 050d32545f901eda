/*
 * Binds the GpibDll adaptor layer to the MCC vendor driver. The three-argument constructor records
 * the library settings through configureProps and then loads the native library named by libName.
 * After that, the native methods below can be called with instrument IDs. If configuring or
 * loading fails, the half-built object is deleted and the message is reported through
 * Instrument.displayError. Both verify hooks report an error for asynchronous use: reads
 * unconditionally, writes only for the asynchronous mode.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

public final class GpibMCC extends GpibDll
{
   /**
    * Configures nothing and loads no library; the new object is handed straight to
    * deleteInstrumentObject.
    */
   public GpibMCC() throws TMException
   {
      deleteInstrumentObject(this);
   }
   
   public GpibMCC(String libName, int platform, int vendor) throws Exception
   {
      try {
         // Runs before System.load, so a TMException from configureProps skips the load. The final
         // argument is false here, while TEST always passes true and NI passes true off UNIX.
         configureProps(libName, "MCC", platform, vendor, false);
         // System.load needs an absolute path name and binds the native methods below; until it
         // succeeds, calling any of them raises UnsatisfiedLinkError.
         System.load(libName);
      }
      catch (SecurityException se) {
         // Each of the three handlers deletes the object first and then reports; exceptions of any
         // other type are not caught and reach the caller.
         deleteInstrumentObject(this);
         Instrument.displayError(se.getMessage());
      }
      catch (UnsatisfiedLinkError e) {
         deleteInstrumentObject(this);
	      Instrument.displayError(e.getMessage());
      }
      catch (TMException me) {
         deleteInstrumentObject(this);
         Instrument.displayError(me.getMessage());
      }
   }
   
   protected final int[] getValidCompareBits()
   {
      // A fresh array is built on every call, so a caller that edits it does not change what later
      // calls return.
      int temp[] = {7, 8};
      return temp;
   }
   
   /*
  	 * verifyReadOperation
  	 *
  	 * Asynchronous read is not supported by the MCC GPIB adaptor
  	 */
   protected void verifyReadOperation() throws TMException
   {
   	// Reports for every call and does not run the superclass check first, unlike the NI adaptor.
   	Instrument.displayError("Asynchronous operation is not supported by " +
      	"the MCC GPIB adaptor.");
   }

  	/*
  	 * verifyWriteOperation
  	 *
  	 * Asynchronous write is not supported by the MCC GPIB adaptor
  	 */
   protected void verifyWriteOperation(int method) throws TMException
   {
      // 1 denotes an asynchronous write.
      if (method == 1) {
         // Only mode 1 is reported; every other mode returns without any check, since the
         // superclass version is not called.
         Instrument.displayError("Asynchronous operation is not supported by " +
         	"the MCC GPIB adaptor.");
      }
   }
   
   public String getInspectorToolbarObjectName()
   {
      return "GPIB";
   }

   /*****************************************************************
     Native methods
   ******************************************************************/
   public native int Create(int boardIndex, int primaryAddress, int secondaryAddress, double timeout, boolean eoi, boolean eos);
   /**
    * JNI resolves these under GpibMCC's own class name, so the loaded library must export symbols
    * for this class.
    */
   public native int Close(int theInstrID);
   public native int[] FindBoards();
   public native Object[] FindInstruments(int[] boardIndex, String[] defaultAdaptorParams);
   public native int Clear(int theInstrID);
   public native int Set(int theInstrID, int PropEnum, int PropValue);
   public native int SetDouble(int theInstrID, int PropEnum, double PropValue);
   public native double GetDouble(int theInstrID, int PropEnum);
   public native int Write(int theInstrID, String outStr, int outStrLength, int theSendMode);
   public native int WriteBinaryByte(int theInstrID, byte[] outBinary, int outBinaryLength, int theSendMode);
   public native int WriteBinaryShort(int theInstrID, short[] outBinary, int outBinaryLength, int theSendMode);
   public native int WriteBinaryInt(int theInstrID, int[] outBinary, int outBinaryLength, int theSendMode);
   public native int WriteBinaryFloat(int theInstrID, float[] outBinary, int outBinaryLength, int theSendMode);
   public native int WriteBinaryDouble(int theInstrID, double[] outBinary, int outBinaryLength, int theSendMode);
   public native int WriteBinaryChar(int theInstrID, char[] outBinary, int outBinaryLength, int theSendMode);
   public native Object[] Read(int theInstrID, int recvMode);
   public native Object[] ReadBinary(int theInstrID, int binaryFormat, int recvMode);
   public native int WriteBinaryByteAsync(Instrument gpibObj, int theInstrID, byte[] outBinary, int outBinaryLength);
   public native int ReadBinaryByteAsync(Instrument gpibObj, int theInstrID, int maxLength);
   public native byte[] GetAsyncReadData(int theInstrID, int maxLength);
   public native int StopAsync(int theInstrID);
   public native int Trigger(int theInstrID);
   public native int Lines(int theInstrID, int LineMask, int SetLines);
   public native String HwInfo(int theInstrID);
   public native int PPollConfig(int theInstrID, int PPEnable, int PPSense, int PPLine);
   public native int PPoll(int theInstrID, int PPLine);
   public native int SPoll(int theInstrID);
   public native String TranslateErrorCode(int errorID, int libraryID);
}
