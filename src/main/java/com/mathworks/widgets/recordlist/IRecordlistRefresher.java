package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s refresh functionality.
 */
public interface IRecordlistRefresher
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	// Written Methods:                                              //
	///////////////////////////////////////////////////////////////////

	/** Requests a complete, synchronous refresh of the model's data. */
	public void refresh();

}
