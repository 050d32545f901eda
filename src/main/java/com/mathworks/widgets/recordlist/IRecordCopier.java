package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "copying" functionality.
 */
public interface IRecordCopier
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Configures a default copy menu appropriately for selected records.
	 * Returns true if the selected records are copyable, false otherwise.
	 */
	public boolean areRecordsCopyable(int[] aRecords);

	/**
	 * Copies the selected records to some client defined location using an
	 * asynchronous observer to notify the record list when the operation is
	 * completed.
	 */
	public void copyRecords(int[] aRecords, ICopyingObserver anObserver);

}
