package com.mathworks.ide.widgets;

/**
 * Splits M-code into tokens for the highlighter, the indenter and CodeAsXML. Each call to
 * getNextToken reads one token from the state's input position, stores its range and type in the
 * state and moves the position past it. The token that reaches the end of the range sets the
 * state's end-of-file flag; a call made there gives an empty EOF token.
 * <p>
 * The token numbers are the ones the callers test: 33 system command, 34 plain text, 36 string,
 * 37-52 and 64 keywords, 53 newline, 54 white space, 55 comment, 56 continuation, 57 end of input,
 * 58 and 59 errors, 60 unterminated string, 63 the comment after a continuation; 20-23 and 26-27
 * are the brackets, which the indenter counts as block starts and ends.
 */
class MScanner {

    static final int LPAREN = 20;
    static final int RPAREN = 21;
    static final int LBRACKET = 22;
    static final int RBRACKET = 23;
    static final int OPERATOR = 24;
    static final int TRANSPOSE = 25;
    static final int LBRACE = 26;
    static final int RBRACE = 27;
    static final int NUMBER = 35;
    static final int SYSTEM = 33;
    static final int TEXT = 34;
    static final int STRING = 36;
    static final int BREAK = 37;
    static final int CASE = 38;
    static final int CATCH = 39;
    static final int ELSE = 40;
    static final int END = 41;
    static final int FOR = 42;
    static final int FUNCTION = 43;
    static final int GLOBAL = 44;
    static final int IF = 45;
    static final int OTHERWISE = 46;
    static final int RETURN = 47;
    static final int SWITCH = 48;
    static final int TRY = 49;
    static final int WHILE = 50;
    static final int ELSEIF = 51;
    static final int PERSISTENT = 52;
    static final int NEWLINE = 53;
    static final int WHITESPACE = 54;
    static final int COMMENT = 55;
    static final int CONTINUATION = 56;
    static final int EOF = 57;
    static final int BAD_CHAR = 58;
    static final int BAD_NUMBER = 59;
    static final int UNTERM_STRING = 60;
    static final int CONTINUATION_COMMENT = 63;
    static final int CONTINUE = 64;

    private static final String[] sKeywords = {
        "break", "case", "catch", "else", "end", "for", "function", "global", "if", "otherwise",
        "return", "switch", "try", "while", "elseif", "persistent", "continue"
    };
    private static final int[] sKeywordTypes = {
        BREAK, CASE, CATCH, ELSE, END, FOR, FUNCTION, GLOBAL, IF, OTHERWISE,
        RETURN, SWITCH, TRY, WHILE, ELSEIF, PERSISTENT, CONTINUE
    };

    public MScanner() {
    }

