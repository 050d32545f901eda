/*
 * A one-column table model headed "Value", backed by a growable array of row values. The name and
 * component passed to addRow are not stored. Rows can be appended, inserted at an index with later
 * rows shifted down, or removed as a half-open range. Removals fire fireTableRowsDeleted. Every
 * cell reports itself editable, but setValueAt writes only rows above 0.
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.table.AbstractTableModel;

public class InspectorTableModel extends AbstractTableModel {
    private Object[] fValues = new Object[0];
    private int fNValues;

    public void addRow(String name, Object value, PropertyComponent comp) {
        ensureCapacity(fNValues + 1);

        fValues[fNValues++] = value;
    }

    public void addRow(String name, Object value, PropertyComponent comp, int rowIndex) {
        // A rowIndex at or past the count appends. Otherwise the values from rowIndex onward shift
        // up by one. For example, [a, b, c] with x inserted at 1 becomes [a, x, b, c].
        if (rowIndex >= fNValues) {
            addRow(name,value,comp);
        } else {
            ensureCapacity(fNValues + 1);
            System.arraycopy(fValues, rowIndex,
                fValues, rowIndex + 1,
                fNValues - rowIndex);
            fValues[rowIndex] = value;
            fNValues++;
        }
    }

    public void addBlankRow() {
        addRow(null, null, null);
    }

    public void removeRows(int startRow, int finalRow) {
        System.arraycopy(fValues, finalRow, fValues, startRow, fNValues - finalRow);
        fNValues -= (finalRow - startRow);
        // AbstractTableModel expects an inclusive last index, hence finalRow - 1.
        fireTableRowsDeleted(startRow, finalRow - 1);
    }

    protected void ensureCapacity(int minCapacity) {
        if (minCapacity >= fValues.length) {
            // Grows to 1.5 times the need plus one, the same rule that InspectorTable uses.
            Object[] newStorage = new Object[1 + minCapacity + (minCapacity / 2)];
            System.arraycopy(fValues, 0, newStorage, 0, fNValues);
            fValues = newStorage;
        }
    }

    public boolean isCellEditable (int row, int column) {
        return true;
    }


    public int getRowCount() {
        return fNValues;
    }

    public int getColumnCount() {
        return 1;
    }

    public String getColumnName(int column) {
        return "Value";
    }

    public Object getValueAt(int row, int column) {
        Object value;
        if (fNValues > row) {
            value = fValues[row];
        } else {
            // A row at or past the count returns an empty String instead of failing.
            value = new String();
        }
        return value;
    }


    static Class objectClass = null;

    public Class getColumnClass(int column) {
        // The Object class is looked up once and cached in objectClass. The result is then
        // replaced by the class of row 0's value. An empty model yields String, because of the
        // empty String fallback. A null in row 0, such as Inspector's blank row, leaves Object.
        Class cls = (objectClass == null ?
            (objectClass = classForName("java.lang.Object")):
            objectClass);
        Object objAtZero = getValueAt(0, column);
        if (objAtZero != null) {
            cls = objAtZero.getClass();
        }
        return cls;
    }

    public void setValueAt(Object value, int row, int column) {
        // Row 0 is never written, so it stays blank.
        if (row > 0) {
            fValues[row] = value;
        }
    }


    static Class classForName(String className) {
        try {
            // The checked ClassNotFoundException is turned into a NoClassDefFoundError so callers
            // need not catch it.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
