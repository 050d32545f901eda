package com.mathworks.hg.peer;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

/** List whose UI update runs on the event dispatch thread.
 */
class ListboxPeer$1 extends ListboxPeer.UicontrolList
{
    
    ListboxPeer$1(ListboxPeer  peer, DefaultListModel model
    ) {
        // The qualified super call is required because UicontrolList is an inner class of
        // ListboxPeer.
        peer.super(model);
        this.peer = peer;
    }
    
    /**
     * This exposes super.updateUI so the ListboxPeer$4 runnable can call it.
     */
    final void superUpdateUI() {super.updateUI();}
    
    private final ListboxPeer peer;

	
	/**
	 * Off the event dispatch thread, this returns before the update has run.
	 */
	public void NEWupdateUI() {
		// Runs the UI update on the event dispatch thread.
		if (SwingUtilities.isEventDispatchThread())  superUpdateUI();
		else SwingUtilities.invokeLater(new ListboxPeer$4(this));
	}
	
}
