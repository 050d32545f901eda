/*
 * Interface fields are implicitly static and final, so each opcode is a compile-time constant that
 * any implementing class reads by its bare name. The second block only aliases the first, name for
 * name.
 */
package com.mathworks.jmi.bean;

/**
 * Byte codes of the virtual machine's instructions, named after their mnemonics ("_return" for
 * return, a Java keyword), each also under its upper-case name.
 */
public interface OpCode
{
    byte aload_0       = (byte)0x2a;
    byte aload_1       = (byte)0x2b;
    byte aload_2       = (byte)0x2c;
    byte aload_3       = (byte)0x2d;
    byte iload_1       = (byte)0x1b;
    byte dload_1       = (byte)0x27;
    byte ldc_w         = (byte)0x13;
    /**
     * The cast is needed because 0xac (172) is outside the byte range; as a signed byte it holds
     * -84, as does every opcode from 0x80 up.
     */
    byte ireturn       = (byte)0xac;
    byte dreturn       = (byte)0xaf;
    byte areturn       = (byte)0xb0;
    byte _return       = (byte)0xb1;
    byte getstatic     = (byte)0xb2;
    byte putstatic     = (byte)0xb3;
    byte invokevirtual = (byte)0xb6;
    byte invokespecial = (byte)0xb7;
    byte checkcast     = (byte)0xc0;

    /**
     * Each alias takes its value from its lower-case twin, so changing a value above changes both
     * names.
     */
    byte ALOAD_0       = aload_0;
    byte ALOAD_1       = aload_1;
    byte ALOAD_2       = aload_2;
    byte ALOAD_3       = aload_3;
    byte ILOAD_1       = iload_1;
    byte DLOAD_1       = dload_1;
    byte LDC_W         = ldc_w;
    byte IRETURN       = ireturn;
    byte DRETURN       = dreturn;
    byte ARETURN       = areturn;
    byte RETURN        = _return;
    byte GETSTATIC     = getstatic;
    byte PUTSTATIC     = putstatic;
    byte INVOKEVIRTUAL = invokevirtual;
    byte INVOKESPECIAL = invokespecial;
    byte CHECKCAST     = checkcast;
}
