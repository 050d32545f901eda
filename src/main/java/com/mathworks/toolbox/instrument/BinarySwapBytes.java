package com.mathworks.toolbox.instrument;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <code>BinarySwapBytes</code> provides binary access to byte arrays.
 * 
 * It translates byte arrays into a different logical grouping and back, optionally swapping the
 * byte order. <code>convertToLittlePrecision</code> takes every 2 bytes and translates them into
 * one &lt;short&gt;, every 4 bytes into one &lt;int&gt; or &lt;float&gt; and every 8 bytes into one
 * &lt;double&gt;.
 * 
 * Format codes: 0 and 5 are byte data, 1 short, 2 int, 3 float, 4 double.
 */
public final class BinarySwapBytes {
    /**
     * These one-element arrays are shared by every caller. The object2*Array methods overwrite and
     * return them, so a result built from one must be used or copied before the next such call.
     */
    private static byte[] singleByteMessage = new byte[1];

    private static short[] singleShortMessage = new short[1];

    private static int[] singleIntegerMessage = new int[1];

    private static float[] singleFloatMessage = new float[1];

    private static double[] singleDoubleMessage = new double[1];

    /**
     * Creates a ByteArrayOutputStream and a DataOuputStream to handle the primitive to byte array
     * conversions. The ByteArrayOutputStream is an automatically growing stream.
     */
    private static ByteArrayOutputStream baout = new ByteArrayOutputStream(
            Instrument.DATASIZE[4]);

    /**
     * DataOutputStream writes primitives big-endian into baout. The *ToByteArray methods copy
     * baout and then reset it, so it must be empty before each write.
     */
    private static DataOutputStream conversionStream = new DataOutputStream(baout);

    /**
     * Reverses the byte order of every element. A boxed value gives a new one-element array.
     * Otherwise data must be an array of the format's type with at least messageSize_elements
     * items, and only that many are swapped. Byte formats have no order to reverse and are
     * returned as is.
     */
    protected static synchronized Object swap(Object data, int format, int messageSize_elements)
            throws Exception {
        int i;
        short[] sdata;
        int[] ldata;
        float[] fdata;
        double[] ddata;
        byte[] bdata;

        switch (format) {
        case 0:
        case 5:
            if (data instanceof Byte) {
                // A Byte gives the shared singleByteMessage array, not a new one.
                bdata = Instrument.object2byteArray(data);
            } else {
                // No copy is made: the caller's own array is returned.
                bdata = (byte[]) data;
            } // for the sake of performance we expect a byte array.
            return bdata;

        case 1: // short
            if (data instanceof Short) {
                sdata = new short[1];
                sdata[0] = swapShort(((Short) data).shortValue());
            } else {
                sdata = new short[messageSize_elements];
                short[] m = (short[]) data;
                for (i = 0; i < messageSize_elements; i++) {
                    sdata[i] = swapShort(m[i]);
                }
            }
            return sdata;

        case 2: // int
            if (data instanceof Integer) {
                ldata = new int[1];
                ldata[0] = swapInt(((Integer) data).intValue());
            } else {
                ldata = new int[messageSize_elements];
                int[] m = (int[]) data;
                for (i = 0; i < messageSize_elements; i++) {
                    ldata[i] = swapInt(m[i]);
                }
            }
            return ldata;

        case 3: // float
            if (data instanceof Float) {
                fdata = new float[1];
                fdata[0] = swapFloat(((Float) data).floatValue());
            } else {
                fdata = new float[messageSize_elements];
                float[] m = (float[]) data;
                for (i = 0; i < messageSize_elements; i++) {
                    fdata[i] = swapFloat(m[i]);
                }
            }
            return fdata;

        case 4: // double
            if (data instanceof Double) {
                ddata = new double[1];
                ddata[0] = swapDouble(((Double) data).doubleValue());
            } else {
                ddata = new double[messageSize_elements];
                double[] m = (double[]) data;
                for (i = 0; i < messageSize_elements; i++) {
                    ddata[i] = swapDouble(m[i]);
                }
            }
            return ddata;

        default:
            // Any code outside 0 to 5 ends here.
            throw new TMException("Invalid FORMAT specified.");
        }
    }

