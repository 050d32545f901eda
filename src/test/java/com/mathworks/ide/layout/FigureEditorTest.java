/*
 * Drives the figure layout editor on the event thread and checks the guidefunc requests it logs,
 * comparing what each action sends with the log size marked just before it. FigureHost.answer
 * makes the host reply to figure and component creation with handle 1 for the figure and 2 upward
 * for controls, and the After method resets that numbering so every test sees the same handles.
 * Helpers show an editor and poll until its frame appears, open the tab order editor, and wait for
 * its list to fill. The last test builds a component look-alike straight from property values,
 * without an editor.
 */
package com.mathworks.ide.layout;

import static com.mathworks.ide.layout.LayoutTestSupport.addControl;
import static com.mathworks.ide.layout.LayoutTestSupport.click;
import static com.mathworks.ide.layout.LayoutTestSupport.closeUnsaved;
import static com.mathworks.ide.layout.LayoutTestSupport.command;
import static com.mathworks.ide.layout.LayoutTestSupport.drag;
import static com.mathworks.ide.layout.LayoutTestSupport.flush;
import static com.mathworks.ide.layout.LayoutTestSupport.joined;
import static com.mathworks.ide.layout.LayoutTestSupport.logSince;
import static com.mathworks.ide.layout.LayoutTestSupport.logSize;
import static com.mathworks.ide.layout.LayoutTestSupport.onEdt;
import static com.mathworks.ide.layout.LayoutTestSupport.waitForWindow;
import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.findAll;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.ide.layout.proxy.ButtonProxy;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWListbox;
import com.mathworks.services.ObjectRegistry;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

/**
 * The figure layout editor, whose every action is a guidefunc request to the
 * host; its tab order editor; and the look-alikes of host components.
 */
public class FigureEditorTest {

    /**
     * Editor under test; closeEditor closes it unless a test has already closed it and set this
     * back to null.
     */
    private LayoutEditor fEditor;

    /**
     * Runs after each test, failed ones included: closes any editor still held without asking to
     * save, then resets the host.
     */
    @After
    public void closeEditor() throws Exception {
        if (fEditor != null)
            closeUnsaved(fEditor);
        // Drops the host's answer and restarts control handles at 2, which the handle numbers
        // asserted in later tests depend on.
        FigureHost.forget();
    }

