package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPopupMenu;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Simple extension of MJPopupMenu that constructs a menu with actions retrieved 
 * from an {@link IActionProvider} for display when the user right-clicks a 
 * {@link RecordlistPanel RecordlistPanel} with one or more selected records.
 */
public class DefaultSelectionPopupMenu extends MJPopupMenu
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Constructors:                                      //
	////////////////////////////////////////////////////////////////

	/**
	 * Create a popup menu to display when a user right-clicks a {@link RecordlistPanel
	 * RecordlistPanel} with one or more selected records.  Menu is populated with any
	 * actions obtained via aActionProvider which a {@link RecordlistPanel RecordlistPanel}
	 * knows how to handle.
	 */
	public DefaultSelectionPopupMenu(IActionProvider aActionProvider)
	{
		super();
		// This is a static setting. It affects all popups created afterwards, not just this menu.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		MJAbstractAction defaultAction;		// may be the same as openingAction
		MJAbstractAction openingAction;
		MJAbstractAction copyingAction;
		MJAbstractAction deletionAction;
		MJAbstractAction duplicationAction;
		MJAbstractAction[] editingActions;

		// aActionProvider must be non-null. Each null action is left out.
		defaultAction = aActionProvider.getAction(IActionProvider.DEFAULT);
		openingAction = aActionProvider.getAction(IActionProvider.OPENING);
		copyingAction = aActionProvider.getAction(IActionProvider.COPYING);
		deletionAction = aActionProvider.getAction(IActionProvider.DELETION);
		duplicationAction = aActionProvider.getAction(IActionProvider.DUPLICATION);
		editingActions = aActionProvider.getEditingActions();

		boolean requiresSeparator = false;

		// The default action is skipped when it equals the opening action, so the same entry is
		// not listed twice.
		if (defaultAction != null && ! defaultAction.equals(openingAction)) {
			add(defaultAction);
			requiresSeparator = true;
		}

		if (openingAction != null) {
			add(openingAction);
			requiresSeparator = true;
		}
		
		// At most one separator is added. It goes before the first copy, duplicate, delete or
		// editing item present, and only when a default or opening item is above it. The flag is
		// then cleared.
		if (copyingAction != null) {
			if (requiresSeparator) {
				add(new JSeparator());
				requiresSeparator = false;
			}
			add(copyingAction);
		}

		if (duplicationAction != null) {
			if (requiresSeparator) {
				add(new JSeparator());
				requiresSeparator = false;
			}
			add(duplicationAction);
		}

		if (deletionAction != null) {
			if (requiresSeparator) {
				add(new JSeparator());
				requiresSeparator = false;
			}
			add(deletionAction);
		}

		// A non-null but empty array still consumes the separator, which then ends the menu.
		if (editingActions != null) {
			if (requiresSeparator) {
				add(new JSeparator());
				requiresSeparator = false;
			}
			for (int i = 0; i < editingActions.length; ++i)
				add(editingActions[i]);
		}
	}

}
