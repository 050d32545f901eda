/*
 * An event whose source is the SubpanelOwner that created it and which carries a subpanel index
 * chosen by that owner.
 */
package com.mathworks.ide.layout.lowidgets;

import java.util.EventObject;

//======================================================================
public class SubpanelEvent extends EventObject
{
	private int fIndex;

	//----------------------------------------------------------------
	public SubpanelEvent( SubpanelOwner owner, int index )
	{
		super( owner );
		// The index is stored as given, with no range check.
		fIndex = index;
	}

	//----------------------------------------------------------------
	public final int getSubpanelIndex()
	{ return fIndex; }
}
