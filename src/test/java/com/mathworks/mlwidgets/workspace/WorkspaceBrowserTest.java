/*
 * Drives the workspace table and list views against an engine stub. The stub answers dbstack, whos
 * and the value query. Each test builds a view on the event thread, polls until the rows show the
 * parsed whos output, then fires actions or edits and polls the log for the expected commands.
 * sMark limits the log search to the current test, and the pause after each test lets a pending
 * whos query finish.
 */
package com.mathworks.mlwidgets.workspace;

import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.widgets.recordlist.IEditingObserver;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The workspace browser on a workspace of two variables, as the engine's whos prints it.
 */
public class WorkspaceBrowserTest
{
    /**
     * The whos layout to be parsed: a header row, a blank line, one row per variable, a blank
     * line, then the grand total line.
     */
    static final String WHOS =
        "  Name      Size            Bytes  Class\n\n"
        + "  x         1x1                 8  double array\n"
        + "  y         1x3                24  double array\n\n"
        + "Grand total is 4 elements using 32 bytes\n";

    /** Where this test's requests start in the engine's log. */
    private static int sMark;

    @Before
    public void playTheEngine()
    {
        // Log entries before this point belong to earlier tests and are ignored by requested.
        sMark = Matlab.getLog().size();
        // stopped in inner, called from outer (the same stack as the stack selector's test)
        Matlab.setAnswer("dbstack", new Matlab.Answer() {
            public Object answer(Object[] args) { return "> inner at line 12\n  outer at line 4\n"; }
        });
        Matlab.setAnswer("whos", new Matlab.Answer() {
            public Object answer(Object[] args) { return WHOS; }
        });
        // the short values of the variables asked for: separator first, each followed by a space
        Matlab.setAnswer("try", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // Only a query that names both x and y receives two values. y's value "[1 2 3]"
                // therefore appears only after a query covering both rows.
                return ((String)args[0]).indexOf("{x ,y}") >= 0 ? "|5 |[1 2 3] |" : "|5 |";
            }
        });
    }

    /**
     * A refresh asks whos on the browser's next 300 ms tick; this lets that query end within this
     * test, not in the next one.
     */
    @After
    public void letTheLastQueryEnd() throws Exception
    {
        // 700 ms covers more than two 300 ms ticks.
        Thread.sleep(700);
    }

    static boolean requested(String line)
    {
        List log = Matlab.getLog();
        // Matches a whole log entry, including the "engine: " prefix that the stub adds.
        return log.subList(sMark, log.size()).contains("engine: " + line);
    }

    @Test
    public void theVariablesAreListedAndWorkedOn() throws Exception
    {
        final WorkspaceTable[] table = new WorkspaceTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MatlabWorkspaceModel model = new MatlabWorkspaceModel();
                table[0] = new WorkspaceTable(model);
                new WorkspaceToolBar(table[0]);
                model.refresh();
            }
        });
        waitFor("the variables", new Callable() {
            public Object call() {
                // Waits for both rows and for y's value, since the value query comes after the
                // whos query.
                return Boolean.valueOf(table[0].getRowCount() == 2 && "[1 2 3]".equals(table[0].getValueAt(1, 1)));
            }
        });
        // Column 0 is the name, 1 the value, 2 the size, 3 the bytes as a Long, and 4 the class,
        // where "double array" is shown as "double".
        assertEquals("x", table[0].getValueAt(0, 0));
        assertEquals("1x3", table[0].getValueAt(1, 2));
        assertEquals(new Long(24), table[0].getValueAt(1, 3));
        assertEquals("double", table[0].getValueAt(1, 4));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Renaming through the model is expected to log one eval that copies y to z and
                // then clears y.
                table[0].getModel().setValueAt("z", 1, 0);        // rename y
                // Selecting row 0 first makes the open and delete actions act on x.
                table[0].setRowSelectionInterval(0, 0);
                table[0].getAction(40).actionPerformed(null);      // open x
                table[0].getAction(10).actionPerformed(null);      // new variable
                table[0].getAction(20).actionPerformed(null);      // delete x
            }
        });
        waitFor("the commands", new Callable() {
            public Object call() {
                return Boolean.valueOf(requested("eval z = y; clear y;")
                                       && requested("evalConsoleOutput openvar('x', x);")
                                       && requested("evalNoOutput eval([workspacefunc('getnewname', who) ' = 0;']);")
                                       && requested("evalNoOutput clear x ;"));
            }
        });
    }

    @Test
    public void aWorkspaceEventAsksWhosAgain() throws Exception
    {
        final WorkspaceTable[] table = new WorkspaceTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new WorkspaceTable(new MatlabWorkspaceModel());
            }
        });
        waitFor("the variables", new Callable() {
            public Object call() { return Boolean.valueOf(table[0].getRowCount() == 2); }
        });
        Matlab.setAnswer("whos", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // Inserts a z row before the blank line that precedes the grand total, so the next
                // whos reports three variables.
                return WHOS.replace("\n\nGrand", "\n  z         1x1                 8  double array\n\nGrand");
            }
        });
        // The posted engine event alone must make the table query whos again; no refresh is called
        // here.
        Matlab.postEvent(3, 1);
        waitFor("the new variable", new Callable() {
            public Object call() { return Boolean.valueOf(table[0].getRowCount() == 3); }
        });
        assertEquals("z", table[0].getValueAt(2, 0));
    }

    @Test
    public void theListViewShowsTheSameVariables() throws Exception
    {
        final WorkspaceList[] list = new WorkspaceList[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                MatlabWorkspaceModel model = new MatlabWorkspaceModel();
                list[0] = new WorkspaceList(model);
                model.refresh();
            }
        });
        waitFor("the variables", new Callable() {
            public Object call() { return Boolean.valueOf(list[0].getModel().getSize() == 2); }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list[0].setSelectedIndex(1);
                // With the second row selected, action 40 opens y, matching the table view's open
                // command.
                list[0].getAction(40).actionPerformed(null);
            }
        });
        waitFor("openvar", new Callable() {
            public Object call() { return Boolean.valueOf(requested("evalConsoleOutput openvar('y', y);")); }
        });
    }

    @Test
    public void theListViewsImportDataAsksForAFile() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // On the list view, action 110 asks for a file and is expected not to use the
                // clipboard paste variant.
                new WorkspaceList(new MatlabWorkspaceModel()).getAction(110).actionPerformed(null);
            }
        });
        assertTrue(requested("evalNoOutput uiimport('-file');"));
        assertFalse(requested("evalNoOutput uiimport('-pastespecial');"));
    }

    @Test
    public void theLastVariableIsListedWhenWhosEndsWithoutAGrandTotal() throws Exception
    {
        // The last row has no blank line or total after it, so the parser must still keep the
        // final row.
        Matlab.setAnswer("whos", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "  Name      Size            Bytes  Class\n\n"
                    + "  x         1x1                 8  double array\n"
                    + "  y         2x2                32  double array\n";
            }
        });
        final MatlabWorkspaceModel[] model = new MatlabWorkspaceModel[1];
        final WorkspaceTable[] table = new WorkspaceTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model[0] = new MatlabWorkspaceModel();
                table[0] = new WorkspaceTable(model[0]);
                model[0].refresh();
            }
        });
        try {
            waitFor("both variables", new Callable() {
                public Object call() {
                    return Boolean.valueOf(table[0].getRowCount() == 2 && "2x2".equals(table[0].getValueAt(1, 2)));
                }
            });
            assertEquals("y", table[0].getValueAt(1, 0));
        } finally {
            // the other tests start from the usual workspace
            playTheEngine();
            model[0].refresh();
            waitFor("the usual workspace", new Callable() {
                public Object call() { return Boolean.valueOf("1x3".equals(table[0].getValueAt(1, 2))); }
            });
        }
    }

    @Test
    public void aValueTheEngineRefusesIsReported() throws Exception
    {
        final MatlabWorkspaceModel[] model = new MatlabWorkspaceModel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { model[0] = new MatlabWorkspaceModel(); }
        });
        waitFor("the variables", new Callable() {
            public Object call() { return Boolean.valueOf(model[0].getRecordCount() > 0); }
        });
        final String name = (String) model[0].getValueAt(0, 0);
        // The stub answer keyed by the variable's name throws, so the engine call made for the new
        // value fails.
        Matlab.setAnswer(name, new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception { throw new Exception("Parse error"); }
        });
        final Object[] completed = new Object[2];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // the Value cell of the first variable was never shown before this edit
                    model[0].setRecordValues(new int[] {0}, 1, new Object[] {"[1 2"}, new IEditingObserver() {
                        public int editingStarted(int[] records) { return 0; }
                        public void editingCompleted(int status, String message) {
                            completed[0] = new Integer(status);
                            completed[1] = message;
                        }
                    });
                }
            });
            waitFor("the edit to end", new Callable() {
                public Object call() { return Boolean.valueOf(completed[0] != null); }
            });
        } finally {
            // Removes the throwing stub even when the wait fails, so later tests can read this
            // variable again.
            Matlab.setAnswer(name, null);
        }
        // The failed edit must end with status 2 and the syntax error message from the workspace
        // resource bundle.
        assertEquals(new Integer(2), completed[0]);
        assertEquals(WorkspaceResources.getBundle().getString("error.reassign.syntax"), completed[1]);
    }
}
