package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * History table. allCode is kept parallel to data, so element i of allCode is the code for row i.
 * Every add or delete updates both.
 */
public class DeviceObjectCommunicationTable extends JPanel implements ActionListener
{
    /**
     * Shared origin, used to scroll back to the top when the rows still fit.
     */
    private static Point POINT_ZERO = new Point(0,0);

    /**
     * These are the names of the columns of the table
     */
    private final static String names[] = new String[] {
            "Function", 
            "Object", 
            "Input", 
            "Output"
    };

    /**
     * Actual table which displays the Device Object Communication History.
     */
    private JScrollPane scrollPane;
    private JTable   table;
    private DeviceObjectTableModel model;
    /**
     * The rows displayed in the table.
     */
    private Object[][] data;

    /**
     * Context Menu Information Bank.
     */
    private CommunicationTableContextMenu contextMenu = null;

    /**
     * Reused as output arguments to getSize, which avoids a new Dimension on every append.
     */
    private Dimension tableDimension = new Dimension(0,0);
    private Dimension scrollPaneDimension = new Dimension(0,0);

    /**
     * This is the reference to all the code shown in the table.
     * This java vector makes it easier to access the information on the basis of a row index. 
     */
    private Vector allCode = new Vector();


    public DeviceObjectCommunicationTable()
    {
        layoutPanel();

        // Create the context menu for this table.
        contextMenu = new CommunicationTableContextMenu(this);
        // The context menu is attached and then disabled at once. It stays disabled until setup
        // enables it.
        contextMenu.addContextMenu(table);

        // Once the context menu has been added, call the cleanup method to
        // disable the context menu.
        contextMenu.cleanup(this);
    }

    /**
     * This method is called when the panel has lost the focus.
     * This should enable/disable the necessary elements on the menuBar/toolBar
     */
    public void cleanup(DeviceObjectPageInfo info)
    {
        // Disable the context menu
        contextMenu.cleanup(this);

        // With null info the table data is simply not saved.
        if (info != null)
            info.setTableData(data);
    }

    /**
     * This method is called when the table has gained focus.
     * This should enable/disable the necessary elements on the menuBar/toolBar
     */
    public void setup(DeviceObjectPageInfo info)
    {
        // Enable the context menu.
        contextMenu.setup(this);

        // Set the internal data to the history table data stored by the DeviceObjectPage
        setData(info.getTableData());

        // Rebuild the row code from the valid code in the code bank, skipping type 3.
        allCode.removeAllElements();
        // codeBank must be set. Invalid code belongs to rows that were deleted, so skipping it
        // keeps allCode aligned with the restored rows.
        Vector vec = (Vector)codeBank.getCode().clone();
        for (int i = 0; i < vec.size(); i++)
        {
            DeviceMCode mcode = (DeviceMCode)vec.elementAt(i);
            if (!mcode.isvalid()) continue;
            if (mcode.getType() == 3) continue;
            allCode.addElement(mcode);
        }
    }

    private void layoutPanel()
    {
        setLayout(new BorderLayout(0,0));

        add(createTablePanel(), BorderLayout.CENTER);
    }

    private JScrollPane createTablePanel()
    {
        // The DeviceObjectTableModel maps the data to the table.
        model = new DeviceObjectTableModel(this);

        table  = new JTable(model);
        table.setName("Export Table");

        scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(100,100));

