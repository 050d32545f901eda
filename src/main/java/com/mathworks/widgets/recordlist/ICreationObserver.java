package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in
 * after-creation notifications.
 */
public interface ICreationObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the creation operation with any necessary pre-creation processing.
	 * Returns SUCCESS if the creation operation should be attempted, or
	 * FAILURE_GENERIC if not.
	 */
	public int creationStarted();

	/** Follow up on a successful creation operation or an error. */
	public void creationCompleted(int exitCode, String errorMessage);

}
