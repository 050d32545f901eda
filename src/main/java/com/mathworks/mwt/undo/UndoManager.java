package com.mathworks.mwt.undo;

import java.util.Vector;

/**
 * A linear undo history. addEdit records a change that has just been made and drops any
 * changes undone before it; undo and redo step back and forth. The manager is dirty while the
 * current point differs from where it started. Listeners hear of each change in dirtiness,
 * undoability and redoability.
 */
public class UndoManager {

    private Vector fEdits = new Vector();
    /** Number of edits currently done: edits below this index can be undone. */
    private int fIndex = 0;
    private Vector fListeners = new Vector();

    public UndoManager() {
    }

    public synchronized void addUndoManagerListener(UndoManagerListener l) {
        if (!fListeners.contains(l)) {
            fListeners.addElement(l);
        }
    }

    public boolean canUndo() {
        return fIndex > 0;
    }

    public boolean canRedo() {
        return fIndex < fEdits.size();
    }

    /**
     * Records an edit that has just been done. Edits that were undone are dropped.
     */
    public void addEdit(UndoableEdit edit) {
        State before = new State();
        fEdits.setSize(fIndex);
        fEdits.addElement(edit);
        fIndex++;
        notifyChanges(before);
    }

    /**
     * Undoes the last done edit; does nothing when there is none.
     */
    public void undo() {
        if (!canUndo()) {
            return;
        }
        State before = new State();
        fIndex--;
        ((UndoableEdit) fEdits.elementAt(fIndex)).undo();
        notifyChanges(before);
    }

    /**
     * Redoes the last undone edit; does nothing when there is none.
     */
    public void redo() {
        if (!canRedo()) {
            return;
        }
        State before = new State();
        ((UndoableEdit) fEdits.elementAt(fIndex)).redo();
        fIndex++;
        notifyChanges(before);
    }

    private boolean isDirty() {
        return fIndex != 0;
    }

    private void notifyChanges(State before) {
        UndoManagerListener[] ls;
        synchronized (this) {
            ls = new UndoManagerListener[fListeners.size()];
            fListeners.copyInto(ls);
        }
        UndoEvent evt = new UndoEvent(this);
        for (int i = 0; i < ls.length; i++) {
            if (before.fDirty != isDirty()) {
                ls[i].dirtyStateChanged(evt);
            }
            if (before.fCanUndo != canUndo()) {
                ls[i].undoabilityChanged(evt);
            }
            if (before.fCanRedo != canRedo()) {
                ls[i].redoabilityChanged(evt);
            }
        }
    }

    private class State {
        final boolean fDirty = isDirty();
        final boolean fCanUndo = canUndo();
        final boolean fCanRedo = canRedo();
    }
}
