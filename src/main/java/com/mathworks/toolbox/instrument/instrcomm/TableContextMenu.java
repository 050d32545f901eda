package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Displays a pop up menu if a mouse right click event occurs.
 */
public class TableContextMenu extends JPopupMenu
{
	/**
	 * Remembers if a table has ever set the mouse adapter.
	 */
	private boolean hasBeenAdded = false;

	/**
	 * Actions relating to menu.
	 */
	protected static final String DELETE = "DELETE"; //$NON-NLS-1$
	protected static final String DELETE_ALL = "DELETE ALL"; //$NON-NLS-1$
	protected static final String EXPORT = "EXPORT"; //$NON-NLS-1$

	/**
	 * The table this menu is associated with.
	 */
	private JTable table;

	/**
	 * History table this right click menu appears for.
	 */
	private HistoryTable historyTable;
	
	/**
	 * Menu items
	 */
	private JMenuItem exportMenuItem;
	private JMenuItem deleteAllMenuItem;
	private JMenuItem deleteMenuItem;

	/**
	 * Constructor calls methods that set up the menu.
	 * 
	 */
	public TableContextMenu(ActionListener actionListener)
	{
		super();	 
		// The listener has to be a HistoryTable, or this cast throws; the same object also handles
		// all three menu items.
		historyTable = (HistoryTable) actionListener;
		createMenu(actionListener);
	}

	/**
	 * Create all three menu items. Add an action listener and properties to 
	 * each menu item. Add them to the Popup menu in order.
	 * 
	 * @param actionListener ActionListener associated with the menu
	 */
	private void createMenu(ActionListener actionListener)
	{
		deleteMenuItem = 
			new JMenuItem("Delete Selected Row(s)");
		// The ACTION property holds the key the listener can use to tell the items apart.
		deleteMenuItem.putClientProperty("ACTION", DELETE);
		deleteMenuItem.addActionListener(actionListener);

		deleteAllMenuItem = 
			new JMenuItem("Delete All Row(s)");
		deleteAllMenuItem.putClientProperty("ACTION", DELETE_ALL);
		deleteAllMenuItem.addActionListener(actionListener);

		exportMenuItem = 
			new JMenuItem("EXPORT Selected Row(s)");
		exportMenuItem.putClientProperty("ACTION", EXPORT);
		exportMenuItem.addActionListener(actionListener);
		
		// Items appear in this order, with Export set apart below a separator.
		add(deleteMenuItem);
		add(deleteAllMenuItem);
		addSeparator();
		add(exportMenuItem);
	}
	
	/**
	 * Removes the action listener from all the menu items.
	 */
	public void cleanup(ActionListener actListener)
	{
		// setup and cleanup must be called in pairs; Swing allows the same listener to be added
		// twice, and it would then fire twice.
		deleteMenuItem.removeActionListener(actListener);
		deleteAllMenuItem.removeActionListener(actListener);
		exportMenuItem.removeActionListener(actListener);
	}

	/**
	 * Adds the ActionListener to all the menu items.
	 * 
	 * @param actListener ActionListener to be added
	 */
	public void setup(ActionListener actListener)
	{
		deleteMenuItem.addActionListener(actListener);
		deleteAllMenuItem.addActionListener(actListener);
		exportMenuItem.addActionListener(actListener);
	}

	/**
	 * Sets the export menu items enabled property.
	 * 
	 * @param state Status to set the Export menu item.
	 */
	public void enableExportMenuItem(boolean state)
	{
		exportMenuItem.setEnabled(state);
	}

	/**
	 * Adds a mouse adapter to check for a right click event.
	 * 
	 * @param aTable The table that a mouse adapter will be added to.
	 */
	public void addContextMenu(JTable aTable)
	{
		table = aTable;
		// Only the first call adds a mouse listener; later calls just change which table the
		// listener reads rows from.
		if (!hasBeenAdded)
		{
			table.addMouseListener(new PopupListener(this, this));
			hasBeenAdded = true;
		}
	}

	/**
	 * Checks to make sure the user wants to delete.
	 * 
	 * @return True - yes they want to delete the selected row(s).
	 */
	public boolean deleteMenuItem(String str)
	{
		Object[] options = {
			"Yes",
			"No"};
		// Only an explicit Yes returns true; No, or closing the dialog, returns false.
		int n = MJOptionPane.showOptionDialog(new MJFrame(),
					"Are you sure you want to delete the "
					+ str + "?",
					"Confirm Delete",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,     //do not use a custom Icon
					options,  //the titles of buttons
					options[0]); //default button title

		if (n == JOptionPane.YES_OPTION)
		{
			return true;
		}

		return false;
	}

	/**
	 * Extends the Mouse Adapter class and handles mouse events for the 
	 * Table models.  This allows the context menu to display when needed.
	 *
	 */
	public static class PopupListener extends MouseAdapter
	{
		protected TableContextMenu contextMenu;
		private final TableContextMenu owner;
		
		/**
		 * Constructor that sets the Popup Menu to be the the popup menu
		 * associated with the class.
		 * 
		 * @param owner The menu whose table and history table are used.
		 * @param popupMenu The context menu the listener is associated with.
		 * 
		 */
		public PopupListener(TableContextMenu owner, TableContextMenu popupMenu)
		{
			// addContextMenu passes this menu as both owner and popupMenu.
			this.owner = owner;
			contextMenu = popupMenu;
		}

		/**
		 * Does the same thing as mouseReleased
		 * 
		 * @see PopupListener#mouseReleased(MouseEvent)
		 */
		public void mousePressed(MouseEvent e)
		{
			// Both press and release are checked, because platforms differ on which one
			// isPopupTrigger reports.
			showPopup(e);	  
			super.mousePressed(e);
		}

		/**
		 * Event occurs if the mouse is released while the cursor is still
		 * within the bounds of the component.
		 * 
		 * @see PopupListener#showPopup(MouseEvent)
		 */
		public void mouseReleased(MouseEvent e)
		{
			showPopup(e);	  
			super.mouseReleased(e);
		}

		/**
		 * Displays the popup menu if the mouse event was right click.
		 * @param e MouseEvent, since isPopupTrigger() returns true if a
		 *		 mouseup or mousedown event occurred.
		 */
		private void showPopup(MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				int row = 
					owner.table.rowAtPoint(new Point(e.getX(), e.getY()));
				int [] rows = owner.table.getSelectedRows();

				// If there are no rows selected automatically select
				// the row where the right click was done.
				// Otherwise if the record under the cursor is not
				// selected select it.
				if (rows.length == 0)
				{
					owner.table.setRowSelectionInterval(row, row);
				}
				else
				{
					boolean isSelected = false;
					for (int i=0; i<rows.length; i++)
					{
						if (rows[i] == row)
						{
							isSelected = true;
							break;
						}
					}

					if (!isSelected)
					{
						owner.table.setRowSelectionInterval(row, row);
					}
				}

				// The selection is read again, because it may have changed just above.
				rows = owner.table.getSelectedRows();
				// Export is enabled only when every selected row is a read row; one non-read row
				// disables it.
				boolean allReadRows = true;
				for (int i=0; i<rows.length; i++)
				{
					if (!owner.historyTable.isReadRow(rows[i]))
					{
						owner.enableExportMenuItem(false);
						allReadRows = false;
						break;
					}
				}

				if (allReadRows)
				{
					owner.enableExportMenuItem(true);
				}
				
				// The menu opens at the click position in the component that got the event.
				contextMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
