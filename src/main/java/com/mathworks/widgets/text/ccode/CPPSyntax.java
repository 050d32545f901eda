/*
 * Scans C and C++ text one token per parseToken call. Each call reads buffer from offset up to
 * stopOffset and leaves offset just past the token. The inherited state value carries an open
 * block comment or a continued preprocessor line over to the next line. fLineStart is not part of
 * that state and only decides whether a '#' opens a preprocessor line; loadState and loadInitState
 * set it back to true. Lookahead goes through at, and the helpers for comments, literals and
 * numbers each advance offset themselves and return the token id.
 */
package com.mathworks.widgets.text.ccode;

import org.netbeans.editor.BaseImageTokenID;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * Scanner of C and C++ source into CPPTokenContext tokens. No token goes past a line end: a
 * block comment, or a preprocessor line continued by a backslash, that is still open at the
 * end of a line keeps the scanner in its state for the next line.
 */
public class CPPSyntax extends Syntax {

    /**
     * These are values of the inherited state field; INIT, from Syntax, means plain code between
     * tokens.
     */
    private static final int IN_BLOCK_COMMENT = 1;
    private static final int IN_PREPROCESSOR = 2;

    /** Operators, longest images first so that the longest one matches. */
    private static final BaseImageTokenID[] OPERATORS = {
        CPPTokenContext.LSHIFT_EQ, CPPTokenContext.RSHIFT_EQ,
        CPPTokenContext.LSHIFT, CPPTokenContext.RSHIFT, CPPTokenContext.LT_EQ,
        CPPTokenContext.GT_EQ, CPPTokenContext.EQ_EQ, CPPTokenContext.NOT_EQ,
        CPPTokenContext.PLUS_EQ, CPPTokenContext.MINUS_EQ, CPPTokenContext.MUL_EQ,
        CPPTokenContext.DIV_EQ, CPPTokenContext.AND_EQ, CPPTokenContext.OR_EQ,
        CPPTokenContext.XOR_EQ, CPPTokenContext.MOD_EQ, CPPTokenContext.PLUS_PLUS,
        CPPTokenContext.MINUS_MINUS, CPPTokenContext.AND_AND, CPPTokenContext.OR_OR,
        CPPTokenContext.EQ, CPPTokenContext.LT, CPPTokenContext.GT, CPPTokenContext.PLUS,
        CPPTokenContext.MINUS, CPPTokenContext.MUL, CPPTokenContext.DIV, CPPTokenContext.AND,
        CPPTokenContext.OR, CPPTokenContext.XOR, CPPTokenContext.MOD, CPPTokenContext.NOT,
        CPPTokenContext.NEG, CPPTokenContext.DOT, CPPTokenContext.COMMA, CPPTokenContext.COLON,
        CPPTokenContext.SEMICOLON, CPPTokenContext.QUESTION, CPPTokenContext.LPAREN,
        CPPTokenContext.RPAREN, CPPTokenContext.LBRACKET, CPPTokenContext.RBRACKET,
        CPPTokenContext.LBRACE, CPPTokenContext.RBRACE
    };

    /** No token but blanks stood before the scan position on its line. */
    private boolean fLineStart = true;

    public CPPSyntax() {
        tokenContextPath = CPPTokenContext.contextPath;
    }

    /** Scanning always starts at the start of a line. */
    public void loadState(StateInfo stateInfo) {
        super.loadState(stateInfo);
        // Without this, a line restored from saved state would keep fLineStart from the earlier
        // scan, and a leading '#' there would come out as INVALID_CHAR.
        fLineStart = true;
    }

    public void loadInitState() {
        super.loadInitState();
        fLineStart = true;
    }

    private char at(int i) {
        // Returning '\0' past stopOffset lets lookahead such as at(offset + 1) run at the end of
        // the region without a bounds check, and '\0' passes none of the tests it meets here.
        return (i < stopOffset) ? buffer[i] : '\0';
    }

    private void toLineEnd() {
        // Stops on the line feed without taking it, so the next call returns the line feed as its
        // own WHITESPACE token.
        while (offset < stopOffset && buffer[offset] != '\n') {
            offset++;
        }
    }

