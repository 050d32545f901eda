package com.mathworks.mwswing.undo;

import javax.swing.undo.UndoableEdit;

/**
 * A clean-marker edit holds the save point. It is significant only once it
 * holds a delegate edit. The first ordinary edit added after the marker of the
 * current save point is wrapped in a <code>BeforeModificationEdit</code> and
 * added to the manager; other markers and before-modification edits are not
 * absorbed.
 */
class CleanMarkerEdit extends FilterUndoableEdit {
    private MUndoManager fManager;

    /**
     * Creating a marker moves the save point to it at once, even before it is placed in the list.
     */
    CleanMarkerEdit(MUndoManager manager) {
        fManager = manager;
        fManager.fCurrentSaveEdit = this;  // save-point edit.

        // Reset the before-modification edit since it says the doc is clean.
        fManager.fCurrentBeforeModEdit = null;
    }

    /**
     * UndoManager offers the previous last edit here when that edit does not absorb the marker;
     * only an empty marker takes it as its delegate.
     */
    public boolean replaceEdit(UndoableEdit edit) {
        if ( delegate == null )  {
            delegate = edit;
            return true;
        } else {
            return false;
        }
    }

    public boolean addEdit(UndoableEdit edit)
    {
        // Only the marker of the current save point wraps: undoing an edit made after an older
        // marker does not return to the saved state.
        if (edit instanceof BeforeModificationEdit
                || edit instanceof CleanMarkerEdit
                || fManager.fCurrentSaveEdit != this)  {
            return false;
        } else {
            // The wrapper is posted back through the manager, where it reaches the instanceof
            // branch above, so an edit is wrapped only once. Returning true keeps the caller from
            // also appending the unwrapped edit.
            fManager.addEdit(new BeforeModificationEdit(fManager, edit));
            return true;
        }
    }

    /**
     * Redoing the marker lands back on the save point; this is ignored unless the marker is the
     * current save edit.
     */
    public void redo()  {
        super.redo();

        // Sync back to save location
        fManager.cleanStatusChanged(true, this);
    }

    public void undo()  {
        super.undo();

        // Sync back to save location
        fManager.cleanStatusChanged(false, this);
    }

    /**
     * An empty marker never counts as an undo or redo step of its own.
     */
    public boolean isSignificant()
    {
        return delegate != null;
    }
}
