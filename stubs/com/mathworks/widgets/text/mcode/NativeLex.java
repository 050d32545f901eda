// Stand-in for the host's native M lexer library "nativelex" (libnativelex, a native part of the
// host program that is not part of this project). MLexer hands its native calls to this class
// when the library cannot be loaded. It lexes M source one line at a time into MTokenContext
// tokens and keeps in the 12-byte lexer state what goes on into the next line: block comments,
// open brackets, "..." continuation and the keyword blocks (if ... end, function ... end).
package com.mathworks.widgets.text.mcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The M lexer. Each token goes out as one int: its length times 256 plus its MTokenContext id.
 * <p>
 * State bytes: 0 flags (command line, new style, continued), 1 block comment depth, 2 bracket
 * depth, 3-4 one bit per bracket level that is a [ or { (the rest are parentheses), 5 keyword
 * block depth, 6-11 one bit per keyword block that is a function.
 */
final class NativeLex {

    static final int STATE_LENGTH = 12;

    private static final int FLAGS = 0;
    private static final int COMMENT_DEPTH = 1;
    private static final int BRACKET_DEPTH = 2;
    private static final int BRACKET_KINDS = 3;
    private static final int BLOCK_DEPTH = 5;
    private static final int FUNCTION_BITS = 6;
    private static final int MAX_DEPTH = 127;

    private static final int COMMAND_LINE = 1;
    private static final int NEW_STYLE = 2;
    private static final int CONTINUED = 4;

    /** Operators have no token of their own; they are plain text. */
    private static final int OPERATOR_ID = MTokenContext.PLAIN_ID;

    private static final String OPERATOR_CHARS = "+-*/\\^<>=&|~:";

    private static final Map sKeywords = new HashMap();

    static {
        int[] ids = {
            MTokenContext.BREAK_ID, MTokenContext.CASE_ID, MTokenContext.CATCH_ID,
            MTokenContext.CONTINUE_ID, MTokenContext.ELSE_ID, MTokenContext.ELSEIF_ID,
            MTokenContext.END_ID, MTokenContext.FOR_ID, MTokenContext.FUNCTION_ID,
            MTokenContext.GLOBAL_ID, MTokenContext.IF_ID, MTokenContext.OTHERWISE_ID,
            MTokenContext.PERSISTENT_ID, MTokenContext.RETURN_ID, MTokenContext.SWITCH_ID,
            MTokenContext.TRY_ID, MTokenContext.WHILE_ID
        };
        String[] words = {
            "break", "case", "catch", "continue", "else", "elseif", "end", "for", "function",
            "global", "if", "otherwise", "persistent", "return", "switch", "try", "while"
        };
        for (int i = 0; i < ids.length; i++) {
            sKeywords.put(words[i], Integer.valueOf(ids[i]));
        }
    }

    private NativeLex() {
    }

    static byte[] getInitialState() {
        return new byte[STATE_LENGTH];
    }

    static byte[] getCommandLineInitialState() {
        byte[] state = new byte[STATE_LENGTH];
        state[FLAGS] = COMMAND_LINE;
        return state;
    }

    /**
     * Lexes text (one line, which may end in its line feed; more lines are lexed one after the
     * other) from state, which is updated. Returns {number of tokens, 1 if the last line ends
     * an executable statement}, or {-1, 0} (state unchanged) when the tokens do not fit into
     * tokenInts.
     */
    static int[] lexLine(int[] tokenInts, int sizeInt, byte[] state, byte[] text, int startPos,
            int length) {
        byte[] lineState = state;
        int count = 0;
        boolean executable;
        int end = startPos + length;
        int p = startPos;
        do {
            int q = p;
            while (q < end && text[q] != '\n') {
                q++;
            }
            int lineEnd = (q < end) ? q + 1 : end;
            Line line = new Line(lineState, text, p, lineEnd - p);
            executable = line.lex();
            if (count + line.fCount > Math.min(sizeInt, tokenInts.length)) {
                return new int[] { -1, 0 };
            }
            System.arraycopy(line.fTokens, 0, tokenInts, count, line.fCount);
            count += line.fCount;
            lineState = line.fState;
            p = lineEnd;
        } while (p < end);
        System.arraycopy(lineState, 0, state, 0, STATE_LENGTH);
        return new int[] { count, executable ? 1 : 0 };
    }

    /** 1 when the statement goes on in the next line ("..." or an open bracket). */
    static int isContinLine(byte[] state) {
        return ((state[FLAGS] & CONTINUED) != 0 || state[BRACKET_DEPTH] > 0) ? 1 : 0;
    }

    static int areStatesEqual(byte[] state1, byte[] state2) {
        return Arrays.equals(state1, state2) ? 1 : 0;
    }

    /**
     * {1 for new style code (a function closed by "end"), keyword block depth, bracket depth,
     * block comment depth, open functions}.
     */
    static int[] lexNesting(byte[] state) {
        int functions = 0;
        for (int i = 0; i < state[BLOCK_DEPTH] && i < 48; i++) {
            if (bit(state, FUNCTION_BITS, i)) {
                functions++;
            }
        }
        return new int[] { (state[FLAGS] & NEW_STYLE) != 0 ? 1 : 0, state[BLOCK_DEPTH],
            state[BRACKET_DEPTH], state[COMMENT_DEPTH], functions };
    }

    /**
     * A message identifier: two or more components joined by colons, each a letter followed by
     * letters, digits, underscores or hyphens.
     */
    static boolean isValidMessageIdentifier(String id) {
        if (id == null) {
            return false;
        }
        String[] parts = id.split(":", -1);
        if (parts.length < 2) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.length() == 0 || !isLetter(p.charAt(0))) {
                return false;
            }
            for (int j = 1; j < p.length(); j++) {
                char c = p.charAt(j);
                if (!isIdentPart(c) && c != '-') {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the text is one M expression (no statement, no assignment). */
    static boolean isLegalExpression(String text) {
        if (text == null) {
            return false;
        }
        try {
            return new Expression(text).parse();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean bit(byte[] state, int index, int i) {
        return (state[index + i / 8] & (1 << (i % 8))) != 0;
    }

    private static void setBit(byte[] state, int index, int i, boolean on) {
        if (on) {
            state[index + i / 8] |= (byte) (1 << (i % 8));
        } else {
            state[index + i / 8] &= (byte) ~(1 << (i % 8));
        }
    }

    private static boolean isLetter(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isIdentPart(int c) {
        return isLetter(c) || isDigit(c) || c == '_';
    }

    private static boolean isBlank(int c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\f';
    }

    /**
     * The lexing of one line.
     */
    private static final class Line {

        final byte[] fState;
        final byte[] fText;
        final int fStart;
        final int fEol;
        final boolean fNewline;
        int[] fTokens = new int[16];
        int fCount;
        int fPos;
        /** The line holds code (not only blanks and comments). */
        boolean fCode;
        /** A statement may start here (command syntax, "!"). */
        boolean fStatementStart;
        /** The last token was a value, so a quote after it is a transpose. */
        boolean fValue;
        boolean fAfterDot;
        boolean fBlankBefore;

        Line(byte[] state, byte[] text, int start, int length) {
            fState = state.clone();
            fText = text;
            fStart = start;
            fNewline = length > 0 && text[start + length - 1] == '\n';
            fEol = start + length - (fNewline ? 1 : 0);
        }

        private int at(int i) {
            return (i < fEol) ? fText[i] : 0;
        }

        private void emit(int id, int length) {
            if (length == 0 && id != MTokenContext.IEOL_ID) {
                return;
            }
            if (fCount == fTokens.length) {
                int[] more = new int[fCount * 2];
                System.arraycopy(fTokens, 0, more, 0, fCount);
                fTokens = more;
            }
            fTokens[fCount++] = (length << 8) | id;
        }

        /** Lexes the line; returns whether it ends an executable statement. */
        boolean lex() {
            boolean continued = (fState[FLAGS] & CONTINUED) != 0;
            fState[FLAGS] &= ~CONTINUED;
            String trimmed = new String(fText, fStart, fEol - fStart,
                    java.nio.charset.StandardCharsets.ISO_8859_1).trim();
            if (fState[COMMENT_DEPTH] > 0) {
                int id = MTokenContext.BLKCOM_ID;
                if (trimmed.equals("%{")) {
                    fState[COMMENT_DEPTH] = (byte) Math.min(MAX_DEPTH, fState[COMMENT_DEPTH] + 1);
                    id = MTokenContext.BLKSTART_ID;
                } else if (trimmed.equals("%}")) {
                    fState[COMMENT_DEPTH]--;
                    id = MTokenContext.BLKEND_ID;
                }
                emit(id, fEol - fStart);
            } else if (trimmed.equals("%{") && !continued && fState[BRACKET_DEPTH] == 0) {
                fState[COMMENT_DEPTH] = 1;
                emit(MTokenContext.BLKSTART_ID, fEol - fStart);
            } else {
                fStatementStart = !continued && fState[BRACKET_DEPTH] == 0;
                fPos = fStart;
                while (fPos < fEol) {
                    token();
                }
            }
            boolean complete = (fState[FLAGS] & CONTINUED) == 0 && fState[BRACKET_DEPTH] == 0
                    && fState[COMMENT_DEPTH] == 0;
            if (fNewline) {
                emit(MTokenContext.NEWLINE_ID, 1);
            } else if (complete) {
                // the end of the text stands for the end of the line
                emit(MTokenContext.IEOL_ID, 0);
            }
            return complete && fCode
                    && ((fState[FLAGS] & COMMAND_LINE) == 0 || fState[BLOCK_DEPTH] == 0);
        }

        private boolean inMatrix() {
            int d = fState[BRACKET_DEPTH];
            return d > 0 && d <= 16 && bit(fState, BRACKET_KINDS, d - 1);
        }

        private void token() {
            int c = fText[fPos];
            boolean blank = fBlankBefore;
            fBlankBefore = false;
            if (isBlank(c)) {
                int p = fPos;
                while (p < fEol && isBlank(fText[p])) {
                    p++;
                }
                emit(inMatrix() ? MTokenContext.CWHITE_ID : MTokenContext.WHITESPACE_ID, p - fPos);
                fPos = p;
                fBlankBefore = true;
                return;
            }
            if (c == '%') {
                emit(at(fPos + 1) == '#' ? MTokenContext.PRAGMA_ID : MTokenContext.LINE_COMMENT_ID,
                        fEol - fPos);
                fPos = fEol;
                return;
            }
            if (c == '.' && at(fPos + 1) == '.' && at(fPos + 2) == '.') {
                emit(MTokenContext.DOTDOTDOT_ID, 3);
                fPos += 3;
                emit(MTokenContext.LINE_COMMENT_ID, fEol - fPos);
                fPos = fEol;
                fState[FLAGS] |= CONTINUED;
                return;
            }
            boolean atStart = fStatementStart;
            fStatementStart = false;
            if (c == '!' && atStart) {
                emit(MTokenContext.BANG_ID, fEol - fPos);
                fPos = fEol;
                fCode = true;
                return;
            }
            fCode = true;
            boolean afterDot = fAfterDot;
            fAfterDot = false;
            if (isLetter(c)) {
                identifier(afterDot, atStart);
            } else if (isDigit(c) || (c == '.' && isDigit(at(fPos + 1)))) {
                number();
            } else if (c == '\'') {
                if (fValue && !(blank && inMatrix())) {
                    single(OPERATOR_ID, true);
                } else {
                    string('\'');
                }
            } else if (c == '"') {
                string('"');
            } else if (c == '(') {
                open(false, MTokenContext.LPAREN_ID);
            } else if (c == '[') {
                open(true, MTokenContext.LBRACKET_ID);
            } else if (c == '{') {
                open(true, MTokenContext.LBRACE_ID);
            } else if (c == ')' || c == ']' || c == '}') {
                if (fState[BRACKET_DEPTH] > 0) {
                    fState[BRACKET_DEPTH]--;
                }
                single((c == ')') ? MTokenContext.RPAREN_ID
                        : (c == ']') ? MTokenContext.RBRACKET_ID : MTokenContext.RBRACE_ID, true);
            } else if (c == '@') {
                single(MTokenContext.AT_ID, false);
            } else if (c == ';' || c == ',') {
                boolean top = fState[BRACKET_DEPTH] == 0;
                single(!top ? OPERATOR_ID
                        : (c == ';') ? MTokenContext.SEOL_ID : MTokenContext.CEOL_ID, false);
                fStatementStart = top;
            } else if (c == '.') {
                if (at(fPos + 1) == '\'') {
                    emit(OPERATOR_ID, 2);
                    fPos += 2;
                    fValue = true;
                } else {
                    single(OPERATOR_ID, false);
                    fAfterDot = true;
                }
            } else if (OPERATOR_CHARS.indexOf(c) >= 0) {
                single(OPERATOR_ID, false);
            } else {
                single(MTokenContext.BADCHAR_ID, false);
            }
        }

        private void single(int id, boolean value) {
            emit(id, 1);
            fPos++;
            fValue = value;
        }

        private void open(boolean matrix, int id) {
            int d = fState[BRACKET_DEPTH];
            if (d < 16) {
                setBit(fState, BRACKET_KINDS, d, matrix);
            }
            if (d < MAX_DEPTH) {
                fState[BRACKET_DEPTH]++;
            }
            single(id, false);
        }

        private void identifier(boolean afterDot, boolean atStart) {
            int p = fPos;
            while (p < fEol && isIdentPart(fText[p])) {
                p++;
            }
            Integer kw = afterDot ? null
                    : (Integer) sKeywords.get(new String(fText, fPos, p - fPos,
                            java.nio.charset.StandardCharsets.ISO_8859_1));
            if (kw != null && fState[BRACKET_DEPTH] == 0) {
                int id = kw.intValue();
                block(id);
                emit(id, p - fPos);
                fPos = p;
                fValue = false;
                fStatementStart = id == MTokenContext.ELSE_ID || id == MTokenContext.TRY_ID
                        || id == MTokenContext.OTHERWISE_ID || id == MTokenContext.END_ID;
                return;
            }
            emit(MTokenContext.IDENTIFIER_ID, p - fPos);
            fPos = p;
            fValue = true;
            if (kw == null && atStart && isCommand()) {
                command();
            }
        }

        /** Opens or closes a keyword block. */
        private void block(int id) {
            int depth = fState[BLOCK_DEPTH];
            switch (id) {
                case MTokenContext.IF_ID:
                case MTokenContext.FOR_ID:
                case MTokenContext.WHILE_ID:
                case MTokenContext.SWITCH_ID:
                case MTokenContext.TRY_ID:
                    push(false);
                    break;
                case MTokenContext.FUNCTION_ID:
                    // without "end"s a function ends where the next one starts
                    if (depth > 0 && depth <= 48 && bit(fState, FUNCTION_BITS, depth - 1)
                            && (fState[FLAGS] & NEW_STYLE) == 0) {
                        fState[BLOCK_DEPTH]--;
                    }
                    push(true);
                    break;
                case MTokenContext.END_ID:
                    if (depth > 0) {
                        if (depth <= 48 && bit(fState, FUNCTION_BITS, depth - 1)) {
                            fState[FLAGS] |= NEW_STYLE;
                        }
                        fState[BLOCK_DEPTH]--;
                    }
                    break;
                default:
                    break;
            }
        }

        private void push(boolean function) {
            int depth = fState[BLOCK_DEPTH];
            if (depth < 48) {
                setBit(fState, FUNCTION_BITS, depth, function);
            }
            if (depth < MAX_DEPTH) {
                fState[BLOCK_DEPTH]++;
            }
        }

        /**
         * Whether the word just read starts a command ("hold on", "format long g"): a blank
         * follows it, and then neither an assignment, a parenthesis nor a binary operator with
         * a blank after it ("a - b" and "a == b" are expressions, "a -b" is a command).
         */
        private boolean isCommand() {
            if (fPos >= fEol || !isBlank(fText[fPos])) {
                return false;
            }
            int q = fPos;
            while (q < fEol && isBlank(fText[q])) {
                q++;
            }
            if (q >= fEol) {
                return false;
            }
            int d = fText[q];
            if (d == '=' || d == '(' || d == ';' || d == ',' || d == '%') {
                return false;
            }
            if (OPERATOR_CHARS.indexOf(d) >= 0 || d == '.') {
                int e = at(q + 1);
                return !(e == 0 || e == '=' || e == '.' || isBlank(e));
            }
            return true;
        }

        /** The words of a command up to the end of the statement. */
        private void command() {
            fValue = false;
            while (fPos < fEol) {
                int c = fText[fPos];
                if (isBlank(c)) {
                    int p = fPos;
                    while (p < fEol && isBlank(fText[p])) {
                        p++;
                    }
                    emit(MTokenContext.WHITESPACE_ID, p - fPos);
                    fPos = p;
                    continue;
                }
                if (c == ';' || c == ',' || c == '%'
                        || (c == '.' && at(fPos + 1) == '.' && at(fPos + 2) == '.')) {
                    return;
                }
                int p = fPos;
                boolean quoted = false;
                while (p < fEol) {
                    int d = fText[p];
                    if (quoted) {
                        if (d == '\'') {
                            if (at(p + 1) == '\'') {
                                p++;
                            } else {
                                quoted = false;
                            }
                        }
                        p++;
                        continue;
                    }
                    if (isBlank(d) || d == ';' || d == ',' || d == '%') {
                        break;
                    }
                    quoted = d == '\'';
                    p++;
                }
                emit(MTokenContext.DUAL_ID, p - fPos);
                fPos = p;
            }
        }

        private void number() {
            int p = fPos;
            boolean real = false;
            while (isDigit(at(p))) {
                p++;
            }
            if (at(p) == '.' && "*/\\^'.".indexOf(at(p + 1)) < 0) {
                real = true;
                p++;
                while (isDigit(at(p))) {
                    p++;
                }
            }
            int e = at(p);
            if ((e == 'e' || e == 'E' || e == 'd' || e == 'D') && (isDigit(at(p + 1))
                    || ((at(p + 1) == '+' || at(p + 1) == '-') && isDigit(at(p + 2))))) {
                real = true;
                p += 2;
                while (isDigit(at(p))) {
                    p++;
                }
            }
            int i = at(p);
            if ((i == 'i' || i == 'j' || i == 'I' || i == 'J') && !isIdentPart(at(p + 1))) {
                p++;
            }
            emit(real ? MTokenContext.FLOAT_LITERAL_ID : MTokenContext.INT_LITERAL_ID, p - fPos);
            fPos = p;
            fValue = true;
        }

        /** A string up to its closing quote (a doubled quote stays in it). */
        private void string(int quote) {
            int p = fPos + 1;
            boolean closed = false;
            while (p < fEol) {
                if (fText[p] == quote) {
                    if (at(p + 1) == quote) {
                        p += 2;
                        continue;
                    }
                    p++;
                    closed = true;
                    break;
                }
                p++;
            }
            emit(closed ? MTokenContext.STRING_LITERAL_ID
                    : MTokenContext.INCOMPLETE_STRING_LITERAL_ID, p - fPos);
            fPos = p;
            fValue = true;
        }
    }

    /**
     * Parser of one M expression. Tokens carry whether a blank stands before them, because in
     * [ ] and { } a blank can separate two elements ("[1 -2]" has two, "[1 - 2]" one).
     */
    private static final class Expression {

        private static final int NUM = 0;
        private static final int STR = 1;
        private static final int ID = 2;
        private static final int END = 3;
        private static final int KEYWORD = 4;
        private static final int OP = 5;
        private static final int ROW = 6;

        private final List fToks = new ArrayList();
        private int fK;
        private boolean fInMatrix;
        private int fIndexDepth;

        private static final class Tok {
            final int fType;
            final String fText;
            final boolean fBlank;
            boolean fBlankAfter = true;

            Tok(int type, String text, boolean blank) {
                fType = type;
                fText = text;
                fBlank = blank;
            }
        }

        Expression(String s) {
            scan(s);
        }

        private void add(int type, String text, boolean blank) {
            if (!fToks.isEmpty()) {
                ((Tok) fToks.get(fToks.size() - 1)).fBlankAfter = blank;
            }
            fToks.add(new Tok(type, text, blank));
        }

        private void scan(String s) {
            List brackets = new ArrayList();
            boolean value = false;
            boolean blank = false;
            int n = s.length();
            int p = 0;
            while (p < n) {
                char c = s.charAt(p);
                boolean matrix = !brackets.isEmpty()
                        && ((Boolean) brackets.get(brackets.size() - 1)).booleanValue();
                int start = p;
                if (c == ' ' || c == '\t') {
                    blank = true;
                    p++;
                    continue;
                }
                if (s.startsWith("...", p) || c == '%') {
                    while (p < n && s.charAt(p) != '\n') {
                        p++;
                    }
                    if (c == '.') {
                        p++;
                        blank = true;
                        continue;
                    }
                    continue;
                }
                if (c == '\n' || c == '\r') {
                    p++;
                    add(ROW, "\n", blank);
                    value = false;
                } else if (isLetter(c)) {
                    while (p < n && isIdentPart(s.charAt(p))) {
                        p++;
                    }
                    String w = s.substring(start, p);
                    add(w.equals("end") ? END : sKeywords.containsKey(w) ? KEYWORD : ID, w, blank);
                    value = true;
                } else if (isDigit(c) || (c == '.' && p + 1 < n && isDigit(s.charAt(p + 1)))) {
                    while (p < n && (isDigit(s.charAt(p)) || s.charAt(p) == '.')) {
                        p++;
                    }
                    if (p < n && "eEdD".indexOf(s.charAt(p)) >= 0) {
                        p++;
                        if (p < n && (s.charAt(p) == '+' || s.charAt(p) == '-')) {
                            p++;
                        }
                        while (p < n && isDigit(s.charAt(p))) {
                            p++;
                        }
                    }
                    if (p < n && "ijIJ".indexOf(s.charAt(p)) >= 0) {
                        p++;
                    }
                    String num = s.substring(start, p);
                    if (num.indexOf("..") >= 0) {
                        throw new IllegalArgumentException(num);
                    }
                    add(NUM, num, blank);
                    value = true;
                } else if ((c == '\'' && !(value && !(blank && matrix))) || c == '"') {
                    p++;
                    boolean closed = false;
                    while (p < n && !closed) {
                        if (s.charAt(p) == c) {
                            if (p + 1 < n && s.charAt(p + 1) == c) {
                                p++;
                            } else {
                                closed = true;
                            }
                        } else if (s.charAt(p) == '\n') {
                            break;
                        }
                        p++;
                    }
                    if (!closed) {
                        throw new IllegalArgumentException("unterminated string");
                    }
                    add(STR, s.substring(start, p), blank);
                    value = true;
                } else if (c == '\'' || s.startsWith(".'", p)) {
                    p += (c == '.') ? 2 : 1;
                    add(OP, "'", blank);
                    value = true;
                } else if ("([{".indexOf(c) >= 0) {
                    brackets.add(Boolean.valueOf(c != '('));
                    p++;
                    add(OP, String.valueOf(c), blank);
                    value = false;
                } else if (")]}".indexOf(c) >= 0) {
                    if (!brackets.isEmpty()) {
                        brackets.remove(brackets.size() - 1);
                    }
                    p++;
                    add(OP, String.valueOf(c), blank);
                    value = true;
                } else {
                    String[] ops = { "==", "~=", "<=", ">=", "&&", "||", ".*", "./", ".\\", ".^",
                        "+", "-", "*", "/", "\\", "^", "<", ">", "&", "|", "~", ":", "=", ",",
                        ";", "@", "." };
                    String op = null;
                    for (int i = 0; i < ops.length && op == null; i++) {
                        if (s.startsWith(ops[i], p)) {
                            op = ops[i];
                        }
                    }
                    if (op == null) {
                        throw new IllegalArgumentException("bad char " + c);
                    }
                    p += op.length();
                    add(op.equals(";") ? ROW : OP, op, blank);
                    value = false;
                }
                blank = false;
            }
        }

        private Tok cur() {
            return (fK < fToks.size()) ? (Tok) fToks.get(fK) : null;
        }

        private boolean is(String text) {
            Tok t = cur();
            return t != null && (t.fType == OP || t.fType == ROW) && t.fText.equals(text);
        }

        private void expect(String text) {
            if (!is(text)) {
                throw new IllegalArgumentException("expected " + text);
            }
            fK++;
        }

        /** Whether a blank in [ ] or { } ends the element before the current token. */
        private boolean elementBreak() {
            Tok t = cur();
            if (!fInMatrix || t == null || !t.fBlank) {
                return false;
            }
            if (t.fType != OP) {
                return true;
            }
            if (t.fText.equals("(") || t.fText.equals("[") || t.fText.equals("{")
                    || t.fText.equals("@")) {
                return true;
            }
            return (t.fText.equals("+") || t.fText.equals("-") || t.fText.equals("~"))
                    && !t.fBlankAfter;
        }

        private boolean binary(String[] ops) {
            if (elementBreak()) {
                return false;
            }
            for (int i = 0; i < ops.length; i++) {
                if (is(ops[i])) {
                    fK++;
                    return true;
                }
            }
            return false;
        }

        boolean parse() {
            while (is("\n")) {
                fK++;
            }
            if (cur() == null) {
                return false;
            }
            expr();
            while (is("\n")) {
                fK++;
            }
            return cur() == null;
        }

        private static final String[][] LEVELS = {
            { "||" }, { "&&" }, { "|" }, { "&" }, { "<", "<=", ">", ">=", "==", "~=" },
            { ":" }, { "+", "-" }, { "*", "/", "\\", ".*", "./", ".\\" }
        };

        private void expr() {
            level(0);
        }

        private void level(int i) {
            if (i == LEVELS.length) {
                unary();
                return;
            }
            level(i + 1);
            while (binary(LEVELS[i])) {
                level(i + 1);
            }
        }

        private void unary() {
            if (is("+") || is("-") || is("~")) {
                fK++;
                unary();
            } else {
                power();
            }
        }

        private void power() {
            postfix();
            while (binary(new String[] { "^", ".^" })) {
                while (is("+") || is("-") || is("~")) {
                    fK++;
                }
                postfix();
            }
        }

        private void postfix() {
            primary();
            while (!elementBreak()) {
                if (is("(") || is("{")) {
                    String close = is("(") ? ")" : "}";
                    fK++;
                    boolean saved = fInMatrix;
                    fInMatrix = false;
                    fIndexDepth++;
                    if (!is(close)) {
                        argument();
                        while (is(",")) {
                            fK++;
                            argument();
                        }
                    }
                    fIndexDepth--;
                    fInMatrix = saved;
                    expect(close);
                } else if (is(".")) {
                    fK++;
                    if (is("(")) {
                        fK++;
                        grouped(")");
                    } else if (cur() != null && (cur().fType == ID || cur().fType == END
                            || cur().fType == KEYWORD)) {
                        fK++;
                    } else {
                        throw new IllegalArgumentException("field");
                    }
                } else if (is("'")) {
                    fK++;
                } else {
                    return;
                }
            }
        }

        private void argument() {
            if (is(":") && fK + 1 < fToks.size()) {
                Tok next = (Tok) fToks.get(fK + 1);
                if (next.fText.equals(",") || next.fText.equals(")") || next.fText.equals("}")) {
                    fK++;
                    return;
                }
            }
            expr();
        }

        /** An expression up to the closing bracket, read outside of any matrix. */
        private void grouped(String close) {
            boolean saved = fInMatrix;
            fInMatrix = false;
            expr();
            fInMatrix = saved;
            expect(close);
        }

        private void primary() {
            Tok t = cur();
            if (t == null) {
                throw new IllegalArgumentException("missing operand");
            }
            if (t.fType == NUM || t.fType == STR || t.fType == ID
                    || (t.fType == END && fIndexDepth > 0)) {
                fK++;
            } else if (is("(")) {
                fK++;
                grouped(")");
            } else if (is("[") || is("{")) {
                String close = is("[") ? "]" : "}";
                fK++;
                matrix(close);
            } else if (is("@")) {
                fK++;
                if (is("(")) {
                    fK++;
                    if (!is(")")) {
                        identifier();
                        while (is(",")) {
                            fK++;
                            identifier();
                        }
                    }
                    expect(")");
                    boolean saved = fInMatrix;
                    fInMatrix = false;
                    expr();
                    fInMatrix = saved;
                } else {
                    identifier();
                }
            } else {
                throw new IllegalArgumentException("unexpected " + t.fText);
            }
        }

        private void identifier() {
            Tok t = cur();
            if (t == null || t.fType != ID) {
                throw new IllegalArgumentException("identifier expected");
            }
            fK++;
        }

        /** Rows of elements up to the closing bracket. */
        private void matrix(String close) {
            boolean saved = fInMatrix;
            fInMatrix = true;
            while (!is(close)) {
                if (cur() == null) {
                    throw new IllegalArgumentException("missing " + close);
                }
                if (is(",") || is(";") || is("\n")) {
                    fK++;
                    continue;
                }
                expr();
                if (!(is(",") || is(";") || is("\n") || is(close) || elementBreak())) {
                    throw new IllegalArgumentException("element");
                }
            }
            fInMatrix = saved;
            fK++;
        }
    }
}
