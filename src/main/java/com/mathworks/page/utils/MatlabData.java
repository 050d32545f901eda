/*
 * Holds one value and offers matching is-, make- and convertToText helpers that test, coerce or
 * render it as a double, character, String, String[], char[][], Object[] or MLArrayRef. Most
 * instance methods pass the held field to the static overload of the same name, so the static
 * methods hold all the logic. Object-typed entry points check the runtime type with instanceof,
 * then cast to reach the typed overload. Text is split into lines at LF, CR or CRLF by
 * makeStringArray, which sizes its result with getLineCount. Further static methods parse and
 * format numeric vectors and compare or clamp double arrays.
 */
package com.mathworks.page.utils;

import com.mathworks.jmi.types.MLArrayRef;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * <P>
 * A class that simplifies the manipulation, conversion, and testing of various
 * data types contained within supplied Objects.
 * </P>
 */
public class MatlabData {
    /**
     * fData
     */
    private Object fData;

    /**
     * TWO_DIGIT_FORMAT
     */
    private static final DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("###0.00"); //$NON-NLS-1$

    public MatlabData() {
        // A wrapper built this way holds null, so isNull() is true and convertToText() returns the
        // empty String.
        fData = null;
    }

    public MatlabData(final Object data) {
        // The value is kept by reference, and the make methods hand back this same instance when
        // its array type already matches, so writes through their results change the wrapped
        // value.
        fData = data;
    }

    public boolean isNull() {
        return isNull(fData);
    }

    /**
     * isNull
     *
     * @param data
     * @return boolean
     */
    public static boolean isNull(final Object data) {
        return data == null;
    }

