package com.mathworks.widgets.recordlist;

/**
 * <p><b><font color="#ff0000">UNSUPPORTED - DUE TO CHANGE</font></b>&nbsp;&nbsp;
 *
 * <p> Lightweight interface that 
 * must be implemented by a client in order to set up a filter on records in the 
 * model. <p>
 */
public interface IRecordFilter
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/**
	 * Decides whether the model will filter out the record the client passed to this method.
	 * The client implementing this interface will know how to make the decision.  <p>
	 * As an example, for a record list which contains a sequence of menu items displayed in a left-hand panel, 
	 * aData would be a MenuItemInfo, and the string fClassName would be the field for accept to query against.  
	 * Then the record list would only accept and display the menu items whose classnames equal fClassName.  
	 */
	public boolean accept(Object aData);
}
