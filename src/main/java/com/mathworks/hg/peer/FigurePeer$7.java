/*
 * Captures a dialog and a visibility flag; run() calls setVisible on the dialog with that flag.
 */
package com.mathworks.hg.peer;

/** Runnable implementation that sets the dialog's visibility later.
 */
class FigurePeer$7 implements Runnable
{
    FigurePeer$7(FigurePeer.FigureDialog dialog, boolean b)
    {
        this.figureDialog = dialog;
        this.visible = b;
    }

    public void run()
    {
        figureDialog.setVisible(visible);
    }

    private final FigurePeer.FigureDialog figureDialog;
    private final boolean visible;

}
