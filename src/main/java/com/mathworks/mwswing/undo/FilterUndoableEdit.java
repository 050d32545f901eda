/*
 * Wraps an undoable edit and forwards each UndoableEdit call to the delegate field. When the
 * delegate is null, undo, redo and die do nothing, canUndo and canRedo answer true, addEdit,
 * replaceEdit and isSignificant answer false, and the names fall back to defaults.
 */
package com.mathworks.mwswing.undo;

import javax.swing.UIManager;
import javax.swing.undo.UndoableEdit;

/**
 * An edit that passes every request on to the edit it wraps (its delegate). Subclasses add their
 * own behaviour around it. Without a delegate it does nothing and is not significant.
 */
public class FilterUndoableEdit implements UndoableEdit
{
    /**
     * Null until assigned; every method checks it, so a missing delegate never causes an exception
     * here.
     */
    protected UndoableEdit delegate;

    public FilterUndoableEdit()
    {
    }

    public UndoableEdit getDelegate()
    {
        return delegate;
    }

    public void undo()
    {
        if (delegate != null)
            delegate.undo();
    }

    public boolean canUndo()
    {
        // True with no delegate, so a caller may still undo; undo then does nothing.
        return delegate == null || delegate.canUndo();
    }

    public void redo()
    {
        if (delegate != null)
            delegate.redo();
    }

    public boolean canRedo()
    {
        return delegate == null || delegate.canRedo();
    }

    public void die()
    {
        if (delegate != null)
            delegate.die();
    }

    public boolean addEdit(UndoableEdit edit)
    {
        // False without a delegate, so the new edit is never absorbed into this one.
        return delegate != null && delegate.addEdit(edit);
    }

    public boolean replaceEdit(UndoableEdit edit)
    {
        return delegate != null && delegate.replaceEdit(edit);
    }

    public boolean isSignificant()
    {
        return delegate != null && delegate.isSignificant();
    }

    public String getPresentationName()
    {
        return delegate == null ? "" : delegate.getPresentationName();
    }

    public String getUndoPresentationName()
    {
        // Without a delegate, uses the look and feel's default undo text, the same key that
        // AbstractUndoableEdit reads.
        return delegate == null ? UIManager.getString("AbstractUndoableEdit.undoText")
                                : delegate.getUndoPresentationName();
    }

    public String getRedoPresentationName()
    {
        return delegate == null ? UIManager.getString("AbstractUndoableEdit.redoText")
                                : delegate.getRedoPresentationName();
    }
}
