/*
 * Keeps a log of instrument communication as a four-column Swing table, plus a parallel list of
 * MCode objects that is turned into code text. Visible rows live in the data array, which the
 * nested model rebuilds on every append or remove; MCode objects arrive separately through
 * addMCode, which also feeds the code bank that save and getFileText write out. The variables
 * hashtable holds exported read results and loses an entry when its row is deleted. A context menu
 * drives deletion and export through actionPerformed. Code that indexes commands by table row,
 * such as deleteRow and isReadRow, relies on callers keeping the two lists in step.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * This class represents the history table that shows the commands executed and
 * the responses recieved when communication is made with an instrument.
 *
 *
 */

public class HistoryTable extends JPanel implements ActionListener {

    /**
     * Shared origin point used to scroll the viewport back to the top when all rows fit.
     */
    private static Point POINT_ZERO = new Point(0, 0);

    /**
     * The model takes its column count from this array, and addRow fills exactly four values in
     * this order.
     */
    private static final String[] columnNames = {"Action",
                                                 "Command/Response",
                                                 "Size",
                                                 "Format"};

    /**
     * Null while the table is empty; the model reports zero rows in that case, and each append or
     * remove replaces the whole array rather than changing it in place.
     */
    protected Object[][] data;
    private HistoryTableModel model;
    private JTable table;
    private JScrollPane scrollPane;
    private TableContextMenu contextMenu;
    /**
     * Starts as an empty string, so the first real object name differs from it; deleteAllRows
     * resets it to the same empty string.
     */
    private String lastObjectCommunicatingWith = "";

    /* Used to contain all of the valid string commands needed to perform all of the actions.
       DeleteAllRows method resets this vector. */
    private Vector commands = new Vector();
    /**
     * Receives every MCode passed to addMCode; setCodeBank cleans up the previous bank before
     * replacing it.
     */
    private MCodeBank codeBank;
    /**
     * Created lazily on the first save or getFileText call and then reused by both.
     */
    private MCodeWriter writer;
    private Hashtable variables = new Hashtable();


    /**
     * Both flags gate the Communicating with row: once addedFirstTime becomes true, no further
     * such row is added until setLastCommunicatingWithName("") clears it.
     */
    private boolean okToAddCommunicatingWithRow = true;
    private boolean addedFirstTime = false;

    /**
     * Reused by addRow, because Component.getSize(Dimension) fills the given object instead of
     * allocating a new one.
     */
    private Dimension tableDimension = new Dimension(0, 0);
    private Dimension scrollPaneDimension = new Dimension(0, 0);


    public HistoryTable() {

        codeBank = new MCodeBank();

        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

        // The table is built here, and the context menu is attached after this call because it
        // needs the table to exist.
        layoutPanel();
        contextMenu = new TableContextMenu(this);
        contextMenu.addContextMenu(table);
    }


    /**
     * Paired with setup, which re-registers what cleanup detaches from the code bank and context
     * menu.
     */
    public void cleanup() {
        codeBank.cleanup();
        contextMenu.cleanup(this);
    }


    public void setup() {
        codeBank.setup();
        contextMenu.setup(this);
    }


    private void layoutPanel() {
        JPanel tablePanel = new JPanel(new BorderLayout(0, 0));
        model = new HistoryTableModel(this);
        table = new JTable(model);
        table.setName("History Table");
        scrollPane = new JScrollPane(table);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Preferred widths of 90, 220, 20 and 20 pixels for Action, Command/Response, Size and
        // Format.
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        table.getColumnModel().getColumn(1).setPreferredWidth(220);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        add(tablePanel, BorderLayout.CENTER);
    }


    /**
     * Appends one visible row without touching commands, then scrolls to the bottom once the
     * table, plus an assumed 34-pixel header, no longer fits. For example, with a table 300 high
     * and a pane 320 high, 334 >= 320, so the view moves to y = 305. With a table 100 high, 134 <
     * 320, so the view stays at the origin.
     */
    public void addRow(String actionText, String command, String size, String format) {
        Object[] data = new Object[4];
        data[0] = actionText;
        data[1] = command;
        data[2] = size;
        data[3] = format;
        model.append(data);
        tableDimension = table.getSize(tableDimension);
        scrollPaneDimension = scrollPane.getSize(scrollPaneDimension);
        int tableHeaderHeight = 34;
        if ((tableDimension.height + tableHeaderHeight) >= scrollPaneDimension.height) {
            scrollPane.getViewport().setViewPosition(new Point(0, tableDimension.height + 5));
        }
        else {
            scrollPane.getViewport().setViewPosition(POINT_ZERO);
        }
    }


    /**
     * Records code only; no visible row is added here, so callers that want one also call addRow.
     */
    public void addMCode(MCode mcode) {
        codeBank.addLineOfCode(mcode);
        commands.addElement(mcode);
    }


