package com.mathworks.toolbox.rptgencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.rptgencore.gui.SLBookDialog;

import java.awt.Component;
import java.awt.Container;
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
    private static AbstractButton button(Container c, String text)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton) children[i]).getText()))
                return (AbstractButton) children[i];
            if (children[i] instanceof Container) {
                AbstractButton found = button((Container) children[i], text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String awaitLog(String prefix) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            List log = Matlab.getLog();
            for (int l = 0; l < log.size(); l++)
                if (((String) log.get(l)).startsWith(prefix))
                    return (String) log.get(l);
            Thread.sleep(50);
        }
        fail("engine never got: " + prefix);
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
                dialog[0].setCurrentSystem("vdp\nsub", 100, 100);
                button(dialog[0], "Entire model").doClick();
                button(dialog[0], "Look under masks").doClick();
                button(dialog[0], "Print").doClick();
            }
        });
        assertEquals("Print Details - vdp sub", ((Frame) SwingUtilities.windowForComponent(dialog[0])).getTitle());
        String call = awaitLog("engine: feval rptgen_sl.slbook ");
        assertTrue(call, call.startsWith("engine: feval rptgen_sl.slbook [-SysLoopType, all, -isMask, all, "
                                         + "-isLibrary, off, -DirectoryName, %<tempdir>, -isIncrementFilename, false, -Dialog, "));
        assertTrue(call, call.endsWith(", -UseSystem, vdp\nsub]"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(dialog[0], "Stop").doClick();
            }
        });
        awaitLog("engine: mtFeval rptgen.haltGenerate []");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0].doClose();
            }
        });
    }
}
