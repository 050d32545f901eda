/*
 * Deferred task for initializePeerProperty, queued after doPreInitializePeerProperty walks the
 * packed arrays once to record state such as position, enable, font and strings. run replays them
 * through doInitializePeerProperty, which reads them in the same order, skips the font entries,
 * applies each property and sets visibility last.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;

class AbstractUicontrolPeer$2
    extends HGPeerRunnable {
    /**
     * Each group in numbers is a flag followed by its values only when the flag is positive, so
     * numbers starting 1, 10, 20, 100, 30 carry a position, while a leading 0 moves straight to
     * the visibility flag.
     */
    private final double[] numbers;
    private final String[] strings;
    private final int[] cdata;
    private final int cols;
    private final int rows;
    private final AbstractUicontrolPeer peer;

    AbstractUicontrolPeer$2(final AbstractUicontrolPeer aPeer,
                                                 final HGPeerQueueUser aUser,
                                                 final int methodIndex, final int aQueueType,
                                                 final boolean coalescable, final double[] values,
                                                 final String[] aStrings, final int[] aFillValues,
                                                 final int aCols, final int aRows) {
        super(aUser, methodIndex, aQueueType, coalescable);
        this.peer = aPeer;
        this.numbers = values;
        this.strings = aStrings;
        this.cdata = aFillValues;
        this.cols = aCols;
        this.rows = aRows;
    }

    public void run() {
        peer.doInitializePeerProperty(numbers, strings, cdata, cols, rows);
    }
}
