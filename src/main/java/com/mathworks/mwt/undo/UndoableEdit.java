package com.mathworks.mwt.undo;

/**
 * One change that an {@link UndoManager} can take back and make again.
 */
public interface UndoableEdit {

    public void undo();

    public void redo();

    /**
     * A short name of the change for display.
     */
    public String getName();
}
