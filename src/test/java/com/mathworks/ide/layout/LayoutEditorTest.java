/*
 * Drives the window builder end to end on the event thread: builds controls through addControl,
 * issues editor commands by number, and checks names, bounds, selection, undo steps and saved
 * files. Each editor made through newEditor or open is tracked in fEditors and closed without
 * saving after the test, while close removes its editor first so it is not closed twice. Saved
 * files go to a temporary folder, and reopening a file and comparing its controls with those saved
 * is how the file format is checked. Some state is static and outlives a test, such as the
 * recent-files list and the ruler preference.
 */
package com.mathworks.ide.layout;

import static com.mathworks.ide.layout.LayoutTestSupport.addControl;
import static com.mathworks.ide.layout.LayoutTestSupport.click;
import static com.mathworks.ide.layout.LayoutTestSupport.closeUnsaved;
import static com.mathworks.ide.layout.LayoutTestSupport.command;
import static com.mathworks.ide.layout.LayoutTestSupport.control;
import static com.mathworks.ide.layout.LayoutTestSupport.drag;
import static com.mathworks.ide.layout.LayoutTestSupport.flush;
import static com.mathworks.ide.layout.LayoutTestSupport.onEdt;
import static com.mathworks.ide.layout.LayoutTestSupport.waitForWindow;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.ide.layout.lowidgets.LOButton;
import com.mathworks.ide.layout.lowidgets.LOCheckbox;
import com.mathworks.ide.layout.lowidgets.LOTabPanel;
import com.mathworks.ide.layout.lowidgets.LOTextField;
import com.mathworks.ide.layout.lowidgets.MCallback;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Java window builder, its file, its editing, its tools and
 * its services.
 */
public class LayoutEditorTest {

    /**
     * Holds the saved .gui files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    /** LayoutEditor's disposition for closing without asking to save. */
    private static final int CANCEL = 1;

    /**
     * Editors still open at the end of a test; close takes its editor out of here.
     */
    private final List<LayoutEditor> fEditors = new Vector<LayoutEditor>();

    /**
     * Closes each tracked editor without asking to save, so a failing test leaves no windows
     * behind for the next.
     */
    @After
    public void closeEditors() throws Exception {
        for (LayoutEditor le : fEditors)
            closeUnsaved(le);
    }

