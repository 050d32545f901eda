package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.instrcomm.HistoryTable;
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * This class is modal dialog for the exporting of instrument
 * data stored in an HistoryTable instance.
 *
 * @see HistoryTable
 */
public class DataExporter extends JPanel implements ActionListener, Runnable
{
   /**
    * This sentinel is compared by reference. Only this exact array selects all-rows mode, and any
    * other array, even {-1}, is read as real row numbers.
    */
   private static final int[] ALL_ROWS = new int[]{-1};
   private static final String ACTION = "ACTION";

   // Component actions.
   private static final int DESTINATION = 0;
   private static final int EXPORT = 1;
   private static final int CLOSE = 2;
   private static final int HELP = 3;

   // Data destinations. Must be in the same order as 'destinationComboBox'.
   private static final String[] destinations = {"MATLAB Workspace",
                                                 "MATLAB Figure Window",
                                                 "MAT-File",
                                                 "MATLAB Array Editor"};

   /**
    * These values are combo-box indices, so they must follow the order of 'destinations'.
    */
   private static final int MATLAB_WORKSPACE = 0;
   private static final int FIGURE_WINDOW = 1;
   private static final int MAT_FILE = 2;
   private static final int ARRAY_EDITOR = 3;

   // Export action variables.
   private ExportTableModel model;
   /**
    * Each row holds [Boolean include flag, action, value, variable name]. It stays null when all
    * rows are exported and no variables exist.
    */
   protected Object[][] data;

   // Table column names.
   protected String[] columnNames = {" ",
                                     "Action",
                                     "Value",
                                     "Variable Name"};

   private JComboBox destinationComboBox;
   private MJDialog dialog;
   private HistoryTable historyTable;

   // For Save dialog if exporting to MAT-File.
   private static String directoryName = "";
   /**
    * The filename is null when the MAT-File dialog is cancelled or an overwrite is declined.
    * actionPerformed stops the export in that case.
    */
   private String filename;

   private MJFrame exporterFrame;

   // Args to pass to MATLAB.
   private Object[] matlabArgs;

   // Variables hashtable from HistoryTable.
   private Hashtable variables;

   // selectedRows. If it is ALL_ROWS then display all rows
   // in the HistoryTable.
   private int[] selectedRows;

   // Variable names corresponding to selected rows data.
   private String[] variableNames;

   /**
    * Create a modal dialog that allows the user to export instrument data
    * from the given <code>HistoryTable</code> object.
    *
    * @param historyTable The <code>HistoryTable</code> object from which
    *                <code>DataExporter</code> retrieves instrument data.
    */
   public DataExporter(HistoryTable historyTable)
   {
      this(historyTable, ALL_ROWS);
   }

   /**
    * Create a modal dialog that allows the user to export instrument data
    * from the given <code>HistoryTable</code> object.
    *
    * @param historyTable The <code>HistoryTable</code> object from which
    *                <code>DataExporter</code> retrieves instrument data.
    * @param selectedRows an array of integers representing the HistoryTable
    *		row numbers that should be exported.
    */
   public DataExporter(HistoryTable historyTable, int[] selectedRows)
   {
      // Record the selected rows, if they are 'ALL_ROWS' then display them all.
      this.selectedRows = selectedRows;
      this.historyTable = historyTable;

      this.setLayout(new BorderLayout(0,0));
      this.setBorder(BorderFactory.createEmptyBorder(10,4,4,4));

      // The table data must exist before layout. createButtonPanel reads 'data' to enable Export,
      // and the table model reads its rows.
      defineTableData();
      layoutPanel();

      // Determine the last directory used.
      this.directoryName = Instrument.getPreferenceFile().read("SaveDirectory");
   }

   public void setVariableNames(String[] variableNames) {
   	   this.variableNames = variableNames;
   }

   private void layoutPanel()
   {
      this.add(createDestinationPanel(), BorderLayout.NORTH);
      this.add(createTablePanel(), BorderLayout.CENTER);
      this.add(createButtonPanel(), BorderLayout.SOUTH);
   }

