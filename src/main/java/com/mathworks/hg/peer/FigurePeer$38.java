package com.mathworks.hg.peer;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;

// Heavyweight axis canvas that only paints once it has a valid native window handle.
class FigurePeer$38 extends AxisCanvas
{

    FigurePeer$38(FigurePeer.FigureAxisComponent figureAxisComponent, GraphicsConfiguration gc)
    {
        super(gc);
        this.figureAxisComponent = figureAxisComponent;
    }

    public void paintCallback(Graphics g)
    {
        figureAxisComponent.figurePeer.logMessage(32, "AxisCanvas.paintCallback");
        // Both -1 and 0 mean there is no usable native window. Painting is skipped and only
        // logged, so doPaint never runs without a handle.
        if (this.getNativeWindowHandle() == -1)
        {
            figureAxisComponent.figurePeer.logMessage(16, "Ignoring paintCallback - nativeWindowHandle -1");
            return; // Don't try to draw
        }
        if (this.getNativeWindowHandle() == 0)
        {
            figureAxisComponent.figurePeer.logMessage(16, "Ignoring paintCallback - nativeWindowHandle == 0");
            return; // Don't try to draw
        }
        // Paint now
        figureAxisComponent.doPaint(g);
    }

    private final FigurePeer.FigureAxisComponent figureAxisComponent;

}
