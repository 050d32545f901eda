// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks.J2Printer14), which is not served:
// the J2Printer that uses the Java 1.4 print service dialogs (javax.print) instead of the
// platform's native ones.
package com.wildcrest.j2printerworks;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

/**
 * A J2Printer whose print and page setup dialogs are the cross-platform Swing dialogs; the
 * choices made in them are kept for the next job.
 */
public class J2Printer14 extends J2Printer {
    private final PrintRequestAttributeSet fAttributes = new HashPrintRequestAttributeSet();

    public J2Printer14(String key) {
        super(key);
    }

    protected boolean showPrintDialog(PrinterJob job) {
        return job.printDialog(fAttributes);
    }

    protected PageFormat showPageDialog(PrinterJob job, PageFormat format) {
        PageFormat chosen = job.pageDialog(fAttributes);
        return chosen != null ? chosen : format;
    }
}
