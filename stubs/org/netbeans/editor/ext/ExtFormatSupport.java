// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtFormatSupport): adds
// important-token search and removal of blanks at line ends to FormatSupport.
package org.netbeans.editor.ext;

import org.netbeans.editor.TokenItem;

/**
 * Format support that knows comments and important tokens.
 */
public class ExtFormatSupport extends FormatSupport {

    public ExtFormatSupport(FormatWriter formatWriter) {
        super(formatWriter);
    }

    /** Whether the char at the offset of the token belongs to a comment; false here. */
    public boolean isComment(TokenItem token, int offset) {
        return false;
    }

    /** Whether the token counts for formatting: no comment and no whitespace. */
    public boolean isImportant(TokenItem token, int offset) {
        return !isComment(token, offset) && !isWhitespace(token, offset);
    }

    /**
     * The nearest important token after (or with backward before) startToken; a null startToken
     * starts at the end (or start) of the chain. The search stops at limitToken, which is itself
     * still looked at; null when none is found.
     */
    public TokenItem findImportantToken(TokenItem startToken, TokenItem limitToken,
            boolean backward) {
        if (startToken != null && startToken == limitToken) {
            return null;
        }
        TokenItem t;
        if (startToken == null) {
            t = backward ? getLastToken() : getFormatWriter().getFirstToken();
        } else {
            t = backward ? startToken.getPrevious() : startToken.getNext();
        }
        for (; t != null; t = backward ? t.getPrevious() : t.getNext()) {
            if (t.getImage().length() > 0 && isImportant(t, 0)) {
                return t;
            }
            if (t == limitToken) {
                return null;
            }
        }
        return null;
    }

    /**
     * Removes the blanks and tabs before the end of the line holding pos (where the tokens may be
     * changed). Returns the line end (its line feed, or the end of the chain).
     */
    public FormatTokenPosition removeLineEndWhitespace(FormatTokenPosition pos) {
        FormatTokenPosition eol = findLineEnd(pos);
        FormatTokenPosition start = eol;
        while (true) {
            FormatTokenPosition prev = getPreviousPosition(start);
            if (prev == null || !canModifyWhitespace(prev.getToken())) {
                break;
            }
            char ch = prev.getToken().getImage().charAt(prev.getOffset());
            if (ch != ' ' && ch != '\t') {
                break;
            }
            start = prev;
        }
        if (!start.equals(eol)) {
            removeRange(start, eol);
            return findLineEnd(start);
        }
        return eol;
    }
}
