package com.mathworks.widgets.recordlist;

/**
 * IRecordlistModels that implement this interface restrict the fields
 * on which records can be sorted.
 */
public interface IRestrictedSortRecordlist
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////
	// Written Methods:                                              //
	///////////////////////////////////////////////////////////////////

	/**
	 * Indicates the fields on which a user cannot sort.
	 *
	 * <p>If the length of the returned array is zero, users can sort on any 
	 * field.
	 */
	public int[] getUnsortableFields();
}
