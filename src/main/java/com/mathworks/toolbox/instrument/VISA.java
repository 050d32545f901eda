package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

/**
 * Base of the VISA vendor bindings (VisaNI, VisaAGILENT, VisaTEK, VisaTEST). Each binding loads
 * the vendor's adaptor library and implements the abstract methods below natively; this class
 * picks the binding for a vendor and builds the checks and conversions the VISA objects share on
 * top of those calls. A negative result from a native call is a VISA error code, which
 * TranslateErrorCode turns into text.
 */
public abstract class VISA
{
    /** TransferStatus values the read and write checks look at. */
    private static final int READ = 1;
    private static final int WRITE = 2;
    private static final int READWRITE = 3;

    /**
     * Loads the binding for a vendor ("ni", "agilent", "tek" or "test", in any letter case) from
     * the adaptor library at dllPath. The R&amp;S RSIB objects ask for "rs", which the NI binding
     * serves. A library that cannot be loaded is reported as a TMException.
     */
    public static VISA createVisaObject(String vendor, String dllPath) throws Exception
    {
        String v = vendor.toLowerCase();
        try
        {
            if (v.equals("ni") || v.equals("rs"))
                return new VisaNI(dllPath);
            if (v.equals("agilent"))
                return new VisaAGILENT(dllPath);
            if (v.equals("tek"))
                return new VisaTEK(dllPath);
            if (v.equals("test"))
                return new VisaTEST(dllPath);
        }
        catch (UnsatisfiedLinkError e)
        {
            throw new TMException("The " + vendor + " VISA adaptor could not be loaded: " + dllPath);
        }
        throw new TMException("Invalid VENDOR specified: " + vendor + ".");
    }

    /**
     * The vendors, from AdaptorInfo.VISA_VENDORS, whose adaptor library in adaptorPath loads.
     * Libraries end in ".dll" on the PC platform and ".so" elsewhere.
     */
    public static String[] findValidAdaptors(String adaptorPath, int platform)
    {
        String extension = (platform == Instrument.PC) ? ".dll" : ".so";
        String[] found = new String[AdaptorInfo.VISA_ADAPTORS.length];
        int count = 0;
        for (int i = 0; i < AdaptorInfo.VISA_ADAPTORS.length; i++)
        {
            try
            {
                System.load(adaptorPath + Instrument.FILESEP + AdaptorInfo.VISA_ADAPTORS[i] + extension);
                found[count++] = AdaptorInfo.VISA_VENDORS[i];
            }
            catch (SecurityException e)
            {
            }
            catch (UnsatisfiedLinkError e)
            {
            }
        }
        String[] vendors = new String[count];
        System.arraycopy(found, 0, vendors, 0, count);
        return vendors;
    }

    /** Sets a VISA attribute, reporting a failure as a TMException. */
    public void setProperty(int handle, int propertyId, int value) throws TMException
    {
        check(handle, Set(handle, propertyId, value));
    }

    /** Sets the EOS character; the EOS mode in force is passed along for the adaptor. */
    public void setHardwareEOSChar(int handle, int propertyId, int eosChar, int eosMode) throws TMException
    {
        check(handle, Set(handle, propertyId, eosChar));
    }

    /** Sets the EOS mode; the EOS character in force is passed along for the adaptor. */
    public void setHardwareEOSMode(int handle, int propertyId, int eosMode, int eosChar) throws TMException
    {
        check(handle, Set(handle, propertyId, eosMode));
    }

    /** Sets the timeout, given in seconds; VISA keeps it in milliseconds. */
    public void setHardwareTimeout(int handle, double timeout, int propertyId) throws TMException
    {
        check(handle, Set(handle, propertyId, (int) (timeout * 1000)));
    }

    private void check(int handle, int result) throws TMException
    {
        if (result < 0)
            throw new TMException("VISA: " + TranslateErrorCode(handle, result));
    }

    /**
     * Refuses a write that this vendor cannot do: an asynchronous write (transfer mode 1) where
     * the binding has none, or any write while an asynchronous write is in progress.
     */
    public void verifyWriteOperation(int transferMode, String vendor, String type, int transferStatus)
        throws TMException
    {
        if ((transferStatus == WRITE) || (transferStatus == READWRITE))
            Instrument.displayError("An asynchronous write is already in progress.");
        if ((transferMode == Instrument.ASYNCHRONOUS) && !VerifyAsyncVISAWrite())
            Instrument.displayError("Asynchronous writes are not supported by the " + vendor
                                    + " adaptor for " + type + " objects.");
    }

    /**
     * Refuses an asynchronous read that this vendor cannot do, or one started while another is in
     * progress.
     */
    public void verifyReadOperation(String vendor, String type, int transferStatus) throws TMException
    {
        if ((transferStatus == READ) || (transferStatus == READWRITE))
            Instrument.displayError("An asynchronous read is already in progress.");
        if (!VerifyAsyncVISARead())
            Instrument.displayError("READASYNC is not supported by the " + vendor
                                    + " adaptor for " + type + " objects.");
    }

