package com.mathworks.widgets.recordlist;

import static org.junit.Assert.assertEquals;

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
        final List fNames = new ArrayList();
        final List fBytes = new ArrayList();

        void add(String name, long bytes)
        {
            fNames.add(name);
            fBytes.add(Long.valueOf(bytes));
            fireRecordlistModelEvent(new RecordlistModelEvent());
        }

        public int getRecordCount() { return fNames.size(); }
        public int getFieldCount() { return 2; }
        public String getFieldName(int field) { return field == 0 ? "Name" : "Bytes"; }
        public Class getFieldClass(int field) { return field == 0 ? String.class : Long.class; }
        public Object getValueAt(int record, int field) { return field == 0 ? fNames.get(record) : fBytes.get(record); }
        public int getPrimaryFieldIndex() { return 0; }
        public int getPresortFieldIndex() { return SORT_INDEX_NONE; }
        public int getPresortFieldOrder() { return SORT_ORDER_NONE; }
        public Object getSemaphore() { return this; }
    }

    @Test
    public void showsSortsAndFollowsTheModel() throws Exception
    {
        final Variables model = new Variables();
        model.add("x", 8);
        model.add("longname", 800);
        model.add("a", 16);
        final RecordlistTable[] table = new RecordlistTable[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                table[0] = new RecordlistTable(model, "UnitTestRecords");
                assertEquals(3, table[0].getRowCount());
                assertEquals("Bytes", table[0].getColumnName(1));
                table[0].sortByColumn(1, 0);
                assertEquals("x a longname", names(table[0]));
                assertEquals(1, table[0].convertRowIndexToUnderlyingModel(2));
                model.add("b", 1);
            }
        });
        SwingTestUtil.flush();
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                assertEquals("b x a longname", names(table[0]));
                table[0].sortByColumn(0, 1);
                assertEquals("x longname b a", names(table[0]));
            }
        });
    }

    private static String names(RecordlistTable table)
    {
        StringBuffer names = new StringBuffer();
        for (int row = 0; row < table.getRowCount(); row++)
            names.append(row == 0 ? "" : " ").append(table.getValueAt(row, 0));
        return names.toString();
    }
}
