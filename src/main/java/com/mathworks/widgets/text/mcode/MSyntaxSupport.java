/*
 * Adds M-code answers to ExtSyntaxSupport queries: which tokens count as identifiers and which
 * token kinds bracket matching skips. isIdentifier tokenizes a document range through the inner
 * processor, which records whether an IDENTIFIER token was seen.
 */
package com.mathworks.widgets.text.mcode;

import javax.swing.text.BadLocationException;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenProcessor;
import org.netbeans.editor.ext.ExtSyntaxSupport;

public class MSyntaxSupport extends ExtSyntaxSupport {
    
    private static final TokenID[] BRACKET_SKIP_TOKENS = {MTokenContext.LINE_COMMENT, MTokenContext.BLKCOM, MTokenContext.BLKEND, MTokenContext.BLKSTART, MTokenContext.CPAD, MTokenContext.PRAGMA, MTokenContext.STRING_LITERAL, MTokenContext.INCOMPLETE_STRING_LITERAL};
    
    /** Creates a new instance of MSyntaxSupport */
    public MSyntaxSupport(BaseDocument pDoc) {
        super(pDoc);
    }
    
    public boolean isIdentifier(int startPos, int offset) throws BadLocationException {
        IdentifierTP tp = new IdentifierTP(getIdentifierTokens());
        // The processor returns false on its first non-identifier token, which ends the scan, so
        // the result is true only when the range begins with an identifier.
        tokenizeText(tp, startPos, offset, true);
        return tp.nonEmpty;
    }
    
    class IdentifierTP implements TokenProcessor {
        private char[] buffer;
        private TokenID[] identifierTokens;
        /**
         * Set on the first identifier and never reset, so each instance serves a single scan.
         */
        boolean nonEmpty = false;
        
        IdentifierTP(TokenID[] identifierTokens) {
            this.identifierTokens = identifierTokens;
        }
        
        public boolean token(TokenID id, TokenContextPath tokenContextPath, int tokenOffset, int tokenLen) {
            for (int i = 0; i < identifierTokens.length; i++) {
                if (id == identifierTokens[i]) {
                    nonEmpty = true;
                    return true;
                }
            }
            return false;
        }
        
        public void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan, boolean lastBuffer) {
            this.buffer = buffer;
        }
        
        public int eot(int offset) {
            return 0;
        }
    }
    
    /*
     * @return the identifier tokens.
     */
    public TokenID[] getIdentifierTokens() {
        // Builds a new one-element array on each call.
        TokenID[] identifierToken = new TokenID[1];
        identifierToken[0] = MTokenContext.IDENTIFIER;
        return identifierToken;
    }
    
    public TokenID[] getBracketSkipTokens() {
        // Returns the shared static array itself rather than a copy.
        return BRACKET_SKIP_TOKENS;
    }
}