    /**
    * This function can be used to add a Communicating with row to the history table
    *
    * param objectName    the name of the object being communicated with
    *
    */
    public boolean addCommunicatingWithRow(String objectName) {

        // A null last name turns off Communicating with rows entirely.
        if (lastObjectCommunicatingWith == null) {
           return false;
        }

        if (lastObjectCommunicatingWith.equals(objectName)) {
            return false;
        }

        // Only the first new name after a reset produces a row; later, different names return
        // false until addedFirstTime is cleared.
        if (!addedFirstTime && okToAddCommunicatingWithRow) {
            addedFirstTime = true;
            lastObjectCommunicatingWith = objectName;
            addRow("Communicating with", lastObjectCommunicatingWith, "", "");
            return true;
        }
        return false;
    }


    public void save(String fileName) {
        if (writer == null) {
            writer = new MCodeWriter();
        }
        writer.createFile(fileName, codeBank);
    }

    public String getFileText() {
        if (writer == null) {
           writer = new MCodeWriter();
        }
        return writer.writeFile(codeBank);
    }

    public Hashtable getVariables() {
        return variables;
    }

    public void setVariables(Hashtable variables)  {
        this.variables = variables;
    }

    public void addVariable(String varName, Object obj) {
        variables.put(varName, obj);
    }

    public void removeVariable(String varName) {
        variables.remove(varName);
    }


    /**
    * Returns the variable name that corresponds to this Read row.
    *
    *
    */
    public String getVariableName(int selectedRow) {

        // selectedRow counts only the Read and Read (Query) rows, not all table rows. For example,
        // with actions [Communicating with, Read, Write, Read (Query)] and selectedRow 1, count
        // reaches 2 at i = 3, so commands.elementAt(3) is used. If nothing matches, row stays 0.
        int count = 0;
        int row   = 0;

        for (int i = 0; i < data.length; i++) {
            String action = (String) data[i][0];
            if (action.equals("Read") || action.equals("Read (Query)")) {
                count ++;
                if (count == selectedRow + 1) {
                    row = i;
                    break;
                }
            }
        }

        return ((MCode) commands.elementAt(row)).getVariableName();
    }

    // for exporting, you can select multiple rows to export the data
    // these rows will be selected, translated to MCode and then retrieved
    // for the variable name
    public String[] getReadVariableNames(int[] selectedRows) {

        // Unlike getVariableName, these indexes are used directly as positions in commands.
        String[] cmds = new String[selectedRows.length];

        for (int i = 0; i < cmds.length; i++) {
            cmds[i] = ((MCode) commands.elementAt(selectedRows[i])).getVariableName();
        }

        return cmds;
    }


    /**
    * Returns TRUE if the row at selectedRow is a Read row
    * or an Empty Query row.
    *
    */
    public boolean isReadRow(int selectedRow) {
        // Type 8 is the value EmptyQueryRow assigns in its constructor.
        int type = ((MCode) commands.elementAt(selectedRow)).getType();
        return (type == 5 || type == 8);
    }

    public boolean containsReadRow() {
        // Loops over the visible row count but checks each index in commands.
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            if (isReadRow(i)) {
                return true;
            }
        }
        return false;
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public Object[][] getTableData() {
        return data;
    }

    /**
     * Replaces all rows at once and tells the table that everything changed; commands and the code
     * bank are left untouched.
     */
    public void setTableData(Object[][] data) {
        this.data = null;
        this.data = data;
        model.fireTableDataChanged();
    }

    public MCodeBank getCodeBank() {
        return codeBank;
    }

    public void setCodeBank(MCodeBank codeBank) {
        // The old bank is cleaned up only when it exists and differs from the new one, so passing
        // in the current bank again does not clean it up.
        if (codeBank != this.codeBank && this.codeBank != null) {
            this.codeBank.cleanup();
            this.codeBank = null;
        }
        this.codeBank = codeBank;
    }

    public void setCommands(Vector commands) {
        this.commands = commands;
    }

    public Vector getCommands() {
        return commands;
    }

    public String getLastCommunicatingWithName() {
        return lastObjectCommunicatingWith;
    }

    public void setLastCommunicatingWithName(String name) {
        lastObjectCommunicatingWith = name;
        // Only an empty name re-arms the first-time flag; okToAddCommunicatingWithRow is left as
        // it is.
        if (lastObjectCommunicatingWith.equals("")) {
            addedFirstTime = false;
        }
    }

    public void setOkToAddCommunicatingWithRow(boolean okToAddCommunicatingWithRow) {
        this.okToAddCommunicatingWithRow = okToAddCommunicatingWithRow;
    }



    public int getActionColumnWidth() {
        return table.getColumnModel().getColumn(0).getWidth();
    }

    public void setActionColumnWidth(int  width) {
        table.getColumnModel().getColumn(0).setPreferredWidth(width);
    }

    public int getCommunicationColumnWidth() {
        return table.getColumnModel().getColumn(1).getWidth();
    }

    public void setCommunicationColumnWidth(int  width) {
        table.getColumnModel().getColumn(1).setPreferredWidth(width);
    }

    public int getSizeColumnWidth() {
        return table.getColumnModel().getColumn(2).getWidth();
    }

    public void setSizeColumnWidth(int  width) {
        table.getColumnModel().getColumn(2).setPreferredWidth(width);
    }

