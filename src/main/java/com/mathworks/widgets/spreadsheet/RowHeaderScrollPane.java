/*
 * Wraps a JTable in a scroll pane whose row-header view is a second, one-column table that shows
 * 1-based row numbers. HeaderTableModel mirrors the main table's row count: ModelResizeListener
 * watches the main model, recounts the header rows and widens the header column, while
 * RowSelectionListener makes the header table redraw rows whose selection changed. Mouse listeners
 * on the header table and on its corner header turn clicks into row or whole-table selections on
 * the main table and show the optional popup menu. getForthcomingRequestRegion reports the range
 * of main-table cells currently in view.
 */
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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Scroll pane that shows numbered row headers beside the table it contains.
 */
public class RowHeaderScrollPane extends MJScrollPane implements ICellQueryInformant {

    private JTable fTable = null;
    private HeaderTableModel fHeaderModel = null;
    private TableCellRenderer fRenderer = null;
    private MJTable fHeaderTable = null;
    private MJPopupMenu fPopupMenu = null;
    /**
     * Widest header width applied so far, in pixels; starting at -1 makes the first measurement
     * always apply.
     */
    private int fPreviousRequiredWidth = -1;

    public RowHeaderScrollPane(JTable table) {
        super(table);

        // The grid is drawn in the background colour so that lines between header cells blend into
        // the header.
        Color bckColor = SystemColor.control;
        if (PlatformInfo.isMacintosh()) {
            bckColor = new Color(235, 235, 235);
        }

        fTable = table;

        // Create a table model to go in the table
        // the required number of rows
        fHeaderModel = new HeaderTableModel(this, fTable, fTable.getRowCount());
        // fHeaderModel is created on the line before because this listener calls into it whenever
        // the main model changes.
        fTable.getModel().addTableModelListener(new ModelResizeListener());

        fHeaderTable = new MJTable(fHeaderModel);
        fHeaderTable.setGridColor(bckColor);

        // Setup the header cell renderer
        fRenderer = new HeaderRenderer(HeaderRenderer.TYPE_ROW_HEADER, HeaderRenderer.SCHEME_MATLAB, fTable);
        // The single header column is looked up by its identifier, the empty string that
        // HeaderTableModel.getColumnName returns.
        fHeaderTable.getColumn("").setCellRenderer(fRenderer);
        fHeaderTable.getColumn("").setHeaderRenderer(new HeaderRenderer(HeaderRenderer.TYPE_TOP_LEFT_HEADER, HeaderRenderer.SCHEME_MATLAB, fTable));

        // We are responsible for resizing this column as necessary
        fHeaderTable.getColumn("").setResizable(false);

        // Main-table columns keep their own widths instead of being stretched or squeezed to fit
        // the viewport.
        fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fHeaderTable.getTableHeader().setReorderingAllowed(false);

        // Sizes the header column for the largest row number the model holds at construction.
        resizeRowHeadersToRequiredWidth(fTable, fTable.getModel().getRowCount());

        // Use the table for the row header and set the top left corner
        setRowHeaderView(fHeaderTable);
        // The header table's own column header fills the upper-left corner, so the top-left label
        // sits above the row numbers.
        setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fHeaderTable.getTableHeader());

        // Listen for changes in the selection so that we can update the
        // relevant cells in the row heading model
        fTable.getSelectionModel().addListSelectionListener(new RowSelectionListener());

        // Use the table's row header popup menu, if it supplies one
        if (fTable instanceof IRowHeaderPopupMenuSource) {
            fPopupMenu = ((IRowHeaderPopupMenuSource) fTable).getRowHeaderPopupMenu();
        }

        HeaderTableMouseEventListener mel = new HeaderTableMouseEventListener(this);
        fHeaderTable.addMouseListener(mel);

