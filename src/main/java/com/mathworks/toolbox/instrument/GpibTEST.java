/*
 * Binds the GpibDll adaptor layer to a test driver library. The three-argument constructor
 * configures it under the name "Test" with the final flag set to true, then loads the library
 * given by libName. After a successful load, the native methods below run against that library
 * using instrument IDs. No verify hooks are overridden, so asynchronous reads and writes are
 * checked only by GpibDll's versions, unlike the MCC and NI adaptors.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

public final class GpibTEST extends GpibDll
{
   /**
    * Skips configuration and loading entirely and passes the new object to deleteInstrumentObject.
    */
   public GpibTEST() throws TMException
   {
      deleteInstrumentObject(this);
   }
   
   public GpibTEST(String libName, int platform, int vendor) throws Exception
   {
      try {
         // Always passes true, as NI does on platforms other than UNIX; a TMException here
         // prevents the load below.
         configureProps(libName, "Test", platform, vendor, true);
         // Needs an absolute path name; a load failure surfaces as SecurityException or
         // UnsatisfiedLinkError, and both are caught below.
         System.load(libName);
      }
      catch (SecurityException se) {
         // Deletion comes before the error report in every handler; exceptions of other types are
         // not caught and reach the caller.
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
      // Built fresh on each call, so callers cannot alter the values seen by later calls.
      int temp[] = {7, 8};
      return temp;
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
    * JNI resolves these under GpibTEST's own class name, so the loaded library must export symbols
    * for this class; calling one before the load succeeds raises UnsatisfiedLinkError.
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
