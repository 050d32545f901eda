// Stand-in for the ICEbrowser SDK (ice.pilots.html4.DAnchorElement), which is not served: a link
// of the shown page (an A element of DDocument) whose visited state shows in the page view.
package ice.pilots.html4;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.StyleSheet;

import org.apache.html.dom.HTMLAnchorElementImpl;

/**
 * A link; its text runs are ranges of the Swing document the page view shows.
 */
public class DAnchorElement extends HTMLAnchorElementImpl {
    private static final Color VISITED = new Color(0x80, 0x00, 0x80);

    private final List<int[]> fRuns = new ArrayList<int[]>();
    private boolean fVisited;

    DAnchorElement(DDocument owner, AttributeSet attributes) {
        super(owner, "A");
        owner.copyAttributes(attributes, this);
    }

    void addRun(int start, int end) {
        fRuns.add(new int[] { start, end });
    }

    /** Marks the link visited (or not) and recolours its text. */
    public void setVisited(boolean visited) {
        if (visited == fVisited) {
            return;
        }
        fVisited = visited;
        DDocument owner = (DDocument) getOwnerDocument();
        StyleSheet styles = owner.fSource.getStyleSheet();
        SimpleAttributeSet colour = new SimpleAttributeSet();
        StyleConstants.setForeground(colour, visited ? VISITED : styles.getForeground(styles.getRule("a")));
        for (int[] run : fRuns) {
            owner.fSource.setCharacterAttributes(run[0], run[1] - run[0], colour, false);
        }
    }
}
