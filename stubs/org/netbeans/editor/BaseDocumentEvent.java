// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseDocumentEvent): the
// document event and undoable edit of BaseDocument, which keeps the changed text and can merge
// with the edit before it.
package org.netbeans.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Event of an insert, remove or change in a BaseDocument. As an undoable edit it can take the
 * place of the edit before it (see canMerge); that edit is kept in previous and undone with it.
 */
public class BaseDocumentEvent extends AbstractDocument.DefaultDocumentEvent {

    /** The edit this one was merged with; undone after and redone before this one. */
    protected UndoableEdit previous;

    private final int fLine;
    private String fText;

    public BaseDocumentEvent(BaseDocument doc, int offset, int length, DocumentEvent.EventType type) {
        doc.super(offset, length, type);
        fLine = doc.getDefaultRootElement().getElementIndex(offset);
    }

    void setText(String text) {
        fText = text;
    }

    /** The inserted or removed text (null for a change). */
    public String getText() {
        return fText;
    }

    public char[] getChars() {
        return (fText != null) ? fText.toCharArray() : null;
    }

    /** Index of the line the change starts on. */
    public int getLine() {
        return fLine;
    }

    /** Number of line feeds in the inserted or removed text. */
    public int getLFCount() {
        int count = 0;
        if (fText != null) {
            for (int i = 0; i < fText.length(); i++) {
                if (fText.charAt(i) == '\n') {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Whether this edit may take the place of the edit before it: both insert (or both remove) one
     * char that is no line feed, right next to each other.
     */
    public boolean canMerge(BaseDocumentEvent evt) {
        if (getType() != evt.getType() || getLength() != 1 || evt.getLength() != 1
                || "\n".equals(getText()) || "\n".equals(evt.getText())) {
            return false;
        }
        if (getType() == DocumentEvent.EventType.INSERT) {
            return evt.getOffset() + 1 == getOffset();
        }
        if (getType() == DocumentEvent.EventType.REMOVE) {
            return evt.getOffset() == getOffset() || evt.getOffset() - 1 == getOffset();
        }
        return false;
    }

    public boolean replaceEdit(UndoableEdit anEdit) {
        if (anEdit instanceof BaseDocumentEvent) {
            BaseDocumentEvent evt = (BaseDocumentEvent) anEdit;
            if (evt.getDocument() == getDocument() && evt.canUndo() && canMerge(evt)) {
                previous = anEdit;
                return true;
            }
        }
        return false;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        if (previous != null) {
            previous.undo();
        }
    }

    public void redo() throws CannotRedoException {
        if (previous != null) {
            previous.redo();
        }
        super.redo();
    }
}
