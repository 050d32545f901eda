package com.mathworks.mwt.undo;

import java.util.EventListener;

/**
 * Told when an {@link UndoManager} becomes dirty or clean, and when undo or redo becomes
 * possible or impossible.
 */
public interface UndoManagerListener extends EventListener {

    public void dirtyStateChanged(UndoEvent evt);

    public void undoabilityChanged(UndoEvent evt);

    public void redoabilityChanged(UndoEvent evt);
}
