package com.mathworks.hg.peer;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ListboxPeer$3 implements AdjustmentListener
{
    ListboxPeer$3(ListboxPeer.UicontrolList list) {
        super();
        this.list = list;
    }
    
    private final ListboxPeer.UicontrolList list;
    
    public void adjustmentValueChanged( AdjustmentEvent e ) {
        // Every adjustment event triggers a refresh of the owning peer.
        list.getPeer().refreshUicontrol();
    }
    
}
