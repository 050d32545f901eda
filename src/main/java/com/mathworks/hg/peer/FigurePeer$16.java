package com.mathworks.hg.peer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

    /**
 * Top panel focus listener.
 */
class FigurePeer$16 extends FocusAdapter
{
    /** Creates a new instance of FocusListener */
    FigurePeer$16(FigurePeer.FigureTopPanel figureTopPanel)
    {
        this.figureTopPanel = figureTopPanel;
    }

    public void focusGained(FocusEvent fe)
    {
        figureTopPanel.figurePeer.logMessage(544, "FigureTopPanel.FocusAdapter.focusGained");

        // forward focus to canvas
        if (figureTopPanel.figurePeer.getAxisComponent() != null)
        {
            // The top panel does not keep focus. Focus is passed to the axis component when one
            // exists; otherwise it stays here.
            figureTopPanel.figurePeer.getAxisComponent().requestFocus();
        }
    }

    private final FigurePeer.FigureTopPanel figureTopPanel;

}
