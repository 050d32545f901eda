// Stand-in for the ICEbrowser SDK (ice.storm.Viewport), which is not served: one browser window
// (or named target) with its container, its pilot and its history.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A top-level viewport. Frames are not split into child viewports, so a viewport has no children
 * and is its own top parent.
 */
public class Viewport {
    private final StormBase fBase;
    private final String fId;
    private final String fName;
    private Container fContainer;
    private ThePilot fPilot;
    private String fLocation;
    private String fBaseUrl;
    /** Raised by every new load and by stopLoading; a load whose number is stale is dropped. */
    int fLoadSerial;
    /** Pages shown in this viewport, and the index of the current one. */
    final List<HistoryManager.Entry> fHistory = new ArrayList<HistoryManager.Entry>();
    int fHistoryIndex = -1;

    Viewport(StormBase base, String id, String name) {
        fBase = base;
        fId = id;
        fName = name == null ? id : name;
    }

    public String getId() {
        return fId;
    }

    public String getName() {
        return fName;
    }

    public Pilot getPilot() {
        return fPilot;
    }

    public String getBaseUrl() {
        return fBaseUrl;
    }

    public String getLocation() {
        return fLocation;
    }

    public Container getContainer() {
        return fContainer;
    }

    /** The window that holds this viewport's container. */
    public Container getTopLevelContainer() {
        if (fContainer == null || fContainer instanceof Window) {
            return fContainer;
        }
        return SwingUtilities.getWindowAncestor(fContainer);
    }

    public Viewport getTopParent() {
        return this;
    }

    /** Child viewports; null, as frames stay inside their viewport. */
    public Enumeration getChildren() {
        return null;
    }

    StormBase getBase() {
        return fBase;
    }

    boolean matches(String idOrName) {
        return fId.equals(idOrName) || fName.equals(idOrName);
    }

    void setContainer(Container container) {
        fContainer = container;
    }

    /** Puts a parsed page on screen and records where it came from. */
    void show(ThePilot.Page page, String location) {
        if (fPilot == null) {
            fPilot = new ThePilot(this);
            if (fContainer != null) {
                if (!(fContainer.getLayout() instanceof BorderLayout)) {
                    fContainer.setLayout(new BorderLayout());
                }
                fContainer.add(fPilot.getDocPane(), BorderLayout.CENTER);
                fContainer.validate();
            }
        }
        fLocation = location;
        fBaseUrl = page.getBase() != null ? page.getBase().toString() : location;
        fPilot.show(page);
    }

    void dispose() {
        fLoadSerial++;
        if (fPilot != null && fContainer != null) {
            fContainer.remove(fPilot.getDocPane());
        }
    }
}
