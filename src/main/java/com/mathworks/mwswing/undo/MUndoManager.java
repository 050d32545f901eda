package com.mathworks.mwswing.undo;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The <code>MUndoManager</code> handles undo-redo around the clean-dirty states.
 * The undo manager automatically adds a clean marker edit upon
 * undo-redo manager creation. It is possible to set dirty/clean marker explicitly.
 *
 * The feature is based on an approach where edits, in addition to the existing Java edits,
 * are added to the undo-redo stack as follows:
 * <ul>
 *  <li> the <em>before-modification</em> state which always follows the clean-marker edit;
 *  <li> the <em>clean</em> state, also referred to as the edit holding the save-point.
 *       This may either be an <code>BeforeModificationEdit</code> with a clean marker 
 *       delegate edit, a <code>CleanMarkerEdit</code> with a significant edit as 
 *       delegate and a <code>CleanMarkerEdit</code> not having a delegate edit.
 *  <li> the clean-marker edit <code>CleanMarkerEdit</code>.
 * </ul>
 *
 * @module mwswing
 */
public class MUndoManager extends UndoManager {

    //
    // Members
    //

    /**
     * Listeners notified of undo/redo and clean-state changes.
     */
    private EventListenerList fEventListenerList = null;

    /**
     * Flag storing the current clean status (true=clean, false=dirty, default is clean).
     */
    private boolean fIsClean = true;

    /**
     * Flag set when it is possible to undo, i.e. there exists at least one edit to undo.
     */
    private boolean fCanUndo = false;

    /**
     * Flag set when it is possible to redo, i.e. there exists at least one edit to redo.
     */
    private boolean fCanRedo = false;

    /** Clean marker edit, i.e. the save-point edit. */
    UndoableEdit fCurrentSaveEdit = null;

    /**
     * The before-modification edit is the first edit following a clean marker.
     * It is associated to the clean marker delegate when the marker is at
     * the bottom of the stack.
     */
    UndoableEdit fCurrentBeforeModEdit = null;

    /**
     * Flag indicating that the document has been marked explicitly dirty and
     * clean-state tracking by the undo manager is suspended. It is set by
     * setDirtyMarker and cleared by setCleanMarker.
     */
    private boolean fDirtyFlag = false;
    
    //
    // Ctor
    //

    /**
     * Constructor for an instance of the MUndoManager class.  It sets the document
     * to clean state, i.e. the state when edits are done after this instance is
     * created, the document is considered dirty.
     */
    public MUndoManager()
    {
        super();

        // Posting a marker first makes the empty initial state the save point; a marker is never
        // treated as a dirtying edit.
        undoableEditHappened(new UndoableEditEvent(this, new CleanMarkerEdit(this)));
    }


    //
    // APIs
    //
    /**
     * Adds an <code>UndoManagerListener</code> to the undo manager.
     */
    public void addUndoManagerListener(UndoManagerListener listener)
    {
        if (fEventListenerList == null) {
            fEventListenerList = new EventListenerList();
        }
        // The listener class is looked up by name once and cached, and every fire method compares
        // entries against that same Class object.
        fEventListenerList.add(undoManagerListenerClass == null
                ? (undoManagerListenerClass = loadClass("com.mathworks.mwswing.undo.UndoManagerListener"))
                        : undoManagerListenerClass, listener);
    }

    /**
     * Removes an <code>UndoManagerListener</code> from the undo manager.
     */
    public void removeUndoManagerListener(UndoManagerListener listener)
    {
        if (fEventListenerList != null && listener != null) {
            fEventListenerList.remove(undoManagerListenerClass == null
                    ? (undoManagerListenerClass = loadClass("com.mathworks.mwswing.undo.UndoManagerListener"))
                            : undoManagerListenerClass,
                    listener);
        }
        // Dropping an empty list lets the fire methods return early.
        if (fEventListenerList != null && fEventListenerList.getListenerCount() == 0) {
            fEventListenerList = null;
        }
    }

