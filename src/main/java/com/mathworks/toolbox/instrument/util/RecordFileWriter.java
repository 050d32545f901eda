/*
 * Keeps a numbered, human-readable text log of an Instrument's reads, writes and events in the
 * file named by its record name. setObject must run first. Then open clears or reuses the file
 * according to the record mode and writes the legend and a start line. The append methods then add
 * entries through one shared RandomAccessFile, and close writes a stop line, resets the entry
 * counter to 1 and releases the file. Numbered entries start with numCommandsWritten padded with
 * blanks to five columns. Many write failures switch the instrument's recording off and show a
 * warning rather than throwing.
 */
package com.mathworks.toolbox.instrument.util;

import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class RecordFileWriter {

    /**
     * Used by parseFileName to split the directory part off the record name.
     */
    private static final String FILESEP = File.separator;
    /**
     * UNSIGNED and SIGNED index PRE_DATATYPE_STR and also serve as two-state flags for binarySign
     * and for validExt in parseFileName.
     */
    private static final int UNSIGNED = 0;
    private static final int SIGNED = 1;
    private static final String[] MONTHS = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };
    /**
     * Indexed by object.getByteOrder(), so 0 prints little and 1 prints big.
     */
    private static final String[] BYTE_ORDER_STR = {"little", "big"};
    /**
     * Source of every blank padding substring; the longest taken is 31 characters, in the float
     * alignment.
     */
    protected static final String BLANKS =
            "                                         ";

    /**
     * Indexed by signedOrUnsigned: UNSIGNED (0) adds the "u" of names such as uint8, SIGNED (1)
     * adds nothing.
     */
    private static final String[] PRE_DATATYPE_STR = {"u", ""};
    /**
     * Left-pads hex digits and index numbers; asking for more than 20 zeros would throw
     * StringIndexOutOfBoundsException.
     */
    protected static final String ZEROS = "00000000000000000000"; // 20 Zeros
    /**
     * When SIGNED, dec2hex prints the magnitude of a negative value; otherwise it prints its two's
     * complement digits.
     */
    protected int binarySign = SIGNED;

//*****************************************************************************
//  INSTANCE VARIABLES
//*****************************************************************************

    private RandomAccessFile appendWriter;
    /**
     * Must be set through setObject before open, because open and the append methods dereference
     * it.
     */
    private Instrument object;
    /**
     * Number of the next log entry, shared by all append methods; open, the ascii, binary and
     * event appends each raise it by one.
     */
    protected int numCommandsWritten = 1;

