/*
 * Prints the HTML pilots of a viewport through the Java print API, drawing each page at
 * printScale. print() chooses the thread, and printMethod walks the view's child viewports, or
 * falls back to the main viewport when the view has no pilot. printThePilot first lays out every
 * page to count them, then builds a fresh StormPrinter and starts the job. The print service then
 * calls print(Graphics, PageFormat, int) for each page. fStormPrinter and lastPage are shared
 * between the setup and that callback, so lastPage must be reset to -1 before each job starts.
 */
package com.mathworks.mlwidgets.html;

import com.mathworks.util.PlatformInfo;

import ice.pilots.html4.ThePilot;
import ice.storm.StormPrinter;
import ice.storm.Viewport;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.Enumeration;

class HTMLPrinterJob implements Printable {

    /**
     * View and title are kept so that print() can hand them on without arguments.
     */
    private Viewport fView; // couple with iView

    private String fTitle; // couple with iTitle

    private StormPrinter fStormPrinter;

    /**
     * Drawing scale; layout is done at the imageable size divided by this value so that scaled
     * pages fill the printable area.
     */
    private float printScale = 0.75f;
    
	/**
	 * Index of the page fStormPrinter last laid out, or -1 before any page of the current job.
	 */
	private int lastPage = -1;
	/**
	 * Viewport printed instead when the given view has no children and no pilot.
	 */
	private Viewport fMainViewport;
    
    public HTMLPrinterJob(Viewport view, String title,Viewport mainViewport) {
        fView = view;
        fTitle = title;
        fMainViewport = mainViewport;
    }

    // Prints on the calling thread on the Mac, on a new thread elsewhere.
    public void print() {
        // On the Mac the dialog and printing run on the calling thread; elsewhere a new thread
        // does the work so that print() returns at once.
        if (PlatformInfo.isMacintosh()) {
            printMethod(fView, fTitle);
        } else {
          Thread  t = new Thread(new PrintClass(fView, fTitle));
          t.start();
        }
    }

    // from print(). print() is an encapsulation of this method and that's why
    // the view and
    // title is not passed in printMethod() but saved in iView and iTitle.
    private class PrintClass implements Runnable {
        private Viewport iView;

        private String iTitle;

        public PrintClass(Viewport view, String title) {
            super();
            iView = view;
            iTitle = title;
        }

        public void run() {
            printMethod(iView, iTitle);
        }

    }

    /**
     * Prints the pilots of the given view.
     */
    public void printMethod(Viewport view, String title) {
        boolean didPrint = false;
        Enumeration e = view.getChildren();
        if (e != null) {
            for (int i = 0; e.hasMoreElements(); i++) {
                ThePilot pilot = (ThePilot)((Viewport)e.nextElement())
                        .getPilot();
                // Only the first child shows a print dialog, and a cancelled or failed child stops
                // the loop.
                boolean showPrintDialog = i == 0;
                didPrint = printThePilot(pilot, title, showPrintDialog);
                if (!didPrint)
                    break;
            }
        } else {
            ThePilot pilot = (ThePilot)view.getPilot();
            if (pilot == null) {
            	printMethod(fMainViewport, title);
            } else {
	            boolean showPrintDialog = true;
	            didPrint = printThePilot(pilot, title, showPrintDialog);
            }
        }
    }

    private boolean printThePilot(ThePilot pilot, String title,
            boolean showPrintDialog) {
        if (pilot == null)
            return false;
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat pageFormat = printJob.defaultPage();
        printJob.setPrintable(this);
        printJob.setJobName(title);

        // compute the number of pages in the document
        int numPages = 0;
            fStormPrinter = pilot.createPrinter();
            // With printScale 0.75, a 468-point-wide imageable area gives a layout width of 624
            // units, and the callback scales that back down to 468.
            fStormPrinter.setPageSize(
                    (int) (pageFormat.getImageableWidth() / printScale),
                    (int) (pageFormat.getImageableHeight() / printScale));
            while (fStormPrinter.layoutNextPage()) {
                numPages++;
            }
          
        printJob.setPageable(new MyPageable(this, pageFormat, numPages)); 

        // Without a dialog, printing goes ahead as if the user had accepted.
        boolean didPrint = !showPrintDialog;
        if (showPrintDialog) {
            didPrint = printJob.printDialog();
        }
        if (didPrint) {
            try {
                // create a new StormPrinter in case it has already been used
                // for page counting
                fStormPrinter = pilot.createPrinter();
                fStormPrinter.setPageSize(
                        (int) (pageFormat.getImageableWidth() / printScale),
                        (int) (pageFormat.getImageableHeight() / printScale));

                // Restarts the page counter so that the callback lays out the fresh printer from
                // its first page.
                lastPage = -1;
                printJob.print();
            } catch (Exception e) {
            	System.out.println("Error printing: " + e);
                didPrint = false;
            }
        }
        return didPrint;
    }

    /**
     * Reports the page count from the layout pass and gives every page the same format and this
     * job as its Printable.
     */
    private class MyPageable implements Pageable {

        private Printable fPrintable;

        private PageFormat fPageFormat;

        private int fNumPages;

        public MyPageable(Printable printable, PageFormat pageFormat,
                int numPages) {
            fPrintable = printable;
            fPageFormat = pageFormat;
            fNumPages = numPages;
        }

        public int getNumberOfPages() {
            return fNumPages;
        }

        public PageFormat getPageFormat(int pageIndex) {
            return fPageFormat;
        }

        public Printable getPrintable(int pageIndex) {
            return fPrintable;
        }

    }

    public int print(Graphics graphics, PageFormat pageFormat,
            int pageIndex) {
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2d.scale(printScale, printScale);

        // Lays out pages until the printer reaches the requested index; for example, from -1 a
        // request for page 1 lays out two pages.
        while (lastPage < pageIndex) {
            fStormPrinter.layoutNextPage();
            ++lastPage;
        }

        // This branch is reached only when the printer has already passed the requested index. It
        // lays out one more page and labels it with that index, and it resets the counter and ends
        // the job when no page remains.
        if (lastPage != pageIndex) {
            // no more pages can be laid out
			if (!fStormPrinter.layoutNextPage()) {
	            lastPage = -1;
				return NO_SUCH_PAGE;
			}
			lastPage = pageIndex;
        }
        
        fStormPrinter.printPage(graphics);

        return PAGE_EXISTS;
    }

}
