/*
 * When run, moves keyboard focus to the figure's axis component, and does nothing if
 * FigurePeer.getAxisComponent returns null.
 */
package com.mathworks.hg.peer;

/** Runnable implementation.
 */
class FigurePeer$6 implements Runnable
{
    FigurePeer$6(FigurePeer.FigureDialog dialog)
    {
        this.figureDialog = dialog;
    }

    public void run()
    {
        if (figureDialog.figurePeer.getAxisComponent() != null)
        {
            // Request focus on the axis component.
            figureDialog.figurePeer.getAxisComponent().requestFocus();
        }
    }

    private final FigurePeer.FigureDialog figureDialog;

}
