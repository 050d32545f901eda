package com.mathworks.hg.peer;

import java.awt.Graphics;

/**
 * The primary axis panel.
 * Forwards paint callbacks to the figure axis component.
 */
class FigurePeer$37 extends AxisPanel
{
    /**
     * Unlike the heavyweight canvas in FigurePeer$38, this panel paints without checking for a
     * native window handle.
     */
    FigurePeer$37(FigurePeer.FigureAxisComponent figureAxisComponent)
    {
        this.figureAxisComponent = figureAxisComponent;
    }

    /**
     * AxisCallback implementation.
     */
    public void paintCallback(Graphics g)
    {
        // Paint now
        figureAxisComponent.doPaint(g);
    }

    private final FigurePeer.FigureAxisComponent figureAxisComponent;

}
