package com.mathworks.mlwidgets.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The debugger's actions and the "stop if errors/warnings" dialog.
 */
public class DebugActionsTest
{
    private static List since(int mark)
    {
        List log = Matlab.getLog();
        return log.subList(mark, log.size());
    }

    private static AbstractButton find(Container c, String text)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()))
                return (AbstractButton)children[i];
            if (children[i] instanceof Container)
            {
                AbstractButton b = find((Container)children[i], text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void theActionsSendDebuggerCommands() throws Exception
    {
        final boolean[] cleared = new boolean[1];
        DebugActions.addClearBkptsListener(new DebugActions.ClearBkptListener() {
            public void clearBkpts() { cleared[0] = true; }
        });
        int mark = Matlab.getLog().size();
        DebugActions.getStepAction().actionPerformed(null);
        DebugActions.getStepOutNoEchoAction().actionPerformed(null);
        DebugActions.getClearAllBkptsAction().actionPerformed(null);
        List log = since(mark);
        assertEquals("engine: evalConsoleOutput dbstep", log.get(0));
        assertEquals("engine: evalStreamOutput dbstep out", log.get(1));
        assertEquals("engine: evalConsoleOutput dbclear all", log.get(2));
        assertTrue(cleared[0]);
        assertEquals("StepIn", DebugActions.getStepInAction().getValue(javax.swing.Action.ACTION_COMMAND_KEY));
    }

    @Test
    public void theStopIfDialogSendsTheChosenConditions() throws Exception
    {
        final JButton[] button = new JButton[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MJFrame frame = new MJFrame("Editor");
                button[0] = new JButton(DebugActions.getSetErrorBkptsAction());
                frame.getContentPane().add(button[0]);
                frame.pack();
            }
        });
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    final boolean[] done = new boolean[1];
                    try {
                        Thread.sleep(50);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                Window[] windows = Window.getWindows();
                                for (int w = 0; w < windows.length; w++) {
                                    if (windows[w] instanceof JDialog && windows[w].isShowing()) {
                                        find(windows[w], "Always stop if error").doClick();
                                        find(windows[w], "Never stop if caught error").doClick();
                                        find(windows[w], "Never stop if warning").doClick();
                                        find(windows[w], "Always stop if NaN or Inf").doClick();
                                        find(windows[w], "OK").doClick();
                                        done[0] = true;
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        return;
                    }
                    if (done[0])
                        return;
                }
            }
        }.start();
        int mark = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button[0].doClick(); }
        });
        assertEquals("engine: evalNoOutput dbclear if error; dbstop if error; dbclear if caught error; "
                     + "dbclear if warning; dbclear if naninf; dbstop if naninf", since(mark).get(0));
    }
}
