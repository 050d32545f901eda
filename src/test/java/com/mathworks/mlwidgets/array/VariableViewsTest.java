/*
 * Drives the structure, cell, object-array and unsupported-class views against a scripted engine.
 * Before each test, canned answers are registered with Matlab.setAnswer under names such as eval,
 * disp, try and if. Each test builds a view on the event thread and polls with waitFor until the
 * view shows the canned data. It then acts on the view and checks the commands sent by searching
 * the engine log from sMark onward. fValues and fFields feed those answers, so a test can change
 * what the engine reports partway through, as the structure test does before it renames a field.
 */
package com.mathworks.mlwidgets.array;

import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Test;

/**
 * The cell, structure and unsupported-class views, with the engine's part played here.
 */
public class VariableViewsTest
{
    /**
     * Short values the getshortvalues answer returns, keyed by the exact expression the view asks
     * for; an expression not in the map gets an empty value.
     */
    private final Map fValues = new HashMap();
    /**
     * Field names the disp answer returns, one per line with trailing spaces; volatile so a change
     * made on the test thread is seen by whichever thread runs the answer.
     */
    private volatile String fFields = "a   \nname\n";

    /** Where this test's requests start in the engine's log. */
    private static int sMark;

    /**
     * Registers every canned answer again before each test, so an answer a test replaces, such as
     * the object-array test's eval, is registered afresh for the next one.
     */
    @Before
    public void playTheEngine()
    {
        // Log size at this point; requested and the paste searches only look at entries from here
        // on, so requests left by earlier tests cannot satisfy them.
        sMark = Matlab.getLog().size();
        fValues.put("S.a", "5");
        fValues.put("S.name", "'hello'");
        fValues.put("C{1,1}", "'ab'");
        fValues.put("C{2,1}", "[1 2]");
        // stopped in inner, called from outer (the same stack as the stack selector's test)
        Matlab.setAnswer("dbstack", new Matlab.Answer() {
            public Object answer(Object[] args) { return "> inner at line 12\n  outer at line 4\n"; }
        });
        Matlab.setAnswer("exist", new Matlab.Answer() {
            public Object answer(Object[] args) { return new double[] {1}; }
        });
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // A command containing ,C) gets a 2-by-1 array whose elements hold 'ab' and [1 2];
                // any other eval gets a 1-by-1 result with no data.
                if (((String)args[0]).indexOf(",C)") >= 0)
                    return new MLArrayRef(1, new int[] {2, 1}, new MLArrayRef[] {
                        new MLArrayRef(4, new int[] {1, 2}, "ab"), new MLArrayRef(6, new int[] {1, 2}, new double[] {1, 2})});
                return new MLArrayRef(17, new int[] {1, 1}, null);
            }
        });
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) { return null; }
        });
        // fieldnames, shown one per line
        Matlab.setAnswer("disp", new Matlab.Answer() {
            public Object answer(Object[] args) { return fFields; }
        });
        // the short values the browser shows: separator first, each value followed by a space
        Matlab.setAnswer("try", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // For a command containing getshortvalues({S.a ,S.name}); the text between that
                // brace and the last }); is S.a ,S.name, which splits into S.a and S.name, so the
                // reply is |5 |'hello' |.
                String command = (String)args[0];
                String list = command.substring(command.indexOf("{", command.indexOf("getshortvalues")) + 1,
                                                command.lastIndexOf("});"));
                StringBuffer reply = new StringBuffer("|");
                String[] names = list.split(" ,");
                for (int i = 0; i < names.length; i++) {
                    Object value = fValues.get(names[i].trim());
                    // An unknown name still gets its slot, left empty, so the reply keeps one
                    // value per requested name.
                    reply.append(value == null ? "" : value).append(" |");
                }
                return reply.toString();
            }
        });
        // the display of an object the editor cannot show as a table
        Matlab.setAnswer("if", new Matlab.Answer() {
            public Object answer(Object[] args) { return "U = \n\n  timer object: 1-by-1\n"; }
        });
    }

    /**
     * True only if the whole line, with the engine prefix, was logged since sMark; a substring
     * does not match, unlike the indexOf searches the paste checks use.
     */
    private static boolean requested(String line)
    {
        List log = Matlab.getLog();
        return log.subList(sMark, log.size()).contains("engine: " + line);
    }

    @Test
    public void aStructureListsItsFieldsAndEditsThem() throws Exception
    {
        // One-element array so the anonymous Runnable can hand the table built on the event thread
        // back to the test.
        final StructureTable[] table = new StructureTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table[0] = new StructureTable("S"); }
        });
        // Polls until the model has both fields and the second row's value column shows 'hello',
        // the short value stored for S.name.
        waitFor("the fields", new Callable() {
            public Object call() {
                TableModel fields = table[0].getModel();
                return Boolean.valueOf(fields.getRowCount() == 2 && "'hello'".equals(fields.getValueAt(1, 1)));
            }
        });
        assertEquals("a", table[0].getModel().getValueAt(0, 0));

        // Changed before the edits so that, when the view reads the field names again after the
        // rename, the engine reports b in place of a.
        fFields = "b   \nname\n";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Renames field a to b through the name column, then sets S.name through the value
                // column; the action run next is expected to add a field, going by the third
                // command waited for below.
                table[0].getModel().setValueAt("b", 0, 0);
                table[0].getModel().setValueAt("'bye'", 1, 1);
                table[0].getAction(10).actionPerformed(null);
            }
        });
        // All three commands must show up in the log since sMark; their order is not checked.
        waitFor("the commands", new Callable() {
            public Object call() {
                return Boolean.valueOf(requested("eval S = arrayviewfunc('renamefield', S, 'a', 'b');")
                                       && requested("eval S.name = 'bye';")
                                       && requested("eval S.(workspacefunc('getnewname', fields(S))) = 0;"));
            }
        });
        // The name column shows b only after the view reads the fields again, which now come from
        // the changed fFields.
        waitFor("the renamed field", new Callable() {
            public Object call() { return Boolean.valueOf("b".equals(table[0].getModel().getValueAt(0, 0))); }
        });
    }

    @Test
    public void aCellArrayShowsItsElementsAndOpensThem() throws Exception
    {
        final CellTable[] table = new CellTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table[0] = new CellTable(new MatlabCellTableModel("C"));
                new CellPanel(table[0]);
            }
        });
        // Rows 0 and 1 of the single column must show the short values stored for C{1,1} and
        // C{2,1}.
        waitFor("the elements", new Callable() {
            public Object call() {
                return Boolean.valueOf("'ab'".equals(table[0].getValueAt(0, 0)) && "[1 2]".equals(table[0].getValueAt(1, 0)));
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects row 1, column 0, so opening the anchor cell asks the engine to openvar
                // the element C{2,1}.
                table[0].changeSelection(1, 0, false, false);
                table[0].openAnchorCell();
            }
        });
        waitFor("openvar", new Callable() {
            public Object call() { return Boolean.valueOf(requested("eval openvar('C{2,1}', C{2,1});")); }
        });

        // a pasted block whose last cell is unchanged leaves that cell's value alone
        SwingUtilities.invokeAndWait(new Runnable() {
            // A two-row block pasted at the top-left cell, where only the first row differs from
            // what is shown.
            public void run() {
                ((MatlabCellTableModel)table[0].getModel()).setValuesAt(new Object[][] {{"'x'"}, {"[1 2]"}}, 0, 0);
            }
        });
        final String[] paste = new String[1];
        // Keeps the latest log entry holding the assignment to C{1, 1}; the assertion then checks
        // that the same command does not also write 0 into C{2, 1}.
        waitFor("the paste", new Callable() {
            public Object call() {
                List log = Matlab.getLog();
                for (int i = sMark; i < log.size(); i++)
                    if (((String)log.get(i)).indexOf("C{1, 1} = 'x';") >= 0)
                        paste[0] = (String)log.get(i);
                return Boolean.valueOf(paste[0] != null);
            }
        });
        assertFalse(paste[0], paste[0].indexOf("C{2, 1} = 0") >= 0);
    }

    @Test
    public void aPasteIntoAnObjectArrayIndexesItsElementsAsASingleEditDoes() throws Exception
    {
        // Replaces eval's answer for this test, so every eval, including the one that sizes O,
        // reports a 2-by-1 array.
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) { return new MLArrayRef(17, new int[] {2, 1}, null); }
        });
        final ObjArrayTable[] table = new ObjArrayTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() { table[0] = new ObjArrayTable(new MatlabObjArrayTableModel("O")); }
        });
        // getLastDataRow is zero-based, so 1 means both rows of the 2-by-1 array are known before
        // the paste.
        waitFor("the size", new Callable() {
            public Object call() { return Boolean.valueOf(((MatlabObjArrayTableModel)table[0].getModel()).getLastDataRow() == 1); }
        });
        // Two lines on the system clipboard, one value per row, for the paste action to read.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("t1\nt2\n"), null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Anchors the paste at the first cell, so t1 lands in O(1, 1) and t2 in O(2, 1).
                table[0].changeSelection(0, 0, false, false);
                table[0].getPasteAction().actionPerformed(new ActionEvent(table[0], ActionEvent.ACTION_PERFORMED, "paste"));
            }
        });
        // Both assignments must appear together, in row order, within one logged command.
        waitFor("the paste", new Callable() {
            public Object call() {
                List log = Matlab.getLog();
                for (int i = sMark; i < log.size(); i++)
                    if (((String)log.get(i)).indexOf("O(1, 1) = t1; O(2, 1) = t2;") >= 0)
                        return Boolean.TRUE;
                return Boolean.FALSE;
            }
        });
    }

    @Test
    public void anUnsupportedClassShowsTheEnginesDisplay() throws Exception
    {
        final UnsupportedClassPanel[] panel = new UnsupportedClassPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            // The panel's text comes from the if answer registered in playTheEngine.
            public void run() { panel[0] = new UnsupportedClassPanel(new MatlabArrayTableModel("U")); }
        });
        waitFor("the display", new Callable() {
            public Object call() { return Boolean.valueOf(text(panel[0]).indexOf("timer object: 1-by-1") >= 0); }
        });
    }

    /**
     * Depth-first search under c for the first JTextArea, returning its text at once even when
     * that text is empty; a tree with no text area gives the empty string, so the caller's indexOf
     * check fails and the wait keeps polling.
     */
    private static String text(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextArea)
                return ((JTextArea)children[i]).getText();
            if (children[i] instanceof Container)
            {
                String t = text((Container)children[i]);
                // A child subtree that yields only an empty string lets the search move on to the
                // next child.
                if (t.length() > 0)
                    return t;
            }
        }
        return "";
    }
}