    /**
     * Writes count values of the given precision (Instrument.MINT8 ... MCHAR); data is an array of
     * that type or a single boxed value. Returns the native result.
     */
    public int writeBytes(int handle, Object data, int count, int precision)
    {
        switch (precision)
        {
            case Instrument.MINT16:
                return WriteBinaryShort(handle, (data instanceof Short) ? Instrument.object2shortArray(data) : (short[]) data, count);
            case Instrument.MINT32:
                return WriteBinaryInt(handle, (data instanceof Integer) ? Instrument.object2intArray(data) : (int[]) data, count);
            case Instrument.MSINGLE:
                return WriteBinaryFloat(handle, (data instanceof Float) ? Instrument.object2floatArray(data) : (float[]) data, count);
            case Instrument.MDOUBLE:
                return WriteBinaryDouble(handle, (data instanceof Double) ? Instrument.object2doubleArray(data) : (double[]) data, count);
            case Instrument.MCHAR:
                if (data instanceof char[] || data instanceof Character)
                    return WriteBinaryChar(handle, (data instanceof Character) ? Instrument.object2charArray(data) : (char[]) data, count);
                return WriteBinaryByte(handle, (data instanceof Byte) ? Instrument.object2byteArray(data) : (byte[]) data, count);
            default:
                return WriteBinaryByte(handle, (data instanceof Byte) ? Instrument.object2byteArray(data) : (byte[]) data, count);
        }
    }

    /**
     * Fills slots 3 to 5 of an object's hardware info (vendor library, driver description and
     * driver version) from the open session and returns the array.
     */
    public Object ObjectHardwareInfo(Object[] info, int handle)
    {
        for (int i = 0; i < 3; i++)
            info[3 + i] = HardwareInfo(handle, i);
        return info;
    }

    /**
     * General information on a vendor's adaptor: adaptor library, jar version, vendor, then the
     * vendor library, driver description and driver version.
     */
    public Object[] hardwareInfo(String vendor, String adaptor)
    {
        Object[] hwInfo = new Object[6];
        hwInfo[0] = adaptor;
        hwInfo[1] = Instrument.jarVersion();
        hwInfo[2] = vendor;
        for (int i = 0; i < 3; i++)
            hwInfo[3 + i] = HardwareInfo(0, i);
        return hwInfo;
    }

    /** The GPIB resources found: {resource names, constructor strings}. */
    public Object[] hardwareInfoOnGPIB(String vendor, String adaptor)
    {
        return resourceInfo(vendor, FindGPIB());
    }

    public Object[] hardwareInfoOnVXI(String vendor, String adaptor)
    {
        return resourceInfo(vendor, FindVXI());
    }

    public Object[] hardwareInfoOnGPIBVXI(String vendor, String adaptor)
    {
        return resourceInfo(vendor, FindGPIBVXI());
    }

    public Object[] hardwareInfoOnSerial(String vendor, String adaptor)
    {
        return resourceInfo(vendor, FindSerial());
    }

    /** The resources matching a VISA search expression. */
    public Object[] hardwareInfoOn(String vendor, String adaptor, String rsrcName)
    {
        return resourceInfo(vendor, Find(rsrcName));
    }

    private Object[] resourceInfo(String vendor, Object[] found)
    {
        int count = (found == null) ? 0 : found.length;
        String[] names = new String[count];
        String[] constructors = new String[count];
        for (int i = 0; i < count; i++)
        {
            names[i] = String.valueOf(found[i]);
            constructors[i] = "visa('" + vendor + "', '" + names[i] + "');";
        }
        return new Object[] { names, constructors };
    }

    public abstract boolean VerifyAsyncVISAWrite();

    public abstract boolean VerifyAsyncVISARead();

    public abstract int[] Create(Instrument io, String visaName);

    public abstract int Close(int object, int rm);

    public abstract int Clear(int handle);

    public abstract int Set(int object, int propertyId, int setting);

    public abstract int EnableAction(Instrument io, int obj, int mech, int ctx);

    public abstract int Get(int object, int propertyId);

    public abstract int GetVendor();

    public abstract int Write(int handle, String data, int n);

    public abstract int WriteBinaryByte(int handle, byte[] data, int n);

    public abstract int WriteBinaryShort(int handle, short[] data, int n);

    public abstract int WriteBinaryInt(int handle, int[] data, int n);

    public abstract int WriteBinaryFloat(int handle, float[] data, int n);

    public abstract int WriteBinaryDouble(int handle, double[] data, int n);

    public abstract int WriteBinaryChar(int handle, char[] data, int n);

    public abstract Object[] Read(int handle, int n);

    public abstract Object[] ReadBinary(int handle, int n, int precise);

    public abstract int WriteBinaryByteAsync(int handle, byte[] data, int n);

    public abstract int ReadBinaryByteAsync(int handle, int n);

    public abstract byte[] GetAsyncReadData(int object, int statusIndex);

    public abstract void StopAsync(int object, int statusIndex);

    public abstract int Trigger(int object);

    public abstract Object[] Find(String name);

    public abstract Object[] FindSerial();

    public abstract Object[] FindGPIB();

    public abstract Object[] FindVXI();

    public abstract Object[] FindGPIBVXI();

    public abstract Object HardwareInfo(int object, int allInfo);

    public abstract Object[] GetAliasInfo(String alias);

    public abstract String TranslateErrorCode(int object, int errorCode);

    public abstract int MemWriteByte(int handle, int offsetValue, byte[] data, int n);

    public abstract int MemWriteShort(int handle, int offsetValue, short[] data, int n);

    public abstract int MemWriteInt(int handle, int offsetValue, int[] data, int n);

    public abstract Object[] MemRead(int handle, int space, int offsetValue, int elementSize, int n);

    public abstract int MapAddress(int handle, int mapSpace, int mapOffset, int mapSize);

    public abstract int UnMapAddress(int handle);

    public abstract void MemoryPokeByte(int object, int mappedSpaceIndex, int addressOffset, byte data);

    public abstract void MemoryPokeShort(int object, int mappedSpaceIndex, int addressOffset, short data);

    public abstract void MemoryPokeInt(int object, int mappedSpaceIndex, int addressOffset, int data);

    public abstract Object MemoryPeek(int object, int mappedSpaceIndex, int addressOffset, int elementSize);
}