    /**
     * <code>swapByte</code> helper method for converting to and from endian formats.
     * 
     * @param b specifies byte element to swap.
     * @return swapped byte element.
     */
    public static synchronized byte swapByte(Byte b) {
        return b.byteValue(); // No effect with one byte
    }

    /**
     * <code>swapShort</code> helper method for converting to and from endian formats.
     * 
     * @param s specifies short element to swap.
     * @return swapped short element.
     */
    public static synchronized short swapShort(short s) {
        // s >> 8 sign-extends, so the mask keeps only the old high byte. For example, 0x1234
        // becomes 0x3412, and (short)0xFF00 becomes 0x00FF.
        return (short) (s << 8 & 0xFF00 | s >> 8 & 0x00FF);
    }

    /**
     * <code>swapInt</code> helper method for converting to and from endian formats.
     * 
     * @param i specifies int element to swap.
     * @return swapped int element.
     */
    protected static synchronized int swapInt(int i) {
        // The four shifted bytes fill disjoint bit ranges, so + acts as |, and >>> keeps sign bits
        // out. For example, 0x11223344 becomes 0x44332211.
        return ((i & 0xFF) << 24) + (((i >>> 8) & 0xFF) << 16) + (((i >>> 16) & 0xFF) << 8)
                + ((i >>> 24) & 0xFF);
    }

    /**
     * <code>swapFloat</code> helper method for converting to and from endian formats.
     * 
     * @param f specifies float element to swap.
     * @return swapped float element.
     */
    public static synchronized float swapFloat(float f) {
        // Works on the raw bit pattern. Swapping twice restores the value only if the swapped bits
        // are not a NaN pattern, because floatToIntBits collapses every NaN to one canonical
        // pattern.
        int I = Float.floatToIntBits(f);
        int low = (I & 0xFF) << 24;
        int midlow = (I >>> 8 & 0xFF) << 16;
        int midhigh = (I >>> 16 & 0xFF) << 8;
        int high = I >>> 24 & 0xFF;
        return Float.intBitsToFloat(low + midlow + midhigh + high);

    }

    /**
     * <code>swapDouble</code> helper method for converting to and from endian formats.
     * 
     * @param d specifies double element to swap.
     * @return swapped double element.
     */
    public static synchronized double swapDouble(double d) {
        // Same as swapFloat over eight bytes: bytes 01..08 come out as 08..01, with the same NaN
        // caveat from doubleToLongBits.
        long L = Double.doubleToLongBits(d);
        long l1 = (L & 0xFF) << 56;
        long l2 = (L >>> 8 & 0xFF) << 48;
        long l3 = (L >>> 16 & 0xFF) << 40;
        long l4 = (L >>> 24 & 0xFF) << 32;
        long l5 = (L >>> 32 & 0xFF) << 24;
        long l6 = (L >>> 40 & 0xFF) << 16;
        long l7 = (L >>> 48 & 0xFF) << 8;
        long l8 = (L >>> 56 & 0xFF);
        return Double.longBitsToDouble(l1 + l2 + l3 + l4 + l5 + l6 + l7 + l8);
    }

    /**
     * <code>swapCharacter</code> helper method for converting to and from endian formats.
     * 
     */
    public static synchronized char swapCharacter(Character c) {
       // A char is returned with its two bytes in their original order.
       return c.charValue();
    }