    protected TokenID parseToken() {
        if (offset >= stopOffset) {
            return null;
        }
        char c = buffer[offset];
        // The line feed is checked before the state, so it is a token of its own even inside a
        // block comment or a continued preprocessor line, and no token spans two lines.
        if (c == '\n') {
            offset++;
            fLineStart = true;
            return CPPTokenContext.WHITESPACE;
        }
        if (state == IN_BLOCK_COMMENT) {
            return blockComment();
        }
        if (state == IN_PREPROCESSOR) {
            return preprocessor();
        }
        // Blanks leave fLineStart as it is, so an indented '#define' is still a preprocessor line.
        // The run stops before a line feed so that the branch above handles it.
        if (Character.isWhitespace(c)) {
            while (offset < stopOffset && buffer[offset] != '\n'
                    && Character.isWhitespace(buffer[offset])) {
                offset++;
            }
            return CPPTokenContext.WHITESPACE;
        }
        boolean lineStart = fLineStart;
        fLineStart = false;
        if (c == '#' && lineStart) {
            return preprocessor();
        }
        // Words follow Java identifier rules, so '_' and '$' start or continue one. Keywords are
        // looked up first, then type names, and any other word is an IDENTIFIER.
        if (Character.isJavaIdentifierStart(c)) {
            int start = offset;
            while (offset < stopOffset && Character.isJavaIdentifierPart(buffer[offset])) {
                offset++;
            }
            String word = new String(buffer, start, offset - start);
            TokenID id = CPPTokenContext.getKeyword(word);
            if (id == null) {
                id = CPPTokenContext.getType(word);
            }
            return (id != null) ? id : CPPTokenContext.IDENTIFIER;
        }
        // A dot followed by a digit starts a number, as in '.5'; a lone dot falls through to the
        // DOT operator.
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(offset + 1)))) {
            return number();
        }
        if (c == '/' && at(offset + 1) == '/') {
            toLineEnd();
            return CPPTokenContext.LINE_COMMENT;
        }
        if (c == '/' && at(offset + 1) == '*') {
            offset += 2;
            state = IN_BLOCK_COMMENT;
            return blockComment();
        }
        if (c == '*' && at(offset + 1) == '/') {
            offset += 2;
            return CPPTokenContext.INVALID_COMMENT_END;
        }
        if (c == '"') {
            return quoted('"', CPPTokenContext.STRING_LITERAL,
                    CPPTokenContext.INCOMPLETE_STRING_LITERAL);
        }
        if (c == '\'') {
            return quoted('\'', CPPTokenContext.CHAR_LITERAL,
                    CPPTokenContext.INCOMPLETE_CHAR_LITERAL);
        }
        // The first image that matches wins, which is why OPERATORS lists longer images first. For
        // '<<=', LSHIFT_EQ matches all three chars before LSHIFT or LT are tried.
        for (int i = 0; i < OPERATORS.length; i++) {
            String image = OPERATORS[i].getImage();
            int k = 0;
            while (k < image.length() && at(offset + k) == image.charAt(k)) {
                k++;
            }
            if (k == image.length()) {
                offset += k;
                return OPERATORS[i];
            }
        }
        // A char that nothing above matches, such as '@' or a '#' that is not at a line start, is
        // taken alone as INVALID_CHAR.
        offset++;
        return CPPTokenContext.INVALID_CHAR;
    }

    /** The rest of a block comment up to its end or the end of the line. */
    private TokenID blockComment() {
        while (offset < stopOffset && buffer[offset] != '\n') {
            if (buffer[offset] == '*' && at(offset + 1) == '/') {
                offset += 2;
                state = INIT;
                break;
            }
            offset++;
        }
        return CPPTokenContext.BLOCK_COMMENT;
    }

    /** A preprocessor line; a backslash at its end continues it in the next line. */
    private TokenID preprocessor() {
        toLineEnd();
        // offset has moved past at least one char here, because both callers come in on a char
        // that is not a line feed. The last char before the line end decides whether the next line
        // continues the directive.
        state = (buffer[offset - 1] == '\\') ? IN_PREPROCESSOR : INIT;
        return CPPTokenContext.PREPROCESOR_LINE;
    }

    /** A string or char literal; without its closing quote on the line it is incomplete. */
    private TokenID quoted(char quote, TokenID complete, TokenID incomplete) {
        offset++;
        while (offset < stopOffset && buffer[offset] != '\n') {
            char c = buffer[offset++];
            // A backslash takes the next char with it, so an escaped quote does not close the
            // literal. A backslash at the line end escapes nothing, and the literal ends
            // incomplete. For the quoted text a\"b, the loop passes a, the escaped quote and b,
            // then returns at the closing quote.
            if (c == '\\' && offset < stopOffset && buffer[offset] != '\n') {
                offset++;
            } else if (c == quote) {
                return complete;
            }
        }
        return incomplete;
    }

    /** Decimal, octal, hexadecimal and floating numbers with their suffixes. */
    private TokenID number() {
        char c = buffer[offset];
        // A '0x' with no hex digit after it returns INCOMPLETE_HEX_LITERAL, with both chars taken.
        if (c == '0' && (at(offset + 1) == 'x' || at(offset + 1) == 'X')) {
            offset += 2;
            int digits = offset;
            while (isHexDigit(at(offset))) {
                offset++;
            }
            if (offset == digits) {
                return CPPTokenContext.INCOMPLETE_HEX_LITERAL;
            }
            integerSuffix();
            return CPPTokenContext.HEX_LITERAL;
        }
        int start = offset;
        boolean real = false;
        while (Character.isDigit(at(offset))) {
            offset++;
        }
        if (at(offset) == '.') {
            real = true;
            offset++;
            while (Character.isDigit(at(offset))) {
                offset++;
            }
        }
        char e = at(offset);
        // An exponent counts only with a digit after the e, or a sign and then a digit. '1e5' and
        // '1e-5' are real; in '1e' the number stops before the e, which then scans as an
        // identifier.
        if ((e == 'e' || e == 'E') && (Character.isDigit(at(offset + 1))
                || ((at(offset + 1) == '+' || at(offset + 1) == '-')
                        && Character.isDigit(at(offset + 2))))) {
            real = true;
            // Skips the e and its sign or first digit; the loop below takes the remaining digits.
            offset += 2;
            while (Character.isDigit(at(offset))) {
                offset++;
            }
        }
        // '1.5f' gives FLOAT_LITERAL, while '1.5', '1.' and '1.5L' give DOUBLE_LITERAL.
        if (real) {
            char f = at(offset);
            if (f == 'f' || f == 'F') {
                offset++;
                return CPPTokenContext.FLOAT_LITERAL;
            }
            if (f == 'l' || f == 'L') {
                offset++;
            }
            return CPPTokenContext.DOUBLE_LITERAL;
        }
        // A leading zero with more digits after it is octal: '017' gives OCTAL_LITERAL and '019'
        // gives INVALID_OCTAL_LITERAL, while a lone '0' ends as INT_LITERAL.
        if (buffer[start] == '0' && offset - start > 1) {
            boolean octal = true;
            for (int i = start + 1; i < offset; i++) {
                octal &= buffer[i] < '8';
            }
            integerSuffix();
            return octal ? CPPTokenContext.OCTAL_LITERAL : CPPTokenContext.INVALID_OCTAL_LITERAL;
        }
        // '12L' and '12ul' give LONG_LITERAL; '12' and '12u' give INT_LITERAL.
        return integerSuffix() ? CPPTokenContext.LONG_LITERAL : CPPTokenContext.INT_LITERAL;
    }

    /** Skips u, l and ll suffixes; returns whether an l was among them. */
    private boolean integerSuffix() {
        boolean isLong = false;
        while ("uUlL".indexOf(at(offset)) >= 0 && at(offset) != '\0') {
            isLong |= at(offset) == 'l' || at(offset) == 'L';
            offset++;
        }
        return isLong;
    }

    private static boolean isHexDigit(char c) {
        return Character.isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
