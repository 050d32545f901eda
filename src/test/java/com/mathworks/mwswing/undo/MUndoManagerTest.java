package com.mathworks.mwswing.undo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Undo and redo of document edits around the saved (clean) state.
 */
public class MUndoManagerTest
{
    @Test
    public void tracksTheSavedStateThroughUndoAndRedo() throws BadLocationException
    {
        PlainDocument doc = new PlainDocument();
        MUndoManager undo = new MUndoManager();
        doc.addUndoableEditListener(undo);
        assertTrue(undo.isClean());

        doc.insertString(0, "a", null);
        assertFalse(undo.isClean());
        undo.undo();
        assertTrue(undo.isClean());
        undo.redo();
        assertFalse(undo.isClean());

        // Saved after two edits: undoing one makes the document differ from the file.
        doc.insertString(1, "b", null);
        undo.setCleanMarker();
        assertTrue(undo.isClean());
        undo.undo();
        assertFalse(undo.isClean());
        assertTrue("a".equals(doc.getText(0, doc.getLength())));
        undo.redo();
        assertTrue(undo.isClean());

        // An edit after undoing past the save point leaves no way back to it.
        undo.undo();
        undo.undo();
        doc.insertString(0, "c", null);
        assertFalse(undo.isClean());
        undo.undo();
        assertFalse(undo.isClean());
    }
}
