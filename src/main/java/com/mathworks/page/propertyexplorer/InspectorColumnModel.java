/*
 * A column model with three fixed columns: a 15-pixel hierarchy column that cannot be resized, and
 * Name and Value columns of 75 pixels each. It also offers static lookups of the header strings.
 * COL_HIER, COL_NAME and COL_VALUE serve both as model indices and as positions in tableColumns.
 */
package com.mathworks.page.propertyexplorer;

import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class InspectorColumnModel extends DefaultTableColumnModel {
    public static final int COL_HIER = 0;
    public static final int COL_NAME = 1;
    public static final int COL_VALUE = 2;
    /**
     * This is the number of columns, not a column index. getNumColumns returns it.
     */
    public static final int COL_NUMOF = 3;

    private static final String[] mszColNames =
    {
        "+",
        "Name",
        "Value",
    };

    public InspectorColumnModel() {
        super();
        TableColumn[] sTableColumn = new TableColumn[3];
        // The inherited tableColumns vector is replaced and filled directly, so the columns are
        // stored without addColumn and no columnAdded events are fired.
        tableColumns = new Vector<TableColumn>();

        sTableColumn[COL_HIER] = new TableColumn(COL_HIER);
        sTableColumn[COL_HIER].setResizable(false);
        // Setting the width, minimum, maximum and preferred width all to 15 pins the column's
        // width.
        sTableColumn[COL_HIER].setWidth(15);
        sTableColumn[COL_HIER].setMinWidth(15);
        sTableColumn[COL_HIER].setMaxWidth(15);
        sTableColumn[COL_HIER].setPreferredWidth(15);

        sTableColumn[COL_NAME] = new TableColumn(COL_NAME);
        sTableColumn[COL_NAME].setWidth(75);
        sTableColumn[COL_NAME].setPreferredWidth(75);

        sTableColumn[COL_VALUE] = new TableColumn(COL_VALUE);
        sTableColumn[COL_VALUE].setWidth(75);
        sTableColumn[COL_VALUE].setPreferredWidth(75);

        tableColumns.add(COL_HIER, sTableColumn[COL_HIER]);
        tableColumns.add(COL_NAME, sTableColumn[COL_NAME]);
        tableColumns.add(COL_VALUE, sTableColumn[COL_VALUE]);
    }

    public static String getColumnName(int col) {
        // Any col outside 0–2 throws ArrayIndexOutOfBoundsException.
        return mszColNames[col];
    }

    public static String[] getColumnNames() {
        // Returns the shared static array itself, so a caller that changes it changes every later
        // lookup.
        return mszColNames;
    }

    public static int getNumColumns() {
        return COL_NUMOF;
    }
}
