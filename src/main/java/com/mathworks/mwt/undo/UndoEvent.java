package com.mathworks.mwt.undo;

import java.util.EventObject;

/**
 * Tells {@link UndoManagerListener}s that a state of an {@link UndoManager} changed; the source
 * is the manager.
 */
public class UndoEvent extends EventObject {

    public UndoEvent(UndoManager source) {
        super(source);
    }
}
