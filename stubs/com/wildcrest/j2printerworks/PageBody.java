// Part of the stand-in for J2PrinterWorks (com.wildcrest.j2printerworks), which is not served:
// the common base of J2TablePrinter and J2TextPrinter, a body that J2Printer lays out inside
// its margins, headers and footers.
package com.wildcrest.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * A printable body that lays itself out on pages of a given size. Used as a plain Pageable it
 * fills the imageable area of a default page format.
 */
abstract class PageBody implements Pageable {
    private final PageFormat fFormat = new PageFormat();

    /** Lays out on pages of this size (in points); returns the number of pages. */
    abstract int layout(double width, double height);

    /** Paints page (0-based, of the last layout) at the origin of g. */
    abstract void paint(Graphics2D g, int page);

    public int getNumberOfPages() {
        return layout(fFormat.getImageableWidth(), fFormat.getImageableHeight());
    }

    public PageFormat getPageFormat(int page) {
        return fFormat;
    }

    public Printable getPrintable(int page) {
        return new Printable() {
            public int print(Graphics graphics, PageFormat format, int index) {
                Graphics2D g = (Graphics2D) graphics.create();
                g.translate(format.getImageableX(), format.getImageableY());
                paint(g, index);
                g.dispose();
                return PAGE_EXISTS;
            }
        };
    }
}
