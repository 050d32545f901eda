package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class ListboxPeer$5 extends HGPeerRunnable
{
    /**
     * The requested top is captured now, so run() applies this value through the peer queue at the
     * given priority.
     */
    ListboxPeer$5(ListboxPeer peer, HGPeerQueueUser queueUser, int priority, int aListboxTop1) {
        super(queueUser, priority);
        this.peer = peer;
        this.aListboxTop = aListboxTop1;
    }
    
    private final ListboxPeer peer;

    private final int aListboxTop;
    
    public void run() {
        peer.doSetListboxTop(this.aListboxTop);
    }

}
