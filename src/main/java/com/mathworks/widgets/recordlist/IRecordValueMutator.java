package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using the
 * {@link RecordlistPanel RecordlistPanel}'s "editing" functionality.
 */
public interface IRecordValueMutator
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the client has implemented this interface successfully.
	 */
	public boolean isRecordEditor();

	/**
	 * Returns true if the Editing should become available for a current
	 * selection on a particular field, or false if it should be disabled.
	 */
	public boolean areRecordsEditable(int[] anIndexes, int aField);

	/**
	 * Sets a new value for a particular index.
	 */
	public void setRecordValues(int[] anIndexes, int aField, Object[] aValues);

	/**
	 * Sets an observer to be used for a record editing operation.
	 */
	public void setEditingObserver(IEditingObserver anObserver);

	/** Returns an integer array of fields that are editable. */
	public int[] getEditableFields();

	/** Returns a String array of the possible editing operations for the fields. */
	public String[] getEditingDescriptions();
	
}
