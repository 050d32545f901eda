package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in
 * after-opening notifications.
 */
public interface IOpeningObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the open operation with any necessary pre-opening processing.
	 * Returns SUCCESS if the open operation should be attempted, or
	 * FAILURE_GENERIC if not.
	 */
	public int openingStarted(int[] indexes);

	/** Follow up on a successful open operation or an error. */
	public void openingCompleted(int exitCode, String errorMessage);
}
