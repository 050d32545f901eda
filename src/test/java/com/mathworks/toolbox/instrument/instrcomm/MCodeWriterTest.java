/*
 * Builds an MCodeBank of session rows, writes it to a temporary file with MCodeWriter and checks
 * the text read back; other tests check the M-code of single rows. Rows are added in session
 * order. The object gets its engine handle before any row is built from it. A row disposed after
 * being added must not appear in the file.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.TCPIP;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * instrcomm saves the session history as an M-file: the object is found or created, connected,
 * written to and read from, and rows the user deleted from the history are left out.
 */
public class MCodeWriterTest
{
    @Test
    public void savesTheHistoryAsAnMFile() throws Exception
    {
        EngineAnswers.install();
        // Rows appear in the file in the order they are added here.
        MCodeBank bank = new MCodeBank();
        TCPIP object = new TCPIP("127.0.0.1", 5025);
        try
        {
            object.setMATLABObject(EngineAnswers.array("t"));
            bank.addLineOfCode(new NewObjectRow(object));
            bank.addLineOfCode(new ConnectRow(object));
            bank.addLineOfCode(new WriteRow(new Object[] { "", "fprintf", object, "%s\\n", "*IDN?", "Command string" }));
            bank.addLineOfCode(new ReadRow(new Object[] { "", "fscanf", object, "%c", "", new Integer(0) }, 0));
            MCode deleted = new WriteRow(new Object[] { "", "fprintf", object, "%s\\n", "*RST", "Command string" });
            bank.addLineOfCode(deleted);
            // Disposing the row after it is in the bank is what marks it deleted; the assertion on
            // "*RST" checks it is left out.
            deleted.dispose();
            bank.addLineOfCode(new DisconnectRow(object));

            File file = File.createTempFile("session", ".m");
            new MCodeWriter().createFile(file.getPath(), bank);
            String text = new String(Files.readAllBytes(file.toPath()));
            file.delete();

            // The header uses the temp file's name without its extension, upper-cased: for example
            // "session42.m" becomes "%SESSION42 M-Code".
            String name = file.getName().substring(0, file.getName().indexOf('.'));
            assertTrue(text, text.startsWith("%" + name.toUpperCase() + " M-Code"));
            assertTrue(text, text.contains("obj1 = instrfind('Type', 'tcpip', 'RemoteHost', '127.0.0.1', 'RemotePort', 5025, 'Tag', '');"));
            // The constructor line is expected with four leading spaces, after the instrfind line
            // for the same host and port.
            assertTrue(text, text.contains("    obj1 = tcpip('127.0.0.1', 5025);"));
            assertTrue(text, text.contains("fopen(obj1);"));
            assertTrue(text, text.contains("fprintf(obj1, '*IDN?');"));
            // The first read row stores its result in data1.
            assertTrue(text, text.contains("data1 = fscanf(obj1);"));
            assertTrue(text, text.contains("fclose(obj1);"));
            assertTrue(text, text.contains("delete(obj1);"));
            assertFalse(text, text.contains("*RST"));
        }
        finally
        {
            object.dispose();
            bank.cleanup();
        }
    }

    @Test
    public void keepsNonAsciiTextInTheMFile() throws Exception
    {
        EngineAnswers.install();
        MCodeBank bank = new MCodeBank();
        TCPIP object = new TCPIP("127.0.0.1", 5025);
        try
        {
            object.setMATLABObject(EngineAnswers.array("t"));
            // The degree sign must come through unchanged into the written fprintf line.
            bank.addLineOfCode(new WriteRow(new Object[] { "", "fprintf", object, "%s\\n", "TEMP 25\u00b0C", "Command string" }));
            File file = File.createTempFile("session", ".m");
            new MCodeWriter().createFile(file.getPath(), bank);
            String text = new String(Files.readAllBytes(file.toPath()));
            file.delete();
            assertTrue(text, text.contains("fprintf(obj1, 'TEMP 25\u00b0C');"));
        }
        finally
        {
            object.dispose();
            bank.cleanup();
        }
    }

    @Test
    public void writesAnEvaluatedWriteAsOneCall() throws Exception
    {
        EngineAnswers.install();
        TCPIP object = new TCPIP("127.0.0.1", 5025);
        try
        {
            // Evaluate wraps the data in evalin('base', ...). The fprintf form omits the "%s\n"
            // format, while fwrite keeps its precision as a third argument. A single row's code
            // names the object obj.
            assertEquals("fprintf(obj, evalin('base', 'cmd'));",
                new WriteRow(new Object[] { "", "fprintf", object, "%s\\n", "cmd", "Evaluate" }).getMCode());
            assertEquals("fwrite(obj, evalin('base', 'data'), 'int16');",
                new WriteRow(new Object[] { "", "fwrite", object, "int16", "data", "Evaluate" }).getMCode());
        }
        finally
        {
            object.dispose();
        }
    }

    @Test
    public void recordsFractionalAndArrayPropertyValues() throws Exception
    {
        EngineAnswers.install();
        TCPIP object = new TCPIP("127.0.0.1", 5025);
        try
        {
            // A 1x3 array: 0.5 keeps its fraction, 2 has no decimal point, and 1e7 is written out
            // as 10000000 rather than in exponent form.
            MLArrayRef value = new MLArrayRef(6, new int[] { 1, 3 }, new double[] { 0.5, 2, 1e7 });
            assertEquals("set(obj, 'UserData', [0.5 2 10000000]);",
                new PropertyChangedRow(object, "UserData", value).getMCode());
        }
        finally
        {
            object.dispose();
        }
    }
}
