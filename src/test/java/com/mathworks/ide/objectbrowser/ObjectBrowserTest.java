/*
 * Drives the Object Browser and its ObjectView through the event thread and checks them against
 * the shared registries. rows flattens the view's list into one string with a dash per nesting
 * level, showing wraps that string in a Callable that waitFor polls, and click sends a synthetic
 * press and release to a labelled row. Tests read the view's fList directly and reach the engine
 * only through canned Matlab answers. The layout registry, the main registry and those answers are
 * static and shared, so tearDown closes every window, empties the layout registry and clears the
 * answers before the next test runs.
 */
package com.mathworks.ide.objectbrowser;

import static com.mathworks.mwswing.SwingTestUtil.flush;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.ide.desktop.MLBrowser;
import com.mathworks.ide.inspector.Inspector;
import com.mathworks.ide.objectbrowser.pathobject.PathDirectory;
import com.mathworks.ide.objectbrowser.pathobject.PathObject;
import com.mathworks.ide.objectbrowser.workspaceobject.CellMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.CharMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.FullMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.StructMatrix;
import com.mathworks.ide.objectbrowser.workspaceobject.WorkspaceObject;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWTList;
import com.mathworks.services.ObjectRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Test;

/**
 * The Object Browser: the registry's objects as a tree that follows the registry and shares its
 * selection, and the workspace and path objects the engine's browser adds.
 */
public class ObjectBrowserTest
{
    static {
        // MouseEvent's class set-up takes the toolkit lock: done here, before any window shows,
        // it cannot wait on the toolkit thread delivering the first mouse crossing
        MouseEvent.getMouseModifiersText(0);
    }

    /**
     * Set by the tests that build their own frame on the event thread. tearDown disposes it when
     * it is not null.
     */
    private MWFrame fFrame;

