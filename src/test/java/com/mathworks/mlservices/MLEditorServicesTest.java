package com.mathworks.mlservices;

import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class MLEditorServicesTest
{
    /**
     * Lines appended by the service end with the platform separator, while the files are written
     * with newlines.
     */
    private static final String NL = System.getProperty("line.separator");

    private static String lastRequest()
    {
        return (String) Matlab.getLog().get(Matlab.getLog().size() - 1);
    }

    private static File mfile(String text) throws Exception
    {
        File file = File.createTempFile("fig", ".m");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void aFunctionInTheFileOpensAtItsLine() throws Exception
    {
        File file = mfile("function varargout = fig(varargin)\n% help\nfunction ok_Callback(h, e)\ndisp(1)\n");
        MLEditorServices.openDocumentToFunction(file.getPath(), "ok_Callback", "%--- unused");
        // ok_Callback is declared on the file's third line, and the file keeps its four lines
        // untouched.
        assertEquals("engine: evalConsoleOutput opentoline('" + file.getPath() + "', 3);", lastRequest());
        assertEquals(4, Files.readAllLines(file.toPath()).size());
    }

    @Test
    public void aMissingFunctionIsAddedAfterItsCommentAndOpened() throws Exception
    {
        File file = mfile("function varargout = fig(varargin)\n");
        MLEditorServices.openDocumentToFunction(file.getPath(), "cancel_Callback(s)", "%--- the Cancel button");
        assertEquals("function varargout = fig(varargin)\n" + NL + "%--- the Cancel button" + NL
                     + "function cancel_Callback(s)" + NL, new String(Files.readAllBytes(file.toPath())));
        assertEquals("engine: evalConsoleOutput opentoline('" + file.getPath() + "', 4);", lastRequest());
    }

    @Test
    public void lineZeroOpensTheFileWithoutALine()
    {
        MLEditorServices.openDocumentToLine("/tmp/it's.m", 0);
        // The single quote in the path is doubled inside the quoted string.
        assertEquals("engine: evalConsoleOutput edit('/tmp/it''s.m');", lastRequest());
    }
}