    /**
     * Sets the current document <em>state</em> to clean. 
     * Even if the clean marker is added if the undo manager is unaware of edits, the
     * clean marker is guaranteed to be correctly added.
     */
    public void setCleanMarker() {
        // Set the dirty flag to false, so we know we
        // are again on the undo manager track:
        fDirtyFlag = false;

        // The constructor already makes this marker the save point and clears the
        // before-modification edit, before the list is inspected.
        UndoableEdit edit = new CleanMarkerEdit(this);
        UndoableEdit redo = editToBeRedone();
        UndoableEdit undo = editToBeUndone();

        // Posting the marker would go through UndoManager.addEdit, which drops every edit still to
        // be redone. So when redoable edits exist and there is either an undo edit or a marker
        // right before the redo edit, the marker is spliced in place instead.
        if (redo != null && (undo != null ||
                    (edits.indexOf(redo) > 0 &&
                     edits.get(edits.indexOf(redo) - 1) instanceof CleanMarkerEdit))) {
            // There's something to be redone and, either an undo or a previous clean
            // marker. Therefore, we hijack this position by repositioning both the
            // current rightward edit and the clean marker edit. Neither of these edits
            // follow the standard UndoableEdit rules.

            int locate = edits.indexOf(redo);

            // The new marker takes the undo edit as its delegate and takes over its slot.
            if (undo != null) {
                edit.replaceEdit(undo);
                int idx = edits.indexOf(undo);
                edits.remove(idx);
                edits.insertElementAt(edit, idx);
            } else {
                // With no undo edit, the old marker just before the redo edit is swapped for the
                // new, empty one.
                edits.remove(locate - 1);
                edits.insertElementAt(edit, locate - 1);
            }
            // Insert the before-modification edit.
            edits.remove(locate);
            edits.insertElementAt(new BeforeModificationEdit(this, redo), locate);
        } else {
            // Either there's nothing to be redone or to be undone: we simply
            // postEdit and edit sets the save point.
            undoableEditHappened(new UndoableEditEvent(this, edit));
        }

        // This takes effect only because fDirtyFlag was cleared above and the new marker is the
        // current save edit.
        cleanStatusChanged(true, edit);
        checkUndoRedoStatus();
    }
    
    /** By calling setDirtyMarker, document is marked explicitly dirty.
     * Marking the document explicitly dirty takes the object off the 
     * MUndoManager.  After this, only a call to setCleanMarker can again
     * mark the document clean.
     */
    public void setDirtyMarker() {
        // This must run before the flag is set: once fDirtyFlag is true, cleanStatusChanged
        // ignores every call.
        cleanStatusChanged(false, null);
        fDirtyFlag = true; 
    }

    /**
     * Returns <code>true</code> if, and only if, the document is clean, i.e.
     * the document has not been changed or has been restored to its previous state.
     */
    public boolean isClean() {
        return fIsClean;
    }

    //
    // Overrides of UndoManager
    //
    /**
     * Receives the <code>UndoableEdit</code> instances that are the
     * result of subsequent operations. The first edit following the
     * last clean status is encapsulated in a delegate-edit
     * <code>BeforeModificationEdit</code> that is passed to the superclass.
     * Notifies listeners that the document property has changed if the edit
     * has made the current state to become dirty, i.e. 'before-modification' state.
     *
     * @param ue the <code>UndoableEdit</code> added.
     */
    public void undoableEditHappened(UndoableEditEvent ue) {
        // Markers never dirty the document; any other edit posted while clean does, including one
        // a marker then wraps.
        boolean isFirstEditAfterClean = !(ue.getEdit() instanceof CleanMarkerEdit) && isClean();

        super.undoableEditHappened(ue);

        //
        // The first edit following a clean state makes the
        // document dirty.
        //
        if (isFirstEditAfterClean) {
            // A null edit passes the filter in cleanStatusChanged, so the dirty state applies
            // whichever edit was posted.
            cleanStatusChanged(false, null);
        }
        checkUndoRedoStatus();
    }