        // also listen to mouse events in the header
        HeaderTableHeaderMouseEventListener htmel = new HeaderTableHeaderMouseEventListener(this);
        fHeaderTable.getTableHeader().addMouseListener(htmel);
    }

    /**
     * Measures the decimal text of rowCount plus 4 pixels, or the top-left label plus 4 if that is
     * wider, in the bold font when headers are bold. For example, rowCount 1000 measures "1000".
     * The width only ever grows: a result not greater than fPreviousRequiredWidth changes nothing,
     * so removing rows never narrows the header.
     */
    private void resizeRowHeadersToRequiredWidth(Component component, int rowCount) {
        Font f = component.getFont();
        if (HeaderRenderer.USES_BOLD) {
            f = f.deriveFont(Font.BOLD);
        }
        FontMetrics fmet = component.getFontMetrics(f);

        int w = fmet.stringWidth(Integer.toString(rowCount)) + 4;
        int w2 = fmet.stringWidth(HeaderRenderer.getTopLeftLabel()) + 4;
        int reqWidth = Math.max(w, w2);
        if (reqWidth > fPreviousRequiredWidth) {
            fHeaderTable.setPreferredScrollableViewportSize(new Dimension(reqWidth + fHeaderTable.getColumnModel().getColumnMargin(), 0));
            fHeaderTable.getColumn("").setHeaderRenderer(new HeaderRenderer(HeaderRenderer.TYPE_TOP_LEFT_HEADER, HeaderRenderer.SCHEME_MATLAB, fTable));
            fPreviousRequiredWidth = reqWidth;
        }
    }

    /**
     * The returned Rectangle holds cell indices, not pixels: x is the top row, y the left column,
     * width the number of rows and height the number of columns. For example, if rows 10 to 29 and
     * columns 2 to 7 are in view, the result is Rectangle(10, 2, 20, 6).
     */
    private Rectangle getMainTableVisibleRegion() {
        Rectangle viewportRect = this.getViewport().getViewRect();
        Point topLeft = new Point(viewportRect.x, viewportRect.y);
        Point bottomRight = new Point(viewportRect.x + viewportRect.width - 1, viewportRect.y + viewportRect.height - 1);
        int topRow = fTable.rowAtPoint(topLeft);
        int bottomRow = fTable.rowAtPoint(bottomRight);
        int leftCol = fTable.columnAtPoint(topLeft);
        int rightCol = fTable.columnAtPoint(bottomRight);

        int nRows = fTable.getRowCount();

        // points not on the table return -1 so adjust
        topRow = (topRow == -1) ? ((nRows > 0) ? 0 : -1) : topRow;
        bottomRow = (bottomRow == -1) ? ((nRows > 0) ? nRows - 1 : -1) : bottomRow;
        int nCols = fTable.getColumnCount();
        leftCol = (leftCol == -1) ? ((nCols > 0) ? 0 : -1) : leftCol;
        rightCol = (rightCol == -1) ? ((nCols > 0) ? nCols - 1 : -1) : rightCol;

        Rectangle region = new Rectangle(topRow, leftCol, bottomRow - topRow + 1, rightCol - leftCol + 1);
        return region;
    }

    /**
     * The requested size is ignored; the answer is always the visible region of the main table.
     */
    public Rectangle getForthcomingRequestRegion(int nRows, int nCols) {
        // Ignore parameters as a hint as we are responsible only
        // for the visible regions
        return getMainTableVisibleRegion();
    }

    //---------------------------------------------------------------------
    //  Utility Functions for mouse listeners
    //---------------------------------------------------------------------
    private void processPossiblePopup(MouseEvent e) {
        // Acts only when a popup menu was supplied and the event is the platform's popup trigger.
        // The event is consumed so that later handlers can see it was dealt with.
        if (fPopupMenu != null && e.isPopupTrigger()) {
            final Object source = e.getSource();
            if (source instanceof Component) {
                final Component sourceComponent = (Component) (source);
                fPopupMenu.show(sourceComponent, e.getX(), e.getY());
                e.consume();
            }
        }
    }

    /**
     * Keeps the header row count and width in step with the main table's model.
     */
    class ModelResizeListener implements TableModelListener {

        public void tableChanged(TableModelEvent e) {
            int row = e.getFirstRow();
            int column = e.getColumn();
            int type = e.getType();

            // Check for fire table changed: a structure change, or all data changed
            if (row == -1 || e.getLastRow() == Integer.MAX_VALUE) {
                fHeaderModel.updateRowCount();
                resizeRowHeadersToRequiredWidth(fTable, fTable.getModel().getRowCount());
            }

            // Column -1 means the event covers whole rows, which is how row inserts and deletes
            // are reported. updateRowCount may run twice for one event, but the second call sees
            // no change and fires nothing.
            if (column == -1) {
                switch (type) {
                case TableModelEvent.UPDATE:
                    break;

                case TableModelEvent.DELETE:
                case TableModelEvent.INSERT: {
                    fHeaderModel.updateRowCount();
                    resizeRowHeadersToRequiredWidth(fTable, fTable.getModel().getRowCount());
                }
                    break;
                }
            }
        }
    }

    /**
     * Stores its own row count instead of reading the main model on each call, so that
     * updateRowCount can fire an insert or delete covering exactly the old-to-new range.
     */
    static class HeaderTableModel extends AbstractTableModel {

        private int fRowCount;
        private int fLastRowCount;
        private JTable fTable;
        private final RowHeaderScrollPane scrollPane;

        public HeaderTableModel(RowHeaderScrollPane scrollPane, JTable table, int nRowCount) {
            this.scrollPane = scrollPane;
            fTable = table;
            fRowCount = nRowCount;
            fLastRowCount = nRowCount;
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return fRowCount;
        }

        public Object getValueAt(final int rowIndex, final int columnIndex) {
            // Row numbers shown to the user start at 1, so row index 0 displays as 1.
            return new Integer(rowIndex + 1);
        }

        /**
         * Return the column title.
         */
        public String getColumnName(int col) {
            return "";
        }

        public Class getColumnClass(final int columnIndex) {
            return Object.class;
        }

        /**
         * Re-reads the main model's row count and reports the difference. For example, going from
         * 10 to 15 rows fires rowsInserted(10, 14), and going from 15 to 12 fires rowsDeleted(12,
         * 14).
         */
        public void updateRowCount() {

            fLastRowCount = fRowCount;
            fRowCount = fTable.getModel().getRowCount();

            if (fRowCount > fLastRowCount) {
                this.fireTableRowsInserted(fLastRowCount, fRowCount - 1);
            } else if (fRowCount < fLastRowCount) {
                this.fireTableRowsDeleted(fRowCount, fLastRowCount - 1);
            }
        }
    }

    static class HeaderTableMouseEventListener extends MouseAdapter {

        private final RowHeaderScrollPane scrollPane;

        HeaderTableMouseEventListener(RowHeaderScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        public void mousePressed(MouseEvent e) {
            // Header clicks do nothing when the main table forbids row selection.
            if (!scrollPane.fTable.getRowSelectionAllowed()) {
                return;
            }

            int row = scrollPane.fHeaderTable.rowAtPoint(e.getPoint());
            if (row == -1) {
                return;
            }// clicked not on a row

            // Selecting every column makes a header click select the whole row, not a single cell.
            int nColumnCount = scrollPane.fTable.getColumnCount();
            if (nColumnCount != 0) {
                scrollPane.fTable.setColumnSelectionInterval(0, nColumnCount - 1);
            }

            ListSelectionModel rsm = scrollPane.fTable.getSelectionModel();

            // Shift-click grows the selection from the anchor. If the anchor is selected, the old
            // anchor-to-lead range is cleared and anchor-to-clicked-row is added; otherwise the
            // reverse is done. valueIsAdjusting stays true throughout, so listeners treat the
            // steps as one change, and is then set back to its earlier value.
            if (e.isShiftDown()) {
                int anchorRow = rsm.getAnchorSelectionIndex();
                int leadRow = rsm.getLeadSelectionIndex();

                if (anchorRow != -1) {
                    boolean done = rsm.getValueIsAdjusting();
                    rsm.setValueIsAdjusting(true);
                    boolean anchorSelected = rsm.isSelectedIndex(anchorRow);
                    if (leadRow != -1) {
                        if (anchorSelected) {
                            rsm.removeSelectionInterval(anchorRow, leadRow);
                        }
                        else {
                            rsm.addSelectionInterval(anchorRow, leadRow);
                        }
                    }
                    if (anchorSelected) {
                        rsm.addSelectionInterval(anchorRow, row);
                    }
                    else {
                        rsm.removeSelectionInterval(anchorRow, row);
                    }
                    rsm.setValueIsAdjusting(done);
                }
                else {
                    // With no anchor yet, shift-click behaves like a plain click.
                    rsm.setSelectionInterval(row, row);
                }

            }
            else if (e.isControlDown()) {
                // Control-click toggles only the clicked row and leaves the rest of the selection
                // as it was.
                if (rsm.isSelectedIndex(row)) {
                    rsm.removeSelectionInterval(row, row);
                }
                else {
                    rsm.addSelectionInterval(row, row);
                }

            }
            else if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                /*
                 * If we have popup trigger (i.e. pop-up menu) and row within current selection, so we
                 * don't want to change the selection. Otherwise, fall through into the default
                 * behaviour of moving the selection:
                 */
                if (rsm.isSelectedIndex(row)) {
                    // Right-clicking a row that is already selected keeps the current selection
                    // and only shows the popup.
                    scrollPane.processPossiblePopup(e);
                    return;
                }
                rsm.setSelectionInterval(row, row);

            }
            else {
                rsm.setSelectionInterval(row, row);
            }

            // The popup is shown after the selection is updated, so it applies to the rows just
            // selected.
            scrollPane.processPossiblePopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            // Checked again on release because Swing platforms differ in whether the popup trigger
            // comes on press or on release.
            scrollPane.processPossiblePopup(e);
        }
    }

    static class HeaderTableHeaderMouseEventListener extends MouseAdapter {

        private final RowHeaderScrollPane scrollPane;

        HeaderTableHeaderMouseEventListener(RowHeaderScrollPane scrollPane) {
            this.scrollPane = scrollPane;
        }

        /**
         * Handles clicks on the upper-left corner header.
         */
        public void mousePressed(MouseEvent e) {
            if (scrollPane.fTable.getRowSelectionAllowed()) {
                // A click on the corner selects the whole main table whenever row selection is
                // allowed.
                scrollPane.fTable.selectAll();
            }
            scrollPane.processPossiblePopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            scrollPane.processPossiblePopup(e);
        }
    }

    class RowSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Firing an update for the changed range makes the header table repaint those rows, so
            // their look follows the main table's selection.
            fHeaderModel.fireTableRowsUpdated(e.getFirstIndex(), e.getLastIndex());
        }
    }    
}
