/*
 * Runs the M tokenizer over short texts and checks each token's type number and text, covering
 * keywords, comments, strings, transposes, numbers, system commands, continuations and the end of
 * input. The scan helper builds a scanner state over the whole character array and calls
 * getNextToken until the state reports end of file, so every test reads tokens in the order a
 * caller walks them.
 */
package com.mathworks.ide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The M tokenizer's rules, in the token numbers the highlighter and the indenter test.
 */
public class MScannerTest
{
    /** Scans the text and gives "type:text" for each token, as the callers walk it. */
    private static List<String> scan(String text)
    {
        char[] buf = text.toCharArray();
        MScannerState state = new MScannerState(buf, 0, buf.length, false);
        List<String> tokens = new ArrayList<String>();
        // A do-while, so the first token is recorded even when it already reaches the end of the
        // text; each token's text is cut from the buffer by its start and end offsets.
        do {
            MScanner.getNextToken(state);
            tokens.add(state.getTokenType() + ":" + new String(buf, state.getTokenStart(),
                                                             state.getTokenEnd() - state.getTokenStart()));
        } while (!state.isAtEndOfFile());
        return tokens;
    }

    @Test
    public void blockKeywordsCommentsAndStrings()
    {
        assertEquals("[45:if, 54: , 34:x, 54: , 55:% a 'comment']", scan("if x % a 'comment'").toString());
        assertEquals("[48:switch, 54: , 34:v, 53:\n, 38:case, 54: , 36:'it''s', 53:\n, 46:otherwise, 53:\n, 41:end]",
                     scan("switch v\ncase 'it''s'\notherwise\nend").toString());
        // Dropping the single-space tokens between the words leaves only the keyword tokens, each
        // with its own type number.
        assertEquals("[42:for, 50:while, 49:try, 39:catch, 40:else, 51:elseif, 47:return, 37:break, 64:continue]",
                     scan("for while try catch else elseif return break continue").toString().replace(", 54: ", ""));
        // A quote that is never closed makes one token running to the end of the text, typed apart
        // from a closed string.
        assertEquals("[60:'open]", scan("'open").toString());
    }

    @Test
    public void quoteAfterAValueIsATransposeAndEndInsideAnIndexIsText()
    {
        // After a closing parenthesis the quote is a transpose, and end inside the index
        // parentheses is typed like a name.
        assertEquals("[34:y, 54: , 24:=, 54: , 34:x, 20:(, 34:end, 21:), 25:', 24:;]",
                     scan("y = x(end)';").toString());
        // The dot-quote is one token, and a number with a signed exponent and an i suffix stays a
        // single token.
        assertEquals("[34:a, 25:.', 54: , 24:*, 54: , 35:2.5e-3i]", scan("a.' * 2.5e-3i").toString());
        // inside brackets a quote after a space starts a new element
        assertEquals("[22:[, 34:a, 54: , 36:'b', 23:]]", scan("[a 'b']").toString());
        // a name opening the line takes its argument in command form
        assertEquals("[34:disp, 54: , 36:'hi']", scan("disp 'hi'").toString());
        // With only spaces between a name and a trailing quote, outside brackets and not at a
        // line's start, the quote is still a transpose.
        assertEquals("[34:z, 54: , 24:=, 54: , 34:a, 54: , 25:']", scan("z = a '").toString());
    }

    @Test
    public void systemCommandsContinuationsAndErrors()
    {
        // A line starting with an exclamation mark is one token up to, but not including, the
        // newline.
        assertEquals("[33:!ls -l, 53:\n, 34:x]", scan("!ls -l\nx").toString());
        // Text after the three dots up to the newline is a token of its own, typed apart from
        // code.
        assertEquals("[34:a, 24:+, 56:..., 63: rest, 53:\n, 34:b]", scan("a+... rest\nb").toString());
        // An exponent with no digits makes the text 1e its own token, and scanning then carries on
        // with x.
        assertEquals("[58:\", 59:1e, 34:x]", scan("\"1ex").toString());
    }

    @Test
    public void aCallPastTheEndGivesAnEmptyEndToken()
    {
        // With two trailing spaces, the second call returns them as one white space token and
        // already reports end of file.
        char[] buf = "x  ".toCharArray();
        MScannerState state = new MScannerState(buf, 0, buf.length, false);
        MScanner.getNextToken(state);
        MScanner.getNextToken(state);
        assertEquals(54, state.getTokenType());
        assertTrue(state.isAtEndOfFile());
        // A call after end of file still sets a token, with equal start and end; scan stops on
        // isAtEndOfFile, so this extra token never reaches its list.
        MScanner.getNextToken(state);
        assertEquals(57, state.getTokenType());
        assertEquals(state.getTokenStart(), state.getTokenEnd());
        // a carriage return is white space only in that mode
        char[] crlf = "a\r\nb".toCharArray();
        MScannerState cr = new MScannerState(crlf, 0, crlf.length, true);
        MScanner.getNextToken(cr);
        MScanner.getNextToken(cr);
        assertEquals(54, cr.getTokenType());
        // Without the flag the carriage return and line feed together make one newline token.
        assertEquals("[34:a, 53:\r\n, 34:b]", scan("a\r\nb").toString());
    }
}
