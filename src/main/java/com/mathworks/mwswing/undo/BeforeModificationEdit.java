package com.mathworks.mwswing.undo;

import javax.swing.undo.UndoableEdit;

/**
 * Marks the <em>before-modification</em> state. Note that the <em>before-modification</em>
 * state is set as soon as the first edit following a clean-mark edit is added.
 */
class BeforeModificationEdit extends FilterUndoableEdit {
    private MUndoManager fManager;

    BeforeModificationEdit(MUndoManager manager, UndoableEdit delegate)
    {
        this.delegate = delegate;
        fManager = manager;
        // Registering here makes this the edit whose undo and redo cleanStatusChanged accepts;
        // older wrappers left in the history are ignored.
        fManager.fCurrentBeforeModEdit = this;
    }

    public boolean addEdit(UndoableEdit edit)
    {
        // Holds at most one edit; once a delegate is set, further edits are refused and stay
        // separate entries.
        if (delegate == null) {
            delegate = edit;
            return true;
        } else {
            return false;
        }
    }

    public void undo()
    {
        super.undo();

        // Undoing the first change after a save point returns to that save point, hence clean.
        fManager.cleanStatusChanged(true, this);
    }

    public void redo()
    {
        super.redo();

        fManager.cleanStatusChanged(false, this);
    }

}
