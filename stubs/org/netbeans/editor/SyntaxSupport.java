// Stand-in for the old NetBeans editor library (org.netbeans.editor.SyntaxSupport): scanning
// services of a document for its kit.
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * Gives the tokens of a document's text.
 */
public class SyntaxSupport {

    private final BaseDocument fDocument;

    public SyntaxSupport(BaseDocument doc) {
        fDocument = doc;
    }

    public final BaseDocument getDocument() {
        return fDocument;
    }

    /**
     * Hands every token that overlaps [startOffset, endOffset) to the processor.
     */
    public void tokenizeText(TokenProcessor tp, int startOffset, int endOffset,
            boolean forceLastBuffer) throws BadLocationException {
        fDocument.tokenize(tp, startOffset, endOffset);
    }

    /**
     * Start and end offsets (in pairs) of the tokens in [startPos, endPos) whose ID is one of the
     * given.
     */
    public int[] getTokenBlocks(int startPos, int endPos, final TokenID[] tokenIDs)
            throws BadLocationException {
        final List blocks = new ArrayList();
        tokenizeText(new TokenProcessor() {
            private int fBufferPos;

            public boolean token(TokenID id, TokenContextPath path, int off, int len) {
                for (int i = 0; i < tokenIDs.length; i++) {
                    if (id == tokenIDs[i]) {
                        blocks.add(Integer.valueOf(fBufferPos + off));
                        blocks.add(Integer.valueOf(fBufferPos + off + len));
                        break;
                    }
                }
                return true;
            }

            public int eot(int offset) {
                return 0;
            }

            public void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan,
                    boolean lastBuffer) {
                fBufferPos = startPos - offset;
            }
        }, startPos, endPos, true);
        int[] result = new int[blocks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) blocks.get(i)).intValue();
        }
        return result;
    }
}