    /**
     * <code>convertToLittlePrecision</code> translates little-endian byte[]s into their specified
     * format.
     * 
     * This method's behavior is NOT symmetric. breakdownToBytes only supports converting <b>back</b>
     * into byte arrays. It will NOT break an "n" length array into "n" length byte arrays. We only
     * support direct mapping conversions by this method:
     * 
     * byte -> short: byte[2]
     * 
     * byte -> int/float: byte[4]
     * 
     * byte -> double: byte[8]
     * 
     * @param b specifies array of bytes to translate.
     * @param format specifies precision translation.
     * @param messageLengthInBytes specifies the length of the message so the correct array size is
     *        created.
     * @return translated byte[] in format of specified object. As these conversions are expensive,
     *         and don't involve framespecific data, we return just objects.
     * @throws Exception if invalid format is specified or if Byte can not be translated into the
     *         format specified.
     */
    public static synchronized Object convertToLittlePrecision(byte[] b, int format,
            int messageLengthInBytes) throws Exception {
        // The loops walk all of b, while the result is sized from messageLengthInBytes. So
        // b.length must be a multiple of the element size and no larger than messageLengthInBytes,
        // or the store throws ArrayIndexOutOfBoundsException.
        int i;
        int j = 0;
        short[] sdata;
        int[] idata;
        float[] fdata;
        double[] ddata;

        switch (format) {
        // Byte data comes back as the same array, not a copy.
        case 0:
        case 5:
            return b;

        case 1: // short
            sdata = new short[(messageLengthInBytes / 2)];
            // b[i] is the least significant byte, and masking with 0x00FF undoes its sign
            // extension. For example, {0x34, 0x12} gives 0x1234.
            for (i = 0; i < b.length; i = i + 2) {
                //swap in the lowest byte being the least significant byte.
                sdata[j++] = (short) ((short) ((short) b[i] & 0x00FF) | (short) ((short) ((short) b[i + 1] << 8) & 0xFF00));
            }
            return sdata;
        case 2: // int
            idata = new int[(messageLengthInBytes / 4)];
            // For example, {0x44, 0x33, 0x22, 0x11} gives 0x11223344. Each mask clears the
            // sign-extended bits that a negative byte carries through the shift.
            for (i = 0; i < b.length; i = i + 4) {
                //swap in the lowest byte being the least significant byte.
                    idata[j++] = 
                        (b[i] & 0x000000FF) | 
                        ((b[i + 1]<<8)  & 0x0000FF00) | 
                        ((b[i + 2]<<16) & 0x00FF0000) |
                        ((b[i + 3]<<24) & 0xFF000000);
            }
            return idata;
        case 3: // float
            fdata = new float[(messageLengthInBytes / 4)];
            for (i = 0; i < b.length; i = i + 4) {
                    // The bytes are assembled as an int and then reinterpreted, so the float's
                    // IEEE 754 pattern is read straight from the data.
                    int intfloatbits = (b[i] & 0x000000FF) | ((b[i + 1]<<8)  & 0x0000FF00) 
                    | ((b[i + 2]<<16) & 0x00FF0000) | ((b[i + 3]<<24) & 0xFF000000);
                    fdata[j++] = Float.intBitsToFloat(intfloatbits);
            }
            return fdata;
        case 4: // double
            ddata = new double[(messageLengthInBytes / 8)];
            for (i = 0; i < b.length; i = i + 8) {
                // Each byte is widened to long before shifting, because an int shifted by 32 or
                // more wraps its shift distance modulo 32.
                long longdoublebits = 
                    (b[i] & 0x00000000000000FFL) | 
                    (((long)b[i + 1]<<8)  & 0x000000000000FF00L) | 
                    (((long)b[i + 2]<<16) & 0x0000000000FF0000L) | 
                    (((long)b[i + 3]<<24) & 0x00000000FF000000L) |
                    (((long)b[i + 4]<<32) & 0x000000FF00000000L) |
                    (((long)b[i + 5]<<40) & 0x0000FF0000000000L) |
                    (((long)b[i + 6]<<48) & 0x00FF000000000000L) |
                    (((long)b[i + 7]<<56) & 0xFF00000000000000L);
                ddata[j++] = Double.longBitsToDouble(longdoublebits);
                
            }
            return ddata;
        default:
            throw new TMException("Invalid PRECISION specified.");
        }
    }
    
