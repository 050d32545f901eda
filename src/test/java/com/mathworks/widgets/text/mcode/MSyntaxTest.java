package com.mathworks.widgets.text.mcode;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Handing out the tokens of M text one by one, as the editor asks for them. */
public class MSyntaxTest {

    @Test
    public void turningCopyingOffAfterALoadStillGivesItsTokens() {
        MSyntax syntax = new MSyntax();
        char[] text = "if x\n".toCharArray();
        syntax.load(null, text, 0, text.length, true, -1);
        syntax.setCopyLoadBufferState(false);
        assertSame(MTokenContext.IF, syntax.nextToken());
    }
}
