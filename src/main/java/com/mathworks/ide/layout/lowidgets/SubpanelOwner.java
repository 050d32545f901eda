package com.mathworks.ide.layout.lowidgets;

//======================================================================
public interface SubpanelOwner
{
	// Call back for the count of subpanels in this owner.
	public int getSubpanelCount();

	// Call back for the index of the current subpanel in this owner.
	public int getSubpanelIndex();

	// Reference retrieval for the subpanel at a given index.
	public LOTabLayer getSubpanel( int index );

	// Change an existing panels name.
	public void changePanelName( int which, String name );

	// Provide listener support for firing an update event.
	public void addSubpanelListener( SubpanelListener listener );

	// remove listener support..
	public void removeSubpanelListener( SubpanelListener listener );
}
