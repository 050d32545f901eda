/*
 * Binds the GpibDll adaptor layer to the NI vendor driver. It chooses the final configureProps
 * flag from Instrument.platform and then loads the native library named by libName. Once
 * System.load succeeds, the native methods below act on instrument IDs through that library. The
 * verify hooks first run the GpibDll checks and then add a UNIX-only refusal of asynchronous reads
 * and writes. On other platforms, asynchronous transfers are checked by the superclass alone.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

public final class GpibNI extends GpibDll
{
   public GpibNI() throws TMException
   {
      // Call destructor to remove the object properly from Java.
      deleteInstrumentObject(this);
   }
   
   /**
    * A failure in configureProps or in the load deletes the object and reports the message;
    * exceptions of other types propagate to the caller.
    */
   public GpibNI(String libName, int platform, int vendor) throws Exception
   {
      try {
         // 1 denotes the UNIX platform.
         configureProps(libName, "NI", platform, vendor, (Instrument.platform != Instrument.UNIX));
         // Runs only after configureProps returns normally; the path must be absolute, and the
         // native methods stay unbound until this succeeds.
         System.load(libName);
      }
      catch (SecurityException se) {
         // Each handler deletes first and reports second, in the same order as the MCC and TEST
         // adaptors.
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
      // A new array is built per call, holding the same 7 and 8 as the MCC and TEST adaptors.
      int temp[] = {7, 8};
      return temp;
   }
   
   /*
     verifyReadOperation

     Asynchronous read is not supported by the NI GPIB adaptor on the UNIX platform
   */
   protected void verifyReadOperation() throws TMException
   {
     // The superclass check runs first, so its conditions are reported before the UNIX-specific
     // one.
     super.verifyReadOperation();
     
     // Unlike MCC, reads are refused only on UNIX; on any other platform nothing is added beyond
     // the superclass check.
     if (Instrument.platform == Instrument.UNIX) {
        Instrument.displayError("Asynchronous operation is not supported by " +
           "the NI GPIB adaptor on the UNIX platform.");
     }
   }

  	/*
  	 * verifyWriteOperation
  	 *
  	 * Asynchronous write is not supported by the NI GPIB adaptor on the UNIX platform
  	 */
   protected void verifyWriteOperation(int method) throws TMException
   {
     super.verifyWriteOperation(method);
     
     // Both conditions must hold: synchronous writes on UNIX, and asynchronous writes on other
     // platforms, add nothing beyond the superclass check.
     if (method == ASYNCHRONOUS && Instrument.platform == Instrument.UNIX) {
        Instrument.displayError("Asynchronous operation is not supported by " +
           "the NI GPIB adaptor on the UNIX platform.");
     }
   }
   
   public String getInspectorToolbarObjectName()
   {
      // This is the same label the BeanInfo classes use as the bean display name.
      return "GPIB";
   }

   /*****************************************************************
     Native methods
   ******************************************************************/
   public native int Create(int boardIndex, int primaryAddress, int secondaryAddress, double timeout, boolean eoi, boolean eos);
   /**
    * JNI looks these up under GpibNI's own class name, so calling one before System.load succeeds
    * raises UnsatisfiedLinkError.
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
