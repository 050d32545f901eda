package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPopupMenu;

import javax.swing.JPopupMenu;

/**
 * Simple extension of MJPopupMenu that constructs a menu with actions retrieved 
 * from an {@link IActionProvider IActionProvider} for display when the user right-clicks
 * a {@link RecordlistPanel RecordlistPanel} with no selection.
 */
public class DefaultNoSelectionPopupMenu extends MJPopupMenu
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/**
	 * Create a popup menu to display when a user right-clicks a {@link RecordlistPanel
	 * RecordlistPanel} with no selection.  Menu is populated with any actions obtained via
	 * aActionProvider which a {@link RecordlistPanel RecordlistPanel} knows how to
	 * handle.  If aActionProvider is a {@link RecordlistTable RecordlistTable} that
	 * supplies sort menu items, then a sort sub-menu will appear as the first
	 * component of the popup menu.
	 */
	public DefaultNoSelectionPopupMenu(IActionProvider aActionProvider)
	{
		super();
		// This is a static setting. It makes every popup created afterwards in the application
		// heavyweight, not just this one.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		// The empty array lets non-table providers skip the sort submenu without a null check.
		MJCheckBoxMenuItem[] sortItems = new MJCheckBoxMenuItem[0];

		if (aActionProvider instanceof RecordlistTable)
			sortItems = ((RecordlistTable)aActionProvider).getSortMenuItems();

		MJAbstractAction refreshAction;
		MJAbstractAction creationAction;
		boolean requiresSeparator = false;

		// aActionProvider must be non-null. Either action may be null and is then left out.
		refreshAction = aActionProvider.getAction(IActionProvider.REFRESH);
		creationAction = aActionProvider.getAction(IActionProvider.CREATION);

		if (sortItems.length > 0) {
			MJMenu sortSubMenu = new MJMenu(RecordlistResources.getSortMenu());
			for(int i = 0; i < sortItems.length; ++i)
				sortSubMenu.add(sortItems[i]);

			add(sortSubMenu);
			requiresSeparator = true;
		}
		
		// No separator goes between the sort submenu and refresh. One goes only before creation,
		// and only if something precedes it. With nothing available the menu is empty.
		if (refreshAction != null) {
			add(refreshAction);
			requiresSeparator = true;
		}
	
		if (creationAction != null) {
			if(requiresSeparator)
				addSeparator();
			add(creationAction);
		}
	}

}
