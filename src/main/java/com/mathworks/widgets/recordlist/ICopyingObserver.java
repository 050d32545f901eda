package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in after-copy
 * notifications.
 */
public interface ICopyingObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the copy operation with any necessary pre-copying processing.  Returns
	 * SUCCESS if the copy operation should be attempted, or FAILURE_GENERIC if not.
	 */
	public int copyingStarted(int[] indexes);

	/** Follow up on a successful copy operation or an error. */
	public void copyingCompleted(int exitCode, String errorMessage);

}
