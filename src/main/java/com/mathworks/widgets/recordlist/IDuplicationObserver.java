package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in
 * after-duplication notifications.
 */
public interface IDuplicationObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the duplication operation with any necessary pre-duplication
	 * processing.  It is passed in an array of indexes corresponding to
	 * selected records.  Returns SUCCESS if the duplication operation should be
	 * attempted.
	 */
	public int duplicationStarted(int[] indexes);

	/** Follow up on a successful duplication operation or an error. */
	public void duplicationCompleted(int exitCode, String errorMessage);
}
