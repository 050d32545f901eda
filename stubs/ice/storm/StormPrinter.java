// Stand-in for the ICEbrowser SDK (ice.storm.StormPrinter), which is not served: lays a pilot's
// document out page by page for printing.
package ice.storm;

import java.awt.Graphics;

/**
 * Lays a document out on pages of a given size, one page after the other.
 */
public abstract class StormPrinter {
    /** Sets the page size, in the units of the graphics the pages are printed on. */
    public abstract void setPageSize(int width, int height);

    /** Moves to the next page; false when the document has no more pages. */
    public abstract boolean layoutNextPage();

    /** Prints the page last laid out. */
    public abstract void printPage(Graphics graphics);
}