    @After
    public void tearDown() throws Exception
    {
        // Windows are closed on the event thread with invokeAndWait, so they are gone before the
        // registry cleanup below starts.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (ObjectBrowser.isObjectBrowserOpen())
                    ObjectBrowser.getObjectBrowser().closeWindow();
                if (Inspector.isInspectorOpen())
                    Inspector.getInspector().closeWindow();
                if (fFrame != null)
                    fFrame.dispose();
            }
        });
        // The layout registry is shared between tests. Unregistering all its top-level objects and
        // clearing its selection gives the next test an empty tree.
        ObjectRegistry layout = ObjectRegistry.getLayoutRegistry();
        layout.unregister(layout.getTopLevelObjects().toArray());
        layout.setSelected(null, false);
        // Only the workspace and path objects at the top of the main registry get finish() called.
        // Any other top-level object is left in place.
        Vector top = ObjectRegistry.getRegistry().getTopLevelObjects();
        for (int i = 0; i < top.size(); i++) {
            if (top.elementAt(i) instanceof WorkspaceObject)
                ((WorkspaceObject) top.elementAt(i)).finish();
            else if (top.elementAt(i) instanceof PathObject)
                ((PathObject) top.elementAt(i)).finish();
        }
        // null for the two commands that the engine tests answer, so a later test does not get
        // this test's canned replies.
        Matlab.setAnswer("whos", null);
        Matlab.setAnswer("matlabpath", null);
    }

    /**
     * Visits items in list order from getFirstItem through getNextItem until -1. Each item's depth
     * is its count of ancestors found through getParentId. That many dashes go before its label,
     * and entries are joined with ", ". For example, a figure with one child label gives "JPanel
     * (figure1), -JLabel (label1)". An empty list gives "".
     */
    private static String rows(MWTList list)
    {
        StringBuffer rows = new StringBuffer();
        for (int id = list.getFirstItem(); id != -1; id = list.getNextItem(id)) {
            int depth = 0;
            for (int p = list.getParentId(id); p != -1; p = list.getParentId(p))
                depth++;
            if (rows.length() > 0)
                rows.append(", ");
            for (int i = 0; i < depth; i++)
                rows.append('-');
            rows.append(list.getItemString(id));
        }
        return rows.toString();
    }

    /**
     * Becomes true only once rows matches expected exactly, so both the order and the nesting must
     * agree.
     */
    private static Callable<Boolean> showing(final MWTList list, final String expected)
    {
        return new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(rows(list).equals(expected));
            }
        };
    }

    /**
     * Gives the id of the first item whose label equals the given text exactly, or -1 if no row
     * has that label.
     */
    private static int row(MWTList list, String label)
    {
        for (int id = list.getFirstItem(); id != -1; id = list.getNextItem(id))
            if (list.getItemString(id).equals(label))
                return id;
        return -1;
    }

    /**
     * Sends a BUTTON1 press and then a release at 20 px into the row, halfway down it. count is
     * the click count, so 2 makes a double-click. Both events are dispatched in one event-thread
     * task, and invokeAndWait returns only after the list has handled them.
     */
    private static void click(final MWTList list, final String label, final int count)
        throws Exception
    {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Rectangle r = list.getItemRect(row(list, label), 0);
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 20, r.y + r.height / 2, count, false,
                    MouseEvent.BUTTON1));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, r.x + 20, r.y + r.height / 2, count, false,
                    MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Looks only at the direct children of c and returns the first ObjectView, or null if there is
     * none.
     */
    private static ObjectView viewOf(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
            if (children[i] instanceof ObjectView)
                return (ObjectView) children[i];
        return null;
    }

    @Test
    public void browserShowsAndSelectsTheLayoutObjects() throws Exception
    {
        // main opens the browser. The test expects it to be showing and at least 300 wide.
        ObjectBrowser.main(new String[0]);
        final ObjectBrowser browser = ObjectBrowser.getObjectBrowser();
        assertTrue(browser.isShowing());
        assertTrue(browser.getWidth() >= 300);
        final MWTList list = viewOf(browser).fList;

        ObjectRegistry registry = ObjectRegistry.getLayoutRegistry();
        JPanel figure = new JPanel();
        figure.setName("figure1");
        JButton ok = new JButton("OK");
        ok.setName("okButton");
        final JButton cancel = new JButton("Cancel");
        cancel.setName("cancelButton");
        JLabel label = new JLabel("Name:");
        label.setName("label1");
        // figure goes at the top (null parent). ok and cancel go under it with index -1, which
        // appends them in order. label uses index 0, so it ends up before the buttons.
        registry.register(new Object[] { figure }, null, -1, null, true);
        registry.register(new Object[] { ok, cancel }, figure, -1, null, false);
        registry.register(new Object[] { label }, figure, 0, null, false);
        waitFor("the objects", showing(list, "JPanel (figure1), -JLabel (label1), "
                + "-JButton (okButton), -JButton (cancelButton)"));

        // the user's choice becomes the registry's selection, and the registry's the view's
        click(list, "JButton (okButton)", 1);
        // A single click makes ok the registry's only selected object.
        assertArrayEquals(new Object[] { ok }, registry.getSelectedObjects());
        registry.setSelected(new Object[] { cancel }, true);
        // flush lets the view catch up with the registry's new selection before the view is read.
        flush();
        assertArrayEquals(new Object[] { cancel }, viewOf(browser).getSelectedObjects());

        // opening an object that is not an array, the workspace or the path inspects it
        click(list, "JButton (cancelButton)", 2);
        // Polls until the double-click on cancel has opened the inspector and it is showing.
        waitFor("the inspector", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(Inspector.isInspectorOpen()
                                       && Inspector.getInspector().isShowing());
            }
        });

        // Removing ok from the registry drops only its row. Its siblings keep their order.
        registry.unregister(ok);
        waitFor("the removal", showing(list, "JPanel (figure1), -JLabel (label1), "
                + "-JButton (cancelButton)"));
    }

    @Test
    public void engineBrowserListsWorkspaceAndPath() throws Exception
    {
        // A whos reply with a header, four variables and a totals line. Only the four names become
        // rows.
        Matlab.setAnswer("whos", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "  Name      Size                   Bytes  Class\n\n"
                    + "  A         2x3                       48  double array\n"
                    + "  c         1x2                      120  cell array\n"
                    + "  s         1x1                      124  struct array\n"
                    + "  str       1x5                       10  char array\n"
                    + "\nGrand total is 12 elements using 182 bytes\n\n";
            }
        });
        // A matlabpath reply: a PATH header, then one tab-indented folder per line, with a
        // trailing blank line.
        Matlab.setAnswer("matlabpath", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "\n\t\tPATH\n\n\t/opt/engine/toolbox/general\n\t/opt/engine/toolbox/ops\n\n";
            }
        });
        // A one-element array lets the event-thread Runnable hand the new browser back to the test
        // thread.
        final MLBrowser[] browser = new MLBrowser[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                browser[0] = new MLBrowser();
                fFrame = new MWFrame("Browser");
                fFrame.add(browser[0], BorderLayout.CENTER);
                fFrame.setBounds(100, 100, 350, 350);
                fFrame.setVisible(true);
            }
        });
        final MWTList list = viewOf(browser[0]).fList;
        // The Path node lists "Current Working Directory" first, then the folders in reply order.
        waitFor("the workspace and the path", showing(list, "Workspace, -A, -c, -s, -str, Path, "
                + "-Current Working Directory, -/opt/engine/toolbox/general, -/opt/engine/toolbox/ops"));
        assertTrue(Matlab.getLog().contains("engine: eval whos"));
        assertTrue(Matlab.getLog().contains("engine: eval matlabpath"));

        // Top-level 0 is the workspace and 1 is the path. Each variable's class follows its Class
        // column: double gives FullMatrix, cell gives CellMatrix, struct gives StructMatrix and
        // char gives CharMatrix. The path's child at index 1 is its first folder.
        Vector top = ObjectRegistry.getRegistry().getTopLevelObjects();
        Vector variables = ObjectRegistry.getRegistry().getChildren(top.elementAt(0));
        assertTrue(variables.elementAt(0) instanceof FullMatrix);
        assertTrue(variables.elementAt(1) instanceof CellMatrix);
        assertTrue(variables.elementAt(2) instanceof StructMatrix);
        assertTrue(variables.elementAt(3) instanceof CharMatrix);
        assertTrue(ObjectRegistry.getRegistry().getChildren(top.elementAt(1)).elementAt(1)
                   instanceof PathDirectory);
        // The names come back in whos order.
        assertArrayEquals(new String[] { "A", "c", "s", "str" },
                          WorkspaceObject.getWorkspaceVariableNames());

        // opening a variable asks the engine for the Array Editor
        click(list, "str", 2);
        // A double-click on a variable must log an openvar call with that variable's name in
        // quotes.
        waitFor("openvar", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(Matlab.getLog().contains("engine: evalConsoleOutput openvar('str');"));
            }
        });
    }

    /**
     * A path reply whose last folder has no line break after it still lists every folder.
     */
    @Test
    public void pathReplyWithoutAFinalLineBreakListsEveryFolder() throws Exception
    {
        // The same reply without its final line break: ops is the last text in the string.
        Matlab.setAnswer("matlabpath", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "\n\t\tPATH\n\n\t/opt/engine/toolbox/general\n\t/opt/engine/toolbox/ops";
            }
        });
        final PathObject path = new PathObject();
        waitFor("the folders", new Callable<Boolean>() {
            public Boolean call() {
                Vector folders = ObjectRegistry.getRegistry().getChildren(path);
                // Three children means the working-directory entry plus both folders. Index 2 must
                // be ops, the folder with no line break after it.
                return Boolean.valueOf(folders.size() == 3 && "/opt/engine/toolbox/ops".equals(
                    ((PathDirectory) folders.elementAt(2)).getBrowserLabel()));
            }
        });
    }

    /**
     * With auto-expand a move shows the objects under their new parent, keeps their selection
     * and takes the expander from the parent left empty; a transaction hides the view until it
     * ends.
     */
    @Test
    public void viewFollowsMovesAndTransactions() throws Exception
    {
        // A private registry, so this test's objects never reach the shared registries that
        // tearDown empties.
        final ObjectRegistry registry = new ObjectRegistry();
        final ObjectView[] view = new ObjectView[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                view[0] = new ObjectView(registry);
                view[0].setAutoExpand(true);
                fFrame = new MWFrame("View");
                fFrame.add(view[0], BorderLayout.CENTER);
                fFrame.setBounds(100, 100, 300, 300);
                fFrame.setVisible(true);
            }
        });
        final MWTList list = view[0].fList;
        JPanel a = new JPanel();
        a.setName("a");
        JPanel b = new JPanel();
        b.setName("b");
        JButton x = new JButton();
        x.setName("x");
        JButton y = new JButton();
        y.setName("y");
        // a and b at the top, x and y appended under a. x is selected before the move.
        registry.register(new Object[] { a, b }, null, -1, null, true);
        registry.register(new Object[] { x, y }, a, -1, null, false);
        registry.setSelected(new Object[] { x }, true);
        waitFor("the tree", showing(list, "JPanel (a), -JButton (x), -JButton (y), JPanel (b)"));

        // Moves x and y to the end of b's children.
        registry.move(new Object[] { x, y }, b, -1);
        waitFor("the move", showing(list, "JPanel (a), JPanel (b), -JButton (x), -JButton (y)"));
        assertArrayEquals(new Object[] { x }, view[0].getSelectedObjects());
        assertTrue(registry.isSelected(x));
        // The expander check runs only when PlatformInfo.getAppearance() is not 0.
        if (com.mathworks.util.PlatformInfo.getAppearance() != 0)
            assertFalse(list.isItemKiddable(row(list, "JPanel (a)")));

        // Inside the transaction the view stays hidden even after a flush. Once the transaction
        // ends, the label registered at index 0 shows first under b.
        int transaction = registry.beginTransaction();
        registry.register(new Object[] { new JLabel() }, b, 0, null, false);
        flush();
        assertFalse(view[0].isVisible());
        registry.endTransaction(transaction);
        flush();
        assertTrue(view[0].isVisible());
        // Compared directly, without waitFor, because the flush after endTransaction has already
        // run.
        assertEquals("JPanel (a), JPanel (b), -JLabel, -JButton (x), -JButton (y)", rows(list));
    }
}
