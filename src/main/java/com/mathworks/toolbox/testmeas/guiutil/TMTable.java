/*
 * Shows a 2-D array of objects in a JTable whose column headers sort the rows when clicked. The
 * table listens to its own header: a press marks a column, and a release sorts the data in place
 * and fires a data-changed event. A drag instead keeps the sort state with the column being moved.
 * The nested model reads and writes the owner's data, column names and editable columns directly,
 * and the nested header renderer draws pressed state and a sort arrow from the owner's selection
 * fields. An optional userData array runs parallel to the rows and is swapped, grown and shrunk
 * with them.
 */
package com.mathworks.toolbox.testmeas.guiutil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TMTable extends javax.swing.JTable implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener {

    /**
     * Static fields initialize in text order, so tmTableClass is still null here and is set by
     * classForName; the second icon then reuses it to load its gif from the classpath.
     */
    private static ImageIcon upArrow = new ImageIcon(
	    (TMTable.tmTableClass == null ?
		    (TMTable.tmTableClass = classForName("com.mathworks.toolbox.testmeas.guiutil.TMTable")) :
		    TMTable.tmTableClass).getResource("/com/mathworks/toolbox/testmeas/resources/arrow_up.gif"));
    private static ImageIcon downArrow = new ImageIcon(
	    (TMTable.tmTableClass == null ?
		    (TMTable.tmTableClass = classForName("com.mathworks.toolbox.testmeas.guiutil.TMTable")) :
		    TMTable.tmTableClass).getResource("/com/mathworks/toolbox/testmeas/resources/arrow_down.gif"));

    /**
     * Row-major, indexed as data[row][modelColumn]; null means no rows, which the model reports as
     * zero.
     */
    private Object[][] data;
    private String[] columnNames;
    private BrowserTableModel model;

    /**
     * View index of the header under the pressed mouse, or -1 when none is pressed; the renderer
     * draws this header lowered.
     */
    private int selectedColumn = -1;
    /**
     * View index of the column last sorted, which gets the arrow icon; -1 before any sort.
     */
    private int lastSelectedColumn = -1;
    /**
     * One flag per column, all starting true; after a sort the flag of that column tells the
     * direction it was sorted in.
     */
    private boolean[] isAscending;

    private boolean mouseDragged = false;
    private TableColumn selectedColumnBeforeDrag = null;
    private boolean selectedColumnSortBeforeDrag = false;

    private int[] editableColumns = null;

    private Object[] userData = null;

    public TMTable(Object[][] data, String[] columnNames) {
	this(data, columnNames, null);
    }

    public TMTable(Object[][] data, String[] columnNames, Object[] userData) {
	super();
	this.data = data;
	this.columnNames = columnNames;
	this.userData = userData;

	// The flags are sized from the column names given here, so later calls to setColumnNames do
	// not resize them.
	this.isAscending = new boolean[this.columnNames.length];
	for (int i = 0; i < isAscending.length; ++i)
	    isAscending[i] = true;

	model = new BrowserTableModel(this);
	setModel(model);

	for (int i = 0; i < this.columnNames.length; ++i) {
	    getColumnModel().getColumn(i).setHeaderRenderer(new BrowserTableHeadingCellRenderer(this));
	}

	setColumnSelectionAllowed(true);

	this.tableHeader.addMouseListener(this);
	this.tableHeader.addMouseMotionListener(this);
    }

    /**
     * The constructor already registers these listeners, so calling this without a prior cleanup
     * makes each header event arrive twice.
     */
    public void setup() {
	this.tableHeader.addMouseListener(this);
	this.tableHeader.addMouseMotionListener(this);
    }

    public void cleanup() {
	this.tableHeader.removeMouseListener(this);
	this.tableHeader.removeMouseMotionListener(this);
    }

    public void setData(Object[][] data) {
	this.data = null;
	this.data = data;
	model.fireTableDataChanged();
    }

    public void setColumnNames(String[] columnNames) {
	this.columnNames = columnNames;
    }

    public void setUserData(Object[] userData) {
	this.userData = null;
	this.userData = userData;
    }

    public Object[][] getData() {
	return data;
    }

    public Object[] getUserData() {
	return userData;
    }

    public BrowserTableModel getTableModel() {
	return model;
    }

    public void setEditableColumns(int[] editableColumns) {
	this.editableColumns = editableColumns;
    }

    /**
     * Removes the model row first, then the matching user object, so both stay index-aligned; row
     * must be in range.
     */
    public void removeRow(int row) {
	model.remove(row);
	removeUserData(row);
    }

    /**
     * Builds an array one shorter, copying entries before row as they are and shifting those after
     * it down by one.
     */
    public void removeUserData(int row) {
	if (userData == null)
	    return;
	int len = userData.length - 1;
	Object[] newUserData = new Object[len];

	for (int i = 0; i < row; ++i)
	    newUserData[i] = userData[i];

	for (int i = row; i < len; ++i) {
	    newUserData[i] = userData[i + 1];
	}

	userData = null;
	userData = newUserData;
    }

    public void appendRow(Object[] rowData) {
	model.append(rowData);
    }

    public void appendRow(Object[] rowData, Object user) {
	model.append(rowData);
	appendUserData(user);
    }

    /**
     * Grows the array by one and puts user last, matching the row that append just added.
     */
    private void appendUserData(Object user) {
	if (userData == null) // initialize userData if it is null
	{
	    userData = new Object[1];
	    userData[0] = user;
	    return;
	}

	Object[] oldUserData = userData;
	userData = null;
	userData = new Object[oldUserData.length + 1];
	System.arraycopy(oldUserData, 0, userData, 0, oldUserData.length);
	userData[oldUserData.length] = user;
    }

    public void columnMoved(javax.swing.event.TableColumnModelEvent e) {
	super.columnMoved(e);
	// Moves the pressed-header mark to the column's new view position so the lowered border
	// follows the drag.
	selectedColumn = e.getToIndex();
	tableHeader.repaint();
    }

    public void mouseDragged(MouseEvent mouseEvent) {
	// Only the first drag event of a gesture saves the last sorted column object and its
	// direction, before moving it changes view indexes.
	if (!mouseDragged) {
	    if (lastSelectedColumn != -1) {
		selectedColumnBeforeDrag = getColumnModel().getColumn(lastSelectedColumn);
		selectedColumnSortBeforeDrag = isAscending[lastSelectedColumn];
	    }
	}
	mouseDragged = true;
    }

    public void mousePressed(MouseEvent mouseEvent) {
	mouseDragged = false;
	selectedColumnHeader(mouseEvent);
	tableHeader.repaint();
    }

    public void mouseReleased(MouseEvent mouseEvent) {
	if (mouseDragged) {
	    mouseDragged = false;
	    if (selectedColumnBeforeDrag != null) {
		// The saved column is found by identity at its new view index, and its direction flag is
		// moved there, since the flags follow view positions.
		lastSelectedColumn = getIndexOfColumn(selectedColumnBeforeDrag);
		isAscending[lastSelectedColumn] = selectedColumnSortBeforeDrag;
	    }
	    selectedColumn = -1;
	    tableHeader.repaint();
	    return;
	}

	// A press on a resize edge or outside any column leaves -1 here, so nothing sorts.
	if (selectedColumn == -1) {
	    return;
	}
	// Worked trace with all flags true: the first click on column 0 flips its flag to false, then
	// sortData sorts ascending and sets it back to true; a second click skips this flip, sorts
	// descending and sets false.
	if (selectedColumn != lastSelectedColumn) {
	    isAscending[selectedColumn] = !isAscending[selectedColumn];
	}

	sortData();

	lastSelectedColumn = selectedColumn;
	selectedColumn = -1;
	tableHeader.repaint();
	model.fireTableDataChanged();
    }

    /**
     * Compares by reference, so it finds the same TableColumn object wherever it has been moved;
     * returns -1 if absent.
     */
    private int getIndexOfColumn(TableColumn tc) {
	for (int i = 0; i < getColumnCount(); ++i) {
	    if (tc == getColumnModel().getColumn(i))
		return i;
	}
	return -1;
    }

    public void mouseMoved(MouseEvent mouseEvent) {}

    public void mouseClicked(MouseEvent mouseEvent) {}

    public void mouseEntered(MouseEvent mouseEvent) {}

    public void mouseExited(MouseEvent mouseEvent) {}

    private void selectedColumnHeader(MouseEvent e) {
	JTableHeader tableHeader = (JTableHeader)e.getSource();

	// While a column edge is being resized, selectedColumn keeps its previous value instead of
	// taking the column under the pointer.
	if (tableHeader.getResizingColumn() == null)
	    selectedColumn = tableHeader.columnAtPoint(new Point(e.getX(), e.getY()));
    }

    public boolean isColumnAscending(int i) {
	return isAscending[i];
    }

    /**
     * Sorts opposite to the current flag and then stores the new direction, so each call toggles
     * the order.
     */
    private void sortData() {
	if (isAscending[selectedColumn]) {
	    sortDataInDescendingOrder();
	    isAscending[selectedColumn] = false;
	} else {
	    sortDataInAscendingOrder();
	    isAscending[selectedColumn] = true;
	}
    }

    private void sortDataInAscendingOrder() {
	if (data == null) {
	    return;
	}

	Collator collator = java.text.Collator.getInstance();
	// selectedColumn is a view index; it is mapped to the model index because data columns are
	// never reordered.
	int column = convertColumnIndexToModel(selectedColumn);
	for (int x = 0; x < data.length; ++x) {
	    for (int y = x + 1; y < data.length; ++y) {
		// If the text of both cells parses as int, they compare as numbers, so "9" sorts before
		// "10". Otherwise their text, empty for a null cell, compares by locale collation. This is
		// an exchange sort with O(n^2) comparisons.
		try {
		    int num1 = new Integer(Objects.toString(data[x][column], "")).intValue();
		    int num2 = new Integer(Objects.toString(data[y][column], "")).intValue();

		    if (num1 > num2)
			swapRow(x, y);
		} catch (Exception e) {
		    int result = collator.compare(Objects.toString(data[x][column], ""), Objects.toString(data[y][column], ""));
		    if (result > 0) {
			swapRow(x, y);
		    }
		}
	    }
	}
    }

    private void sortDataInDescendingOrder() {
	if (data == null) {
	    return;
	}

	Collator collator = java.text.Collator.getInstance();
	int column = convertColumnIndexToModel(selectedColumn);
	for (int x = 0; x < data.length; ++x) {
	    for (int y = x + 1; y < data.length; ++y) {
		// Mirror of the ascending pass: numbers swap when the earlier is smaller and text swaps
		// when collation returns negative, so larger values move to the front.
		try {
		    int num1 = new Integer(Objects.toString(data[x][column], "")).intValue();
		    int num2 = new Integer(Objects.toString(data[y][column], "")).intValue();

		    if (num1 < num2)
			swapRow(x, y);
		} catch (Exception e) {
		    int result = collator.compare(Objects.toString(data[x][column], ""), Objects.toString(data[y][column], ""));
		    if (result < 0) {
			swapRow(x, y);
		    }
		}
	    }
	}
    }

    /**
     * Swaps entry by entry across columnNames.length, so every row must have at least that many
     * cells.
     */
    private void swapRow(int i, int j) {
	Object[] temp = new Object[columnNames.length];

	for (int x = 0; x < temp.length; ++x) {
	    temp[x] = data[i][x];
	}

	for (int x = 0; x < temp.length; ++x) {
	    data[i][x] = data[j][x];
	}

	for (int x = 0; x < temp.length; ++x) {
	    data[j][x] = temp[x];
	}

	// Keeps each user object attached to its row after the swap.
	swapUserData(i, j);
    }

    private void swapUserData(int i, int j) {
	if (userData == null)
	    return;

	Object temp = userData[i];
	userData[i] = userData[j];
	userData[j] = temp;
    }

    /**
     * One instance per column serves every paint of that header; it reads the owner's fields each
     * time rather than holding state.
     */
    public static class BrowserTableHeadingCellRenderer extends JButton implements TableCellRenderer {
	private final TMTable owner;

	public BrowserTableHeadingCellRenderer(TMTable owner) {
	    this.owner = owner;
	}

	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column) {
	    setText((String)value);

	    setHorizontalTextPosition(LEFT);
	    Dimension dim = getPreferredSize();
	    // Keeps the button's natural width but fixes the header height at 20 pixels.
	    setPreferredSize(new Dimension(dim.width, 20));

	    if (owner.selectedColumn == column) {
		setBorder(BorderFactory.createLoweredBevelBorder());
	    } else {
		setBorder(BorderFactory.createRaisedBevelBorder());

		// The arrow shows only on the last sorted column and is hidden during a drag, since view
		// indexes shift while columns move.
		if ((owner.lastSelectedColumn == column) && (owner.lastSelectedColumn != -1) && (!owner.mouseDragged)) {
		    if (owner.isAscending[owner.lastSelectedColumn]) {
			setIcon(TMTable.upArrow);
		    } else {
			setIcon(TMTable.downArrow);
		    }
		} else {
		    setIcon(null);
		}
	    }
	    return this;
	}

	/**
	 * These no-ops skip layout and change events, as Swing renderers commonly do, because the
	 * button is only painted, not placed in a live hierarchy.
	 */
	public void validate() {}

	public void revalidate() {}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {}

	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
    }

    public static class BrowserTableModel extends AbstractTableModel {
	private final TMTable owner;

	public BrowserTableModel(TMTable owner) {
	    this.owner = owner;
	}

	public int getColumnCount() {
	    return owner.columnNames.length;
	}

	public int getRowCount() {
	    if (owner.data == null)
		return 0;
	    else
		return owner.data.length;
	}

	public String getColumnName(int col) {
	    return owner.columnNames[col];
	}

	/**
	 * row and col are model indexes into the owner's array.
	 */
	public Object getValueAt(int row, int col) {
	    return owner.data[row][col];
	}

	public void setValueAt(Object val, int row, int col) {
	    owner.data[row][col] = val;
	    fireTableCellUpdated(row, col);
	}

	/**
	 * The class comes from row 0, so the table needs at least one row. An empty cell there gives
	 * Object.
	 */
	public Class getColumnClass(final int col) {
	    return getValueAt(0, col) == null ? Object.class : getValueAt(0, col).getClass();
	}

	/**
	 * Linear search of the configured model column indexes; with no list set, no cell is editable.
	 */
	public boolean isCellEditable(final int row, final int col) {
	    if (owner.editableColumns == null)
		return false;
	    else {
		for (int i = 0; i < owner.editableColumns.length; ++i) {
		    if (owner.editableColumns[i] == col)
			return true;
		}
		return false;
	    }
	}

	/**
	 * Copies all old rows into an array one row longer and puts rowData last; a shorter rowData
	 * leaves trailing cells null, and a longer one overruns the row.
	 */
	public void append(Object[] rowData) {
	    int newSize = getRowCount() + 1;
	    Object[][] newData = new Object[newSize][getColumnCount()];

	    if (owner.data != null)  // data may still be null before the first row
	    {
		for (int i = 0; i < newSize - 1; ++i) {
		    for (int jj = 0; jj < getColumnCount(); ++jj) {
			newData[i][jj] = owner.data[i][jj] ;
		    }
		}
	    }

	    for (int jj = 0; jj < rowData.length; ++jj) {
		newData[newSize - 1][jj] = rowData[jj] ;
	    }

	    // Replaces the owner's array, so any reference held from getData still points at the old
	    // rows.
	    owner.data = null;
	    owner.data = newData;
	    fireTableRowsInserted(newSize - 1 , owner.data.length);
	}

	/**
	 * Copies rows before row unchanged and shifts later rows up by one; row must be a valid index
	 * and data must be non-null.
	 */
	public void remove(int row) {
	    int newSize = getRowCount() - 1;
	    Object[][] newData = new Object[newSize][getColumnCount()];

	    for (int i = 0; i < row; ++i) {
		for (int jj = 0; jj < getColumnCount(); ++jj) {
		    newData[i][jj] = owner.data[i][jj] ;
		}
	    }

	    for (int i = row; i < newSize; ++i) {
		for (int jj = 0; jj < getColumnCount(); ++jj) {
		    newData[i][jj] = owner.data[i + 1][jj] ;
		}
	    }

	    owner.data = null;
	    owner.data = newData;
	    fireTableRowsDeleted(row, row);
	}
    }

    /**
     * Demo that opens a frame with four text rows in one sortable column.
     */
    public static void main(String[] args) {
	Object data[][] = new Object[4][1];
	data[0][0] = "one";
	data[1][0] = "two";
	data[2][0] = "three";
	data[3][0] = "four";

	String columnNames[] = { "Functions" };
	TMTable tableChooseVar = new TMTable(data, columnNames);

	JFrame frame = new JFrame();
	JScrollPane scrollPane = new JScrollPane(tableChooseVar);
	frame.getContentPane().add(scrollPane);
	frame.pack();
	frame.show();
    }

    static Class tmTableClass;

    /**
     * Turns a missing class into an error, so the static icon initializers fail loudly instead of
     * needing a checked exception.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
