package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWUtils;

import java.awt.Dimension;
import java.awt.Point;

class DTTabDockSource extends DTDockSource {

    DTClientFrame   fdtcf;

    public DTTabDockSource(DTClientFrame cf) {
        fdtcf = cf;
        fDTContainer = cf.getDTContainer();
    }

    /**
     * @return the outline location.
     */
    public Point getOutlineLocation() {
        Point p = fdtcf.getLocation();
        // The frame's location is in its parent's coordinates; mapping it into fDTContainer puts
        // the outline in the container's space.
        return MWUtils.mapFromComponentToComponent(p, fdtcf.getParent(), fDTContainer);
    }

    /**
     * @return the size for the outline.
     */
    public Dimension getSize() {
        return fdtcf.getSize();
    }

    /**
     * Ask the destination whether it will accept us as a dock source.
     */
    public boolean rejectDockTarget(DTDockTarget target) {
        return false;
    }

    /**
     * Dock the active client with the given DTDockTarget.
     */
    public void dockClients(DTDockTarget target,
                            int index,
                            int orientation,
                            int position,
                            Dimension size) {
        DTClient client = fdtcf.getActiveClient();
        if(null != client) {
            // The client leaves its current frame before docking at the target; with no active
            // client nothing moves.
            client.undock(false);
            target.dockClient(client, index, orientation, position, size);
            client.activate();
        }
    }
}
