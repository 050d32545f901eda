// Stand-in for the old NetBeans editor library (org.netbeans.editor.MarkChain): a sorted chain of
// draw marks of one layer.
package org.netbeans.editor;

import javax.swing.text.BadLocationException;

/**
 * Chain of activating draw marks of one layer, kept in document order.
 */
public class MarkChain {

    /** First mark of the chain, or null. */
    protected MarkFactory.ChainDrawMark chain;

    /** Mark added or found last. */
    protected MarkFactory.ChainDrawMark curMark;

    private final BaseDocument fDocument;
    private final String fLayerName;

    public MarkChain(BaseDocument doc, String layerName) {
        fDocument = doc;
        fLayerName = layerName;
    }

    /**
     * Adds an activating mark at the position unless the chain has one there already.
     */
    public boolean addMark(int pos) throws BadLocationException {
        MarkFactory.ChainDrawMark before = null;
        for (MarkFactory.ChainDrawMark m = chain; m != null; m = m.next) {
            int off = m.getOffsetOrMinusOne();
            if (off == pos) {
                curMark = m;
                return false;
            }
            if (off > pos) {
                break;
            }
            before = m;
        }
        MarkFactory.ChainDrawMark mark = new MarkFactory.ChainDrawMark(fLayerName, null);
        mark.setActivateLayer(true);
        try {
            Utilities.insertMark(fDocument, mark, pos);
        } catch (InvalidMarkException e) {
            return false;
        }
        if (before == null) {
            mark.next = chain;
            if (chain != null) {
                chain.prev = mark;
            }
            chain = mark;
        } else {
            mark.next = before.next;
            mark.prev = before;
            if (before.next != null) {
                before.next.prev = mark;
            }
            before.next = mark;
        }
        curMark = mark;
        return true;
    }
}
