/*
 * Checks the component palette and its tool pages, the Connection Browser, the LO widget beans and
 * M callbacks by driving editor windows with dispatched mouse events. Before any test,
 * customToolPage writes a one-entry list file into a Tools folder of a class-wide temporary folder
 * and points user.dir there, so the registry finds a page named mine; restoreUserDir puts user.dir
 * back afterwards. Tests that need an editor make it through newEditor, which records it so
 * closeEditor can discard it unsaved. connectButtonToBox builds the two-control, one-connection
 * layout that two tests share.
 */
package com.mathworks.ide.layout;

import static com.mathworks.ide.layout.LayoutTestSupport.addControl;
import static com.mathworks.ide.layout.LayoutTestSupport.closeUnsaved;
import static com.mathworks.ide.layout.LayoutTestSupport.command;
import static com.mathworks.ide.layout.LayoutTestSupport.control;
import static com.mathworks.ide.layout.LayoutTestSupport.drag;
import static com.mathworks.ide.layout.LayoutTestSupport.flush;
import static com.mathworks.ide.layout.LayoutTestSupport.joined;
import static com.mathworks.ide.layout.LayoutTestSupport.logSince;
import static com.mathworks.ide.layout.LayoutTestSupport.logSize;
import static com.mathworks.ide.layout.LayoutTestSupport.onEdt;
import static com.mathworks.ide.layout.LayoutTestSupport.pickTool;
import static com.mathworks.ide.layout.LayoutTestSupport.waitForWindow;
import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.ide.layout.lowidgets.LOAxis;
import com.mathworks.ide.layout.lowidgets.LOButton;
import com.mathworks.ide.layout.lowidgets.LOCheckbox;
import com.mathworks.ide.layout.lowidgets.MCallback;
import com.mathworks.ide.layout.lowidgets.MCallbackEditor;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWTab;
import com.mathworks.mwt.MWTList;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;

import javax.swing.JMenuItem;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The component palette and its tool pages, the Connection Browser, the
 * LO widget beans, and M callbacks of Java windows.
 */
public class ToolsTest {

    @ClassRule
    public static TemporaryFolder sTemp = new TemporaryFolder();

    /**
     * The user.dir value in force before the class ran, restored by restoreUserDir.
     */
    private static String sUserDir;

    /**
     * The editor closeEditor discards; a test that closes one editor and opens another must store
     * the second here.
     */
    private LayoutEditor fEditor;

    /** A Tools folder in the user's folder holds one custom tool page listing java.awt.Button. */
    @BeforeClass
    public static void customToolPage() throws Exception {
        File tools = sTemp.newFolder("Tools");
        FileWriter w = new FileWriter(new File(tools, "mine.list"));
        // The tests expect this file to give the mine page exactly one tool, named Button, so the
        // # line does not count as a tool.
        w.write("# my components\njava.awt.Button\n");
        w.close();
        sUserDir = System.getProperty("user.dir");
        // Set before any test so the registry's search of the user's folder lands on the temporary
        // Tools folder.
        System.setProperty("user.dir", sTemp.getRoot().getPath());
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", sUserDir);
    }

    @After
    public void closeEditor() throws Exception {
        if (fEditor != null)
            closeUnsaved(fEditor);
    }

