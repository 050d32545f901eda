package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "editing" functionality.
 */
public interface IRecordEditor
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the "Editing" capability should become available for a
	 * current selection on a particular field, or false if it should be
	 * disabled.
	 */
	public boolean areRecordsEditable(int[] anIndexes, int aField);

	/**
	 * Sets a new value for a particular index implementing an asynchronous
	 * observer to notify the record list when the operation is completed.  This
	 * method should return as soon as possible if asynchronous operation is
	 * possible otherwise it may result in a frozen if the operation takes a
	 * long time to complete.
	 */
	public void setRecordValues(int[] anIndexes, int aField, Object[] aValues,
															IEditingObserver anObserver);

	/** Returns an integer array of fields that are editable. */
	public int[] getEditableFields();

	/** Returns a String array of the possible editing operations for the fields. */
	public String[] getEditingDescriptions();

}
