package com.mathworks.widgets.spreadsheet;

/**
 * This controls column insertion and deletion. Callers check the matching "are...able" method
 * before inserting or deleting.
 */
public interface IColumnController {
	/** ITEM: Question: are operations of the indexed columns acceptable */
	boolean areColumnsInsertable(int[] columnIndices);
	
	/** ITEM: If columns are insertable, insert. */
	void insertColumns(int[] colIndices);
	
	/** ITEM: Question: are operations of the indexed columns acceptable */
	boolean areColumnsDeletable(int[] colIndices);
	
	/** ITEM: If columns are deletable, delete them. */
	void deleteColumns(int[] colIndices);
}
