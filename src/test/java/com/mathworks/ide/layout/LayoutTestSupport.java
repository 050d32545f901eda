package com.mathworks.ide.layout;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the layout editor tests share: running code on the event thread for its result, finding
 * shown windows and components, picking palette tools and dragging in a layout area the way a
 * user's mouse does, closing an editor, and reading what reached the engine stand-in.
 */
final class LayoutTestSupport {

    private LayoutTestSupport() {
    }

    static <T> T onEdt(final Callable<T> c) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = c.call();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Lets queued events (and events they post) run. */
    static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingTestUtil.onEdt(new Runnable() {
                public void run() {
                }
            });
            Thread.sleep(50);
        }
    }

    static List<Component> shownComponents() {
        List<Component> out = new ArrayList<Component>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                out.add(w);
                out.addAll(SwingTestUtil.findAll(w, Component.class));
            }
        }
        return out;
    }

    static <T extends Window> T shownWindow(Class<T> type, String title) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                String t = (w instanceof java.awt.Frame) ? ((java.awt.Frame) w).getTitle()
                    : (w instanceof java.awt.Dialog) ? ((java.awt.Dialog) w).getTitle() : null;
                if (title == null || title.equals(t))
                    return type.cast(w);
            }
        }
        return null;
    }

    static <T extends Window> T waitForWindow(Class<T> type, String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            T w = shownWindow(type, title);
            if (w != null)
                return w;
            Thread.sleep(50);
        }
        return null;
    }

    /** Presses the palette button of the tool with the given registry id. */
    static void pickTool(final ToolPalette palette, final int id) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                for (Component k : SwingTestUtil.findAll(palette, Component.class)) {
                    if (k.getClass().getName().endsWith("$ToolButton") && k.isShowing()
                        && toolId(k) == id) {
                        ((javax.swing.AbstractButton) k).doClick();
                        return;
                    }
                }
                throw new AssertionError("no tool " + id);
            }
        });
        flush();
    }

    static int toolId(Component toolButton) {
        try {
            Method m = toolButton.getClass().getDeclaredMethod("getID");
            m.setAccessible(true);
            return ((Integer) m.invoke(toolButton)).intValue();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The pointer moving to the start point, then a press, a drag in steps and a release of the
     * first mouse button on the component.
     */
    static void drag(final Component c, final int x1, final int y1, final int x2, final int y2,
                     final int modifiers) throws Exception {
        mouse(c, MouseEvent.MOUSE_MOVED, x1, y1, modifiers, 0);
        mouse(c, MouseEvent.MOUSE_PRESSED, x1, y1, modifiers | InputEvent.BUTTON1_DOWN_MASK, 1);
        for (int i = 1; i <= 5; i++)
            mouse(c, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5,
                  modifiers | InputEvent.BUTTON1_DOWN_MASK, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers, 1);
        if (x1 == x2 && y1 == y2)
            mouse(c, MouseEvent.MOUSE_CLICKED, x2, y2, modifiers, 1);
        flush();
    }

    static void click(Component c, int x, int y) throws Exception {
        drag(c, x, y, x, y, 0);
    }

    private static void mouse(final Component c, final int id, final int x, final int y,
                              final int modifiers, final int clicks) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y,
                                               clicks, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Adds a control from the palette by dragging out its rectangle, then picks Select again. */
    static void addControl(LayoutEditor editor, int toolId, Rectangle r) throws Exception {
        LayoutArea area = editor.getLayoutArea();
        pickTool(area.getPalette(), toolId);
        drag(area, r.x, r.y, r.x + r.width, r.y + r.height, 0);
        pickTool(area.getPalette(), 0);
    }

    static Component control(LayoutEditor editor, String name) {
        return (Component) editor.getLayoutArea().getComponentByName(name);
    }

    /** Sends a command the way a menu item or toolbar button does. */
    static void command(final LayoutEditor editor, final int id) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                editor.getCommandCenter().doCommand(id);
            }
        });
        flush();
    }

    /** Drops the editor's changes and closes its window without asking to save (disposition 1). */
    static void closeUnsaved(final LayoutEditor editor) throws Exception {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                editor.setDirty(false);
                editor.closeWindow(1);
            }
        });
    }

    static int logSize() {
        return Matlab.getLog().size();
    }

    /** The requests that reached the engine since the given log size. */
    static List<String> logSince(int mark) throws Exception {
        Thread.sleep(200);
        flush();
        List<String> log = Matlab.getLog();
        return new ArrayList<String>(log.subList(mark, log.size()));
    }

    static String joined(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String s : lines)
            sb.append(s).append('\n');
        return sb.toString();
    }
}