    /**
     * <code>convertToBigPrecision</code> translates big-endian byte[]s into their specified format.
     * <br>
     * This method's behavior is NOT symmetric.  breakdownToBytes only supports converting
     * <b>back</b> into byte arrays.  It will NOT break an "n" length array into "n" length
     * byte arrays.  We only support direct mapping conversions by this
     * method: <br>
     * byte -> short:  byte[2]  <br>
     * byte -> int/float:  byte[4]  <br>
     * byte -> double:  byte[8]  <br>
     * @param b specifies array of bytes to translate.
     * @param format specifies precision translation.
     * @param messageLengthInBytes specifies the length of the message so the correct array size is
     * created.
     * @return translated byte[] in format of specified object.
     * As these conversions are expensive, and don't involve frame
     * specific data, we return just objects.
     * @throws Exception if invalid format is specified or if Byte can not be translated into the
     *         format specified.
     */
    public static synchronized Object convertToBigPrecision(byte[] b,
                                                            int format,
                                                            int messageLengthInBytes)
        throws Exception {
       
        // Same size rules as convertToLittlePrecision, but here b[i] is the most significant byte
        // of each element.
        int i; int j = 0;
        short[] sdata; 
        int[] idata;
        float[] fdata;
        double[] ddata;

        switch (format) {
            case 5:
            case 0:
                return b;
                
            case 1: // short
                sdata = new short[(messageLengthInBytes/2)];               
                // For example, {0x12, 0x34} gives 0x1234. The masks remove the sign bits that a
                // negative byte spreads when widened.
                for(i=0;i<b.length;i=i+2) { 
                //the first byte is the most significant byte.
                    sdata[j++] = (short)(
                        (short)((short)(b[i]<<8) & 0xFF00) | 
                        (short)((short)b[i+1] & 0x00FF));
                }
                return sdata;

            case 2: // int
                idata = new int[(messageLengthInBytes/4)];
                // For example, {0x11, 0x22, 0x33, 0x44} gives 0x11223344.
                for (i = 0; i < b.length; i = i + 4) {
                    //the first byte is the most significant byte.
                    idata[j++] = ((b[i] << 24) & 0xFF000000)
                            |((b[i + 1] << 16) & 0x00FF0000)
                            | ((b[i + 2] << 8) & 0x0000FF00)
                            | ((int)b[i + 3] & 0x000000FF);
                }
                return idata;
            case 3: // float
                fdata = new float[(messageLengthInBytes/4)];
                for (i = 0; i < b.length; i = i + 4) {
                    int intfloatbits = ((b[i] << 24) & 0xFF000000)
                    |((b[i + 1] << 16) & 0x00FF0000)
                    | ((b[i + 2] << 8) & 0x0000FF00)
                    | ((int)b[i + 3] & 0x000000FF);
                    fdata[j++] = Float.intBitsToFloat(intfloatbits);
                }
                return fdata;
            case 4: // double
                ddata = new double[(messageLengthInBytes/8)];
                // Each byte is widened to long before shifting, for the same reason as in
                // convertToLittlePrecision.
                for (i = 0; i < b.length; i = i + 8) {
                    //the first byte is the most significant byte.
                    //cast to Long to get LongBits...
                    long longdoublebits = (((long)b[i] << 56) & 0xFF00000000000000L)
                    |(((long)b[i + 1] << 48) & 0x00FF000000000000L)
                    |(((long)b[i + 2] << 40) & 0x0000FF0000000000L)
                    |(((long)b[i + 3] << 32) & 0x000000FF00000000L)
                    |(((long)b[i + 4] << 24) & 0x00000000FF000000L)
                    |(((long)b[i + 5] << 16) & 0x0000000000FF0000L)
                    |(((long)b[i + 6] << 8) & 0x000000000000FF00L)
                    |((long)b[i + 7] & 0x00000000000000FFL);
                    ddata[j++] = Double.longBitsToDouble(longdoublebits);
                    }
                    return ddata;
            default:
                throw new TMException("Invalid PRECISION specified.");
        }
    }
    
