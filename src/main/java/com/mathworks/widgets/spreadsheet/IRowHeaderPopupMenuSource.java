package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJPopupMenu;

/**
 * <p> Supplies the popup menu for a row header.
 */

public interface IRowHeaderPopupMenuSource {
	
	/**
	 * ITEM: provide a popup menu for display 
	 */
	MJPopupMenu getRowHeaderPopupMenu();

}
