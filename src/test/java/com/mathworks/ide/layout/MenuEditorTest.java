/*
 * Drives a figure's Menu Editor against a menueditfunc answer, checking both the tree it shows and
 * the requests it logs. answerMenus registers the answer that builds a File menu holding Open and
 * hands out new menus. openMenuEditor then opens the layout editor and the Menu Editor frame, so
 * the answers must be in place first. Each test marks the log size before an action and reads only
 * what was sent after it. close puts the editor and the answers back after every test.
 */
package com.mathworks.ide.layout;

import static com.mathworks.ide.layout.LayoutTestSupport.command;
import static com.mathworks.ide.layout.LayoutTestSupport.flush;
import static com.mathworks.ide.layout.LayoutTestSupport.joined;
import static com.mathworks.ide.layout.LayoutTestSupport.logSince;
import static com.mathworks.ide.layout.LayoutTestSupport.logSize;
import static com.mathworks.ide.layout.LayoutTestSupport.onEdt;
import static com.mathworks.ide.layout.LayoutTestSupport.waitForWindow;
import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.ide.layout.menueditor.MenuEditor;
import com.mathworks.ide.layout.menueditor.MenuNode;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.MWTreeView;
import com.mathworks.mwt.text.MWTextView;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The menu editor of a figure. Its trees come from the host's menu structure and every edit
 * is a menueditfunc request.
 */
public class MenuEditorTest {

    /**
     * Set by openMenuEditor and read inside the menueditfunc answer, so the answer only works once
     * the editor exists; close uses it to shut the window.
     */
    private LayoutEditor fEditor;
    /**
     * The same File node is handed out in the menu bar structure, so tree items and label changes
     * can be checked against this object.
     */
    private MenuNode fFile;
    /**
     * Handle for the next menu made by doNewMenu or doNewContextMenu, counted up per request; the
     * first new menu gets 20, which is why the move and delete requests later name 20.0.
     */
    private int fNext = 20;

    @After
    public void close() throws Exception {
        // Null when a test failed before an editor was made.
        if (fEditor != null) {
            onEdt(new Runnable() {
                public void run() {
                    fEditor.closeWindow(1);
                }
            });
        }
        // Undoes the host answers set up through openMenuEditor and answerMenus, so the next test
        // starts without them.
        FigureHost.forget();
        Matlab.setAnswer("menueditfunc", null);
    }

    /** The host's side of menueditfunc: a figure with a File menu holding Open. */
    private void answerMenus() {
        final UDDObject fileMenu = new UDDObject();
        // A MenuNode takes an object, a handle, a kind (1 for bar menus, 2 for context menus, as
        // the doNewMenu branch picks), a label and a tag; File is handle 10 and Open 11.
        fFile = new MenuNode(fileMenu, 10, 1, "File", "file");
        MenuNode open = new MenuNode(new UDDObject(), 11, 1, "Open", "open");
        fFile.addChild(open);
        Matlab.setAnswer("menueditfunc", new Matlab.Answer() {
            public Object answer(Object[] args) {
                String sub = (String) args[0];
                // The tree load gets the root object, the bar holding File, an empty context-menu
                // root and a string flag; fEditor must already be set when this runs.
                if (sub.equals("getMenuStructure")) {
                    MenuNode bar = new MenuNode(null, 1, 1, null, null);
                    bar.addChild(fFile);
                    MenuNode context = new MenuNode(null, 1, 2, null, null);
                    return new Object[] { fEditor.getLayoutArea().getRootObject(), bar, context, "1" };
                }
                if (sub.equals("doNewMenu") || sub.equals("doNewContextMenu")) {
                    UDDObject menu = new UDDObject();
                    // args[2] is the proposed name, used as label and tag; with fNext at 20 the
                    // first Untitled_2 request yields a kind-1 node with handle 20.
                    MenuNode node = new MenuNode(menu, fNext++, sub.equals("doNewMenu") ? 1 : 2,
                                                 (String) args[2], (String) args[2]);
                    return new Object[] { node, menu, fEditor.getLayoutArea().getRootObject() };
                }
                // Only handle 10 answers, with alternating name and value pairs; Accelerator F
                // fills the choice and Enable off leaves the Enable box unchecked.
                if (sub.equals("doGetProperty") && ((Double) args[1]).doubleValue() == 10) {
                    return new Object[] { "Label", "File", "Tag", "file", "Accelerator", "F",
                                          "Separator", "off", "Checked", "off", "Enable", "off",
                                          "Callback", "file_Callback" };
                }
                // Every other request, such as property sets, moves and deletes, gets null; the
                // tests see those only in the log.
                return null;
            }
        });
    }

