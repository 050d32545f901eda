// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtSyntaxSupport): token
// chains, the token at an offset and bracket matching.
package org.netbeans.editor.ext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.TokenProcessor;

/**
 * Syntax support with token chains and bracket matching.
 */
public class ExtSyntaxSupport extends SyntaxSupport {

    private static final TokenID[] EMPTY = new TokenID[0];
    private static final String OPEN = "([{";
    private static final String CLOSE = ")]}";

    public ExtSyntaxSupport(BaseDocument doc) {
        super(doc);
    }

    /**
     * The tokens that overlap [startOffset, endOffset), linked; returns the first or null.
     */
    public TokenItem getTokenChain(int startOffset, int endOffset) throws BadLocationException {
        // In this stub the chain holds only the tokens collected here, so getPrevious() on its
        // first item gives null. In NetBeans, the chain instead grows backward by scanning more
        // text when getPrevious() is called on its first item, as long as the document was not
        // modified meanwhile.
        List items = collect(startOffset, endOffset);
        return items.isEmpty() ? null : (TokenItem) items.get(0);
    }

    /**
     * The ID of the token that holds the offset, or null.
     */
    public TokenID getTokenID(int offset) throws BadLocationException {
        List items = collect(offset, offset + 1);
        for (int i = 0; i < items.size(); i++) {
            Item t = (Item) items.get(i);
            if (t.getOffset() <= offset && offset < t.getOffset() + t.getImage().length()) {
                return t.getTokenID();
            }
        }
        return null;
    }

    /**
     * Tokens (such as strings and comments) whose brackets are not matched.
     */
    public TokenID[] getBracketSkipTokens() {
        return EMPTY;
    }

    /**
     * Finds the bracket that matches the one at the offset. Returns {start, end} of the matching
     * bracket, or null when the char is no bracket, lies in a skipped token or has no match.
     * With simpleSearch the tokens are not looked at.
     */
    public int[] findMatchingBlock(int offset, boolean simpleSearch) throws BadLocationException {
        BaseDocument doc = getDocument();
        if (offset < 0 || offset >= doc.getLength()) {
            return null;
        }
        char ch = doc.getChars(offset, 1)[0];
        int kind = OPEN.indexOf(ch);
        boolean forward = kind >= 0;
        if (!forward) {
            kind = CLOSE.indexOf(ch);
            if (kind < 0) {
                return null;
            }
        }
        char open = OPEN.charAt(kind);
        char close = CLOSE.charAt(kind);
        TokenID[] skip = simpleSearch ? EMPTY : getBracketSkipTokens();
        Element root = doc.getDefaultRootElement();
        int line = root.getElementIndex(offset);
        int depth = 0;
        while (line >= 0 && line < root.getElementCount()) {
            Element el = root.getElement(line);
            int ls = el.getStartOffset();
            int le = Math.min(el.getEndOffset(), doc.getLength());
            char[] text = doc.getChars(ls, le - ls);
            List tokens = (skip.length > 0) ? collect(ls, le) : null;
            if (tokens != null && offset >= ls && offset < le
                    && isSkipped(tokens, offset, skip)) {
                return null;
            }
            int from = forward ? (offset >= ls && offset < le ? offset + 1 : ls) : ls;
            int to = forward ? le : (offset >= ls && offset < le ? offset : le);
            for (int k = 0; k < to - from; k++) {
                int pos = forward ? from + k : to - 1 - k;
                char c = text[pos - ls];
                if (c != open && c != close) {
                    continue;
                }
                if (tokens != null && isSkipped(tokens, pos, skip)) {
                    continue;
                }
                if (c == ch) {
                    depth++;
                } else if (depth == 0) {
                    return new int[] { pos, pos + 1 };
                } else {
                    depth--;
                }
            }
            line += forward ? 1 : -1;
        }
        return null;
    }

    private static boolean isSkipped(List tokens, int pos, TokenID[] skip) {
        for (int i = 0; i < tokens.size(); i++) {
            Item t = (Item) tokens.get(i);
            if (t.getOffset() <= pos && pos < t.getOffset() + t.getImage().length()) {
                for (int j = 0; j < skip.length; j++) {
                    if (t.getTokenID() == skip[j]) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    private List collect(int startOffset, int endOffset) throws BadLocationException {
        final List items = new ArrayList();
        tokenizeText(new TokenProcessor() {
            private char[] fBuffer;
            private int fBufferPos;

            public boolean token(TokenID id, TokenContextPath path, int off, int len) {
                Item item = new Item(id, path, fBufferPos + off, new String(fBuffer, off, len));
                if (!items.isEmpty()) {
                    Item prev = (Item) items.get(items.size() - 1);
                    prev.fNext = item;
                    item.fPrevious = prev;
                }
                items.add(item);
                return true;
            }

            public int eot(int offset) {
                return 0;
            }

            public void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan,
                    boolean lastBuffer) {
                fBuffer = buffer;
                fBufferPos = startPos - offset;
            }
        }, startOffset, endOffset, true);
        return items;
    }

    /**
     * A token of a chain; a FormatWriter changes its image.
     */
    static final class Item implements TokenItem {

        private final TokenID fTokenID;
        private final TokenContextPath fPath;
        private final int fOffset;
        final StringBuffer fImage;
        Item fNext;
        Item fPrevious;

        Item(TokenID id, TokenContextPath path, int offset, String image) {
            fTokenID = id;
            fPath = path;
            fOffset = offset;
            fImage = new StringBuffer(image);
        }

        public TokenID getTokenID() {
            return fTokenID;
        }

        public TokenContextPath getTokenContextPath() {
            return fPath;
        }

        public int getOffset() {
            return fOffset;
        }

        public String getImage() {
            return fImage.toString();
        }

        public TokenItem getNext() {
            return fNext;
        }

        public TokenItem getPrevious() {
            return fPrevious;
        }

        public String toString() {
            return fTokenID + "@" + fOffset + "'" + fImage + "'";
        }
    }
}
