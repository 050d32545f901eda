/*
 * Each add call goes through the private addConstant, which keys every constant by its tag and its
 * text or operand indexes, so a repeat returns the first copy's index, and indexes run from one in
 * order of first addition. Fields and methods are kept as Member records of pool indexes. The
 * attribute names a member needs are put in the pool when the member is added, because writeBuffer
 * only looks them up. writeBuffer writes the pool, the declaration, the fields and the methods in
 * class-file order. For each method it derives max_stack from the code length and max_locals from
 * the descriptor and a scan of the byte code, using instructionLength to step between
 * instructions.
 */
package com.mathworks.jmi.bean;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Builds a class file in memory so that a class can be made at run time: the class declaration,
 * its constant pool, fields and methods (with their byte code), written out by writeBuffer as the
 * bytes a class loader defines. Class names may be given with dots or slashes. Every add method
 * returns the constant-pool index of what it added; equal constants share one entry.
 * <p>
 * The file is written as version 49, whose verifier needs no stack map frames, so method code may
 * be any byte code.
 */
public class ClassFileEditor implements ClassFileConstants
{
    private static final int MAJOR_VERSION = 49;

    /**
     * Constant tags as the class file stores them; each is also the first part of a key in
     * fConstantIndexes and the index into sTagNames.
     */
    private static final int CONSTANT_Utf8 = 1;
    private static final int CONSTANT_Class = 7;
    private static final int CONSTANT_String = 8;
    private static final int CONSTANT_Fieldref = 9;
    private static final int CONSTANT_Methodref = 10;
    private static final int CONSTANT_NameAndType = 12;

    /**
     * Indexed by tag, so only the six tags above have names; displayFile looks up every pool entry
     * here.
     */
    private static final String[] sTagNames = {
        null, "Utf8", null, null, null, null, null, "Class", "String", "Fieldref", "Methodref",
        null, "NameAndType"
    };

    /** The constant pool; entry i holds constant index i + 1. */
    private Vector fConstants = new Vector();
    /**
     * Maps a key built by addConstant, such as "1:Code" for a Utf8 or "7:3:0" for a class whose
     * name is constant 3, to the one-based pool index; this is what lets equal constants share an
     * entry.
     */
    private HashMap fConstantIndexes = new HashMap();

    private int fAccess;
    /**
     * Pool indexes of Class constants; they stay zero until setClassDeclaration, which className
     * shows as "?".
     */
    private int fThisClass;
    private int fSuperClass;
    private int[] fInterfaces = new int[0];
    private Vector fFields = new Vector();
    private Vector fMethods = new Vector();

    /** One constant: a tag with either text (Utf8) or one or two constant indexes. */
    private static class Constant
    {
        int fTag;
        String fText;
        /**
         * For Class and String, fFirst is the Utf8 index; for Fieldref and Methodref it is the
         * Class index; for NameAndType it is the name's Utf8 index. fSecond holds the other index
         * and stays zero for Class and String.
         */
        int fFirst;
        int fSecond;
    }

    /** A field or method and the attribute data it is written with. */
    private static class Member
    {
        int fAccess;
        int fName;
        int fDescriptor;
        String fDescriptorText;
        /**
         * -1 means no ConstantValue attribute; fCode and fExceptions are null when there is no
         * Code or Exceptions attribute. fDescriptorText keeps the descriptor as text for
         * argumentSlots and displayFile.
         */
        int fConstantValue = -1;
        byte[] fCode;
        int[] fExceptions;
    }

    /**
     * Declares the class: its name, its super class, the interfaces it implements and its access
     * flags.
     */
    public void setClassDeclaration(String className, String superClassName,
                                    String[] interfaceNames, int access)
    {
        fAccess = access;
        fThisClass = addClassRef(className);
        fSuperClass = addClassRef(superClassName);
        // A null array means no interfaces; a later call replaces the list, but the class
        // constants added earlier stay in the pool.
        fInterfaces = new int[interfaceNames == null ? 0 : interfaceNames.length];
        for (int i = 0; i < fInterfaces.length; i++)
            fInterfaces[i] = addClassRef(interfaceNames[i]);
    }

