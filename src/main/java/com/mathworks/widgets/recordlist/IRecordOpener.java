package com.mathworks.widgets.recordlist;

/** 
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "opening" functionality.
 */
public interface IRecordOpener
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the Opening menu item should be configured and become
	 * available for the current selection, or false if it should be
	 * de-emphasized or made invisible.
	 */
	public boolean areRecordsOpenable(int[] anIndexes);

	/**
	 * Opens the current selection of records using an asynchronous observer to
	 * notify the record list when the operation is completed.
	 */
	public void openRecords(int[] anIndexes, IOpeningObserver anObserver);

}