        // Column reordering is off, so view column indices always match names and the widths
        // below.
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(3).setPreferredWidth(150);
        return scrollPane;
    }


    public Object[][] getData()
    {
        return data;
    }

    public void setData(Object[][] data)
    {
        this.data = data;
        // Null data shows as zero rows.
        model.fireTableDataChanged();
    }

    public static class DeviceObjectTableModel extends AbstractTableModel
    {
        private final DeviceObjectCommunicationTable communicationTable;

        public DeviceObjectTableModel(DeviceObjectCommunicationTable communicationTable) {
            this.communicationTable = communicationTable;
        }

        public int getColumnCount()
        {
            return names.length;
        }

        public int getRowCount()
        {
            if (communicationTable.data == null)
                return 0;
            else
                return communicationTable.data.length;
        }

        public String getColumnName(int col)
        {
            return names[col];
        }

        public Object getValueAt(int row, int col)
        {
            return communicationTable.data[row][col];
        }

        public void setValueAt(Object aValue, int row, int col)
        {
            communicationTable.data[row][col] = aValue;
            fireTableCellUpdated(row, col);
        }

        /**
         * JTable uses this method to determine the default renderer/ editor for each cell.
         * The class is taken from the value in the first row.
         */
        @Override
        public Class getColumnClass(int columnIndex)
        {
            // Needs at least one row and a non-null value in row 0 of that column.
            return getValueAt(0, columnIndex).getClass();
        }

        /**
         * No cell is editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        /**
         * Builds a new array one row longer and copies the old rows in. For example, 3 rows grow
         * to 4 with the new row at index 3. Extra rowData elements overflow the columns, and
         * missing ones stay null.
         */
        public void append(Object[] rowData)
        {
            int rows = getRowCount() + 1;
            Object tmp[][] = new Object[rows][getColumnCount()];
            if (communicationTable.data != null)
            {
                for (int i = 0; i < rows - 1; i++)
                {
                    for (int j = 0; j < getColumnCount(); j++)
                        tmp[i][j] = communicationTable.data[i][j];
                }
            }

            // Append the incoming rowData.
            for (int i = 0; i < rowData.length; i++)
                tmp[rows - 1][i] = rowData[i];

            communicationTable.data = null;
            communicationTable.data = tmp;
            fireTableRowsInserted(rows-1, communicationTable.data.length);
        }

        /**
         * Copies every row except the removed one. For example, removing row 2 of 5 copies rows 0
         * and 1, then rows 3 and 4 into indices 2 and 3. An index out of range throws
         * ArrayIndexOutOfBoundsException.
         */
        public void remove(int row)
        {
            int rows = getRowCount() - 1;
            Object tmp[][] = new Object[rows][getColumnCount()];
            for (int i = 0; i < row; i++)
            {
                for (int j = 0; j < getColumnCount(); j++)
                    tmp[i][j] = communicationTable.data[i][j];
            }

            // Copy all the next elements.
            for (int i = row; i < rows; i++)
            {
                for (int j = 0; j < getColumnCount(); j++)
                    tmp[i][j] = communicationTable.data[i+1][j];
            }

            communicationTable.data = null;
            communicationTable.data = tmp;
            fireTableRowsDeleted(row, row);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // The source must carry an Integer under "ACTION". 0 deletes the selection, 1 deletes all
        // rows, 2 exports the selection.
        int action = ((Integer)((JComponent)e.getSource()).getClientProperty("ACTION")).intValue();

        switch(action)
        {
            case 0: // delete the selected rows
            {
                int rows[] = table.getSelectedRows();
                if (rows.length == 0)
                {
                    TMStringUtil.error("Delete Error", "To delete a row in the table, the row must be selected.");
                    return;
                }

                // Deletes from the highest index down. JTable returns selected rows in ascending
                // order, so removing a row never shifts the rows still to be deleted.
                for (int i = rows.length-1; i >= 0; i--)
                {
                    try
                    {
                        deleteRow(rows[i]);
                    }
                    catch (ArrayIndexOutOfBoundsException exception)
                    {
                        // Log a message indicating that i have tried to delete a row,
                        // which is outside the range of the rows present in the table.
                        System.out.println(exception.getMessage());
                    }
                }

                // Clear the selection.
                table.getSelectionModel().clearSelection();
            }
            break;

            case 1: // delete all rows
            {
                deleteAllRows();
                
                // Clear the selection.
                table.getSelectionModel().clearSelection();
            }
            break;

            case 2: // export the selected rows
            {
                int rows[] = table.getSelectedRows();
                if (rows.length == 0)
                {
                    TMStringUtil.error("Export Error", "To export a row's data from the table, the row must be selected.");
                    return;
                }

                ResultsMCode mcodes[] = new ResultsMCode[rows.length];
                for (int i = 0; i < mcodes.length; i++)
                {
                    // Each selected row must hold a ResultsMCode. Connect and disconnect rows do
                    // not pass this cast.
                    mcodes[i] = (ResultsMCode)allCode.elementAt(rows[i]);
                }

                MJFrame parentFrame = (MJFrame)SwingUtilities.windowForComponent(this);
                new DeviceObjectResultsExporter(mcodes).showAsDialog(parentFrame);
            }
            break;

            default:
            break;
        }
    }

    /**
     * Null until setCodeBank is called. setup, appendData, getLastInvokeMCode and generateCode all
     * dereference it.
     */
    private DeviceMCodeBank codeBank = null;
    public void setCodeBank(DeviceMCodeBank codeBank)
    {
        this.codeBank = codeBank;
    }

    /**
     * Appends data to the model.
     */
    public void appendData(Object[] rowData, DeviceMCode mcode)
    {
        // The model, allCode and the code bank are each appended once, so row index and code index
        // stay equal.
        model.append(rowData);

        // Add to the allCode vector.
        allCode.addElement(mcode);
        // Add a row to the code bank.
        codeBank.addCode(mcode);

        tableDimension = table.getSize(tableDimension);
        scrollPaneDimension = scrollPane.getSize(scrollPaneDimension);

        // check if a vertical scroll bar will appear.
        int rowHeight = 34;// this is really just a standard number. Used when the horizontal scroll appears.
        // Scrolls to the bottom when the table plus one assumed row reaches the viewport. For
        // example, a table 200 high in a pane 220 high gives 234 >= 220, so the view moves to y =
        // 205.
        if (tableDimension.height + rowHeight >= scrollPaneDimension.height)
        {
            scrollPane.getViewport().setViewPosition(new Point(0, tableDimension.height + 5));
        }
        else
            scrollPane.getViewport().setViewPosition(POINT_ZERO);
    }

    /**
     * Remove a row from the model.
     */
    public void deleteRow(int row)
    {
        // model.remove runs first. If it throws, allCode is left unchanged.
        model.remove(row);

        // Mark the associated Device MCode as Invalid.
        DeviceMCode mcode = (DeviceMCode)allCode.elementAt(row);
        // The code is marked invalid rather than removed from the bank, so setup's rebuild and the
        // bank can skip it.
        mcode.setIsvalid(false);

        // Disassociate the code from the table.
        allCode.removeElementAt(row);
    }

    public boolean hasOutput(int row)
    {
        DeviceMCode mcode = (DeviceMCode)allCode.elementAt(row);
        // Rows not backed by a ResultsMCode never report output.
        if (mcode instanceof ResultsMCode == false) return false;

        return ((ResultsMCode)mcode).hasVariables();
    }

    public void deleteAllRows()
    {
        // Mark all the code as being invalid.
        DeviceMCode mcode = null;
        // Invalidates every code before clearing, matching what deleteRow does for a single row.
        for (int i = 0; i < allCode.size(); i++)
        {
            mcode = (DeviceMCode)allCode.elementAt(i);
            mcode.setIsvalid(false);
        }

        data = null;
        model.fireTableDataChanged();

        allCode.removeAllElements();
    }

    public InvokeMCode getLastInvokeMCode()
    {
        return codeBank.getLastInvokeMCode();
    }

    /**
     * This method generates the necessary M code.
     */
    public String generateCode()
    {
        return codeBank.generateCode();
    }


    public void exportHistoryTable(MJFrame parentFrame)
    {
        // building an array with all the ResultsMCode which have variables.
        int count = 0;
        // Two passes: the first counts and the second fills, so the array is exactly the right
        // size. With no output the exporter gets an empty array.
        for (int i = 0; i < allCode.size(); i++)
        {
            if (allCode.elementAt(i) instanceof ResultsMCode == false) continue;
            if (((ResultsMCode)allCode.elementAt(i)).hasVariables())
                count++;
        }
        ResultsMCode mcodes[] = new ResultsMCode[count];
        int index = 0;
        for (int i = 0; i < allCode.size(); i++)
        {
            if (allCode.elementAt(i) instanceof ResultsMCode == false) continue;
            if (((ResultsMCode)allCode.elementAt(i)).hasVariables())
                mcodes[index++] = (ResultsMCode)allCode.elementAt(i);
        }

        new DeviceObjectResultsExporter(mcodes).showAsDialog(parentFrame);
    }
}
