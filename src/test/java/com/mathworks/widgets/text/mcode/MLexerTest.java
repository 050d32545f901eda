package com.mathworks.widgets.text.mcode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The M lexer's state carried from line to line, as the Command Window uses it. */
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
}
