/*
 * Binds the VISA interface to a vendor native library. The constructor loads the library from a
 * given path, then asks the native GetVendor for a vendor code and rejects any code other than 1.
 * Every instrument operation is declared native and implemented by the loaded library; the only
 * Java logic is the two async-support checks, which always return true. Operations take an int
 * handle, and callers such as UsbVisa treat a negative status from Clear or Trigger as an error,
 * which they pass back to TranslateErrorCode.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * The native methods fall into several groups: text and typed binary writes that each take an
 * asynch flag, plain and binary reads that return Object arrays, async byte transfer with
 * GetAsyncReadData fetching bytes by handle and job ID, resource discovery through the Find
 * methods, and memory mapping, block access, peek and poke. All of them depend on the library
 * loaded in the constructor.
 */
public class VisaAGILENT  extends VISA  {
   public VisaAGILENT(String libPath) throws Exception
   {
      super();
      // System.load needs an absolute file path. It must succeed before any native method runs,
      // including the GetVendor check below; otherwise the loading error propagates out of the
      // constructor.
      System.load(libPath);
      
      // A library that loads but reports any code other than 1 aborts construction with a
      // TMException, so no object is handed out for it.
      if (this.GetVendor() != 1)
         throw new TMException("Agilent VISA is not installed properly.");

   }

   //========================================
   //        Method: VerifyAsyncVISAWrite
   //========================================
   public boolean VerifyAsyncVISAWrite()
   {
     // The Agilent VISA supports the Asynchronous Write operation
    return true;
   }

   //========================================
   //        Method: VerifyAsyncVISARead
   //========================================
   public boolean VerifyAsyncVISARead()
   {
     // The Agilent VISA supports the Asynchronous Read operation
    return true;
   }

  //========================================
  //                 Method: VisaAGILENT.Create
  //========================================
  public native int[] Create(Instrument obj, String addr);

  //========================================
  //                 Method: VisaAGILENT.Close
  //========================================
  public native int Close(int handle, int events);

  //========================================
  //                 Method: VisaAGILENT.Clear
  //========================================
  public native int Clear(int handle);

  //========================================
  //                 Method: VisaAGILENT.Set
  //========================================
  public native int Set(int handle, int prop, int val);

  //==========================================
  //         Method: VisaAGILENT.EnableAction
  //==========================================
  public native int EnableAction (Instrument instrument, int eventType,
                                           int callback, int object);

  //========================================
  //                 Method: VisaAGILENT.Get
  //========================================
  public native int Get(int handle, int prop);

  //========================================
  //                 Method: VisaAGILENT.GetVendor
  //========================================
  public native int GetVendor();

  //========================================
  //                 Method: VisaAGILENT.Write
  //========================================
  public native int Write(int handle, String data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryByte
  //========================================
  public native int WriteBinaryByte(int handle, byte[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryShort
  //========================================
  public native int WriteBinaryShort(int handle, short[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryInt
  //========================================
  public native int WriteBinaryInt(int handle, int[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryFloat
  //========================================
  public native int WriteBinaryFloat(int handle, float[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryDouble
  //========================================
  public native int WriteBinaryDouble(int handle, double[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryChar
  //========================================
  public native int WriteBinaryChar(int handle, char[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.Read
  //========================================
  public native Object[] Read(int handle, int asynch);

  //========================================
  //                 Method: VisaAGILENT.ReadBinary
  //========================================
  public native Object[] ReadBinary(int handle, int numBytes, int asynch);

  //========================================
  //                 Method: VisaAGILENT.WriteBinaryByteAsync
  //========================================
  public native int WriteBinaryByteAsync(int handle, byte[] data, int asynch);

  //========================================
  //                 Method: VisaAGILENT.ReadBinaryByteAsync
  //========================================
  public native int ReadBinaryByteAsync(int handle, int byteAvailable);

  //========================================
  //         Method: VisaAGILENT.GetAsyncReadData
  //========================================
  public native byte[] GetAsyncReadData(int handle, int jobID);

  //========================================
  //                 Method: VisaAGILENT.StopAsync
  //========================================
  public native void StopAsync(int handle, int asynch);

  //========================================
  //                 Method: VisaAGILENT.Trigger
  //========================================
  public native int Trigger(int handle);

  //========================================
  //                 Method: VisaAGILENT.Find
  //========================================
  public native Object[] Find(String command);

  //========================================
  //                 Method: VisaAGILENT.FindSerial
  //========================================
  public native Object[] FindSerial();

  //========================================
  //                 Method: VisaAGILENT.FindGPIB
  //========================================
  public native Object[] FindGPIB();

  //========================================
  //                 Method: VisaAGILENT.FindVXI
  //========================================
  public native Object[] FindVXI();

  //========================================
  //                 Method: VisaAGILENT.FindGPIBVXI
  //========================================
  public native Object[] FindGPIBVXI();

  //========================================
  //                 Method: VisaAGILENT.HardwareInfo
  //========================================
  public native Object HardwareInfo(int objIdx, int vendorID);

  //========================================
  //                 Method: VisaAGILENT.GetAliasInfo
  //========================================
  public native Object[] GetAliasInfo(String name);

  //========================================
  //   Method: VisaAGILENT.TranslateErrorCode
  //========================================
  public native String TranslateErrorCode(int handle, int errCode);

  //==========================================================
  //               Memory access methods
  //==========================================================

  //========================================
  //      Method: VisaAGILENT.MemWriteByte
  //========================================
  public native int MemWriteByte(int handle, int address, byte[] values,
                                 int count);

  //========================================
  //     Method: VisaAGILENT.MemWriteShort
  //========================================
  public native int MemWriteShort(int handle, int address, short[] values,
                                  int count);

  //========================================
  //      Method: VisaAGILENT.MemWriteInt
  //========================================
  public native int MemWriteInt(int handle, int address, int[] values,
                                int count);

  //========================================
  //        Method: VisaAGILENT.MemRead
  //========================================
  public native Object[] MemRead(int handle, int space, int offset,
                                 int valueTag, int count);

  //========================================
  //      Method: VisaAGILENT.MapAddress
  //========================================
  public native int MapAddress(int handle, int space, int offset, int size);

  //========================================
  //    Method: VisaAGILENT.UnMapAddress
  //========================================
  public native int UnMapAddress(int handle);

  //========================================
  //   Method: VisaAGILENT.MemoryPokeByte
  //========================================
  public native void MemoryPokeByte(int handle, int addr, int data, byte datum);

  //========================================
  //  Method: VisaAGILENT.MemoryPokeShort
  //========================================
  public native void MemoryPokeShort(int handle, int addr, int data, short datum);

  //========================================
  //    Method: VisaAGILENT.MemoryPokeInt
  //========================================
  public native void MemoryPokeInt(int handle, int addr, int data, int datum);

  //========================================
  //        Method: VisaAGILENT.MemoryPeek
  //========================================
  public native Object MemoryPeek(int handle, int addr, int data, int width);


}
