package com.mathworks.mwswing.undo;

import java.util.EventListener;

/**
 * Interface used for tracking dirty state and Undo/Redo state
 * for an object.
 */
public interface UndoManagerListener extends EventListener {
    /**
     * Method called when the dirty state of the object changes.
     *
     * @param isDirty set to true if the object is now dirty, may be false if
     *            the dirty state became non-dirty through an undo.
     */
    void dirtyStateChanged(boolean isDirty);

    /**
     * Methods called when undoability changes.
     * @param isUndoable true if the object is now undoable.
     */
    void undoabilityChanged(boolean isUndoable);

    /**
     * Methods called when redoability changes.
     * @param isRedoable true if the object is now redoable.
     */
    void redoabilityChanged(boolean isRedoable);
}
