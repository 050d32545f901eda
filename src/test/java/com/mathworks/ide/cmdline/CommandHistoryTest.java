/*
 * Builds a CommandHistory on the event thread with the preferences directory pointed at a
 * temporary folder. It then checks the entries through the static lookup methods: how added text
 * is split and filtered, how the prefix search moves, and how a large history.m is cut on load and
 * written back on quit.
 */
package com.mathworks.ide.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.services.Prefs;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules of the history file: which lines are kept, how much of an old file is read back,
 * and what a save writes.
 */
public class CommandHistoryTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private String fOldDir;
    private File fDir;

    @Before
    public void setUp() throws Exception
    {
        // The old directory is kept so tearDown can restore it; history.m is then read from and
        // written to the temporary folder.
        fOldDir = System.getProperty(Prefs.PREFS_DIR_PROPERTY);
        fDir = fTemp.newFolder("prefs");
        System.setProperty(Prefs.PREFS_DIR_PROPERTY, fDir.getPath());
    }

    @After
    public void tearDown()
    {
        if (fOldDir == null)
            System.clearProperty(Prefs.PREFS_DIR_PROPERTY);
        else
            System.setProperty(Prefs.PREFS_DIR_PROPERTY, fOldDir);
    }

    private static void newHistory() throws Exception
    {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The instance is not kept; the tests read the history only through
                // CommandHistory's static methods.
                new CommandHistory();
            }
        });
    }

    private static List<String> entries()
    {
        List<String> lines = new ArrayList<String>();
        // Walks from the newest entry back to the oldest, inserting each at the front so the list
        // ends up oldest first.
        for (int id = CommandHistory.getPriorHistoryMatch("", CommandHistory.NO_ITEM); id != CommandHistory.NO_ITEM;
             id = CommandHistory.getPriorHistoryMatch("", id))
            lines.add(0, CommandHistory.getHistoryLine(id));
        // the blank placeholder after a load goes at the first paint; nothing paints here
        lines.remove("  ");
        return lines;
    }

    @Test
    public void linesAreSplitTrimmedAndFiltered() throws Exception
    {
        newHistory();
        int before = entries().size();
        CommandHistory.addLine("a = 1\r\n\r\n  b = 2  \nb = 2");
        CommandHistory.addLine("exit");
        CommandHistory.addLine("quit");
        CommandHistory.addLine("");
        CommandHistory.addLine("a = 1");
        List<String> all = entries();
        // The CRLF and blank lines split and vanish, and spaces are trimmed. The b = 2 repeated
        // right after itself is dropped, as are exit, quit and the empty line. The later a = 1 is
        // kept.
        assertEquals("[a = 1, b = 2, a = 1]", all.subList(before, all.size()).toString());

        // the prefix search the Command Window's up and down keys use
        int id = CommandHistory.getPriorHistoryMatch("b", CommandHistory.NO_ITEM);
        assertEquals("b = 2", CommandHistory.getHistoryLine(id));
        // No b line is older than this one, so the prior search gives NO_ITEM, while the next a
        // match after it is the last a = 1.
        assertEquals(CommandHistory.NO_ITEM, CommandHistory.getPriorHistoryMatch("b", id));
        assertEquals("a = 1", CommandHistory.getHistoryLine(CommandHistory.getNextHistoryMatch("a", id)));
    }

    @Test
    public void onlyTheLastTwentyThousandBytesAreReadBackAndAQuitSavesTheList() throws Exception
    {
        File file = new File(fDir, "history.m");
        FileWriter out = new FileWriter(file);
        for (int i = 0; i < 3000; i++)
            out.write("x" + i + " = " + i + ";\n");
        out.close();
        long size = file.length();
        // Lines run 8 to 14 bytes, 39780 bytes in all, so the file is larger than the part read
        // back.
        assertTrue(size > 20000);

        newHistory();
        List<String> all = entries();
        // the cut lands inside a line: that piece is dropped, the rest is read whole
        String first = all.get(0);
        assertTrue(first, first.matches("x\\d+ = \\d+;"));
        int firstIndex = Integer.parseInt(first.substring(1, first.indexOf(' ')));
        assertTrue(firstIndex > 0);
        // x2999 comes just before the last entry, which is a line starting %--.
        assertEquals("x2999 = 2999;", all.get(all.size() - 2));
        assertTrue(all.get(all.size() - 1).startsWith("%-- "));

        CommandHistory.addLine("y = 2");
        CommandHistory.quit();
        List<String> saved = Files.readAllLines(file.toPath());
        saved.remove("  ");
        assertEquals(first, saved.get(0));
        assertTrue(saved.get(saved.size() - 2).startsWith("%-- "));
        assertEquals("y = 2", saved.get(saved.size() - 1));
        // Saved are lines x<firstIndex> to x2999, the %-- line and y = 2. If the last 20000 bytes
        // are read, the cut falls inside the 14-byte line x1571. firstIndex is then 1572, and 3000
        // - 1572 + 2 = 1430.
        assertEquals(3000 - firstIndex + 2, saved.size());
    }
}
