package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;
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
import javax.swing.table.TableModel;

/**
 *  The abstract ObjectExporter class.
 */
public abstract class ObjectExporter extends JPanel implements ActionListener, Runnable
{   
    /** Resource Bundle containing localizable strings. */
    private static ResourceBundle RES = 
        ResourceBundle.getBundle("com.mathworks.toolbox.testmeas.guiutil.resources.RES_ObjectExporter");

    // Integer object representing the action associated with a given object.
    private static final String ACTION = "ACTION";

    // Actions associated with the buttons in the Object Exporter panel.
    private static final int EXPORT     = 0;
    /**
     * Stored as Integer ACTION client properties on the buttons. actionPerformed switches on them.
     */
    private static final int CLOSE      = 1;
    private static final int HELP       = 2;

    // The different destinations for the exported data.
    private static final int MATLAB_WORKSPACE = 0;
    /**
     * These must equal the positions of the entries in destinations, because the combo box's
     * selected index is compared against them.
     */
    private static final int M_FILE           = 1;
    private static final int MAT_FILE         = 2;

    // The ComboBox choices for the exported data
    private static final String[] destinations = { 
                RES.getString("combobox.MATLAB_Workspace"),
                RES.getString("combobox.MFile"),
                RES.getString("combobox.MATFile") };

    // Specifies where the saved directory exists.
    public static String directoryName = "";

    // The name of the file to save the data to.
    private String filename;

    // The variables needed for use in the JTable.
    private ExportTableModel model;
    /**
     * Holds one row per exportable object. Column 0 is a Boolean check state, columns 1 and 2 are
     * display text, and column 3 is the variable name. Row i pairs with element i of allObjects.
     */
    private Object[][] data;
    /**
     * Other code refers to columns 0 and 3 by index, so the order of these entries is fixed.
     */
    private String[] columnNames = {" ",                              // checkbox
                                    RES.getString("table.column1"),   // Type of Object
                                    RES.getString("table.column2"),   // Object's name
                                    RES.getString("table.column3")};  // Variable name

    // The ComboBox choice for the destination of the exported data.
    private JComboBox destinationComboBox;

    // The export dialog.
    private MJDialog dialog;

    // The frame that is one level above the dialog.
    private MJFrame exporterFrame;

    // The arguments that are sent to MATLAB for exporting an object.
    private Object[] matlabArgs;

    // Vector of all objects.
    private Vector allObjects = new Vector();


    // METHOD TO BE DEFINED BY OWNER

    // Return the data shown in the table.
    public abstract Object[][] defineTableData();

    // Return the name of the gateway functions.
    public abstract String getGatewayFunction();
    public abstract String getCallbackFunction();

    // Return the vector with all objects in it.
    public abstract Vector defineObjects();

    public abstract String getHelpDirectory();
    public abstract String getHelpFile();
    public abstract String getHelpTitle();
    

    /**
     * Defines the layout of the panel.
     */
    public void layoutPanel()
    {
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(10,4,4,4));

