// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.html.HTMLSyntax): a small
// scanner of HTML.
package org.netbeans.editor.ext.html;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * Scans HTML into HTMLTokenContext tokens: text, character references, tags with their
 * arguments and values, comments and declarations. No token goes past a line feed; a tag,
 * quoted value, comment or declaration that goes on in the next line stays in the state.
 */
public class HTMLSyntax extends Syntax {

    private static final int IN_TAG = 1;
    private static final int AFTER_EQ = 2;
    private static final int IN_VALUE_DQ = 3;
    private static final int IN_VALUE_SQ = 4;
    private static final int IN_COMMENT = 5;
    private static final int IN_DECLARATION = 6;

    public HTMLSyntax() {
        tokenContextPath = HTMLTokenContext.contextPath;
    }

    private char at(int i) {
        return (i < stopOffset) ? buffer[i] : '\0';
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
    }

    private boolean startsWith(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (at(offset + i) != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    protected TokenID parseToken() {
        if (offset >= stopOffset) {
            return null;
        }
        char c = buffer[offset];
        switch (state) {
            case IN_COMMENT:
                return until("-->", HTMLTokenContext.BLOCK_COMMENT);
            case IN_DECLARATION:
                return until(">", HTMLTokenContext.DECLARATION);
            case IN_VALUE_DQ:
                return until("\"", HTMLTokenContext.VALUE, IN_TAG);
            case IN_VALUE_SQ:
                return until("'", HTMLTokenContext.VALUE, IN_TAG);
            case IN_TAG:
            case AFTER_EQ:
                return inTag(c);
            default:
                return inText(c);
        }
    }

    private TokenID inText(char c) {
        if (c == '<') {
            if (startsWith("<!--")) {
                offset += 4;
                state = IN_COMMENT;
                return until("-->", HTMLTokenContext.BLOCK_COMMENT);
            }
            if (startsWith("<!") || startsWith("<?")) {
                offset += 2;
                state = IN_DECLARATION;
                return until(">", HTMLTokenContext.DECLARATION);
            }
            int i = offset + 1;
            if (at(i) == '/') {
                i++;
            }
            if (Character.isLetter(at(i))) {
                offset = i;
                while (offset < stopOffset && isNameChar(buffer[offset])) {
                    offset++;
                }
                state = IN_TAG;
                return HTMLTokenContext.TAG;
            }
            offset++;
            return HTMLTokenContext.ERROR;
        }
        if (c == '&') {
            offset++;
            if (at(offset) == '#') {
                offset++;
            }
            while (offset < stopOffset && Character.isLetterOrDigit(buffer[offset])) {
                offset++;
            }
            if (at(offset) == ';') {
                offset++;
                return HTMLTokenContext.CHARACTER;
            }
            return HTMLTokenContext.ERROR;
        }
        while (offset < stopOffset && buffer[offset] != '<' && buffer[offset] != '&') {
            if (buffer[offset++] == '\n') {
                break;
            }
        }
        return HTMLTokenContext.TEXT;
    }

    private TokenID inTag(char c) {
        if (Character.isWhitespace(c)) {
            while (offset < stopOffset && buffer[offset] != '\n'
                    && Character.isWhitespace(buffer[offset])) {
                offset++;
            }
            if (at(offset) == '\n') {
                offset++;
            }
            return HTMLTokenContext.WS;
        }
        if (c == '>' || (c == '/' && at(offset + 1) == '>')) {
            offset += (c == '>') ? 1 : 2;
            state = INIT;
            return HTMLTokenContext.TAG;
        }
        if (c == '"' || c == '\'') {
            offset++;
            state = IN_TAG;
            return until(String.valueOf(c), HTMLTokenContext.VALUE, IN_TAG,
                    (c == '"') ? IN_VALUE_DQ : IN_VALUE_SQ);
        }
        if (state == AFTER_EQ) {
            while (offset < stopOffset && !Character.isWhitespace(buffer[offset])
                    && buffer[offset] != '>') {
                offset++;
            }
            state = IN_TAG;
            return HTMLTokenContext.VALUE;
        }
        if (c == '=') {
            offset++;
            state = AFTER_EQ;
            return HTMLTokenContext.OPERATOR;
        }
        if (isNameChar(c)) {
            while (offset < stopOffset && isNameChar(buffer[offset])) {
                offset++;
            }
            return HTMLTokenContext.ARGUMENT;
        }
        offset++;
        return HTMLTokenContext.ERROR;
    }

    private TokenID until(String end, TokenID id) {
        return until(end, id, INIT, state);
    }

    private TokenID until(String end, TokenID id, int stateAfter) {
        return until(end, id, stateAfter, state);
    }

    /**
     * Scans up to and with the end string (then the state becomes stateAfter) or up to and with
     * the line feed (then it becomes stateOpen).
     */
    private TokenID until(String end, TokenID id, int stateAfter, int stateOpen) {
        while (offset < stopOffset) {
            if (startsWith(end)) {
                offset += end.length();
                state = stateAfter;
                return id;
            }
            if (buffer[offset++] == '\n') {
                break;
            }
        }
        state = stateOpen;
        return id;
    }
}