    public int addClassRef(String className)
    {
        // Dots become slashes, so "java.lang.Object" and "java/lang/Object" give the same entry.
        return addConstant(CONSTANT_Class, null, addUtf8(className.replace('.', '/')), 0);
    }

    /** Adds a string constant, for ldc_w or a field's constant value. */
    public int addConstant(String value)
    {
        return addConstant(CONSTANT_String, null, addUtf8(value), 0);
    }

    /**
     * Adds a field. constantValueIndex is the index of the constant that a static field starts
     * with, or -1 for none.
     */
    public void addField(String name, String descriptor, int access, int constantValueIndex)
    {
        Member field = new Member();
        field.fAccess = access;
        field.fName = addUtf8(name);
        field.fDescriptor = addUtf8(descriptor);
        field.fDescriptorText = descriptor;
        if (constantValueIndex >= 0)
        {
            // The attribute name must be in the pool before writeBuffer runs, since it only finds
            // it with findUtf8.
            addUtf8("ConstantValue");
            field.fConstantValue = constantValueIndex;
        }
        fFields.addElement(field);
    }

    public int addFieldRef(int classIndex, String name, String descriptor)
    {
        return addConstant(CONSTANT_Fieldref, null, classIndex, addNameAndType(name, descriptor));
    }

    public int addMethodRef(int classIndex, String name, String descriptor)
    {
        return addConstant(CONSTANT_Methodref, null, classIndex, addNameAndType(name, descriptor));
    }

    /**
     * Adds a method with its byte code (null for an abstract or native method) and the names of
     * the exceptions it declares (or null).
     */
    public void addMethod(String name, String descriptor, int access, byte[] code,
                          String[] exceptions)
    {
        Member method = new Member();
        method.fAccess = access;
        method.fName = addUtf8(name);
        method.fDescriptor = addUtf8(descriptor);
        method.fDescriptorText = descriptor;
        if (code != null)
        {
            addUtf8("Code");
            // A copy, so changing the caller's array afterwards does not change the method.
            method.fCode = code.clone();
        }
        if (exceptions != null)
        {
            addUtf8("Exceptions");
            method.fExceptions = new int[exceptions.length];
            for (int i = 0; i < exceptions.length; i++)
                method.fExceptions[i] = addClassRef(exceptions[i]);
        }
        fMethods.addElement(method);
    }