    /**
     * Matlab On/Off boolean conversion
     */
    public static String convertToText(final boolean data) {
        if (data) {
            return "on";
        }

        return "off";
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     */
    public static String convertToText(final int data) {
        return String.valueOf(data);
    }

    public boolean isDouble() {
        return isDouble(fData);
    }

    /**
     * isDouble
     *
     * @param data
     * @return boolean
     */
    public static boolean isDouble(final Object data) {
        // A Double, or a double[] of exactly one element, counts as a scalar; {1.0, 2.0} is false
        // here, although makeDouble would accept it and return 1.0.
        return (data instanceof Double)
               || ((data instanceof double [])
               && (((double [])data).length == 1));
    }

    public double makeDouble() throws Exception {
        return makeDouble(fData);
    }

    /**
     * makeDouble
     *
     * @param data
     * @return double
     * @throws Exception
     */
    public static double makeDouble(final Object data) throws Exception {
        // Unlike isDouble, this accepts a double[] of any length and returns its first element; an
        // empty array fails with ArrayIndexOutOfBoundsException instead of the message below.
        if (data instanceof Double) {
            return ((Double)data).doubleValue();
        } else if (data instanceof double []) {
            // The cast makes the compiler pick the double[] overload, so this is not a recursive
            // call; without the cast it would call itself until the stack overflows.
            return makeDouble((double [])data);
        } else {
            throw new Exception("Data is not a double");
        }
    }

    /**
     * makeDoubleArray
     *
     * @param data
     * @return double[]
     */
    public static double[] makeDoubleArray(final Double data) {
        // Boxes the scalar into a new one-element array, so 4.0 becomes {4.0}; a null argument
        // throws NullPointerException when it is unboxed.
        final double[] outData = new double [] { data.doubleValue()};

        return outData;
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         double
     */
    public static String convertToText(final double data) {
        return Double.toString(data);
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     */
    public static String convertToText(final Double data) {
        return data.toString();
    }

    public boolean isCharacter() {
        return isCharacter(fData);
    }

    /**
     * isCharacter
     *
     * @param data
     * @return boolean
     */
    public static boolean isCharacter(final Object data) {
        // Accepts a Character, a one-element char[] or a one-character String; "ab" and the empty
        // String are both false.
        return (data instanceof Character)
               || ((data instanceof char [])
               && (((char [])data).length == 1))
               || ((data instanceof String)
               && (((String)data).length() == 1));
    }

    public char makeCharacter() throws Exception {
        return makeCharacter(fData);
    }

    /**
     * makeCharacter
     *
     * @param data
     * @return char
     * @throws Exception
     */
    public static char makeCharacter(final Object data) throws Exception {
        // As in makeDouble, the String and char[] branches take the first character whatever the
        // length, and the casts select the typed overloads rather than recursing.
        if (data instanceof Character) {
            return ((Character)data).charValue();
        } else if (data instanceof char []) {
            return makeCharacter((char [])data);
        } else if (data instanceof String) {
            return makeCharacter((String)data);
        } else {
            throw new Exception("Data is not a char");
        }
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         char
     */
    public static String convertToText(final char data) {
        return new String(new char [] {data});
    }

    public boolean isString() {
        return isString(fData);
    }

    /**
     * isString
     *
     * @param data
     * @return boolean
     */
    public static boolean isString(final Object data) {
        return data instanceof String;
    }

    public String makeString() {
        return makeString(fData);
    }

    /**
     * makeString
     *
     * @param data
     * @return String
     */
    public static String makeString(final Object data) {
        // This is a plain cast: null comes back as null, and any non-String value throws
        // ClassCastException.
        return (String)data;
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         String
     */
    public static String convertToText(String data) {
        if (data == null) {
            return "";
        }

        return data;
    }

    /**
     * makeCharacter
     *
     * @param data
     * @return char
     * @throws Exception
     *         String
     */
    public static char makeCharacter(final String data) throws Exception {
        return data.charAt(0);
    }

    /**
     * makeCharacterArray2d
     *
     * @param data
     * @return char[][]
     *         String
     */
    public static char[][] makeCharacterArray2d(final String data) {
        return makeCharacterArray2d(makeStringArray(data));
    }

    /**
     * makeStringArray
     *
     * @param data
     * @return String[]
     *         String
     */
    public static String[] makeStringArray(final String data) {
        // The line count sizes the array up front, and the loop below fills exactly that many
        // entries, so trailing line breaks, which getLineCount ignores, produce no empty entries.
        final int lines = getLineCount(data);

        final String[] strOut = new String[lines];

        int start = 0;
        int end = 0;
        int count = 0;
        final int strLength = data.length();

        // The loop stops once every counted line is filled: for "a\r\nb\n\n" the count is 2, so
        // after reading "b" the two final LFs are left unread and the result is {"a", "b"}.
        while ((end < strLength)
               && (count < lines)) {
            end = start;

            // Scans to the next LF (10) or CR (13), or to the end; the characters before it form
            // one line, which is empty when two breaks are adjacent.
            while ((end < strLength)
                    && (data.charAt(end) != 10)
                    && (data.charAt(end) != 13)) {
                end++;
            }

            strOut[count] = data.substring(start, end);

            // A CR directly followed by an LF is a single break, so the extra step skips the LF;
            // without it the LF would begin an empty line.
            if ((end + 1 < strLength)
                    && (data.charAt(end) == 13)
                    && (data.charAt(end + 1) == 10)) {
                end++;
            }

            start = ++end;
            count++;
        }

        return strOut;
    }

    public boolean isDoubleArray() {
        return isDoubleArray(fData);
    }

    /**
     * isDoubleArray
     *
     * @param data
     * @return boolean
     */
    public static boolean isDoubleArray(final Object data) {
        // True for a double[] of any length, including one-element arrays that isDouble also
        // claims.
        return data instanceof double [];
    }

    public double[] makeDoubleArray() throws Exception {
        return makeDoubleArray(fData);
    }

    /**
     * makeDoubleArray
     *
     * @param data
     * @return double[]
     * @throws Exception
     */
    public static double[] makeDoubleArray(final Object data)
                                    throws Exception {
        if (data instanceof double []) {
            return (double [])data;
        } else if (data instanceof Double) {
            return makeDoubleArray((Double)data);
        } else {
            throw new Exception("Data is not a double array");
        }
    }

    /**
     * makeDouble
     *
     * @param data
     * @return double
     * @throws Exception
     *         double[]
     */
    public static double makeDouble(final double[] data) throws Exception {
        return data[0];
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         double[]
     */
    public static String convertToText(final double[] data) {
        // A single element prints like a scalar, so {2.5} gives "2.5"; otherwise each value is
        // followed by a space inside brackets, so {1, 2} gives "[ 1.0 2.0 ]" and an empty array
        // gives "[ ]".
        if (data.length == 1) {
            return convertToText(data[0]);
        } else {
            String outStr = "[ ";

            for (int i = 0; i < data.length; i++) {
                outStr += String.valueOf(data[i]) + " ";
            }

            outStr += "]";

            return outStr;
        }
    }

    public boolean isStringArray() {
        return isStringArray(fData);
    }

    /**
     * isStringArray
     *
     * @param data
     * @return boolean
     */
    public static boolean isStringArray(final Object data) {
        return data instanceof String[];
    }

    public String[] makeStringArray() throws Exception {
        // fData is declared Object, so this resolves to makeStringArray(Object), which splits a
        // String into lines and converts a char[][] row by row.
        return makeStringArray(fData);
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         String[]
     */
    public static String convertToText(final String[] data) {
        String outStr = "";
        final String fSeparator = "\n";

        // Null maps to the empty String; elements are joined with an LF, with none after the last,
        // so {"a", "b"} gives "a\nb".
        if (data == null) {
            return "";
        }

        for (int i = 0; i < data.length - 1; i++) {
            outStr += data[i] + fSeparator;
        }

        outStr += data[data.length - 1];

        return outStr;
    }

    /**
     * makeCharacterArray2d
     *
     * @param data
     * @return char[][]
     *         String[]
     */
    public static char[][] makeCharacterArray2d(final String[] data) {
        // Each row is a new array from toCharArray, so rows may differ in length: {"ab", "c"}
        // gives rows of 2 and 1.
        final char[][] charOut = new char [data.length][];

        for (int i = 0; i < data.length; i++) {
            charOut[i] = data[i].toCharArray();
        }

        return charOut;
    }

    public boolean isCharacterArray() {
        return isCharacterArray(fData);
    }

    /**
     * isCharacterArray
     *
     * @param data
     * @return boolean
     */
    public static boolean isCharacterArray(final Object data) {
        return data instanceof char [];
    }

    /**
     * makeCharacter
     *
     * @param data
     * @return char
     * @throws Exception
     *         char[]
     */
    public static char makeCharacter(final char[] data) throws Exception {
        return data[0];
    }

    public char[] makeCharacterArray() throws Exception {
        return makeCharacterArray(fData);
    }

    /**
     * makeCharacterArray
     *
     * @param data
     * @return char[]
     * @throws Exception
     */
    public static char[] makeCharacterArray(final Object data)
                                     throws Exception {
        // A char[] comes back as the same instance, while a String yields a new copy through
        // toCharArray and a Character yields a new one-element array.
        if (data instanceof char []) {
            return (char [])data;
        } else if (data instanceof String) {
            return ((String)data).toCharArray();
        } else if (data instanceof Character) {
            final char[] outData = new char [] {((Character)data).charValue()};

            return outData;
        } else {
            throw new Exception("Data is not a character array");
        }
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         char[]
     */
    public static String convertToText(final char[] data) {
        return new String(data);
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     */
    public static String convertToText(final Character data) {
        return data.toString();
    }

    /**
     * isCharacterArray2d
     *
     * @param data
     * @return boolean
     *         Object data
     */
    public boolean isCharacterArray2d(final Object data) {
        return data instanceof char [][];
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         char[][]
     */
    public static String convertToText(final char[][] data) {
        // Unlike the String[] overload, this puts an LF after every row, the last included, so
        // {"ab", "c"} gives "ab\nc\n"; an empty array gives the empty String.
        String outStr = "";
        final String fSeparator = "\n";

        for (int i = 0; i < data.length; i++) {
            outStr += new String(data[i]) + fSeparator;
        }

        return outStr;
    }

    /**
     * makeCharacterArray2d
     *
     * @param data
     * @return char[][]
     *         char[][]
     */
    public static char[][] makeCharacterArray2d(final char[][] data) {
        // Null becomes a zero-row array; any other array is returned as the same instance, not a
        // copy.
        if (data == null) {
            return new char [0][0];
        } else {
            return data;
        }
    }

    /**
     * makeStringArray
     *
     * @param data
     * @return String[]
     *         char[][]
     */
    public static String[] makeStringArray(final char[][] data) {
        // Each char row becomes one String, so the row count is kept: {{'h','i'},{}} gives {"hi",
        // ""}.
        final String[] strOut = new String[data.length];

        for (int i = 0; i < data.length; i++) {
            strOut[i] = new String(data[i]);
        }

        return strOut;
    }

    public boolean isObjectArray() {
        return isObjectArray(fData);
    }

    /**
     * isObjectArray
     *
     * @param data
     * @return boolean
     */
    public static boolean isObjectArray(final Object data) {
        // True for any array of references, String[] and char[][] included, but false for
        // primitive arrays such as double[] or char[].
        return data instanceof Object[];
    }

    public Object[] makeObjectArray() throws Exception {
        return makeObjectArray(fData);
    }

    /**
     * makeObjectArray
     *
     * @param data
     * @return Object[]
     * @throws Exception
     */
    public static Object[] makeObjectArray(final Object data)
                                    throws Exception {
        return (Object[])data;
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         Object[]
     */
    public static String convertToText(final Object[] data) {
        // Always returns this placeholder; convertToText(Object) never calls it, so a general
        // Object[] passed as an Object renders as the empty String.
        return "[cell array]";
    }

    public boolean isArrayRef() {
        return isArrayRef(fData);
    }

    /**
     * isArrayRef
     *
     * @param data
     * @return boolean
     */
    public static boolean isArrayRef(final Object data) {
        return data instanceof MLArrayRef;
    }

    public MLArrayRef makeArrayRef() throws Exception {
        return makeArrayRef(fData);
    }

    /**
     * makeArrayRef
     *
     * @param data
     * @return MLArrayRef
     * @throws Exception
     */
    public static MLArrayRef makeArrayRef(final Object data)
                                   throws Exception {
        return (MLArrayRef)data;
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         MLArrayRef
     */
    public static String convertToText(final MLArrayRef data) {
        return data.toString();
    }

    public String convertToText() {
        // This resolves to the Object overload because fData is declared Object, so the runtime
        // type picks the branch there.
        return convertToText(fData);
    }

    /**
     * convertToText
     *
     * @param data
     * @return String
     *         Object
     */
    public static String convertToText(final Object data) {
        // Checks the runtime type and casts, so the compiler picks the typed overload instead of
        // this method again. Any type not listed here, such as Integer or Boolean, renders as the
        // empty String.
        if (data == null) {
            return "";
        } else if (data instanceof String) {
            return convertToText((String)data);
        } else if (data instanceof double []) {
            return convertToText((double [])data);
        } else if (data instanceof MLArrayRef) {
            return convertToText((MLArrayRef)data);
        } else if (data instanceof String[]) {
            return convertToText((String[])data);
        } else if (data instanceof Double) {
            return convertToText((Double)data);
        } else if (data instanceof char [][]) {
            return convertToText((char [][])data);
        } else if (data instanceof char[]) {
            return convertToText((char[])data);
        }  else if (data instanceof Character) {
            return convertToText((Character)data);
        } else {
            return "";
        }
    }

    /**
     * makeStringArray
     *
     * @param data
     * @return String[]
     *         Object
     */
    public static String[] makeStringArray(final Object data) {
        // Null gives a zero-length array and a String[] is returned as the same instance. Any
        // other value becomes a one-element array of its text, so a Double 3.0 gives {"3.0"}.
        if (data == null) {
            return new String [0];
        } else if (data instanceof String[]) {
            return (String[])data;
        } else if (data instanceof String) {
            return makeStringArray((String)data);
        } else if (data instanceof char [][]) {
            return makeStringArray((char [][])data);
        } else {
            return new String [] { convertToText(data)};
        }
    }

    /**
     * makeCharacterArray2d
     *
     * @param data
     * @return char[][]
     *         Object
     */
    public static char[][] makeCharacterArray2d(final Object data) {
        // Any value that is not a String, String[] or char[][] is first rendered with
        // convertToText and then split, so a Double 2.0 gives the single row {'2','.','0'}, and a
        // type that renders as the empty String gives zero rows.
        if (data == null) {
            return new char [0][0];
        } else if (data instanceof String) {
            return makeCharacterArray2d((String)data);
        } else if (data instanceof String[]) {
            return makeCharacterArray2d((String[])data);
        } else if (data instanceof char [][]) {
            return makeCharacterArray2d((char [][])data);
        } else {
            return makeCharacterArray2d(convertToText(data));
        }
    }

    public String returnType() {
        return returnType(fData);
    }

    /**
     * returnType
     *
     * @param data
     * @return String
     */
    public static String returnType(final Object data) {
        // Checks run from specific to general and the first match wins. A one-element double[]
        // reports "Double", a one-character String or one-element char[] reports "Character", and
        // String[] is caught before the broader Object[] test. A char[][] therefore reports
        // "Object Array", while a longer char[] or an MLArrayRef reports "Type not found".
        if (isNull(data)) {
            return "Null";
        } else if (isDouble(data)) {
            return "Double";
        } else if (isCharacter(data)) {
            return "Character";
        } else if (isString(data)) {
            return "String";
        } else if (isDoubleArray(data)) {
            return "Double Array";
        } else if (isStringArray(data)) {
            return "String Array";
        } else if (isObjectArray(data)) {
            return "Object Array";
        }

        return "Type not found";
    }

    /**
     * str2num
     *
     * @param str
     *            String
     * @return double[]
     * @throws NumberFormatException
     */
    public static double[] str2num(final String str)
                            throws NumberFormatException {
        // Null and empty input are rejected here; a string of only brackets, commas or spaces
        // passes this check, trims to empty and yields a zero-length array.
        if ((str == null)
                || (str.length() == 0)) {
            throw new NumberFormatException("String must not be empty");
        }

        // Brackets and commas become spaces, so "[1, 2.5 3]" becomes "1  2.5 3" after trimming;
        // from here on only spaces separate tokens.
        final String strCopy = str.replace('[', ' ')
                                  .replace(']', ' ')
                                  .replace(',', ' ').trim();
        String rem;
        Vector nums;
        Double val;

        int startIndex = -1;
        int endIndex = -1;
        final String buff = "0.0";

        int strCount = 0;
        boolean doneFlag = false;

        nums = new Vector(15);

        rem = strCopy;

        // Each pass parses the text before the next space; when no space is left, the rest is the
        // final token and doneFlag ends the loop.
        while ((rem.length() > 0)
               && (!doneFlag)) {
            endIndex = rem.indexOf(" ");

            if (endIndex < 0) {
                endIndex = rem.length();
                doneFlag = true;
            }

            // new Double(String) throws NumberFormatException for a token that is not a number,
            // such as "1;2", which ends the whole parse.
            val = new Double(rem.substring(0, endIndex));
            nums.addElement(val);

            if (!doneFlag) {
                // Trimming removes the separating space and any extra run of spaces, so the double
                // gap in "1  2.5 3" still gives 1, 2.5 and 3.
                rem = rem.substring(endIndex).trim();
            }

            strCount++;
        }

        final double[] numsOut = new double [nums.size()];

        for (int i = 0; i < numsOut.length; i++) {
            numsOut[i] = ((Double)nums.elementAt(i)).doubleValue();
        }

        return numsOut;
    }

    /**
     * Returns a String representation of the array data with spaces in between
     * each number and surounded by brackets.
     *
     * @param data
     *            double[]
     * @return String
     */
    public static String num2str(final double[] data) {
        // The shared "###0.00" pattern keeps at least one integer digit and exactly two decimals,
        // so {1, 0.5} gives "[ 1.00 0.50 ]".
        return num2str(data, TWO_DIGIT_FORMAT);
    }

    /**
     * Returns a String representation of the array data with spaces in between
     * each number and surounded by brackets.
     *
     * @param data
     *            double[]
     * @return String
     */
    public static String num2str(final double[] data,
                                 final DecimalFormat format) {
        // Each formatted value is followed by a space inside the brackets, so an empty array gives
        // "[ ]"; the decimal separator comes from the format's symbols, which for the shared
        // format follow the default locale.
        String bracket = "[ ";
        String afterBracket = "]";
        String space = " ";
        String doubleStr;

        for (int i = 0; i < data.length; i++) {
            doubleStr = format.format(data[i]).toString();
            bracket += doubleStr + space;
        }

        String outStr = bracket + afterBracket;

        return outStr;
    }

    /**
     * Returns true if an array contains the same values in each array position,
     * or false otherwise.
     *
     * @param data1
     *            double[]
     * @param data2
     *            double[]
     * @return boolean
     */
    public static boolean equals(final double[] data1,
                                 final double[] data2) {
        // Arrays of different lengths are unequal; otherwise elements are compared with == until
        // the first mismatch, so NaN never matches itself, while 0.0 and -0.0 do match.
        boolean outFlag = false;

        if (data1.length == data2.length) {
            outFlag = true;

            for (int i = 0; (i < data1.length)
                            && outFlag; i++) {
                if (data1[i] == data2[i]) {
                    outFlag = true;
                } else {
                    outFlag = false;
                }
            }
        }

        return outFlag;
    }

    /**
     * allEqual
     *
     * @param srcdata
     *            Object[]
     * @return boolean
     */
    public static boolean allEqual(final Object[] srcdata) {
        // Compares each element with the first through equals(Object, Object), so empty and
        // one-element arrays give true. That overload only recognises String, double[], String[]
        // and Double, so two equal Characters, or two nulls, give false.
        boolean eqFlag = true;

        for (int i = 1; i < srcdata.length; i++) {
            if (equals(srcdata[0], srcdata[i])) {
                eqFlag = true;
            } else {
                eqFlag = false;

                break;
            }
        }

        return eqFlag;
    }

    public boolean equals(final Object data) {
        // Compares the wrapped value with the raw argument; another MatlabData wrapper compares
        // false because no branch below accepts it.
        return equals(fData, data);
    }

    /**
     * equals
     *
     * @param data1
     *            Object
     * @param data2
     *            Object
     * @return boolean
     */
    public static boolean equals(final Object data1,
                                 final Object data2) {
        // Each same-type pair is tried in turn, and mixed pairs, such as a Double against a
        // one-element double[], fall through to false. Unlike the double[] overload, Double.equals
        // treats NaN as equal to NaN and 0.0 as different from -0.0.
        if ((data1 instanceof String)
                && (data2 instanceof String)) {
            if (((String)data1).equals((String)data2)) {
                return true;
            }
        }

        if ((data1 instanceof double [])
                && (data2 instanceof double [])) {
            if (equals((double [])data1, (double [])data2)) {
                return true;
            }
        }

        if ((data1 instanceof String[])
                && (data2 instanceof String[])) {
            if (equals((String[])data1, (String[])data2)) {
                return true;
            }
        }

        if ((data1 instanceof Double)
                && (data2 instanceof Double)) {
            if (((Double)data1).equals((Double)data2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * equals
     *
     * @param data1
     *            String[]
     * @param data2
     *            String[]
     * @return boolean
     */
    public static boolean equals(final String[] data1,
                                 final String[] data2) {
        // Lengths must match, then elements are compared in order with String.equals, returning at
        // the first difference.
        if (data1.length != data2.length) {
            return false;
        }

        for (int i = 0; i < data1.length; i++) {
            if (!data1[i].equals(data2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * max
     *
     * @param dataA
     *            double[]
     * @param dataB
     *            double[]
     * @return double[]
     */
    public static double[] max(final double[] dataA,
                               final double[] dataB) {
        // Works in place: dataA is overwritten with the element-wise maximum and returned, so {1,
        // 5} and {3, 2} leave dataA as {3, 5}. When the lengths differ, dataA is returned
        // unchanged.
        if (dataA.length == dataB.length) {
            for (int i = 0; i < dataA.length; i++) {
                dataA[i] = max(dataA[i], dataB[i]);
            }
        }

        return dataA;
    }

    /**
     * max
     *
     * @param data
     *            double[]
     * @param limit
     *            double
     * @return double[]
     */
    public static double[] max(final double[] data,
                               final double limit) {
        // Raises each element below limit to limit, in place, so {-1, 4} with limit 0 becomes {0,
        // 4}.
        for (int i = 0; i < data.length; i++) {
            data[i] = max(data[i], limit);
        }

        return data;
    }

    /**
     * max
     *
     * @param valA
     *            double
     * @param valB
     *            double
     * @return double
     */
    public static double max(final double valA,
                             final double valB) {
        // On a tie, or when either argument is NaN, the comparison is false and valB is returned,
        // so max(NaN, 1) gives 1 but max(1, NaN) gives NaN.
        if (valA > valB) {
            return valA;
        } else {
            return valB;
        }
    }

    /**
     * min
     *
     * @param dataA
     *            double[]
     * @param dataB
     *            double[]
     * @return double[]
     */
    public static double[] min(final double[] dataA,
                               final double[] dataB) {
        // Works in place like max: dataA receives the element-wise minimum and is returned, and
        // arrays of different lengths leave it unchanged.
        if (dataA.length == dataB.length) {
            for (int i = 0; i < dataA.length; i++) {
                dataA[i] = min(dataA[i], dataB[i]);
            }
        }

        return dataA;
    }

    /**
     * min
     *
     * @param data
     *            double[]
     * @param limit
     *            double
     * @return double[]
     */
    public static double[] min(final double[] data,
                               final double limit) {
        for (int i = 0; i < data.length; i++) {
            data[i] = min(data[i], limit);
        }

        return data;
    }

    /**
     * min
     *
     * @param valA
     *            double
     * @param valB
     *            double
     * @return double
     */
    public static double min(final double valA,
                             final double valB) {
        if (valA < valB) {
            return valA;
        } else {
            return valB;
        }
    }

    /**
     * get the number of Lines in the string being passed in
     *
     * @param data
     *            String
     */
    private static int getLineCount(final String data) {
        // Counts lines the same way makeStringArray splits them. LF, CR and CRLF each end a line,
        // and trailing breaks are ignored. Each line is counted at its first character, or at its
        // break if it is empty.
        int end = data.length();
        int count = 0;
        boolean blankLine = true;
        int i = 0;

        if (end == 0) {
            return 0;
        }

        // Trailing LF and CR characters are skipped so they add no empty lines, so "a\n\n" counts
        // as 1.
        while ((end > 0)
                && ((data.charAt(end - 1) == '\n')
                || (data.charAt(end - 1) == '\r'))) {
            end--;
        }

        // Text made only of breaks would leave nothing to scan, so the full length is restored and
        // each break counts as an empty line: "\n\n" gives 2.
        if (end == 0) {
            end = data.length();
        }

        while (i < end) {
            // A CRLF pair is one break, and the extra i++ skips the LF. If blankLine is still
            // true, the line that just ended was empty and is counted now.
            if ((data.charAt(i) == '\r')
                    && (i + 1 < data.length())
                    && (data.charAt(i + 1) == '\n')) {
                if (blankLine) {
                    count++;
                }

                blankLine = true;
                i++;
            } else if ((data.charAt(i) == '\n')
                       || (data.charAt(i) == '\r')) {
                if (blankLine) {
                    count++;
                }

                blankLine = true;
            } else if (blankLine) {
                count++;
                blankLine = false;
            }

            i++;

        }// while loop

        return count;
    } // end getLineCount()
}
