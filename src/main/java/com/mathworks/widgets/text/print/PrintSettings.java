package com.mathworks.widgets.text.print;

import java.awt.Font;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;

/**
 * The print settings shared by the text printers of one session: the print options of the
 * editor preferences (header, line numbers, wrapping, header layout, border, page numbers), the
 * header font, and the printer and print request attributes of the last print.
 */
public class PrintSettings {

    private static PrintSettings sInstance;

    private int fPrintOptions;
    private boolean fWrap;
    private Font fHeaderFont;
    private PrintService fLastPrinter;
    private PrintRequestAttributeSet fLastAttributes;
    private KeyEventDispatcher fKeyEventDispatcher;

    private PrintSettings() {
    }

    public static synchronized PrintSettings getInstance() {
        if (sInstance == null) {
            sInstance = new PrintSettings();
        }
        return sInstance;
    }

    /**
     * The page format for a print through the job: its default page, checked by the job.
     */
    public static PageFormat getPageFormat(PrinterJob job) {
        return job.validatePage(job.defaultPage());
    }

    public synchronized void setPrintOptions(int options) {
        fPrintOptions = options;
    }

    public synchronized int getPrintOptions() {
        return fPrintOptions;
    }

    public synchronized void setWrap(boolean wrap) {
        fWrap = wrap;
    }

    public synchronized boolean isWrap() {
        return fWrap;
    }

    public synchronized void setHeaderFont(Font font) {
        fHeaderFont = font;
    }

    public synchronized Font getHeaderFont() {
        return (fHeaderFont != null) ? fHeaderFont : new Font("SansSerif", Font.BOLD, 10);
    }

    /**
     * The printer of the last print, or null (the print dialog then offers the default).
     */
    public synchronized PrintService getLastSelectedPrinter() {
        return fLastPrinter;
    }

    public synchronized void setLastSelectedPrinter(PrintService printer) {
        fLastPrinter = printer;
    }

    /**
     * A copy of the request attributes of the last print (copies, pages, media, ...), named
     * after the job.
     */
    public synchronized PrintRequestAttributeSet getLastPrintRequestAttributes(String jobName) {
        PrintRequestAttributeSet set = (fLastAttributes != null)
                ? new HashPrintRequestAttributeSet(fLastAttributes)
                : new HashPrintRequestAttributeSet();
        if (jobName != null) {
            set.add(new JobName(jobName, null));
        }
        return set;
    }

    public synchronized void setLastPrintRequestAttributes(PrintRequestAttributeSet attributes) {
        fLastAttributes = new HashPrintRequestAttributeSet(attributes);
    }

    /**
     * The key dispatcher to install while a print dialog is up: Escape closes the focused
     * dialog as its close box would (the print dialog then cancels).
     */
    public synchronized KeyEventDispatcher getKeyEventDispatcher() {
        if (fKeyEventDispatcher == null) {
            fKeyEventDispatcher = new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_ESCAPE
                            || e.getModifiersEx() != 0) {
                        return false;
                    }
                    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                            .getFocusedWindow();
                    if (!(w instanceof java.awt.Dialog)) {
                        return false;
                    }
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                    return true;
                }
            };
        }
        return fKeyEventDispatcher;
    }
}
