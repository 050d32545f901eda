package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A specialized subclass of <code>JScrollPane</code>  customized for use with a
 * <code>SpreadsheetTable</code>.
 * In particular, this class uses a special table in the row header which
 * handles dynamic table row height changes in the main table.
 *
 * It also attaches a listeners in order to detect appends to the underlying
 * table model.
 */
public class SpreadsheetScrollPane extends MJScrollPane implements ICellQueryInformant {

    // The model that backs the header (not the row header)
    private HeaderTableModel fHeaderModel = null;

    // The renderer used for the row header
    private TableCellRenderer fRenderer = null;

    // The table displaying row headers
    private MJTable fHeaderTable = null;
    // The popup menu for the row header, in order to mirror popup menu of main table.
    private MJPopupMenu fPopupMenu = null;

    // The width that was calculated last time in order to accommodate the text
    // that will appear within row header cells.
    private int fPreviousRequiredWidth = -1;

    // Platforms naturally have a different preferred row height for a
    // given font; this contstant holds a rowHeight correction by platform.
    private static int sRowHeightAdjustment;
    static {
        // Row height offset added to the font height, chosen once per platform; for a font height
        // of 16 it gives rows of 15 (Windows), 17 (Mac) and 20 (others).
        if (PlatformInfo.isWindows()) {
            sRowHeightAdjustment = -1;
        } else if (PlatformInfo.isMacintosh()) {
            sRowHeightAdjustment = 1;
        } else {
            sRowHeightAdjustment = 4;
        }
    }

    // Listener which detects changes in the table's font, so that the row
    // header height can be appropriately adjusted.
    private PropertyChangeListener fLPL = new LPL();

    // Listener which handles row selection. See inner class definition below.
    private RowSelectionListener fRSL;

    // Listener which sets column selection upon selecting the row header of
    // a table row.
    private MouseListener fHTMEL;

    // Listener which handles selecting all columns in a table, upon clicking
    // on the upper-left corner corner of the spreadsheet.
    private MouseListener fHTHMEL;

    // Listener that keeps the row header in sync with rows being added to or
    // removed from the table model.
    private TableModelListener fMRL;

    /**
     * Constuct a <code>SpreadsheetScrollPane</code> from the provided
     * <code>JTable</code>.
     */
    public SpreadsheetScrollPane(JTable table) {

        // The table becomes the viewport view here, so getViewportView is usable from this point
        // on.
        super(table);

        table.addPropertyChangeListener(fLPL);

        Color bEColor = SystemColor.control;
        if (PlatformInfo.isMacintosh()) {
            // Special case for mac. The system control color on Mac is white, and since
            // the JTableHeader line is drawn in this color, that leads to spurious white
            // lines all around the column header.
            bEColor = new Color(235, 235, 235);
        }

        // Initialize local table model
        fHeaderModel = new HeaderTableModel(this, table, table.getRowCount());
        // Registered on the model present now. cleanup removes it from the table's model at
        // cleanup time, so the two must be the same instance.
        fMRL = new ModelResizeListener();
        table.getModel().addTableModelListener(fMRL);

        // Create header table.
        fHeaderTable = new AutoHeightChangeTable(this, fHeaderModel);
        fHeaderTable.setGridColor(bEColor);

        // Create renderers & editors
        fRenderer = new HeaderRenderer(HeaderRenderer.TYPE_ROW_HEADER, HeaderRenderer.SCHEME_MATLAB, table);
        // The lookup by "" works because HeaderTableModel names its only column "".
        fHeaderTable.getColumn("").setCellRenderer(fRenderer);
        fHeaderTable.getColumn("").setHeaderRenderer(new HeaderRenderer(HeaderRenderer.TYPE_TOP_LEFT_HEADER, HeaderRenderer.SCHEME_MATLAB, table));

        // Initialize structural interactions
        fHeaderTable.getColumn("").setResizable(false);
        // With auto-resize off, columns keep their widths and the pane scrolls horizontally
        // instead of squeezing them.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fHeaderTable.getTableHeader().setReorderingAllowed(false);

        // Now, provide the correct font, which will set the row height as
        // well.
        handleTableFontChange(table.getFont());

        // Now register row header on this scroll pane
        this.setRowHeaderView(fHeaderTable);
        // The header table's own header fills the corner, so clicks there reach the corner
        // listener added below.
        this.setCorner(UPPER_LEFT_CORNER, fHeaderTable.getTableHeader());

        // Wire up handler that keeps header table in sync with main table.
        fRSL = new RowSelectionListener();
        table.getSelectionModel().addListSelectionListener(fRSL);
        fHeaderTable.addFocusListener(fRSL);

        // Grab popup menu from source if possible.
        if (table instanceof IRowHeaderPopupMenuSource) {
            // Fetched once; a menu the source returns later is not picked up.
            fPopupMenu = ((IRowHeaderPopupMenuSource)table).getRowHeaderPopupMenu();
        }

        // Add listener that handles cell mouse events in the header.
        fHTMEL = new HeaderTableMouseEventListener(this);
        fHeaderTable.addMouseListener(fHTMEL);

        // Listener that handles mouse events in table corner
        fHTHMEL = new HeaderTableHeaderMouseEventListener(this);
        fHeaderTable.getTableHeader().addMouseListener(fHTHMEL);
    }

