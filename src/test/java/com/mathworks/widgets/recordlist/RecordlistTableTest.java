/*
 * Exercises RecordlistTable, RecordlistTableModel and RecordlistComboBox over two small models
 * defined here. Variables grows through add, which fires a model event so a table can follow it.
 * Tasks holds a fixed 3x3 array and is also an IRecordEditor that writes values straight into it.
 * The tests cover hiding fields and editing actions, selection through a moved primary column,
 * editing through a filtered model, the combo box's icon setting, and sorting and row mapping
 * before and after the model grows. The last test makes a SwingTestUtil.flush call between two
 * event-thread blocks.
 */
package com.mathworks.widgets.recordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A record list shown as a sortable table, following changes of its model.
 */
public class RecordlistTableTest
{
    /** Variables with a name and a size in bytes. */
    static class Variables extends AbstractRecordlistModel
    {
        /**
         * fNames and fBytes are parallel lists: the name and byte count of one record share an
         * index.
         */
        final List fNames = new ArrayList();
        final List fBytes = new ArrayList();

        void add(String name, long bytes)
        {
            fNames.add(name);
            fBytes.add(Long.valueOf(bytes));
            // Fires a RecordlistModelEvent after each addition; this is how a table built earlier
            // learns of the new record.
            fireRecordlistModelEvent(new RecordlistModelEvent());
        }

        public int getRecordCount() { return fNames.size(); }
        public int getFieldCount() { return 2; }
        public String getFieldName(int field) { return field == 0 ? "Name" : "Bytes"; }
        public Class getFieldClass(int field) { return field == 0 ? String.class : Long.class; }
        /**
         * Field 0 is the name and any other field is the byte count, as a Long.
         */
        public Object getValueAt(int record, int field) { return field == 0 ? fNames.get(record) : fBytes.get(record); }
        public int getPrimaryFieldIndex() { return 0; }
        /**
         * No presort, so rows appear in insertion order until sortByColumn is called.
         */
        public int getPresortFieldIndex() { return SORT_INDEX_NONE; }
        public int getPresortFieldOrder() { return SORT_ORDER_NONE; }
        public Object getSemaphore() { return this; }
    }

    /** Tasks with a name, an editable note and an editable done flag. */
    static class Tasks extends AbstractRecordlistModel implements IRecordEditor
    {
        /**
         * Each row is name, note and done flag. Every note starts empty, and only c starts done.
         */
        final Object[][] fRows = { { "a", "", Boolean.FALSE }, { "b", "", Boolean.FALSE }, { "c", "", Boolean.TRUE } };

        public int getRecordCount() { return fRows.length; }
        public int getFieldCount() { return 3; }
        public String getFieldName(int field) { return new String[] { "Name", "Note", "Done" }[field]; }
        public Class getFieldClass(int field) { return field == 2 ? Boolean.class : String.class; }
        public Object getValueAt(int record, int field) { return fRows[record][field]; }
        public int getPrimaryFieldIndex() { return 0; }
        public int getPresortFieldIndex() { return SORT_INDEX_NONE; }
        public int getPresortFieldOrder() { return SORT_ORDER_NONE; }
        public Object getSemaphore() { return this; }

        public boolean areRecordsEditable(int[] records, int field) { return true; }
        /**
         * Writes values[i] into the given field of record records[i], so the two arrays are
         * matched by index.
         */
        public void setRecordValues(int[] records, int field, Object[] values, IEditingObserver observer)
        {
            for (int i = 0; i < records.length; i++)
                fRows[records[i]][field] = values[i];
        }
        /**
         * Fields 1 and 2 are editable, and getEditingDescriptions describes them in the same
         * order.
         */
        public int[] getEditableFields() { return new int[] { 1, 2 }; }
        public String[] getEditingDescriptions() { return new String[] { "Edit Note", "Edit Done" }; }
    }

