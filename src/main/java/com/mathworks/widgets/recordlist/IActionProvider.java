package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;

/**
 * Lightweight interface that a client of {@link RecordlistPanel RecordlistPanel} may
 * implement to be able to {@link DefaultSelectionPopupMenu configure a default pop-up
 * menu}.
 */
public interface IActionProvider
{

////////////////////////////////////////////////////////////////////////////////
// Public Constants:                                                          //
////////////////////////////////////////////////////////////////////////////////

	/** Copying action ID; indicates copying operations on one or more records. */
	public final int COPYING = 0;

	/** Creation action ID; indicates creation of a new record. */
	public final int CREATION = 10;

	/** Refresh action ID; indicates that the view should be refreshed. */
	public final int REFRESH = 15;

	/** Deletion action ID; indicates deletion of one or more selected records. */
	public final int DELETION = 20;

	/** Duplication action ID; indicates duplication of the current selection. */
	public final int DUPLICATION = 30;

	/** Opening action ID; indicates opening (loading) of one or more records. */
	public final int OPENING = 40;

	/** Select all action ID; indicates that the complete set of records should be selected. */
	public final int SELECT_ALL = 50;

	/** Default action ID; indicates the current selection has a default action. */
	public final int DEFAULT = 45;

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns an action associated with aActionType and the current selection, or null if
	 * none is appropriate.  The implementer should reconfigure any non-null actions it
	 * returns for the current selection.
	 */
	public MJAbstractAction getAction(int aActionType);

	/** Returns the actions used to manipulate the current cell selection. */
	public MJAbstractAction[] getEditingActions();

}
