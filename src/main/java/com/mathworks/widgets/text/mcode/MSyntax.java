package com.mathworks.widgets.text.mcode;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * MLexer tokenizes whole ranges at once into an MTokenInfo. parseToken then hands those
 * precomputed tokens out one at a time as offset moves forward.
 */
public class MSyntax extends Syntax {
    
    private MState fStartState; // the state before the parsing is done
    private MState fLoadStartState; // If defer load scan, store that start state.
    
    public MSyntax() {
        tokenContextPath = MTokenContext.contextPath;
    }
    
    private char[] fLoadBuffer = null;  // if load not scanned yet, this buffer will not be null.
    private boolean fCopyLoadBuffer = true;  // Copy the load buffer or scan complete text
    private int fStartLoadOffset = -1;  // Start offset of load buffer
    private int fScannedOffset = -1;  // Offset of last scanned buffer
    private MTokenInfo fTokenInfo;  // Store last tokens parsed for multiple tokens for a single line
    private boolean fUseCommandLineInitialState = false;
    
    // Was a loaded buffer copied but not scanned yet?
    private boolean fLoadDidntScan = false;
    private static boolean sPrintError = true; // Print the error message the first time a no token is found

    /**
     * Sets whether or not to copy the load buffer.  When not copied, the loaded
     * text is tokenized right away.
     * @param pCopyLoadBuffer If true, the load buffer is copied and its scan is deferred
     */
    public void setCopyLoadBufferState(boolean pCopyLoadBuffer) {
        fCopyLoadBuffer = pCopyLoadBuffer;
        // With copying off, any pending copied load buffer is scanned now and then dropped.
        if( !fCopyLoadBuffer ) {
            verifyLoadScanned();
            fLoadBuffer = null;
        }
    }
    
    /**
     * Sets whether the command line initial tokenizer state is used.
     * @param pUseCommandLineInitialState
     */
    public void setUseCommandLineInitialState(boolean pUseCommandLineInitialState) {
        fUseCommandLineInitialState = pUseCommandLineInitialState;
    }
    
    /**
     * The StateInfo must be an MStateInfo, since the cast fails otherwise. It restores the lexer
     * state for the next scan.
     */
    public void loadState(StateInfo stateInfo) {
        super.loadState(stateInfo);
        fStartState = ((MStateInfo) stateInfo).getStateInfo();
    }
    
    /**
     * Loads all the relevant information into the syntax symbols
     */
    public void load(StateInfo stateInfo, char[] buffer, int offset, int len, boolean lastBuffer, int tokenContextPath) {
        // With copying on, the text is copied and its scan is deferred to the first parseToken.
        // Otherwise it is scanned right away. An empty range discards any pending load buffer.
        super.load(stateInfo, buffer, offset, len, lastBuffer, tokenContextPath);
        if( len > 0 ) {
            if( fCopyLoadBuffer ) {    
                // The load start state is kept because relocate may rescan the copied text from
                // its beginning.
                fLoadStartState = fStartState;
                fLoadBuffer = new char[len];
                fStartLoadOffset = offset;
                // -1 means no token from this load buffer has been handed out yet.
                fScannedOffset = -1;  // haven't scanned yet
                System.arraycopy(buffer, offset, fLoadBuffer, 0, len);
                fLoadDidntScan = true;
            } else {
                fTokenInfo = MLexer.tokenizeLines(fStartState, buffer, offset, len);
                fStartState = fTokenInfo.getNewState();
                fLoadDidntScan = false;
            }
        } else {
            // Nothing was loaded, so no deferred scan is pending.
            fLoadBuffer = null;
            fLoadDidntScan = false;
        }
    }
    
