// Stand-in for the ICEbrowser SDK (ice.storm.ViewportCallback), which is not served: the host's
// hook that gives each new top-level viewport a container and takes it back when it closes.
package ice.storm;

import java.awt.Container;

/**
 * Gives top-level viewports their containers.
 */
public interface ViewportCallback {
    void init(StormBase base);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport viewport, String message, Object arg1, Object arg2);
}
