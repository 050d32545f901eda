/*
 * Pairs a check with each insert and delete of a region given by row and column indices and an int
 * scope.
 */
package com.mathworks.widgets.spreadsheet;

public interface IRegionController {
	boolean isRegionInsertable(int[] rowIndices, int[]colIndices, int scope);
	void insertRegion(int[] rowIndices, int[] colIndices, int scope);
	boolean isRegionDeletable(int[] rowIndices, int[]colIndices, int scope);
	void deleteRegion(int[] rowIndices, int[] colIndices, int scope);
}
