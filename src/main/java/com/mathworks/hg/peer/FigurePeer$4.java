/*
 * Recomputes frame margins from initialWindow by calling FigurePeer.calculateMarginsSub with the
 * static sX and sY values.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class FigurePeer$4 extends WindowAdapter
{
    FigurePeer$4(MJFrame initialWindow)
    {
        this.initialWindow = initialWindow;
    }

    public void windowOpened(WindowEvent e)
    {
        // Opening and activation run the same computation, so margins are refreshed on every
        // activation, not only on the first open.
        FigurePeer.calculateMarginsSub((JFrame)(Object)initialWindow, FigurePeer.sX, FigurePeer.sY);
    }

    public void windowActivated(WindowEvent e)
    {
        FigurePeer.calculateMarginsSub((JFrame)(Object) initialWindow, FigurePeer.sX, FigurePeer.sY);
    }

    private final MJFrame initialWindow;

}