    private LayoutEditor newEditor() throws Exception {
        // Stored in fEditor before returning, so the editor is closed even if the test fails
        // later.
        fEditor = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.newLayoutEditor(LayoutEditor.STANDARD_TYPE);
            }
        });
        flush();
        return fEditor;
    }

    @Test
    public void d5ThePaletteOffersTheStandardSpecialAndCustomPages() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflushing stream puts everything main prints in the buffer by the time it returns;
        // finally restores the real System.out even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            ToolRegistry.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Passing the printed text as the message shows the whole output if the count differs.
        assertTrue(printed.toString(), printed.toString().contains("Found 1 list file(s)."));

        ToolRegistry registry = ToolRegistry.getStandardToolRegistry();
        assertEquals(16, registry.getDefaultPage().length);
        assertEquals(2, registry.getPage("special").length);
        int[] mine = registry.getPage("mine");
        assertEquals(1, mine.length);
        assertEquals("Button", ToolRegistry.getName(mine[0]));

        // The 18 expected buttons are the 16 tools of the default page plus Select and Connect;
        // only showing buttons count, so tools of other pages are left out.
        ToolPalette.main(new String[0]);
        Frame tools = waitForWindow(Frame.class, "Tools");
        assertNotNull(tools);
        int buttons = 0;
        for (Component k : findAll(tools, Component.class))
            if (k.getClass().getName().endsWith("$ToolButton") && k.isShowing())
                buttons++;
        assertEquals("Select, Connect and the 16 standard tools", 18, buttons);
        tools.dispose();

        // A tool of the custom page adds its bean to a window.
        LayoutEditor le = newEditor();
        // The mine page is a tab labelled Mine, picked first so its tool button shows and pickTool
        // can press it.
        clickTab(find(le.getLayoutArea().getPalette(), MWTab.class), "Mine");
        pickTool(le.getLayoutArea().getPalette(), mine[0]);
        // Dragging from (40,40) to (140,70) draws a 100 by 30 rectangle for the new bean.
        drag(le.getLayoutArea(), 40, 40, 140, 70, 0);
        assertEquals(1, le.getLayoutArea().getComponentNames().length);
        assertTrue(control(le, le.getLayoutArea().getComponentNames()[0]) instanceof Button);
    }

    @Test
    public void aBeanOfTheCustomPageIsSavedAndOpenedAgain() throws Exception {
        // The standard registry already holds the mine page, since user.dir was switched before
        // any test ran.
        int[] mine = ToolRegistry.getStandardToolRegistry().getPage("mine");
        final LayoutEditor le = newEditor();
        clickTab(find(le.getLayoutArea().getPalette(), MWTab.class), "Mine");
        pickTool(le.getLayoutArea().getPalette(), mine[0]);
        drag(le.getLayoutArea(), 40, 40, 140, 70, 0);
        final String name = le.getLayoutArea().getComponentNames()[0];
        final Button button = (Button) control(le, name);
        onEdt(new Runnable() {
            public void run() {
                // A changed label shows that property values, not just the bean's type, survive
                // the saved file.
                button.setLabel("Start");
            }
        });
        final File gui = new File(sTemp.getRoot(), "bean.gui");
        onEdt(new Runnable() {
            public void run() {
                le.writeDocument(gui.getPath());
            }
        });
        // The first editor is closed here; fEditor is then replaced, so closeEditor closes the
        // reopened one.
        closeUnsaved(le);

        fEditor = onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.openLayoutEditor(gui.getPath(), LayoutEditor.STANDARD_TYPE);
            }
        });
        flush();
        assertNotNull(fEditor);
        assertEquals(Arrays.asList(name), Arrays.asList(fEditor.getLayoutArea().getComponentNames()));
        Button again = (Button) control(fEditor, name);
        assertEquals("Start", again.getLabel());
        // Bounds are compared with the bean the drag made, so position and size must survive the
        // round trip.
        assertEquals(button.getBounds(), again.getBounds());
    }

    /** A press and release of the first mouse button at the point. */
    private static void press(final Component c, final int x, final int y) throws Exception {
        // Both events share one timestamp and no CLICKED event follows, unlike click in
        // LayoutTestSupport, which also moves and drags.
        onEdt(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t,
                    InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false,
                    MouseEvent.BUTTON1));
            }
        });
        flush();
    }

    /** Presses the mouse down the tab column until the tab with the label is picked. */
    private static void clickTab(final MWTab tabs, final String label) throws Exception {
        final String[] picked = new String[1];
        // The listener stays on the tab control after the call and records the label of each tab
        // that gets picked.
        tabs.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                picked[0] = (String) e.getItem();
            }
        });
        // Presses go down the middle of the control every 4 pixels from y = 2 and stop once the
        // wanted tab is picked or the height is passed, so any tab at least 4 pixels tall gets
        // hit.
        for (int y = 2; y < tabs.getHeight() && !label.equals(picked[0]); y += 4) {
            final int at = y;
            onEdt(new Runnable() {
                public void run() {
                    tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED,
                        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        tabs.getWidth() / 2, at, 1, false, MouseEvent.BUTTON1));
                }
            });
        }
        // Fails with the last picked label, or null, if no press picked the tab.
        assertEquals(label, picked[0]);
        flush();
    }

    /**
     * A push button over a check box, with the Connect tool drawn from the button to the box
     * and its actionPerformed wired to the box's doClick in the Connection Browser.
     */
    private LayoutEditor connectButtonToBox() throws Exception {
        LayoutEditor le = newEditor();
        // Tool 9 adds the control later read as pushbutton1, and tool 11 the one read as
        // checkbox1.
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        addControl(le, 11, new Rectangle(40, 120, 100, 25));
        // Tool 1 is Connect; the drag runs from (60,50), inside the button's 40..140 by 40..70
        // box, straight down to (60,130), inside the check box's rows 120..145.
        pickTool(le.getLayoutArea().getPalette(), 1);
        drag(le.getLayoutArea(), 60, 50, 60, 130, 0);
        ConnectDialog dialog = waitForWindow(ConnectDialog.class, "Connection Browser");
        assertNotNull(dialog);
        final MWTList events = (MWTList) findNamed(dialog, "SourceList");
        final MWTList methods = (MWTList) findNamed(dialog, "TargetList");
        // The event list fills after the dialog opens; up to five seconds are allowed for
        // actionPerformed to become selected.
        for (int i = 0; i < 100 && !events.hasSelection(); i++)
            Thread.sleep(50);
        assertEquals("actionPerformed", events.getItemString(events.getFirstSelectedItem()));

        // All methods, then doClick of the check box.
        final MWChoice handlers = (MWChoice) findNamed(dialog, "Choice");
        // Pressing the choice opens its menu; All is then searched in every window, since it shows
        // in a popup rather than in the dialog.
        press(handlers, 5, 5);
        onEdt(new Runnable() {
            public void run() {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    for (Component k : findAll(w, Component.class))
                        if (k instanceof JMenuItem && k.isShowing()
                            && ((JMenuItem) k).getText().equals("All"))
                            ((JMenuItem) k).doClick();
            }
        });
        int doClick = -1;
        // The method list reloads after All is picked, so it is rescanned every 50 ms for doClick,
        // up to 100 times.
        for (int i = 0; i < 100 && doClick < 0; i++) {
            Thread.sleep(50);
            for (int id = methods.getFirstItem(); id != MWTList.NO_ITEM; id = methods.getNextItem(id))
                if (methods.getItemString(id).equals("doClick"))
                    doClick = id;
        }
        assertTrue(doClick >= 0);
        Rectangle row = methods.getItemRect(doClick, 0);
        // Pressing 5 pixels into the row and halfway down it selects doClick, which is expected to
        // enable Connect.
        press(methods, row.x + 5, row.y + row.height / 2);
        assertTrue(methods.isSelected(doClick));
        final MWButton connect = (MWButton) findNamed(dialog, "Connect");
        for (int i = 0; i < 100 && !connect.isEnabled(); i++)
            Thread.sleep(50);
        onEdt(new Runnable() {
            public void run() {
                connect.doClick();
            }
        });
        // Connect is expected to close the dialog; the setup ends only after it is no longer
        // displayable or five seconds pass.
        for (int i = 0; i < 100 && dialog.isDisplayable(); i++)
            Thread.sleep(50);
        flush();
        return le;
    }

    @Test
    public void d10TheConnectionBrowserWiresAnEventToAMethod() throws Exception {
        LayoutEditor le = connectButtonToBox();
        final LOButton button = (LOButton) control(le, "pushbutton1");
        final LOCheckbox box = (LOCheckbox) control(le, "checkbox1");
        // The box state is read after RUN and before the click, so the test does not rely on the
        // box's initial value.
        command(le, LayoutEditor.RUN);
        final boolean checked = box.getState();
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        assertEquals("pressing the button clicks the check box", !checked, box.getState());
        command(le, LayoutEditor.RUN);

        // Command -201 is the one the test expects to remove the connection again, between a RUN
        // that follows the first click and another before the second click.
        command(le, -201);
        command(le, LayoutEditor.RUN);
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        // The box keeps the state the first click gave it, so the second click must no longer
        // reach it.
        assertEquals("undo takes the connection away", !checked, box.getState());
    }

    @Test
    public void aConnectionIsDrawnAsAnArrowAndTheAreaKeepsPainting() throws Exception {
        LayoutEditor le = connectButtonToBox();
        final LayoutArea area = le.getLayoutArea();
        // With the button as drawn, (40,40,100,30), the pixel checked below is (90,74), four
        // pixels under the middle of its bottom edge.
        Rectangle b = control(le, "pushbutton1").getBounds();
        BufferedImage image = onEdt(new Callable<BufferedImage>() {
            public BufferedImage call() {
                BufferedImage im = new BufferedImage(area.getWidth(), area.getHeight(),
                                                     BufferedImage.TYPE_INT_RGB);
                Graphics g = im.getGraphics();
                g.setClip(0, 0, im.getWidth(), im.getHeight());
                // Painting into an image of the area's own size, with a clip covering all of it,
                // captures the arrow and shows that painting completes while a connection exists.
                area.paint(g);
                return im;
            }
        });
        // The arrow's stem leaves the middle of the button's bottom edge.
        assertEquals(Color.blue.getRGB(), image.getRGB(b.x + b.width / 2, b.y + b.height + 4));
    }

    @Test
    public void d15TheLOBeansDescribeThemselvesAndTheAxisShows() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(LOButton.class);
        PropertyDescriptor align = null;
        for (PropertyDescriptor pd : info.getPropertyDescriptors())
            if (pd.getName().equals("textAlignment"))
                align = pd;
        assertNotNull(align);
        // The editor class is instantiated directly and given the descriptor value stored under
        // the editor's data key before its tags are read.
        PropertyEditor editor = (PropertyEditor) align.getPropertyEditorClass().newInstance();
        com.mathworks.beans.editors.MWPropertyEditorUtils.setData(
            editor, align.getValue(com.mathworks.beans.editors.MWPropertyEditorUtils.getDataKey(editor)));
        assertEquals(Arrays.asList("Left", "Center", "Right"), Arrays.asList(editor.getTags()));
        editor.setAsText("Right");
        // Right, the third tag, maps to the value 2.
        assertEquals(new Integer(2), editor.getValue());
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        assertEquals("action", info.getEventSetDescriptors()[0].getName());

        // LOAxis.main must open a frame titled Test that holds a showing axis.
        LOAxis.main(new String[0]);
        Frame test = waitForWindow(Frame.class, "Test");
        assertNotNull(test);
        assertNotNull(find(test, LOAxis.class));
        assertTrue(find(test, LOAxis.class).isShowing());
        test.dispose();
    }

    @Test
    public void d16AWidgetEventCallsTheWindowsMFileAndTheEditorWritesIt() throws Exception {
        final LayoutEditor le = newEditor();
        addControl(le, 9, new Rectangle(40, 40, 100, 30));
        final LOButton button = (LOButton) control(le, "pushbutton1");
        // The gui file is written first; the test expects the callback editor to create calc.m
        // beside it, named after it.
        final File gui = new File(sTemp.getRoot(), "calc.gui");
        onEdt(new Runnable() {
            public void run() {
                le.writeDocument(gui.getPath());
            }
        });

        // The property inspector hands what the callback editor makes to the button's events.
        final MCallbackEditor editor = new MCallbackEditor();
        // Whenever the callback editor's value changes, it becomes the button's actionPerformed
        // handler.
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                button.getEvents().setActionPerformed((MCallback) editor.getValue());
            }
        });
        // Marked before the edit, so requests sent while the callback is made are read too.
        int mark = logSize();
        onEdt(new Runnable() {
            public void run() {
                // The edit runs on the event thread, and the M file must exist as soon as it
                // returns.
                editor.invokeModelessEdit();
            }
        });
        File m = new File(sTemp.getRoot(), "calc.m");
        assertTrue(m.isFile());
        String text = new String(java.nio.file.Files.readAllBytes(m.toPath()));
        assertTrue(text, text.startsWith("function varargout = calc(varargin)"));
        assertTrue(text, text.contains("function pushbutton1_actionPerformed(s)"));
        assertEquals("connected", editor.getAsText());

        // In run mode a click is expected to call calc with the callback's name through console
        // evaluation.
        command(le, LayoutEditor.RUN);
        onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
        String sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("engine: evalConsoleOutput calc('pushbutton1_actionPerformed');"));
    }
}
