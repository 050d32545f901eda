// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks.J2Printer), which is not served: a
// page printer over java.awt.print. It prints a J2TablePrinter or J2TextPrinter (or any other
// Pageable) inside margins, with left/center/right headers and footers on every page.
package com.wildcrest.j2printerworks;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Prints a pageable with margins (in inches), headers and footers. A header or footer is a
 * String or a JLabel; in its text "|||pattern|||" becomes the date in that SimpleDateFormat
 * pattern, "###" the page number and "@@@" the number of pages. By default the center footer
 * shows the page number. print() shows the print dialog, reports the answer as the property
 * "printDialogResponse" (Boolean) and then prints. The key given to the constructor is not
 * interpreted: this is a stand-in, not the vendor's library.
 */
public class J2Printer {
    private static final double POINTS_PER_INCH = 72.0;
    private static final int GAP = 6;

    private double fTopMargin = 1.0;
    private double fBottomMargin = 1.0;
    private double fLeftMargin = 1.0;
    private double fRightMargin = 1.0;
    /** Left, center and right header, then left, center and right footer. */
    private final Object[] fMarks = { null, null, null, null, "###", null };
    private Font fHeaderFont = new Font("SansSerif", Font.PLAIN, 10);
    private Pageable fPageable;
    private String fPrintJobName = "";
    private boolean fSeparatePrintThread = true;
    private PageFormat fPageFormat;
    private final PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);

    public J2Printer(String key) {
    }

    public void setTopMargin(double inches) {
        fTopMargin = inches;
    }

    public void setBottomMargin(double inches) {
        fBottomMargin = inches;
    }

    public void setLeftMargin(double inches) {
        fLeftMargin = inches;
    }

    public void setRightMargin(double inches) {
        fRightMargin = inches;
    }

    public void setLeftHeader(Object header) {
        fMarks[0] = header;
    }

    public void setCenterHeader(Object header) {
        fMarks[1] = header;
    }

    public void setRightHeader(Object header) {
        fMarks[2] = header;
    }

    public void clearFooters() {
        fMarks[3] = null;
        fMarks[4] = null;
        fMarks[5] = null;
    }

    /** Font of headers and footers. */
    public void setHeaderFont(Font font) {
        fHeaderFont = font;
    }

    /** What to print: a J2TablePrinter, a J2TextPrinter or any other Pageable. */
    public void setPageable(Pageable pageable) {
        fPageable = pageable;
    }

    public void setPrintJobName(String name) {
        fPrintJobName = name;
    }

    /** When true (the default), print() returns at once and prints on a thread of its own. */
    public void setSeparatePrintThread(boolean separate) {
        fSeparatePrintThread = separate;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
    }

    /** Lets the user choose paper and orientation for later print() calls. */
    public void showPageSetupDialog() {
        PrinterJob job = PrinterJob.getPrinterJob();
        fPageFormat = showPageDialog(job, pageFormat(job));
    }

    /** Shows the print dialog and prints the pageable if the user agrees. */
    public void print() {
        Runnable printing = new Runnable() {
            public void run() {
                printNow();
            }
        };
        if (fSeparatePrintThread) {
            new Thread(printing, "J2Printer").start();
        } else {
            printing.run();
        }
    }

    /** Shows the native print dialog; true if the user chose to print. */
    protected boolean showPrintDialog(PrinterJob job) {
        return job.printDialog();
    }

    protected PageFormat showPageDialog(PrinterJob job, PageFormat format) {
        return job.pageDialog(format);
    }

    private void printNow() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(fPrintJobName);
        job.setPageable(pages(pageFormat(job)));
        boolean print = false;
        try {
            print = showPrintDialog(job);
        } finally {
            fChangeSupport.firePropertyChange("printDialogResponse", null, Boolean.valueOf(print));
        }
        if (print) {
            try {
                job.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), fPrintJobName, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private PageFormat pageFormat(PrinterJob job) {
        return fPageFormat != null ? fPageFormat : job.defaultPage();
    }

    /** The pages of the pageable laid out on format with margins, headers and footers. */
    Pageable pages(final PageFormat format) {
        final JLabel[] marks = new JLabel[fMarks.length];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = label(fMarks[i], i % 3);
        }
        final int headerHeight = height(marks, 0);
        final int footerHeight = height(marks, 3);
        final double x = Math.max(fLeftMargin * POINTS_PER_INCH, format.getImageableX());
        final double y = Math.max(fTopMargin * POINTS_PER_INCH, format.getImageableY());
        final double width = Math.min(format.getWidth() - fRightMargin * POINTS_PER_INCH,
                                      format.getImageableX() + format.getImageableWidth()) - x;
        final double height = Math.min(format.getHeight() - fBottomMargin * POINTS_PER_INCH,
                                       format.getImageableY() + format.getImageableHeight()) - y;
        final double bodyY = y + headerHeight;
        final double bodyHeight = height - headerHeight - footerHeight;
        final PageFormat bodyFormat = bodyFormat(format, x, bodyY, width, bodyHeight);
        final int count = fPageable instanceof PageBody
                ? ((PageBody) fPageable).layout(width, bodyHeight)
                : fPageable == null ? 0 : fPageable.getNumberOfPages();
        final Pageable body = fPageable;
        final String time = String.valueOf(System.currentTimeMillis());
        final Printable printable = new Printable() {
            public int print(Graphics graphics, PageFormat pageFormat, int page) throws PrinterException {
                if (page >= count && count != Pageable.UNKNOWN_NUMBER_OF_PAGES) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g = (Graphics2D) graphics.create();
                try {
                    if (body instanceof PageBody) {
                        Graphics2D bodyGraphics = (Graphics2D) g.create();
                        bodyGraphics.translate(x, bodyY);
                        bodyGraphics.clipRect(0, 0, (int) width, (int) bodyHeight);
                        ((PageBody) body).paint(bodyGraphics, page);
                        bodyGraphics.dispose();
                    } else if (body.getPrintable(page).print(g, bodyFormat, page) == NO_SUCH_PAGE) {
                        return NO_SUCH_PAGE;
                    }
                    paintMarks(g, marks, 0, page, count, x, y, width, headerHeight);
                    paintMarks(g, marks, 3, page, count, x, y + height - footerHeight + GAP, width, footerHeight - GAP);
                } finally {
                    g.dispose();
                }
                return PAGE_EXISTS;
            }
        };
        return new Pageable() {
            public int getNumberOfPages() {
                return count;
            }

            public PageFormat getPageFormat(int page) {
                return format;
            }

            public Printable getPrintable(int page) {
                return printable;
            }
        };
    }

    private static PageFormat bodyFormat(PageFormat format, double x, double y, double width, double height) {
        PageFormat body = (PageFormat) format.clone();
        Paper paper = (Paper) format.getPaper().clone();
        if (format.getOrientation() == PageFormat.PORTRAIT) {
            paper.setImageableArea(x, y, width, height);
        } else if (format.getOrientation() == PageFormat.LANDSCAPE) {
            paper.setImageableArea(y, paper.getHeight() - x - width, height, width);
        } else {
            paper.setImageableArea(paper.getWidth() - y - height, x, height, width);
        }
        body.setPaper(paper);
        return body;
    }

    /** A header or footer as a label (null if there is none); column 0, 1, 2 is left, center, right. */
    private JLabel label(Object mark, int column) {
        JLabel label;
        if (mark instanceof JLabel) {
            JLabel given = (JLabel) mark;
            label = new JLabel(given.getText(), given.getIcon(), given.getHorizontalAlignment());
            label.setBorder(given.getBorder());
            label.setForeground(given.getForeground());
        } else if (mark != null && mark.toString().length() > 0) {
            label = new JLabel(mark.toString(), column == 0 ? SwingConstants.LEFT
                                               : column == 1 ? SwingConstants.CENTER : SwingConstants.RIGHT);
        } else {
            return null;
        }
        label.setFont(fHeaderFont);
        return label;
    }

    /** Height of the header (first 0) or footer (first 3) row, with a gap; 0 if the row is empty. */
    private int height(JLabel[] marks, int first) {
        int height = 0;
        for (int i = first; i < first + 3; i++) {
            if (marks[i] != null) {
                height = Math.max(height, marks[i].getPreferredSize().height);
            }
        }
        return height == 0 ? 0 : height + GAP;
    }

    private void paintMarks(Graphics2D g, JLabel[] marks, int first, int page, int count,
                            double x, double y, double width, int height) {
        CellRendererPane pane = new CellRendererPane();
        Date now = new Date();
        for (int i = first; i < first + 3; i++) {
            if (marks[i] == null) {
                continue;
            }
            JLabel label = marks[i];
            String template = label.getText();
            label.setText(fill(template, page, count, now));
            int w = Math.min((int) width, label.getPreferredSize().width);
            int h = label.getPreferredSize().height;
            int column = i - first;
            int left = (int) x + (column == 0 ? 0 : column == 1 ? ((int) width - w) / 2 : (int) width - w);
            pane.paintComponent(g, label, null, left, (int) y, w, h);
            label.setText(template);
        }
    }

    /** Puts the date, the page number and the page count into a header or footer text. */
    static String fill(String text, int page, int count, Date now) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int open; (open = text.indexOf("|||", start)) >= 0;) {
            int close = text.indexOf("|||", open + 3);
            if (close < 0) {
                break;
            }
            out.append(text, start, open);
            out.append(new SimpleDateFormat(text.substring(open + 3, close)).format(now));
            start = close + 3;
        }
        out.append(text.substring(start));
        return out.toString().replace("###", String.valueOf(page + 1)).replace("@@@", String.valueOf(count));
    }
}
