// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.FormatWriter): holds the
// text being formatted as a chain of tokens the format layers may change, and writes the result
// back into the document.
package org.netbeans.editor.ext;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.TokenProcessor;
import org.netbeans.editor.ext.ExtSyntaxSupport.Item;

/**
 * The tokens of the document from its start to the end of the formatted area, with the area's
 * start. Changes are made to the token images and written back by flush().
 */
public final class FormatWriter {

    private final Formatter fFormatter;
    private final BaseDocument fDocument;
    private final int fOffset;
    private final int fEndOffset;
    private final boolean fIndentOnly;
    private final String fOriginalText;
    private Item fFirst;
    private Item fLast;

    FormatWriter(Formatter formatter, BaseDocument doc, int startOffset, int endOffset,
            boolean indentOnly) throws BadLocationException {
        fFormatter = formatter;
        fDocument = doc;
        fOffset = startOffset;
        fEndOffset = Math.min(endOffset, doc.getLength());
        fIndentOnly = indentOnly;
        fOriginalText = doc.getText(0, fEndOffset);
        final int[] covered = { 0 };
        doc.getSyntaxSupport().tokenizeText(new TokenProcessor() {
            private int fBufferPos;

            public boolean token(TokenID id, TokenContextPath path, int off, int len) {
                int start = fBufferPos + off;
                int end = Math.min(start + len, fEndOffset);
                if (start > covered[0]) {
                    append(null, null, covered[0], fOriginalText.substring(covered[0], start));
                }
                if (end > start) {
                    append(id, path, start, fOriginalText.substring(start, end));
                }
                covered[0] = Math.max(covered[0], end);
                return true;
            }

            public int eot(int offset) {
                return 0;
            }

            public void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan,
                    boolean lastBuffer) {
                fBufferPos = startPos - offset;
            }
        }, 0, fEndOffset, true);
        if (covered[0] < fEndOffset) {
            append(null, null, covered[0], fOriginalText.substring(covered[0]));
        }
    }

    private void append(TokenID id, TokenContextPath path, int offset, String image) {
        Item t = new Item(id, path, offset, image);
        t.fPrevious = fLast;
        if (fLast != null) {
            fLast.fNext = t;
        } else {
            fFirst = t;
        }
        fLast = t;
    }

    public BaseDocument getDocument() {
        return fDocument;
    }

    public Formatter getFormatter() {
        return fFormatter;
    }

    /** Document offset where the formatted area starts. */
    public int getOffset() {
        return fOffset;
    }

    public boolean isIndentOnly() {
        return fIndentOnly;
    }

    public TokenItem getLastToken() {
        return fLast;
    }

    public TokenItem getFirstToken() {
        return fFirst;
    }

    /** The position of the char at the start of the formatted area. */
    public FormatTokenPosition getFormatStartPosition() {
        for (Item t = fFirst; t != null; t = t.fNext) {
            if (t.getOffset() >= 0 && fOffset < t.getOffset() + t.fImage.length()) {
                return getPosition(t, Math.max(0, fOffset - t.getOffset()), Position.Bias.Forward);
            }
        }
        return getPosition(null, 0, Position.Bias.Forward);
    }

    /**
     * The position of the char at offset in the token; an offset past the token's end goes on in
     * the following tokens, and the end of the chain has a null token.
     */
    public FormatTokenPosition getPosition(TokenItem token, int offset, Position.Bias bias) {
        Item t = (Item) token;
        while (t != null && offset >= t.fImage.length()) {
            offset -= t.fImage.length();
            t = t.fNext;
        }
        return new Pos(t, (t == null) ? 0 : Math.max(0, offset), bias);
    }

    /**
     * Inserts text into the token of the position (at the end of the chain: into the last token).
     */
    public void insertString(FormatTokenPosition pos, String text) {
        Item t = (Item) pos.getToken();
        if (t == null) {
            if (fLast == null) {
                append(null, null, -1, text);
            } else {
                fLast.fImage.append(text);
            }
            return;
        }
        t.fImage.insert(Math.min(pos.getOffset(), t.fImage.length()), text);
    }

    /**
     * Removes up to len chars of the token of the position, from the position on.
     */
    public void remove(FormatTokenPosition pos, int len) {
        Item t = (Item) pos.getToken();
        if (t == null) {
            return;
        }
        int start = Math.min(pos.getOffset(), t.fImage.length());
        t.fImage.delete(start, Math.min(t.fImage.length(), start + len));
    }

    /**
     * Inserts a new token before beforeToken (null: at the end).
     */
    public TokenItem insertToken(TokenItem beforeToken, TokenID id, TokenContextPath path,
            String image) {
        Item before = (Item) beforeToken;
        if (before == null) {
            append(id, path, -1, image);
            return fLast;
        }
        Item t = new Item(id, path, -1, image);
        t.fNext = before;
        t.fPrevious = before.fPrevious;
        if (before.fPrevious != null) {
            before.fPrevious.fNext = t;
        } else {
            fFirst = t;
        }
        before.fPrevious = t;
        return t;
    }

    /**
     * Writes the changed text into the document; returns the length of the formatted area now.
     */
    int flush() throws BadLocationException {
        StringBuffer sb = new StringBuffer(fOriginalText.length() + 64);
        for (Item t = fFirst; t != null; t = t.fNext) {
            sb.append(t.fImage);
        }
        String now = sb.toString();
        int oldLen = fOriginalText.length();
        int newLen = now.length();
        int prefix = 0;
        while (prefix < oldLen && prefix < newLen
                && fOriginalText.charAt(prefix) == now.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < oldLen - prefix && suffix < newLen - prefix
                && fOriginalText.charAt(oldLen - 1 - suffix) == now.charAt(newLen - 1 - suffix)) {
            suffix++;
        }
        if (prefix < oldLen - suffix) {
            fDocument.remove(prefix, oldLen - suffix - prefix);
        }
        if (prefix < newLen - suffix) {
            fDocument.insertString(prefix, now.substring(prefix, newLen - suffix), null);
        }
        return fEndOffset - fOffset + newLen - oldLen;
    }

    /**
     * An immutable position.
     */
    private static final class Pos implements FormatTokenPosition {

        private final Item fToken;
        private final int fOffset;
        private final Position.Bias fBias;

        Pos(Item token, int offset, Position.Bias bias) {
            fToken = token;
            fOffset = offset;
            fBias = bias;
        }

        public TokenItem getToken() {
            return fToken;
        }

        public int getOffset() {
            return fOffset;
        }

        public Position.Bias getBias() {
            return fBias;
        }

        public boolean equals(Object o) {
            if (!(o instanceof Pos)) {
                return false;
            }
            Pos p = (Pos) o;
            return p.fToken == fToken && p.fOffset == fOffset;
        }

        public int hashCode() {
            return System.identityHashCode(fToken) * 31 + fOffset;
        }

        public String toString() {
            return "Pos[" + fToken + ", " + fOffset + "]";
        }
    }
}
