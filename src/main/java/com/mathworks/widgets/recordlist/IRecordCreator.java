package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "creation" functionality.
 */
public interface IRecordCreator
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Creates a new record using an asynchronous observer to notify the
	 * record list when the operation is completed.
	 */
	public void createRecord(ICreationObserver anObserver);

}
