package com.mathworks.toolbox.instrument.device.guiutil.midtest;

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
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MIDTestExporter extends JPanel implements ActionListener, Runnable, MatlabListener {

  private static final Boolean TRUE = new Boolean(true);
  private static final String ACTION = "ACTION";
  private static final int EXPORT = 0;
  private static final int CLOSE = 1;
  private static final int HELP = 2;
  private static final String[] destinations = {"MATLAB Workspace", "MATLAB Figure Window",
                                                "MAT-File", "MATLAB Array Editor"};
  private static final int MATLAB_WORKSPACE = 0;
  private static final int FIGURE_WINDOW = 1;
  private static final int MAT_FILE = 2;
  private static final int ARRAY_EDITOR = 3;

  private Object[] matlabArgs;
  private String filename;
  private String directoryName="";
  private Matlab matlab = new Matlab();
  private MJDialog dialog;
  private MJFrame exporterFrame;
  private JComboBox destinationComboBox;
  private ExportTestTableModel model;
  private Object[][] data;

  // names of the table's columns
  private String columnNames[] = {" ", "Test Step Type", "Test Step Name", "Variable Name"};

  /**
   * Class which dumps data from a MIDTestFrame to a variety destinations.
   * @param stepInfo The Vector containing information about the current test step run
   * @param variableNames The Vector containing variable names returned from running the test
   */
  public MIDTestExporter(Vector stepInfo, Vector variableNames) {
    // The data must exist before layoutPanel runs. The Export button's enabled state and the table
    // model both read it.
    defineTableData(stepInfo, variableNames);
    layoutPanel();
    setName("Export Test Results Dialog");
    directoryName = Instrument.getPreferenceFile().read("SaveDirectory");
  }

  /**
   * Build panel layout for the dialog.  This panel has three sections.
   * The northern region of panel contains the combo box indicating where
   * the user wants the data to go.  The center region contains a JTable
   * for selecting which variables to dump.  The southern region contains
   * naviagtion buttons.
   */
  private void layoutPanel() {
    setLayout(new BorderLayout(0,0));
    setBorder(BorderFactory.createEmptyBorder(10, 4, 4, 4));
    add(createDestinationPanel(), BorderLayout.NORTH);
    add(createTablePanel(), BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Generate panel which contains the destination JComboBox
   * @return JPanel containing destination combo box
   */
  private JPanel createDestinationPanel() {
    JPanel panel = new JPanel(new BorderLayout(6, 2));
    panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    // The order of the destinations array must match the MATLAB_WORKSPACE through ARRAY_EDITOR
    // constants, because export switches on the selected index.
    destinationComboBox = new JComboBox(destinations);
    destinationComboBox.setSelectedItem(destinations[MATLAB_WORKSPACE]);
    destinationComboBox.setName("Destination ComboBox");
    panel.add(new JLabel("Data destination:"), BorderLayout.WEST);
    panel.add(destinationComboBox, BorderLayout.CENTER);
    return panel;
  } // createDestinationPanel

  /**
   * Return the label and JTable used for selecting the data to export
   * @return JPanel containing JTable
   */
  private JPanel createTablePanel() {
    JPanel panel = new JPanel(new BorderLayout(0,2));
    panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
    panel.add(new JLabel("Select the data to export:"), BorderLayout.NORTH);
    model = new ExportTestTableModel(this);
    JTable table = new ExportTestTable(this, model);
    table.setName("Export Table");
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    // isCellEditable and getCellEditor compare column indices against fixed model positions, so
    // letting users reorder columns would put the editors on the wrong columns.
    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // set approximate column widths
    TableColumnModel colModel = table.getColumnModel();
    TableColumn column = colModel.getColumn(0);
    column.setPreferredWidth(20);
    column = colModel.getColumn(1);
    column.setPreferredWidth(120);
    column = colModel.getColumn(2);
    column.setPreferredWidth(120);
    column = colModel.getColumn(3);
    column.setPreferredWidth(100);
    return panel;
  } // createTablePanel

  /**
   * generate the 'Export', 'Close', and 'Help' buttons
   * @return JPanel containging the buttons
   */
  private JPanel createButtonPanel() {
    JPanel mainButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
    JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
    JButton button = new JButton("Export");
    button.addActionListener(this);
    button.setMnemonic(KeyEvent.VK_E);
    button.putClientProperty(ACTION, new Integer(EXPORT));
    button.setName("Export Button");
    // disable the button if the table has no data in it
    if (data == null || data.length == 0) {
      button.setEnabled(false);
    }
    buttonPanel.add(button);
    button = new JButton("Close");
    button.addActionListener(this);
    button.setMnemonic(KeyEvent.VK_C);
    button.putClientProperty(ACTION, new Integer(CLOSE));
    button.setName("Close Button");
    buttonPanel.add(button);
    button = new JButton("Help");
    button.setMnemonic(KeyEvent.VK_H);
    button.addActionListener(this);
    button.putClientProperty(ACTION, new Integer(HELP));
    button.setName("Help Button");
    buttonPanel.add(button);
    mainButtonPanel.add(buttonPanel);
    return mainButtonPanel;
  } // createButtonPanel

  /**
   * set up the Object 2D array which is used to populate the JTable
   * that is used for selecting which data to export
   * @param stepInfo The Vector containing information about the current test step run
   * @param variableNames The Vector containing variable names returned from running the test
   */
  private void defineTableData(Vector stepInfo, Vector variableNames) {
    data = new Object[variableNames.size()][columnNames.length];

    int vnIndex = 0;  // variableName index
    // stepInfo is read as flat triples of type, step name and Integer count, so its size must be a
    // multiple of 3. The counts must add up to variableNames.size(), because vnIndex walks
    // variableNames in step order. For example, {"Read","S1",2,"Write","S2",1} with three names
    // gives rows 0 and 1 for S1 and row 2 for S2.
    for (int i=0; i < stepInfo.size(); i+=3) {
      String type = (String) stepInfo.elementAt(i);
      String stepName = (String) stepInfo.elementAt(i+1);
      int numDataReturned = ((Integer) stepInfo.elementAt(i+2)).intValue();
      for (int j=0; j < numDataReturned; j++) {
        // Every row starts checked, so by default all returned variables are exported.
        data[vnIndex][0] = TRUE;
        data[vnIndex][1] = type;
        data[vnIndex][2] = stepName;
        data[vnIndex][3] = variableNames.elementAt(vnIndex);
        vnIndex++;
      }
    }
  } // defineTableData

  /**
   * Go through the data array and grab the information for entries whose
   * first column is checked.
   * @return the Vector of variable names to export, each followed by the
   * row index of that entry in the data 2D array
   */
  private Vector getDataToExport() {
    if (data == null) {
      return null;
    }
    // The result is flat pairs of name and Integer row index. If rows 0 and 2 are checked, it is
    // {name0, 0, name2, 2}. The caller must read it two elements at a time.
    Vector dataToExport = new Vector();
    for (int i=0; i < data.length; i++) {
      if (((Boolean) data[i][0]).booleanValue()) {
        // add variable name
        dataToExport.addElement(data[i][3]);
        // add index of the row in the data array
        dataToExport.addElement(new Integer(i));
      }
    }
    return dataToExport;
  } // getDataToExport

  /**
   * Display the data exporter panel as a dialog
   * @param frame MJFrame which the dialog is created relative to
   */
  public void showAsDialog(MJFrame frame) {
    exporterFrame = frame;
    // The dialog is modal, so show() blocks the caller until dispose is called from Close or
    // matlabEvent.
    dialog = new MJDialog(exporterFrame, "Test Results Exporter", true);
    dialog.getContentPane().add(this);
    dialog.setSize(404, 451);
    Point loc = exporterFrame.getLocation();
    dialog.setLocation(loc.x, loc.y);
    dialog.show();
  } // showAsDialog

  /**
   * ActionListener method for the 'Export', 'Close', and 'Help' buttons
   * @param evt Click on 'Export', 'Close', or 'Help' button
   */
  public void actionPerformed(ActionEvent evt) {
    // Each button carries its EXPORT, CLOSE or HELP code as a client property, so a single
    // listener can dispatch all three.
    switch(((Integer) ((JComponent) evt.getSource()).getClientProperty(ACTION)).intValue()) {
      case EXPORT:
        if (!okToExport()) {
          break;
        }
        int destination = destinationComboBox.getSelectedIndex();
        if (destination == MAT_FILE) {
          createSaveDialog();
          // createSaveDialog leaves filename null on cancel, on a declined overwrite or on failed
          // permissions, and any of these stops the export.
          if (filename == null) {
            break;
          }
          // The chosen directory is stored as a preference only when it is non-empty, and only
          // after a file was accepted.
          if (!directoryName.equals("")) {
            Instrument.getPreferenceFile().update("SaveDirectory", directoryName);
          }
        }
        export(destination);
        break; // EXPORT
      case CLOSE:
        dialog.dispose();
        break;
      case HELP:
        TMHelpViewer helpViewer = TMHelpViewer.getInstance();
        // The help topic path uses a backslash separator as written.
        helpViewer.update("instrument", "midtest_csh\\exportresults.html", "Test Results Exporter Help");
        helpViewer.addToDialog();
        break; // HELP
    } // switch
  } // actionPerformed

  /**
   * Export the data based on where, indicated by the index of the
   * JComboBox, the user wants the data to go.
   * @param destination What the user wants to save the data to
   */
  private void export(int destination) {
    switch(destination) {
      case MATLAB_WORKSPACE:
        matlabArgs = new Object[3];
        matlabArgs[0] = "privateMIDTestToolHelper";
        matlabArgs[1] = "workspace";
        matlabArgs[2] = getDataToExport();
        break;
      case FIGURE_WINDOW:
        matlabArgs = new Object[3];
        matlabArgs[0] = "privateMIDTestToolHelper";
        matlabArgs[1] = "figure";
        matlabArgs[2] = getDataToExport();
        break;
      case MAT_FILE:
        // dump test data to MAT file
        matlabArgs = new Object[4];
        matlabArgs[0] = "privateMIDTestToolHelper";
        matlabArgs[1] = "mat-file";
        matlabArgs[2] = filename;
        matlabArgs[3] = getDataToExport();
        break;
      case ARRAY_EDITOR:
        matlabArgs = new Object[3];
        matlabArgs[0] = "privateMIDTestToolHelper";
        matlabArgs[1] = "arrayeditor";
        matlabArgs[2] = getDataToExport();
        break;
    } // switch

    // call the run() method once Matlab is ready
    Matlab.whenMatlabReady(this);
  } // export

  /**
   * See if it is ok to export data.  Let the user know that they are not
   * allowed to have duplicate variable names.
   * @return true if it is ok to export data, false otherwise
   */
  private boolean okToExport() {
    Vector names = new Vector();
    Vector duplicate = new Vector();
    for (int row=0; row < data.length; row++) {
      if (((Boolean) data[row][0]).booleanValue() == true) {
        // Each duplicated name is asked about only once. A YES records the name so its later
        // copies pass without asking again.
        if (names.contains(data[row][3]) && !duplicate.contains(data[row][3])) {
          int rc = TMStringUtil.confirm(exporterFrame, "Duplicate variable names",
                                        "There are duplicate occurrences of the variable: " +
                                        data[row][3]+". Do you want to continue exporting?");
          switch (rc) {
            case JOptionPane.YES_OPTION:
              duplicate.addElement(data[row][3]);
              break;
            // Any answer other than YES or NO neither aborts nor records the name, so a later copy
            // of the same name asks again.
            case JOptionPane.NO_OPTION:
              return false;
          } // switch
        } else {
          // Only the first occurrence of a name is recorded here, and duplicates that are accepted
          // are not added again.
          names.addElement(data[row][3]);
        }
      }
    }
    names = null;
    duplicate = null;
    return true;
  } // okToExport

  /**
   * Call the MATLAB helper function for exporting data to MATLAB.
   */
  public void run() {
    try {
      // Passing this as the listener makes matlabEvent fire once feval finishes, and that event
      // closes the dialog.
      matlab.feval("instrgate", matlabArgs, 0, this);
    } catch (final Exception e) {
      // A failed call is printed and shown to the user, and matlabEvent is not relied on here to close the dialog.
      System.out.println("Exporter Exception: "+e.getMessage());
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          JOptionPane.showMessageDialog(dialog, "Export failed: " + e.getMessage(),
                                        "Test Results Exporter", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  } // run

  /**
   * Matlab event handler.
   * Disposes the dialog once MATLAB has finished.
   */
  public void matlabEvent(MatlabEvent evt) {
    // After an export, the dialog closes only when MATLAB reports completion, not when the button
    // is clicked.
    dialog.dispose();
  } // matlabEvent

  /**
   * Popup a save dialog for users to select where they want to save
   * the MAT-file.
   */
  private void createSaveDialog() {
    final TMFileDialog fileChooser = new TMFileDialog("Export to MAT-File", TMFileDialog.MAT);
    if (!directoryName.equals("")) {
      fileChooser.setCurrentDirectory(new File(directoryName));
      fileChooser.setSelectedFile(new File("untitled.mat"));
    } else {
      fileChooser.setCurrentDirectory(null);
      fileChooser.setSelectedFile(new File("untitled.mat"));
    }
    int rc = fileChooser.showSaveDialog(exporterFrame);
    if (rc == JFileChooser.APPROVE_OPTION) {
      File selectedFile = fileChooser.getSelectedFile();
      // The directory is remembered even if the overwrite or permission check below rejects the
      // file.
      directoryName = fileChooser.getCurrentDirectory().getAbsolutePath();
      filename = selectedFile.getPath();
    } else {
      filename = null;
      return;
    }

    // add the extension if none was given, then see if the file already exists
    if (new File(filename).getName().indexOf(".") == -1) {
      filename += ".mat";
    }
    File file = new File(filename);
    if (file.exists()) {
      int val = TMStringUtil.confirm(exporterFrame, "Save Confirmation",
                                     "File "+file.getName()+" already exists. Overwrite it?");
      // Only an explicit NO cancels. Any other response goes on to the permission check.
      if (val == JOptionPane.NO_OPTION) {
        filename = null;
        return;
      }
    }

    // make sure we can write to the file
    if (!ICSaveDialog.checkFilePermissions(filename, ".mat", "Export to MAT-File", "MATLAB MAT-Files (*.mat)", exporterFrame)) {
      filename = null;
    }
  } // createSaveDialog

  /**
   * Table for select names of variables to export.
   * In the Variable Name column, users are allowed to change the
   * exported variable names.
   */
  public static class ExportTestTable extends JTable {

    private final MIDTestExporter exporter;

    /**
     * Class for the JTable in the MIDTestExporter
     */
    public ExportTestTable(MIDTestExporter exporter, TableModel model) {
      super(model);
      this.exporter = exporter;
    } // ExportTestTable

    /**
     * Override base class's getCellEditor method.
     * Put a text field editor in the last column of the
     * JTable to enable variable name editing.
     */
    public TableCellEditor getCellEditor(int rowIndex, int vColIndex) {
      // Only the last column, Variable Name, gets a text editor that validates names. The other
      // columns use the default editors.
      if (vColIndex == exporter.columnNames.length - 1) {
        // The editor is built for this specific row and column, so a new one is created on each
        // request.
        EditTextFieldTableCellEditor cellEditor = new EditTextFieldTableCellEditor(exporter.model,
                                                                                   new JTextField(),
                                                                                   rowIndex,
                                                                                   vColIndex);
        cellEditor.checkForValidVariableName(exporter.exporterFrame);
        return cellEditor;
      } else {
        return super.getCellEditor(rowIndex, vColIndex);
      }
    }
  } // ExportTestTable

  /**
   * TableModel class used by MIDTestExporter's JTable.  Only the selection
   * check box and the 'Variable Name' cells are editable.
   */
  public static class ExportTestTableModel extends AbstractTableModel {

    private final MIDTestExporter exporter;

    /**
     * Class for the table related to the MIDTestExporter dialog
     */

    public ExportTestTableModel(MIDTestExporter exporter) {
      this.exporter = exporter;
    } // ExportTestTableModel

    /**
     * Return the number of columns for the table
     * @return number of columns
     */
    public int getColumnCount() {
      return exporter.columnNames.length;
    } // getColumnCount

    /**
     * Return the number of rows for the table
     * @return number of rows
     */
    public int getRowCount() {
      return (exporter.data == null ? 0 : exporter.data.length);
    }

    /**
     * Return the name of the indicated column
     * @param col Column for which the name should be retrieved
     * @return column name
     */
    public String getColumnName(int col) {
      return exporter.columnNames[col];
    } // getColumnName

    /**
     * Return a cell object from the table
     * @param row Row coordinate in the table
     * @param col Column coordinate in the table
     * @return object contained at the row, column position in data 2D Object array
     */
    public Object getValueAt(int row, int col) {
      return exporter.data[row][col];
    } // getValueAt

    /**
     * Set a cell object in the table
     * @param value Value to set in the Object array
     * @param row Row coordinate in the table
     * @param column Column coordinate in the table
     */
    public void setValueAt(Object value, int row, int column) {
      // This writes straight into the exporter's data array, so getDataToExport and okToExport see
      // check box and name edits without copying.
      exporter.data[row][column] = value;
      fireTableCellUpdated(row, column);
    } // setValueAt

    /**
     * Return the class of the specified column
     * @param column The column for which the class is desired
     * @return The Class of column specified
     */
    public Class getColumnClass(int column) {
      // The class comes from row 0, so column 0 reports Boolean and is drawn as check boxes. This
      // requires at least one row.
      return getValueAt(0, column).getClass();
    } // getColumnClass

    /**
     * Indicates whether a cell within the table is editable.
     * @param row Row coordinate in the table
     * @param col Column coordinate in the table
     * @return whether the indicated cell is editable (the check box column, index 0,
     * or the Variable Name column, index 3)
     */
    public boolean isCellEditable(int row, int col) {
      // These indices must stay equal to the check box column and to columnNames.length - 1.
      return (col == 3 || col == 0);
    } // isCellEditable

  } // ExportTestTableModel
} // MIDTestExporter