    private JTable getViewportView() {
        // Valid only while the view is the JTable passed to the constructor; after cleanup the
        // cast fails.
        return (JTable)getViewport().getView();
    }

    /*
     * API to handle changes in the font of the underlying table.
     *
     * These changes need to propogate to the row header table,
     * and dimensions must also be updated.
     */
    private void handleTableFontChange(Font font) {
        // Both null checks guard calls made before the header table exists or after cleanup has
        // cleared it. The width uses the table's own font, which is already the new one when the
        // "font" event arrives.
        JTable table = getViewportView();
        if (table != null) {
            resizeRowHeadersToRequiredWidth(table,
                                            table.getModel().getRowCount());
        }
        if (fHeaderTable != null) {
            fHeaderTable.setFont(font);
        }
    }

    /*
     * Resize the width of header cells so that they can comfortably hold
     * the largest number of digits required to represent rowCount.
     */
    private void resizeRowHeadersToRequiredWidth(Component comp,
                                                 int postResizeRowCount) {

        // Sanity check
        if (fHeaderTable == null) {
            return;
        }

        // Now, determine the width to set. Given a rowcount, work out how
        // much space is required to display the value. Measure this
        // using the FontMetrics of this component in order to get an
        // accurate measurement.

        Font cellFont = comp.getFont();
        // The renderer may draw in bold, which is wider; measuring the plain font could clip
        // digits.
        if (HeaderRenderer.USES_BOLD) {
            cellFont = cellFont.deriveFont(Font.BOLD);
        }

        FontMetrics fm = comp.getFontMetrics(cellFont);
        // Labels run from 1 to the row count, so the count is the widest number. The 4 px are
        // padding; for 1000 rows this is the width of "1000" plus 4.
        int requiredWidth1 = fm.stringWidth(Integer.toString(postResizeRowCount)) + 4;
        // The corner label also sits in this column, so the width is never less than its width.
        int requiredWidth2 = fm.stringWidth(HeaderRenderer.getTopLeftLabel()) + 4;
        int requiredWidth = Math.max(requiredWidth1, requiredWidth2);

        // If the required size is smaller than that required previously,
        // don't allow the size to change. Otherwise, things happen very
        // quickly on resizes which essentially make them useless.
        if (requiredWidth <= fPreviousRequiredWidth) {
            return;
        }

        // Set this preferred viewport size large enough to display the
        // appropriate number of digits.
        fHeaderTable.setPreferredScrollableViewportSize(new Dimension(requiredWidth +
                                                                      fHeaderTable.getColumnModel().getColumnMargin(), 0));

        // Must update the header renderer in order for it to agree with this
        // requirement.
        fHeaderTable.getColumn("").setHeaderRenderer(new HeaderRenderer(HeaderRenderer.TYPE_TOP_LEFT_HEADER, HeaderRenderer.SCHEME_MATLAB, getViewportView()));

        // Set the pertinent required display size.
        fPreviousRequiredWidth = requiredWidth;
    }

