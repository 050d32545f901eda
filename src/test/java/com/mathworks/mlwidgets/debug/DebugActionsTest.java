/*
 * Exercises the debugger actions that DebugActions hands out. Each action's command is read back
 * from the engine log after a mark taken just before it runs. The step actions' enabled state is
 * checked after a posted event, with dbstack scripted to report a stop. The stop-if dialog is
 * answered in advance and its combined command is checked.
 */
package com.mathworks.mlwidgets.debug;

import static com.mathworks.mwswing.SwingTestUtil.answerNextDialog;
import static com.mathworks.mwswing.SwingTestUtil.since;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The debugger's actions and the "stop if errors/warnings" dialog.
 */
public class DebugActionsTest
{
    @Test
    public void theActionsSendDebuggerCommands() throws Exception
    {
        // Set by the listener; an array so the anonymous class can write to it.
        final boolean[] cleared = new boolean[1];
        DebugActions.addClearBkptsListener(new DebugActions.ClearBkptListener() {
            public void clearBkpts() { cleared[0] = true; }
        });
        // since(mark) returns only entries logged after this point, so the three actions' commands
        // sit at indexes 0 to 2 in the order the actions ran.
        int mark = Matlab.getLog().size();
        DebugActions.getStepAction().actionPerformed(null);
        DebugActions.getStepOutNoEchoAction().actionPerformed(null);
        DebugActions.getClearAllBkptsAction().actionPerformed(null);
        List log = since(mark);
        // Step and clear-all go through evalConsoleOutput, while the no-echo step out uses
        // evalStreamOutput.
        assertEquals("engine: evalConsoleOutput dbstep", log.get(0));
        assertEquals("engine: evalStreamOutput dbstep out", log.get(1));
        assertEquals("engine: evalConsoleOutput dbclear all", log.get(2));
        // Clearing all breakpoints also notifies the listener added above.
        assertTrue(cleared[0]);
        assertEquals("StepIn", DebugActions.getStepInAction().getValue(javax.swing.Action.ACTION_COMMAND_KEY));
    }

    @Test
    public void aStopInTheDebuggerEnablesTheActions() throws Exception
    {
        assertFalse(DebugActions.getStepAction().isEnabled());
        Matlab.setAnswer("dbstack", new Matlab.Answer() {
            public Object answer(Object[] args) { return "> inner at line 12\n  outer at line 4\n"; }
        });
        // the debugger stopped in inner: the engine's current workspace changed
        Matlab.postEvent(3, Integer.MIN_VALUE);
        waitFor("the debugger actions", new Callable() {
            public Object call() {
                return Boolean.valueOf(DebugActions.getStepAction().isEnabled()
                                       && DebugActions.getExitDebugAction().isEnabled());
            }
        });
    }

    @Test
    public void theStopIfDialogSendsTheChosenConditions() throws Exception
    {
        // The button is built from the action and placed in a frame titled Editor, which is packed
        // but never shown.
        final JButton[] button = new JButton[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MJFrame frame = new MJFrame("Editor");
                button[0] = new JButton(DebugActions.getSetErrorBkptsAction());
                frame.getContentPane().add(button[0]);
                frame.pack();
            }
        });
        // Labels the next dialog is answered with, ending with OK, queued before the click that
        // opens it.
        answerNextDialog("Always stop if error", "Never stop if caught error", "Never stop if warning",
                         "Always stop if NaN or Inf", "OK");
        int mark = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { button[0].doClick(); }
        });
        // Each condition is cleared first and set again only when chosen as Always: error and
        // naninf get dbclear then dbstop, while caught error and warning get dbclear alone, all in
        // one evalNoOutput command.
        assertEquals("engine: evalNoOutput dbclear if error; dbstop if error; dbclear if caught error; "
                     + "dbclear if warning; dbclear if naninf; dbstop if naninf", since(mark).get(0));
    }
}
