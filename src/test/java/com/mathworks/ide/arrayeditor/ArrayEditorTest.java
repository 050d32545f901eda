/*
 * Drives the Array Editor through a fake engine. Each test installs Matlab.setAnswer handlers for
 * the requests the editor makes and acts on widgets on the event thread. It then waits for the
 * editor's commands to appear in the engine log. editCell is the shared way to change a cell, and
 * hostOpensVariables routes openvar back into the editor. tearDown undoes the shared state: open
 * editors and installed answers. The last two tests drive MatlabVariableData directly, with no
 * window.
 */
package com.mathworks.ide.arrayeditor;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.logged;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mlservices.MLArrayEditorServices;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The Array Editor opened the way the engine opens it, and the ArrayView bean as the property
 * editors use it. The test plays the host: it answers the engine requests the editor makes.
 */
public class ArrayEditorTest
{
    static {
        // MouseEvent's class set-up takes the toolkit lock: done here, before any window shows,
        // it cannot wait on the toolkit thread delivering the first mouse crossing
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * Lists every request name any test here answers, and tearDown resets each one. An answer
     * added to a test must also be listed here, or it stays installed for the tests that follow.
     */
    private static final String[] ANSWERED = { "openvar", "exist", "eval", "arrayviewfunc",
                                               "system_dependent" };

    @After
    public void tearDown() throws Exception
    {
        // Runs on the event thread and sends command -103 to every editor still open;
        // getOpenArrayEditors may give null, which the loop treats as no editors.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Enumeration editors = ArrayEditor.getOpenArrayEditors();
                while (editors != null && editors.hasMoreElements())
                    ((ArrayEditor) editors.nextElement()).doCommand(-103);
            }
        });
        for (int i = 0; i < ANSWERED.length; i++)
            Matlab.setAnswer(ANSWERED[i], null);
    }

    /**
     * Edits a cell as the user does: a double click opens the cell's field, the text is typed and
     * the edit is committed.
     */
    static void editCell(final ArrayView view, final int row, final int col, final String text)
        throws Exception
    {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle r = view.getCellBounds(row, col);
                // Only a press is sent, with a click count of 2, at the cell's centre: for bounds
                // x = 60, width = 40 the press lands at x = 80.
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + r.height / 2, 2,
                    false, MouseEvent.BUTTON1));
            }
        });
        // The cell's MWTextField may not exist yet when the press has been handled, so the test
        // polls until find sees it inside the view.
        waitFor("the cell's field", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(find(view, MWTextField.class) != null);
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Setting and committing happen in one event-thread task, so no other event runs
                // between them.
                find(view, MWTextField.class).setText(text);
                view.commitEditingCell();
            }
        });
    }

    /**
     * The host's openvar: the engine calls the editor's opener, whatever its Java access.
     */
    private static void hostOpensVariables()
    {
        Matlab.setAnswer("openvar", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                String command = (String) args[0];
                // Takes the text between the first and last single quote: a command holding 'x'
                // gives the name x.
                String name = command.substring(command.indexOf('\'') + 1,
                                                command.lastIndexOf('\''));
                // invoke is static and may not be public, so it is fetched as a declared method,
                // made accessible and called with a null target; the empty string is the host's
                // reply.
                Method invoke = ArrayEditor.class.getDeclaredMethod("invoke", String.class);
                invoke.setAccessible(true);
                invoke.invoke(null, name);
                return "";
            }
        });
    }

    @Test
    public void openVariableShowsItAndSendsEdits() throws Exception
    {
        hostOpensVariables();
        Matlab.setAnswer("exist", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // Only x is reported as existing, as a one-element double array holding 1; any
                // other name gets 0.
                return new double[] { "x".equals(args[0]) ? 1 : 0 };
            }
        });
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // A 2-by-3 array stored down the columns, so its rows are 1 2 3 and 4 5 6.
                return new MLArrayRef(6, new int[] { 2, 3 }, new double[] { 1, 4, 2, 5, 3, 6 });
            }
        });
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // The same six values as text, one per line in column order, matching the eval
                // answer.
                return "getdata".equals(args[0]) ? "1\n4\n2\n5\n3\n6\n" : null;
            }
        });

        MLArrayEditorServices.openVariable("x");

        // Zero-based cell (1, 2) holds the last element, 6, so the wait ends only once the data
        // has reached the view.
        waitFor("the editor's data", new Callable<Boolean>() {
            public Boolean call() {
                Enumeration editors = ArrayEditor.getOpenArrayEditors();
                if (editors == null || !editors.hasMoreElements())
                    return Boolean.FALSE;
                ArrayView view = find((ArrayEditor) editors.nextElement(), ArrayView.class);
                return Boolean.valueOf(view != null && "6".equals(view.getCellData(1, 2)));
            }
        });
        final ArrayEditor editor = (ArrayEditor) ArrayEditor.getOpenArrayEditors().nextElement();
        assertEquals("Array Editor: x", editor.getLongName());
        assertTrue(editor.isShowing());
        ArrayView view = find(editor, ArrayView.class);
        assertEquals(3, view.getVarWidth());
        assertEquals(2, view.getVarHeight());

        // Zero-based row 0, column 1 becomes the one-based index in the engine command, x(1,2).
        editCell(view, 0, 1, "7");
        waitFor("the assignment", logged("engine: eval x(1,2) = 7;"));

        // a larger width typed into the size field pads the array
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Component[] fields = new Component[2];
                collectFields(editor, fields, new int[1]);
                // collectFields fills the pair in tree order, so the width field is picked out by
                // name.
                MWTextField width = (MWTextField) ("WidthField".equals(fields[0].getName())
                                                   ? fields[0] : fields[1]);
                width.setText("5");
                Component text = width.getView();
                // Enter goes to the field's view component, not the MWTextField itself; widening
                // from 3 to 5 columns is then sent as zero-padding of columns 4 and 5.
                text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        waitFor("the padding", logged("engine: eval x(:,end+1:5) = 0;"));
    }

    @Test
    public void aWorkspaceEventAfterAnEditRedrawsTheGrid() throws Exception
    {
        hostOpensVariables();
        // Held in a one-element array so the test can change what getdata returns after the editor
        // has opened.
        final String[] data = { "1\n4\n2\n5\n3\n6\n" };
        Matlab.setAnswer("exist", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new double[] { 1 };
            }
        });
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return new MLArrayRef(6, new int[] { 2, 3 }, new double[] { 1, 4, 2, 5, 3, 6 });
            }
        });
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "getdata".equals(args[0]) ? data[0] : null;
            }
        });
        MLArrayEditorServices.openVariable("x");
        waitFor("the editor", new Callable<Boolean>() {
            public Boolean call() {
                Enumeration editors = ArrayEditor.getOpenArrayEditors();
                return Boolean.valueOf(editors != null && editors.hasMoreElements());
            }
        });
        final ArrayView view = find((ArrayEditor) ArrayEditor.getOpenArrayEditors().nextElement(),
                                                ArrayView.class);
        waitFor("the data", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf("6".equals(view.getCellData(1, 2)));
            }
        });

        editCell(view, 1, 2, "9");
        waitFor("the assignment", logged("engine: eval x(2,3) = 9;"));
        // getdata now gives 9 as the last element, matching the assignment just logged, before the
        // event is posted.
        data[0] = "1\n4\n2\n5\n3\n9\n";
        Matlab.postEvent(3, 1);
        waitFor("the new value", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf("9".equals(view.getCellData(1, 2)));
            }
        });
    }

    /**
     * Walks the container tree depth first. Each MWTextField named WidthField or HeightField is
     * stored at fields[count[0]], and that shared counter then advances. A matched field is not
     * searched further. fields must have room for every match, and the caller gives two slots.
     */
    private static void collectFields(Container c, Component[] fields, int[] count)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();
            if (children[i] instanceof MWTextField
                && ("WidthField".equals(name) || "HeightField".equals(name)))
                fields[count[0]++] = children[i];
            else if (children[i] instanceof Container)
                collectFields((Container) children[i], fields, count);
        }
    }

    @Test
    public void arrayViewBeanEditsAnArrayReference() throws Exception
    {
        final MLArrayRef edited = new MLArrayRef(6, new int[] { 3, 2 },
                                                 new double[] { 1, 2, 3, 10, 99, 30 });
        Matlab.setAnswer("system_dependent", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return args[1];
            }
        });
        // getdata gives the original values; setdata gives the edited reference, whose fifth
        // element is 99 in place of 20.
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                if ("getdata".equals(args[0]))
                    return "1\n2\n3\n10\n20\n30\n";
                return "setdata".equals(args[0]) ? edited : null;
            }
        });
        // The view is built and given a reference directly, with no editor window or variable name
        // around it.
        final ArrayView view = new ArrayView();
        view.setPreferredTableSize(10, 5);
        // In this column-major 3-by-2 data, zero-based cell (1, 1) is element 1 + 1 × 3 = 4, the
        // value 20 the wait looks for.
        view.setVariableRef(new MLArrayRef(6, new int[] { 3, 2 },
                                           new double[] { 1, 2, 3, 10, 20, 30 }));
        final int[] changes = new int[1];
        view.addValueListener(new ValueListener() {
            public void valueChanged(ValueEvent e) {
                changes[0]++;
            }
        });
        // The frame gives the view real cell bounds for editCell's press; it is built and shown on
        // the event thread and disposed there in the finally block.
        final MWFrame[] frame = new MWFrame[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new MWFrame("Data");
                frame[0].add(view, BorderLayout.CENTER);
                frame[0].setBounds(100, 100, 400, 250);
                frame[0].setVisible(true);
            }
        });
        try {
            waitFor("the array's data", new Callable<Boolean>() {
                public Boolean call() {
                    return Boolean.valueOf("20".equals(view.getCellData(1, 1)));
                }
            });

            editCell(view, 1, 1, "99");

            // Zero-based cell (1, 1) is sent as one-based row 2, column 2, with the array itself
            // shown as 3x2.
            waitFor("setdata", logged("engine: feval arrayviewfunc [setdata, [3x2 array], [[2.0], [2.0]], 99]"));
            waitFor("the new reference", new Callable<Boolean>() {
                public Boolean call() {
                    // Compared by identity: the view must hold the very reference setdata
                    // returned.
                    return Boolean.valueOf(view.getVariableRef() == edited);
                }
            });
            assertEquals(1, changes[0]);
        } finally {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    frame[0].dispose();
                }
            });
        }
    }

    /**
     * The engine's display of a numeric array: one element per line, down the columns, after a
     * line holding the common factor when there is one.
     */
    @Test
    public void numericDataKeepsItsCommonFactor() throws Exception
    {
        Matlab.setAnswer("arrayviewfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                // A factor line comes first, then the two values padded with spaces; the trailing
                // spaces after 2.2500 must not survive.
                return "   1.0e+03 *\n   1.5000\n   2.2500  \n";
            }
        });
        // The cast picks the MLArrayRef constructor, since a bare null would also fit the String
        // one used in the next test.
        final MatlabVariableData data = new MatlabVariableData((MLArrayRef) null);
        data.gotRef(new MLArrayRef(6, new int[] { 2, 1 }, new double[] { 1500, 2250 }), true, false);

        // The data may not be filled in when gotRef returns, so the test polls until the second
        // row arrives.
        waitFor("the data", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(data.getData(1, 0) != null);
            }
        });
        assertEquals("1.0e+03 *", data.getFactor());
        assertEquals("1.5000", data.getData(0, 0));
        assertEquals("2.2500", data.getData(1, 0));
        // Row 2 is past the end of the two-row array and gives null.
        assertEquals(null, data.getData(2, 0));
    }

    @Test
    public void charEditsQuoteTheText() throws Exception
    {
        MatlabVariableData data = new MatlabVariableData("s");
        data.gotRef(new MLArrayRef(4, new int[] { 1, 4 }, "abcd"), true, false);

        // The apostrophe is doubled inside the quoted text, giving 'it''s'.
        data.setData(0, 0, "it's", new ArrayView());

        waitFor("the assignment", logged("engine: eval s = 'it''s';"));

        // the table's own edit path gives no view
        data.setData(0, 0, "abc");

        waitFor("the assignment without a view", logged("engine: eval s = 'abc';"));
    }
}
