package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "duplicating" functionality.
 */
public interface IRecordDuplicator
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the Duplication menu item  should be configured and becomes
	 * available for the current selection, or false if it should be
	 * de-emphasized or made invisible.
	 */
	public boolean areRecordsDuplicatable(int[] anIndexes);

	/**
	 * Duplicates the current selection of records using an asynchronous observer
	 * to notify the record list when the operation is completed.
	 */
	public void duplicateRecords(int[] anIndexes, IDuplicationObserver anObserver);

}
