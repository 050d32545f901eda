package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in after-deletion
 * notifications.
 */
public interface IDeletionObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the deletion operation with any necessary pre-deletion processing.
	 * Returns SUCCESS if the deletion operation should be attempted, or
	 * FAILURE_GENERIC if not.
	 */
	public int deletionStarted(int[] indexes);

	/** Follow up on a successful deletion operation or an error. */
	public void deletionCompleted(int exitCode, String errorMessage);

}
