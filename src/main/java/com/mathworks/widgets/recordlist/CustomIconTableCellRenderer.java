package com.mathworks.widgets.recordlist;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Extension of <code>DefaultTableCellRenderer</code> that renders icons which
 * are obtained via an external {@link IRecordIconProvider IRecordIconProvider}.
 */
class CustomIconTableCellRenderer extends DefaultTableCellRenderer
{

////////////////////////////////////////////////////////////////////////////////
// Protected Fields, Constructors, and Methods:                               //
////////////////////////////////////////////////////////////////////////////////

	/** Icon provider; used as icon source. */
	protected IRecordIconProvider fIconSource = null;

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/** Create a custom icon table cell renderer. */
	CustomIconTableCellRenderer(IRecordIconProvider iconSource)
	{ fIconSource = iconSource; }

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Implementation of DefaultTableCellRenderer:                //
	////////////////////////////////////////////////////////////////

	/** Configures this cell renderer for a particular record and returns it.  */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
																								 boolean hasFocus, int row, int columnIndex)
	{
		// The superclass returns itself with text and selection colors already applied. The lines
		// below override part of that.
		JLabel iconLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
																																	 hasFocus, row, columnIndex);

		//  Set color and font according to JTable settings.
		iconLabel.setForeground(table.getForeground());
		iconLabel.setFont(table.getFont());

		// Requires a non-null provider. row is the table's view row and is passed to the provider
		// as is.
		iconLabel.setIcon(fIconSource.getRecordIcon(row));

		// Two pixels of left padding. This replaces any focus border the superclass set, so that
		// border never shows.
		Border cellBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
		if (isSelected) {
			//  Use the table's focus state when it is known; otherwise assume the
			//  table is the primary focus owner.
			boolean isPrimaryFocusOwner = true;
			// Tables other than RecordlistTable cannot report focus and are treated as focused.
			if (table instanceof RecordlistTable) {
				isPrimaryFocusOwner = ((RecordlistTable)table).getIsPrimaryFocusOwner();
			}
			// A focused selection off the Mac draws text in the table background color over the
			// selection background. Otherwise the normal text color is used.
			iconLabel.setForeground((isPrimaryFocusOwner && !PlatformInfo.isMacintosh()) ?
															table.getBackground() : table.getForeground());

			//  Check if same cell that is about to be edited is selected:
			if (hasFocus && table.isCellEditable(row, columnIndex)) {
				iconLabel.setBackground(table.getBackground());
				iconLabel.setForeground(table.getForeground());
				// An editable focused cell is drawn unselected and boxed. The line border of 1
				// plus an inset of 1 keeps the text at the same 2-pixel offset as unboxed cells.
				cellBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(table.getForeground()),
																												BorderFactory.createEmptyBorder(0, 1, 0, 0));
			}
		}
		iconLabel.setBorder(cellBorder);
		return iconLabel;
	}

}