    public void relocate(char[] buffer, int offset, int len, boolean lastBuffer, 
            int tokenContextPath) {
        
        super.relocate(buffer, offset, len, lastBuffer, tokenContextPath);
        fLoadDidntScan = false;
        // If part of the load buffer was already consumed, that part and the new buffer are lexed
        // as one continuous text from fLoadStartState. This keeps the lexer state consistent with
        // what was already returned.
        if( len > 0 ) {
            // Check to see how much more of the load buffer was scanned.
            if( fLoadBuffer != null && fScannedOffset > fStartLoadOffset ) {
                // if scanned more of load buffer then here, then scan delta to current load buffer
                fTokenInfo = MLexer.tokenizeLines(fLoadStartState, fLoadBuffer, 0, 
                        fScannedOffset-fStartLoadOffset, buffer, offset, len);
                
                // Adjust token offsets so they are from the currently given buffer
                int[] tLoc = fTokenInfo.getTokenOffset();
                for(int curToken = 0; curToken < tLoc.length; curToken++) {
                    // Example: fStartLoadOffset 100, fScannedOffset 130 and offset 5 give 30
                    // consumed characters at positions 0 to 29. A token at position 30 then maps
                    // to 30 + 5 - 130 + 100 = 5, the start of the new buffer.
                    tLoc[curToken] = tLoc[curToken]+offset - fScannedOffset + fStartLoadOffset;
                }
            } else if( fLoadBuffer != null && fScannedOffset == -1 ) {
                // Load called, but no calls to parseToken done
                fTokenInfo = MLexer.tokenizeLines(fLoadStartState, buffer, offset, len);
            } else {
                // No load scan, just this scan
                fTokenInfo = MLexer.tokenizeLines(fStartState, buffer, offset, len);
            }
            // After relocate, tokens come only from the new buffer, so the copy and its progress
            // marker are no longer used.
            fLoadBuffer = null;
            fStartState = fTokenInfo.getNewState();
        }
    }
    
    // Scans a copied load buffer the first time parseToken is called after load
    private void verifyLoadScanned() {
        // The copy was lexed from index 0, so offsets are shifted back into the caller's buffer.
        // For example, with fStartLoadOffset 40, a token at 0 becomes 40.
        if( fLoadDidntScan ) {
            fTokenInfo = MLexer.tokenizeLines(fLoadStartState, fLoadBuffer, 0, fLoadBuffer.length);
            
            // Adjust to proper document location
            int[] tLoc = fTokenInfo.getTokenOffset();
            for(int curToken = 0; curToken < tLoc.length; curToken++) {
                tLoc[curToken] += fStartLoadOffset;
            }
            fStartState = fTokenInfo.getNewState();
            fLoadDidntScan = false;
        } else {
            return;  // Already scanned / no load called
        }
    }
    
    /**
     * fStartState holds the state after the whole scanned range. Storing it anywhere but at
     * stopOffset would pair that end state with an earlier position, so a mismatch is reported.
     */
    public void storeState(StateInfo info) {
        super.storeState(info);
        ((MStateInfo) info).setStateInfo(fStartState);
        if( offset != stopOffset ) {
          System.out.println("Error case in store state.  Offset:"+offset+" StopOffset:"+stopOffset+" Please report.");
          Thread.dumpStack();
        }
    }
    
    public int compareState(StateInfo info) {
        // A missing info, or any MState difference, counts as different before the base comparison
        // is consulted.
        if( info == null || !((MStateInfo) info).getStateInfo().isEqual(fStartState) ) {
            return DIFFERENT_STATE;
        }

        return super.compareState(info);
    }
    
    public void loadInitState() {
        super.loadInitState();
        fStartState = MLexer.getInitialTokenizerState(fUseCommandLineInitialState);
    }
    
    public StateInfo createStateInfo() {
        return new MStateInfo();
    }
    
    /**
     * Carries the MState alongside the base state so that loadState can restore the lexer state.
     */
    public static class MStateInfo extends BaseStateInfo {
        
        private MState fMStateInfo;
        
        public void setStateInfo(MState pMStateInfo) {
            fMStateInfo = pMStateInfo;
        }
        
        public MState getStateInfo() {
            return fMStateInfo;
        }
    }
    
