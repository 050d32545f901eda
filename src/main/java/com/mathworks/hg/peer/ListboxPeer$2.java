package com.mathworks.hg.peer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only press and release are forwarded to the owning peer. Other mouse events keep MouseAdapter's
 * empty handlers.
 */
class ListboxPeer$2 extends MouseAdapter
{
    ListboxPeer$2(ListboxPeer.UicontrolList list) {
        super();
        this.list = list;
    }
    
    private final ListboxPeer.UicontrolList list;

	public void mousePressed( final MouseEvent e ) {
        
        // process mouse event from Uicontrol
        list.getPeer().doProcessEvent(e);
        
        
        
    }
    
    public void mouseReleased( final MouseEvent e ) {

        
        
        // process mouse event from Uicontrol
        list.getPeer().doProcessEvent(e);
        
        
    }

}
