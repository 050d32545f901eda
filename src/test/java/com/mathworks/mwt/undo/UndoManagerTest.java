/*
 * Checks UndoManager's history of UndoableEdit objects. Undo replays edits newest first, and redo
 * moves forward again. Adding an edit after undoing discards what could have been redone.
 * Registered listeners are told when the dirty, undoable and redoable states flip, not on every
 * call. Each edit writes into a shared list, so the exact order of undo and redo calls can be
 * compared as one string.
 */
package com.mathworks.mwt.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Each test builds its own manager and log, so no history is shared between them.
 */
public class UndoManagerTest
{
    /** An edit that writes what is done to it into a shared log. */
    private static class Edit implements UndoableEdit
    {
        private final String fName;
        private final List fLog;

        Edit(String name, List log)
        {
            fName = name;
            fLog = log;
        }

        public void undo() { fLog.add("undo " + fName); }
        public void redo() { fLog.add("redo " + fName); }
        public String getName() { return fName; }
    }

    /**
     * Logs one word per kind of notification, in the order the manager sends them.
     */
    private static class Recorder implements UndoManagerListener
    {
        final List fEvents = new ArrayList();

        public void dirtyStateChanged(UndoEvent evt) { fEvents.add("dirty"); }
        public void undoabilityChanged(UndoEvent evt) { fEvents.add("undo"); }
        public void redoabilityChanged(UndoEvent evt) { fEvents.add("redo"); }
    }

    @Test
    public void undoAndRedoWalkTheHistoryInOrder()
    {
        List log = new ArrayList();
        UndoManager manager = new UndoManager();
        manager.addEdit(new Edit("a", log));
        manager.addEdit(new Edit("b", log));

        manager.undo();
        manager.undo();
        manager.undo();                        // nothing left: no effect
        manager.redo();
        // The extra undo and the redo add only "redo a" after the two undos, so redo resumes at
        // the oldest undone edit.
        assertEquals("[undo b, undo a, redo a]", log.toString());
        assertTrue(manager.canUndo());
        assertTrue(manager.canRedo());
    }

    @Test
    public void addingAnEditDropsTheUndoneOnes()
    {
        List log = new ArrayList();
        UndoManager manager = new UndoManager();
        manager.addEdit(new Edit("a", log));
        manager.addEdit(new Edit("b", log));
        manager.undo();
        manager.addEdit(new Edit("c", log));

        assertFalse(manager.canRedo());
        manager.redo();                        // b is gone
        manager.undo();
        manager.undo();
        // The redo logged nothing, so b was dropped when c was added.
        assertEquals("[undo b, undo c, undo a]", log.toString());
    }

    @Test
    public void listenersHearEachChangeOfStateOnce()
    {
        List log = new ArrayList();
        UndoManager manager = new UndoManager();
        Recorder recorder = new Recorder();
        manager.addUndoManagerListener(recorder);

        manager.addEdit(new Edit("a", log));   // becomes dirty and undoable
        manager.addEdit(new Edit("b", log));   // no change of state
        manager.undo();                        // becomes redoable
        manager.undo();                        // back to clean, not undoable
        // The second undo reports both changes, dirty first and then undo, because it returns to
        // the clean state.
        assertEquals("[dirty, undo, redo, dirty, undo]", recorder.fEvents.toString());
    }
}
