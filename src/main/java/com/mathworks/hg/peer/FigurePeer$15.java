package com.mathworks.hg.peer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

class FigurePeer$15 extends Panel
{
    FigurePeer$15(FigurePeer.FigurePanel figurePanel)
    {
        this.figurePanel = figurePanel;
    }

    /**
     * Overloaded to return preferred size
     * @return Dimension The preferred size of this component.
     */
    public Dimension getPreferredSize()
    {
        figurePanel.figurePeer.logMessage(160, "FigurePanel.getPreferredSize");
        return figurePanel.figurePeer.fLastRequestedSize;
    }

    /* Overloaded to paint without clearing the background first */
    public void update(Graphics g)
    {
        figurePanel.figurePeer.logMessage(32, "FigurePanel.update");

        // Calls paint directly and skips the default update's background clear, so the figure is
        // not wiped to the background color before each repaint.
        paint(g);
    }

    private final FigurePeer.FigurePanel figurePanel;

}
