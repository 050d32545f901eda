package com.mathworks.widgets.spreadsheet;

/**
 * This controls row insertion and deletion. Callers check the matching "are...able" method before
 * inserting or deleting.
 */
public interface IRowController {
	/** ITEM: Question: are operations of the indexed rows acceptable */
	boolean areRowsInsertable(int[] rowIndices);
	
	/** ITEM: If rows are insertable, insert. */
	void insertRows(int[] rowIndices);
	
	/** ITEM: Question: are operations of the indexed rows acceptable */
	boolean areRowsDeletable(int[] rowIndices);
	
	/** ITEM: If rows are deletable, delete them. */
	void deleteRows(int[] rowIndices);
}
