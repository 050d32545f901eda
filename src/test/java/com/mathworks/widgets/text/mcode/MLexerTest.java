package com.mathworks.widgets.text.mcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.netbeans.editor.TokenID;

/** The M lexer's states carried from line to line, and its expression checks (job F13). */
public class MLexerTest {

    /** The state after each line, lexed one line at a time as the editor does. */
    private static MState[] states(MState start, String[] lines) {
        MState[] result = new MState[lines.length];
        MState state = start;
        for (int i = 0; i < lines.length; i++) {
            state = MLexer.tokenizeLines(state, lines[i].toCharArray(), 0, lines[i].length())
                    .getNewState();
            result[i] = state;
        }
        return result;
    }

    /** The tokens of the text lexed from the state, without empty ones. */
    private static List tokens(MState start, String text) {
        MTokenInfo info = MLexer.tokenizeLines(start, text.toCharArray(), 0, text.length());
        List ids = new ArrayList();
        for (int i = 0; i < info.getNumTokens(); i++) {
            if (info.getTokenLength()[i] > 0) {
                ids.add(MTokenContext.getTokenID(info.getTokenArray()[i]));
            }
        }
        return ids;
    }

    private static TokenID tokenAt(String text, int offset) {
        MTokenInfo info = MLexer.tokenizeLines(MLexer.getInitialTokenizerState(),
                text.toCharArray(), 0, text.length());
        for (int i = 0; i < info.getNumTokens(); i++) {
            int start = info.getTokenOffset()[i];
            if (start <= offset && offset < start + info.getTokenLength()[i]) {
                return MTokenContext.getTokenID(info.getTokenArray()[i]);
            }
        }
        return null;
    }

    @Test
    public void blockCommentStaysOpenAcrossLines() {
        MState[] s = states(MLexer.getInitialTokenizerState(),
                new String[] { "%{", "x = 'not code'", "%}", "y" });
        assertEquals(MTokenContext.BLKCOM, tokens(s[0], "x = 'not code'").get(0));
        assertEquals(MTokenContext.BLKEND, tokens(s[1], "%}").get(0));
        assertEquals(MTokenContext.IDENTIFIER, tokens(s[2], "y").get(0));
        assertFalse(s[0].isExecutable());
        assertTrue(s[3].isExecutable());
    }

    @Test
    public void continuationAndOpenBracketsCarryTheStatement() {
        MState[] s = states(MLexer.getInitialTokenizerState(),
                new String[] { "a = [1 2", "3 4];", "b = 1 + ... more", "2" });
        assertTrue(MLexer.isContinLine(s[0]));
        assertFalse(s[0].isExecutable());
        assertFalse(MLexer.isContinLine(s[1]));
        assertTrue(s[1].isExecutable());
        assertTrue(MLexer.isContinLine(s[2]));
        assertFalse(MLexer.isContinLine(s[3]));
        assertEquals(MTokenContext.LINE_COMMENT, tokenAt("b = 1 + ... more", 12));
    }

    @Test
    public void commandLineWaitsForTheEndOfABlock() {
        String[] loop = { "for k = 1:3", "disp(k)", "end" };
        MState[] cmd = states(MLexer.getInitialTokenizerState(true), loop);
        assertFalse(cmd[0].isExecutable());
        assertFalse(cmd[1].isExecutable());
        assertTrue(cmd[2].isExecutable());
        MState[] file = states(MLexer.getInitialTokenizerState(false), loop);
        assertTrue(file[0].isExecutable());
        assertTrue(file[1].isExecutable());
    }

    @Test
    public void quoteIsAStringOrATransposeByWhatStandsBeforeIt() {
        assertEquals(MTokenContext.PLAIN, tokenAt("a = b';", 5));
        assertEquals(MTokenContext.STRING_LITERAL, tokenAt("c = 'b';", 4));
        assertEquals(MTokenContext.STRING_LITERAL, tokenAt("[a 'x']", 3));
        assertEquals(MTokenContext.PLAIN, tokenAt("[a' 'x']", 2));
        assertEquals(MTokenContext.INCOMPLETE_STRING_LITERAL, tokenAt("s = 'open", 6));
        assertEquals(MTokenContext.DUAL, tokenAt("hold on", 5));
        assertEquals(MTokenContext.IDENTIFIER, tokenAt("a - b", 4));
        assertEquals(MTokenContext.IDENTIFIER, tokenAt("x(end)", 2));
        assertEquals(MTokenContext.BANG, tokenAt("!ls -l", 3));
    }

    @Test
    public void endOfAFunctionMakesTheCodeNewStyle() {
        MState[] closed = states(MLexer.getInitialTokenizerState(),
                new String[] { "function f", "x = 1;", "end" });
        assertTrue(MLexer.isNewStyle(closed[2]));
        MState[] open = states(MLexer.getInitialTokenizerState(),
                new String[] { "function f", "if x, y = 1; end", "function g" });
        assertFalse(MLexer.isNewStyle(open[2]));
    }

    @Test
    public void recognisesExpressionsAndMessageIdentifiers() {
        String[] good = { "a+b", "[1 -2]", "f(x(end), :)", "@(x) x.^2", "s.f(2).g'",
            "{1, 'a'; 2 3}", "~isempty(x) && y >= 1e-3" };
        for (int i = 0; i < good.length; i++) {
            assertTrue(good[i], MLexer.isExpression(good[i]));
        }
        String[] bad = { "x = 1", "if", "(a", "a b", "'open", "1 +" };
        for (int i = 0; i < bad.length; i++) {
            assertFalse(bad[i], MLexer.isExpression(bad[i]));
        }
        assertTrue(MLexer.isValidMessageIdentifier("MyToolbox:myFunction:badInput"));
        assertFalse(MLexer.isValidMessageIdentifier("noColon"));
        assertFalse(MLexer.isValidMessageIdentifier("a::b"));
        assertFalse(MLexer.isValidMessageIdentifier("1a:b"));
    }
}
