/*
 * Tests that TextPrintable prints a document range page by page with a header. printAll renders
 * pages into white letter-size images until NO_SUCH_PAGE and keeps the first page, and inked looks
 * for non-white pixels in a rectangle. Changing the range or the wrap setting of the PrintSettings
 * instance changes the page count.
 */
package com.mathworks.widgets.text.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.EditorPrefsAccessor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Printing code page by page with a header. */
public class TextPrintableTest {

    /**
     * Page count of the partial-range print, stored in a field from inside the Runnable.
     */
    private int fPages;
    /**
     * First page of the most recent printAll call, for the ink checks.
     */
    private BufferedImage fFirstPage;

    /** Prints into images until the printable has no more pages; returns the page count. */
    private int printAll(Printable p, PageFormat pf) throws Exception {
        int page = 0;
        while (true) {
            // 612 by 792 is a letter page at 72 units per inch, and each page is filled white so
            // that only what print draws counts as ink.
            BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 612, 792);
            int result = p.print(g, pf, page);
            g.dispose();
            // The page that returned NO_SUCH_PAGE is not counted, so page is the number of pages
            // printed.
            if (result == Printable.NO_SUCH_PAGE) {
                return page;
            }
            if (page == 0) {
                fFirstPage = img;
            }
            page++;
        }
    }

    private static boolean inked(BufferedImage img, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Masking off the alpha byte compares only RGB with white; the rectangle includes
                // x0 and y0 but not x1 and y1.
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void printsTheRangePageByPageWithAHeader() throws Exception {
        final PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(612, 792);
        // One-inch margins leave a printable area from x 72 to 540 and y 72 to 720.
        paper.setImageableArea(72, 72, 468, 648);
        pf.setPaper(paper);
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < 150; i++) {
            text.append("x(").append(i).append(") = 'line'; % ").append(i).append('\n');
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    SyntaxTextPane pane = new SyntaxTextPane();
                    pane.setContentType(SyntaxTextPane.M_MIME_TYPE);
                    pane.setText(text.toString());
                    // The document's "title" property is set before printing.
                    pane.getDocument().putProperty("title", "/work/demo.m");
                    PrintSettings settings = PrintSettings.getInstance();
                    settings.setPrintOptions(EditorPrefsAccessor.PRINT_HEADER
                            | EditorPrefsAccessor.PRINT_HEADER3_STYLE
                            | EditorPrefsAccessor.PRINT_DOUBLE_LINE
                            | EditorPrefsAccessor.PRINT_PAGENUM2_STYLE);
                    // With wrapping off, each of the 150 lines takes one printed line.
                    settings.setWrap(false);

                    int all = printAll(new TextPrintable(pane.getDocument(), 0,
                            pane.getLength(), null), pf);
                    assertTrue("150 lines take more than one page: " + all, all > 1);
                    // The header check looks at the top 12 units of the printable area.
                    assertTrue("the header is printed", inked(fFirstPage, 72, 72, 540, 84));
                    assertTrue("the text is printed", inked(fFirstPage, 72, 120, 540, 400));

                    // the lines from 100 on print on fewer pages
                    int start = pane.getLineStart(100);
                    fPages = printAll(new TextPrintable(pane.getDocument(), start,
                            pane.getLength(), null), pf);
                    assertTrue(fPages >= 1 && fPages < all);

                    // wrapping long lines takes more pages
                    pane.setText(text.toString().replace("% ", "% a rather long comment that"
                            + " does not fit into the width of the page at all, so it wraps "));
                    settings.setWrap(true);
                    int wrapped = printAll(new TextPrintable(pane.getDocument(), 0,
                            pane.getLength(), null), pf);
                    assertTrue(wrapped > all);
                    settings.setWrap(false);
                    // With wrapping off, the longer lines are cut rather than wrapped, so the
                    // count goes back to that of the short text.
                    assertEquals(all, printAll(new TextPrintable(pane.getDocument(), 0,
                            pane.getLength(), null), pf));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
