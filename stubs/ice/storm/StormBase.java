// Stand-in for the ICEbrowser SDK (ice.storm.StormBase), which is not served. A plain browser
// core: it keeps the viewports, loads content for them off the event thread, shows it through
// the HTML pilot (a javax.swing.JEditorPane) and reports each step to its property-change
// listeners as the callers expect ("contentLoading" request/end/error, "pilotLoading" end,
// "title", "outstandingImages", "statusLine", "history" modified).
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The browser core. Viewports are found by id or name; a name that no viewport has opens a new
 * top-level viewport through the viewport callback.
 */
public class StormBase {
    private static int sViewportCount = 0;

    private ViewportCallback fCallback;
    private final List<Viewport> fViewports = new ArrayList<Viewport>();
    private Viewport fActiveViewport;
    private final HistoryManager fHistoryManager = new HistoryManager(this);
    private final List<Object[]> fListeners = new ArrayList<Object[]>();

    public StormBase() {
    }

    public void setViewportCallback(ViewportCallback callback) {
        fCallback = callback;
        if (callback != null) {
            callback.init(this);
        }
    }

    /** Names the widget set the pilots use; Swing is the only one here, so nothing changes. */
    public void setComponentToolkitName(String name) {
    }

    /**
     * Adds a listener for the events of the viewport with this id or name (which may open
     * later); a null id names no viewport.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportId) {
        fListeners.add(new Object[] { listener, viewportId });
    }

    public HistoryManager getHistoryManager() {
        return fHistoryManager;
    }

    public Viewport getActiveViewport() {
        return fActiveViewport;
    }

    public Viewport findViewportByName(String name) {
        if (name != null) {
            for (Viewport viewport : fViewports) {
                if (viewport.matches(name)) {
                    return viewport;
                }
            }
        }
        return null;
    }

    /** Shows the content at location in the viewport with this id or name. */
    public void renderContent(final String location, final String referrer, final String viewportId) {
        if (location == null) {
            return;
        }
        runOnEventThread(new Runnable() {
            public void run() {
                load(viewportFor(viewportId), new ContentLoader(location), -1);
            }
        });
    }

    public void renderContent(String location, String referrer, Viewport current) {
        renderContent(location, referrer, current == null ? null : current.getId());
    }

    /** Shows the loader's content in the viewport with this id or name. */
    public void renderContent(final ContentLoader loader, final String viewportId) {
        runOnEventThread(new Runnable() {
            public void run() {
                load(viewportFor(viewportId), loader, -1);
            }
        });
    }

    /** Drops the content still loading for the viewport with this id or name. */
    public void stopLoading(String viewportName) {
        Viewport viewport = findViewportByName(viewportName);
        if (viewport != null) {
            viewport.fLoadSerial++;
        }
    }

    public void closeViewport(String viewportId) {
        Viewport viewport = findViewportByName(viewportId);
        if (viewport != null) {
            fViewports.remove(viewport);
            viewport.dispose();
            if (fActiveViewport == viewport) {
                fActiveViewport = fViewports.isEmpty() ? null : fViewports.get(0);
            }
            if (fCallback != null) {
                fCallback.disposeTopLevelContainer(viewport);
            }
        }
    }

    /** Runs the task on the event thread after delay milliseconds. */
    public void runOnEventThreadLater(final Runnable task, int delay) {
        Timer timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    public void dispose() {
        for (Viewport viewport : new ArrayList<Viewport>(fViewports)) {
            closeViewport(viewport.getId());
        }
        fListeners.clear();
    }

    void setActiveViewport(Viewport viewport) {
        fActiveViewport = viewport;
    }

    /** A link in viewport was activated; the target names the window it opens in. */
    void followLink(Viewport viewport, String href, String target) {
        String viewportId = viewport.getId();
        if (target != null && target.length() > 0 && !target.equals("_self")
                && !target.equals("_top") && !target.equals("_parent")) {
            viewportId = target.equals("_blank") || target.equals("_new")
                    ? "_blank" + (++sViewportCount) : target;
        }
        renderContent(href, viewport.getLocation(), viewportId);
    }

    void fireEvent(Viewport viewport, String name, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(viewport, name, oldValue, newValue);
        for (Object[] entry : new ArrayList<Object[]>(fListeners)) {
            String id = (String) entry[1];
            if (id != null && viewport.matches(id)) {
                ((PropertyChangeListener) entry[0]).propertyChange(event);
            }
        }
    }

    /**
     * Loads content into viewport: announces the request, reads and parses the content off the
     * event thread and then shows it. historyIndex is the history entry being revisited, or -1
     * for a new page.
     */
    void load(final Viewport viewport, final ContentLoader loader, final int historyIndex) {
        final int serial = ++viewport.fLoadSerial;
        fireEvent(viewport, "contentLoading", loader, "request");
        if (serial != viewport.fLoadSerial) {
            return;
        }
        Thread reader = new Thread("StormBase loader") {
            public void run() {
                try {
                    final byte[] data = loader.read();
                    final ThePilot.Page page = ThePilot.parse(loader.getUrl(), loader.getContentType(), data);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (serial == viewport.fLoadSerial && fViewports.contains(viewport)) {
                                show(viewport, loader, data, page, historyIndex);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (serial == viewport.fLoadSerial) {
                                fireEvent(viewport, "contentLoading", loader, "error");
                            }
                        }
                    });
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void show(Viewport viewport, ContentLoader loader, byte[] data, ThePilot.Page page, int historyIndex) {
        viewport.show(page, loader.getLocation());
        if (historyIndex < 0) {
            while (viewport.fHistory.size() > viewport.fHistoryIndex + 1) {
                viewport.fHistory.remove(viewport.fHistory.size() - 1);
            }
            viewport.fHistory.add(new HistoryManager.Entry(loader, data));
            viewport.fHistoryIndex = viewport.fHistory.size() - 1;
        } else {
            viewport.fHistoryIndex = historyIndex;
        }
        fActiveViewport = viewport;
        fireEvent(viewport, "pilotLoading", null, "end");
        fireEvent(viewport, "title", null, page.getTitle());
        fireEvent(viewport, "contentLoading", loader, "end");
        fireEvent(viewport, "outstandingImages", null, "0");
        fireEvent(viewport, "history", null, "modified");
    }

    /** The viewport with this id or name, made if there is none; null means the main one. */
    private Viewport viewportFor(String viewportId) {
        Viewport viewport = viewportId == null
                ? (fViewports.isEmpty() ? null : fViewports.get(0))
                : findViewportByName(viewportId);
        if (viewport == null) {
            viewport = new Viewport(this, "viewport" + (++sViewportCount), viewportId);
            fViewports.add(viewport);
            if (fActiveViewport == null) {
                fActiveViewport = viewport;
            }
            Container container = fCallback == null ? null : fCallback.createTopLevelContainer(viewport);
            viewport.setContainer(container);
        }
        return viewport;
    }

    private static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