   private JPanel createDestinationPanel()
   {
      JPanel tempPanel = new JPanel(new BorderLayout(6,2));
      tempPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

      this.destinationComboBox = new JComboBox(destinations);
      this.destinationComboBox.setSelectedItem("MATLAB Workspace");
      this.destinationComboBox.putClientProperty(ACTION, new Integer(DESTINATION));
      this.destinationComboBox.addActionListener(this);
      this.destinationComboBox.setName("Destination ComboBox");

      tempPanel.add(new JLabel("Data destination:"), BorderLayout.WEST);
      tempPanel.add(this.destinationComboBox, BorderLayout.CENTER);

      return tempPanel;
   }

   private JPanel createButtonPanel()
   {
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
      JPanel buttonPanel = new JPanel(new GridLayout(1,3,5,0));

      JButton exportButton = new JButton("Export");
      exportButton.addActionListener(this);
      exportButton.setMnemonic(KeyEvent.VK_E);
      exportButton.putClientProperty(ACTION, new Integer(EXPORT));
      exportButton.setName("Export Button");
      // With no rows there is nothing to export, so Export stays disabled.
      if ((data == null) || (data.length == 0))
         exportButton.setEnabled(false);

      JButton closeButton = new JButton("Close");
      closeButton.addActionListener(this);
      closeButton.setMnemonic(KeyEvent.VK_C);
      closeButton.putClientProperty(ACTION, new Integer(CLOSE));
      closeButton.setName("Close Button");

      JButton helpButton = new JButton("Help");
      helpButton.setMnemonic(KeyEvent.VK_H);
      helpButton.addActionListener(this);
      helpButton.putClientProperty(ACTION, new Integer(HELP));
      helpButton.setName("Help Button");

      buttonPanel.add(exportButton);
      buttonPanel.add(closeButton);
      buttonPanel.add(helpButton);
      tempPanel.add(buttonPanel);

      return tempPanel;
   }

