package com.mathworks.toolbox.instrument.editors;

import com.mathworks.toolbox.instrument.ASCIITableConverter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The two columns of an ASCII table editor, character name and code, for the codes 0 to 127. The
 * first ASCIITableViewer.EMPTY_ROW rows hold the most recently used values and start empty; the
 * character table follows them. Codes are kept as strings, as the editors compare them with
 * typed text. Rows an editor inserts go in after the recent rows.
 */
public class ASCIITableModel extends AbstractTableModel
{
    private static final String[] COLUMN_NAMES = { "ASCII Character", "ASCII Code *" };
    private static final int RECENT_ROWS = ASCIITableViewer.EMPTY_ROW;
    private static final int CHARACTERS = 128;

    /** The character table in code order and sorted by name. */
    private static final Object[][] BY_CODE = new Object[CHARACTERS][];
    private static final Object[][] BY_CHAR;

    static
    {
        for (int code = 0; code < CHARACTERS; code++)
            BY_CODE[code] = new Object[] { ASCIITableConverter.getASCIIName(code), String.valueOf(code) };

        // Names that start with a letter come first, alphabetically whatever their case; the
        // other characters follow in code order.
        BY_CHAR = BY_CODE.clone();
        Arrays.sort(BY_CHAR, new Comparator() {
            public int compare(Object a, Object b)
            {
                String nameA = (String) ((Object[]) a)[0];
                String nameB = (String) ((Object[]) b)[0];
                boolean letterA = Character.isLetter(nameA.charAt(0));
                boolean letterB = Character.isLetter(nameB.charAt(0));
                if (letterA != letterB)
                    return letterA ? -1 : 1;
                if (letterA)
                {
                    int byName = nameA.compareToIgnoreCase(nameB);
                    if (byName != 0)
                        return byName;
                }
                return Integer.parseInt((String) ((Object[]) a)[1]) - Integer.parseInt((String) ((Object[]) b)[1]);
            }
        });
    }

    /** Rows, each an Object[] {character, code}. */
    private Vector fRows = new Vector();

    public ASCIITableModel()
    {
        for (int i = 0; i < RECENT_ROWS; i++)
            fRows.addElement(new Object[] { "", "" });
        for (int i = 0; i < CHARACTERS; i++)
            fRows.addElement(BY_CODE[i].clone());
    }

    public int getRowCount()
    {
        return fRows.size();
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }

    public Object getValueAt(int row, int column)
    {
        return ((Object[]) fRows.elementAt(row))[column];
    }

    public void setValueAt(Object value, int row, int column)
    {
        ((Object[]) fRows.elementAt(row))[column] = value;
        fireTableCellUpdated(row, column);
    }

    /** Values are chosen, not typed into the table. */
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /**
     * Inserts rows ({character, code} each) at the given position of the character table, that
     * is after the recent rows.
     */
    public void insertRow(int row, Object[][] rows)
    {
        int at = RECENT_ROWS + row;
        for (int i = 0; i < rows.length; i++)
            fRows.insertElementAt(new Object[] { rows[i][0], rows[i][1] }, at + i);
        fireTableRowsInserted(at, at + rows.length - 1);
    }

    public void removeLastRow()
    {
        int last = fRows.size() - 1;
        fRows.removeElementAt(last);
        fireTableRowsDeleted(last, last);
    }

    /** The recent rows followed by the character table sorted by name. */
    public Object[][] getDataSortedByChar()
    {
        return withRecentRows(BY_CHAR);
    }

    /** The recent rows followed by the character table in code order. */
    public Object[][] getDataSortedByCode()
    {
        return withRecentRows(BY_CODE);
    }

    private Object[][] withRecentRows(Object[][] table)
    {
        Object[][] data = new Object[RECENT_ROWS + table.length][];
        for (int i = 0; i < RECENT_ROWS; i++)
            data[i] = ((Object[]) fRows.elementAt(i)).clone();
        for (int i = 0; i < table.length; i++)
            data[RECENT_ROWS + i] = table[i].clone();
        return data;
    }
}
