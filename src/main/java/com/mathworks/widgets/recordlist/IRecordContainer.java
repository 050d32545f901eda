package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface for clients interested in finding out how many records
 * a {@link RecordlistPanel RecordlistPanel} is handling.
 */
public interface IRecordContainer
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	// Written Methods:                                              //
	///////////////////////////////////////////////////////////////////

	/** Returns the count of records currently available. */
	public int getRecordCount();

}
