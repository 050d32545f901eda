/*
 * Draws and drives a scrolling grid of cells whose values come from a TableData and, when a
 * TreeData is set, shows that tree's rows with indents and twisties in the first column. Styles,
 * headers, column widths and selection ranges are kept in hashtables and vectors keyed by row and
 * column, and every paint and hit test recomputes the geometry from them and from fFirstRow and
 * fFirstColumn. Mouse and key events become changes to the selection, the current cell, the scroll
 * position or an edit, and each selection change repaints and notifies item listeners. Edits go
 * through the cell object chosen for a value's class, and only one edit is open at a time. A
 * listener on the data moves selection and edit rows when rows are added or removed and clamps the
 * scroll position.
 */
package com.mathworks.mwt.table;

import com.mathworks.mwt.MWContainer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollBar;

/**
 * A grid of cells over a {@link TableData}, with row and column headers, scrolling, selection,
 * in-place editing and, given a {@link TreeData}, a tree in its first column. The widgets that
 * show lists, tables and trees build on it.
 * <p>
 * Rows and columns count from 0; row -1 is the column header row, column -1 the row header
 * column, and -2 stands for none. Each cell is drawn and edited by the cell object registered for
 * the class of its value ({@link CellText} by default, {@link CellImageResource} for
 * {@link LabeledImageResource}, a check box for Boolean).
 * <p>
 * Selection modes: 0 none, 1 one cell, 2 one range, 3 any cells. Selection by: 0 cell, 1 row, 2
 * column. Header auto labels: 0 none, 1 letters, 2 numbers. Scrollbar visibility: 0 as needed, 1
 * never, 2 always. Key modes for Enter and Tab: 0 stay, 1 right, 2 left, 3 down, 4 up. Cursor type
 * 0 outlines the current cell. Border style 0 has no border.
 */
public class Table extends MWContainer implements ItemSelectable {
    /**
     * Pixels of indent per tree depth level; the twisty is drawn inside the last INDENT pixels
     * before a tree cell's content.
     */
    private static final int INDENT = 16;
    /**
     * Thickness in pixels of each scrollbar, taken out of the cell area whenever that bar is
     * visible.
     */
    private static final int SCROLLBAR_SIZE = 16;

    private TableData fData;
    private TreeData fTreeData;
    /**
     * Table-level style, built with every mask bit set so that getCellStyle always ends with every
     * attribute defined.
     */
    private Style fTableStyle = new Style(Style.ALL);
    /**
     * Per-cell styles keyed by the Long from cellKey; row and column styles below are keyed by an
     * Integer index.
     */
    private Hashtable fCellStyles = new Hashtable();
    private Hashtable fRowStyles = new Hashtable();
    private Hashtable fColumnStyles = new Hashtable();
    /**
     * Header values keyed by column index for the header row and by row index for the header
     * column; absent keys fall back to auto labels.
     */
    private Hashtable fColumnHeaders = new Hashtable();
    private Hashtable fRowHeaders = new Hashtable();
    private Object fCornerData;
    /**
     * Width overrides in pixels by column index; columns absent from it use the column options'
     * default width.
     */
    private Hashtable fColumnWidths = new Hashtable();
    private ColumnOptions fColumnOptions = new ColumnOptions();
    private RowOptions fRowOptions = new RowOptions();
    private ScrollbarOptions fHScrollbarOptions = new ScrollbarOptions();
    private ScrollbarOptions fVScrollbarOptions = new ScrollbarOptions();
    private SelectionOptions fSelectionOptions = new SelectionOptions();

    /**
     * Index of the first row and column shown at the top left of the cell area; setFirstRow and
     * setFirstColumn keep them in range.
     */
    private int fFirstRow;
    private int fFirstColumn;
    /**
     * Selected ranges as Rectangles with x the first column, y the first row, width the column
     * count and height the row count; a cell is selected when any range contains it.
     */
    private Vector fSelection = new Vector();
    /**
     * Anchor is where a shift or drag extension starts and current is the cell keys move from; -2
     * in either means there is none.
     */
    private int fAnchorRow = -2;
    private int fAnchorColumn = -2;
    private int fCurrentRow = -2;
    private int fCurrentColumn = -2;

    /**
     * Maps a value class to the cell object that draws and edits it; cellFor searches it before
     * the built-in cells.
     */
    private Hashtable fCellTypes = new Hashtable();
    private CellText fTextCell;
    private CellText fImageCell;
    private CellText fBooleanCell;
    /**
     * Non-null only while an edit is open; fEditRow and fEditColumn then name the cell being
     * edited.
     */
    private CellText fEditingCell;
    private int fEditRow;
    private int fEditColumn;

    private Vector fValueListeners = new Vector();
    private Vector fItemListeners = new Vector();
    private int fAutoExpandColumn = -1;
    private int fBorderStyle;
    private int fCursorType = 1;
    private boolean fExcelMode;
    private boolean fContextTriggerAware;
    private boolean fShowRootlines = true;
    private Dimension fPreferredTableSize;
    private JScrollBar fHBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JScrollBar fVBar = new JScrollBar(JScrollBar.VERTICAL);
    /**
     * Set while updateScrollbars pushes values into the bars, so the adjustment listener does not
     * feed them back into setFirstRow or setFirstColumn.
     */
    private boolean fAdjusting;

    public Table() {
        this(new TableData());
    }

