/*
 * Prints a Swing table region, or the text of a text area, through one shared J2Printer that is
 * configured once with 0.5 margins on every side, no footers, a fixed job name and the separate
 * print thread turned off. The public entry points work out what to print (the model's data
 * bounds, or the current selection) and hand off to the private print methods. Those methods build
 * the page headers, choose a Pageable, show a wait cursor, register a PrinterPCL and call print.
 * PrinterPCL undoes the cursor and key-dispatcher changes once the print dialog responds. Every
 * entry point calls initializePrinter first, so the shared printer exists before it is used.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.util.MLJ2PrinterFactory;
import com.mathworks.widgets.spreadsheet.IDataBoundsSupplier;
import com.mathworks.widgets.text.print.PrintSettings;
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TablePrinter;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;

class ArrayPrinter
{
    /**
     * Shared by every instance and every print call; it stays null until initializePrinter runs,
     * and its null check is the only thing that decides whether sThis gets created.
     */
    static J2Printer sPrinter;
    private static ArrayPrinter sThis;


    private ArrayPrinter()
    {
    }

    /**
     * Calls initializePrinter first, so sThis is non-null when it is returned.
     */
    static ArrayPrinter getInstance()
    {
        initializePrinter();
        return sThis;
    }

    private static void initializePrinter()
    {
        // Only the first call configures the printer. Later calls leave it as it is, keeping any
        // changes made through pageSetup.
        if (sPrinter == null)
        {
            J2Printer printer = (J2Printer) MLJ2PrinterFactory.getPrinter();
            final double margin = 0.5;
            printer.setTopMargin(margin);
            printer.setBottomMargin(margin);
            printer.setLeftMargin(margin);
            printer.setRightMargin(margin);
            printer.setSeparatePrintThread(false);
            // The center header is emptied here; the left and right headers are replaced on each
            // print call.
            printer.setCenterHeader("");
            printer.clearFooters();
            printer.setPrintJobName("MATLAB Array");
            sPrinter = printer;

            sThis = new ArrayPrinter();
        }
    }

    void print(JTable table, String title)
    {
        this.print(table, title, false);
    }


    /**
     * Uses the model's data bounds when the model supplies them, and the whole model otherwise.
     * The region is in model row and column indices.
     */
    void print(JTable table, String title, boolean fitToOnePage)
    {
        TableModel model = table.getModel();
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;

        if (model instanceof IDataBoundsSupplier)
        {
            IDataBoundsSupplier bounds = (IDataBoundsSupplier) model;
            top = bounds.getFirstDataRow();
            bottom = bounds.getLastDataRow();
            left = bounds.getFirstDataColumn();
            right = bounds.getLastDataColumn();
        }
        else
        {
            // An empty model makes bottom and right -1 here.
            bottom = model.getRowCount() - 1;
            right = model.getColumnCount() - 1;
        }


        // Width and height are taken as right - left + 1 and bottom - top + 1. Without bounds info, a model
        // with 10 rows and 4 columns gives Rectangle(0, 0, 4, 10). An empty model gives 0 for
        // both, which leads to the blank page below.
        Rectangle r = new Rectangle(left, top, right - left + 1, bottom - top + 1);
        this.print(table, r, title, fitToOnePage);
    }

    void printSelection(JTable table, String title)
    {
        this.printSelection(table, title, false);
    }


    /**
     * Prints the span from the first to the last selected row and column, gaps included.
     */
    void printSelection(JTable table, String title, boolean fitToOnePage)
    {
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();

        // With no selected rows, nothing is printed and no dialog appears.
        if (rows.length > 0)
        {
            // JTable returns selected indices in increasing order, so the first and last entries
            // bound the span. Rows {2, 5, 7} with columns {1, 3} give Rectangle(1, 2, 3, 6).
            int top = rows[0];
            int bottom = rows[rows.length - 1];
            int left = columns[0];
            int right = columns[columns.length - 1];

            TableModel model = table.getModel();
            if (model instanceof IDataBoundsSupplier)
            {
                IDataBoundsSupplier bounds = (IDataBoundsSupplier) model;
                // Clamps the span to the data bounds. A selection of rows 0..20 with last data row
                // 9 prints 10 rows. A selection that starts past the data gives a height of 0 or
                // less, and print then outputs a blank page.
                bottom = Math.min(bottom, bounds.getLastDataRow());
                right = Math.min(right, bounds.getLastDataColumn());
            }

            Rectangle r = new Rectangle(left, top,
                                        right - left + 1,
                                        bottom - top + 1);
            this.print(table, r, title, fitToOnePage);
        }
    }


    /**
     * Sets headers and the Pageable on the shared printer, prints, and restores the table's
     * selection. The cursor and key dispatcher are restored later, by PrinterPCL.
     */
    private void print(JTable table, Rectangle area, String title,
                       boolean fitToOnePage)
    {
        initializePrinter();

        javax.swing.border.Border b =
            javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);


        // Produces times such as 3:07:09 PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");
        // The left header is the title over a date pattern kept between ||| markers. Unlike the
        // right header's time, this pattern is not formatted here.
        javax.swing.JLabel cHdr =
            new javax.swing.JLabel("<html>" + title +
                                   "<br>|||MMM d, yyyy|||" + "</html>");
        cHdr.setBorder(b);


        // The right header is a resource string over the time at which this method ran, not the
        // time the pages come out.
        javax.swing.JLabel rHdr =
            new javax.swing.JLabel("<html>" +
                                   ArrayUtils.getResource("printing.header.page") +
                                   "<br>" +
                                   timeFormat.format(new Date()) + "</html>",
                                   SwingConstants.RIGHT);
        rHdr.setBorder(b);

        sPrinter.setLeftHeader(cHdr);
        sPrinter.setRightHeader(rHdr);

        // The header font follows the table's font.
        sPrinter.setHeaderFont(table.getFont());

        // Key dispatcher from the print settings, active while the print dialog is up.
        KeyEventDispatcher ked = PrintSettings.getInstance().getKeyEventDispatcher();


        // Set up the J2Printer's Pageable
        if (table.getRowCount() == 0 ||
            area.width <= 0 || area.height <= 0)
        {
            // Nothing to print from the table, so print a blank text page.
            JTextPane text = new JTextPane();
            // A single space gives the text printer some content for the blank page.
            text.setText(" ");
            J2TextPrinter textPrinter = new J2TextPrinter(text);
            sPrinter.setPageable(textPrinter);
        }
        else
        {
            J2TablePrinter tp = new J2TablePrinter(table);
            tp = new J2TablePrinter(table);
            tp.setHorizontalAlignment(-1);
            // The area is in table row and column coordinates, as built by the callers.
            tp.setPrintArea(area);

            // Only fitToOnePage calls setMaximumPages. Otherwise the table printer's own page
            // settings apply.
            if (fitToOnePage)
            {
                tp.setMaximumPages(1, 0);
            }
            sPrinter.setPageable(tp);
        }

        // Do the printing
        final Cursor origCursor = table.getCursor();
        // The wait cursor stays until PrinterPCL sees the dialog response and puts origCursor
        // back.
        table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sPrinter.addPropertyChangeListener(new PrinterPCL(ked, table,
                                                          origCursor));

        // The dispatcher is removed again by PrinterPCL once the dialog closes.
        if (sPrinter instanceof J2Printer14)
        {
            // The dispatcher is added only for J2Printer14, the same test PrinterPCL uses before
            // removing it, so adds and removals stay paired.
            KeyboardFocusManager.
                getCurrentKeyboardFocusManager().
                addKeyEventDispatcher(ked);
        }

        // Clear the selection while printing and restore it afterwards.
        javax.swing.ListSelectionModel colModel =
            table.getColumnModel().getSelectionModel();
        javax.swing.ListSelectionModel rowModel =
                table.getSelectionModel();
        // The anchors are read before clearSelection, because clearing resets the selection
        // models.
        int colAnchor = colModel.getAnchorSelectionIndex();
        int rowAnchor = rowModel.getAnchorSelectionIndex();
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        //temporarily clear selection
        table.clearSelection();

        sPrinter.print();

        //set the selection back
        if (rows.length > 0 && columns.length > 0)
        {
            // The selection is restored as one interval from first to last index. Rows {1, 4} come
            // back as rows 1 through 4.
            rowModel.setSelectionInterval(rows[0], rows[rows.length - 1]);
            colModel.setSelectionInterval(columns[0], columns[columns.length - 1]);
            colModel.setAnchorSelectionIndex(colAnchor);
            rowModel.setAnchorSelectionIndex(rowAnchor);
        }
    }

    /**
     * One listener is created per print call. It holds the component, its original cursor and the
     * dispatcher to undo.
     */
    class PrinterPCL implements PropertyChangeListener
    {
        KeyEventDispatcher fKED;
        Component fComp;
        Cursor fCursor;

        PrinterPCL(KeyEventDispatcher d, Component c, Cursor cr)
        {
            fKED = d;
            fComp = c;
            fCursor = cr;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            // Turn the cursor back to normal when we get out of here.
            if (e.getPropertyName().equals("printDialogResponse"))
            {
                // The listener removes itself on the first dialog response, so listeners do not
                // pile up on the shared printer across print calls.
                sPrinter.removePropertyChangeListener(this);
                fComp.setCursor(fCursor);
                if (sPrinter instanceof J2Printer14)
                {
                    KeyboardFocusManager.
                        getCurrentKeyboardFocusManager().
                        removeKeyEventDispatcher(fKED);
                }
            }
        }
    }


    /**
     * Works like the table print, except that the text is laid out in a styled JTextPane using the
     * given font, and no selection is saved or restored.
     */
    private void print(String text, String title, java.awt.Font f, Component comp)
    {
        initializePrinter();

        javax.swing.border.Border b =
            javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2);


        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");
        javax.swing.JLabel cHdr =
            new javax.swing.JLabel("<html>" + title +
                                   "<br>|||MMM d, yyyy|||" + "</html>");
        cHdr.setBorder(b);


        javax.swing.JLabel rHdr =
            new javax.swing.JLabel("<html>" +
                                   ArrayUtils.getResource("printing.header.page") +
                                   "<br>" +
                                   timeFormat.format(new Date()) + "</html>"
                                   , SwingConstants.RIGHT);
        rHdr.setBorder(b);

        sPrinter.setLeftHeader(cHdr);
        sPrinter.setRightHeader(rHdr);

        // The header font is the same font as the printed text.
        sPrinter.setHeaderFont(f);

        JTextPane textPane = new JTextPane();

        // The style string ends up as empty, Bold, Italic or BoldItalic, depending on the font's
        // flags.
        String styleString = "";
        if (f.isBold())
        {
            styleString += "Bold";
        }
        if (f.isItalic())
        {
            styleString += "Italic";
        }

        // The text is black, in the font's family and point size.
        SimpleAttributeSet a = J2TextPrinter.makeSimpleAttributeSet(f.getName(),
                                                                    styleString,
                                                                    f.getSize(), 0,
                                                                    java.awt.Color.black);
        J2TextPrinter.appendStyledText(textPane, text, a);

        // Key dispatcher from the print settings, active while the print dialog is up.
        KeyEventDispatcher ked = PrintSettings.getInstance().getKeyEventDispatcher();

        // Set up the J2Printer's Pageable
        J2TextPrinter textPrinter = new J2TextPrinter(textPane);
        sPrinter.setPageable(textPrinter);

        // Do the printing
        final Cursor origCursor = comp.getCursor();
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sPrinter.addPropertyChangeListener(new PrinterPCL(ked, comp,
                                                          origCursor));


        // The dispatcher is removed again by PrinterPCL once the dialog closes.
        if (sPrinter instanceof J2Printer14)
        {
            KeyboardFocusManager.
                getCurrentKeyboardFocusManager().
                addKeyEventDispatcher(ked);
        }

        sPrinter.print();
    }

    void print(JTextArea jta, String title)
    {
        // The whole text of the area is printed, in its own font; the area gets the wait cursor.
        print(jta.getText(), title, jta.getFont(), jta);
    }

    void printSelection(JTextArea jta, String title)
    {
        // Prints only the selected text, in the area's font.
        print(jta.getSelectedText(), title, jta.getFont(), jta);
    }

    void pageSetup()
    {
        initializePrinter();
        // The dialog is shown on a new thread, so pageSetup returns without waiting for it.
        // Changes made in the dialog apply to the shared printer used by later prints.
        Thread t = new Thread()
            {
                /**
                 * Shows the page setup dialog off the calling thread.
                 */
                public void run()
                {
                    sPrinter.showPageSetupDialog();
                }

                ;
            };
        // The thread is started and not joined.
        t.start();
    }


}
