package com.mathworks.widgets.recordlist;

/**
 * A {@link IRecordlistModel IRecordlistModel} that implements this interface is
 * loaded preemptively sorted on the specified field based on the sort
 * direction.
 */
public interface IPresortedRecordlist
{

////////////////////////////////////////////////////////////////////////////////
// Public Constants:                                                          //
////////////////////////////////////////////////////////////////////////////////

	/** Indicates the model has a presort field and is sorted ascending. */
	public final static int SORT_ASCENDING = 0;

	/** Indicates the model has a presort field and is sorted descending. */
	public final static int SORT_DECENDING = 1;

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns the field on which the model is presorted.
	 */
	public int getPresortedField();

	/**
	 * Indicates whether the model is sorted in descending or ascending order.
	 */
	public int getPresortedDirection();

}