    /**
     * Reads the next token into the state.
     */
    public static void getNextToken(MScannerState state) {
        char[] buf = state.getInputBuf();
        int end = state.getEndOfFilePos();
        int start = state.getInputPos();
        int previous = state.getTokenType();
        int pos = start;
        int type;

        if (start >= end) {
            state.setTokenStart(start);
            state.setTokenEnd(start);
            state.setTokenType(EOF);
            state.setAtEndOfFile(true);
            return;
        }

        char ch = buf[pos];
        if (previous == CONTINUATION && !isNewline(state, ch)) {
            // Everything after "..." on the line is ignored.
            pos = toEndOfLine(state, buf, pos, end);
            type = CONTINUATION_COMMENT;
        } else if (isNewline(state, ch)) {
            pos++;
            if (ch == '\r' && pos < end && buf[pos] == '\n') {
                pos++;
            }
            type = NEWLINE;
        } else if (ch == ' ' || ch == '\t' || ch == '\f' || (ch == '\r' && state.skip('\r'))) {
            while (pos < end && (buf[pos] == ' ' || buf[pos] == '\t' || buf[pos] == '\f'
                                 || (buf[pos] == '\r' && state.skip('\r')))) {
                pos++;
            }
            type = WHITESPACE;
        } else if (ch == '%') {
            pos = toEndOfLine(state, buf, pos, end);
            type = COMMENT;
        } else if (ch == '!' && state.getLinePosition() == 0) {
            pos = toEndOfLine(state, buf, pos, end);
            type = SYSTEM;
        } else if (ch == '.' && pos + 2 < end && buf[pos + 1] == '.' && buf[pos + 2] == '.') {
            pos += 3;
            type = CONTINUATION;
        } else if (ch == '\'') {
            if (isTranspose(state, previous)) {
                pos++;
                type = TRANSPOSE;
            } else {
                // A quote is written twice inside a string.
                pos++;
                type = UNTERM_STRING;
                while (pos < end && !isNewline(state, buf[pos])) {
                    if (buf[pos] == '\'') {
                        if (pos + 1 < end && buf[pos + 1] == '\'') {
                            pos += 2;
                            continue;
                        }
                        pos++;
                        type = STRING;
                        break;
                    }
                    pos++;
                }
            }
        } else if (isLetter(ch)) {
            while (pos < end && (isLetter(buf[pos]) || isDigit(buf[pos]) || buf[pos] == '_')) {
                pos++;
            }
            type = keywordType(new String(buf, start, pos - start));
            if (type == END && state.getParenDepth() > 0) {
                // end inside an index is the last index, not a block end.
                type = TEXT;
            }
        } else if (isDigit(ch) || (ch == '.' && pos + 1 < end && isDigit(buf[pos + 1]))) {
            type = NUMBER;
            while (pos < end && isDigit(buf[pos])) {
                pos++;
            }
            if (pos < end && buf[pos] == '.' && !(pos + 1 < end && isOperatorAfterDot(buf[pos + 1]))) {
                pos++;
                while (pos < end && isDigit(buf[pos])) {
                    pos++;
                }
            }
            if (pos < end && (buf[pos] == 'e' || buf[pos] == 'E' || buf[pos] == 'd' || buf[pos] == 'D')) {
                pos++;
                if (pos < end && (buf[pos] == '+' || buf[pos] == '-')) {
                    pos++;
                }
                if (pos < end && isDigit(buf[pos])) {
                    while (pos < end && isDigit(buf[pos])) {
                        pos++;
                    }
                } else {
                    type = BAD_NUMBER;
                }
            }
            if (type == NUMBER && pos < end && (buf[pos] == 'i' || buf[pos] == 'j')
                && !(pos + 1 < end && (isLetter(buf[pos + 1]) || isDigit(buf[pos + 1]) || buf[pos + 1] == '_'))) {
                pos++;
            }
        } else {
            pos++;
            switch (ch) {
                case '(':
                    type = LPAREN;
                    break;
                case ')':
                    type = RPAREN;
                    break;
                case '[':
                    type = LBRACKET;
                    break;
                case ']':
                    type = RBRACKET;
                    break;
                case '{':
                    type = LBRACE;
                    break;
                case '}':
                    type = RBRACE;
                    break;
                case '"':
                case '$':
                case '`':
                case '#':
                case '?':
                    type = BAD_CHAR;
                    break;
                case '.':
                    if (pos < end && buf[pos] == '\'') {
                        pos++;
                        type = TRANSPOSE;
                    } else {
                        type = OPERATOR;
                    }
                    break;
                default:
                    type = ch < ' ' ? BAD_CHAR : OPERATOR;
                    break;
            }
        }

        if (type == LPAREN || type == LBRACKET || type == LBRACE) {
            state.setParenDepth(state.getParenDepth() + 1);
        } else if ((type == RPAREN || type == RBRACKET || type == RBRACE) && state.getParenDepth() > 0) {
            state.setParenDepth(state.getParenDepth() - 1);
        }
        if (type == NEWLINE) {
            state.setLinePosition(0);
        } else if (type != WHITESPACE) {
            state.setLinePosition(state.getLinePosition() + 1);
            state.setLastNonWhiteTokenType(type);
        }
        state.setTokenStart(start);
        state.setTokenEnd(pos);
        state.setTokenType(type);
        state.setInputPos(pos);
        state.setAtEndOfFile(pos >= end);
    }

    /**
     * A quote right after a value (a name, number, closing bracket or another transpose) is a
     * transpose. After white space it still is outside brackets, unless the name before it opens
     * the line (a command such as disp 'text'); inside brackets white space starts a new element,
     * so the quote opens a string.
     */
    private static boolean isTranspose(MScannerState state, int previous) {
        if (isValue(previous)) {
            return true;
        }
        if (previous != WHITESPACE || state.getParenDepth() > 0) {
            return false;
        }
        int last = state.getLastNonWhiteTokenType();
        if (last == TEXT) {
            return state.getLinePosition() > 1;
        }
        return isValue(last);
    }

    private static boolean isValue(int type) {
        return type == TEXT || type == NUMBER || type == TRANSPOSE
            || type == RPAREN || type == RBRACKET || type == RBRACE;
    }

    private static boolean isOperatorAfterDot(char ch) {
        return ch == '*' || ch == '/' || ch == '\\' || ch == '^' || ch == '\'';
    }

    private static int keywordType(String word) {
        for (int i = 0; i < sKeywords.length; i++) {
            if (sKeywords[i].equals(word)) {
                return sKeywordTypes[i];
            }
        }
        return TEXT;
    }

    private static int toEndOfLine(MScannerState state, char[] buf, int pos, int end) {
        while (pos < end && !isNewline(state, buf[pos])) {
            pos++;
        }
        return pos;
    }

    private static boolean isNewline(MScannerState state, char ch) {
        return ch == '\n' || (ch == '\r' && !state.skip('\r'));
    }

    private static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
}