    /**
     * <code>breakdownToBytes</code> translates a value or array of the specified format into
     * little-endian bytes.
     * 
     * byte &lt;- short: byte[2]
     * 
     * byte &lt;- int/float: byte[4]
     * 
     * byte &lt;- double: byte[8]
     * 
     * @param b specifies the value or array to translate.
     * @param format specifies precision translation.
     * @return array of bytes.
     * @throws Exception if invalid format is specified or if the object can not be translated from
     *         the format specified.
     */
    public static synchronized byte[] breakdownToBytes(Object b, int format)
            throws Exception {
        // j advances 2, 4 or 8 bytes per element, so after the loop it equals
        // localDataArray.length.
        int j = 0; // increments the return message...
        int i;
        short[] sdata;
        int[] ldata;
        float[] fdata;
        double[] ddata;
        byte[] localDataArray;

        // Output is little-endian, least significant byte first: int 0x11223344 gives {0x44, 0x33,
        // 0x22, 0x11}. A boxed value counts as a one-element array, and an empty array gives an
        // empty byte array. convertToLittlePrecision reads the result back to the same values.
        switch (format) {
        case 5:
        case 0:
            if (b instanceof Byte) {
                // Returns the shared one-element array, not a new one.
                return object2byteArray(b);
            }
            // The caller's own array is returned.
            return (byte[]) b;
        case 1: // short
            if (b instanceof Short) {
                sdata = object2shortArray(b);
            } else {
                sdata = (short[]) b;
            }
            localDataArray = new byte[sdata.length * 2];
            for (i = 0; i < sdata.length; i++) {
                localDataArray[j++] = (byte) ((sdata[i]) & 0x00ff); // strip off high-order byte
                localDataArray[j++] = (byte) ((sdata[i] >>> 8) & 0x00ff); // strip off high-order byte
            }
            return localDataArray;
        case 2: // int
            if (b instanceof Integer) {
                ldata = object2intArray(b);
            } else {
                ldata = (int[]) b;
            }
            localDataArray = new byte[ldata.length * 4];
            for (i = 0; i < ldata.length; i++) {
                localDataArray[j++] = (byte) ((ldata[i]) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((ldata[i] >>> 8) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((ldata[i] >>> 16) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((ldata[i] >>> 24) & 0x000000ff); // strip off higher order byte
            }
            return localDataArray;
        case 3: // float
            if (b instanceof Float) {
                fdata = object2floatArray(b);
            } else {
                fdata = (float[]) b;
            }
            localDataArray = new byte[fdata.length * 4];

            for (i = 0; i < fdata.length; i++) {
                // floatToIntBits collapses every NaN to one pattern, so NaN payloads do not reach
                // the bytes. The same holds for doubleToLongBits below.
                int intfloatbits = Float.floatToIntBits(fdata[i]);
                localDataArray[j++] = (byte) ((intfloatbits) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((intfloatbits >>> 8) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((intfloatbits >>> 16) & 0x000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((intfloatbits >>> 24) & 0x000000ff); // strip off higher order byte
            }
            return localDataArray;
        case 4: // double
            if (b instanceof Double) {
                ddata = object2doubleArray(b);
            } else {
                ddata = (double[]) b;
            }
            localDataArray = new byte[ddata.length * 8];

            for (i = 0; i < ddata.length; i++) {
                long longdoublebits = Double.doubleToLongBits(ddata[i]);
                localDataArray[j++] = (byte) ((longdoublebits) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 8) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 16) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 24) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 32) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 40) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 48) & 0x00000000000000ff); // strip off higher order byte
                localDataArray[j++] = (byte) ((longdoublebits >>> 56) & 0x00000000000000ff); // strip off higher order byte
            }
            return localDataArray;
        default:
            throw new TMException("Invalid format.");
        }
    }
    /**
     * <code>breakdownToBytesAndSwap</code> translates a value or array of the specified format
     * into big-endian bytes.
     * 
     * byte &lt;- short: byte[2]
     * 
     * byte &lt;- int/float: byte[4]
     * 
     * byte &lt;- double: byte[8]
     * 
     * @param b specifies the value or array to translate.
     * @param format specifies precision translation.
     * @return array of bytes swapped endian to suit architecture.
     * @throws Exception if invalid format is specified or if the object can not be translated from
     *         the format specified.
     */
    public static synchronized byte[] breakdownToBytesAndSwap(Object b, int format) 
            throws Exception {
        int j=0; // increments the return message...
        int i;
        short [] sdata;
        int [] ldata;
        float [] fdata;
        double [] ddata;
        byte [] localDataArray;
        
        // Mirrors breakdownToBytes but writes the most significant byte first: short 0x1234 gives
        // {0x12, 0x34}. convertToBigPrecision reads the result back to the same values, NaN
        // payloads aside.
        switch (format) {
            case 5:
            case 0:
                // A Byte gives the shared singleByteMessage array.
                if (b instanceof Byte)
                    return object2byteArray(b);
                else
                    return (byte[])b;
            case 1: // short
                if (b instanceof Short) sdata = object2shortArray(b);
                else sdata = (short[])b;
                localDataArray = new byte[sdata.length*2];
                for (i = 0; i < sdata.length; i++) {
                     //swap the endian of each number...
                        localDataArray[j++] = (byte)((sdata[i] >>> 8 ) & 0x00ff); // strip off high order byte
                        localDataArray[j++] = (byte)((sdata[i] ) & 0x00ff); // strip off high order byte
                }
                return localDataArray;
            case 2: // int
                if (b instanceof Integer) ldata = object2intArray(b);
                else ldata = (int [])b;
                localDataArray = new byte[ldata.length * 4];
                for(i=0;i<ldata.length;i++) {
                        //swap the endian of each number...
                        localDataArray[j++] = (byte)((ldata[i] >>> 24) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((ldata[i] >>> 16) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((ldata[i] >>> 8 ) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((ldata[i] ) & 0x000000ff); // strip off higher order byte
                }
                return localDataArray;
            case 3: // float
                if (b instanceof Float) fdata = object2floatArray(b);
                else fdata = (float [])b;
                localDataArray = new byte[fdata.length*4]; 
                
                for(i=0;i<fdata.length;i++) {
                    int intfloatbits = Float.floatToIntBits(fdata[i]);
                    //swap the endian of each number...
                        localDataArray[j++] = (byte)((intfloatbits >>> 24) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((intfloatbits >>> 16) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((intfloatbits >>> 8) & 0x000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((intfloatbits ) & 0x000000ff); // strip off higher order byte
                }
                return localDataArray;
            case 4: // double
                if (b instanceof Double) ddata = object2doubleArray(b);
                else ddata = (double [])b;
                localDataArray = new byte[ddata.length * 8]; 

                for (i=0;i<ddata.length;i++) {
                    long longdoublebits = Double.doubleToLongBits(ddata[i]);
                        //swap the endian of each number..
                        localDataArray[j++] = (byte)((longdoublebits >>> 56) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 48) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 40) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 32) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 24) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 16) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits >>> 8) & 0x00000000000000ff); // strip off higher order byte
                        localDataArray[j++] = (byte)((longdoublebits) & 0x00000000000000ff); // strip off higher order byte
                }       
                return localDataArray;
            default:
                throw new TMException("Invalid format specified.");
        }
    }
    