//*****************************************************************************
//  PUBLIC METHODS
//*****************************************************************************

    public void setObject(Instrument ip) {
        this.object = ip;
    }

    public final void open() throws TMException {
        try {
            File file;
            long appendOffset;

            file = new File(object.getRecordName());

            // OVERWRITE and INDEX remove the old file so the RandomAccessFile below starts from an
            // empty file.
            switch (object.getRecordMode()) {
                case Instrument.OVERWRITE:
                case Instrument.INDEX:
                    file.delete();
                    break;
            }

            // Mode "rw" creates a missing file; seeking to its length puts the write pointer at
            // the end, which is what keeps earlier content in APPEND mode.
            appendWriter = new RandomAccessFile(file, "rw");
            appendOffset = appendWriter.length();
            appendWriter.seek(appendOffset);

            // The legend goes into every OVERWRITE or INDEX file but, in APPEND mode, only into a
            // file that had length 0.
            switch (object.getRecordMode()) {
                case Instrument.OVERWRITE:
                case Instrument.INDEX:
                    this.appendLegendToFile();
                    break;
                case Instrument.APPEND:
                    // Appending: only write the legend into a new, empty file.
                    if (appendOffset == 0) {
                        this.appendLegendToFile();
                    }
                    break;
            }

            Calendar cal;

            cal = Calendar.getInstance();
            // The start line uses six fixed spaces after the number rather than the five-column
            // padding of later entries.
            this.appendToFile(
                    numCommandsWritten+"      Recording on "+
                    this.constructEventTime(cal)+"."+
                    " Binary data in "+BYTE_ORDER_STR[object
                    .getByteOrder()]+" endian format.");
            numCommandsWritten++;

        } catch (IOException e) {
            // An open failure does not throw; recording is switched off and appendWriter may stay
            // null.
            this.object.turnOffRecordStatus();
            Instrument.displayWarning("An error occurred while opening the file. " +
                    "RecordMode has been set to off.");
        }
    }

    public final void close() throws TMException {
        String info;
        int blanksIndex;

        /* Set information for recording off message. */
        blanksIndex = (new Integer(numCommandsWritten)).toString().length();
        // Example: counter 12 has 2 digits, so 3 blanks follow it and the text starts in column 6;
        // Math.max stops the substring from going negative once the counter reaches six digits.
        // The line ends with LINESEP and appendToFile adds another "\n".
        info = numCommandsWritten+BLANKS.substring(0,Math.max(0,5-blanksIndex))+
                "  Recording off."+Instrument.LINESEP;

        // Reset before the null check, so the next open numbers from 1 even when no file was open.
        numCommandsWritten = 1;

        try {
            // The null check lets close run after a failed open or a second close without touching
            // a writer.
            if (appendWriter != null) {
                this.appendToFile(info);
                appendWriter.close();
                appendWriter = null;
            }

        } catch (IOException e) {
            throw new TMException(e.getMessage());
        }

    }

    public String updateRecordName() throws TMException {
        String filename;

        filename = this.object.getRecordName();

        // A new name is produced only while recording is on and the mode is INDEX; every other
        // case returns null.
        if (object.getRecordStatus()) {

            switch (object.getRecordMode()) {
                case Instrument.INDEX:
                    return this.parseFileName(filename);
                default:
                    return null;
            }

        } else {
            return null;
        }

    }

    public final void appendToFile(String info) throws TMException {

        try {
            // Lines end with "\n" alone, whatever Instrument.LINESEP is.
            appendWriter.writeBytes(info+"\n");
        } catch (IOException e) {
            object.turnOffRecordStatus();
            Instrument.displayWarning("An error occurred while writing to the file. " +
                    "Recording has been turned off.");
        }

        // The editor is asked to reload the record file after every line, including after a failed
        // write.
        MLEditorServices.reloadDocument(object.getRecordName(), false);
    }

    public final void appendAsciiDataToFile(String dataString, int numBytesRead, String readType) throws TMException {
        String info;
        int blanksIndex;

        /* Set information for ascii data. */
        blanksIndex = (new Integer(numCommandsWritten)).toString().length();
        // Same five-column prefix as close; it is written without a line end so the count and data
        // land on the same line.
        info = numCommandsWritten+BLANKS.substring(0,Math.max(0,5-blanksIndex))+
                readType+" ";

        try {
            appendWriter.writeBytes(info);
        } catch (IOException e) {
            object.turnOffRecordStatus();
            Instrument.displayWarning("An error occurred while writing to the file. " +
                    "Recording has been turned off.");
        }

        /* Append ascii data to file. */
        switch (object.getRecordDetail()) {
            // COMPACT records only the count; VERBOSE also dumps the text in 60-character lines
            // indented by 7 blanks.
            case Instrument.COMPACT:
                this.appendToFile(numBytesRead+" ascii values.");
                break;

            case Instrument.VERBOSE:
                this.appendToFile(numBytesRead+" ascii values.");
                for (int i=0; i<dataString.length(); i=i+60) {
                    int stopIndex = 60;
                    // Example: 130 characters give lines of 60, 60 and 10, the last because i=120
                    // leaves only 10.
                    if ((i+60)>dataString.length()) {
                        stopIndex = dataString.length()-i;
                    }
                    this.appendToFile(BLANKS.substring(0,7)+dataString.substring(i,i+stopIndex));
                }
                break;
        }

        // With a record detail other than COMPACT or VERBOSE only the prefix is written, with no
        // line end, yet the counter still advances.
        numCommandsWritten++;
    }

    public final void appendBinaryDataToFile(Object dataObject, int numBytesRead,
                                             int readType, String requestType, String dataType, int signedOrUnsigned)
            throws Exception {
        String info;
        int blanksIndex;

        /* Set information for binary data. */
        blanksIndex = (new Integer(numCommandsWritten)).toString().length();
        // The request type follows the padded number, as in the ascii entry.
        info = numCommandsWritten+BLANKS.substring(0,Math.max(0,5-blanksIndex))+
                requestType+" ";

        try {
            appendWriter.writeBytes(info);
        } catch (IOException e) {
            object.turnOffRecordStatus();
            Instrument.displayWarning("An error occurred while writing to the file. " +
                    "Recording has been turned off.");
        }

        /* Append binary data to file. */
        switch (object.getRecordDetail()) {
            case Instrument.COMPACT:
                this.appendBinaryCompactToFile(numBytesRead, readType, dataType,
                        signedOrUnsigned);
                break;

            case Instrument.VERBOSE:
                this.appendBinaryVerboseToFile(dataObject,
                        numBytesRead,
                        readType,
                        dataType,
                        signedOrUnsigned);
                break;
        }

        numCommandsWritten++;
    }

    private final void appendBinaryCompactToFile(int numOfItems, int readType, String dataType,
                                                 int signedOrUnsigned)
            throws TMException {
        // Example: 10 items, MINT16, signedOrUnsigned 0 give "10 uint16 values" then dataType then
        // "."; dataType is glued to "values" with no space of its own, and the double case leaves
        // it out. An unknown readType leaves info empty, so only a line end is written.
        String info = "";

        switch (readType) {
            case Instrument.MINT8:
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int8 values"+
                        dataType+".";
                break;
            case Instrument.MINT16:
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int16 values"+
                        dataType+".";
                break;
            case Instrument.MINT32:
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int32 values"+
                        dataType+".";
                break;
            case Instrument.MSINGLE:
                info = numOfItems+" single precision values"+dataType+".";
                break;
            case Instrument.MDOUBLE:
                info = numOfItems+" double precision values.";
                break;
            case Instrument.MCHAR:
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"char values"+
                        dataType+".";
                break;
        }

        this.appendToFile(info);
    }


    private final void appendBinaryVerboseToFile(Object dataObject, int numOfItems, int readType,
                                                 String dataType, int signedOrUnsigned)
            throws Exception {
        String info;
        int cnt = 0;
        int newLineBlanks;

        // Every data line after the header is indented by 7 blanks.
        newLineBlanks = 7;
        switch (readType) {
            case Instrument.MINT8:
                byte[] byteData;
                // A single boxed value is turned into an array by Instrument's helper; anything
                // else must already be the matching primitive array or the cast throws
                // ClassCastException. numOfItems must not exceed the array length.
                if (dataObject instanceof Byte) {
                    byteData = Instrument.object2byteArray(dataObject);
                } else {
                    byteData = (byte[]) dataObject;
                }
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int8 values"+dataType+".\n"+
                        BLANKS.substring(0,newLineBlanks);
                // Verbose writes are not caught here, so an IOException leaves
                // appendBinaryDataToFile as an exception.
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {
                    // Two hex digits per byte, 16 per line; with binarySign SIGNED a byte of -1
                    // prints "01", with UNSIGNED it prints "ff". When the count is a multiple of
                    // 16 the last break still writes a newline and indent before the final line
                    // end.
                    this.appendWriter.writeBytes(dec2hex(byteData[i-1],2)+" ");

                    if ((i%16)==0) {
                        this.appendWriter.writeBytes("\n"+
                                BLANKS.substring(0,newLineBlanks));
                    }
                }

                break;
            case Instrument.MINT16:
                short[] shortData;
                if (dataObject instanceof Short) {
                    shortData = Instrument.object2shortArray(dataObject);
                } else {
                    shortData = (short[]) dataObject;
                }
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int16 values"+dataType+".\n"+
                        BLANKS.substring(0,newLineBlanks);
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {
                    // Four hex digits per value, 8 values per line.
                    this.appendWriter.writeBytes(dec2hex(shortData[i-1],4)+" ");

                    if ((i%8)==0)
                        this.appendWriter.writeBytes("\n"+
                                BLANKS.substring(0, newLineBlanks));
                }

                break;
            case Instrument.MINT32:
                int[] intData;
                if (dataObject instanceof Integer) {
                    intData = Instrument.object2intArray(dataObject);
                } else {
                    intData = (int[]) dataObject;
                }
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"int32 values"+dataType+".\n"+
                        BLANKS.substring(0,newLineBlanks);
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {
                    // Eight hex digits per value, 4 values per line.
                    this.appendWriter.writeBytes(dec2hex(intData[i-1],8)+" ");

                    if ((i%4)==0) {
                        this.appendWriter.writeBytes("\n"+
                                BLANKS.substring(0, newLineBlanks));
                    }
                }

                break;
            case Instrument.MSINGLE:
                int bits;
                String strBits;
                float[] singleData;
                float[] tempData = new float[4];

                if (dataObject instanceof Float) {
                    singleData = Instrument.object2floatArray(dataObject);
                } else {
                    singleData = (float[]) dataObject;
                }
                info = numOfItems+" single precision values"+dataType+".\n"+
                        BLANKS.substring(0, newLineBlanks);
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {

                    bits = Float.floatToIntBits(singleData[i-1]);
                    // The float's bit pattern is split into its high and low 16 bits; both are
                    // non-negative, so the Math.abs in dec2hex leaves them alone. Example: 1.0f
                    // has bits 0x3f800000 and prints "3f800000".
                    strBits = this.dec2hex(bits >>> 16,4)+this.dec2hex(bits & 0xffff,4);
                    this.appendWriter.writeBytes(strBits+" ");

                    // tempData keeps the values of the current line so their decimal forms can
                    // follow the hex.
                    tempData[cnt++] = singleData[i-1];

                    // After four hex values, print their decimal form on the same line.
                    if (cnt==4) {

                        for (int j=0; j<4; j++) {
                            this.appendBinaryText(BLANKS.substring(0,4),
                                    String.valueOf(tempData[j]));
                        }

                        // No newline after the last full line; appendToFile("") at the end closes
                        // it.
                        if (i!=numOfItems) {
                            this.appendWriter.writeBytes("\n"+
                                    BLANKS.substring(0, newLineBlanks));
                        }
                        cnt= 0;
                    }
                }

                if (cnt!=0) {
                    // Align the decimal values of a partial last line with the full lines.
                    int blank[] = {31,22,13};
                    this.appendBinaryText(BLANKS.substring(0,blank[cnt-1]),
                            String.valueOf(tempData[0]));

                    for (int k=1; k<cnt; k++) {
                        this.appendBinaryText(BLANKS.substring(0,4),
                                String.valueOf(tempData[k]));
                    }
                }

                break;
            case Instrument.MDOUBLE:
                long longBits;
                double[] doubleData;
                double[] tempD = new double[2];

                if (dataObject instanceof Double) {
                    doubleData = Instrument.object2doubleArray(dataObject);
                } else {
                    doubleData = (double[]) dataObject;
                }
                info = numOfItems+" double precision values.\n"+
                        BLANKS.substring(0, newLineBlanks);
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {

                    longBits = Double.doubleToLongBits(doubleData[i-1]);

                    // Eight bytes from high to low, each masked to 0..255, give the 16 hex digits
                    // of the bit pattern; 1.0 prints "3ff0000000000000".
                    this.appendWriter.writeBytes(
                            dec2hex((int)(longBits >>> 56) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 48) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 40) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 32) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 24) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 16) & 0xff,2) +
                                    dec2hex((int)(longBits >>> 8) & 0xff,2) +
                                    dec2hex((int)(longBits) & 0xff,2)+" ");

                    tempD[cnt++] = doubleData[i-1];

                    if (cnt==2) {
                        // Two doubles per line; the first decimal follows the hex after 6 blanks.
                        this.appendBinaryText(BLANKS.substring(0,6),
                                String.valueOf(tempD[0]));
                        this.appendBinaryText(BLANKS.substring(0,4),
                                String.valueOf(tempD[1]));

                        if (i!=numOfItems) {
                            this.appendWriter.writeBytes("\n"+
                                    BLANKS.substring(0, newLineBlanks));
                        }
                        cnt= 0;
                    }
                }

                if (cnt!=0) {
                    // A lone last value lacks one 17-character hex field, so 17 plus the usual 6
                    // gives 23 blanks.
                    this.appendBinaryText(BLANKS.substring(0,23),String.valueOf(tempD[0]));
                }

                break;
            case Instrument.MCHAR:
                byte[] charData;
                if (dataObject instanceof Byte) {
                    charData = Instrument.object2byteArray(dataObject);
                } else {
                    charData = (byte[]) dataObject;
                }
                info = numOfItems+" "+
                        PRE_DATATYPE_STR[signedOrUnsigned]+"char values"+dataType+".\n"+
                        BLANKS.substring(0,newLineBlanks);
                appendWriter.writeBytes(info);

                for (int i=1; i<=numOfItems; i++) {
                    // Char data is laid out exactly like int8: two hex digits, 16 per line.
                    this.appendWriter.writeBytes(dec2hex(charData[i-1],2)+" ");

                    if ((i%16)==0) {
                        this.appendWriter.writeBytes("\n"+
                                BLANKS.substring(0,newLineBlanks));
                    }
                }

                break;
        }

        // Writes the line end of the last data line.
        this.appendToFile("");
    }

    /**
     * Writes a decimal value padded to 12 characters, shortening the mantissa
     * of exponential notation to 6 characters.
     */
    private void appendBinaryText(String blanks, String string)
            throws TMException {
        try {
            int expIdx = string.lastIndexOf("E");
            if (expIdx!=-1) {
                String mantissaStr = string.substring(0, expIdx);
                if (mantissaStr.length()>=7) {
                    // Example: "1.2345678E-5" has mantissa "1.2345678"; its seventh character '6'
                    // is at least '5', so "1.2345" is raised by 0.0001 and cut to "1.2346", giving
                    // "1.2346e-5". The string comparison works because digits sort in numeric
                    // order.
                    if (mantissaStr.substring(6, 7).compareTo("5")>=0) {
                        // Moving the cut mantissa one unit of its last kept digit away from zero
                        // rounds it. The result can print longer than 6 characters, so it is cut again.
                        double cut = new Double(mantissaStr.substring(0,6)).doubleValue();
                        // A negative mantissa keeps only three decimals in its 6 characters:
                        // "-1.2345678" is cut to -1.234, which becomes -(1234+1)/1000.0 = -1.235.
                        mantissaStr = String.valueOf(cut<0 ? -(Math.round(-cut*1000)+1)/1000.0 : cut+.0001);
                        if (mantissaStr.length()>6) {
                            string = mantissaStr.substring(0,6)+"e"+string.substring(expIdx+1);
                        } else {
                            string = mantissaStr+"e"+string.substring(expIdx+1);
                        }
                    } else {
                        string = mantissaStr.substring(0,6)+"e"+string.substring(expIdx+1);
                    }
                } else {
                    // A mantissa shorter than 7 characters is kept whole, and only E becomes e, so
                    // "1.0E10" prints "1.0e10".
                    string = mantissaStr.substring(0,expIdx)+"e"+string.substring(expIdx+1);
                }
            }
            String sub = "";
            // Values are padded to 12 columns; longer strings get no padding, which shifts the
            // columns after them.
            if (string.length()<12) {
                sub = BLANKS.substring(0, 12-string.length());
            }

            this.appendWriter.writeBytes(blanks+string+sub);
        } catch (Exception e) {
            object.turnOffRecordStatus();
            Instrument.displayWarning("An error occurred while writing to the file. " +
                    "Recording has been turned off.");
        }
    }

    private final void appendLegendToFile() throws TMException {
        // The legend explains the markers that entries carry: * for events, > for writes, < for
        // reads.
        this.appendToFile("Legend: ");
        this.appendToFile("  * - An event occurred.");
        this.appendToFile("  > - A write operation occurred.");
        this.appendToFile("  < - A read operation occurred.");
        this.appendToFile(" ");
    }

    private final String parseFileName(String filename) {
        String path = "";
        boolean number;
        int idxFileSep;
        int stringIdx = 0;
        int validExt = SIGNED;
        int stopNumIdx;

        // check for empty filename
        if (filename.equals("")) {
            // An empty record name yields an empty string rather than an indexed name.
            return "";
        }

        // Remove the path from the filename
        idxFileSep = filename.lastIndexOf(FILESEP);
        if (idxFileSep==-1) {
            // If there are no \ or / don't do anything
            path = "";
        } else {
            path = filename.substring(0, idxFileSep);
            // The kept filename still starts with the separator, so path+filename rebuilds the
            // full name.
            filename = filename.substring(idxFileSep);
        }

        // Index of period.
        stopNumIdx = filename.lastIndexOf(".");
        // With no dot, ".txt" is added only so the extension steps below work; validExt set to
        // UNSIGNED makes the result leave it off again.
        if (stopNumIdx==-1) {
            stopNumIdx = filename.length();
            filename = filename+".txt";
            validExt = UNSIGNED;
        }

        stringIdx = filename.length();

        // Extension, including the period
        String ext = filename.substring(stopNumIdx,stringIdx);
        // Only a digit just before the dot counts as an existing index.
        number = java.lang.Character.isDigit(filename.charAt(stopNumIdx-1));
        if (number==false) {

            String newFilename = filename.substring(0, stopNumIdx);
            if (validExt==SIGNED) {
                // Example: "data.txt" has no index, so it becomes "data01.txt".
                return path+newFilename+"01"+ext;
            } else {
                return path+newFilename+"01";
            }

        } else {

            int count = 0;
            number=true;
            // Walks left from the dot over the run of digits; count ends as its length.
            while ((number==true) && ((stopNumIdx-count)>=1)) {
                /* Check next character to see if it is a number. */
                number = java.lang.Character.isDigit(filename.charAt(stopNumIdx-count-1));

                if (number==true) {
                    count++;
                }
            }

            String newFilename = filename.substring(0, stopNumIdx-count);

            String num = filename.substring(stopNumIdx-count, stopNumIdx);
            int newNum = (new Integer(num)).intValue()+1;
            // Example: "run009.log" gives num "009" and newNum 10; the width drops from 3 to 2, so
            // one zero is added back for "run010.log". "run99.log" becomes "run100.log", widening
            // the index.
            int difference = count-Integer.toString(newNum).length();

            // Keep the number's original width with leading zeros.
            String sub = "";
            if (difference>0) {
                sub = ZEROS.substring(0, difference);
            }

            if (validExt==SIGNED) {
                return path+newFilename+sub+newNum+ext;
            } else {
                return path+newFilename+sub+newNum;
            }
        }
    }

    public void appendEvent(String eventTypeStr, Calendar cal) {
        String info;
        int index;

        // Any failure is swallowed here, and the counter still advances.
        try {
            /* Set information for event. */
            index = (new Integer(numCommandsWritten)).toString().length();
            // The * marker matches the event line of the legend.
            info = numCommandsWritten+BLANKS.substring(0,Math.max(0,5-index))+
                    "* "+eventTypeStr+" event occurred at "+
                    this.constructEventTime(cal)+".";

            this.appendToFile(info);

        } catch (Exception e) {
        }

        numCommandsWritten++;
    }

    private final String constructEventTime(Calendar cal) {
        String ts;

        // Produces DD-Mon-YYYY at HH:MM:SS.mmm; Calendar.MONTH counts from 0, which matches MONTHS
        // starting at Jan.
        ts = (padWithZero(cal.get(Calendar.DAY_OF_MONTH))+"-"+MONTHS[cal.get(Calendar.MONTH)]+"-"+
                cal.get(Calendar.YEAR)+" at "+
                padWithZero(cal.get(Calendar.HOUR_OF_DAY))+":"+
                padWithZero(cal.get(Calendar.MINUTE))+":"+
                padWithZero(cal.get(Calendar.SECOND))+"."+
                padMilliWithZero(cal.get(Calendar.MILLISECOND)));

        return ts;
    }

    private final String padWithZero(int number) {

        // Two digits: 7 becomes "07".
        if (number<10) {
            return "0"+number;
        } else {
            return (new Integer(number)).toString();
        }
    }

    private final String padMilliWithZero(int number) {
        // Three digits: 5 becomes "005", 42 becomes "042".
        if (number<10) {
            return "00"+number;
        } else if (number<100) {
            return "0"+number;
        } else {
            return (new Integer(number)).toString();
        }
    }

    protected final int hex2dec(String strHex) throws Exception {
        // Example: "ff" returns 255; non-hex text throws NumberFormatException.
        return Integer.parseInt(strHex, 16);
    }


    private final String dec2hex(int dec, int numDigits) {
        int decValue;
        String strHexDigit;
        String temp;
        int stringLength;
        int difference;

        // Under SIGNED the sign is dropped and only the magnitude is printed.
        if (binarySign==SIGNED) {
            decValue = Math.abs(dec);
        } else {
            decValue = dec;
        }

        try {
            strHexDigit = Integer.toHexString(decValue);
        } catch (Exception e) {
            strHexDigit = "?";
        }

        stringLength = strHexDigit.length();
        difference = numDigits-stringLength;

        // When there are more hex digits than requested, only the rightmost are kept: unsigned -2
        // with 4 digits turns "fffffffe" into "fffe".
        if (difference<0) {
            temp = strHexDigit.substring(strHexDigit.length()-numDigits);
            return temp;
        }

        // Shorter results are left-padded: 10 with 4 digits turns "a" into "000a".
        temp = ZEROS.substring(0, difference)+strHexDigit;
        return temp;
    }




}
