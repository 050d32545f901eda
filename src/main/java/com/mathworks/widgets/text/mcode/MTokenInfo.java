package com.mathworks.widgets.text.mcode;

import java.util.Iterator;
import java.util.List;

/**
 * The tokens the M lexer found in a range of text, and the lexer state after the range.
 * The lexer hands each token over as one int: its length times 256 plus its token id
 * (see MTokenContext). The tokens follow one another without gaps, so the offset of each
 * one is the start of the range plus the lengths of the tokens before it.
 */
public class MTokenInfo {

    private final int[] fTokens;
    private final int[] fOffsets;
    private final int[] fLengths;
    private final MState fNewState;

    /**
     * @param tokenList int[] blocks of lexer tokens, in text order
     * @param newState lexer state after the last token
     * @param numTokens number of tokens in the blocks
     * @param start offset of the first token
     */
    public MTokenInfo(List tokenList, MState newState, int numTokens, int start) {
        fNewState = newState;
        fTokens = new int[numTokens];
        fOffsets = new int[numTokens];
        fLengths = new int[numTokens];
        int n = 0;
        int offset = start;
        for (Iterator it = tokenList.iterator(); it.hasNext() && n < numTokens;) {
            int[] block = (int[]) it.next();
            for (int i = 0; i < block.length && n < numTokens; i++, n++) {
                fTokens[n] = block[i] & 0xff;
                fLengths[n] = block[i] >>> 8;
                fOffsets[n] = offset;
                offset += fLengths[n];
            }
        }
    }

    /**
     * The token of the line feed that starts a text lexed after an implicit end of line (the
     * lexer did not see that line feed with the line before it).
     */
    public static int createEOLToken() {
        return (1 << 8) | MTokenContext.NEWLINE_ID;
    }

    /** Token ids, one per token. */
    public int[] getTokenArray() {
        return fTokens;
    }

    /** Token offsets; callers may move them to another buffer in place. */
    public int[] getTokenOffset() {
        return fOffsets;
    }

    public int[] getTokenLength() {
        return fLengths;
    }

    public int getNumTokens() {
        return fTokens.length;
    }

    public MState getNewState() {
        return fNewState;
    }

    public void printInfo() {
        System.out.println("Tokens: " + getNumTokens() + "  executable: "
                + fNewState.isExecutable() + "  implicit EOL: " + fNewState.isImplicitEOL()
                + "  continued: " + MLexer.isContinLine(fNewState));
    }

    public void printTokenArray() {
        for (int i = 0; i < fTokens.length; i++) {
            System.out.println(fOffsets[i] + "\t" + fLengths[i] + "\t"
                    + MTokenContext.getTokenID(fTokens[i]).getName() + " (" + fTokens[i] + ")");
        }
    }
}
