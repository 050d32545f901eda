package com.mathworks.widgets.recordlist;

/**
 * Interface that must be implemented by a client interested in providing the
 * {@link RecordlistPanel RecordlistPanel} information about the domain of
 * records.
 */
public interface IGenericNameSupplier
{

////////////////////////////////////////////////////////////////////////////////
// Public Fields and Methods:                                                 //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Returns the name associated with a singular record, e.g. for a directory browser
	 * would return "File". 
	 */
	public String getGenericNameSingular();

	/**
	 * Returns the name associated with multiple records, e.g. for a directory browser
	 * would return "Files".
	 */
	public String getGenericNamePlural();

}
