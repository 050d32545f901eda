package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in an observable 
 * asynchronous record operation.
 */
public interface IRecordOperationObserver
{

////////////////////////////////////////////////////////////////////////////////
// Public Constants:                                                          //
////////////////////////////////////////////////////////////////////////////////

	/** The request operation succeeded. */
	public static final int SUCCESS = 0;

	/** The request operation was canceled by the user. */
	public static final int CANCELED = 1;

	/** A generic error has returned from the request operation. */
	public static final int FAILURE_GENERIC = 2;

}
