// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.java.JavaSyntax): a small
// scanner of Java source.
package org.netbeans.editor.ext.java;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * Scans Java source into JavaTokenContext tokens. No token goes past a line feed; a block comment
 * that goes on in the next line keeps the scanner in the comment state.
 */
public class JavaSyntax extends Syntax {

    private static final int IN_BLOCK_COMMENT = 1;

    private static final Set KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
        "const", "continue", "default", "do", "double", "else", "enum", "extends", "final",
        "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
        "interface", "long", "native", "new", "package", "private", "protected", "public",
        "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
        "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false",
        "null"
    }));

    public JavaSyntax() {
        tokenContextPath = JavaTokenContext.contextPath;
    }

    private char at(int i) {
        return (i < stopOffset) ? buffer[i] : '\0';
    }

    protected TokenID parseToken() {
        if (offset >= stopOffset) {
            return null;
        }
        if (state == IN_BLOCK_COMMENT) {
            return blockComment();
        }
        char c = buffer[offset];
        if (c == '\n' || c == ' ' || c == '\t' || c == '\f' || c == '\r') {
            while (offset < stopOffset && buffer[offset] != '\n'
                    && Character.isWhitespace(buffer[offset])) {
                offset++;
            }
            if (offset < stopOffset && buffer[offset] == '\n') {
                offset++;
            }
            return JavaTokenContext.WHITESPACE;
        }
        if (Character.isJavaIdentifierStart(c)) {
            int start = offset;
            while (offset < stopOffset && Character.isJavaIdentifierPart(buffer[offset])) {
                offset++;
            }
            // A keyword comes back as the one KEYWORD token here, not as the keyword's own token
            // ID that the library's scanner returns.
            return KEYWORDS.contains(new String(buffer, start, offset - start))
                    ? JavaTokenContext.KEYWORD : JavaTokenContext.IDENTIFIER;
        }
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(offset + 1)))) {
            offset++;
            while (offset < stopOffset) {
                char d = buffer[offset];
                if (Character.isLetterOrDigit(d) || d == '.' || d == '_') {
                    offset++;
                } else if ((d == '+' || d == '-') && "eEpP".indexOf(buffer[offset - 1]) >= 0
                        && !isHex(offset)) {
                    offset++;
                } else {
                    break;
                }
            }
            return JavaTokenContext.NUMBER_LITERAL;
        }
        switch (c) {
            case '/':
                if (at(offset + 1) == '/') {
                    while (offset < stopOffset && buffer[offset] != '\n') {
                        offset++;
                    }
                    return JavaTokenContext.LINE_COMMENT;
                }
                if (at(offset + 1) == '*') {
                    offset += 2;
                    state = IN_BLOCK_COMMENT;
                    return blockComment();
                }
                offset++;
                return JavaTokenContext.OPERATOR;
            case '"':
                return quoted('"', JavaTokenContext.STRING_LITERAL,
                        JavaTokenContext.INCOMPLETE_STRING_LITERAL);
            case '\'':
                return quoted('\'', JavaTokenContext.CHAR_LITERAL,
                        JavaTokenContext.INCOMPLETE_CHAR_LITERAL);
            case '(':
                offset++;
                return JavaTokenContext.LPAREN;
            case ')':
                offset++;
                return JavaTokenContext.RPAREN;
            case '[':
                offset++;
                return JavaTokenContext.LBRACKET;
            case ']':
                offset++;
                return JavaTokenContext.RBRACKET;
            case '{':
                offset++;
                return JavaTokenContext.LBRACE;
            case '}':
                offset++;
                return JavaTokenContext.RBRACE;
            default:
                offset++;
                // Any operator character gives the single OPERATOR token, one character long, so
                // an operator such as "==" or "&&" is scanned as two tokens, not as one operator
                // token as in the library.
                return ("+-*%=<>!&|^~?:;,.@".indexOf(c) >= 0) ? JavaTokenContext.OPERATOR
                        : JavaTokenContext.INVALID_CHAR;
        }
    }

    /** Whether the number that holds position i began with 0x. */
    private boolean isHex(int i) {
        int start = i;
        while (start > 0 && (Character.isLetterOrDigit(buffer[start - 1])
                || buffer[start - 1] == '.' || buffer[start - 1] == '_')) {
            start--;
        }
        return buffer[start] == '0' && start + 1 < i && (buffer[start + 1] == 'x'
                || buffer[start + 1] == 'X');
    }

    /** The rest of a block comment up to its end or the end of the line (with its line feed). */
    private TokenID blockComment() {
        while (offset < stopOffset) {
            char c = buffer[offset++];
            if (c == '*' && at(offset) == '/') {
                offset++;
                state = INIT;
                break;
            }
            if (c == '\n') {
                break;
            }
        }
        return JavaTokenContext.BLOCK_COMMENT;
    }

    /** A string or char literal; without its closing quote on the line it is incomplete. */
    private TokenID quoted(char quote, TokenID complete, TokenID incomplete) {
        offset++;
        while (offset < stopOffset) {
            char c = buffer[offset];
            if (c == '\n') {
                return incomplete;
            }
            offset++;
            if (c == '\\' && offset < stopOffset && buffer[offset] != '\n') {
                offset++;
            } else if (c == quote) {
                return complete;
            }
        }
        return incomplete;
    }
}
