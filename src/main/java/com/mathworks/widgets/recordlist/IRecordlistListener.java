package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client looking to
 * register for notification of changes to a
 * <code>RecordlistModel</code>.
 */
public interface IRecordlistListener
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/** Invoked when the records cached within the model  have been changed. */
	public void recordlistChanged(RecordlistModelEvent aRecordlistModelEvent);
}
