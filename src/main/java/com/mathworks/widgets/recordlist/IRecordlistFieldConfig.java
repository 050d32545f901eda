package com.mathworks.widgets.recordlist;

/**
 * Lightweight interface to configure the table columns displaying the records
 * a {@link RecordlistPanel RecordlistPanel} is configured to display.
 */
public interface IRecordlistFieldConfig
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:				      			              //
	////////////////////////////////////////////////////////////////

	/** Returns the class of field at anIndex. */
	public Class getFieldClass(int anIndex);

	/** Returns the number of fields. */
	public int getFieldCount();

	/** Returns the name of the field at an index. */
	public String getFieldName(int anIndex);

}