    @Test
    public void editsTheFieldsOfTheModel() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                RecordlistTable table = new RecordlistTable(new Tasks(), "UnitTestTasks");
                // hiding a field rechecks the editing actions, of which Done has none
                table.hideField(2);
                // Done is hidden here, so the editing action checked below must still reach Note.
                assertFalse(table.isFieldShowing(2));

                // renaming with the first editing action edits the Note field
                table.changeSelection(1, 0, false, false);
                // With row 1 selected, the first action starts editing there, and the editing
                // column must be 1, the Note field. The null event goes straight to
                // actionPerformed.
                table.getEditingActions()[0].actionPerformed(null);
                assertEquals(1, table.getEditingColumn());
            }
        });
    }

    @Test
    public void aClickOnTheMovedPrimaryColumnSelectsTheRecord() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                RecordlistTable table = new RecordlistTable(new Tasks(), "UnitTestTasks");
                // Moves the Name column from view index 0 to 2, so view column 2 now shows the
                // primary field.
                table.moveColumn(0, 2);
                // Selecting a cell in the moved primary column must select the whole row 1.
                table.changeSelection(1, 2, false, false);
                assertTrue(table.isRowSelected(1));
            }
        });
    }

    @Test
    public void aFilteredModelEditsTheRecordShownInTheRow()
    {
        Tasks tasks = new Tasks();
        // Wraps Tasks directly, with no table involved.
        RecordlistTableModel model = new RecordlistTableModel(tasks);
        // The filter is applied to field 0 and drops record a, so row 0 of the filtered model is
        // record b.
        model.setFilter(new IRecordFilter() {
            public boolean accept(Object name) { return !"a".equals(name); }
        }, 0);
        // Filtered row 0 maps to record 1, so the note lands on b and a keeps its empty note.
        model.setValueAt("second", 0, 1);
        assertEquals("second", tasks.getValueAt(1, 1));
        assertEquals("", tasks.getValueAt(0, 1));
    }

    @Test
    public void aComboBoxWithoutRecordIconsHasNoIconsToShow() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                RecordlistComboBox box = new RecordlistComboBox(new Variables());
                // Variables supplies no record icons, so asking to show them leaves the visibility
                // false.
                box.setIconVisibility(true);
                assertFalse(box.getIconVisibility());
            }
        });
    }

    @Test
    public void showsSortsAndFollowsTheModel() throws Exception
    {
        final Variables model = new Variables();
        // The records in model order are x with 8 bytes, longname with 800 and a with 16.
        model.add("x", 8);
        model.add("longname", 800);
        model.add("a", 16);
        // A one-element array, so the anonymous Runnables can set the table in one block and read
        // it in the next.
        final RecordlistTable[] table = new RecordlistTable[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                table[0] = new RecordlistTable(model, "UnitTestRecords");
                assertEquals(3, table[0].getRowCount());
                assertEquals("Bytes", table[0].getColumnName(1));
                // Sorting Bytes with order 0 gives 8, 16, 800, which reads as x a longname.
                table[0].sortByColumn(1, 0);
                assertEquals("x a longname", names(table[0]));
                // View row 2, longname, is record 1 in the model.
                assertEquals(1, table[0].convertRowIndexToUnderlyingModel(2));
                // Added on the event thread after sorting. With 1 byte, b belongs first in the
                // Bytes sort.
                model.add("b", 1);
            }
        });
        SwingTestUtil.flush();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // The table keeps the Bytes sort and places b first.
                assertEquals("b x a longname", names(table[0]));
                // Sorting Name with order 1 gives the names in descending order: x, longname, b,
                // a.
                table[0].sortByColumn(0, 1);
                assertEquals("x longname b a", names(table[0]));
            }
        });
    }

    /**
     * Joins the column 0 value of every view row with single spaces, in view order.
     */
    private static String names(RecordlistTable table)
    {
        StringBuffer names = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++)
            names.append(row == 0 ? "" : " ").append(table.getValueAt(row, 0));
        return names.toString();
    }
}
