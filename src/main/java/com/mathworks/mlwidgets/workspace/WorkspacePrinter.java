/*
 * Prints the workspace table through a shared printer that is set up lazily with 0.5 margins on
 * every side, a blank center header and no footers. getInstance and pageSetup both configure the
 * printer on first use. print then sets the date and time headers, chooses a table or an empty
 * text page, shows a wait cursor and starts printing. A PrinterPCL listener restores the cursor
 * and removes the key dispatcher once the print dialog reports a response.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.util.MLJ2PrinterFactory;
import com.mathworks.widgets.text.print.PrintSettings;
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TablePrinter;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.Cursor;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

class WorkspacePrinter {
    /**
     * Shared printer, null until initializePrinter runs; it is package-visible and used by print,
     * pageSetup and PrinterPCL.
     */
    static J2Printer sPrinter = null;
    private static WorkspacePrinter sThis;

    private WorkspacePrinter() {}

    static WorkspacePrinter getInstance() {
        initializePrinter();
        return sThis;
    }

    /**
     * The setup runs only while sPrinter is null. sThis is created in the same step, so
     * getInstance returns a non-null instance after it.
     */
    private static void initializePrinter() {
        if (sPrinter == null) {
	        J2Printer printer = (J2Printer)MLJ2PrinterFactory.getPrinter();

            double leftRightMargins = 0.5;
            double topBottomMargins = 0.5;

            printer.setTopMargin(topBottomMargins);
            printer.setBottomMargin(topBottomMargins);
            printer.setLeftMargin(leftRightMargins);
            printer.setRightMargin(leftRightMargins);

            // Asks the printer to print on a separate thread; restoring the cursor is left to
            // PrinterPCL.
            printer.setSeparatePrintThread(true);

            printer.setCenterHeader("");
            printer.clearFooters();

            printer.setPrintJobName("MATLAB Workspace");
            sPrinter = printer;
            sThis = new WorkspacePrinter();
        }
    }

    void print(WorkspaceTable wt) {

        Border headerLabelBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
        // Time of day shown in the right header
        DateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");

        JLabel firstHeader = new JLabel("<html>" + WorkspaceResources.getBundle().getString("printing.header.title") + "<br>" + "|||MMM d, yyyy|||" + "</html>");
        firstHeader.setBorder(headerLabelBorder);


        // The right header shows the clock time at the moment print() is called, for example
        // 3:07:45 PM, below the page label.
        JLabel secondHeader = new JLabel("<html>" + WorkspaceResources.getBundle().getString("printing.header.page") + "<br>" + timeFormat.format(new Date()) + "</html>",
                                         SwingConstants.RIGHT);
        secondHeader.setBorder(headerLabelBorder);

        sPrinter.setLeftHeader(firstHeader);
        sPrinter.setRightHeader(secondHeader);
        sPrinter.setHeaderFont(wt.getFont());
        PrintSettings psObject = PrintSettings.getInstance();

        KeyEventDispatcher keyEventDispatcher = psObject.getKeyEventDispatcher();

        // For an empty table, a text pane holding a single space becomes the pageable instead of
        // the table.
        if (wt.getRowCount() != 0) {
            // Create print outline table
            new J2TablePrinter(wt);
            J2TablePrinter printOutlineTable = new J2TablePrinter(wt);
            printOutlineTable.setHorizontalAlignment(-1);
            printOutlineTable.setMaximumPages(1, 0);

            sPrinter.setPageable(printOutlineTable);
        } else {
            JTextPane textpane = new JTextPane();
            textpane.setText(" ");
            J2TextPrinter text = new J2TextPrinter(textpane);
            sPrinter.setPageable(text);
        }

        // Keeps the current cursor so PrinterPCL can restore it after the wait cursor.
        final Cursor cursor = wt.getCursor();
        wt.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sPrinter.addPropertyChangeListener(new PrinterPCL(keyEventDispatcher, cursor, wt));

        // The key dispatcher is added only for a J2Printer14, and PrinterPCL removes it under the
        // same test.
        if (sPrinter instanceof J2Printer14) {
            KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
            kfm.addKeyEventDispatcher(keyEventDispatcher);
        }

	    sPrinter.print();
    }
    class PrinterPCL implements PropertyChangeListener
    {
        KeyEventDispatcher fDispatcher;
        Cursor fCursor;
        WorkspaceTable fTable;
        PrinterPCL (KeyEventDispatcher dispatcher, Cursor cursor, WorkspaceTable t)
        {
            fDispatcher = dispatcher;
            fCursor = cursor;
            fTable = t;
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            // Acts on the first print-dialog response: it detaches itself, restores the saved
            // cursor and removes the dispatcher if one was added.
            if (e.getPropertyName().equals("printDialogResponse"))
            {
               sPrinter.removePropertyChangeListener(this);
               fTable.setCursor(fCursor);
               if (sPrinter instanceof J2Printer14) {
                   KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                   kfm.removeKeyEventDispatcher(fDispatcher);
               }
           }
       }
    }

    /**
     * Initializes the printer, so it works before any print call, and shows the page setup dialog
     * on a new thread so the calling thread is not blocked.
     */
    protected void pageSetup(){
        initializePrinter();
        new Thread() {
                public void run() {
                    sPrinter.showPageSetupDialog();
                }
            }.start();
    }
}
