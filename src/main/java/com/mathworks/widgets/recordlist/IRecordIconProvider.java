package com.mathworks.widgets.recordlist;

import javax.swing.Icon;

/**
 * Lightweight interface that must be implemented by a client interested in
 * providing {@link RecordlistPanel RecordlistPanel}-styled Icons for the
 * records stored in its {@link RecordlistModel model}.
 */
public interface IRecordIconProvider
{

////////////////////////////////////////////////////////////////////////////////
// Public Methods:                                                            //
////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////
	// Written Methods:                                           //
	////////////////////////////////////////////////////////////////

	/** Returns the icon to be used for a given index. */
	public Icon getRecordIcon(int anIndex);

	/**
	 * Returns the maximum allowable height for any records provided by this
	 * provider.
	 */
	public int getMaxIconHeight();

}
