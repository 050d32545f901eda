// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenProcessor): receives the
// tokens of SyntaxSupport.tokenizeText().
package org.netbeans.editor;

/**
 * Receiver of tokens. Token offsets are indexes into the buffer last given to nextBuffer().
 */
public interface TokenProcessor {

    /**
     * One token; return false to stop the tokenizing.
     */
    boolean token(TokenID tokenID, TokenContextPath tokenContextPath, int tokenBufferOffset,
            int tokenLength);

    /**
     * End of the text; returns how many chars at its end should be scanned again (0 here).
     */
    int eot(int offset);

    /**
     * The buffer the following tokens come from: buffer[offset] stands at document position
     * startPos, and preScan chars before offset belong to the first token.
     */
    void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan,
            boolean lastBuffer);
}
