package com.mathworks.widgets.recordlist;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Extension of <code>DefaultListCellRenderer</code> that renders icons which are 
 * obtained via an external {@link IRecordIconProvider IRecordIconProvider}.
 */
class CustomIconListCellRenderer extends DefaultListCellRenderer
{

////////////////////////////////////////////////////////////////////////////////
// Protected Fields, Constructors, and Methods:                               //
////////////////////////////////////////////////////////////////////////////////

	/** Icon provider; used as icon source. */
	protected IRecordIconProvider fIconSource = null;

	/** Specifies whether the cell renderer should render icons. */
	protected boolean fShowIcons = false;

	/**
	 * Icon of the last selected record; returned when no valid record
	 * index is given.
	 */
	protected Icon fLastSelectedIcon = null;

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/** Create a custom icon list cell renderer. */
	CustomIconListCellRenderer(IRecordIconProvider iconSource)
	{
		// Icons are shown by default.
		this(iconSource, true);
	}

	/** Create a custom icon list cell renderer which renders icons or not. */
	CustomIconListCellRenderer(IRecordIconProvider iconSource, boolean showIcons)
	{
		// iconSource may be null. getIconForIndex then yields null for every index except -1.
		fIconSource = iconSource;
		fShowIcons = showIcons;
	}

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Implementation of DefaultListCellRenderer:                 //
	////////////////////////////////////////////////////////////////

	/** Configures this cell renderer for a particular record and returns it. */
	public Component getListCellRendererComponent(JList aList, Object aValue, int anIndex, boolean anIsSelected, boolean aCellHasFocus)
	{
		// DefaultListCellRenderer returns itself, so the cast holds and one label is reused for
		// every cell.
		JLabel iconLabel = (JLabel)super.getListCellRendererComponent(aList, aValue, anIndex, anIsSelected, aCellHasFocus);
		// With icons hidden, the icon left by the superclass stays: the value itself if it is an
		// Icon, otherwise none.
		if(fShowIcons) iconLabel.setIcon(getIconForIndex(anIndex));
		return iconLabel;
	}

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/** Specifies whether the cell renderer should render icons or not. */
	public void setIconVisibility(boolean showIcons)
	{ fShowIcons = showIcons; }

	/** Returns whether or not the cell renderer renders icons. */
	public boolean getIconVisibility()
	{ return fShowIcons; }

	/** Maintains the icon associated with this index. */
	public void setLastSelectedIndex(int aRow)
	{
		// A cleared selection (-1) keeps the remembered icon instead of overwriting it with null.
		if (aRow > -1)
			fLastSelectedIcon=getIconForIndex(aRow);
	}

	/** 
	 * Returns an Icon for the specified index if we can find a valid
	 * record for this index, otherwise 
	 * return the icon of the last selected record.
	 */
	protected Icon getIconForIndex(int anIndex)
	{
		Icon returnIcon = null;
		// Index -1 has no record, so the icon remembered by setLastSelectedIndex is used. Any
		// other index, including other negative ones, goes to the provider unchecked.
		if (anIndex == -1)
			returnIcon = fLastSelectedIcon;

		//	This will occur if an invalid index was added to the list
		//	control or the list control is not in sync with the renderer
		//	list.
		else if (fIconSource != null) {
			returnIcon = fIconSource.getRecordIcon(anIndex);
		}
		return returnIcon;
	}

}