    /**
     * The class file's bytes.
     */
    public byte[] writeBuffer()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try
        {
            out.writeInt(0xCAFEBABE);
            // Minor version 0.
            out.writeShort(0);
            out.writeShort(MAJOR_VERSION);

            // The count is one more than the entries because index 0 is unused: five constants
            // write 6.
            out.writeShort(fConstants.size() + 1);
            for (int i = 0; i < fConstants.size(); i++)
            {
                Constant c = (Constant) fConstants.elementAt(i);
                out.writeByte(c.fTag);
                if (c.fTag == CONSTANT_Utf8)
                {
                    out.writeUTF(c.fText);
                }
                else
                {
                    out.writeShort(c.fFirst);
                    // Class and String hold one index; the reference and NameAndType tags hold
                    // two.
                    if (c.fTag != CONSTANT_Class && c.fTag != CONSTANT_String)
                        out.writeShort(c.fSecond);
                }
            }

            out.writeShort(fAccess);
            out.writeShort(fThisClass);
            out.writeShort(fSuperClass);
            out.writeShort(fInterfaces.length);
            for (int i = 0; i < fInterfaces.length; i++)
                out.writeShort(fInterfaces[i]);

            out.writeShort(fFields.size());
            for (int i = 0; i < fFields.size(); i++)
            {
                Member field = (Member) fFields.elementAt(i);
                // A field with a constant value has one attribute, whose body is only a two-byte
                // index, hence the length 2.
                writeMemberStart(out, field, field.fConstantValue >= 0 ? 1 : 0);
                if (field.fConstantValue >= 0)
                {
                    out.writeShort(findUtf8("ConstantValue"));
                    out.writeInt(2);
                    out.writeShort(field.fConstantValue);
                }
            }

            out.writeShort(fMethods.size());
            for (int i = 0; i < fMethods.size(); i++)
            {
                Member method = (Member) fMethods.elementAt(i);
                writeMemberStart(out, method, (method.fCode != null ? 1 : 0) + (method.fExceptions != null ? 1 : 0));
                if (method.fCode != null)
                {
                    byte[] code = method.fCode;
                    // Non-static methods take one more slot for this. Example:
                    // "(IJ[Ljava/lang/String;)V" gives 1 + 2 + 1 = 4, or 5 on an instance method.
                    int argSlots = argumentSlots(method.fDescriptorText) + ((method.fAccess & ACC_STATIC) != 0 ? 0 : 1);
                    out.writeShort(findUtf8("Code"));
                    // The length counts max_stack and max_locals (2 each), code_length (4), the
                    // exception table's count (2) and the attribute count (2): 12, plus the code.
                    out.writeInt(12 + code.length);
                    // An instruction raises the operand stack by at most two slots per code byte.
                    out.writeShort(Math.min(2 * code.length, 0xffff));
                    // Locals cover at least the arguments, and more when the code reaches a higher
                    // slot.
                    out.writeShort(Math.max(argSlots, localSlotsUsed(code)));
                    out.writeInt(code.length);
                    out.write(code);
                    // An empty exception table, then no attributes inside the Code attribute.
                    out.writeShort(0);
                    out.writeShort(0);
                }
                if (method.fExceptions != null)
                {
                    out.writeShort(findUtf8("Exceptions"));
                    // Two bytes for the count, then two per class index.
                    out.writeInt(2 + 2 * method.fExceptions.length);
                    out.writeShort(method.fExceptions.length);
                    for (int j = 0; j < method.fExceptions.length; j++)
                        out.writeShort(method.fExceptions[j]);
                }
            }

            // The class has no attributes of its own.
            out.writeShort(0);
            out.flush();
        }
        catch (IOException e)
        {
            // Writing to a ByteArrayOutputStream does not fail by itself; an IOException here
            // comes from checks such as writeUTF's limit of 65535 encoded bytes.
            throw new IllegalStateException(e.toString());
        }
        return bytes.toByteArray();
    }

    /**
     * Prints the class as built so far: declaration, constant pool, fields and methods with their
     * code in hex.
     */
    public void displayFile()
    {
        StringBuffer text = new StringBuffer();
        text.append("class ").append(className(fThisClass)).append(" access 0x")
            .append(Integer.toHexString(fAccess)).append(" extends ").append(className(fSuperClass));
        for (int i = 0; i < fInterfaces.length; i++)
            text.append(i == 0 ? " implements " : ", ").append(className(fInterfaces[i]));
        text.append('\n');
        for (int i = 0; i < fConstants.size(); i++)
        {
            Constant c = (Constant) fConstants.elementAt(i);
            // Entries are numbered from 1, matching the indexes the add methods return.
            text.append("  #").append(i + 1).append(' ').append(sTagNames[c.fTag]).append(' ');
            if (c.fTag == CONSTANT_Utf8)
                text.append('"').append(c.fText).append('"');
            else if (c.fTag == CONSTANT_Class || c.fTag == CONSTANT_String)
                text.append('#').append(c.fFirst);
            else
                text.append('#').append(c.fFirst).append(" #").append(c.fSecond);
            text.append('\n');
        }
        for (int i = 0; i < fFields.size(); i++)
        {
            Member field = (Member) fFields.elementAt(i);
            text.append("field 0x").append(Integer.toHexString(field.fAccess)).append(' ')
                .append(utf8(field.fName)).append(' ').append(field.fDescriptorText);
            if (field.fConstantValue >= 0)
                text.append(" = #").append(field.fConstantValue);
            text.append('\n');
        }
        for (int i = 0; i < fMethods.size(); i++)
        {
            Member method = (Member) fMethods.elementAt(i);
            text.append("method 0x").append(Integer.toHexString(method.fAccess)).append(' ')
                .append(utf8(method.fName)).append(method.fDescriptorText);
            if (method.fCode != null)
            {
                text.append(" code");
                for (int j = 0; j < method.fCode.length; j++)
                {
                    // Masked so negative bytes are not sign-extended; single digits get a leading
                    // zero.
                    String hex = Integer.toHexString(method.fCode[j] & 0xff);
                    text.append(hex.length() == 1 ? " 0" : " ").append(hex);
                }
            }
            text.append('\n');
        }
        System.out.print(text.toString());
    }

    private void writeMemberStart(DataOutputStream out, Member member, int attributes)
        throws IOException
    {
        out.writeShort(member.fAccess);
        out.writeShort(member.fName);
        out.writeShort(member.fDescriptor);
        out.writeShort(attributes);
    }

    private int addUtf8(String text)
    {
        return addConstant(CONSTANT_Utf8, text, 0, 0);
    }

    /**
     * Both parts are Utf8 entries, so a name also used elsewhere as text shares its entry.
     */
    private int addNameAndType(String name, String descriptor)
    {
        return addConstant(CONSTANT_NameAndType, null, addUtf8(name), addUtf8(descriptor));
    }

    private int addConstant(int tag, String text, int first, int second)
    {
        // Utf8 keys use the text and other keys use both operand indexes. The tag prefix keeps a
        // Utf8 whose text looks like "3:0" apart from any other tag's key.
        String key = tag + ":" + (text != null ? text : first + ":" + second);
        Integer index = (Integer) fConstantIndexes.get(key);
        if (index == null)
        {
            Constant c = new Constant();
            c.fTag = tag;
            c.fText = text;
            c.fFirst = first;
            c.fSecond = second;
            fConstants.addElement(c);
            // After the entry is appended, the pool size is its index, since indexes start at one.
            index = new Integer(fConstants.size());
            fConstantIndexes.put(key, index);
        }
        return index.intValue();
    }

    private int findUtf8(String text)
    {
        // The text must already be in the pool; writeBuffer only asks for attribute names that
        // addField or addMethod put there.
        return ((Integer) fConstantIndexes.get(CONSTANT_Utf8 + ":" + text)).intValue();
    }

    private String utf8(int index)
    {
        // The index is one-based, like the pool.
        return ((Constant) fConstants.elementAt(index - 1)).fText;
    }

    private String className(int index)
    {
        // Before setClassDeclaration the class indexes are zero.
        if (index <= 0)
            return "?";
        return utf8(((Constant) fConstants.elementAt(index - 1)).fFirst);
    }

    /** The local variable slots a method descriptor's arguments take. */
    private static int argumentSlots(String descriptor)
    {
        int slots = 0;
        // Scanning starts just after "(". Each argument takes one slot, except long (J) and double
        // (D), which take two; an array of any element type takes one.
        int i = descriptor.indexOf('(') + 1;
        while (i < descriptor.length() && descriptor.charAt(i) != ')')
        {
            char c = descriptor.charAt(i);
            if (c == 'J' || c == 'D')
            {
                slots += 2;
                i++;
                continue;
            }
            slots++;
            // Array dimensions are skipped to the element type, and a class name runs to its ";".
            while (descriptor.charAt(i) == '[')
                i++;
            if (descriptor.charAt(i) == 'L')
                i = descriptor.indexOf(';', i);
            i++;
        }
        return slots;
    }

    /** The local variable slots the code's load, store, iinc and ret instructions reach. */
    private static int localSlotsUsed(byte[] code)
    {
        int used = 0;
        int pc = 0;
        while (pc < code.length)
        {
            int op = code[pc] & 0xff;
            int slot = -1;
            int kind = 0;
            // Each match gives the slot reached and a kind from 0 to 4, in the order int, long,
            // float, double, reference; kinds 1 and 3 take two slots.
            if (op >= 0x1a && op <= 0x2d)
            {
                // iload_0 .. aload_3, four per kind: int, long, float, double, reference
                slot = (op - 0x1a) % 4;
                // Example: 0x21 gives slot 3 and kind 1, so the code uses five slots.
                kind = (op - 0x1a) / 4;
            }
            else if (op >= 0x3b && op <= 0x4e)
            {
                // istore_0 .. astore_3
                slot = (op - 0x3b) % 4;
                kind = (op - 0x3b) / 4;
            }
            else if (op >= 0x15 && op <= 0x19)
            {
                // In these ranges a one-byte index follows the opcode, and the kind is the offset
                // within the range.
                slot = code[pc + 1] & 0xff;
                kind = op - 0x15;
            }
            else if (op >= 0x36 && op <= 0x3a)
            {
                slot = code[pc + 1] & 0xff;
                kind = op - 0x36;
            }
            else if (op == 0x84 || op == 0xa9)
            {
                // These two take a one-byte index and keep kind 0, so they count one slot.
                slot = code[pc + 1] & 0xff;
            }
            else if (op == 0xc4)
            {
                // wide: the index is two bytes
                int wideOp = code[pc + 1] & 0xff;
                // The index is two bytes, big-endian, after the inner opcode; an inner 0x84 keeps
                // kind 0.
                slot = ((code[pc + 2] & 0xff) << 8) | (code[pc + 3] & 0xff);
                if (wideOp >= 0x15 && wideOp <= 0x19)
                    kind = wideOp - 0x15;
                else if (wideOp >= 0x36 && wideOp <= 0x3a)
                    kind = wideOp - 0x36;
            }
            if (slot >= 0)
                used = Math.max(used, slot + (kind == 1 || kind == 3 ? 2 : 1));
            // Stepping over operands keeps them from being read as opcodes.
            pc += instructionLength(code, pc);
        }
        return used;
    }

    private static int instructionLength(byte[] code, int pc)
    {
        int op = code[pc] & 0xff;
        switch (op)
        {
            case 0xaa:
            {
                // tableswitch: padding to a multiple of four, default, low, high, offsets
                int p = (pc + 4) & ~3;
                // Example: at pc 5, p is 8, which covers the opcode plus two padding bytes (3);
                // with low 0 and high 2 the length is 3 + 12 + 12 = 27.
                return p - pc + 12 + 4 * (readInt(code, p + 8) - readInt(code, p + 4) + 1);
            }
            case 0xab:
            {
                // lookupswitch: padding, default, count, pairs
                int p = (pc + 4) & ~3;
                // Default and count take 8 bytes, then 8 bytes per match-offset pair.
                return p - pc + 8 + 8 * readInt(code, p + 4);
            }
            case 0xc4:
                // A wide form with inner 0x84 also carries a two-byte constant, so it is six
                // bytes; other wide forms are four.
                return (code[pc + 1] & 0xff) == 0x84 ? 6 : 4;
            case 0xc5:
                return 4;
            case 0xb9: case 0xba: case 0xc8: case 0xc9:
                return 5;
            case 0x10: case 0x12: case 0xa9: case 0xbc:
                return 2;
            case 0x11: case 0x13: case 0x14: case 0x84: case 0xbb: case 0xbd: case 0xc0:
            case 0xc1: case 0xc6: case 0xc7:
                return 3;
            default:
                break;
        }
        // The one-byte-index ranges that localSlotsUsed reads are two bytes long; the two ranges
        // below carry two operand bytes.
        if ((op >= 0x15 && op <= 0x19) || (op >= 0x36 && op <= 0x3a))
            return 2;
        if ((op >= 0x99 && op <= 0xa8) || (op >= 0xb2 && op <= 0xb8))
            return 3;
        return 1;
    }

    private static int readInt(byte[] code, int at)
    {
        // Big-endian, as the switch operands are stored in the code.
        return ((code[at] & 0xff) << 24) | ((code[at + 1] & 0xff) << 16)
            | ((code[at + 2] & 0xff) << 8) | (code[at + 3] & 0xff);
    }
}
