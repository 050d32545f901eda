package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLayeredPane;

/**
 * Layered pane whose preferred size is the figure's last requested size.
 */
class FigurePeer$14 extends JLayeredPane
{
    FigurePeer$14(FigurePeer.FigurePanel figurePanel)
    {
        this.figurePanel = figurePanel;
    }

    // Overridden to return the preferred size that was last requested for the figure.
    public Dimension getPreferredSize()
    {
        figurePanel.figurePeer.logMessage(160, "FigurePanel.getPreferredSize");
        // Returns the stored size object itself, so a caller that modifies it changes the figure's
        // stored size.
        return figurePanel.figurePeer.fLastRequestedSize;
    }

    /**
     * Overloaded method that allows resize of lw components
     */
    public void doLayout()
    {
        super.doLayout();
        int componentcount = getComponentCount();
        for (int i = 0; i < componentcount; ++i)
        {
            Component curComp = getComponent(i);
            // After each layout, every child covers the whole pane, so layered children overlap at
            // full size.
            curComp.setSize(getSize());
        }
    }

    private final FigurePeer.FigurePanel figurePanel;

}
