// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.FormatSupport): navigation
// by chars and lines in the token chain of a format writer, and changing line indentation.
package org.netbeans.editor.ext;

import javax.swing.text.Position;

import org.netbeans.editor.Formatter;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;

/**
 * Helpers for format layers. Positions are chars of the chain; the end of the chain is the
 * position with a null token.
 */
public class FormatSupport {

    private final FormatWriter fFormatWriter;

    public FormatSupport(FormatWriter formatWriter) {
        fFormatWriter = formatWriter;
    }

    public FormatWriter getFormatWriter() {
        return fFormatWriter;
    }

    public Formatter getFormatter() {
        return fFormatWriter.getFormatter();
    }

    public boolean isIndentOnly() {
        return fFormatWriter.isIndentOnly();
    }

    public FormatTokenPosition getFormatStartPosition() {
        return fFormatWriter.getFormatStartPosition();
    }

    public TokenItem getLastToken() {
        return fFormatWriter.getLastToken();
    }

    public int getTabSize() {
        return getFormatter().getTabSize();
    }

    public int getShiftWidth() {
        return getFormatter().getShiftWidth();
    }

    public String getIndentString(int indent) {
        return getFormatter().getIndentString(indent);
    }

    // ---- tokens ----------------------------------------------------------------------------

    /** The token before the given one; before the end of the chain (null), the last token. */
    public TokenItem getPreviousToken(TokenItem token) {
        return (token == null) ? getLastToken() : token.getPrevious();
    }

    public boolean tokenEquals(TokenItem token, TokenID tokenID, TokenContextPath path) {
        return token != null && token.getTokenID() == tokenID
                && (path == null || token.getTokenContextPath() == path);
    }

    /** Whether the char at the offset of the token is a blank, tab or line end. */
    public boolean isWhitespace(TokenItem token, int offset) {
        String image = (token != null) ? token.getImage() : "";
        return offset >= image.length() || isWhite(image.charAt(offset));
    }

    private static boolean isWhite(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' || ch == '\f';
    }

    /** ID of the tokens this support inserts as indentation; null here. */
    public TokenID getWhitespaceTokenID() {
        return null;
    }

    public TokenContextPath getWhitespaceTokenContextPath() {
        return null;
    }

