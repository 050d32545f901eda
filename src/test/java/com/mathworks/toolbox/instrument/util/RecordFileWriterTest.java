/*
 * Records sessions of a UDP object into files in a temporary folder and checks the text written.
 * The open helper sets the object's record name and detail, then attaches and opens a writer. One
 * test starts numbering at a large count to check entry numbers; the other logs one negative
 * single in verbose mode.
 */
package com.mathworks.toolbox.instrument.util;

import static org.junit.Assert.assertTrue;

import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.UDP;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The record file of an object's session: each entry is numbered, and a verbose binary entry
 * shows each value's bits in hex beside its decimal form.
 */
public class RecordFileWriterTest
{
    /**
     * A fresh folder for each test, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /** Records on an object that writes to a fresh file; detail 1 is verbose. */
    private RecordFileWriter open(UDP object, File record, int detail) throws Exception
    {
        object.setRecordName(record.getPath());
        object.setRecordDetail(detail);
        RecordFileWriter writer = new RecordFileWriter();
        writer.setObject(object);
        writer.open();
        return writer;
    }

    @Test
    public void aLongSessionKeepsNumberingItsEntries() throws Exception
    {
        EngineAnswers.install();
        UDP object = new UDP("localhost", 9090);
        File record = fTemp.newFile("record.txt");
        try
        {
            RecordFileWriter writer = open(object, record, 0);
            // Starting the count at 100000 stands in for a long session. The ascii entry is
            // numbered 100000 and the close entry 100001, both written in full.
            writer.numCommandsWritten = 100000;
            // The ">" marker follows the entry number in the text, as the assertion shows.
            writer.appendAsciiDataToFile("*IDN?", 5, ">");
            writer.close();
        }
        finally
        {
            object.dispose();
        }
        String text = new String(Files.readAllBytes(record.toPath()));
        assertTrue(text, text.contains("100000> 5 ascii values."));
        assertTrue(text, text.contains("100001  Recording off."));
    }

    @Test
    public void aNegativeSingleIsLoggedWithItsOwnBitsAndRounding() throws Exception
    {
        EngineAnswers.install();
        UDP object = new UDP("localhost", 9090);
        File record = fTemp.newFile("record.txt");
        try
        {
            RecordFileWriter writer = open(object, record, 1);
            writer.appendBinaryDataToFile(new float[] { -1.2345678E-5f }, 1, 3, "<", "", 1);
            writer.close();
        }
        finally
        {
            object.dispose();
        }
        String text = new String(Files.readAllBytes(record.toPath()));
        // The value is negative, so the sign bit is set and toHexString gives all eight hex
        // digits.
        String bits = Integer.toHexString(Float.floatToIntBits(-1.2345678E-5f));
        assertTrue(text, text.contains(bits + " "));
        // The decimal form is rounded to four significant digits: -1.2345678E-5 becomes -1.235e-5.
        assertTrue(text, text.contains("-1.235e-5"));
    }
}
