// Stand-in for the ICEbrowser SDK (ice.storm.DocPane), which is not served: the scrolling pane
// a pilot shows its document in.
package ice.storm;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Scrolls a pilot's document view.
 */
public class DocPane extends JScrollPane {
    public DocPane(Component view) {
        super(view);
    }

    public int getScrollY() {
        return getViewport().getViewPosition().y;
    }

    public int getScrollMaxY() {
        JViewport viewport = getViewport();
        return Math.max(0, viewport.getViewSize().height - viewport.getExtentSize().height);
    }

    public void setScrollPosition(int x, int y) {
        JViewport viewport = getViewport();
        int maxX = Math.max(0, viewport.getViewSize().width - viewport.getExtentSize().width);
        viewport.setViewPosition(new Point(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, getScrollMaxY()))));
    }
}