    /** Types the text into the field and presses Enter there, as the focused field gets it. */
    private static void enter(final MWTextField field, final String text) throws Exception {
        // processKeyEvent is not public, so reflection reaches it; sending Enter straight to the
        // view needs no real keyboard focus.
        final Method keys = MWTextView.class.getDeclaredMethod("processKeyEvent", KeyEvent.class);
        keys.setAccessible(true);
        // The Callable form of onEdt rethrows what the call throws, so a reflection failure fails
        // the test on its own thread.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                field.setText(text);
                MWTextView view = field.getView();
                return keys.invoke(view, new KeyEvent(view, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        flush();
    }

    /**
     * A missing button fails the test at once instead of clicking nothing.
     */
    private static MWButton toolbarButton(MenuEditor menus, int command) {
        for (Component k : findAll(menus, Component.class))
            if (k instanceof MWButton && ((MWButton) k).getCommand() == command)
                return (MWButton) k;
        throw new AssertionError("no button for " + command);
    }

    /** Opens a figure's layout editor as the host does, then its Menu Editor from the menu. */
    private MWFrame openMenuEditor() throws Exception {
        // Both answers are registered before the editor is created, because opening it and then
        // the Menu Editor sends requests to the host.
        FigureHost.answer();
        answerMenus();
        fEditor = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.newLayoutEditor();
            }
        });
        // At most 100 waits of 50 ms, about five seconds; nothing fails here if the frame never
        // shows.
        for (int i = 0; i < 100 && !fEditor.getFrame().isShowing(); i++)
            Thread.sleep(50);
        command(fEditor, LayoutEditor.SHOW_MENU_EDITOR);
        // Returns null after the same five seconds, which the next line turns into a failure.
        MWFrame frame = waitForWindow(MWFrame.class, "Menu Editor");
        assertNotNull(frame);
        return frame;
    }

    @Test
    public void selectingAMenuShowsItsPropertyPanel() throws Exception {
        final MWFrame frame = openMenuEditor();
        // Row 0, column 0 is the first top-level menu, File.
        onEdt(new Runnable() {
            public void run() {
                ((MWTreeView) findNamed(frame, "menuTree")).select(0, 0);
            }
        });
        // The panel appears after the selection is handled, so the test polls for it.
        waitFor("the Label field", new Callable<Boolean>() {
            public Boolean call() {
                return findNamed(frame, "labelField").isShowing();
            }
        });
    }

    @Test
    public void d9TheMenuEditorShowsTheMenusAndSendsEachEdit() throws Exception {
        // Marked before opening, so the first getMenuStructure request falls inside the read
        // window.
        int opened = logSize();
        MWFrame frame = openMenuEditor();
        final MenuEditor menus = find(frame, MenuEditor.class);
        final MWTreeView tree = (MWTreeView) findNamed(frame, "menuTree");
        // Children of -1 are the top-level menus, where File must be the only one.
        int[] top = tree.getChildren(-1);
        assertEquals(1, top.length);
        assertSame(fFile, tree.getItem(top[0]));

        // Selecting File reads its properties into the panel.
        onEdt(new Runnable() {
            public void run() {
                tree.select(0, 0);
            }
        });
        flush();
        String read = joined(logSince(opened));
        // Numbers arrive as doubles, so handle 10 is logged as 10.0.
        assertTrue(read, read.contains("menueditfunc [getMenuStructure, 1.0]"));
        assertTrue(read, read.contains("menueditfunc [doGetProperty, 10.0]"));
        // An extra flush lets the panel fill from the property answer before its fields are read.
        flush();
        MWTextField label = (MWTextField) findNamed(frame, "labelField");
        assertEquals("File", label.getText());
        assertEquals("file_Callback", ((MWTextField) findNamed(frame, "callbackField")).getText());
        assertEquals("F", ((MWChoice) findNamed(frame, "acceleratorChoice")).getSelectedItem());
        assertFalse(((MWCheckbox) findNamed(frame, "checkbox.Enable")).getState());

        int mark = logSize();
        // The label edit goes out as doSetProperty and is also stored on fFile; the tag goes out
        // as updateTag with the node's UDD object.
        enter(label, "&File");
        enter((MWTextField) findNamed(frame, "tagField"), "filemenu");
        String sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("menueditfunc [doSetProperty, 10.0, Label, &File]"));
        assertTrue(sent, sent.contains("menueditfunc [updateTag, [" + fFile.getUDDNode() + "], filemenu]"));
        assertEquals("&File", fFile.getLabel());

        mark = logSize();
        onEdt(new Runnable() {
            public void run() {
                // Toolbar command 100 makes a new menu; the editor proposes Untitled_2 and the
                // answer gives it handle 20.
                toolbarButton(menus, 100).doClick();
            }
        });
        flush();
        assertTrue(joined(logSince(mark)).contains("menueditfunc [doNewMenu, 1.0, Untitled_2]"));
        assertEquals(2, tree.getChildren(-1).length);

        // The new menu is selected by its row; moving it up goes to the host, then into the tree.
        final int newRow = tree.getTableSize().height - 1;
        mark = logSize();
        // newRow is the last table row, where the appended menu sits; button 103 then asks the
        // host to move handle 20 up.
        onEdt(new Runnable() {
            public void run() {
                tree.select(newRow, 0);
                toolbarButton(menus, 103).doClick();
            }
        });
        flush();
        assertTrue(joined(logSince(mark)).contains("menueditfunc [doMoveUp, 1.0, 20.0]"));
        // After the move the new menu, handle 20, is first among the top-level menus, ahead of
        // File.
        assertEquals(20.0, ((MenuNode) tree.getItem(tree.getChildren(-1)[0])).getHandle(), 0);

        mark = logSize();
        onEdt(new Runnable() {
            public void run() {
                // Button 105 removes the still-selected menu, which reaches the log as a feval
                // delete of handle 20 rather than a menueditfunc request.
                toolbarButton(menus, 105).doClick();
            }
        });
        flush();
        assertTrue(joined(logSince(mark)).contains("feval delete [20.0]"));
        assertEquals(1, tree.getChildren(-1).length);
    }
}
