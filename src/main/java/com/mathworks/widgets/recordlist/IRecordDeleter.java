package com.mathworks.widgets.recordlist;

/**  
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "deleting" functionality.
 */
public interface IRecordDeleter
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the Deletion menu item should be configured and becomes
	 * available for the current selection, or false if it should be
	 * de-emphasized or made invisible.
	 */
	public boolean areRecordsDeletable(int[] anIndexes);

	/**
	 * Deletes the current selection of records using an asynchronous observer
	 * to notify the record list when the operation is completed.
	 */
	public void deleteRecords(int[] anIndexes, IDeletionObserver anObserver);

}
