package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface that must be implemented by a client using one or more
 * RecordlistPanel's mutator functionality.
 */
public interface IRecordlistMutator
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////
	// Written Methods (Creation)				                              //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the list should respond to IRecordCreator requests, or
	 * false if they should fall through.
	 */
	public boolean isRecordCreator();

	/**
	 * Creates a new record using the current observer.
	 */
	public void createRecord();

	/** Sets an observer to be used for a record creation operation. */
	public void setCreationObserver(ICreationObserver anObserver);

	////////////////////////////////////////////////////////////////////////////
	// Written Methods (Deletion)				                              //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the list should respond to IRecordDeleter requests, or
	 * false if they should fall through.
	 */
	public boolean isRecordDeleter();

	/**
	 * Returns true if the Deletion item should become available for a current
	 * selection, or false if it should be disabled.
	 */
	public boolean areRecordsDeletable(int[] anIndexes);

	/**
	 * Deletes a particular index using the current observer.
	 */
	public void deleteRecords(int[] anIndexes);

	/** Sets an observer to be used for a record deletion operation. */
	public void setDeletionObserver(IDeletionObserver anObserver);

	////////////////////////////////////////////////////////////////////////////
	// Written Methods (Duplication)				                          //
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns true if the list should respond to IRecordDuplicator requests, or
	 * false if they should fall through.
	 */
	public boolean isRecordDuplicator();

	/**
	 * Returns true if the Duplication should become available for a current
	 * selection, or false if it should be disabled.
	 */
	public boolean areRecordsDuplicatable(int[] anIndexes);

	/**
	 * Duplicates a particular index using the current observer.
	 */
	public void duplicateRecords(int[] anIndexes);

	/** Sets an observer to be used for a record duplication operation. */
	public void setDuplicationObserver(IDuplicationObserver anObserver);

}
