package com.mathworks.hg.peer;

class ListboxPeer$4 implements Runnable
{
    ListboxPeer$4(ListboxPeer$1 list) {
        super();
        this.list = list;
    }
    
    private final ListboxPeer$1 list;

	/**
	 * Runs on the event dispatch thread when queued by ListboxPeer$1.NEWupdateUI.
	 */
	public void run() {
		list.superUpdateUI();
	}

}
