/*
 * Binds the VISA operations to native methods of a library loaded from a given path, and rejects
 * the library when GetVendor does not return the NI constant. Asynchronous reads and writes are
 * reported as supported only when the operating system name starts with "Windows". VisaGeneral
 * calls these methods with the handle and resource manager that Create returns.
 */
package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

public class VisaNI extends VISA {

    private static int platform;
    private static final int WINDOWS = 0;
    private static final int UNIX = 1;
    private static final int NI = 4086;

    static {
        // Runs once when the class loads, so every instance shares the same answer.
        if (System.getProperty("os.name").startsWith("Windows"))
            platform = WINDOWS;
        else
            platform = UNIX;
    }

    /**
     * Delegates with the NI constant as the type.
     */
    public VisaNI(String path) throws Exception {
	this(path, NI);
    }

    /**
     * The library must be loaded before GetVendor, since that native method resolves against it;
     * any other vendor code makes the constructor throw TMException.
     */
    public VisaNI(String path, int type) throws Exception {
        System.load(path);

        int niCode = GetVendor();

        if (niCode != NI)
            throw new TMException("NI VISA is not installed properly.");
    }

    /**
     * Both checks answer from the platform set in the static block, giving true on Windows and
     * false elsewhere.
     */
    public boolean VerifyAsyncVISAWrite() {
        if (platform == UNIX)
            return false;
        return true;
    }

    public boolean VerifyAsyncVISARead() {
        if (platform == UNIX)
            return false;
        return true;
    }

    /**
     * VisaGeneral reads element 0 as the session handle and element 1 as the resource manager, and
     * treats null as failure.
     */
    public native int[] Create(Instrument io, String visaName);

    /**
     * rm is the resource manager Create returned with this handle.
     */
    public native int Close(int object, int rm);

    public native int Clear(int handle);

    public native int Set(int object, int propertyId, int setting);

    public native int EnableAction(Instrument io, int obj, int mech, int ctx);

    /**
     * VisaGeneral reads the timeout through this in milliseconds.
     */
    public native int Get(int object, int propertyId);

    public native int GetVendor();

    public native int Write(int handle, String data, int n);

    public native int WriteBinaryByte(int handle, byte[] data, int n);

    public native int WriteBinaryShort(int handle, short[] data, int n);

    public native int WriteBinaryInt(int handle, int[] data, int n);

    public native int WriteBinaryFloat(int handle, float[] data, int n);

    public native int WriteBinaryDouble(int handle, double[] data, int n);

    public native int WriteBinaryChar(int handle, char[] data, int n);

    public native Object[] Read(int handle, int n);

    public native Object[] ReadBinary(int handle, int n, int precise);

    /**
     * VisaGeneral keeps a non-negative id for a later StopAsync and treats a negative one as
     * failure.
     */
    public native int WriteBinaryByteAsync(int handle, byte[] data, int n);

    public native int ReadBinaryByteAsync(int handle, int n);

    public native byte[] GetAsyncReadData(int object, int statusIndex);

    public native void StopAsync(int object, int statusIndex);

    public native int Trigger(int object);

    public native Object[] Find(String name);

    public native Object[] FindSerial();

    public native Object[] FindGPIB();

    public native Object[] FindVXI();

    public native Object[] FindGPIBVXI();

    public native Object HardwareInfo(int object, int allInfo);

    public native Object[] GetAliasInfo(String alias);

    /**
     * Used to build "VISA: " error messages from negative status codes.
     */
    public native String TranslateErrorCode(int object, int errorCode);

    public native int MemWriteByte(int handle, int offsetValue, byte[] data, int n);

    public native int MemWriteShort(int handle, int offsetValue, short[] data, int n);

    public native int MemWriteInt(int handle, int offsetValue, int[] data, int n);

    public native Object[] MemRead(int handle, int space, int offsetValue, int elementSize, int n);

    public native int MapAddress(int handle, int mapSpace, int mapOffset, int mapSize);

    public native int UnMapAddress(int handle);

    public native void MemoryPokeByte(int object, int mappedSpaceIndex, int addressOffset, byte data);

    public native void MemoryPokeShort(int object, int mappedSpaceIndex, int addressOffset, short data);

    public native void MemoryPokeInt(int object, int mappedSpaceIndex, int addressOffset, int data);

    public native Object MemoryPeek(int object, int mappedSpaceIndex, int addressOffset, int elementSize);
}
