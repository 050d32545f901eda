package com.mathworks.widgets.spreadsheet;

/**
 * This reports the first and last rows and columns that hold data.
 */
public interface IDataBoundsSupplier {

	/**
	 * METHODS: Provide a means to retrieve the logical boundaries of the data.
	 */
	public int getFirstDataRow();
	public int getLastDataRow();
	public int getFirstDataColumn();
	public int getLastDataColumn();
	
}
