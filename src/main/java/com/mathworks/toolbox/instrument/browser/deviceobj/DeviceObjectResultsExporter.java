/*
 * Lets the user pick which result variables from a set of ResultsMCode objects to send to MATLAB,
 * and where to send them. The constructor turns the code objects into rows: one per variable name
 * for InvokeMCode, and a single row otherwise. The table model and table read and write that
 * shared data array directly. On Export, duplicate names are checked, and for a MAT-file a file is
 * chosen. The export method then fills matlabArgs and passes this Runnable to
 * Matlab.whenMatlabReady; run() calls instrgate through feval, and the matlabEvent callback
 * disposes the dialog. showAsDialog must run before any button is used, because it sets the dialog
 * and parent frame that the actions use.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.guiutil.EditTextFieldTableCellEditor;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class DeviceObjectResultsExporter extends JPanel
                                         implements ActionListener,
                                                    Runnable, MatlabListener{
    /**
     * Initial value for the check box column, so every row starts selected.
     */
    private static final Boolean TRUE=new Boolean(true);
    private static final String ACTION="ACTION";
    /**
     * Action codes are stored on each button under the ACTION client property and read back in
     * actionPerformed to choose the branch.
     */
    private static final int EXPORT=0, CLOSE=1, HELP=2;

    // Destinations for export
    private static final String[] destinations={"MATLAB Workspace", "MATLAB Figure Window",
                                                "MAT-File",         "MATLAB Array Editor"};
    /**
     * These indices match positions in the destinations array and are compared with the combo
     * box's selected index.
     */
    private static final int MATLAB_WORKSPACE=0;
    private static final int FIGURE_WINDOW=1;
    private static final int MAT_FILE=2;
    private static final int ARRAY_EDITOR=3;

    // Matlab class members
    private Object[] matlabArgs;
    private  String filename;
    private  String directoryName = "";
    private Matlab matlab=new Matlab();

    // GUI components
    private MJDialog dialog;
    private MJFrame exporterFrame;
    private JComboBox destinationComboBox;
    private ExportResultsTableModel model;
    private Object[][] data;
    /**
     * Column 0 is the selection check box and column 3 the editable variable name. Columns 1 and 2
     * hold the function and object for function rows, or the property and group for property rows.
     */
    private String[] columnNames={" ", "Function Name", "Object Type", "Variable Name"};
    private ResultsMCode[] mcode=null;

    public DeviceObjectResultsExporter(ResultsMCode[] mcode) {
        this.mcode=mcode;
        // The table data must exist before layoutPanel, because createButtonPanel reads it to
        // decide whether Export is enabled.
        defineTableData(mcode);
        layoutPanel();
        setName("Export Device Object Results Dialog");
        //Get standard saved directory of Instrument Control Toolbox.
        directoryName=Instrument.getPreferenceFile().read("SaveDirectory");
    }


    private void layoutPanel() {

       this.setLayout(new BorderLayout(0,0));

       this.setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));

       this.add(createDestinationPanel(), BorderLayout.NORTH);
       this.add(createTablePanel(), BorderLayout.CENTER);
       this.add(createButtonPanel(), BorderLayout.SOUTH);
    }


    private JPanel createDestinationPanel() {
        JPanel panel=new JPanel(new BorderLayout(6,2));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        destinationComboBox=new JComboBox(destinations);
        destinationComboBox.setSelectedItem(destinations[MATLAB_WORKSPACE]);
        destinationComboBox.setName("Destination ComboBox");
        panel.add(new JLabel("Data destination:"), BorderLayout.WEST);
        panel.add(destinationComboBox, BorderLayout.CENTER);
        return panel;
    }


    private JPanel createTablePanel() {
        JPanel panel=new JPanel(new BorderLayout(0,2));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        panel.add(new JLabel("Select the data to export:"), BorderLayout.NORTH);

        // The model and table hold this exporter and use its columnNames, data, model and
        // exporterFrame fields directly.
        model=new ExportResultsTableModel(this);
        JTable table=new ExportResultsTable(this, model);

        table.setName("Export Table");
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(120);
        table.getColumnModel().getColumn(2).setPreferredWidth(120);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        return panel;
    }


    private JPanel createButtonPanel() {

        JPanel panel=new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));

        JPanel buttons=new JPanel(new GridLayout(1, 3, 5, 0));

        JButton exportButton=new JButton("Export");
        exportButton.addActionListener(this);
        exportButton.setMnemonic(KeyEvent.VK_E);
        exportButton.putClientProperty(ACTION, new Integer(EXPORT));
        exportButton.setName("Export Button");
        // With no rows there is nothing to export, so the button starts disabled and nothing later
        // enables it.
        if ((data==null)||(data.length==0)) {
            exportButton.setEnabled(false);
        }

        JButton closeButton=new JButton("Close");
        closeButton.addActionListener(this);
        closeButton.setMnemonic(KeyEvent.VK_C);
        closeButton.putClientProperty(ACTION, new Integer(CLOSE));
        closeButton.setName("Close Button");

        JButton helpButton=new JButton("Help");
        helpButton.setMnemonic(KeyEvent.VK_H);
        helpButton.addActionListener(this);
        helpButton.putClientProperty(ACTION, new Integer(HELP));
        helpButton.setName("Help Button");

        buttons.add(exportButton);
        buttons.add(closeButton);
        buttons.add(helpButton);
        panel.add(buttons);

        return panel;
    }


    /**
     * Two passes are made: the first sums every object's variable-name count to size the array,
     * and the second fills it. An InvokeMCode adds one row per variable name. Any other object is
     * cast to PropertyQueriedCode and adds a single row from its first name. For example, an
     * InvokeMCode with 2 names followed by a PropertyQueriedCode with 1 name gives 3 rows.
     */
    private void defineTableData(ResultsMCode[] mcode) {
        // Create array to hold table contents.
        int totalVars=0;
        for (int i=0; i<mcode.length; i++) {
            String[] variables=mcode[i].getVariableNames();
            totalVars=totalVars+variables.length;
        }
        data=new Object[totalVars][columnNames.length];
        int rowIndex=0;
        for (int i=0; i<mcode.length; i++) {
             String[] variables=mcode[i].getVariableNames();
             // Populate table rows for function executions.
             if (mcode[i] instanceof InvokeMCode) {
                 String function=((InvokeMCode)mcode[i]).getFunctionName();
                 String object=((InvokeMCode)mcode[i]).getObject();
                 for (int j=0; j<variables.length; j++) {
                     data[rowIndex][0]=TRUE;
                     data[rowIndex][1]=function;
                     data[rowIndex][2]=object;
                     data[rowIndex][3]=variables[j];
                     rowIndex++;
                 }
             }
             // Populate table row for property queries.
             else {
                 data[rowIndex][0]=TRUE;
                 data[rowIndex][1]=((PropertyQueriedCode)mcode[i]).getPropertyName();
                 data[rowIndex][2]=((PropertyQueriedCode)mcode[i]).getGroupName();
                 data[rowIndex][3]=variables[0];
                 rowIndex++;
             }
        }
    }


    /**
     * Each checked row appends three elements to one flat vector: the variable name from column 3
     * (including user edits), that variable's 1-based position within its code object, and the
     * code object's variables. Unchecked rows add nothing, so the result can be empty; null is
     * returned only when no data array exists.
     */
    private Vector getDataToExport() {

        if (data==null) {
            return null;
        }

        Vector result=new Vector();
        for (int i=0; i<data.length; i++) {
            if (((Boolean)data[i][0]).booleanValue()) {
               result.addElement(data[i][3]);
               int invokeMCodeIndex=getInvokeMCodeForRow(i);
               result.addElement(new Integer(getVariableIndexForRow(i)));
               result.addElement(mcode[invokeMCodeIndex].getVariables());
            }
        }
        return result;
    }


    /**
     * The row is mapped back to its mcode index using running totals of variable-name counts. With
     * counts [2, 1], rows 0 and 1 give 0 and row 2 gives 1. A row beyond all totals falls back to
     * 0.
     */
    private int getInvokeMCodeForRow(int rowIndex) {
        int totalVariables=0;
        for (int i=0; i<mcode.length; i++) {
            String[] variables=mcode[i].getVariableNames();
            if ((totalVariables+variables.length-1)>=rowIndex) {
                return i;
            }
            else {
                totalVariables=totalVariables+variables.length;
            }
        }
        return 0;
    }

    private int getVariableIndexForRow(int rowIndex) {
        int totalVariables=0;
        for (int i=0; i<mcode.length; i++) {
            String[] variables=mcode[i].getVariableNames();
            if ((totalVariables+variables.length-1)>=rowIndex) {
                // This works out to rowIndex - totalVariables + 1, the 1-based position within the
                // object. With counts [2, 1], row 1 gives 2-(0+2-1)+1 = 2 and row 2 gives
                // 1-(2+1-2)+1 = 1.
                return (variables.length-((totalVariables+variables.length)-rowIndex)+1);
            }
            else {
                totalVariables=totalVariables+variables.length;
            }
        }
        return 1;
    }


    public void showAsDialog(MJFrame parent) {
        exporterFrame=parent;

        // The dialog is modal, so show() blocks the caller until the dialog is disposed by Close
        // or by matlabEvent.
        dialog=new MJDialog(parent, "Data Exporter", true);
        (dialog.getContentPane()).add(this);

        dialog.setSize(404, 451);  // Set size.
        java.awt.Point location=parent.getLocation();
        // The dialog is placed at the parent frame's top-left corner.
        dialog.setLocation(location.x, location.y);

        dialog.show();
    }


    public void actionPerformed(ActionEvent e) {
        switch (((Integer)((javax.swing.JComponent)e.getSource()).getClientProperty(ACTION)).intValue()) {
            case EXPORT: {

                           // Duplicate names are checked before any file dialog opens, so
                           // declining at that prompt costs no file choice.
                           if (!okToExport()) {
                               return;
                           }

                           int destination=destinationComboBox.getSelectedIndex();
                           if (destination==MAT_FILE) {
                               createSaveDialog();

                               // A null filename means the chooser was cancelled, an overwrite was
                               // declined or the permission check failed. In each case nothing is
                               // exported.
                               if (filename==null) {
                                   return;
                               }
                               // The save directory is written back to preferences only after a
                               // file has been accepted.
                               if (!directoryName.equals("")) {
                                   Instrument.getPreferenceFile().update("SaveDirectory", directoryName);
                               }
                           }

                           export(destination);

                           break;
                         }

            // Close disposes the dialog without exporting anything.
            case CLOSE:  dialog.dispose();
                         break;

            case HELP:   {
                           TMHelpViewer helpViewer=TMHelpViewer.getInstance();
                           helpViewer.update("instrument",
                                            "instrcomm_csh\\data_exporter.html",
                                            "Data Exporter Help");
                           helpViewer.addToDialog();

                           break;
                         }

            default:  break;
        }
    }


    /**
     * Each destination builds the argument array: the helper name, a destination keyword, then
     * (for a MAT-file only) the file name, then the triples from getDataToExport. The array is
     * kept in a field because run() reads it later, when MATLAB is ready.
     */
    private void export(int destination) {
        switch (destination) {
            case MATLAB_WORKSPACE: {
                                     matlabArgs=new Object [3];
                                     matlabArgs[0]="privateBrowserHelper";
                                     matlabArgs[1]="workspace";
                                     matlabArgs[2]=getDataToExport();
                                     break;
                                   }
            case FIGURE_WINDOW: {
                                     matlabArgs=new Object[3];
                                     matlabArgs[0]="privateBrowserHelper";
                                     matlabArgs[1]="figure";
                                     matlabArgs[2]=getDataToExport();
                                     break;
                                }

            case MAT_FILE: {
                                     matlabArgs=new Object[4];
                                     matlabArgs[0]="privateBrowserHelper";
                                     matlabArgs[1]="mat-file";
                                     matlabArgs[2]=filename;
                                     matlabArgs[3]=getDataToExport();
                                     break;
                           }
            case ARRAY_EDITOR: {
                                     matlabArgs=new Object[3];
                                     matlabArgs[0]="privateBrowserHelper";
                                     matlabArgs[1]="arrayeditor";
                                     matlabArgs[2]=getDataToExport();
                                     break;
                               }
            default: break;
        }

        Matlab.whenMatlabReady(this);
    }


    /**
     * Only checked rows are compared. The first repeat of a name asks the user once. Yes records
     * the name in dups, so later repeats of it pass silently; No cancels the export; any other
     * answer continues without recording it, so the next repeat asks again. For example, with rows
     * a, a, a, the second row asks, and after Yes the third passes.
     */
    private boolean okToExport() {
        Vector varNames=new Vector();
        Vector dups=new Vector();
        for (int i=0; i<data.length; i++) {
            if ((Boolean)data[i][0]) {
                if (varNames.contains(data[i][3])&&(!dups.contains(data[i][3]))) {
                    switch(TMStringUtil.confirm(exporterFrame,
                           "Duplicate variable names",
                           "There are duplicate occurrences of the variable: "+data[i][3]+". "+
                           "Do you want to continue exporting?")) {

                      case JOptionPane.YES_OPTION:   // 0
                                                     dups.addElement(data[i][3]);
                                                     break;

                      case JOptionPane.NO_OPTION:    // 1
                            return false;

                      default: break;
                    }
                }
                else {
                    varNames.addElement(data[i][3]);
                }
            }
        }
        varNames=null;
        dups=null;
        return true;
    }


    public void run() {
        try {
            // The third argument, 0, requests no outputs, and this object is passed as listener so
            // that matlabEvent is called back. An exception is only printed, and the dialog stays
            // open.
            matlab.feval("instrgate", matlabArgs, 0, this);  
        }
        catch (Exception e) {
            System.out.println("Exporter Exception: "+e.getMessage());  
        }
    }


    public void matlabEvent(MatlabEvent e) {
        // The dialog closes once the MATLAB call reports back, which also ends the modal show() in
        // showAsDialog.
        dialog.dispose();
    }


    /**
     * Sets filename to the chosen path, or to null on any cancel, refusal or permission failure,
     * and records the directory the chooser ended in. The chooser starts in the saved directory,
     * or in its default when none is saved, with "untitled.mat" proposed.
     */
    private void createSaveDialog() {
        TMFileDialog fileSelector=new TMFileDialog("Export to MAT-File", TMFileDialog.MAT);
        if (!directoryName.equals("")) {
            fileSelector.setCurrentDirectory(new File(directoryName));
            fileSelector.setSelectedFile(new File("untitled.mat"));
        }
        else {
            fileSelector.setCurrentDirectory(null);
            fileSelector.setSelectedFile(new File("untitled.mat"));
        }

        if (fileSelector.showSaveDialog(exporterFrame)!=JFileChooser.APPROVE_OPTION) {
            filename=null;
            return;
        }

        File selectedFile=fileSelector.getSelectedFile();
        // The directory is taken before the later checks, so it is kept even if the file is then
        // rejected; actionPerformed only saves it to preferences when a filename remains.
        directoryName=fileSelector.getCurrentDirectory().getAbsolutePath();
        filename=selectedFile.getPath();

        // Checks for a dot in the file name only, so a dot in a directory name does not stop
        // ".mat" from being added.
        if (selectedFile.getName().indexOf(".")==-1) {
            // For example, "results" becomes "results.mat", while "results.dat" is left unchanged.
            filename=filename+".mat";
        }

        File newFile=new File(filename);
        if (newFile.exists()) {
            // Any answer other than Yes abandons the save.
            if (TMStringUtil.confirm(exporterFrame, "Save Confirmation",
                                       "File "+newFile.getName()+" "+
                                       "already exists. Overwrite it?")!=JOptionPane.YES_OPTION) {
                filename=null;
                return;
            }
        }

        if (!ICSaveDialog.checkFilePermissions(filename, ".mat", "Export to MAT-File",
                                                 "MATLAB MAT-Files (*.mat)", exporterFrame)) {
            filename=null;
            return;
        }
    }


    /**
     * Replaces the editor of the last (variable name) column with a text-field editor that checks
     * each name for validity. A new editor, bound to that row and column, is built on every
     * request.
     */
    public static class ExportResultsTable extends JTable {
        private final DeviceObjectResultsExporter exporter;

        public ExportResultsTable(DeviceObjectResultsExporter exporter, TableModel model) {
            super(model);
            this.exporter = exporter;
        }

        public TableCellEditor getCellEditor(int row, int column) {
            if (column==(exporter.columnNames.length-1)) {
                EditTextFieldTableCellEditor renderer=new EditTextFieldTableCellEditor(exporter.model,
                                                                                       new JTextField(),
                                                                                       row, column);
                renderer.checkForValidVariableName(exporter.exporterFrame);
                return renderer;
            }
            else {
               return super.getCellEditor(row, column);
            }
        }
    }

    /**
     * Reads and writes the exporter's data array in place, so check box and name edits are what
     * okToExport and getDataToExport later see.
     */
    public static class ExportResultsTableModel extends AbstractTableModel {
        private final DeviceObjectResultsExporter exporter;

        public ExportResultsTableModel(final DeviceObjectResultsExporter exporter) {
            super();
            this.exporter = exporter;
        }

        public int getColumnCount() {
            return exporter.columnNames.length;
        }

        public int getRowCount() {
            if (exporter.data==null) {
                return 0;
            }
            else {
                return exporter.data.length;
            }
        }

        public String getColumnName(int column) {
            return exporter.columnNames[column];
        }

        public Object getValueAt(int row, int column) {
            return exporter.data[row][column];
        }

        public void setValueAt(Object value, int row, int column) {
            exporter.data[row][column]=value;
            fireTableCellUpdated(row, column);
        }

        public Class getColumnClass(int column) {
            // The class is taken from row 0's value, so column 0 is rendered as a Boolean check
            // box and the others as text.
            return getValueAt(0, column).getClass();
        }

        public boolean isCellEditable(int row, int column) {
            // Only the check box and the variable name can be changed; the descriptive columns are
            // fixed.
            return ((column==3)||(column==0));
        }

    }

}
