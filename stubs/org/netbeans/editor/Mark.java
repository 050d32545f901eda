// Stand-in for the old NetBeans editor library (org.netbeans.editor.Mark): a position in a document
// that moves with edits.
package org.netbeans.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * A position in a document. A mark is put into a document with Utilities.insertMark and taken
 * out with remove().
 */
public class Mark {

    private BaseDocument fDocument;
    private Position fPosition;

    public Mark() {
    }

    /**
     * Puts the mark into the document at the offset.
     */
    void insert(BaseDocument doc, int offset) throws InvalidMarkException, BadLocationException {
        if (fDocument != null) {
            throw new InvalidMarkException("Mark already inserted");
        }
        attach(doc, offset);
        doc.addMark(this);
    }

    /**
     * Ties the mark to an offset of the document without listing it in the document.
     */
    void attach(BaseDocument doc, int offset) throws BadLocationException {
        fPosition = doc.createPosition(offset);
        fDocument = doc;
    }

    /**
     * Moves the mark to another offset of its document.
     */
    void move(BaseDocument doc, int offset) throws InvalidMarkException, BadLocationException {
        if (fDocument == null || fDocument != doc) {
            throw new InvalidMarkException("Mark not in this document");
        }
        fPosition = doc.createPosition(offset);
    }

    public int getOffset() throws InvalidMarkException {
        Position pos = fPosition;
        if (pos == null) {
            throw new InvalidMarkException("Mark not in a document");
        }
        return pos.getOffset();
    }

    /**
     * Index of the line the mark stands on.
     */
    public int getLine() throws InvalidMarkException {
        BaseDocument doc = fDocument;
        int offset = getOffset();
        if (doc == null) {
            throw new InvalidMarkException("Mark not in a document");
        }
        return doc.getDefaultRootElement().getElementIndex(offset);
    }

    /**
     * Takes the mark out of its document.
     */
    public void remove() throws InvalidMarkException {
        BaseDocument doc = fDocument;
        if (doc == null) {
            throw new InvalidMarkException("Mark not in a document");
        }
        doc.removeMark(this);
        fDocument = null;
        fPosition = null;
    }

    /**
     * The offset, or -1 for a mark that is not in a document.
     */
    int getOffsetOrMinusOne() {
        Position pos = fPosition;
        return pos == null ? -1 : pos.getOffset();
    }
}
