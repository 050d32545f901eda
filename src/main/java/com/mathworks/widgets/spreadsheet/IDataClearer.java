package com.mathworks.widgets.spreadsheet;

/**
 * This clears cell contents for the given row and column indexes.
 */
public interface IDataClearer {

	/**
	 * ITEM: Clears data in a given region.
	 */
	void clearRegion(int[] rowIndices, int[] colIndices);
}