    /**
     * Made on the event thread and tracked before flush, so it is closed even if a later step
     * fails.
     */
    private LayoutEditor newEditor() throws Exception {
        LayoutEditor le = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.newLayoutEditor(LayoutEditor.STANDARD_TYPE);
            }
        });
        fEditors.add(le);
        flush();
        return le;
    }

    private LayoutEditor open(final String path) throws Exception {
        LayoutEditor le = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.openLayoutEditor(path, LayoutEditor.STANDARD_TYPE);
            }
        });
        // open gives null for a file it cannot read as a layout, and no null may reach
        // closeEditors.
        if (le != null)
            fEditors.add(le);
        flush();
        return le;
    }

    private void save(final LayoutEditor le, final File f) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // As d2 shows, writing also renames the frame after the file and clears the dirty
                // flag.
                le.writeDocument(f.getPath());
            }
        });
    }

    private void close(final LayoutEditor le) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Closes with the no-save disposition, then untracks the editor since it is
                // already closed.
                le.closeWindow(CANCEL);
            }
        });
        fEditors.remove(le);
    }

    @Test
    public void d2AWindowIsBuiltRunSavedClosedAndOpenedAgain() throws Exception {
        // main opens an editor of its own and returns nothing, so the test takes the newest entry
        // in the editor list and tracks it for closing.
        LayoutEditor.main(new String[0]);
        flush();
        final LayoutEditor le = (LayoutEditor) editorList().lastElement();
        fEditors.add(le);
        assertTrue(le.getFrame().isShowing());
        assertTrue(le.getFrame().getTitle().matches("Untitled\\d*\\.gui"));

        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 22, new Rectangle(40, 100, 160, 25));
        // The asserts across these tests show each name as the kind of control plus a count per
        // kind, such as pushbutton2 next to checkbox1.
        assertEquals(Arrays.asList("pushbutton1", "textfield1"),
                     Arrays.asList(le.getLayoutArea().getComponentNames()));
        assertTrue(le.getDirty());

        // RUN toggles: the first shows the live window holding its own pushbutton1, the second
        // returns to editing.
        command(le, LayoutEditor.RUN);
        assertTrue("Run shows the live window", le.getState());
        assertTrue(le.getRuntimeArea().isShowing());
        assertTrue(control(le, "pushbutton1").isShowing());
        command(le, LayoutEditor.RUN);
        assertFalse(le.getState());

        // Saving clears the dirty flag and puts the file name in the title.
        File f = new File(fTemp.getRoot(), "demo.gui");
        save(le, f);
        assertTrue(f.isFile());
        assertFalse(le.getDirty());
        assertEquals("demo.gui", le.getFrame().getTitle());
        close(le);
        // A closed editor's frame is disposed, not just hidden.
        assertFalse(le.getFrame().isDisplayable());

        LayoutEditor again = open(f.getPath());
        assertNotNull(again);
        assertTrue(again.getFrame().isShowing());
        assertEquals(Arrays.asList("pushbutton1", "textfield1"),
                     Arrays.asList(again.getLayoutArea().getComponentNames()));
        // The control was drawn as 100 by 30, and since both end points count it was stored as 101
        // by 31, which is what reopens.
        assertEquals(new Rectangle(40, 40, 101, 31), control(again, "pushbutton1").getBounds());
    }

    @Test
    public void aDrawnPushButtonTakesTheDrawnSize() throws Exception {
        LayoutEditor le = newEditor();
        // The band takes in both end points: (40,40) to (139,69) is 100 by 30.
        addControl(le, 9, new Rectangle(40, 40, 99, 29));
        assertEquals(new Rectangle(40, 40, 100, 30), control(le, "pushbutton1").getBounds());
    }

    @Test
    public void drawnBoxesAndScrollBarTakeTheDrawnWidth() throws Exception {
        LayoutEditor le = newEditor();
        // Each is drawn 150 by 100 once the end points count; the boxes keep the width, and the
        // scroll bar keeps it too but lies horizontal with its height fixed at 17.
        addControl(le, 11, new Rectangle(40, 40, 149, 99));
        addControl(le, 12, new Rectangle(40, 160, 149, 99));
        addControl(le, 14, new Rectangle(40, 280, 149, 99));
        assertEquals(150, control(le, "checkbox1").getWidth());
        assertEquals(150, control(le, "radiobutton1").getWidth());
        assertEquals(new Rectangle(40, 280, 150, 17), control(le, "scrollbar1").getBounds());
        assertEquals(JScrollBar.HORIZONTAL, ((JScrollBar) control(le, "scrollbar1")).getOrientation());
    }

    /**
     * Reads LayoutEditor's private static list of editors by reflection, since main does not hand
     * back the editor it opens.
     */
    private static Vector editorList() throws Exception {
        java.lang.reflect.Field f = LayoutEditor.class.getDeclaredField("sLayoutEditors");
        f.setAccessible(true);
        return (Vector) f.get(null);
    }

    @Test
    public void d3ALayoutFileGivesBackTheSameControlsAndProperties() throws Exception {
        final LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 11, new Rectangle(40, 90, 100, 25));
        addControl(le, 22, new Rectangle(40, 140, 160, 25));
        final LOButton button = (LOButton) control(le, "pushbutton1");
        final LOCheckbox box = (LOCheckbox) control(le, "checkbox1");
        final LOTextField field = (LOTextField) control(le, "textfield1");
        // The properties change on the event thread, and the save must carry each of them.
        onEdt(new Runnable() {
            public void run() {
                button.setLabel("Go");
                button.setFont(new Font("Dialog", Font.BOLD, 14));
                button.getEvents().setActionPerformed(new MCallback());
                box.setState(true);
                field.setText("hello");
            }
        });
        File f = new File(fTemp.getRoot(), "props.gui");
        save(le, f);
        close(le);

        LayoutEditor again = open(f.getPath());
        assertEquals(Arrays.asList("pushbutton1", "checkbox1", "textfield1"),
                     Arrays.asList(again.getLayoutArea().getComponentNames()));
        LOButton b = (LOButton) control(again, "pushbutton1");
        assertEquals("Go", b.getLabel());
        assertEquals(new Font("Dialog", Font.BOLD, 14), b.getFont());
        // The first editor's controls still report their bounds after their window has closed, so
        // they serve as the expected values.
        assertEquals(button.getBounds(), b.getBounds());
        // Setting an action callback must come back as exactly one callback name.
        assertArrayEquals(new String[] { "actionPerformed" }, b.getEvents().getCallbacks());
        assertTrue(((LOCheckbox) control(again, "checkbox1")).getState());
        assertEquals(box.getBounds(), control(again, "checkbox1").getBounds());
        assertEquals("hello", ((LOTextField) control(again, "textfield1")).getText());
    }

    @Test
    public void aFileThatIsNoLayoutOpensNoEditor() throws Exception {
        // An empty file and a path that does not exist must both give null, leaving no editor
        // open.
        File f = fTemp.newFile("notalayout.gui");
        assertNull(open(f.getPath()));
        assertNull(open(new File(fTemp.getRoot(), "missing.gui").getPath()));
    }

    @Test
    public void d4UndoAndRedoTakeBackAndRedoAddsMovesAndResizes() throws Exception {
        LayoutEditor le = newEditor();
        LayoutArea area = le.getLayoutArea();
        // Dragging from 10 pixels inside the control moves it by the drag's (100, 50); dragging
        // from its bottom-right corner by (60, 30) grows it and keeps its location.
        addControl(le, 9, new Rectangle(40, 40, 75, 24));
        Rectangle added = control(le, "pushbutton1").getBounds();
        drag(area, added.x + 10, added.y + 10, added.x + 110, added.y + 60, 0);
        Rectangle moved = control(le, "pushbutton1").getBounds();
        assertEquals(added.x + 100, moved.x);
        assertEquals(added.y + 50, moved.y);
        drag(area, moved.x + moved.width, moved.y + moved.height,
             moved.x + moved.width + 60, moved.y + moved.height + 30, 0);
        Rectangle resized = control(le, "pushbutton1").getBounds();
        assertEquals(moved.getLocation(), resized.getLocation());
        assertTrue(resized.width > moved.width && resized.height > moved.height);

        // Command -201 steps back one change at a time: the resize, then the move, then the add
        // itself, after which it is disabled.
        command(le, -201);
        assertEquals(moved, control(le, "pushbutton1").getBounds());
        command(le, -201);
        assertEquals(added, control(le, "pushbutton1").getBounds());
        assertTrue("redo is offered after an undo", le.getCommandCenter().getCommandEnabled(-202));
        command(le, -201);
        assertNull(control(le, "pushbutton1"));
        assertFalse(le.getCommandCenter().getCommandEnabled(-201));

        // Command -202 replays the same three changes in order and is disabled once the last one
        // is back.
        command(le, -202);
        assertNotNull(control(le, "pushbutton1"));
        command(le, -202);
        assertEquals(moved, control(le, "pushbutton1").getBounds());
        command(le, -202);
        assertEquals(resized, control(le, "pushbutton1").getBounds());
        assertFalse(le.getCommandCenter().getCommandEnabled(-202));
    }

    @Test
    public void aMovedGroupStaysInsideTheAreaWhateverControlsItHolds() throws Exception {
        final LayoutEditor le = newEditor();
        // AWT buttons are heavyweight beans, which no container can take in.
        final java.awt.Button upper = new java.awt.Button("upper");
        final java.awt.Button lower = new java.awt.Button("lower");
        onEdt(new Runnable() {
            public void run() {
                // addBean places the beans at these bounds without going through the drawing
                // tools.
                le.addBean(upper, 40, 40, 100, 30);
                le.addBean(lower, 40, 200, 100, 30);
            }
        });
        LayoutArea area = le.getLayoutArea();
        // After -207 a drag on the upper bean moves the lower one too; the drag is long enough
        // that the lower bean would end near 90 plus the area height unless the whole group's move
        // is held inside the area.
        command(le, -207);
        drag(area, 50, 50, 50, area.getHeight() - 60, 0);
        assertTrue("the group moved", lower.getY() > 200);
        assertTrue("the lower bean stays inside the area",
                   lower.getY() + lower.getHeight() <= area.getHeight());
    }

    @Test
    public void aControlDrawnOnTheShownTabGoesOnThatTabsPage() throws Exception {
        LayoutEditor le = newEditor();
        addControl(le, 19, new Rectangle(20, 20, 300, 200));
        final LOTabPanel tabs = (LOTabPanel) control(le, "tabpanel1");
        onEdt(new Runnable() {
            public void run() {
                // Selecting page 0 and then page 1 leaves the second page showing, so the control
                // drawn next lands on it.
                tabs.setLabels(new String[] { "One", "Two" });
                tabs.selectPanel(0);
                tabs.selectPanel(1);
            }
        });
        addControl(le, 9, new Rectangle(60, 80, 80, 30));
        assertSame(tabs.getSubpanel(1), control(le, "pushbutton1").getParent());

        File f = new File(fTemp.getRoot(), "tabs.gui");
        save(le, f);
        close(le);
        LOTabPanel again = (LOTabPanel) control(open(f.getPath()), "tabpanel1");
        // The reopened panel must keep the control on page 1 and nothing on page 0.
        assertEquals(0, again.getSubpanel(0).getComponentCount());
        assertEquals(1, again.getSubpanel(1).getComponentCount());
    }

    @Test
    public void clickingAControlOnATabSelectsThatControl() throws Exception {
        LayoutEditor le = newEditor();
        LayoutArea area = le.getLayoutArea();
        addControl(le, 19, new Rectangle(20, 20, 300, 200));
        addControl(le, 9, new Rectangle(60, 80, 80, 30));
        // A click at (500, 400), outside both controls, comes before the click at (70, 90), which
        // falls inside the button at (60, 80, 80, 30) over the tab panel.
        click(area, 500, 400);
        click(area, 70, 90);
        assertTrue(area.findWrapper(control(le, "pushbutton1")).isSelected());
        assertFalse(area.findWrapper(control(le, "tabpanel1")).isSelected());
    }

    @Test
    public void aControlClearedFromATabLeavesItsPageAndUndoPutsItBack() throws Exception {
        LayoutEditor le = newEditor();
        addControl(le, 19, new Rectangle(20, 20, 300, 200));
        addControl(le, 9, new Rectangle(60, 80, 80, 30));
        LOTabPanel tabs = (LOTabPanel) control(le, "tabpanel1");
        click(le.getLayoutArea(), 500, 400);
        click(le.getLayoutArea(), 70, 90);
        // As the last assert shows, the button sits on page 0 when no page was chosen; -206 must
        // empty that page and -201 must put the button back under it.
        command(le, -206);
        assertEquals(0, tabs.getSubpanel(0).getComponentCount());
        command(le, -201);
        assertSame(tabs.getSubpanel(0), control(le, "pushbutton1").getParent());
    }

    @Test
    public void d4CutCopyPasteDuplicateAndClearWorkOnTheSelection() throws Exception {
        LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 11, new Rectangle(40, 120, 100, 25));
        // (50, 50) lies inside pushbutton1 only, so exactly one object is selected.
        click(le.getLayoutArea(), 50, 50);
        assertEquals(1, le.getLayoutArea().getSelectedObjectCount());

        // -204 followed by -205 must add a third control, named pushbutton2.
        command(le, -204);
        command(le, -205);
        assertEquals(3, le.getLayoutArea().getComponentNames().length);
        assertNotNull(control(le, "pushbutton2"));

        // Clicking empty space and then pushbutton1 selects it again; DUPLICATE must place
        // pushbutton3 10 pixels right of and below it.
        click(le.getLayoutArea(), 300, 300);
        click(le.getLayoutArea(), 50, 50);
        command(le, LayoutEditor.DUPLICATE);
        assertNotNull(control(le, "pushbutton3"));
        assertEquals(new java.awt.Point(control(le, "pushbutton1").getX() + 10,
                                        control(le, "pushbutton1").getY() + 10),
                     control(le, "pushbutton3").getLocation());

        // Counts are read first because the cut must remove exactly the selected objects and the
        // paste must bring the same number back.
        int count = le.getLayoutArea().getComponentNames().length;
        int selected = le.getLayoutArea().getSelectedObjectCount();
        command(le, -203);
        assertNull("cut takes the selection away", control(le, "pushbutton3"));
        assertEquals(count - selected, le.getLayoutArea().getComponentNames().length);
        command(le, -205);
        assertEquals(count, le.getLayoutArea().getComponentNames().length);

        // -207 then -206 removes every control, and a single -201 restores all of them.
        command(le, -207);
        command(le, -206);
        assertEquals(0, le.getLayoutArea().getComponentNames().length);
        command(le, -201);
        assertEquals(count, le.getLayoutArea().getComponentNames().length);
    }

    @Test
    public void d6AlignObjectsLinesUpTheSelection() throws Exception {
        LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 9, new Rectangle(120, 110, 100, 30));
        addControl(le, 11, new Rectangle(200, 180, 100, 25));
        command(le, -207);
        // The tool opens as its own MWFrame titled Align Objects and acts on what -207 left
        // selected, which the loop below shows is all three controls.
        command(le, LayoutEditor.SHOW_ALIGN_WINDOW);
        MWFrame tool = waitForWindow(MWFrame.class, "Align Objects");
        assertNotNull(tool);

        // The tool's buttons are looked up by component name.
        final MWButton left = (MWButton) findNamed(tool, "Horizontal Align Left");
        final MWButton top = (MWButton) findNamed(tool, "Vertical Align Top");
        final AbstractButton apply = (AbstractButton) findNamed(tool, "Apply");
        onEdt(new Runnable() {
            public void run() {
                left.doClick();
                top.doClick();
                apply.doClick();
            }
        });
        flush();
        // Left and top alignment move every control to x 40 and y 40, the smallest of the drawn
        // positions.
        for (String name : le.getLayoutArea().getComponentNames()) {
            assertEquals(name, 40, control(le, name).getX());
            assertEquals(name, 40, control(le, name).getY());
        }
        // One step back restores the drawn positions: pushbutton2 at x 120, checkbox1 at y 180.
        command(le, -201);
        assertEquals(120, control(le, "pushbutton2").getX());
        assertEquals(180, control(le, "checkbox1").getY());
    }

    @Test
    public void d6DistributingVerticallyLeavesTheOutermostControlsInPlace() throws Exception {
        LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 9, new Rectangle(40, 90, 100, 30));
        // Height-30 buttons at y 40, 90 and 181 span 40 to 211, so 171 less 90 of buttons leaves
        // 81 free, and the middle one moves from 90 to 40 + 30 + 40 = 110.
        addControl(le, 9, new Rectangle(40, 181, 100, 30));
        command(le, -207);
        command(le, LayoutEditor.SHOW_ALIGN_WINDOW);
        MWFrame tool = waitForWindow(MWFrame.class, "Align Objects");
        assertNotNull(tool);

        final MWButton inside = (MWButton) findNamed(tool, "Vertical Distribute Inside");
        final AbstractButton apply = (AbstractButton) findNamed(tool, "Apply");
        onEdt(new Runnable() {
            public void run() {
                inside.doClick();
                apply.doClick();
            }
        });
        flush();
        // The two gaps share the 81 free pixels: 40 each, the pixel left over stays in the lower one.
        assertEquals(40, control(le, "pushbutton1").getY());
        assertEquals(110, control(le, "pushbutton2").getY());
        assertEquals(181, control(le, "pushbutton3").getY());
    }

    @Test
    public void d7GridAndRulersChangesApplyAtOnceAndCancelRestores() throws Exception {
        LayoutEditor le = newEditor();
        LayoutArea area = le.getLayoutArea();
        // Rulers start hidden; the dialog's checkboxes take effect as soon as they are clicked.
        assertFalse(area.getHRuler().isVisible());
        command(le, LayoutEditor.SHOW_GRID_WINDOW);
        MWFrame dialog = waitForWindow(MWFrame.class, "Grid and Rulers");
        assertNotNull(dialog);

        final MWCheckbox rulers = findCheckbox(dialog, "Show rulers");
        final MWCheckbox snap = findCheckbox(dialog, "Snap to grid");
        onEdt(new Runnable() {
            public void run() {
                // Snap is on before this click, since one click turns it off.
                rulers.doClick();
                snap.doClick();
            }
        });
        flush();
        assertTrue(area.getHRuler().isVisible());
        assertTrue(area.getVRuler().isVisible());
        assertFalse(le.getSnap());
        // The ruler choice is also written to preferences at once, and that outlives the test.
        assertTrue(com.mathworks.services.Prefs.getBooleanPref(LayoutRuler.SHOWRULERS, false));

        final AbstractButton cancel = (AbstractButton) findNamed(dialog, "Cancel");
        onEdt(new Runnable() {
            public void run() {
                // Cancel hides the rulers again and turns snap back on.
                cancel.doClick();
            }
        });
        flush();
        assertFalse(area.getHRuler().isVisible());
        assertTrue(le.getSnap());
    }

    /**
     * Returns the first MWCheckbox whose text matches exactly, or null if none does.
     */
    private static MWCheckbox findCheckbox(java.awt.Container c, String text) {
        for (Component k : findAll(c, Component.class))
            if (k instanceof MWCheckbox && text.equals(((MWCheckbox) k).getText()))
                return (MWCheckbox) k;
        return null;
    }

    @Test
    public void d14RecentFilesAreKeptAndListedInTheFileMenu() throws Exception {
        // The recent-files list is static and shared with every editor, so these entries also
        // appear in editors opened later.
        LayoutMRUFiles.setMenuEntryNumber(4);
        LayoutMRUFiles.addItem("/tmp/one.fig");
        LayoutMRUFiles.addItem("/tmp/two.fig");
        // The lowercased path equals an entry already listed, so it moves to the front instead of
        // adding a third entry: one, then two.
        LayoutMRUFiles.addItem("/tmp/ONE.fig".toLowerCase());
        assertEquals("/tmp/one.fig", LayoutMRUFiles.getItem(1));
        assertEquals("/tmp/two.fig", LayoutMRUFiles.getItem(2));
        assertEquals(2, LayoutMRUFiles.getMRUListSize());

        LayoutEditor le = newEditor();
        // The File menu is the first menu of the MWFrame's menu bar.
        MWMenu file = le.getFrame() instanceof MWFrame
            ? ((MWFrame) le.getFrame()).getMWMenuBar().getMenu(0) : null;
        assertNotNull(file);
        int first = -1;
        // Keeps the last item whose label starts with &1 as the first recent-file entry; the
        // assert needs it after index 0.
        for (int i = 0; i < file.getItemCount(); i++)
            if (file.getItem(i).getLabel().startsWith("&1"))
                first = i;
        assertTrue("the File menu lists the recent files", first > 0);
        assertTrue(file.getItem(first).getLabel().endsWith("one.fig"));

        // A new entry takes the front place, and the already open menu's first entry must follow
        // at once.
        LayoutMRUFiles.addItem("/tmp/three.fig");
        assertTrue("open editors follow the list",
                   file.getItem(first).getLabel().endsWith("three.fig"));
    }

    @Test
    public void d18ServicesReportAndSetTheOpenEditors() throws Exception {
        final LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        assertEquals(Arrays.asList(""), Arrays.asList(LayoutEditor.getOpenGUI()));
        // getComponentByName returns the very instance the area shows, and getComponentNames lists
        // the single control.
        assertSame(control(le, "pushbutton1"), le.getComponentByName("pushbutton1"));
        assertArrayEquals(new String[] { "pushbutton1" }, le.getComponentNames());

        final File[] heard = new File[1];
        // The listener records the editor's file on each change; only the value after the last
        // save is checked.
        le.addFileListener(new FileListener() {
            public void fileChanged(FileEvent e) {
                heard[0] = le.getFile();
            }
        });
        File first = new File(fTemp.getRoot(), "first.gui");
        File second = new File(fTemp.getRoot(), "second.gui");
        save(le, first);
        save(le, second);
        assertEquals(second, heard[0]);
        // Only the current file counts as open, so the first name no longer does after the second
        // save.
        assertTrue(LayoutEditor.isGUIOpen(second.getAbsolutePath()));
        assertFalse(LayoutEditor.isGUIOpen(first.getAbsolutePath()));

        final File written = new File(fTemp.getRoot(), "saved.gui");
        onEdt(new Runnable() {
            public void run() {
                le.setDirty(true);
                // writeCompleted alone, with no writing, sets the file, clears the dirty flag set
                // just before, and puts the absolute path first in the recent-files list.
                le.writeCompleted(written.getPath());
            }
        });
        assertEquals(written, le.getFile());
        assertFalse(le.getDirty());
        assertEquals(written.getAbsolutePath(), LayoutMRUFiles.getItem(1));
        // The runtime name is the file name without its .gui extension: saved.gui gives saved.
        assertEquals("saved", le.getRuntimeName());

        onEdt(new Runnable() {
            public void run() {
                // Option keys and values come as parallel arrays; mfile with value 1 turns mfile
                // mode on.
                le.setLayoutOptions(new Object[] { "mfile", "syscolorfig" },
                                    new Object[] { new double[] { 1 }, new double[] { 0 } });
                // Afterwards the editor has no file and its runtime name starts with Untitled.
                le.setLayoutUntitled();
            }
        });
        assertTrue(le.getLayoutArea().getLayoutOptions().isMfileMode());
        assertNull(le.getFile());
        assertTrue(le.getRuntimeName().startsWith("Untitled"));
    }
}