    public Table(TableData data) {
        fData = data;
        // The table style starts with both grid lines shown in light gray; row, column or cell
        // styles can override them.
        fTableStyle.fHGridVisible = true;
        fTableStyle.fVGridVisible = true;
        fTableStyle.fHGridColor = Color.lightGray;
        fTableStyle.fVGridColor = Color.lightGray;
        fTextCell = new CellText(this);
        fImageCell = new CellImageResource(this);
        fBooleanCell = new BooleanCell(this);
        // No layout manager: doLayout places the two scrollbars by hand.
        setLayout(null);
        setFocusable(true);
        setOpaque(true);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
            | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK
            | AWTEvent.FOCUS_EVENT_MASK);
        // The bars never take focus, so keys keep going to the table.
        fHBar.setFocusable(false);
        fVBar.setFocusable(false);
        AdjustmentListener bars = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Bar moves caused by updateScrollbars are ignored; only user moves scroll the
                // table.
                if (!fAdjusting) {
                    if (e.getAdjustable() == fVBar) {
                        setFirstRow(fVBar.getValue());
                    } else {
                        setFirstColumn(fHBar.getValue());
                    }
                }
            }
        };
        fHBar.addAdjustmentListener(bars);
        fVBar.addAdjustmentListener(bars);
        add(fHBar);
        add(fVBar);
        // Registered after the bars exist, since the handler's boundsChanged calls doLayout, which
        // sets the bars' bounds and values.
        fData.addDataListener(new DataHandler());
    }

    // ------------------------------------------------------------------ data

    public TableData getData() {
        return fData;
    }

    /**
     * Returns a cell's value; row -1 gives column headers and column -1 row headers.
     */
    public Object getCellData(int row, int col) {
        // Row -1 with column -1 is the corner cell above the row headers; it is stored apart from
        // both header tables.
        if (row == -1 && col == -1) {
            return fCornerData;
        } else if (row == -1) {
            return fColumnHeaders.get(new Integer(col));
        } else if (col == -1) {
            return fRowHeaders.get(new Integer(row));
        }
        return fData.getData(row, col);
    }

    /**
     * Header and corner values are held by the table itself, so it repaints here; body values go
     * to the data, whose dataChanged notice repaints.
     */
    public void setCellData(int row, int col, Object data) {
        if (row == -1 && col == -1) {
            fCornerData = data;
            repaint();
        } else if (row == -1 || col == -1) {
            Hashtable headers = row == -1 ? fColumnHeaders : fRowHeaders;
            Integer key = new Integer(row == -1 ? col : row);
            // A null header value removes the entry, so headerLabel falls back to the auto label
            // for that index.
            if (data == null) {
                headers.remove(key);
            } else {
                headers.put(key, data);
            }
            repaint();
        } else {
            fData.setData(row, col, data);
        }
    }

    public void setColumnHeaderData(int col, Object data) {
        setCellData(-1, col, data);
    }

    public int getColumnCount() {
        return fData.getWidth();
    }

    public void setColumnCount(int count) {
        fData.setWidth(count);
    }

    /**
     * Returns the size of the data: columns by rows.
     */
    public Dimension getTableSize() {
        // Width is the column count and height the row count, in cells.
        return new Dimension(fData.getWidth(), fData.getHeight());
    }

    /**
     * Makes the given cell object draw and edit the values of a class.
     */
    public void registerCellType(Class dataClass, CellText cell) {
        fCellTypes.put(dataClass, cell);
    }

    public void addValueListener(ValueListener listener) {
        fValueListeners.addElement(listener);
    }

    /**
     * Passes null as the old value.
     */
    public void fireValueChangedEvent(int row, int col) {
        fireValueChangedEvent(row, col, null);
    }

    /**
     * Tells the value listeners that the user changed a cell, which held old before.
     */
    public void fireValueChangedEvent(int row, int col, Object old) {
        // Repaints first, then calls each value listener in the order added with one event whose
        // source is this table.
        repaint();
        ValueEvent e = new ValueEvent(this);
        for (int i = 0; i < fValueListeners.size(); i++) {
            ((ValueListener) fValueListeners.elementAt(i)).valueChanged(e);
        }
    }

    /**
     * Ends an edit under way, keeping what was typed.
     */
    public void commitEditingCell() {
        // Does nothing when no edit is open; the cell object's commitEdit is left to end the edit,
        // presumably through editingEnded.
        if (fEditingCell != null) {
            fEditingCell.commitEdit(fEditRow, fEditColumn);
        }
    }

    // ------------------------------------------------------------------ tree

    public TreeData getTreeData() {
        return fTreeData;
    }

    /**
     * Shows the tree in the first column; the rows become the tree's shown items.
     */
    public void setTreeData(TreeData data) {
        // Only repaints; the rows shown in the data are expected to be kept in step with the tree
        // elsewhere.
        fTreeData = data;
        repaint();
    }

    /**
     * Whether top-level items have a twisty, and so an indent, of their own.
     */
    public void setShowRootlines(boolean show) {
        // Changes treeIndent for every row, so the whole table is repainted.
        fShowRootlines = show;
        repaint();
    }

    void treeRowsChanged(Vector selectedIds, Vector rows) {
        // Rebuilds the selection from item ids after the tree's shown rows change: each selected
        // id found in rows becomes a whole-row range at its new index, and ids no longer shown are
        // dropped.
        fSelection.removeAllElements();
        for (int i = 0; i < selectedIds.size(); i++) {
            int row = rows.indexOf(selectedIds.elementAt(i));
            if (row >= 0) {
                // Width is at least one column so the range still contains column 0 when the data
                // has no columns yet.
                fSelection.addElement(new Rectangle(0, row, Math.max(fData.getWidth(), 1), 1));
            }
        }
        revalidate();
        repaint();
    }

    // ------------------------------------------------------------------ styles and options

    /**
     * Returns the table's style, which defines every attribute.
     */
    public Style getTableStyle() {
        return fTableStyle;
    }

    /**
     * Returns the style a cell is drawn with: each attribute from the cell's own style, else its
     * row's, column's or the table's.
     */
    public Style getCellStyle(int row, int col) {
        // A fresh Style with an empty mask, so each fillFrom call takes only what is still
        // undefined and the first source that defines an attribute wins. For example, a cell style
        // defining a red background over a row style defining blue background and a font gives red
        // with the row's font; the table style then fills everything else.
        Style s = new Style();
        // The returned style is a new object each call, so changing it does not change any stored
        // style.
        s.fillFrom((Style) fCellStyles.get(cellKey(row, col)));
        s.fillFrom((Style) fRowStyles.get(new Integer(row)));
        s.fillFrom((Style) fColumnStyles.get(new Integer(col)));
        s.fillFrom(fTableStyle);
        return s;
    }

    public void setCellStyle(int row, int col, Style style) {
        // Passing null removes the cell's own style; the same holds for row and column styles.
        putStyle(fCellStyles, cellKey(row, col), style);
    }

    public void setRowStyle(int row, Style style) {
        putStyle(fRowStyles, new Integer(row), style);
    }

    public void setColumnStyle(int col, Style style) {
        putStyle(fColumnStyles, new Integer(col), style);
    }

    public ColumnOptions getColumnOptions() {
        return fColumnOptions;
    }

    public RowOptions getRowOptions() {
        return fRowOptions;
    }

    public ScrollbarOptions getHScrollbarOptions() {
        return fHScrollbarOptions;
    }

    public ScrollbarOptions getVScrollbarOptions() {
        return fVScrollbarOptions;
    }

    public SelectionOptions getSelectionOptions() {
        return fSelectionOptions;
    }

    /**
     * Sets a column's width in pixels; -1 goes back to the default width.
     */
    public void setColumnWidth(int col, int width) {
        // Any negative width removes the override.
        if (width < 0) {
            fColumnWidths.remove(new Integer(col));
        } else {
            fColumnWidths.put(new Integer(col), new Integer(width));
        }
        // Column widths change the horizontal bar's need and range, so the scrollbars are laid out
        // again.
        layoutScrollbars();
        repaint();
    }

    /**
     * Makes a column take up the width the others leave; -1 for none.
     */
    public void setAutoExpandColumn(int col) {
        fAutoExpandColumn = col;
        layoutScrollbars();
        repaint();
    }

    public int getAutoExpandColumn() {
        return fAutoExpandColumn;
    }

    public void setBorderStyle(int style) {
        fBorderStyle = style;
        layoutScrollbars();
        repaint();
    }

    public int getBorderStyle() {
        return fBorderStyle;
    }

    public Insets getInsets() {
        // A one-pixel frame on every side when there is a border, matching the rectangle
        // paintComponent draws.
        return fBorderStyle == 0 ? new Insets(0, 0, 0, 0) : new Insets(1, 1, 1, 1);
    }

    public void setCursorType(int type) {
        fCursorType = type;
        repaint();
    }

    /**
     * In Excel mode typing on a cell starts editing it, and Enter and Tab move by their key
     * modes.
     */
    public void setExcelMode(boolean excel) {
        fExcelMode = excel;
        // Turning off focus traversal keys in Excel mode lets Tab reach processKeyEvent instead of
        // moving focus.
        setFocusTraversalKeysEnabled(!excel);
    }

    /**
     * When set, popup triggers are left to the mouse listeners and do not select.
     */
    public void setContextTriggerAware(boolean aware) {
        fContextTriggerAware = aware;
    }

    /**
     * Sets the preferred size to show the given number of default rows and columns.
     */
    public void setPreferredTableSize(int rows, int columns) {
        // Stored as columns by rows to match Dimension's width and height.
        fPreferredTableSize = new Dimension(columns, rows);
        revalidate();
    }

    public Dimension getPreferredSize() {
        // A size set explicitly wins over the computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Without a preferred table size it asks for 4 columns by 8 rows, plus insets, both
        // headers and room for both scrollbars.
        Dimension cells = fPreferredTableSize != null ? fPreferredTableSize : new Dimension(4, 8);
        Insets in = getInsets();
        return new Dimension(in.left + in.right + headerWidth() + SCROLLBAR_SIZE
            + cells.width * fColumnOptions.getDefaultWidth(),
            in.top + in.bottom + headerHeight() + SCROLLBAR_SIZE
            + cells.height * fRowOptions.getDefaultHeight());
    }

    // ------------------------------------------------------------------ scrolling

    public int getFirstRow() {
        return fFirstRow;
    }

    public void setFirstRow(int row) {
        // Clamps into 0 to the last row, with 0 when there are no rows; for example 50 on a 10-row
        // table becomes 9. Nothing happens when the row is unchanged.
        row = Math.max(0, Math.min(row, Math.max(fData.getHeight() - 1, 0)));
        if (row != fFirstRow) {
            fFirstRow = row;
            // The open editor field is moved with its cell and the bars are updated to the new
            // position before the repaint.
            moveEditor();
            updateScrollbars();
            repaint();
        }
    }

    public int getFirstColumn() {
        return fFirstColumn;
    }

    public void setFirstColumn(int col) {
        // Same clamping as setFirstRow, against the column count.
        col = Math.max(0, Math.min(col, Math.max(fData.getWidth() - 1, 0)));
        if (col != fFirstColumn) {
            fFirstColumn = col;
            moveEditor();
            updateScrollbars();
            repaint();
        }
    }

    /**
     * Scrolls so that a cell is shown whole.
     */
    public void scrollToCell(int row, int col) {
        Rectangle area = cellArea();
        if (row >= 0) {
            // Counts rows that fit whole, at least one; with a 100-pixel area and 20-pixel rows
            // that is 5, so showing row 12 from first row 3 sets the first row to 12 - 5 + 1 = 8.
            int visible = Math.max(area.height / rowHeight(), 1);
            if (row < fFirstRow) {
                setFirstRow(row);
            } else if (row >= fFirstRow + visible) {
                setFirstRow(row - visible + 1);
            }
        }
        if (col >= 0) {
            if (col < fFirstColumn) {
                setFirstColumn(col);
            } else {
                // Moves the first column right one at a time until the cell's right edge fits in
                // the area, stopping at the cell itself even if it is wider than the area.
                int first = fFirstColumn;
                while (first < col && columnX(col, first) + columnWidth(col) > area.x + area.width) {
                    first++;
                }
                setFirstColumn(first);
            }
        }
    }

    /**
     * Lays the scrollbars out for the present data, widths and options.
     */
    public void layoutScrollbars() {
        // doLayout does the work; the repaint shows the new cell area at once.
        doLayout();
        repaint();
    }

    public void doLayout() {
        Insets in = getInsets();
        int w = getWidth() - in.left - in.right;
        int h = getHeight() - in.top - in.bottom;
        // Total pixel heights and widths of all rows and columns, compared below with the space
        // left by the headers to decide which bars are needed.
        int rows = fData.getHeight() * rowHeight();
        int cols = 0;
        for (int c = 0; c < fData.getWidth(); c++) {
            // Columns count as zero width when the default width is not positive.
            cols += fColumnOptions.fDefaultWidth > 0 ? plainWidth(c) : 0;
        }
        int vis = fVScrollbarOptions.getVisibility();
        int hvis = fHScrollbarOptions.getVisibility();
        // Visibility 2 always shows the bar; 0 shows it only when the rows do not fit under the
        // header row.
        boolean vbar = vis == 2 || vis == 0 && rows > h - headerHeight();
        // Horizontal visibility 0 never shows the bar while a column auto-expands, since that
        // column takes up the width the others leave.
        boolean hbar = hvis == 2 || hvis == 0 && fAutoExpandColumn < 0
            && cols > w - headerWidth() - (vbar ? SCROLLBAR_SIZE : 0);
        // The horizontal bar takes SCROLLBAR_SIZE pixels of height, which can make the rows
        // overflow; the vertical bar is then added. For example, rows totalling 190 pixels in 200
        // free pixels fit alone but not in 184.
        if (!vbar && vis == 0 && hbar && rows > h - headerHeight() - SCROLLBAR_SIZE) {
            vbar = true;
        }
        fVBar.setVisible(vbar);
        fHBar.setVisible(hbar);
        // An overlapping bar starts at the component's edge and runs alongside the header too;
        // otherwise it starts after the header.
        int vTop = fVScrollbarOptions.isOverlappingHeader() ? 0 : headerHeight();
        int hLeft = fHScrollbarOptions.isOverlappingHeader() ? 0 : headerWidth();
        if (vbar) {
            fVBar.setBounds(in.left + w - SCROLLBAR_SIZE, in.top + vTop, SCROLLBAR_SIZE,
                h - vTop - (hbar ? SCROLLBAR_SIZE : 0));
        }
        if (hbar) {
            fHBar.setBounds(in.left + hLeft, in.top + h - SCROLLBAR_SIZE,
                w - hLeft - (vbar ? SCROLLBAR_SIZE : 0), SCROLLBAR_SIZE);
        }
        // Bar values, the editor field and the data port all depend on the cell area just changed,
        // so they are updated after the bars are placed.
        updateScrollbars();
        moveEditor();
        Rectangle area = cellArea();
        // Tells the data how many columns and rows can be seen, counting a partly shown last row,
        // and the default cell size.
        fData.setPort(this, visibleColumns(), Math.max(area.height / rowHeight() + 1, 1),
            fColumnOptions.getDefaultWidth(), rowHeight());
    }

    // ------------------------------------------------------------------ geometry

    /**
     * Returns a cell's bounds: row -1 for the header row, column -1 for the header column,
     * column -3 for the whole row. In a tree the first column's bounds start after the indent.
     */
    public Rectangle getCellBounds(int row, int col) {
        Rectangle area = cellArea();
        Insets in = getInsets();
        // Body rows are placed relative to the first shown row, so rows above it get a y above the
        // cell area.
        int y = row == -1 ? in.top : area.y + (row - fFirstRow) * rowHeight();
        int h = row == -1 ? headerHeight() : rowHeight();
        if (col == -3) {
            return new Rectangle(area.x, y, area.width, h);
        }
        if (col == -1) {
            return new Rectangle(in.left, y, headerWidth(), h);
        }
        int x = columnX(col, fFirstColumn);
        int w = columnWidth(col);
        // Only body rows of the first column in a tree are narrowed; the header keeps its full
        // width.
        if (row >= 0 && col == 0 && fTreeData != null) {
            int indent = treeIndent(row);
            x += indent;
            w = Math.max(w - indent, 0);
        }
        return new Rectangle(x, y, w, h);
    }

    /**
     * Returns the cell at a point as (column, row); -1 for a header, -2 for none.
     */
    public Point findCell(int x, int y) {
        Rectangle area = cellArea();
        Insets in = getInsets();
        int row;
        // Points between the top inset and the cell area are in the header row.
        if (y >= in.top && y < area.y) {
            row = -1;
        } else if (y >= area.y && y < area.y + area.height) {
            row = fFirstRow + (y - area.y) / rowHeight();
            // Rows below the last data row count as none.
            if (row >= fData.getHeight()) {
                row = -2;
            }
        } else {
            row = -2;
        }
        // Stays -2 for points past the last column, in the scrollbar, or in the border.
        int col = -2;
        if (x >= in.left && x < area.x) {
            col = -1;
        } else if (x >= area.x && x < area.x + area.width) {
            int cx = area.x;
            // Walks the widths from the first shown column, so columns scrolled out to the left
            // are never found.
            for (int c = fFirstColumn; c < fData.getWidth(); c++) {
                int w = columnWidth(c);
                if (x < cx + w) {
                    col = c;
                    break;
                }
                cx += w;
            }
        }
        return new Point(col, row);
    }

    // ------------------------------------------------------------------ selection

    /**
     * Selects a cell (or its row or column, by the selection options) instead of the selection.
     */
    public void select(int row, int col) {
        // The Rectangle is column by row, one cell in size.
        select(new Rectangle(col, row, 1, 1));
    }

    /**
     * Selects a range of cells: x, y the first column and row, width columns by height rows.
     */
    public void select(Rectangle cells) {
        // Replaces any previous selection; an empty rectangle just clears it.
        fSelection.removeAllElements();
        if (cells.width > 0 && cells.height > 0) {
            // Copied before widening, so the caller's rectangle is not changed.
            fSelection.addElement(widen(new Rectangle(cells)));
            // The new range's top-left cell becomes both anchor and current cell.
            fAnchorRow = fCurrentRow = cells.y;
            fAnchorColumn = fCurrentColumn = cells.x;
        }
        // Listeners are told even when the selection was already empty.
        selectionChanged(cells.y);
    }

    public void deselectAll() {
        // Does nothing and tells no listener when nothing is selected.
        if (!fSelection.isEmpty()) {
            fSelection.removeAllElements();
            selectionChanged(-2);
        }
    }

    /**
     * Returns the rows with a selected cell, in order.
     */
    public int[] getSelectedRows() {
        return selectedIndexes(true);
    }

    public int[] getSelectedColumns() {
        return selectedIndexes(false);
    }

    /**
     * Returns the values of the selected cells, row by row.
     */
    public Enumeration getSelectedCells() {
        // Builds the values from the cross of selected rows and columns, keeping only cells
        // actually selected, so cells of several disjoint ranges come out in row then column
        // order.
        Vector values = new Vector();
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < cols.length; c++) {
                if (isSelected(rows[r], cols[c])) {
                    values.addElement(fData.getData(rows[r], cols[c]));
                }
            }
        }
        return values.elements();
    }

    /**
     * Returns the first row with a selected cell, or -2 for none.
     */
    public int getFirstSelectedRow() {
        int[] rows = getSelectedRows();
        // getSelectedRows is in ascending order, so its first entry is the lowest row.
        return rows.length > 0 ? rows[0] : -2;
    }

    public Object[] getSelectedObjects() {
        Vector values = new Vector();
        for (Enumeration e = getSelectedCells(); e.hasMoreElements();) {
            values.addElement(e.nextElement());
        }
        // An empty selection gives null rather than an empty array.
        if (values.isEmpty()) {
            return null;
        }
        Object[] objects = new Object[values.size()];
        values.copyInto(objects);
        return objects;
    }

    public void addItemListener(ItemListener listener) {
        fItemListeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener) {
        fItemListeners.removeElement(listener);
    }

    // ------------------------------------------------------------------ painting

    protected void paintComponent(Graphics g) {
        // Background is the table style's colour, else the component's, else the system window
        // colour.
        Color bg = fTableStyle.getBackground() != null ? fTableStyle.getBackground()
            : (getBackground() != null ? getBackground() : SystemColor.window);
        g.setColor(bg);
        g.fillRect(0, 0, getWidth(), getHeight());
        Rectangle area = cellArea();
        int rh = rowHeight();
        // One more row than fits whole is drawn so a partly shown last row is filled, but never
        // past the data's end.
        int lastRow = Math.min(fData.getHeight(), fFirstRow + area.height / rh + 1);
        Graphics cg = g.create();
        try {
            // The clip keeps cells from drawing over the headers, scrollbars and border.
            cg.clipRect(area.x, area.y, area.width, area.height);
            for (int row = fFirstRow; row < lastRow; row++) {
                int x = area.x;
                // Stops at the first column that starts beyond the area's right edge.
                for (int col = fFirstColumn; col < fData.getWidth() && x < area.x + area.width;
                     col++) {
                    int w = columnWidth(col);
                    paintCell(cg, row, col, new Rectangle(x, area.y + (row - fFirstRow) * rh, w,
                        rh));
                    x += w;
                }
            }
        } finally {
            cg.dispose();
        }
        // Headers are drawn after the cells, on the unclipped Graphics.
        paintHeaders(g, area);
        if (fBorderStyle != 0) {
            g.setColor(SystemColor.controlShadow);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    private void paintCell(Graphics g, int row, int col, Rectangle r) {
        // The merged style decides fill, text, grid and highlight for this cell.
        Style style = getCellStyle(row, col);
        boolean selected = isSelected(row, col);
        Rectangle content = r;
        // In a tree the first column's twisty and indent are drawn first, and everything but the
        // grid lines and cursor then uses the narrowed rectangle.
        if (col == 0 && fTreeData != null) {
            content = paintTwisty(g, row, r);
        }
        // Selection is a highlight fill unless the style asks for a custom highlight, which is an
        // outline drawn after the value instead.
        if (selected && !style.isCustomHilite()) {
            g.setColor(SystemColor.textHighlight);
            g.fillRect(content.x, content.y, content.width, content.height);
        } else if (style.getBackground() != null) {
            g.setColor(style.getBackground());
            g.fillRect(content.x, content.y, content.width, content.height);
        }
        Object data = fData.getData(row, col);
        // The cell being edited shows its editor field, so its value is not drawn underneath.
        if (data != null && !(fEditingCell != null && row == fEditRow && col == fEditColumn)) {
            cellFor(data).render(g, row, col, content, data, style, selected);
        }
        if (selected && style.isCustomHilite()) {
            g.setColor(SystemColor.textHighlight);
            g.drawRect(content.x, content.y, content.width - 1, content.height - 1);
        }
        // Grid lines use the full cell rectangle, including any tree indent, on its bottom and
        // right pixel rows.
        if (style.isHGridVisible()) {
            g.setColor(style.getHGridColor() != null ? style.getHGridColor() : Color.lightGray);
            g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
        }
        if (style.isVGridVisible()) {
            g.setColor(style.getVGridColor() != null ? style.getVGridColor() : Color.lightGray);
            g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
        }
        // The current-cell outline is shown only with cursor type 0 and while the table has focus.
        if (fCursorType == 0 && row == fCurrentRow && col == fCurrentColumn && hasFocus()) {
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width - 2, r.height - 2);
        }
    }

    /**
     * Draws the expand twisty of a tree row and returns the rest of the cell.
     */
    private Rectangle paintTwisty(Graphics g, int row, Rectangle r) {
        // The indent includes one level for rootlines, so the twisty's INDENT-pixel slot ends
        // where the content starts.
        int indent = treeIndent(row);
        int id = fTreeData.getItemId(row);
        // Branches get a twisty, except top-level ones (parent -1) when rootlines are off.
        if (fTreeData.isBranch(id) && (fShowRootlines || fTreeData.getParent(id) != -1)) {
            int x = r.x + indent - INDENT + 4;
            int y = r.y + r.height / 2;
            g.setColor(getForeground() != null ? getForeground() : Color.black);
            // Expanded items get a downward triangle and collapsed ones a rightward triangle.
            if (fTreeData.isExpanded(id)) {
                g.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {y - 2, y - 2, y + 3}, 3);
            } else {
                g.fillPolygon(new int[] {x + 2, x + 2, x + 7}, new int[] {y - 4, y + 4, y}, 3);
            }
        }
        // The content keeps the full height and starts after the indent, never with negative
        // width.
        return new Rectangle(r.x + indent, r.y, Math.max(r.width - indent, 0), r.height);
    }

    private void paintHeaders(Graphics g, Rectangle area) {
        // A header row or column with zero size is skipped, as is the corner unless both exist.
        int hh = headerHeight();
        int hw = headerWidth();
        Insets in = getInsets();
        Font font = getFont();
        if (hh > 0) {
            int x = area.x;
            // Column headers follow the same widths and scroll position as the cells below them.
            for (int col = fFirstColumn; col < fData.getWidth() && x < area.x + area.width;
                 col++) {
                int w = columnWidth(col);
                paintHeader(g, new Rectangle(x, in.top, w, hh), headerLabel(-1, col),
                    getCellStyle(-1, col), font, isColumnSelected(col));
                x += w;
            }
        }
        if (hw > 0) {
            int rh = rowHeight();
            // Row headers match the body rows drawn, including a partly shown last row.
            int last = Math.min(fData.getHeight(), fFirstRow + area.height / rh + 1);
            for (int row = fFirstRow; row < last; row++) {
                paintHeader(g, new Rectangle(in.left, area.y + (row - fFirstRow) * rh, hw, rh),
                    headerLabel(row, -1), getCellStyle(row, -1), font, isRowSelected(row));
            }
        }
        if (hh > 0 && hw > 0) {
            paintHeader(g, new Rectangle(in.left, in.top, hw, hh),
                fCornerData == null ? null : fCornerData.toString(), getCellStyle(-1, -1), font,
                false);
        }
    }

    private void paintHeader(Graphics g, Rectangle r, String label, Style style, Font font,
                             boolean selected) {
        // A raised look: light top and left edges, dark right and bottom edges, with a darker fill
        // when selected.
        g.setColor(selected ? SystemColor.controlShadow : SystemColor.control);
        g.fillRect(r.x, r.y, r.width, r.height);
        g.setColor(SystemColor.controlHighlight);
        g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
        g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
        if (label != null) {
            // The header's style font wins, else the component's font.
            g.setFont(style.getFont() != null ? style.getFont() : font);
            g.setColor(SystemColor.controlText);
            FontMetrics fm = g.getFontMetrics();
            int w = fm.stringWidth(label);
            // Alignment 1 centres the label and 2 right-aligns it; any other value left-aligns,
            // with 3 pixels of padding on the aligned side.
            int x = style.getHAlignment() == 1 ? r.x + (r.width - w) / 2
                : (style.getHAlignment() == 2 ? r.x + r.width - w - 3 : r.x + 3);
            // The label is clipped to its header cell; translating back keeps the drawing
            // coordinates in table space.
            Graphics cg = g.create(r.x, r.y, r.width, r.height);
            cg.translate(-r.x, -r.y);
            cg.drawString(label, x, r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent());
            cg.dispose();
        }
    }

    /**
     * A stored header value wins; otherwise the auto label of the header row or column is used,
     * and null means no text.
     */
    private String headerLabel(int row, int col) {
        Object data = getCellData(row, col);
        if (data != null) {
            return data.toString();
        }
        // Labels count from the index: numbers start at 1, letters at A.
        int index = row == -1 ? col : row;
        int auto = row == -1 ? fColumnOptions.getAutoLabel() : fRowOptions.getAutoLabel();
        if (auto == 2) {
            return Integer.toString(index + 1);
        } else if (auto == 1) {
            StringBuffer sb = new StringBuffer();
            // Builds letters like spreadsheet columns, one more letter each time the index passes
            // a whole alphabet: 25 gives Z; 26 gives A and then n = 1 - 1 = 0 gives another A, so
            // AA; 27 gives B then A, so AB.
            for (int n = index; n >= 0; n = n / 26 - 1) {
                sb.insert(0, (char) ('A' + n % 26));
            }
            return sb.toString();
        }
        return null;
    }

    // ------------------------------------------------------------------ events

    protected void processMouseEvent(MouseEvent e) {
        // Listeners run first and can consume the press to stop the table's own handling; only
        // presses are handled.
        super.processMouseEvent(e);
        if (e.isConsumed() || e.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        // Clicking takes focus so the keyboard then works on the table.
        requestFocus();
        Point cell = findCell(e.getX(), e.getY());
        int row = cell.y;
        int col = cell.x;
        // Popup triggers and presses without the first button only select the cell under the
        // pointer, and only when it is not already selected, so a right-click keeps an existing
        // multi-selection.
        if (e.isPopupTrigger() || (e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) {
            if (!fContextTriggerAware && row >= 0 && col >= 0 && !isSelected(row, col)) {
                select(row, col);
            }
            return;
        }
        // Any open edit is committed before the press does anything else.
        if (fEditingCell != null) {
            commitEditingCell();
        }
        // A press inside the INDENT pixels left of a tree cell's content hits the twisty and
        // toggles the branch without changing the selection.
        if (row >= 0 && col == 0 && fTreeData != null
            && e.getX() < getCellBounds(row, 0).x && e.getX() >= getCellBounds(row, 0).x - INDENT) {
            int id = fTreeData.getItemId(row);
            if (fTreeData.isBranch(id)) {
                if (fTreeData.isExpanded(id)) {
                    fTreeData.collapseItem(id);
                } else {
                    fTreeData.expandItem(id);
                }
                return;
            }
        }
        // Header clicks select a whole column or row when their header is selectable.
        if (row == -1 && col >= 0 && fColumnOptions.isHeaderSelectable()) {
            selectRange(0, col, Math.max(fData.getHeight() - 1, 0), col, e);
        } else if (col == -1 && row >= 0 && fRowOptions.isHeaderSelectable()) {
            selectRange(row, 0, row, Math.max(fData.getWidth() - 1, 0), e);
        } else if (row >= 0 && col >= 0) {
            // A double click on an editable cell edits it; a single click on an editable Boolean
            // cell selects and flips it.
            if (e.getClickCount() == 2 && getCellStyle(row, col).isEditable()) {
                startEdit(row, col, null);
            } else if (cellFor(fData.getData(row, col)) == fBooleanCell
                && getCellStyle(row, col).isEditable()) {
                select(row, col);
                toggleBoolean(row, col);
            } else {
                clickCell(row, col, e);
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        // Dragging with the first button extends the selection from the anchor, only in range or
        // multiple selection modes and only over body cells.
        if (!e.isConsumed() && e.getID() == MouseEvent.MOUSE_DRAGGED
            && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && fAnchorRow >= 0
            && fSelectionOptions.getMode() >= 2) {
            Point cell = findCell(e.getX(), e.getY());
            if (cell.y >= 0 && cell.x >= 0) {
                extendTo(cell.y, cell.x);
            }
        }
    }

    protected void processMouseWheelEvent(MouseWheelEvent e) {
        // Scrolls by the wheel's unit count in rows; setFirstRow clamps the result.
        setFirstRow(fFirstRow + e.getUnitsToScroll());
        super.processMouseWheelEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        // Listeners may consume keys first; a table with no rows ignores keys.
        if (e.isConsumed() || fData.getHeight() == 0) {
            return;
        }
        if (e.getID() == KeyEvent.KEY_TYPED) {
            char c = e.getKeyChar();
            // In Excel mode a printable typed character with no Ctrl, Meta or Alt starts editing
            // the current cell, seeding the editor with that character; control characters and DEL
            // (0x7f) are left alone.
            if (fExcelMode && fEditingCell == null && fCurrentRow >= 0 && fCurrentColumn >= 0
                && c >= 0x20 && c != 0x7f && (e.getModifiers() & (InputEvent.CTRL_MASK
                | InputEvent.META_MASK | InputEvent.ALT_MASK)) == 0
                && getCellStyle(fCurrentRow, fCurrentColumn).isEditable()) {
                e.consume();
                startEdit(fCurrentRow, fCurrentColumn, String.valueOf(c));
            }
            return;
        }
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        // With no current cell, moves start from row and column 0.
        int row = fCurrentRow < 0 ? 0 : fCurrentRow;
        int col = fCurrentColumn < 0 ? 0 : fCurrentColumn;
        boolean shift = e.isShiftDown();
        // A page is one less than the rows that fit whole, at least 1, so one row stays in view
        // after paging.
        int page = Math.max(cellArea().height / rowHeight() - 1, 1);
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            moveTo(row - 1, col, shift);
            break;
        case KeyEvent.VK_DOWN:
            moveTo(row + 1, col, shift);
            break;
        case KeyEvent.VK_LEFT:
            // In a tree, Left on an expanded first-column item collapses it and Right on a
            // collapsed branch expands it; otherwise they move.
            if (fTreeData != null && col == 0 && fTreeData.isExpanded(fTreeData.getItemId(row))) {
                fTreeData.collapseItem(fTreeData.getItemId(row));
            } else {
                moveTo(row, col - 1, shift);
            }
            break;
        case KeyEvent.VK_RIGHT:
            if (fTreeData != null && col == 0 && fTreeData.isBranch(fTreeData.getItemId(row))
                && !fTreeData.isExpanded(fTreeData.getItemId(row))) {
                fTreeData.expandItem(fTreeData.getItemId(row));
            } else {
                moveTo(row, col + 1, shift);
            }
            break;
        case KeyEvent.VK_PAGE_UP:
            moveTo(row - page, col, shift);
            break;
        case KeyEvent.VK_PAGE_DOWN:
            moveTo(row + page, col, shift);
            break;
        case KeyEvent.VK_HOME:
            // Home goes to column 0 of the current row, or to the first row too with Ctrl; End
            // likewise goes to the last column and, with Ctrl, the last row.
            moveTo(e.isControlDown() ? 0 : row, 0, shift);
            break;
        case KeyEvent.VK_END:
            moveTo(e.isControlDown() ? fData.getHeight() - 1 : row, fData.getWidth() - 1, shift);
            break;
        case KeyEvent.VK_F2:
            // F2 needs a real current cell, not the row 0 fallback.
            if (fCurrentRow >= 0 && getCellStyle(row, col).isEditable()) {
                startEdit(row, col, null);
            }
            break;
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_TAB:
            // Outside Excel mode Enter and Tab return unconsumed so others can handle them.
            if (!fExcelMode) {
                return;
            }
            moveAfterEdit(e.getKeyCode(), shift);
            break;
        default:
            return;
        }
        // Only the keys the switch handled are consumed.
        e.consume();
    }

    /**
     * Moves the current cell after Enter or Tab by the selection options' key modes.
     */
    void moveAfterEdit(int keyCode, boolean back) {
        // Tab uses the Tab key mode and every other key the Return key mode.
        int mode = keyCode == KeyEvent.VK_TAB ? fSelectionOptions.fTabKeyMode
            : fSelectionOptions.fReturnKeyMode;
        int dr = 0;
        int dc = 0;
        switch (mode) {
        case 1: dc = 1; break;
        case 2: dc = -1; break;
        case 3: dr = 1; break;
        case 4: dr = -1; break;
        // Mode 0, and any value outside 1 to 4, keeps the current cell.
        default: return;
        }
        // With back set, as for Shift, the direction is reversed: mode 3 moves up instead of down.
        if (back) {
            dr = -dr;
            dc = -dc;
        }
        // Moves without extending, so the selection becomes the new current cell.
        moveTo(Math.max(fCurrentRow, 0) + dr, Math.max(fCurrentColumn, 0) + dc, false);
    }

    void editingEnded(CellText cell) {
        // Only the cell object that is editing clears the edit, so a late notice from another cell
        // leaves the open edit alone.
        if (fEditingCell == cell) {
            fEditingCell = null;
        }
    }

    // ------------------------------------------------------------------ internals

    private void startEdit(int row, int col, String initial) {
        // Only one edit is open at a time; a previous one is committed first.
        if (fEditingCell != null) {
            commitEditingCell();
        }
        // Scrolls before starting, so the editor field is placed over a cell in view.
        scrollToCell(row, col);
        CellText cell = cellFor(fData.getData(row, col));
        // Boolean cells are flipped by clicks and never edited in place.
        if (cell == fBooleanCell) {
            return;
        }
        fEditingCell = cell;
        fEditRow = row;
        fEditColumn = col;
        cell.startEdit(row, col, initial);
        // The repaint hides the cell's drawn value under the new editor.
        repaint();
    }

    /**
     * Keeps the editor field over its cell after scrolling or layout, using the cell object's own
     * idea of its field bounds.
     */
    private void moveEditor() {
        if (fEditingCell != null && fEditingCell.getField() != null) {
            fEditingCell.getField().setBounds(fEditingCell.getFieldBounds(fEditRow, fEditColumn));
        }
    }

    private void toggleBoolean(int row, int col) {
        Object old = fData.getData(row, col);
        // The value must be a Boolean, as cellFor's choice of the Boolean cell ensures; the old
        // value goes to the listeners.
        fData.setData(row, col, Boolean.valueOf(!((Boolean) old).booleanValue()));
        fireValueChangedEvent(row, col, old);
    }

    private CellText cellFor(Object data) {
        if (data != null) {
            // Registered types win and are looked up along the superclass chain, so a registration
            // for a class also covers its subclasses; interfaces are not looked up.
            for (Class c = data.getClass(); c != null; c = c.getSuperclass()) {
                CellText cell = (CellText) fCellTypes.get(c);
                if (cell != null) {
                    return cell;
                }
            }
            if (data instanceof LabeledImageResource) {
                return fImageCell;
            }
            if (data instanceof Boolean) {
                return fBooleanCell;
            }
        }
        // Null values and any class not matched use the text cell.
        return fTextCell;
    }

    private void clickCell(int row, int col, MouseEvent e) {
        int mode = fSelectionOptions.getMode();
        // Selection mode 0 ignores clicks on cells.
        if (mode == 0) {
            return;
        }
        // Shift-click extends from the anchor in range and multiple modes.
        if (mode >= 2 && e.isShiftDown() && fAnchorRow >= 0) {
            extendTo(row, col);
        } else if (mode == 3 && (e.isControlDown() || e.isMetaDown())) {
            Rectangle cell = widen(new Rectangle(col, row, 1, 1));
            if (isSelected(row, col)) {
                fSelection.removeElement(findRect(row, col));
            } else {
                fSelection.addElement(cell);
            }
            fAnchorRow = fCurrentRow = row;
            fAnchorColumn = fCurrentColumn = col;
            selectionChanged(row);
        } else {
            // A plain click, or any click in single mode, selects just that cell.
            select(row, col);
        }
    }

    private void selectRange(int r1, int c1, int r2, int c2, MouseEvent e) {
        // Header selection is ignored when selection is off or the data has no rows.
        if (fSelectionOptions.getMode() == 0 || fData.getHeight() == 0) {
            return;
        }
        fSelection.removeAllElements();
        // The range spans both corners in either order and is not widened, since the header click
        // already gives a whole row or column.
        fSelection.addElement(new Rectangle(Math.min(c1, c2), Math.min(r1, r2),
            Math.abs(c2 - c1) + 1, Math.abs(r2 - r1) + 1));
        // The first corner becomes the anchor and the second the current cell, so a later shift
        // extension starts from the header click's start.
        fAnchorRow = r1;
        fAnchorColumn = c1;
        fCurrentRow = r2;
        fCurrentColumn = c2;
        selectionChanged(r1);
    }

    private void extendTo(int row, int col) {
        // In single or no selection mode an extension is a plain select.
        if (fSelectionOptions.getMode() < 2) {
            select(row, col);
            return;
        }
        // Spans the anchor and the new cell in either direction: anchor row 2, column 1 to row 5,
        // column 3 gives Rectangle(1, 2, 3, 4).
        Rectangle range = widen(new Rectangle(Math.min(col, fAnchorColumn),
            Math.min(row, fAnchorRow), Math.abs(col - fAnchorColumn) + 1,
            Math.abs(row - fAnchorRow) + 1));
        // Range mode keeps a single range; multiple mode replaces only the newest one, the range
        // begun at the anchor, keeping ranges added earlier.
        if (fSelectionOptions.getMode() == 2 || fSelection.isEmpty()) {
            fSelection.removeAllElements();
            fSelection.addElement(range);
        } else {
            fSelection.setElementAt(range, fSelection.size() - 1);
        }
        // The anchor stays put; only the current cell follows the extension.
        fCurrentRow = row;
        fCurrentColumn = col;
        scrollToCell(row, col);
        selectionChanged(row);
    }

    private void moveTo(int row, int col, boolean extend) {
        // Clamps to the data; keys reach here only when there is at least one row, so the row
        // stays at 0 or above.
        row = Math.max(0, Math.min(row, fData.getHeight() - 1));
        col = Math.max(0, Math.min(col, Math.max(fData.getWidth() - 1, 0)));
        // Shift only extends when an anchor exists; otherwise it acts like a plain move.
        if (extend && fAnchorRow >= 0) {
            extendTo(row, col);
        } else if (fSelectionOptions.getMode() == 0) {
            fCurrentRow = row;
            fCurrentColumn = col;
            scrollToCell(row, col);
            repaint();
        } else {
            select(row, col);
            scrollToCell(row, col);
        }
    }

    /**
     * Widens a cell range to whole rows or columns when selecting by them.
     */
    private Rectangle widen(Rectangle r) {
        // Select-by 1 makes the range span every column, and 2 every row, each at least one wide.
        if (fSelectionOptions.getSelectBy() == 1) {
            r.x = 0;
            r.width = Math.max(fData.getWidth(), 1);
        } else if (fSelectionOptions.getSelectBy() == 2) {
            r.y = 0;
            r.height = Math.max(fData.getHeight(), 1);
        }
        return r;
    }

    private Rectangle findRect(int row, int col) {
        // Searches the newest range first, so clickCell removes the last range added that contains
        // the cell.
        for (int i = fSelection.size() - 1; i >= 0; i--) {
            Rectangle r = (Rectangle) fSelection.elementAt(i);
            if (r.contains(col, row)) {
                return r;
            }
        }
        return null;
    }

    private boolean isSelected(int row, int col) {
        return findRect(row, col) != null;
    }

    private boolean isRowSelected(int row) {
        for (int i = 0; i < fSelection.size(); i++) {
            Rectangle r = (Rectangle) fSelection.elementAt(i);
            if (row >= r.y && row < r.y + r.height) {
                return true;
            }
        }
        return false;
    }

    private boolean isColumnSelected(int col) {
        for (int i = 0; i < fSelection.size(); i++) {
            Rectangle r = (Rectangle) fSelection.elementAt(i);
            if (col >= r.x && col < r.x + r.width) {
                return true;
            }
        }
        return false;
    }

    private int[] selectedIndexes(boolean rows) {
        int limit = rows ? fData.getHeight() : fData.getWidth();
        // Marks each index covered by any range, clipped to 0 up to the row or column count, so
        // overlaps count once and the result is ascending.
        boolean[] marks = new boolean[Math.max(limit, 0)];
        int count = 0;
        for (int i = 0; i < fSelection.size(); i++) {
            Rectangle r = (Rectangle) fSelection.elementAt(i);
            int start = rows ? r.y : r.x;
            int end = start + (rows ? r.height : r.width);
            for (int k = Math.max(start, 0); k < Math.min(end, limit); k++) {
                if (!marks[k]) {
                    marks[k] = true;
                    count++;
                }
            }
        }
        int[] result = new int[count];
        for (int k = 0, n = 0; k < marks.length; k++) {
            if (marks[k]) {
                result[n++] = k;
            }
        }
        return result;
    }

    private void selectionChanged(int row) {
        repaint();
        // The item is the Integer row that changed, -2 for a clear; the state is SELECTED whenever
        // anything stays selected.
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, new Integer(row),
            fSelection.isEmpty() ? ItemEvent.DESELECTED : ItemEvent.SELECTED);
        for (int i = 0; i < fItemListeners.size(); i++) {
            ((ItemListener) fItemListeners.elementAt(i)).itemStateChanged(e);
        }
    }

    private void putStyle(Hashtable styles, Object key, Style style) {
        // A null style removes the entry.
        if (style == null) {
            styles.remove(key);
        } else {
            styles.put(key, style);
        }
        repaint();
    }

    private static Long cellKey(int row, int col) {
        // Row goes in the high 32 bits and column in the low; masking the column stops a negative
        // one, such as a header's -1, from sign-extending over the row bits.
        return new Long(((long) row << 32) | (col & 0xffffffffL));
    }

    private int rowHeight() {
        // At least 1, since the row height divides pixel heights in several places.
        return Math.max(fRowOptions.getDefaultHeight(), 1);
    }

    private int headerHeight() {
        return fColumnOptions.isHeaderVisible() ? fColumnOptions.getHeaderHeight() : 0;
    }

    private int headerWidth() {
        return fRowOptions.isHeaderVisible() ? fRowOptions.getHeaderWidth() : 0;
    }

    private int treeIndent(int row) {
        int id = fTreeData.getItemId(row);
        // Rootlines add one level so top-level items leave room for their twisty: depth 2 with
        // rootlines gives 3 * 16 = 48 pixels.
        int depth = fTreeData.getDepth(id) + (fShowRootlines ? 1 : 0);
        return depth * INDENT;
    }

    /**
     * Returns the area the cells are drawn in.
     */
    private Rectangle cellArea() {
        Insets in = getInsets();
        int x = in.left + headerWidth();
        int y = in.top + headerHeight();
        // Takes away the insets, the headers and each visible scrollbar, clamping to zero for a
        // component too small.
        int w = getWidth() - in.right - x - (fVBar.isVisible() ? SCROLLBAR_SIZE : 0);
        int h = getHeight() - in.bottom - y - (fHBar.isVisible() ? SCROLLBAR_SIZE : 0);
        return new Rectangle(x, y, Math.max(w, 0), Math.max(h, 0));
    }

    private int plainWidth(int col) {
        Integer w = (Integer) fColumnWidths.get(new Integer(col));
        return w != null ? w.intValue() : fColumnOptions.getDefaultWidth();
    }

    private int columnWidth(int col) {
        // An auto-expanding column takes the area width minus the widths of the other columns from
        // the first shown one, never less than its own width: a 300-pixel area with two other
        // 64-pixel columns gives 172.
        if (col == fAutoExpandColumn) {
            int others = 0;
            for (int c = fFirstColumn; c < fData.getWidth(); c++) {
                if (c != col) {
                    others += plainWidth(c);
                }
            }
            return Math.max(cellArea().width - others, plainWidth(col));
        }
        return plainWidth(col);
    }

    private int columnX(int col, int first) {
        int x = cellArea().x;
        // Sums the widths from the given first column up to the column, so columns before first
        // are not counted.
        for (int c = first; c < col; c++) {
            x += columnWidth(c);
        }
        return x;
    }

    private int visibleColumns() {
        Rectangle area = cellArea();
        int n = 0;
        // Counts columns that start inside the area, a partly shown one included, at least 1: with
        // 64-pixel columns and a 150-pixel area that is 3.
        for (int c = fFirstColumn, x = 0; c < fData.getWidth() && x < area.width; c++, n++) {
            x += columnWidth(c);
        }
        return Math.max(n, 1);
    }

    private void updateScrollbars() {
        // The flag stops the bars' listener from scrolling while the values are set.
        fAdjusting = true;
        try {
            Rectangle area = cellArea();
            int rows = fData.getHeight();
            int visible = Math.max(area.height / rowHeight(), 1);
            // The maximum is at least the first row plus the visible rows so value plus extent
            // stays within the bar's range and the bar does not alter the value.
            fVBar.setValues(fFirstRow, visible, 0, Math.max(rows, fFirstRow + visible));
            // A block step leaves one row of overlap, matching Page Up and Down.
            fVBar.setBlockIncrement(Math.max(visible - 1, 1));
            int cols = fData.getWidth();
            int vcols = visibleColumns();
            fHBar.setValues(fFirstColumn, vcols, 0, Math.max(cols, fFirstColumn + vcols));
        } finally {
            fAdjusting = false;
        }
    }

    /** Keeps the table in step with its data. */
    private class DataHandler implements TableDataListener {
        public void dataChanged(TableDataEvent event) {
            repaint();
        }

        public void dataBoundsChanging(TableDataEvent event) {
        }

        public void dataBoundsChanged(TableDataEvent event) {
            boundsChanged();
        }

        public void rowsAdded(TableDataEvent event) {
            // Ranges at or below the insert point move down by the inserted count; ranges above it
            // stay the same.
            for (int i = 0; i < fSelection.size(); i++) {
                Rectangle r = (Rectangle) fSelection.elementAt(i);
                if (r.y >= event.fRow) {
                    r.y += event.fHeight;
                }
            }
            // Row indexes for the edit, current cell and anchor at or after the insert point move
            // down too.
            shiftRows(event.fRow, event.fHeight);
            boundsChanged();
        }

        public void rowsRemoved(TableDataEvent event) {
            // Walks backwards so removing an element does not skip the next one.
            for (int i = fSelection.size() - 1; i >= 0; i--) {
                Rectangle r = (Rectangle) fSelection.elementAt(i);
                // Ranges wholly below the removed block move up; any range touching the block is
                // dropped.
                if (r.y >= event.fRow + event.fHeight) {
                    r.y -= event.fHeight;
                } else if (r.y + r.height > event.fRow) {
                    fSelection.removeElementAt(i);
                }
            }
            // An edit on a removed row is cancelled before the rows shift.
            if (fEditingCell != null && fEditRow >= event.fRow
                && fEditRow < event.fRow + event.fHeight) {
                fEditingCell.cancelEdit(fEditRow, fEditColumn);
            }
            // Only rows after the removed block move up.
            shiftRows(event.fRow + event.fHeight, -event.fHeight);
            boundsChanged();
        }

        private void shiftRows(int from, int by) {
            if (fEditRow >= from) {
                fEditRow += by;
            }
            if (fCurrentRow >= from) {
                fCurrentRow += by;
            }
            if (fAnchorRow >= from) {
                fAnchorRow += by;
            }
        }

        private void boundsChanged() {
            // An edit whose row or column no longer exists is cancelled.
            if (fEditingCell != null && (fEditRow >= fData.getHeight()
                || fEditColumn >= fData.getWidth())) {
                fEditingCell.cancelEdit(fEditRow, fEditColumn);
            }
            // The scroll position and current row are clamped to the new size, to 0 when there are
            // no rows.
            if (fFirstRow >= Math.max(fData.getHeight(), 1)) {
                fFirstRow = Math.max(fData.getHeight() - 1, 0);
            }
            if (fFirstColumn >= Math.max(fData.getWidth(), 1)) {
                fFirstColumn = Math.max(fData.getWidth() - 1, 0);
            }
            if (fCurrentRow >= fData.getHeight()) {
                fCurrentRow = fData.getHeight() - 1;
            }
            revalidate();
            // doLayout runs at once so the bars and data port use the new size before the repaint.
            doLayout();
            repaint();
        }
    }

    /** Draws a Boolean as a check box; a click on an editable one flips it. */
    private static class BooleanCell extends CellText {
        BooleanCell(Table table) {
            super(table);
        }

        public void render(Graphics g, int row, int column, Rectangle r, Object data,
                           Style style, boolean isSelected) {
            // A box up to 12 pixels, 2 smaller than the cell height, centred in the cell.
            int size = Math.min(12, r.height - 2);
            int x = r.x + (r.width - size) / 2;
            int y = r.y + (r.height - size) / 2;
            g.setColor(Color.white);
            g.fillRect(x, y, size, size);
            g.setColor(Color.black);
            g.drawRect(x, y, size - 1, size - 1);
            // A tick is drawn only for Boolean.TRUE.
            if (Boolean.TRUE.equals(data)) {
                g.drawLine(x + 2, y + size / 2, x + size / 2 - 1, y + size - 3);
                g.drawLine(x + size / 2 - 1, y + size - 3, x + size - 3, y + 2);
            }
        }
    }

    /** The options of the column or row headers. */
    public class HeaderOptions {
        /**
         * Auto label mode as in the class comment: 0 none, 1 letters, 2 numbers.
         */
        int fAutoLabel;
        boolean fHeaderSelectable;
        boolean fHeaderVisible = true;
        boolean fMovable;
        boolean fResizable;

        public int getAutoLabel() {
            return fAutoLabel;
        }

        public void setAutoLabel(int autoLabel) {
            fAutoLabel = autoLabel;
            // Auto labels only change header text, so a repaint is enough.
            repaint();
        }

        public boolean isHeaderSelectable() {
            return fHeaderSelectable;
        }

        public void setHeaderSelectable(boolean selectable) {
            fHeaderSelectable = selectable;
        }

        public boolean isHeaderVisible() {
            return fHeaderVisible;
        }

        public void setHeaderVisible(boolean visible) {
            // Showing or hiding a header changes the cell area, so the layout is redone.
            fHeaderVisible = visible;
            layoutScrollbars();
        }

        public boolean isMovable() {
            return fMovable;
        }

        public void setMovable(boolean movable) {
            fMovable = movable;
        }

        public boolean isResizable() {
            return fResizable;
        }

        public void setResizable(boolean resizable) {
            fResizable = resizable;
        }
    }

    /** The options of the columns and their header row. */
    public class ColumnOptions extends HeaderOptions {
        /**
         * Pixel width of columns without their own width; 64 until set.
         */
        int fDefaultWidth = 64;
        int fHeaderHeight;

        public int getDefaultWidth() {
            return fDefaultWidth;
        }

        public void setDefaultWidth(int width) {
            fDefaultWidth = width;
            layoutScrollbars();
        }

        /**
         * Returns the header row's height; unless set, the row height.
         */
        public int getHeaderHeight() {
            // Zero or negative means the header row is as tall as a body row.
            return fHeaderHeight > 0 ? fHeaderHeight : rowHeight();
        }

        public void setHeaderHeight(int height) {
            fHeaderHeight = height;
            layoutScrollbars();
        }
    }

    /** The options of the rows and their header column. */
    public class RowOptions extends HeaderOptions {
        /**
         * Pixel height of every row; zero or less means the height comes from the font.
         */
        int fDefaultHeight;
        /**
         * Pixel width of the row header column; 40 until set.
         */
        int fHeaderWidth = 40;

        /**
         * Returns the row height; unless set, enough for the table font and the margins.
         */
        public int getDefaultHeight() {
            if (fDefaultHeight > 0) {
                return fDefaultHeight;
            }
            // The table style's font, else the component's; the margins add top and bottom, and
            // the extra pixel leaves room for the grid line drawn on each cell's bottom row of
            // pixels.
            Font font = fTableStyle.getFont() != null ? fTableStyle.getFont() : getFont();
            Insets m = fTableStyle.getMargins();
            return getFontMetrics(font).getHeight() + m.top + m.bottom + 1;
        }

        public void setDefaultHeight(int height) {
            fDefaultHeight = height;
            layoutScrollbars();
        }

        public int getHeaderWidth() {
            return fHeaderWidth;
        }

        public void setHeaderWidth(int width) {
            fHeaderWidth = width;
            layoutScrollbars();
        }
    }

    /** The options of a scrollbar. */
    public class ScrollbarOptions {
        int fMode;
        boolean fOverlappingHeader;
        /**
         * Visibility as in the class comment: 0 as needed, 1 never, 2 always.
         */
        int fVisibility;

        public int getMode() {
            return fMode;
        }

        public void setMode(int mode) {
            fMode = mode;
        }

        /**
         * Whether the scrollbar runs alongside the header as well.
         */
        public boolean isOverlappingHeader() {
            return fOverlappingHeader;
        }

        public void setOverlappingHeader(boolean overlapping) {
            fOverlappingHeader = overlapping;
            layoutScrollbars();
        }

        public int getVisibility() {
            return fVisibility;
        }

        public void setVisibility(int visibility) {
            fVisibility = visibility;
            layoutScrollbars();
        }
    }

    /** The options of selecting. */
    public class SelectionOptions {
        /**
         * Defaults: single cell selection by cell, Enter moves down and Tab moves right.
         */
        int fMode = 1;
        int fSelectBy;
        int fReturnKeyMode = 3;
        int fTabKeyMode = 1;

        public int getMode() {
            return fMode;
        }

        public void setMode(int mode) {
            fMode = mode;
            // Turning selection off also clears the present selection.
            if (mode == 0) {
                deselectAll();
            }
        }

        public int getSelectBy() {
            return fSelectBy;
        }

        public void setSelectBy(int selectBy) {
            fSelectBy = selectBy;
        }

        public void setReturnKeyMode(int mode) {
            fReturnKeyMode = mode;
        }

        public void setTabKeyMode(int mode) {
            fTabKeyMode = mode;
        }
    }
}
