// Stand-in for the ICEbrowser SDK (ice.storm.HistoryManager), which is not served: back, forward
// and reload over the pages each top-level viewport has shown.
package ice.storm;

/**
 * Moves a top-level viewport through the pages it has shown. Viewports are named by id.
 */
public class HistoryManager {
    private final StormBase fBase;

    HistoryManager(StormBase base) {
        fBase = base;
    }

    public boolean canGoBack(String viewportId) {
        Viewport viewport = fBase.findViewportByName(viewportId);
        return viewport != null && viewport.fHistoryIndex > 0;
    }

    public boolean canGoForward(String viewportId) {
        Viewport viewport = fBase.findViewportByName(viewportId);
        return viewport != null && viewport.fHistoryIndex < viewport.fHistory.size() - 1;
    }

    public void goBack(String viewportId) {
        if (canGoBack(viewportId)) {
            Viewport viewport = fBase.findViewportByName(viewportId);
            fBase.load(viewport, viewport.fHistory.get(viewport.fHistoryIndex - 1).loader(), viewport.fHistoryIndex - 1);
        }
    }

    public void goForward(String viewportId) {
        if (canGoForward(viewportId)) {
            Viewport viewport = fBase.findViewportByName(viewportId);
            fBase.load(viewport, viewport.fHistory.get(viewport.fHistoryIndex + 1).loader(), viewport.fHistoryIndex + 1);
        }
    }

    public void reload(String viewportId) {
        Viewport viewport = fBase.findViewportByName(viewportId);
        if (viewport != null && viewport.fHistoryIndex >= 0) {
            fBase.load(viewport, viewport.fHistory.get(viewport.fHistoryIndex).loader(), viewport.fHistoryIndex);
        }
    }

    /** One shown page: its location, and its data when it was given rather than read. */
    static class Entry {
        final String fLocation;
        final java.net.URL fUrl;
        final byte[] fData;
        final String fContentType;

        Entry(ContentLoader loader, byte[] data) {
            fLocation = loader.getLocation();
            fUrl = loader.getUrl();
            fData = loader.isGiven() ? data : null;
            fContentType = loader.getContentType();
        }

        ContentLoader loader() {
            if (fData == null) {
                return new ContentLoader(fLocation);
            }
            return new ContentLoader(fUrl, new java.io.ByteArrayInputStream(fData), fContentType);
        }
    }
}