    /*
     * The next couple of Object -> primitive array conversions reuse shared one-element arrays.
     */
    /**
     * Converts an Object to a byte[1].  Can trigger a ClassCastException if the object isn't
     * a Byte.
     * @param b Object to convert
     * @return byte[1] containing the object
     */
    protected final static synchronized byte [] object2byteArray(Object b) {
        Byte localByte = (Byte) b;
        singleByteMessage[0] = localByte.byteValue();
        return singleByteMessage;
    }
    
    /**
     * Converts an Object to a short[1].  Can trigger a ClassCastException if the object isn't
     * a Short.
     * @param b Object to convert
     * @return short[1] containing the object
     */
    protected final static synchronized short [] object2shortArray(Object b) {
        Short localShort = (Short) b;
        singleShortMessage[0] = localShort.shortValue();
        return singleShortMessage;
    }
    
    /**
     * Converts an Object to a int[1].  Can trigger a ClassCastException if the object isn't
     * an Integer.
     * @param b Object to convert
     * @return int[1] containing the object
     */
    protected final static synchronized int [] object2intArray(Object b) {
        Integer localInteger = (Integer) b;
        singleIntegerMessage[0] = localInteger.intValue();
        return singleIntegerMessage;
    }
    
    /**
     * Converts an Object to a float[1].  Can trigger a ClassCastException if the object isn't
     * a Float.
     * @param b Object to convert
     * @return float[1] containing the object
     */
    protected final static synchronized float [] object2floatArray(Object b) {
        Float localFloat = (Float) b;
        singleFloatMessage[0] = localFloat.floatValue();
        return singleFloatMessage;
    }
    
    /**
     * Converts an Object to a double[1].  Can trigger a ClassCastException if the object isn't
     * a Double.
     * @param b Object to convert
     * @return double[1] containing the object
     */
    protected final static synchronized double [] object2doubleArray(Object b) {
        Double localDouble = (Double) b;
        singleDoubleMessage[0] = localDouble.doubleValue();
        return singleDoubleMessage;
    }  
    
    /**
     * True once the deadline, in epoch milliseconds, has passed, or once Instrument.ctrlc_flag is
     * set. Current millisecond counts fit a double exactly, so the comparison loses nothing.
     */
    protected final static boolean writeTerminated(double TerminationDateInMillis) {
        //returns true if the termination time has passed or if the user has pressed "CTRL-C" to cancel the write;
        return (TerminationDateInMillis < (double)System.currentTimeMillis()) || (Instrument.ctrlc_flag);
    }
	