    /**
     * Returns the token that contains offset and moves offset past it, or returns null when offset
     * lies outside that token.
     */
    private TokenID checkCurrentToken(int pCurIndex) {
        int curTokenOffset = fTokenInfo.getTokenOffset()[pCurIndex];
        int curTokenLast = curTokenOffset + fTokenInfo.getTokenLength()[pCurIndex];
        if( curTokenOffset <=  offset &&  curTokenLast > offset ) {
            int token = fTokenInfo.getTokenArray()[pCurIndex];
            offset = curTokenLast;
            if( fLoadBuffer != null ) {
                // Progress is recorded only while a copied load buffer exists, so that relocate
                // knows how much of it was consumed.
                fScannedOffset = offset;
            }
            // All bad charaters are just joined into one token
            TokenID tmpID = MTokenContext.getTokenID(token);
            // Runs of BADCHAR tokens are returned as one token. Offset advances by each following
            // length, which assumes adjacent tokens are contiguous.
            if (tmpID == MTokenContext.BADCHAR && offset < stopOffset ) {
                pCurIndex++;
                if( pCurIndex < fTokenInfo.getTokenArray().length ) {
                    TokenID nextID = MTokenContext.getTokenID(fTokenInfo.getTokenArray()[pCurIndex]);
                    int[] tTokens = fTokenInfo.getTokenArray();
                    int[] tTokenLengths = fTokenInfo.getTokenLength();
                    while( nextID == MTokenContext.BADCHAR && offset < stopOffset ) {
                        offset += tTokenLengths[pCurIndex];
                        pCurIndex++;
                        if( pCurIndex >= tTokens.length ) {
                            break;
                        }
                        nextID = MTokenContext.getTokenID(tTokens[pCurIndex]);
                    }
                }
            }
            return tmpID;
        }
        
        // The current offset is not within this token
        return null;
    }
    
    /**
     * Returns null once offset reaches stopOffset.
     */
    protected TokenID parseToken() {
        // Call only for load of scan token.  Check to see which if necessary.
        verifyLoadScanned();
        if( offset < stopOffset ) {
            if( fTokenInfo == null ) {
                throw new IllegalArgumentException("in parse token but fTokenInfo null");
            }
            
            int curIndex = 0;
            
            // There's Only One Token!!
            int numTokens = fTokenInfo.getNumTokens();
            if( numTokens == 1 ) {
                curIndex = 0;
            } else {
                // Halve the index until a token is found that lies before the offset,
                // then scan forward from there.
                int divideRes = Math.min(offset, numTokens-1);
                // Probes indices divideRes, divideRes/2, and so on. With 20 tokens and offset 50,
                // it tries 19, 9, 4, 2 and 1. The first token ending at or before offset starts
                // the linear scan at the next index; otherwise the scan starts at 0, which is
                // never probed here.
                while( curIndex == 0 && divideRes > 0 ) {
                    TokenID result = checkCurrentToken(divideRes);
                    if( result != null ) {
                        return result;
                    }
                    
                    int curTokenOffset = fTokenInfo.getTokenOffset()[divideRes];
                    int curTokenLast = curTokenOffset + fTokenInfo.getTokenLength()[divideRes];                   
                    if( curTokenOffset <=  offset && curTokenLast <= offset ) {
                        curIndex = divideRes + 1; // token lies before the offset
                    }
                    divideRes /= 2;
                }
            }
            
            for( ; curIndex < numTokens; curIndex++ ) {
                TokenID result = checkCurrentToken(curIndex);
                if( result != null ) {
                    return result;
                }
            }
            
            // Should never ever, ever, ever happen hopefully
            if( sPrintError ) {
                // The static flag limits this report to once per JVM for all instances.
                System.out.println( "Error case in syntax highlighting-- please report this." );
                
                // Last ditch effort at showing information for this error case
                if (fTokenInfo.getNumTokens() >= 1) {
                    System.out.println("Offset: "+offset+"  StopOffset: "+stopOffset + "  Last token (offset, length, total num tokens): "+fTokenInfo.getTokenOffset()[fTokenInfo.getNumTokens()-1]+","+fTokenInfo.getTokenLength()[fTokenInfo.getNumTokens()-1]+","+fTokenInfo.getNumTokens());        
                } else {
                    System.out.println("Offset: "+offset+"  StopOffset: "+stopOffset + " NO TOKENS! ");
                }
                Thread.dumpStack();
                sPrintError = false;
            }
            // Advancing one character keeps the caller moving forward even when no token covers
            // offset.
            offset++;  // no inf loops in editor kit.
            return MTokenContext.IDENTIFIER;
        }
        
        return null;
    }
    
    protected boolean isEolMarkValid() {
        return false;
    }
}
