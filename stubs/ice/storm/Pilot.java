// Stand-in for the ICEbrowser SDK (ice.storm.Pilot), which is not served: the base type of the
// object that shows one viewport's content.
package ice.storm;

/**
 * Shows the content of one viewport and passes the user's link actions to its browser.
 */
public abstract class Pilot {
    private final Viewport fViewport;

    protected Pilot(Viewport viewport) {
        fViewport = viewport;
    }

    protected final Viewport getViewport() {
        return fViewport;
    }

    /** The user activated a link; target is the link's target window name or null. */
    protected final void followLink(String href, String target) {
        fViewport.getBase().followLink(fViewport, href, target);
    }

    /** The text for the status line, e.g. the link under the mouse ("" to clear). */
    protected final void showStatus(String text) {
        fViewport.getBase().fireEvent(fViewport, "statusLine", null, text);
    }

    /** The user turned to this viewport. */
    protected final void activate() {
        fViewport.getBase().setActiveViewport(fViewport);
    }
}
