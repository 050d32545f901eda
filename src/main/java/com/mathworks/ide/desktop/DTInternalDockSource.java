package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWUtils;

import java.awt.Dimension;
import java.awt.Point;

/**
    DTInternalDockSource is a DTDockSource that represents an information source
    for a DTDockTarget to perform a reparenting action on one or more DTClients
    contained in source DTClientFrame.  The term "reparenting" here specifically
    means to dock these DTClients from a DTInternalFrame into a DTDockTarget.
*/
class DTInternalDockSource extends DTDockSource
{
    DTClientFrame fdtcf = null;

    public DTInternalDockSource(DTClientFrame df )
    {
        fdtcf = df;
        // Kept here so getOutlineLocation can map the frame's position into this container's
        // coordinates.
        fDTContainer = df.getDTContainer();
    }

    public Dimension getSize()
    {
        return fdtcf.getSize();
    }

    public Point getOutlineLocation()
    {
        // The frame's location is relative to its parent, so it is mapped from the parent's
        // coordinates into fDTContainer's coordinates before the outline is drawn.
        return MWUtils.mapFromComponentToComponent
            (fdtcf.getLocation(), fdtcf.getParent(), fDTContainer);
    }


    /**
        The internal frame being dragged is not a potential dock target
        for itself, so it is rejected here.
    */
    public boolean rejectDockTarget(DTDockTarget dt)
    {
        // Identity comparison: only this exact frame is rejected.
        return dt == fdtcf;
    }


    /**
        Returns true when the mouse is over the caption bar (hit test code 9).
    */
    public boolean isDragHotspot(int xMouse, int yMouse)
    {
        return (fdtcf.HitTest(xMouse, yMouse, 0.0f) == 9);
    }

    public void dockClients( DTDockTarget dt, int option, int col, int span, Dimension size )
    {
        // Only the active client is moved. With no active client, nothing is docked.
        DTClient dtc = fdtcf.getActiveClient();
        if( null != dtc )
        {
            // UNDOCK THE CLIENT INSTEAD OF ACTIVATING
            dtc.undock(false);

            // Tell the dock target to run the docking operation
            dt.dockClient(dtc, option, col, span, size);

            // Notify the client that it is now active
            dtc.activate();
        }
    }
}
