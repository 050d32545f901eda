/*
 * Drives SLBookDialog on the event thread by clicking buttons found by their labels. It then polls
 * Matlab.getLog for the command strings the dialog is expected to send to the engine. Those
 * strings arrive later than the clicks, so awaitLog retries until it sees a matching entry.
 */
package com.mathworks.toolbox.rptgencore;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.rptgencore.gui.SLBookDialog;

import java.awt.Frame;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The book dialog of the block-diagram tool: Print sends the chosen options to the engine, Stop
 * asks it to halt.
 */
public class SLBookDialogTest
{
    private static String awaitLog(String prefix) throws InterruptedException
    {
        // 100 tries at 50 ms each wait about five seconds before failing.
        for (int i = 0; i < 100; i++) {
            List log = Matlab.getLog();
            for (int l = 0; l < log.size(); l++)
                if (((String) log.get(l)).startsWith(prefix))
                    return (String) log.get(l);
            Thread.sleep(50);
        }
        fail("engine never got: " + prefix);
        // fail throws an AssertionError, so this line never runs; the compiler still needs a
        // return.
        return null;
    }

    @Test
    public void printSendsTheBookCommandAndStopHaltsIt() throws Exception
    {
        final SLBookDialog[] dialog = new SLBookDialog[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new SLBookDialog();
                dialog[0].frameify();
                // The system name contains a newline. The frame title is expected to show it as a
                // space, but the command keeps it.
                dialog[0].setCurrentSystem("vdp\nsub", 100, 100);
                find(dialog[0], AbstractButton.class, "Entire model").doClick();
                // These two clicks are expected to set both -SysLoopType and -isMask to all in the
                // command.
                find(dialog[0], AbstractButton.class, "Look under masks").doClick();
                find(dialog[0], AbstractButton.class, "Print").doClick();
            }
        });
        assertEquals("Print Details - vdp sub", ((Frame) SwingUtilities.windowForComponent(dialog[0])).getTitle());
        String call = awaitLog("engine: feval rptgen_sl.slbook ");
        // Options go as name/value pairs. Only the pairs up to -Dialog and the final -UseSystem
        // pair are checked.
        assertTrue(call, call.startsWith("engine: feval rptgen_sl.slbook [-SysLoopType, all, -isMask, all, "
                                         + "-isLibrary, off, -DirectoryName, %<tempdir>, -isIncrementFilename, false, -Dialog, "));
        assertTrue(call, call.endsWith(", -UseSystem, vdp\nsub]"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(dialog[0], AbstractButton.class, "Stop").doClick();
            }
        });
        // Stop is expected to call rptgen.haltGenerate through mtFeval with no arguments.
        awaitLog("engine: mtFeval rptgen.haltGenerate []");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].doClose();
            }
        });
    }
}