	/*
	   * shortToByteArray()
	   * 
	   * Big-Endian by default, the "swap" param reverses the byte order.
      * doubles as a primitive byte-wrapper
      * 
      * @param a_init (short) to convert to bytes
      * @param swap (boolean) if true, will reverse endianess
      * @return returns a byte array of length 2
	 */
	public static synchronized byte[] shortToByteArray(short a_init,boolean swap) {
		// Big-endian by default: 0x1234 gives {0x12, 0x34}, and {0x34, 0x12} with swap. Returns
		// null if the write throws IOException.
		byte[] bytes = null;
		
		try {
			conversionStream.writeShort(a_init);
			bytes = baout.toByteArray();
			if (swap) {
				byte b = bytes[0];
				bytes[0] = bytes[1];
				bytes[1] = b;
			}
			// Reset after copying, so the next conversion starts with an empty buffer. Otherwise
			// toByteArray would also return the earlier bytes.
			baout.reset();
		} catch (IOException io) { bytes = null; }
		
		return bytes;
	}
	
	/*
	   * intToByteArray()
	   * 
	   * Big-Endian by default, the "swap" param reverses the byte order.
     * doubles as a primitive byte-wrapper
     * 
     * @param a_init (int) to convert to bytes
     * @param swap (boolean) if true, will reverse endianess
     * @return returns a byte array of length 4
	   */
	public static synchronized byte[] intToByteArray(int a_init,boolean swap) {
		byte[] bytes = null;
		
		try {
			conversionStream.writeInt(a_init);
			bytes = baout.toByteArray();
			// Reverses all four bytes: {0x11, 0x22, 0x33, 0x44} becomes {0x44, 0x33, 0x22, 0x11}.
			if (swap) {
				byte b = bytes[0];
				bytes[0] = bytes[3];
				bytes[3] = b;
				b = bytes[1];		
				bytes[1] = bytes[2];
				bytes[2] = b;
			}
			baout.reset();
		} catch (IOException io) { bytes = null; }
		
		return bytes;
	}
	
	/*
	   * floatToByteArray()
	   * 
	   * Big-Endian by default, the "swap" param reverses the byte order.
     * doubles as a primitive byte-wrapper
     * 
     * @param a_init (float) to convert to bytes
     * @param swap (boolean) if true, will reverse endianess
     * @return returns a byte array of length 4
	  */
	public static synchronized byte[] floatToByteArray(float a_init,boolean swap) {
		byte[] bytes = null;
		
		try {
			// writeFloat writes the floatToIntBits pattern, so any NaN comes out as the canonical
			// NaN bytes.
			conversionStream.writeFloat(a_init);
			bytes = baout.toByteArray();
			if (swap) {
				byte b = bytes[0];
				bytes[0] = bytes[3];
				bytes[3] = b;
				
				b = bytes[1];
				bytes[1] = bytes[2];
				bytes[2] = b;
			}
			baout.reset();
		} catch (IOException io) { bytes = null; }
		
		return bytes;
	}
	
	/*
	   * doubleToByteArray()
	   * 
	   * Big-Endian by default, the "swap" param reverses the byte order.
     * doubles as a primitive byte-wrapper
     * 
     * @param a_init (double) to convert to bytes
     * @param swap (boolean) if true, will reverse endianess
     * @return returns a byte array of length 8
	 */
	public static synchronized byte[] doubleToByteArray(double a_init, boolean swap) {
		byte[] bytes = null;
		
		try {
			conversionStream.writeDouble(a_init);
			bytes = baout.toByteArray();
			// b through b3 hold the first half while bytes 4 to 7 move to the front, giving a full
			// eight-byte reversal.
			if (swap) {
				byte b = bytes[0];
				byte b1 = bytes[1];
				byte b2 = bytes[2];
				byte b3 = bytes[3];
				bytes[0] = bytes[7];
				bytes[1] = bytes[6];
				bytes[2] = bytes[5];
				bytes[3] = bytes[4];
				bytes[4] = b3;
				bytes[5] = b2;
				bytes[6] = b1;
				bytes[7] = b;
			}
			baout.reset();
		} catch (IOException io) { bytes = null; }
		
		return bytes;
	}	
}