    /**
     * Moves back one step in the undo queue.
     */
    public void undo()
    {
        // UndoManager.undo throws CannotUndoException when nothing can be undone, and then the
        // status is not rechecked.
        super.undo();
        checkUndoRedoStatus();
    }


    /**
     * Moves forward one step in the redo queue.
     */
    public void redo()
    {
        super.redo();
        checkUndoRedoStatus();
    }

    /**
     * Discards all edits. Note that this resets the marker explicitly.
     */
    public void discardAllEdits() {
        // Markers are cleared along with other edits; a fresh marker then becomes the save point.
        super.discardAllEdits();

        UndoableEditEvent event = new UndoableEditEvent(this, new CleanMarkerEdit(this));
        undoableEditHappened(event);
        // Posting a marker does not mark the document clean by itself, so the state is set here.
        // It stays dirty while fDirtyFlag is set.
        cleanStatusChanged(true, event.getEdit());
        checkUndoRedoStatus();
    }

    /**
     * Fires Dirty State Changed.
     * @param cleanStatus true if document is clean.
     */
    void cleanStatusChanged(boolean cleanStatus, UndoableEdit currentEdit) {
        // If we are in dirtyfreeform mode, don't bother with any 
        // undo manager stuff, since we are explicitly dirty:
        if ( !fDirtyFlag ) {
            // A null edit always applies. Otherwise only the current save edit or the current
            // before-modification edit counts, so markers and wrappers left from older save points
            // change nothing. Listeners are notified even when the value is unchanged.
            if ( currentEdit == null || 
                    (currentEdit != null && currentEdit == fCurrentSaveEdit) ||
                    currentEdit == fCurrentBeforeModEdit ) 
            {
                fIsClean = cleanStatus;
                fireCleanStateChanged(fIsClean);
            }
        }
    }

    /**
     * Checks and notifies changes of states for Redo and for Undo.
     */
    private void checkUndoRedoStatus()
    {
        // Listeners hear only real changes; both cached flags start false.
        if (fCanRedo != canRedo()) {
            fCanRedo = canRedo();
            fireRedoabilityChanged(fCanRedo);
        }
        if (fCanUndo != canUndo()) {
            fCanUndo = canUndo();
            fireUndoabilityChanged(fCanUndo);
        }
    }

    /**
     * Notifies all listeners that there are actions that can be undone.
     */
    private void fireUndoabilityChanged(boolean state)
    {
        if (fEventListenerList == null) {
            return;
        }

        Object[] listeners = fEventListenerList.getListenerList();
        // EventListenerList stores class and listener pairs; stepping back by two from the last
        // pair notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (undoManagerListenerClass == null
                    ? (undoManagerListenerClass = loadClass("com.mathworks.mwswing.undo.UndoManagerListener"))
                            : undoManagerListenerClass)) {
                ((UndoManagerListener) listeners[i + 1]).undoabilityChanged(state);
            }
        }
    }

    /**
     * Notifies all listeners that redoability changed.
     */
    private void fireRedoabilityChanged(boolean state)
    {
        if (fEventListenerList == null) {
            return;
        }

        Object[] listeners = fEventListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (undoManagerListenerClass == null
                    ? (undoManagerListenerClass = loadClass("com.mathworks.mwswing.undo.UndoManagerListener"))
                            : undoManagerListenerClass)) {
                ((UndoManagerListener) listeners[i + 1]).redoabilityChanged(state);
            }
        }
    }

    /**
     * Notifies all listeners of dirty state changes.
     */
    private void fireCleanStateChanged(boolean state)
    {
        if (fEventListenerList == null) {
            return;
        }

        // Listeners receive the dirty flag, the negation of the clean state.
        Object[] listeners = fEventListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (undoManagerListenerClass == null
                    ? (undoManagerListenerClass = loadClass("com.mathworks.mwswing.undo.UndoManagerListener"))
                            : undoManagerListenerClass)) {
                ((UndoManagerListener) listeners[i + 1]).dirtyStateChanged(!state);
            }
        }
    }

    static Class undoManagerListenerClass;

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing listener class surfaces as an Error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