    /**
     * Whether blanks of the token may be changed. Here: a token of the whitespace ID, or, when
     * there is none, a token that holds only whitespace.
     */
    public boolean canModifyWhitespace(TokenItem token) {
        if (token == null) {
            return false;
        }
        TokenID ws = getWhitespaceTokenID();
        if (ws != null) {
            return token.getTokenID() == ws;
        }
        String image = token.getImage();
        for (int i = 0; i < image.length(); i++) {
            if (!isWhite(image.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ---- positions -------------------------------------------------------------------------

    public FormatTokenPosition getPosition(TokenItem token, int offset) {
        return getPosition(token, offset, Position.Bias.Forward);
    }

    /**
     * The position of the char at offset in the token (an offset past its end goes on in the
     * following tokens); null for a null token.
     */
    public FormatTokenPosition getPosition(TokenItem token, int offset, Position.Bias bias) {
        return (token == null) ? null : pos(token, offset, bias);
    }

    /** Like getPosition, but a null token stands for the end of the chain. */
    private FormatTokenPosition pos(TokenItem token, int offset, Position.Bias bias) {
        return fFormatWriter.getPosition(token, offset, bias);
    }

    private FormatTokenPosition norm(FormatTokenPosition pos) {
        return pos(pos.getToken(), pos.getOffset(), pos.getBias());
    }

    private static char charAt(FormatTokenPosition pos) {
        return pos.getToken().getImage().charAt(pos.getOffset());
    }

    /** The next char position (possibly the end of the chain); null after the end. */
    public FormatTokenPosition getNextPosition(FormatTokenPosition pos) {
        return getNextPosition(pos, Position.Bias.Forward);
    }

    public FormatTokenPosition getNextPosition(FormatTokenPosition pos, Position.Bias bias) {
        pos = norm(pos);
        if (pos.getToken() == null) {
            return null;
        }
        return pos(pos.getToken(), pos.getOffset() + 1, bias);
    }

    /** The char position before, or null at the start of the chain. */
    public FormatTokenPosition getPreviousPosition(FormatTokenPosition pos) {
        pos = norm(pos);
        TokenItem t = pos.getToken();
        if (t != null && pos.getOffset() > 0) {
            return pos(t, pos.getOffset() - 1, pos.getBias());
        }
        for (t = getPreviousToken(t); t != null; t = t.getPrevious()) {
            if (t.getImage().length() > 0) {
                return pos(t, t.getImage().length() - 1, pos.getBias());
            }
        }
        return null;
    }

    /** The first position of the line holding pos. */
    public FormatTokenPosition findLineStart(FormatTokenPosition pos) {
        pos = norm(pos);
        while (true) {
            FormatTokenPosition prev = getPreviousPosition(pos);
            if (prev == null || charAt(prev) == '\n') {
                return pos;
            }
            pos = prev;
        }
    }

    /** The line feed that ends the line holding pos, or the end of the chain. */
    public FormatTokenPosition findLineEnd(FormatTokenPosition pos) {
        pos = norm(pos);
        while (pos.getToken() != null && charAt(pos) != '\n') {
            pos = getNextPosition(pos);
        }
        return pos;
    }

    /** The first char of the line that is no blank or tab, or null for a blank line. */
    public FormatTokenPosition findLineFirstNonWhitespace(FormatTokenPosition pos) {
        pos = findLineStart(pos);
        while (pos.getToken() != null) {
            char ch = charAt(pos);
            if (ch == '\n') {
                return null;
            }
            if (ch != ' ' && ch != '\t') {
                return pos;
            }
            pos = getNextPosition(pos);
        }
        return null;
    }

    /** The line feed that ends the line before the line holding pos, or null. */
    public FormatTokenPosition findPreviousEOL(FormatTokenPosition pos) {
        return getPreviousPosition(findLineStart(pos));
    }

    /** Column of pos on its line, with tabs expanded. */
    public int getVisualColumnOffset(FormatTokenPosition pos) {
        pos = norm(pos);
        FormatTokenPosition p = findLineStart(pos);
        int tabSize = getTabSize();
        int col = 0;
        while (p.getToken() != null && !p.equals(pos)) {
            col = (charAt(p) == '\t') ? (col / tabSize + 1) * tabSize : col + 1;
            p = getNextPosition(p);
        }
        return col;
    }

    /**
     * Removes the chars from start up to (not including) end.
     */
    void removeRange(FormatTokenPosition start, FormatTokenPosition end) {
        start = norm(start);
        end = norm(end);
        int count = 0;
        for (FormatTokenPosition p = start; p != null && p.getToken() != null && !p.equals(end);
                p = getNextPosition(p)) {
            count++;
        }
        while (count > 0) {
            start = norm(start);
            int inToken = Math.min(count, start.getToken().getImage().length() - start.getOffset());
            fFormatWriter.remove(start, inToken);
            count -= inToken;
        }
    }

    /**
     * Gives the line of pos the indentation; the blanks at the line start change only where
     * canModifyWhitespace allows. Returns the first non-blank position of the line (or its end).
     */
    public FormatTokenPosition changeLineIndent(FormatTokenPosition pos, int indent) {
        FormatTokenPosition start = findLineStart(pos);
        FormatTokenPosition p = start;
        StringBuffer current = new StringBuffer();
        while (p.getToken() != null && (charAt(p) == ' ' || charAt(p) == '\t')) {
            if (!canModifyWhitespace(p.getToken())) {
                return p;
            }
            current.append(charAt(p));
            p = getNextPosition(p);
        }
        String wanted = getIndentString(Math.max(0, indent));
        if (current.toString().equals(wanted)) {
            return p;
        }
        TokenItem startToken = start.getToken();
        boolean intoToken = startToken != null && canModifyWhitespace(startToken);
        if (!intoToken && start.getOffset() > 0) {
            return p;
        }
        removeRange(start, p);
        FormatTokenPosition lineStart;
        if (intoToken) {
            fFormatWriter.insertString(pos(startToken, start.getOffset(), Position.Bias.Forward), wanted);
            lineStart = pos(startToken, start.getOffset(), Position.Bias.Forward);
        } else {
            lineStart = pos(fFormatWriter.insertToken(startToken, getWhitespaceTokenID(),
                    getWhitespaceTokenContextPath(), wanted), 0, Position.Bias.Forward);
        }
        FormatTokenPosition first = findLineFirstNonWhitespace(lineStart);
        return (first != null) ? first : findLineEnd(lineStart);
    }
}
