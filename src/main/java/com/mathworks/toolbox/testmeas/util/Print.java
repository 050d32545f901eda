package com.mathworks.toolbox.testmeas.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * This class prints the specified component to the printer.
 */
public class Print implements Printable {
    /**
     * Set by the constructor or setComponentToPrint; cleanup sets it to null, and printing while
     * it is null throws a NullPointerException.
     */
    private Component printComponent;

    /**
     * Construct Print object.
     */
    public Print(Component printComponent) {
        this.printComponent = printComponent;
    }

    public void cleanup() {
        printComponent = null;
    }

    /**
     * Set the component that is to be printed
     */
    public void setComponentToPrint(Component printComponent) {
        this.printComponent = printComponent;
    }

    /**
     * Print the specified printComponent.
     */
    public void print() {
        try {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            if (printJob == null) return;
            printJob.setPrintable(this);
            // Printing runs only if the user accepts the dialog; cancelling returns without
            // printing.
            if (printJob.printDialog()) printJob.print();
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Render the component, scaled to fit the imageable area, on the first page.
     * This method always returns 0 or 1. Implementation for Printable interface.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex == 0) {
            if (g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D)g;
                g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                Dimension tmSize = printComponent.getSize();
                // A zero width or height gives an infinite scale factor.
                double scaleX = pageFormat.getImageableWidth() / tmSize.width;
                double scaleY = pageFormat.getImageableHeight() / tmSize.height;
                // The smaller factor is applied to both axes so the aspect ratio is kept and the
                // whole component fits. Example: area 468x648 and component 936x648 give 0.5 and
                // 1.0, so 0.5 is used.
                if (scaleX > scaleY) g2.scale(scaleY, scaleY);
                else g2.scale(scaleX, scaleX);
            }
            else g.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
            printComponent.print(g);
            return PAGE_EXISTS;
        }
        else {
            // Every index above 0 reports no page, so the job is always one page.
            return NO_SUCH_PAGE;
        }
    }

} // Print
