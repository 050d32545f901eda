package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoManager;

/**
 * Interface into undo system.
 */
public class LayoutUndoManager extends UndoManager
{
    // fBusy prevents reentrant notifications from recently acted upon editors
    private boolean fBusy = false;

    // advise clients not to add any edits
    void begin() { fBusy = true; }

    // advise clients that its safe to edit again
    void finish() { fBusy = false; }
    /**
     * While true, clients should add no edits; begin calls do not nest, and a single finish clears
     * the flag.
     */
    boolean isBusy() { return fBusy; }
};
