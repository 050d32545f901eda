/*
 * Repacks the figure without moving it when a resize changes the watched component's height while
 * that component is showing. Width-only changes are ignored.
 */
package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FigurePeer$5 extends ComponentAdapter
{
    FigurePeer$5(FigurePeer.FigureFrame figureFrame)
    {
        this.figureFrame = figureFrame;
        // The starting size comes from the toolbar panel, so the first event is compared against
        // its size at construction.
        size = figureFrame.fToolBarPanel.getSize();
    }

    public void componentResized(ComponentEvent e)
    {
        final int oldheight = size.height;
        size = e.getComponent().getSize();
        if (oldheight != size.height)
        {
            if (e.getComponent().isShowing())
            {
                figureFrame.figurePeer.logMessage(128, "*******************Toolbar RES: repackW");

                figureFrame.figurePeer.repackWithoutPositionChange();
            }
        }
    }

    Dimension size;
    private final FigurePeer.FigureFrame figureFrame;

}