    // Returns the visible region of the main table.
    private Rectangle getMainTableVisibleRegion () {
        JTable table = getViewportView();
        Rectangle vrect = getViewport().getViewRect();
        Point ul = new Point(vrect.x, vrect.y);
        // Subtract 1 because x + width and y + height lie just outside the view rectangle.
        Point lr = new Point(vrect.x + vrect.width - 1, vrect.y + vrect.height - 1);
        int ulr = table.rowAtPoint(ul);
        int lrr = table.rowAtPoint(lr);
        int ulc = table.columnAtPoint(ul);
        int lrc = table.columnAtPoint(lr);
        int rowCount = table.getRowCount();
        // rowAtPoint and columnAtPoint return -1 for points beyond the table, such as a viewport
        // taller than all rows, so a missing end is clamped to the first or last index.
        if (ulr == -1) ulr = (rowCount > 0) ? 0 : -1;
        if (lrr == -1) lrr = (rowCount > 0) ? rowCount-1 : -1;
        int colCount = table.getColumnCount();
        if (ulc == -1) ulc = (colCount > 0) ? 0 : -1;
        if (lrc == -1) lrc = (colCount > 0) ? colCount-1 : -1;
        // Not pixels: x and height hold rows, y and width hold columns. For rows 3 to 12 and
        // columns 0 to 4 in view, the result is (3, 0, 10, 5).
        return new Rectangle(ulr, ulc, (lrr-ulr)+1, (lrc-ulc)+1);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.mathworks.widgets.spreadsheet.ICellQueryInformant#getForthcomingRequestRegion(int, int)
     */
    public Rectangle getForthcomingRequestRegion(int nextRow, int nextCol) {
        return getMainTableVisibleRegion();
    }

    /**
     * Used to handle the response to a possible context menu show request.
     */
    private void processPossiblePopup(MouseEvent e) {
        // If this is a popup trigger then show a popup, if one exists
        if (fPopupMenu != null && e.isPopupTrigger()) {
            Object src = e.getSource();
            if (src instanceof Component) {
                // Shown relative to the component that received the click, using the event's
                // coordinates.
                fPopupMenu.show((Component)src, e.getX(), e.getY());
                // Consume the event (it's done once it's passed to the popup menu).
                e.consume();
            }
        }
    }

    /**
     * Cleanup known listeners on third-party components.
     */
    public void cleanup() {
        // First, cleanup renderer/editor references on internal tables
        DefaultTableCellRenderer def = new DefaultTableCellRenderer();
        // Swap in plain renderers before dropping references, so that the header columns no longer
        // hold HeaderRenderer instances that refer to the main table.
        fHeaderTable.getColumn("").setCellRenderer(def);
        fHeaderTable.getColumn("").setHeaderRenderer(def);
        fRenderer = null;
        // Listeners must come off the main table before setViewportView below replaces it, because
        // getViewportView casts the view to JTable and the replacement is a JPanel.
        getViewportView().removePropertyChangeListener(fLPL);
        fLPL = null;
        getViewportView().getSelectionModel().removeListSelectionListener(fRSL);
        fHeaderTable.removeFocusListener(fRSL);
        fRSL = null;
        fHeaderTable.removeMouseListener(fHTMEL);
        fHeaderTable.getTableHeader().removeMouseListener(fHTHMEL);
        fHTMEL = null;
        fHTHMEL = null;
        getViewportView().getModel().removeTableModelListener(fMRL);
        fMRL = null;
        fHeaderTable = null;
        fHeaderModel = null;
        setRowHeaderView(null);
        Component cornerSourceComponent = new JPanel();
        // The same new panel is also used as the viewport view below.
        setCorner(UPPER_LEFT_CORNER, cornerSourceComponent);
        fPopupMenu = null;
        // Replace the view so this scroll pane no longer holds the main table.
        setViewportView(cornerSourceComponent);
    }

    /**
     * Listen to changes of font in underlying table, so row header heights
     * can be adjusted appropriately.
     */
    class LPL implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("font")) {
                handleTableFontChange((Font) evt.getNewValue());
            }
        }
    }

    /*
     * Listen to row events in the underlying table. Also handles focus events
     * for the header table.
     */
    class RowSelectionListener implements ListSelectionListener, FocusListener {
        public void valueChanged(ListSelectionEvent evt) {
            // Repaint the matching header rows so the header highlight follows the main table's
            // selection.
            fHeaderModel.fireTableRowsUpdated(evt.getFirstIndex(), evt.getLastIndex());
        }

        /**
         *
         * When the header table receives focus, give this to the MAIN table view.
         *
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
            // The header never keeps focus; keyboard input always goes to the main table.
            getViewportView().requestFocus();
        }

        /**
         * Nothing to do. Note that when the focus is lost, this class is still
         * listening to row selection events in the main table.
         *
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
            // Intentionally empty.
        }
    }

    /**
     * Listens to table model events that change the number of rows in a table.
     */
    class ModelResizeListener implements TableModelListener {

        /*
         * Handle table model rows.
         */
        public void tableChanged(TableModelEvent evt) {

            // A first row of HEADER_ROW marks a structure change, and a last row of
            // Integer.MAX_VALUE a change to all data, where the row count may differ.
            int row = evt.getFirstRow();
            int col =  evt.getColumn();
            int evtType = evt.getType();
            final JTable table = getViewportView();

            // Structure or data changed as a whole
            if (row == TableModelEvent.HEADER_ROW || evt.getLastRow() == Integer.MAX_VALUE) {

                // Update internal model to mirror change
                fHeaderModel.updateRowCount();

                // Adjust the width which is required in order to display the
                // larger number of elements
                resizeRowHeadersToRequiredWidth(table, table.getModel().getRowCount());
            }

            // Rows inserted or deleted
            if (col == TableModelEvent.ALL_COLUMNS
                    && (evtType == TableModelEvent.INSERT ||
                        evtType == TableModelEvent.DELETE)) {

                // Update internal model to mirror change
                fHeaderModel.updateRowCount();

                // Adjust the width which is required in order to display the
                // larger number of elements
                resizeRowHeadersToRequiredWidth(table, table.getModel().getRowCount());
            }

        }
    }


    /*
     * A MJTable instance which changes its row height when set font is
     * called.
     */
    static class AutoHeightChangeTable extends MJTable {
        private int fRowHeight;

        // Need reference to main table font
        private Font fMainTableFont;
        private final SpreadsheetScrollPane scrollPane;

        AutoHeightChangeTable(SpreadsheetScrollPane spreadsheetScrollPane, TableModel tablemodel) {
            super(tablemodel);
            this.scrollPane = spreadsheetScrollPane;
            fRowHeight = -1;
        }

        public void setFont(Font font) {

            // Update main table font reference, because adjustments to
            // row height of this component have to have knowledge of font
            // used in the rest of the spreadsheet.
            fMainTableFont = font;

            // Change the font for this header table, using the plain style.
            Font headerFont = this.getFont();
            // Before a font is installed getFont can return null; then only the main table
            // reference is kept.
            if (headerFont != null) {
                // Use the size of the font passed into this method.
                super.setFont(headerFont.deriveFont(Font.PLAIN, font.getSize()));
                // Only the style is forced to plain; the size follows the main table. Row height
                // is computed from the main table font so that rows line up.
                setTableRowHeight();
            }
        }

        public void addNotify() {
            super.addNotify();
            // -1 means no height has been computed yet. It happens when setFont ran while
            // getGraphics still returned null, before the table was displayable.
            if (fRowHeight == -1) {
                setTableRowHeight();
            }
        }

        // Helper method to grab font metrics, and use them to
        // set row height.
        private void setTableRowHeight() {
            Font font = fMainTableFont;
            if (font == null) {
                font = this.getFont();
            }
            // getGraphics returns null until the component is displayable, and in that case the
            // row height is left unchanged.
            Graphics graphics = getGraphics();
            if (graphics != null) {
                FontMetrics fontmetrics = graphics.getFontMetrics(font);

                // Adjust row height from the font height by a platform-specific amount
                fRowHeight = fontmetrics.getHeight() + sRowHeightAdjustment;

                // Finally, set the row height
                setRowHeight(fRowHeight);

                // Remember to dispose graphics object once these operations are complete
                graphics.dispose();
            }
        }

    }

    /*
     * TableModel implementation used as the row header model.
     */
    static class HeaderTableModel extends AbstractTableModel {
        private int fRowCount;
        private int fLastRowCount;
        private final SpreadsheetScrollPane scrollPane;

        public HeaderTableModel(SpreadsheetScrollPane spreadsheetScrollPane, JTable table, int rows) {
            this.scrollPane = spreadsheetScrollPane;
            fRowCount = rows;
            fLastRowCount = rows;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return fRowCount;
        }

        public Object getValueAt(int i, int j) {
            // Labels are 1-based: row 0 shows 1.
            return new Integer(i + 1);
        }

        public String getColumnName(int i) {
            return "";
        }

        public Class getColumnClass(int i) {
            return Object.class;
        }

        /**
         * Called to update cached copy of row count in the model from the
         * model of the main table.
         */
        public void updateRowCount() {
            // The count is read from the current viewport view. For 10 rows growing to 15, rows 10
            // to 14 are reported as inserted.
            fLastRowCount = fRowCount;
            fRowCount = ((JTable)scrollPane.getViewport().getView()).getModel().getRowCount();
            if (fRowCount > fLastRowCount) {
                fireTableRowsInserted(fLastRowCount, fRowCount -1);
            } else if (fRowCount < fLastRowCount) {
                fireTableRowsDeleted(fRowCount, fLastRowCount -1);
            }
        }
    }

    /*
     * Listener class for row header table cell mouse events
     */
    static class HeaderTableMouseEventListener extends MouseAdapter {
        private final SpreadsheetScrollPane scrollPane;

        HeaderTableMouseEventListener(SpreadsheetScrollPane spreadsheetScrollPane) {
            this.scrollPane = spreadsheetScrollPane;
        }

        /**
         * When a row header cell is clicked, the row that corresponds to that
         * cell should be selected in the underlying table. We use the following
         * logic:
         *
         * 1. If row selection is not allowed in the underlying table, the
         * click is ignored, unless the table is a SpreadsheetTable in
         * selection-by-header mode.
         *
         * 2. In selection-by-header mode, switch the underlying table to row
         * selection, then select all columns.
         *
         * 3. Look at the appropriate modifiers (shift, control), and handle the
         * mouse appropriately: if shift down, the selection is extended from
         * the anchor row to the clicked row. If control down, the selection
         * of the clicked row is toggled.
         */
        public void mousePressed(MouseEvent evt) {

            SpreadsheetTable spreadsheetTable = null;
            JTable table = scrollPane.getViewportView();

            // Block row header selection if row selection is not allowed in the main table.
            if (!table.getRowSelectionAllowed()) {

                boolean doReturn = true;

                // Unless, the table is a SpreadsheetTable, and is in
                // selection by header mode. In this case, row selection must be allowed.
                if (table instanceof SpreadsheetTable) {
                    spreadsheetTable = (SpreadsheetTable)table;
                    if (spreadsheetTable.isSelectionModeByHeader()) {
                        doReturn = false;
                    }
                }

                if (doReturn) {
                    return;
                }
            }

            // Grab the row in the row header where the mouse was clicked.
            int row = scrollPane.fHeaderTable.rowAtPoint(evt.getPoint());
            // -1 when the press falls below the last header row.
            if (row == -1) // The click didn't occur on a valid row
            {
                return;
            }

            // Set column selection anchor.
            int colcnt = table.getColumnCount();
            if (colcnt != 0) {

                // Switch to row selection when selecting by header.
                if (spreadsheetTable != null
                    && spreadsheetTable.isSelectionModeByHeader()) {
                    table.setColumnSelectionAllowed(false);
                    table.setRowSelectionAllowed(true);
                }

                // Selecting every column makes a header click select whole rows.
                table.setColumnSelectionInterval(0, colcnt - 1);
            }

            ListSelectionModel selModel = table.getSelectionModel();
            if (evt.isShiftDown()) {

                int R0 = selModel.getAnchorSelectionIndex();
                int R1 = selModel.getLeadSelectionIndex();
                // With no anchor there is nothing to extend from, so only the clicked row is
                // selected.
                if (R0 == -1) {
                    selModel.setSelectionInterval(row, row);
                } else {

                    // Replace the previous anchor-to-lead extension with one
                    // from the anchor to the clicked row.
                    boolean oldadj = selModel.getValueIsAdjusting();
                    // Batches the updates below so listeners see a single final change. The
                    // previous flag is restored rather than cleared.
                    selModel.setValueIsAdjusting(true);

                    // The anchor's state decides whether the range is added or removed. With
                    // anchor 2 selected, lead 5 and a click on 3, rows 2 to 5 are removed, then
                    // rows 2 to 3 are added.
                    boolean isSel = selModel.isSelectedIndex(R0);
                    if (R1 != -1) {
                        if (isSel) {
                            selModel.removeSelectionInterval(R0, R1);
                        } else {
                            selModel.addSelectionInterval(R0, R1);
                        }
                    }
                    if (isSel) {
                        selModel.addSelectionInterval(R0, row);
                    } else {
                        selModel.removeSelectionInterval(R0, row);
                    }

                    // Finally, restore the previous valueIsAdjusting value
                    selModel.setValueIsAdjusting(oldadj);
                }
            } else if (evt.isControlDown()) {
                if (selModel.isSelectedIndex(row)) {
                    selModel.removeSelectionInterval(row, row);
                } else {
                    selModel.addSelectionInterval(row, row);
                }
            } else if ((SwingUtilities.isRightMouseButton(evt) ||
                        evt.isPopupTrigger()) && selModel.isSelectedIndex(row)) {
                // Keep the existing selection for a context click on a selected row.
            } else {
                selModel.setSelectionInterval(row, row);
            }

            // The popup opens after the selection is updated, so it sees the new selection.
            scrollPane.processPossiblePopup(evt);
        }

        /*
         * Handle popup triggers that arrive on mouse release.
         */
        public void mouseReleased(MouseEvent evt) {
            // Some platforms flag the popup trigger on press, others on release, so both are
            // checked.
            scrollPane.processPossiblePopup(evt);
        }
    } // End #HeaderTableMouseEventListener()


    /*
     * Listener class for mouse events on the header of the row header table
     */
    static class HeaderTableHeaderMouseEventListener extends MouseAdapter {
        private final SpreadsheetScrollPane scrollPane;

        HeaderTableHeaderMouseEventListener(SpreadsheetScrollPane spreadsheetScrollPane) {
            this.scrollPane = spreadsheetScrollPane;
        }

        /**
         * When either the upper left corner in the row header or the column
         * label for the row header are clicked, this should cause the main
         * table to select all cells and position anchor at the top left cell.
         *
         * Makes use of the fact that selectAll() from the table properly
         * handles cell, column, or row selection mode.
         *
         */
        public void mousePressed(MouseEvent evt) {
            JTable table = scrollPane.getViewportView();
            table.selectAll();
            // The anchors are placed at row 0 and column 0 so a later shift-extend starts from the
            // top-left cell.
            table.getSelectionModel().setAnchorSelectionIndex(0);
            table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(0);
            scrollPane.processPossiblePopup(evt);
        }

        /*
         * Handle popup triggers that arrive on mouse release.
         */
        public void mouseReleased(MouseEvent evt) {
            scrollPane.processPossiblePopup(evt);
        }
    }
}