    public int getFormatColumnWidth() {
        return table.getColumnModel().getColumn(3).getWidth();
    }

    public void setFormatColumnWidth(int  width) {
        table.getColumnModel().getColumn(3).setPreferredWidth(width);
    }



    public void actionPerformed(ActionEvent event) {

        // The context menu items identify themselves through an ACTION client property on the
        // source component.
        String command = (String) ((JComponent) event.getSource()).getClientProperty("ACTION");

        if (command.equals("DELETE")) {
            int[] selectedRows = table.getSelectedRows();

            if (selectedRows.length == 0) {
                TMStringUtil.error("Delete Error", "To delete a row in the table, the row must be selected.");
                return;
            }

            // Deletes from the highest selected index downward, so removing a row never shifts the
            // indexes still to be deleted. For selection [1, 3], row 3 goes first, then row 1.
            // deleteRow must run before removeElementAt because it reads the MCode at that index.
            // An out-of-range index is printed, and the loop continues.
            for (int i = (selectedRows.length - 1); i >= 0; i--) {
                try {
                    deleteRow(selectedRows[i]);
                    ((MCode) commands.elementAt(selectedRows[i])).dispose();
                    commands.removeElementAt(selectedRows[i]);
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println(e.getMessage());
                }
            }
            table.getSelectionModel().clearSelection();    // make sure you clear the selection
        }
        else if (command.equals("DELETE ALL")) {
            deleteAllRows();
            table.getSelectionModel().clearSelection();
        }
        else if (command.equals("EXPORT")) {
            int[] selectedRows = table.getSelectedRows(); // contains number of rows selected
            // The exporter receives the selected table rows together with the variable names that
            // getReadVariableNames reads from the same indexes of commands.
            DataExporter exporter = new DataExporter(this, selectedRows);
            exporter.setVariableNames(getReadVariableNames(table.getSelectedRows()));
            exporter.showAsDialog(new MJFrame());
        }
    }

   /**
    * Removes the row from the data array as well as the variable associated with it from the variables
    * hashtable
    */
    public void deleteRow(int selectedRow) {
        MCode mcode = (MCode) commands.elementAt(selectedRow);
        variables.remove(mcode.getVariableName());
        model.remove(selectedRow);
    }

   /**
    * Removes all rows and resets all variables associated with them.
    */
    public void deleteAllRows() {

        // Each MCode is disposed before the collections are replaced. The code bank is not emptied
        // here, and addedFirstTime is not cleared.
        for (int i = 0; i < commands.size(); i++) {           //clean up all of the mcodes
            ((MCode) commands.elementAt(i)).dispose();
        }

        commands = new Vector();
        data = null;
        variables = new Hashtable();
        lastObjectCommunicatingWith = "";
        model.fireTableDataChanged();
    }


    /**
     * Static, so it reaches the outer table's data array only through the instance passed in, and
     * it reads and writes that array directly.
     */
    public static class HistoryTableModel extends AbstractTableModel {

        private final HistoryTable historyTable;

        public HistoryTableModel(HistoryTable historyTable) {
            this.historyTable = historyTable;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            // A null array counts as an empty table.
            return historyTable.data == null ? 0 : historyTable.data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return historyTable.data[row][col];
        }

        public void setValueAt(Object value, int row, int col) {
            historyTable.data[row][col] = value;
            fireTableCellUpdated(row, col);
        }

        public Class getColumnClass(int c) {
            // The class of each column comes from the value in row 0.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public void append(Object[] data) {
            // Builds an array one row longer, copies the old rows, and puts the new values in the
            // last slot. For example, 2 existing rows produce a 3-row array with the new row at
            // index 2, and the insertion is reported from row 2.
            Object[][] movedData = new Object[getRowCount() + 1][getColumnCount()];

            if (historyTable.data != null) {
                for (int i = 0; i < (movedData.length - 1); i++) {
                    for (int j = 0; j < getColumnCount(); j++) {
                        movedData[i][j] = historyTable.data[i][j];
                    }
                }
            }

            for (int i = 0; i < data.length; i++) {
                movedData[movedData.length - 1][i] = data[i];
            }

            historyTable.data = null;
            historyTable.data = movedData;
            int row = this.getRowCount() - 1;
            fireTableRowsInserted(row, historyTable.data.length);
        }

        public void remove(int selectedRow) {
            // Builds an array one row shorter, keeps the rows before selectedRow and shifts the
            // later rows up by one. For example, removing row 1 of 4 keeps row 0 and moves rows 2
            // and 3 to positions 1 and 2.
            Object[][] movedData = new Object[getRowCount() - 1][getColumnCount()];
            int bound = getRowCount() - 1;

            for (int i = 0; i < selectedRow; i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    movedData[i][j] = historyTable.data[i][j];
                }
            }
            for (int i = selectedRow; i < bound; i++) {
                for (int j = 0; j < getColumnCount(); j++) {
                    movedData[i][j] = historyTable.data[i + 1][j];
                }
            }

            historyTable.data = null;
            historyTable.data = movedData;
            int row = this.getRowCount() - 1;
            fireTableRowsInserted(row, historyTable.data.length);
        }

    }

}