    /**
     * The frame shows only once the host answers the newFigure request, so shown may hand this
     * editor back still hidden.
     */
    private LayoutEditor newFigureEditor() throws Exception {
        return shown(onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.newLayoutEditor();
            }
        }));
    }

    /** The editor once the host's answer has shown it, or after a while if none comes. */
    private LayoutEditor shown(LayoutEditor le) throws Exception {
        // Stored first so the After method closes the editor even if a later step fails.
        fEditor = le;
        // Polls at most 40 times 50 ms, about two seconds, then carries on whether or not the
        // frame shows; d1WithNoHost relies on that to see it still hidden.
        for (int i = 0; i < 40 && !fEditor.getFrame().isShowing(); i++)
            Thread.sleep(50);
        // Lets pending event-thread work finish before the caller reads the log or the frame.
        flush();
        return fEditor;
    }

    @Test
    public void d1AFigureFileIsReadThroughTheHost() throws Exception {
        // Without an answer the editor never shows, as the next test checks.
        FigureHost.answer();
        final File fig = File.createTempFile("panel", ".fig");
        fig.deleteOnExit();
        // Marking the log size first lets logSince return only the requests this open sends.
        int mark = logSize();
        LayoutEditor le = shown(onEdt(new Callable<LayoutEditor>() {
            public LayoutEditor call() {
                return LayoutEditor.openLayoutEditor(fig.getPath());
            }
        }));
        String sent = joined(logSince(mark));
        // The readFigure request carries the document and, at its end, the file's path.
        assertTrue(sent, sent.contains("guidefunc [readFigure, Layout Document ["));
        assertTrue(sent, sent.contains(fig.getPath() + "]"));
        assertTrue(le.getFrame().isShowing());
        assertEquals(fig, le.getFile());
        // The editor registers the file under its absolute path.
        assertTrue(LayoutEditor.isGUIOpen(fig.getAbsolutePath()));
    }

    @Test
    public void d1WithNoHostAnsweringOnlyTheFigureRequestGoesOut() throws Exception {
        int mark = logSize();
        newFigureEditor();
        List<String> sent = logSince(mark);
        // With no answer nothing follows the newFigure request, so exactly one entry is logged.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0),
                   sent.get(0).startsWith("engine: fevalConsoleOutput guidefunc [newFigure, "));
        assertFalse("the editor waits for the figure", fEditor.getFrame().isShowing());
    }

    @Test
    public void d1EachEditIsSentToTheHost() throws Exception {
        FigureHost.answer();
        LayoutEditor le = newFigureEditor();
        assertTrue(le.getFrame().isShowing());
        assertTrue(le.getFrame().getTitle().endsWith(".fig"));

        int mark = logSize();
        // The first control gets handle 2 because the figure took 1 and forget reset the counter;
        // its parent in the request is the figure, [1.0].
        addControl(le, 4096, new Rectangle(40, 40, 100, 30));
        String sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("guidefunc [newGObject, [1.0], uicontrol, "));
        assertTrue(sent, sent.contains(", pushbutton, [Push Button], null, null]"));
        // The registry must also hold the new control as the single child of the layout's root.
        assertEquals(1, ObjectRegistry.getLayoutRegistry()
                     .getChildren(le.getLayoutArea().getRootObject()).size());

        mark = logSize();
        // Dragging from (50, 50), inside the control, to (90, 60) moves it, and the move request
        // names handle 2.
        drag(le.getLayoutArea(), 50, 50, 90, 60, 0);
        sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("guidefunc [move, [[2.0]], [uicontrol], [pushbutton], "));

        // This second control gets handle 3, and the requests below all name [3.0], so the
        // commands act on it.
        addControl(le, 4100, new Rectangle(40, 120, 160, 30));
        mark = logSize();
        command(le, LayoutEditor.MOVE_TO_BACK);
        command(le, LayoutEditor.RUN);
        command(le, -105);
        command(le, LayoutEditor.DUPLICATE);
        sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("guidefunc [moveToBack, [3.0]]"));
        assertTrue(sent, sent.contains("guidefunc [activateFigure, [1.0]]"));
        assertTrue(sent, sent.contains("guidefunc [saveAs, [1.0]]"));
        // The duplicate request carries the selection, the figure and a 10 by 10 offset.
        assertTrue(sent, sent.contains("guidefunc [duplicate, [[3.0]], [1.0], [10.0, 10.0], duplicate]"));

        mark = logSize();
        onEdt(new Runnable() {
            public void run() {
                // Disposition 1 closes without asking to save; the host is then told to delete
                // figure 1.
                fEditor.closeWindow(1);
            }
        });
        // Already closed here, so the After method must not close it again.
        fEditor = null;
        sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("guidefunc [deleteFigure, [1.0]]"));
    }

    @Test
    public void d8TheTabOrderEditorListsTheControlsAndReordersThem() throws Exception {
        FigureHost.answer();
        LayoutEditor le = newFigureEditor();
        addControl(le, 4096, new Rectangle(40, 40, 100, 30));
        addControl(le, 4100, new Rectangle(40, 120, 160, 30));
        final TabOrderEditor tabs = showTabOrderEditor(le);
        final MWListbox list = find(tabs, MWListbox.class);
        // The list fills as the host's answers arrive, so it is polled before being read.
        waitForItems(list, 2);

        // Picking the first row selects that control in the editor.
        onEdt(new Runnable() {
            public void run() {
                list.setSelectedIndex(0);
            }
        });
        flush();
        // Picking row 0 must reach both the shared registry and the layout area, each counting one
        // selected object.
        Object[] selected = ObjectRegistry.getLayoutRegistry().getSelectedObjects();
        assertEquals(1, selected.length);
        assertEquals(1, le.getLayoutArea().getSelectedObjectCount());

        int mark = logSize();
        final TabOrderEditor editor = tabs;
        onEdt(new Runnable() {
            public void run() {
                // Walks every component because the reorder buttons are told apart only by their
                // command; each enabled one with command 1 is clicked, and a moveForward request
                // must follow.
                for (java.awt.Component k : findAll(editor, java.awt.Component.class))
                    if (k instanceof MWButton && ((MWButton) k).getCommand() == 1 && k.isEnabled())
                        ((MWButton) k).doClick();
            }
        });
        String sent = joined(logSince(mark));
        assertTrue(sent, sent.contains("guidefunc [moveForward, "));
    }

    @Test
    public void d8TheTabOrderEditorsLabelsKeepOnePairOfQuotes() throws Exception {
        FigureHost.answer();
        LayoutEditor le = newFigureEditor();
        addControl(le, 4096, new Rectangle(40, 40, 100, 30));
        MWListbox list = find(showTabOrderEditor(le), MWListbox.class);
        waitForItems(list, 1);
        // each control added lists the controls again
        addControl(le, 4100, new Rectangle(40, 120, 160, 30));
        // Each add rebuilds the list, so waiting for counts 2 and 3 checks that the rebuilt label
        // for the first control still ends in one quoted label.
        waitForItems(list, 2);
        addControl(le, 4096, new Rectangle(40, 200, 100, 30));
        waitForItems(list, 3);
        assertTrue(list.getItem(0), list.getItem(0).endsWith(" \"Push Button\")"));
    }

    /**
     * Sends the show command, waits for an MWFrame, then searches the showing windows for a
     * TabOrderEditor up to 100 times 50 ms, about five seconds, and fails if none turns up.
     */
    private static TabOrderEditor showTabOrderEditor(LayoutEditor le) throws Exception {
        command(le, LayoutEditor.SHOW_TAB_EDITOR);
        waitForWindow(MWFrame.class, null);
        TabOrderEditor tabs = null;
        for (int i = 0; i < 100 && tabs == null; i++) {
            // The tabs == null test keeps the first editor found when more than one window holds
            // one.
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w.isShowing() && w instanceof java.awt.Container && tabs == null)
                    tabs = find((java.awt.Container) w, TabOrderEditor.class);
            Thread.sleep(50);
        }
        assertNotNull(tabs);
        return tabs;
    }

    /**
     * Polls up to 100 times 50 ms while the list has fewer than count items, then asserts the
     * exact count, so too many items fail as well as too few.
     */
    private static void waitForItems(MWListbox list, int count) throws Exception {
        for (int i = 0; i < 100 && list.getItemCount() < count; i++)
            Thread.sleep(50);
        flush();
        assertEquals(count, list.getItemCount());
    }

    /**
     * Builds a look-alike straight from a host uicontrol's properties, with no editor and no host
     * answers.
     */
    @Test
    public void d17AHostComponentLookAlikeFollowsItsProperties() throws Exception {
        final FigureHost.uicontrol bean = new FigureHost.uicontrol();
        // Style 0 must come out below as the style name pushbutton.
        bean.setPropertyValue("Style", new Integer(0));
        bean.setPropertyValue("String", "OK");
        bean.setPropertyValue("Min", new Double(0));
        bean.setPropertyValue("BackgroundColor", new HGColor(1, 0, 0));
        bean.setPropertyValue("Units", new Integer(4));
        bean.setPropertyValue("Position", new HGRectangle(20, 30, 80, 24));
        GObjectProxy proxy = onEdt(new Callable<GObjectProxy>() {
            public GObjectProxy call() {
                // Made on the event thread because it builds components; the 300 passed here is
                // the number the expected bounds subtract from.
                return new GObjectProxy(0, new String[] { "Push Button" }, bean,
                                        new double[] { 300 });
            }
        });
        // Once flushed the proxy has read every property: position (20, 30, 80, 24) must land at
        // (20, 246, 80, 24), since 300 - 30 - 24 = 246.
        flush();
        assertEquals("OK", proxy.getStringArray()[0]);
        assertEquals("pushbutton", proxy.getStyleString());
        ButtonProxy button = find(proxy, ButtonProxy.class);
        assertNotNull(button);
        // HGColor(1, 0, 0) must reach the inner ButtonProxy as Color.red.
        assertEquals(Color.red, button.getBackground());
        // The host's y axis runs up from the bottom of the figure.
        assertEquals(new Rectangle(20, 300 - 30 - 24, 80, 24), proxy.getBounds());

        // String is now an array; only after updateProxy rereads the bean does the label change to
        // Cancel.
        bean.setPropertyValue("String", new String[] { "Cancel" });
        final GObjectProxy p = proxy;
        onEdt(new Runnable() {
            public void run() {
                p.updateProxy(bean);
            }
        });
        flush();
        assertEquals("Cancel", proxy.getStringArray()[0]);
    }
}