   private JPanel createTablePanel()
   {
      JPanel tablePanel = new JPanel(new BorderLayout(0,2));
      tablePanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));

      tablePanel.add(new JLabel("Select the data to export:"), BorderLayout.NORTH);

      this.model = new ExportTableModel(this);
      JTable table = new ExportTable(this, model);
      table.setName("Export Table");

      tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

      // Turn off column reordering and allow single row selection only.
      table.getTableHeader().setReorderingAllowed(false);
      table.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

      // Set column widths.
      table.getColumnModel().getColumn(0).setPreferredWidth(10);
      table.getColumnModel().getColumn(1).setPreferredWidth(75);
      table.getColumnModel().getColumn(2).setPreferredWidth(150);
      table.getColumnModel().getColumn(3).setPreferredWidth(75);

      return tablePanel;
   }

   /**
    * Parse into the HistoryTable.model.rows table and pull out the
    * selected rows from HistoryTable and pass them into this modal dialog
    * for exporting
    */
   protected void defineTableData()
   {
      // Are we exporting selected rows or all of them ?
              if (this.selectedRows != ALL_ROWS ) {

			  // In selected-rows mode every row starts checked and is named by its position:
			  // data1, data2, and so on. selectedRows values index into the HistoryTable rows.
			  Object[][] tableData = this.historyTable.getTableData();
			  this.variables=this.historyTable.getVariables();

			  // Initialize the input data array.
			  this.data = new Object[this.selectedRows.length][4];
			  for (int i=0; i<this.selectedRows.length; i++) {
    			  this.data[i][0] = new Boolean(true);
		    	  this.data[i][1] = tableData[this.selectedRows[i]][0];
		    	  this.data[i][2] = tableData[this.selectedRows[i]][1];
		    	  this.data[i][3] = new StringBuffer().append("data").append(i+1).toString();
	          }
		   } else {
   	          defineAllTableData();
		  }
	}

   protected void defineAllTableData()
   {
	   this.variables=this.historyTable.getVariables();

	   // if there is no data then return early.
       int numReads = this.variables.size();
       // With no stored variables, 'data' stays null, the table shows 0 rows and Export is
       // disabled.
       if (numReads==0) return;

	   // Initialize the input data array.
	   this.data = new Object[numReads][4];
	   Object[][] tableData = this.historyTable.getTableData();

       // counter for rows that are read in
       int dataindex=0;

   	   // 'data' is sized by the variable count, and each "Read" or "Read (Query)" row fills the
   	   // next slot. The two counts are expected to match.
   	   for (int i=0; i<tableData.length ; i++) {
   	   	   String action = ((String) tableData[i][0]);
    	   if ( action.equals("Read") || action.equals("Read (Query)") ) {
			   this.data[dataindex][0] = new Boolean(true);
		       this.data[dataindex][1] = tableData[i][0];
		       this.data[dataindex][2] = tableData[i][1];
		       // The row index is taken before the increment and the name after it. The first read
		       // gets slot 0 and "data1", and the third gets slot 2 and "data3".
		       this.data[dataindex++][3] = new StringBuffer().append("data").append(dataindex).toString();
	       }
	   }
    }

   public void actionPerformed(ActionEvent e)
   {
      // Every listened component must carry an Integer ACTION property. DESTINATION has no case,
      // so changing the combo box does nothing here.
      switch (((Integer) ((JComponent) e.getSource()).getClientProperty(ACTION)).intValue() )
      {
         case HELP:
            TMHelpViewer helpViewer = TMHelpViewer.getInstance();
            helpViewer.update("instrument", "instrcomm_csh\\data_exporter.html", "Data Exporter Help");
            helpViewer.addToDialog();
         break;

         case EXPORT:
         {
            // If the data is not valid return.
            if (! okToExport())
             	return;

            // A MAT-File export needs a filename first. The other destinations go straight to
            // export().
            int destination = this.destinationComboBox.getSelectedIndex();
            if (destination == MAT_FILE) {
   	            createSaveDialog();

               // Check for possible user cancellation.
               if (this.filename == null)
	               return;
            }

            export(destination);

            // Update the preference file only if a directory is known.
            if (!directoryName.equals("")) Instrument.getPreferenceFile().update("SaveDirectory", directoryName);

            // The dialog closes once the export is scheduled, not when it finishes. instrgate runs
            // later through run().
            dialog.dispose();
         break;
         }

         case CLOSE:
            dialog.dispose();
         break;
      }
   }

   /**
    * Export the variables into the destination specified.
    *
    * @param destination Integer representing the selected destination.
    */
   private void export(int destination)
   {
      switch (destination)
      {
         case MATLAB_WORKSPACE:
            // The helper name and destination tag come first, then the selected info and
            // variables. MAT_FILE inserts the filename at index 2 and shifts the rest.
            matlabArgs = new Object[4];
            matlabArgs[0] = "privateDataExporterHelper";
            matlabArgs[1] = "workspace";
            matlabArgs[2] = getSelectedInfo();
            matlabArgs[3] = this.variables;

         break;

         case FIGURE_WINDOW:

		    matlabArgs = new Object[4];
            matlabArgs[0] = "privateDataExporterHelper";
            matlabArgs[1] = "figure";
            matlabArgs[2] = getSelectedInfo();
            matlabArgs[3] = this.variables;

         break;

         case MAT_FILE:

	      matlabArgs = new Object[5];
              matlabArgs[0] = "privateDataExporterHelper";
              matlabArgs[1] = "mat-file";
              matlabArgs[2] = filename;
              matlabArgs[3] = getSelectedInfo();
              matlabArgs[4] = this.variables;

         break;

         case ARRAY_EDITOR:

            matlabArgs = new Object[4];
            matlabArgs[0] = "privateDataExporterHelper";
            matlabArgs[1] = "arrayeditor";
            matlabArgs[2] = getSelectedInfo();
            matlabArgs[3] = this.variables;
         break;
      }

      // Execute the MATLAB helper routine when it is safe to do so.
      Matlab.whenMatlabReady(this);
   }

   /**
    * MATLAB calls this once it is ready, and it reads matlabArgs at that time. Failures are only
    * printed and never reported back to the dialog.
    */
   public void run()
   {
      try
	  {
		  Matlab.mtFeval("instrgate",matlabArgs, 0);
      }
      catch (Exception exception)
      {
         System.out.println(new StringBuffer().append("Exporter Exception: ").append(exception.getMessage()).toString());
      }
   }


   /**
    * Check and see if it is OK to proceed with an export operation.
    * This is logic is necessary because if a user selects more than
    * one variable name with the same name, we do not want to
    * propagate throughout the code e.g. - try and figure out which
    * is which when we pass it along to MATLAB through the Java MI.
    *
    * @return Returns true if OK, false otherwise.
    */
   private boolean okToExport()
   {
      // Are we exporing duplicate variabe names ?
      Vector uniqueVariables = new Vector();
      Vector duplicateVariables = new Vector();

      // Cycle through all rows in the data.
	  for (int i=0; i < this.data.length; i++)
      {
         // Only checked rows take part in the duplicate check.
         if ((Boolean) this.data[i][0])
         {
            // If the variable is already here and not yet confirmed as a
            // duplicate, ask the user whether to continue.
            if (uniqueVariables.contains(this.data[i][3]) && !duplicateVariables.contains(this.data[i][3]))
            {
               // Choice 0 continues and records the name, so later repeats of it pass silently.
               // Choice 1 stops the export. Any other result continues without recording, so the
               // next repeat asks again.
               switch (TMStringUtil.confirm(exporterFrame, "Duplicate variable names", new StringBuffer().append("There are duplicate occurrences of the variable: ").append(this.data[i][3]).append(". Do you want to continue exporting?").toString()))
               {
                  case 0:
                     duplicateVariables.addElement(this.data[i][3]);
                  break;

                  case 1:
                     return false;
               }
            }
            else
               uniqueVariables.addElement(this.data[i][3]);
         }
      }
      uniqueVariables = null;
      duplicateVariables = null;

      // It is OK to export.
      return true;
   }

   /**
    * Retrieve the information for the selected variables
    *
    * @return Returns the selected variables and their corresponding information.
    */
   private Vector getSelectedInfo()
   {
      // This returns null when there is no data, and an empty Vector when no rows are checked.
      if (this.data == null)
         return null;

      int numSelectedItems = data.length;
      Vector selectedInfo = new Vector();

      // Cycle through all rows in the data.
      for (int i=0; i<numSelectedItems; i++)
      {
         if ((Boolean) this.data[i][0])
         {
            // The output is a flat list of pairs: export name, then the HistoryTable variable
            // name. Two checked rows give four elements.
            selectedInfo.addElement(this.data[i][3]);
            
        	if (this.selectedRows != ALL_ROWS ) {
        		// In selected-rows mode, setVariableNames must be called first with one name per
        		// selected row, in the same order as 'data'.
        		selectedInfo.addElement(this.variableNames[i]);
			} else {
        		// In all-rows mode the name is looked up by the row's position in 'data', not by
        		// its HistoryTable row.
        		selectedInfo.addElement( this.historyTable.getVariableName(i) );
			}
         }
      }

      return selectedInfo;
   }

   private void createSaveDialog()
   {
      // MAT gives the dialog the MAT-file filter; showSaveDialog below opens it for saving.
      TMFileDialog fileDialog = new TMFileDialog("Export to MAT-File", TMFileDialog.MAT);

      // The dialog opens in the last known directory, or the default one, and always proposes
      // untitled.mat.
      if (!directoryName.equals(""))
      {
         fileDialog.setCurrentDirectory(new File(directoryName));
         fileDialog.setSelectedFile(new File("untitled.mat"));
      }
      else {
         fileDialog.setCurrentDirectory(null);
         fileDialog.setSelectedFile(new File("untitled.mat"));
      }

      // 0 means the user approved a selection.
      if(fileDialog.showSaveDialog(exporterFrame) == JFileChooser.APPROVE_OPTION)
      {
         File fileSelected = fileDialog.getSelectedFile();
		 // The directory is recorded even if the overwrite is later declined. actionPerformed
		 // saves it to the preference file after export.
		 directoryName =  fileDialog.getCurrentDirectory().getAbsolutePath();

         this.filename = fileSelected.getPath();

         // If the filename does not have a suffix, then check
         // and see if the file with '.mat' appended exists.
         if (fileSelected.getName().indexOf(".") == -1)
         {
            // The dot test covers only the file name, not its directories.
            // If name.mat does not exist, the filename is kept without ".mat".
            if ((new File(new StringBuffer().append(this.filename).append(".mat").toString())).exists())
            {
               if (TMStringUtil.confirm(exporterFrame, "Save Confirmation", new StringBuffer().append("File ").append(fileSelected.getName()).append(".mat already exists. Overwrite it?").toString()) == JOptionPane.YES_OPTION)
                  this.filename = new StringBuffer().append(this.filename).append(".mat").toString();
               else
                  this.filename = null;
            }
         }
         // Check and see if suffix is in use.
         else if (fileSelected.exists())
         {
            if (TMStringUtil.confirm(exporterFrame, "Save Confirmation", new StringBuffer().append("File ").append(fileSelected.getName()).append(" already exists. Overwrite it?").toString()) != JOptionPane.YES_OPTION)
               this.filename = null;
         }
      }

      // Nothing selected in dialog.
      else
         this.filename = null;
   }

   /**
    * Show <code>DataExporter</code> as a dialog.
    */
   public void showAsDialog(MJFrame window)
   {
	  // This frame is the parent for the confirmation dialogs and for the variable-name editor's
	  // checks. The modal dialog opens at the window's top-left corner and show() blocks until it
	  // closes.
	  this.exporterFrame = window;
      dialog = new MJDialog(window, "Data Exporter", true);
      dialog.getContentPane().add(this);
      dialog.setSize(404,451);
      Point location = window.getLocation();
      dialog.setLocation(location.x, location.y);
      dialog.show();
   }

   /**
    * An implementation of <code>JTable</code> for use in the Data Exporter.
    */
   public static class ExportTable extends JTable
   {
      private final DataExporter exporter;

      public ExportTable(DataExporter exporter, TableModel tableModel)
      {
         super(tableModel);
         this.exporter = exporter;
      }

      public TableCellEditor getCellEditor(int row, int column)
      {
         // If the cell is the Variable Name, then use our own
         // implementation of a TableCellEditor.
         if (column == this.exporter.columnNames.length-1)
         {
            // The last column gets an editor that checks the name as a valid variable name.
            EditTextFieldTableCellEditor editTextFieldTableCellEditor =
               new EditTextFieldTableCellEditor(this.exporter.model, new JTextField(), row, column);
            editTextFieldTableCellEditor.checkForValidVariableName(this.exporter.exporterFrame);
            return editTextFieldTableCellEditor;
         }
         else
            return super.getCellEditor(row, column);
      }
   }

   /**
    * An implementation of <code>AbstractTableModel</code> for use in the Data Exporter.
    */
   public static class ExportTableModel extends AbstractTableModel
   {
      private final DataExporter exporter;

      public ExportTableModel(DataExporter exporter)
      {
         this.exporter = exporter;
      }

      public int getColumnCount()
      {
         return this.exporter.columnNames.length;
      }

      public int getRowCount()
      {
         if (this.exporter.data == null)
            return 0;
         else
            return this.exporter.data.length;
      }

      public String getColumnName(int col)
      {
         return this.exporter.columnNames[col];
      }

      public Object getValueAt(int row, int col)
      {
         return this.exporter.data[row][col];
      }

      public void setValueAt(Object value, int row, int col)
      {
         this.exporter.data[row][col] = value;
         fireTableCellUpdated(row, col);
      }

      public Class getColumnClass(int col)
      {
         // The column type comes from row 0, so column 0 shows Boolean check boxes.
         return getValueAt(0, col).getClass();
      }

      public boolean isCellEditable(int row, int col)
      {
         // Only the include flag (column 0) and the variable name (column 3) can be edited.
         return (((col == 3) || (col == 0)) ? true:false);
      }
   }
}