        add(createDestinationPanel(),BorderLayout.NORTH);
        add(createTablePanel(),BorderLayout.CENTER);
        add(createButtonPanel(),BorderLayout.SOUTH);
    }

    /**
     * Create the destination panel.
     */
    private JPanel createDestinationPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(6,2));
        panel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));

        // The destination of the exported data.
        destinationComboBox = new JComboBox(destinations);
        destinationComboBox.setSelectedItem(RES.getString("combobox.MATLAB_Workspace"));
        destinationComboBox.setName("Destination Combobox");

        panel.add(new JLabel(RES.getString("combobox.label")), BorderLayout.WEST);
        panel.add(destinationComboBox, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Create the table panel where all the objects exist.
     */
    private JPanel createTablePanel()
    {
        // Create the data for the JTable.
        data = defineTableData();
        // defineObjects must return objects in the same order as the rows from defineTableData,
        // because getSelectedInfo looks them up by row index.
        allObjects = defineObjects();

        JPanel panel = new JPanel(new BorderLayout(0,2));
        panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));

        panel.add(new JLabel(RES.getString("table.title")), BorderLayout.NORTH);

		// model must be assigned before the table edits anything, since ExportTable's editor reads
		// owner.model.
		model = new ExportTableModel(this);
        JTable table = new ExportTable(this, model);
        table.setName("Export Table");
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        // Do not let the user be able to reorder the sequence of the columns.
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(1).setPreferredWidth(45);
        table.getColumnModel().getColumn(2).setPreferredWidth(125);
        table.getColumnModel().getColumn(3).setPreferredWidth(85);

        return panel;
    }

    /**
     * Create the panel holding the Export, Close and Help buttons.
     */
    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,5));
        JPanel div = new JPanel(new GridLayout(1,3,5,0));

        JButton export = new JButton(RES.getString("button.export"));
        export.addActionListener(this);
        export.setMnemonic(KeyEvent.VK_E);
        export.putClientProperty(ACTION, new Integer(EXPORT));
        export.setName("Export Button");

        JButton close = new JButton(RES.getString("button.close"));
        close.addActionListener(this);
        close.setMnemonic(KeyEvent.VK_C);
        close.putClientProperty(ACTION, new Integer(CLOSE));
        close.setName("Close Button");

        JButton help = new JButton(RES.getString("button.help"));
        help.setMnemonic(KeyEvent.VK_H);
        help.addActionListener(this);
        help.putClientProperty(ACTION, new Integer(HELP));
        help.setName("Help button");

        div.add(export);
        div.add(close);
        div.add(help);

        panel.add(div);

        return panel;
    }

    /**
     * Return the number of columns in the table.
     */
    public int getNumberOfColumns()
    {
        return columnNames.length;
    }

	/**
    * Creates the TableModel for the Object Exporter.
	*/
	public static class ExportTableModel extends AbstractTableModel
	{
		private final ObjectExporter owner;
		
		public ExportTableModel(ObjectExporter owner)
		{
			this.owner = owner;
		}
				// Accessor methods for extracting information from the table.
        // The number of columns is always fixed.
		public int getColumnCount()
		{ 
			return owner.columnNames.length; 
		}
        
        // The number of rows is dependent on the data being passed in.
		public int getRowCount()
		{
            if (owner.data == null)
                return 0;
                
			return owner.data.length; 
		}
        public String getColumnName(int col)
        { 
            return owner.columnNames[col]; 
        }
		// Return the data at a particular cell in the table.
		public Object getValueAt(int row, int col)
		{
			return owner.data[row][col]; 
		}
        // Set the data in a particular cell.
        public void setValueAt(Object value, int row, int col)
        {
            // Writes straight into the owner's data array, so table edits are what okToExport and
            // getSelectedInfo read.
            owner.data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
		public Class getColumnClass(int c)
		{
		    // The class found in row 0 decides the renderer and editor for the whole column, and a
		    // Boolean in column 0 gives a check box. Each column must hold one class in every row,
		    // and at least one row must exist when this is called.
		    return getValueAt(0, c).getClass();
		}
		// We want the check box and variable name to be editable.
		public boolean isCellEditable(int row, int col)
		{
			boolean editable;
			// Only the check box and the variable name column can be edited.
			if(col == 3 || col == 0 )
				editable = true;
			else
				editable = false;
			return editable;
		}
	}
    /**
     * The method <code>actionPerformed</code> deals 
     * with button actions that have occured within the creation panel.
     * The actions that can happen are
     *   Export Data - 
     *   Close
     *   Help 
     */
    public void actionPerformed(ActionEvent event)
    {
		Object object = event.getSource();
		JComponent comp = (JComponent)object;
		Object objIdentifier = comp.getClientProperty(ACTION);
		// Every source must carry an Integer ACTION client property, otherwise the cast or the
		// unboxing below throws.
		int objType = ((Integer)objIdentifier).intValue();
		
        switch(objType)
		{
			case EXPORT : 
                // The duplicate check runs before the file prompt, so a No answer ends the export
                // without asking for a file. export only queues the MATLAB call, so the dialog is
                // disposed before the gateway function may have run.
                if (!okToExport())
                    return; 

                // Get the selected destination.
                int destination = destinationComboBox.getSelectedIndex();

                // If the information is not being sent to the MATLAB workspace, ask user where to save the file.
                if (destination != MATLAB_WORKSPACE)
                {
                    // Sets filename, or sets it to null when the user cancels or declines an
                    // overwrite.
                    createSaveDialog(destination);

                    // If no filename given, do not proceed with file export.
                    if (filename == null)
                        return;
                }

                // Export the data.
                export(destination);

                // Save options.
                saveOptions();

                // Close the dialog.
				dialog.dispose();
				
				break;

			case CLOSE : 
				// Close the dialog.
				dialog.dispose();
				break;
				
			case HELP : 
            {
                // Obtain handle to the hidden help viewer.
                TMHelpViewer help = TMHelpViewer.getInstance();
				help.update(this.getHelpDirectory(), this.getHelpFile(), this.getHelpTitle());
                
                // Add the help viewer to the tabbed pane.
                help.addToDialog();
            }
            break;

            default: break;
		}
	}
    
    /**
     * Runs after each export is queued. It is empty here, so a subclass can override it to store
     * its settings.
     */
    public void saveOptions()
    {

    }

    /** 
     * The method <code>export</code> takes care of both exporting 
     * the data to the MATLAB Workspace and 
     * exporting the data to an m-file/MATLAB binary file.
     *
     * @param exportType The type of export destination.
     * @return void
     */
    private void export(int exportType)
    {                
        // Set up the MATLAB call
        switch (exportType)
        {
            // Data to be exported to the MATLAB Workspace.
            case MATLAB_WORKSPACE :
                // The arguments are the callback name and the destination tag, then the path for
                // file exports, and last the vector of selected names and objects. run reads
                // matlabArgs later, when MATLAB is ready.
                matlabArgs = new Object[3];
                matlabArgs[0] = getCallbackFunction();
                matlabArgs[1] = "workspace";
                matlabArgs[2] = getSelectedInfo();
                break;

            // Data to be exported to an m-file.
            case M_FILE :
                matlabArgs = new Object[4];
                matlabArgs[0] = getCallbackFunction();
                matlabArgs[1] = "m-file";
                matlabArgs[2] = filename;
                matlabArgs[3] = getSelectedInfo();
                break;
                
            // Data to be exported to a MATLAB binary file.
            case MAT_FILE :
                matlabArgs = new Object[4];
                matlabArgs[0] = getCallbackFunction();
                matlabArgs[1] = "mat-file";
                matlabArgs[2] = filename;
                matlabArgs[3] = getSelectedInfo();
                break;

            default : break;
        }

        // Export values to the MATLAB engine.
        Matlab.whenMatlabReady(this);
    }

    /**
     * The method <code>okToExport</code> makes sure that 
     * no duplicate variable names will occur when 
     * exporting the data to the MATLAB Workspace.
     * 
     * If duplicates exist, ask user if overwriting variable names
     * is o.k. Othwise, don't do anything.
     *
     * @return boolean
     */ 
    private boolean okToExport()
    {
		// Duplicates are checked only among checked rows, comparing the variable-name cells with
		// equals. Example: checked rows named x, y, x, x prompt once, at the second x. Yes records
		// x, so the last x passes silently. No cancels the whole export. Closing the prompt
		// records nothing, so the next x prompts again.
		int row;
        Vector names = new Vector();
        Vector duplicateNamesList = new Vector();
	    for ( row = 0; row < data.length; row++)
		{
			// If the row is selected and the variable name already exists, ask whether to overwrite existing variable.
			if ( ((Boolean)data[row][0]).booleanValue())
            {
				if ( names.contains(data[row][3]) && !duplicateNamesList.contains(data[row][3]))
                {
	                int response = TMStringUtil.confirm(exporterFrame, "Duplicate variable names",
                            "There are duplicate occurrences of the " +
                            "variable: " + data[row][3] + ". " + 
                            "Do you want to continue exporting?");
                    switch (response)
	                {
						case JOptionPane.YES_OPTION :
                            duplicateNamesList.addElement(data[row][3]);
							break;

						case JOptionPane.NO_OPTION :
							return false;

						default :
							break;
	                }
                }
                else
                {
				    // The first occurrence of each name is recorded here. Only later occurrences
				    // trigger the prompt.
				    names.addElement(data[row][3]);
                }
			}
        }
        names = null;
        duplicateNamesList = null;

        return true;
    }

    /** 
     * The method <code>getSelectedInfo()</code> returns 
     * the information selected to be exported to 
     * the MATLAB Workspace.
     *
     * @return Vector
     */
    private Vector getSelectedInfo()
	{
		// The result alternates variable name and object. For checked rows 0 and 2 it is [name0,
		// object0, name2, object2].
		int row, rows = model.getRowCount();
        Vector v = new Vector();

		for (row = 0; row < rows; row++)
		{
			// If the object is selected, then send all the data as well as what type of object it is.
			if ( ((Boolean)data[row][0]).booleanValue())
			{
				v.addElement(data[row][3]);
                v.addElement(allObjects.elementAt(row));	
			}
		}

	    return v;
	}
    

    /**
     * The method <code>run</code> executes the MATLAB code
     * to export the data to either the MATLAB Workspace, 
     * an m-file, or a binary MATLAB file.
     *
     * @return void
     */
    public void run() 
    {    
        // Runs once MATLAB is ready, using the matlabArgs from the most recent export call, and
        // requests no output values. A failure is printed to standard output and reported in an
        // error message.
        try
        { 
            // Export the data to MATLAB.
            Matlab.mtFeval(getGatewayFunction(), matlabArgs, 0);
        }
        catch(Exception e)
        {
            System.out.println("Exporter Exception: " + e.getMessage());
            final String message = "Exporter Exception: " + e.getMessage();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(exporterFrame, message, "Export Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * The method <code>createSaveDialog</code> brings up a dialog
     * so that the user can enter the name of the file to save 
     * the information into.
     *
     * @param type The type of Saving Dialog to create.
     * @return void
     */
    private void createSaveDialog(int type)
    {
        // Only called for M_FILE or MAT_FILE. Any other type would leave fileChooser null.
        TMFileDialog fileChooser = null;
        String defaultName = "untitled";

        // Create the appropriate type of dialog window.
        switch (type)
        {
            case MAT_FILE :
                fileChooser = new TMFileDialog("Export to MAT-File", TMFileDialog.MAT);
                defaultName += ".mat";
                break;

            case M_FILE :
                fileChooser = new TMFileDialog("Export to M-File", TMFileDialog.M);
                defaultName += ".m";
                break;

            default : break;
        }
        
        // Bring up the last saved directory if possible.
        if ( !directoryName.equals(""))
        {
            // directoryName is static, so every exporter in the JVM shares the last used folder.
            fileChooser.setCurrentDirectory(new File(directoryName));
            fileChooser.setSelectedFile(new File(defaultName));
        } 
        // Otherwise, let the dialog use its default directory.
        else
        {
           fileChooser.setCurrentDirectory(null);
           fileChooser.setSelectedFile(new File(defaultName));
        }
        
        // Determine if user has made a selection, or if he cancelled the operation.
        int returnVal = fileChooser.showSaveDialog(exporterFrame);

        // If the user did make a selection, do the following.
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = fileChooser.getSelectedFile();
            // Remembers the chosen folder, so the next file export opens there.
            directoryName = fileChooser.getCurrentDirectory().getAbsolutePath();
            filename = file.getPath();

            // If the file does not have an extension,
            if (file.getName().indexOf(".") == -1 )
            {
                // With no dot in the file name, the suffix is added only when the suffixed file already
                // exists and the user agrees to overwrite it. Example: typing results for an
                // M-file while results.m exists asks first, and Yes makes filename end in
                // results.m.
                switch (type)
                {
                    case M_FILE :
                        if (new File(filename + ".m").exists())
                        {
            			    int response = TMStringUtil.confirm(exporterFrame, "Save Confirmation",
                                "File " + file.getName() + ".m already exists. " + 
                                "Overwrite it?");
                            switch (response)
                            {
                                case JOptionPane.YES_OPTION :
                                    filename += ".m";
                                    break;
                                default :
                                    filename = null;
                                    break;
                            }
                        }
                        break;

                    case MAT_FILE :
                        if (new File(filename + ".mat").exists())
                        {
			                int response = TMStringUtil.confirm(exporterFrame, "Save Confirmation",
                                "File " + file.getName() + ".mat already exists. " + 
                                "Overwrite it?");
                            switch (response)
                            {
                                case JOptionPane.YES_OPTION :
                                    filename += ".mat";
                                    break;
                                default :
                                    filename = null;
                                    break;
                            }
                        }
                        break;

                    default: break;
                }
            }
            // Otherwise, make sure user wants to overwrite the file.
            else if (file.exists())
            {
                // See if user wants to overwrite file.
                int response = TMStringUtil.confirm(exporterFrame, "Save Confirmation",
                            "File " + file.getName() + " already exists. " + "Overwrite it?");
                // Any answer other than Yes, including closing the prompt, clears filename and so
                // cancels the export.
                switch (response)
                {
                    case JOptionPane.YES_OPTION :
                        break;

                    default :
                        filename = null;
                        break;
                }
            }
        } 
        else
            filename = null;
    }
	/**
    * Get the dimensional size for the dialog.
	*/
	public Dimension getDialogSize()
	{
		// Default size in pixels. Subclasses may override it.
		return new Dimension(404,451); 
	}

    /**
     * Display the panel in a modal JDialog.
     */ 
    public void showAsDialog(MJFrame exporterFrame)
    {
        this.exporterFrame = exporterFrame;
        // The dialog is modal, so show() blocks until Export or Close disposes it. layoutPanel
        // must already have run. exporterFrame is also the parent for the confirm prompts and the
        // file dialog.
        dialog = new MJDialog(exporterFrame, RES.getString("dialog.title"), true);
        dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(this);

		Dimension dim = getDialogSize();
        dialog.setSize((int)dim.getWidth(),(int)dim.getHeight());

        // Set the location of the dialog relative to the location of the
        // creator frame.
        Point location = exporterFrame.getLocation();
        // The dialog's top-left corner is placed on the frame's top-left corner, not centred over
        // it.
        dialog.setLocation(location.x,location.y);
        dialog.show();
    }

	/** Create a table of type JTable */
	public static class ExportTable extends JTable
	{
	    private final ObjectExporter owner;

		public ExportTable(ObjectExporter owner, TableModel model)
		{
			super(model);
	        this.owner = owner;
		}

	    public TableCellEditor getCellEditor(int row, int column) {
	        // Only the last column, the variable name, gets a fresh editor for each edit, and that
	        // editor checks the name is a valid variable name. The other columns use JTable's
	        // class-based defaults, so column 0 toggles as a check box.
	        if (column == owner.columnNames.length - 1) {
	            EditTextFieldTableCellEditor editor = new EditTextFieldTableCellEditor(owner.model, new JTextField(), row, column);
	            editor.checkForValidVariableName(owner.exporterFrame);
	            return editor;
	        } else {
	            return super.getCellEditor(row, column);
	        }
	    }
	}
}
