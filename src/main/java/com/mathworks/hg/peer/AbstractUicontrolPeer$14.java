/*
 * Deferred task queued by setControlPosition only when doPreSetPosition reports a change: a parent
 * panel must exist and x, y, width or height must differ from the stored fX, fY, fW, fH.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$14
    extends HGPeerRunnable {
    private final double X;
    private final double Y;
    private final double Width;
    private final double Height;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$14(final AbstractUicontrolPeer aPeer,
                                                  final HGPeerQueueUser aUser,
                                                  final int methodIndex, final int aQueueType,
                                                  final boolean coalescable, final double x,
                                                  final double y, final double width,
                                                  final double height) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.X = x;
        this.Y = y;
        this.Width = width;
        this.Height = height;
    }

    public void run() {
        // doSetPosition places the panel top at parentHeight - (parentHeight - Y) - Height, which
        // reduces to Y - Height; for Y 100 and Height 20 the panel is placed at 80, with every
        // value truncated to int.
        peer.doSetPosition(X, Y, Width, Height);
    }
}
