package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in
 * after-editing notifications.
 */
public interface IEditingObserver extends IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Wrap the editing operation with any necessary pre-editing processing.
	 * Returns SUCCESS if the editing operation should be attempted, or
	 * FAILURE_GENERIC if not.
	 */
	public int editingStarted(int[] aPropertyIndexes);

	/** Follow up on a successful editing operation or an error. */
	public void editingCompleted(int aErrorCode, String aErrorMessage);

}
