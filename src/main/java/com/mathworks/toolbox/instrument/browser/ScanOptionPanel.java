/*
 * Lets the user edit the list of instrument scan commands in a modal dialog, with a check box for
 * each command. The constructor builds the layout and loads the table rows from Instrument's
 * stored selection. The nested table model reads and replaces the panel's data array directly, so
 * Add, Delete, Restore and check-box edits all go through that array. showAsDialog must run before
 * any button is pressed, since the actions use the dialog and frame it sets. OK writes the
 * commands and their check states back to Instrument, and Cancel discards them.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class ScanOptionPanel extends JPanel implements KeyListener,ActionListener,FocusListener
{
	/**
	 * Client-property key under which each button stores its Integer action id; actionPerformed
	 * reads it back to pick the switch case, e.g. the Delete button carries 1.
	 */
	private static final String ACTION = "ACTION";

	private static final int ADD = 0;
	private static final int DELETE = 1;
	private static final int RESTORE = 2;
	private static final int CANCEL = 3;
	private static final int OK = 4;
    private static final int HELP = 5;
	/**
	 * Compared with equals against the stored check states, so any Boolean true value matches, not
	 * just this instance.
	 */
	private static final Boolean TRUE = new Boolean(true);

	private MJFrame frame;
	private MJDialog dialog;
	private JTextField scanCommand;
	private JButton addButton;
	private ScanTableModel model;
	/**
	 * Rows of {Boolean checked, String command}, shared with ScanTableModel, which replaces the
	 * whole array on every append or remove, so no reference to an old copy stays current.
	 */
	private Object[][] data;
	private String[] columnNames = {" ","Scan Commands"};
	private JTable table;
	private JPanel centerPanel;

	public ScanOptionPanel()
	{
		setLayout(new BorderLayout(0,0));

		centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		add(centerPanel,BorderLayout.CENTER);

		layoutPanel();
	}

	private void layoutPanel()
	{
		createAddBox();
		createTable();
		createLowerButtonPanel();
	}

	private void createAddBox()
	{
		JPanel panel = new JPanel(new BorderLayout(6,0));
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Define a new scan command"));
		centerPanel.add(panel,BorderLayout.NORTH);

		panel.add(new JLabel("Scan Command:"),BorderLayout.WEST);
		scanCommand = new JTextField();
		// Key events here let Enter trigger the Add button; see keyPressed.
		scanCommand.addKeyListener(this);
		panel.add(scanCommand,BorderLayout.CENTER);

		addButton = createButton("Add",new Integer(ADD));
		panel.add(createButtonPanel(addButton),BorderLayout.SOUTH);
	}

	/**
	 * defineTableData must fill data before the model and JTable are built, since the model
	 * reports its row count from that array.
	 */
	protected void createTable()
	{
		defineTableData();
		model = new ScanTableModel(this);

		JPanel panel = new JPanel(new BorderLayout(0,2));
		panel.setBorder(BorderFactory.createEmptyBorder(4,1,4,1));
		centerPanel.add(panel,BorderLayout.CENTER);

		JPanel tablePanel = new JPanel(new BorderLayout(0,0));
		tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Defined scan commands"));
		panel.add(tablePanel,BorderLayout.CENTER);

		table = new JTable(model);
		JScrollPane scroller = new JScrollPane(table);
		tablePanel.add(scroller,BorderLayout.CENTER);
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection keeps Delete to the one row that getSelectedRow returns.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		configureColumnWidths();

		JButton delete = createButton("Delete",new Integer(DELETE));
		JButton restore = createButton("Restore Defaults",new Integer(RESTORE));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,4,4));
		buttonPanel.add(restore);
		buttonPanel.add(delete);

		tablePanel.add(buttonPanel,BorderLayout.SOUTH);
	}

	/**
	 * Column 0 holds only the check box, so it gets a narrow preferred width next to the command
	 * text.
	 */
	private void configureColumnWidths()
	{
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
	}

	private void createLowerButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,5));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));

		JPanel buttonSet = new JPanel(new GridLayout(1,3,5,0));

		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		ok.putClientProperty(ACTION,new Integer(OK));

		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		cancel.putClientProperty(ACTION,new Integer(CANCEL));

		JButton help = new JButton("Help");
        help.setMnemonic(KeyEvent.VK_H);
		help.addActionListener(this);
		help.putClientProperty(ACTION,new Integer(HELP));

		buttonSet.add(ok);
		buttonSet.add(cancel);
		buttonSet.add(help);

		buttonPanel.add(buttonSet);
		add(buttonPanel,BorderLayout.SOUTH);
	}

	/**
	 * Builds a button wired to this panel for actions and focus loss, tagged with actionID; the
	 * OK, Cancel and Help buttons are made by hand and get no focus listener.
	 */
	private JButton createButton(String text,Integer actionID)
	{
		JButton button = new JButton(text);
		button.addActionListener(this);
		button.addFocusListener(this);
		button.putClientProperty(ACTION,actionID);
		return button;
	}

	private JPanel createButtonPanel(JButton button)
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,4));
		panel.add(button);
		return panel;
	}

	/**
	 * Rows come from Instrument's command-to-Boolean selection table: one pass puts checked
	 * commands first, and a second adds the rest. For example, {A=true, B=false, C=true} gives
	 * rows A and C (in Hashtable key order, which is unspecified) and then B, in an array of size
	 * 3. A null table gives an empty array.
	 */
	private void defineTableData()
	{
		Hashtable selectedState = Instrument.getScanCommandSelection();
		Vector scanCommands = Instrument.getScanCommands();
		String command;

		if(selectedState == null)
		{
			selectedState = new Hashtable();
		}

		if(scanCommands == null)
		{
			scanCommands = new Vector();
		}

		data = new Object[selectedState.size()][2];

		int row = 0;
		for(Enumeration e = selectedState.keys(); e.hasMoreElements();)
		{
			command = (String)e.nextElement();

			if(selectedState.get((Object)command).equals(TRUE))
			{
				data[row][0] = selectedState.get((Object)command);
				data[row++][1] = command;
			}
		}

		for(Enumeration e = selectedState.keys(); e.hasMoreElements();)
		{
			command = (String)e.nextElement();

			// Second pass takes every value not equal to TRUE, so the two passes together fill all
			// size() rows once each.
			if(!selectedState.get((Object)command).equals(TRUE))
			{
				data[row][0] = selectedState.get((Object)command);
				data[row++][1] = command;
			}
		}
	}

	/**
	 * Rebuilds the command-to-check-state table from the rows, including edits made through the
	 * check boxes; hasBeenAdded keeps commands unique, so no row is lost to a duplicate key.
	 */
	private Hashtable getSelectedState()
	{
		Hashtable selectedState = new Hashtable();

		for(int i=0;i<data.length;i++)
		{
			selectedState.put(data[i][1],data[i][0]);
		}

		return selectedState;
	}

	/**
	 * Commands in current table order, checked or not.
	 */
	private Vector getDefinedScanCommands()
	{
		Vector scanCommands = new Vector();

		for(int i=0;i<data.length;i++)
		{
			scanCommands.addElement(data[i][1]);
		}

		return scanCommands;
	}

	/**
	 * Exact, case-sensitive match with no trimming, so "*idn?" or " *IDN?" is not a duplicate of
	 * "*IDN?".
	 */
	private boolean hasBeenAdded(String scanCommand)
	{
		for(int i=0;i<data.length;i++)
		{
			if(data[i][1].equals(scanCommand))
			{
				return true;
			}
		}

		return false;
	}

	public void actionPerformed(ActionEvent e)
	{
		JButton source = (JButton)e.getSource();
		String text;
		TMHelpViewer helpViewer;

		// Every source is a JButton carrying an ACTION id, whether made by createButton or
		// createLowerButtonPanel.
		switch(((Integer)source.getClientProperty(ACTION)).intValue())
		{
			//Add button
			case ADD:
				text = scanCommand.getText();

				// Empty or blank text is rejected before the duplicate check.
				if(TMStringUtil.isOnlyWhiteSpace(text))
				{
					TMStringUtil.error(frame,"Invalid Scan Command","The scan command must be specified.");
					return;
				}

				if(hasBeenAdded(text))
				{
					TMStringUtil.error(frame,"Invalid Scan Command","The scan command already exists.");
					return;
				}

				model.append(text);
				scanCommand.setText("");

				// When the table goes from empty to one row, the preferred column widths are set
				// again.
				if(table.getRowCount() == 1) configureColumnWidths();
			break;

			//Delete button
			case DELETE:
				// -1 means no row is selected.
				int index = table.getSelectedRow();

				if(index == -1 || index > model.getRowCount())
				{
					TMStringUtil.error(frame,"Error Deleting Scan Command","To delete a scan command, select the scan command in the table.");
					return;
				}

				model.remove(index);
				table.clearSelection();

				if(table.getRowCount() == 0) configureColumnWidths();
			break;

			//Restore Defaults button
			case RESTORE:
				int rows = table.getRowCount();

				// Removes from the last row down, so each index stays inside the shrinking array;
				// afterwards the table holds only the default *IDN? row, checked.
				for(int i=rows-1;i>=0;i--)
				{
					model.remove(i);
				}

				table.clearSelection();

				model.append("*IDN?");
				scanCommand.setText("");
				configureColumnWidths();
			break;

			//Cancel button
			case CANCEL:
				dialog.dispose();
			break;

			//OK button
			case OK:
				// Commands and their check states are written only here; Cancel or closing the
				// window leaves Instrument unchanged.
				Instrument.setScanCommands(getDefinedScanCommands());
				Instrument.setScanCommandSelection(getSelectedState());
				dialog.dispose();
			break;

			//Help button
			case HELP:
				helpViewer = TMHelpViewer.getInstance();
				helpViewer.update("instrument","tmtool_csh\\scan_commands.html","Define Scan Commands Help");
				helpViewer.addToDialog();
			break;
		}

		// After any action, Enter no longer triggers a default button; Enter in the text field
		// still adds through keyPressed.
		dialog.getRootPane().setDefaultButton(null);
	}

	public void focusLost(FocusEvent fe)
	{
		// Runs when Add, Delete or Restore loses focus, clearing the default button that
		// showAsDialog set to Add.
		dialog.getRootPane().setDefaultButton(null);
	}

	public void focusGained(FocusEvent fe)
	{

	}

	public void keyPressed(KeyEvent e)
	{
		// Pressing Enter in the command field takes the same path as clicking Add, validation
		// included.
		if(e.getKeyCode() == KeyEvent.VK_ENTER) addButton.doClick();
	}

	public void keyReleased(KeyEvent e)
	{

	}

	public void keyTyped(KeyEvent e)
	{

	}

	/**
	 * Sets the frame and dialog that the actions rely on. The dialog is modal, so show blocks
	 * until OK, Cancel or closing the window disposes it. It opens at the frame's top-left corner
	 * at 350 by 400.
	 */
	public void showAsDialog(MJFrame frame)
	{
		this.frame = frame;
		dialog = new MJDialog(this.frame,"Define Scan Commands",true);
		dialog.setDefaultCloseOperation(MJDialog.DISPOSE_ON_CLOSE);
		dialog.getRootPane().setDefaultButton(addButton);
		dialog.getContentPane().add(this);
		dialog.setSize(350,400);

		Point location = this.frame.getLocation();
		dialog.setLocation(location.x,location.y);
		dialog.show();
	}


	/**
	 * Table model with no rows of its own: every call reads or replaces the panel's data array
	 * through this$0.
	 */
	public static class ScanTableModel extends AbstractTableModel
	{
		private final ScanOptionPanel this$0;

		public ScanTableModel(ScanOptionPanel panel)
		{
			this$0 = panel;
		}

		public int getColumnCount()
		{
			return this$0.columnNames.length;
		}

		public int getRowCount()
		{
			if(this$0.data == null)
				return 0;
			else
				return this$0.data.length;
		}

		public String getColumnName(int column)
		{
			return this$0.columnNames[column];
		}

		public Object getValueAt(int row, int column)
		{
			return this$0.data[row][column];
		}

		/**
		 * Check-box edits land here and update data in place, which is what getSelectedState reads
		 * on OK.
		 */
		public void setValueAt(Object aValue, int row, int column)
		{
			this$0.data[row][column] = aValue;
			fireTableCellUpdated(row, column);
		}

		/**
		 * The class of row 0's value picks the renderer; column 0 holds Boolean, so JTable shows
		 * it as a check box.
		 */
		public Class getColumnClass(int c)
		{
			return getValueAt(0, c).getClass();
		}

		/**
		 * Only the check box can be edited; a command's text is fixed once added.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if(col == 0) return true;
			else return false;
		}

		/**
		 * Copies the old rows into an array one row longer and adds the command as a checked last
		 * row, e.g. 2 rows become 3 with the new command at index 2.
		 */
		public void append(String scanCommand)
		{
			int rowCount = getRowCount()+1;
			Object[][] local = new Object[rowCount][this.getColumnCount()];
            for(int i=0;i<rowCount-1;i++)
            {
               for(int j=0;j<this.getColumnCount();j++)
               {
                  local[i][j] = this$0.data[i][j];
               }
            }

            local[rowCount-1][0] = new Boolean(true);
            local[rowCount-1][1] = scanCommand;

			this$0.data = null;
            this$0.data = local;

			fireTableRowsInserted(rowCount-1,this$0.data.length);
		}

		/**
		 * Builds an array one row shorter: rows before index are copied as they are, and later
		 * rows shift up by one. E.g. rows A, B, C with index 1 give A, C; index must be a valid
		 * row.
		 */
		public void remove(int index)
		{
			int rowCount = getRowCount()-1;
			Object[][] local = new Object[rowCount][this.getColumnCount()];
			int i;
			int j;

			for(i=0;i<index;i++)
			{
			   for(j=0;j<this.getColumnCount();j++)
			   {
			   	  local[i][j] = this$0.data[i][j];
			   }
			}

			for(i=index;i<rowCount;i++)
			{
			   for(j=0;j<this.getColumnCount();j++)
			   {
			   	  local[i][j] = this$0.data[i+1][j];
			   }
			}

			this$0.data = null;
            this$0.data = local;

			fireTableRowsDeleted(index,index);
		}
	}
}
