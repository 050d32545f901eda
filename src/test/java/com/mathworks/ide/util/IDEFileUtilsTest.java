/*
 * Checks two utilities that the engine calls. IDEFileUtils.getCodeBlock is run against real files
 * the TemporaryFolder rule creates: an M-file, a folder with and without Contents.m, a non-M file,
 * a missing file and null. ClassLoaderDiagnostics is checked by swapping System.out for a buffer
 * and reading what it prints.
 */
package com.mathworks.ide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The small IDE utilities the engine calls: the code after an M-file's help block, and the class
 * loader diagnostics.
 */
public class IDEFileUtilsTest
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /**
     * Writes with the platform's default charset and closes the writer.
     */
    private static void write(File f, String text) throws Exception
    {
        FileWriter out = new FileWriter(f);
        out.write(text);
        out.close();
    }

    @Test
    public void codeBlockFollowsTheLeadingComment() throws Exception
    {
        File m = fTemp.newFile("f.m");
        write(m, "function y = f(x)\n% F doubles.\n%   y = f(x)\n\ny = 2*x;\n% done\n");
        // The function line, the two % help lines and the blank line are skipped. Everything from
        // "y = 2*x;" to the end is returned, including the later "% done" comment.
        assertEquals("y = 2*x;\n% done\n", IDEFileUtils.getCodeBlock(m.getPath()));

        // a folder's code block is that of its Contents.m
        File folder = fTemp.newFolder("tools");
        assertNull(IDEFileUtils.getCodeBlock(folder.getPath()));
        write(new File(folder, "Contents.m"), "% Tools\n% Version 1.0\nx = 1;\n");
        assertEquals("x = 1;\n", IDEFileUtils.getCodeBlock(folder.getPath()));

        // A non-.m file, a missing .m file and a null path all give null.
        File txt = fTemp.newFile("notes.txt");
        assertNull(IDEFileUtils.getCodeBlock(txt.getPath()));
        assertNull(IDEFileUtils.getCodeBlock(new File(folder, "none.m").getPath()));
        assertNull(IDEFileUtils.getCodeBlock(null));
    }

    @Test
    public void classLoaderDiagnosticsReportWhatTheyFind()
    {
        // System.out is swapped for a buffer, and finally puts the old stream back even if a call
        // throws.
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            ClassLoaderDiagnostics.getClassPath();
            ClassLoaderDiagnostics.loadClass("com.mathworks.ide.util.IDEFileUtils");
        } finally {
            System.setOut(old);
        }
        String printed = text.toString();
        // The printout starts with the java.class.path value. The failure message shows the whole
        // printout.
        assertTrue(printed, printed.startsWith(System.getProperty("java.class.path")));
        assertTrue(printed, printed.contains("Class: com.mathworks.ide.util.IDEFileUtils loaded successfully."));
    }
}
