package com.mathworks.widgets.text.mcode;

import java.util.LinkedList;
import java.util.List;

/**
 * The Java-native lexer for M.
 * 
 */
public class MLexer {
    
    /**
     * This flag is set only after the library loads and the tokenizer and its initial states are
     * initialized. If any of that threw, the stand-in is used instead. Any failure is only printed.
     */
    private static boolean sNativeLibraryExists = false;
    
    static {
        try {
            System.loadLibrary("nativelex");
            initializeTokenizer();
            sInitialFileTokenizerState = MState.getMStateInstance(nativeGetInitialState(), false, false);
            sInitialCommandLineTokenizerState = MState.getMStateInstance(nativeGetCommandLineInitialState(), false, false);
            sNativeLibraryExists = true; 
        } catch (Throwable t) { 
            t.printStackTrace(); 
        } 
        if (!sNativeLibraryExists) {
            // Without the host library its stand-in NativeLex lexes.
            sInitialFileTokenizerState = MState.getMStateInstance(NativeLex.getInitialState(), false, false);
            sInitialCommandLineTokenizerState = MState.getMStateInstance(NativeLex.getCommandLineInitialState(), false, false);
        }
    }
    
    private MLexer() {}  // Don't instantiate.
    
    
    public static boolean nativeLibraryExists() {
        return sNativeLibraryExists;
    }
    
    /**
     * Returns a byte array holding the text of two char array parts one after the other.
     * The length of the byte array is (length1 + length2).
     * Note : for chars above 127 the returned byte holds '#'
     * @param c - the first char array
     * @param start1 - the start offset in the first array
     * @param length1 - the number of chars taken from the first array
     * @param c2 - the second char array
     * @param start2 - the start offset in the second array
     * @param length2 - the number of chars taken from the second array
     */
    private static byte[] getBytesFromCharBuffer(char c[], int start1, int length1,
                                                 char c2[], int start2, int length2) {
        
        // Writes one byte per char, so byte offsets from the native lexer equal char offsets. For
        // example, "a" followed by a non-ASCII char gives {'a', '#'}.
        byte[] b = new byte[length1 + length2];
        for (int i = 0; i < length1; i++) {
            char c1 = c[i + start1];
            b[i] = (byte) ((c1 <= 127) ? c1 : 0x23);  // '#' = 0x23
        }
        // c2 is only read when length2 > 0, so it may be null otherwise.
        if (length2 > 0) {
            for (int i = 0; i < length2; i++) {
                char c1 = c2[i + start2];
                b[i + length1] = (byte) ((c1 <= 127) ? c1 : 0x23);
            }
        }
        return b;
    }
    
    /**
     * Method to check if a given String is an expression.
     * (using the JNI way)
     * 
     * @param lineIn  Input <code>String</code> to be tested.
     * @return true if s contains legal M expressions.
     */
    public static boolean isExpression(String lineIn) {
        return sNativeLibraryExists ? nativeIsLegalExpression(lineIn) : NativeLex.isLegalExpression(lineIn);
    }
    
    /**
     * Method to check if a given String is a valid message identifier.
     * @param lineIn Input <code>String</code> to be tested.
     * @return true if lineIn defines a valid message identifier
     */
    public static boolean isValidMessageIdentifier(final String lineIn) {
        return sNativeLibraryExists ? nativeIsValidMessageIdentifier(lineIn) : NativeLex.isValidMessageIdentifier(lineIn);
    }
    
    private static MState sInitialFileTokenizerState;     // This is the initial state for tokenization
    public static MState getInitialTokenizerState() {
        return getInitialTokenizerState(false);
    }
    
    private static MState sInitialCommandLineTokenizerState;     // This is the initial state for command line tokenization
    
    /*
     * Returns the initial state of the tokenizer
     *
     * @param fbSciPad flag to indicate if this is the tokenizer state for command line input
     * 
     * @return <code>MState</code> initial state for the tokenizer
     */
    public static MState getInitialTokenizerState(boolean fbSciPad) {
        // false selects the file state and true selects the command-line state. Both are null if
        // the static initializer failed.
        if(!(fbSciPad)) {
            return sInitialFileTokenizerState;
        }
        else{
            return sInitialCommandLineTokenizerState;
        }
    }
    
    /**
     * Determine if the tokenizer state represents a continuation line
     * @param fs MState returned from the tokenizer
     * @return <code>boolean</code>
     */
    public static boolean isContinLine(MState fs) {
        return ((sNativeLibraryExists ? nativeIsContinLine(fs.getState()) : NativeLex.isContinLine(fs.getState())) != 0);
    }
    
    
    /**
     * Static synchronized, so all tokenizing through these methods shares the MLexer class lock.
     */
    public static synchronized MTokenInfo tokenizeLines(MState fIniState, char[] text, int lineOffset, int lineLength) {
        return tokenizeLines(fIniState, text, lineOffset, lineLength, null, 0, 0);
    }  
    

    /** Given a set of lines of text and the starting state, return the lexical
     *  end state, as well as a list element containing all the lexical tokens for
     * the text.
     * This method assumes that the entire set of lines requires tokenizing.
     * @param fIniState MState defining state of the tokenizer at the start of the first line to tokenize.
     * @param text : first part of the text to be tokenized
     * @param start : offset into text for the first part
     * @param len : length of the first part
     * @param text1 : second part of the text, taken as following the first part. May be null if len1 is 0.
     * @param start1 : offset into text1 for the second part
     * @param len1 : length of the second part
     * @return MTokenInfo giving MState and tokens for all lines operated on as a LinkedList of int[]
     */
    public static synchronized MTokenInfo tokenizeLines(MState fIniState, char[] text, 
                                                       int start, int len, char[] text1, int start1, int len1) {
        boolean inNotEOF = false;
        
        
        byte[] cStringArr;
        
        // The buffer starts at the text length plus 50 ints; with len 10 and len1 0, that is 60. A
        // -1 from the lexer doubles it once, to 120, and retries. A second -1 makes the line yield
        // no tokens.
        int tokenIntsSize = len+len1+50; // room for the tokens plus some spare
        int[] tokenInts = new int[tokenIntsSize];
        byte[] pCurState, pMarkBlk;
        pCurState = fIniState.getState();
        pMarkBlk = fIniState.getState();
        boolean savedImpEol = false;
        int curOffset = 0;
        int lineLength = 0, lineOffsetEndNoCR = 0;
        int tokenCount = 0;
        
        cStringArr = getBytesFromCharBuffer(text, start, len, text1, start1, len1);
        
        LinkedList tokenList = new LinkedList();
        int curLexState = 0;
        int endCode = 0;
        
        // an implicit EOL state only matters when the text starts with a newline
        if ((len + len1) > 0) {
            if (cStringArr[0] == '\n') {
                savedImpEol = fIniState.isImplicitEOL();
            }
        }
        int lastEndToken = -1;
        do {
            
            // get the current line
            lineOffsetEndNoCR = curOffset;
            // Find the offset of the end of the current line.
            while (lineOffsetEndNoCR < len + len1 && cStringArr[lineOffsetEndNoCR] != '\n') {
                lineOffsetEndNoCR++;
            }
            // We must not have hit on a EOL
            if (lineOffsetEndNoCR == len + len1) {
                inNotEOF = true;
                lineLength = lineOffsetEndNoCR - curOffset;
            }
            else {
                lineLength = lineOffsetEndNoCR - curOffset + 1;
            }
            endCode = -1;
            
            if (!(savedImpEol)) {
                // Before each line, the current state is copied into the mark block.
                saveRawState(pCurState, pMarkBlk);
                int[] intArrRetAll = lexLine(tokenInts, tokenIntsSize, pCurState, cStringArr, curOffset, lineLength);
                endCode = intArrRetAll[0];
                curLexState = intArrRetAll[1];
                if (endCode == -1) { // token array too small, retry with a bigger one
                    tokenIntsSize = 2*tokenIntsSize;
                    tokenInts = new int[tokenIntsSize];
                    intArrRetAll = lexLine(tokenInts, tokenIntsSize, pCurState, cStringArr, curOffset, lineLength);
                    endCode = intArrRetAll[0];
                    curLexState = intArrRetAll[1];
                }
                if (endCode == -1) {
                    endCode = 0;
                }
                // The line's last token id feeds the implicit-EOL flag of the final state.
                if (endCode > 0) {
                    // associate the last token with this line
                    lastEndToken = tokenInts[endCode - 1];
                }
                
            } 
            else {
                // Here the first line is only the '\n'. It becomes a separate EOL token, and the
                // lexer runs only when that '\n' is the whole text. In that case it runs on zero
                // characters, just to advance the state.
                if ((len + len1) == 1) {
                    // the plus/minus 1 leaves the '\n' out, it becomes a separate token
                    saveRawState(pCurState, pMarkBlk);
                    int[] intArrRetAll = lexLine(tokenInts, tokenIntsSize, pCurState, cStringArr, curOffset+1, lineLength-1);
                    endCode = intArrRetAll[0];
                    curLexState = intArrRetAll[1];
                    if (endCode == -1) {
                        tokenIntsSize = 2*tokenIntsSize;
                        tokenInts = new int[tokenIntsSize];
                        intArrRetAll = lexLine(tokenInts, tokenIntsSize, pCurState, cStringArr, curOffset+1, lineLength-1);
                        endCode = intArrRetAll[0];
                        curLexState = intArrRetAll[1];
                        
                    }
                    if (endCode == -1) {
                        endCode = 0;
                    }
                } 
                else {
                    endCode = 0;
                }
                // add this EOL token
                lastEndToken = MTokenInfo.createEOLToken();
                tokenList.add(new int[]{lastEndToken});
                tokenCount++;
                savedImpEol = false;
            }
            
            // Tokens are copied out because tokenInts is reused for the next line.
            addArray(endCode, tokenInts, tokenList);
            // tokenCount includes EOL tokens added for a pending implicit EOL.
            tokenCount += endCode;
            
            // Move current start of line to next line
            curOffset = lineOffsetEndNoCR + 1;
            // Check if at the end
            if (curOffset == len + len1) {
                inNotEOF = true;
            }
        } while(!inNotEOF);
        
        // The flags of the final state come from the last lex state code and the last token id.
        // Only the last line that produced tokens sets lastEndToken.
        MState finState = MState.getMStateInstance(pCurState, (curLexState == 1), (lastEndToken == 0x67 || lastEndToken == 0x65 || lastEndToken == 0x66));
        return new MTokenInfo(tokenList, finState, tokenCount, start);
    }
    
    /**
     * Copies the first counter ints into a new array and adds it to the list. Nothing is added
     * when counter is 0 or less.
     */
    private static void addArray(int counter, int[] tokenInts, List tokenList) {
        int[] intArrTemp;
        if (counter > 0) {
            intArrTemp = new int[counter];
            System.arraycopy(tokenInts, 0, intArrTemp, 0, counter);
            tokenList.add(intArrTemp);
        }
    }
    
    /**
     * Lexes the given text with a single call to the native lexer,
     * without splitting it into lines, and returns the tokens and
     * the resulting lexer state.
     */  
      private static synchronized MTokenInfo nativeLexLines(MState fIniState, char[] cStr, int lineOffset, int lineLength) {
        // Lexes the whole span in one native call.
        byte[] cStringArr;
        int tokenIntsSize = lineLength+50; // room for the tokens plus some spare
        int[] tokenInts = new int[tokenIntsSize];
        byte[] pCurState, pMarkBlk;
        pCurState = fIniState.getState();
        pMarkBlk = fIniState.getState();
        
        cStringArr = getBytesFromCharBuffer(cStr, lineOffset, lineLength, null, 0, 0);
        
        LinkedList tokenList = new LinkedList();
        int curLexState;
        int endCode = 0;
          saveRawState(pCurState, pMarkBlk);
          int[] intArrRetAll = lexLine(tokenInts, tokenIntsSize, pCurState, cStringArr, lineOffset, lineLength);
          endCode = intArrRetAll[0];
          curLexState = intArrRetAll[1];
          if (endCode == -1) {
              endCode = 0;
          }
          
          addArray(endCode, tokenInts, tokenList);
          
        MState finState = MState.getMStateInstance(pCurState,(curLexState == 1), endCode > 0 && (tokenInts[endCode -1] == 0x67 || tokenInts[endCode - 1] == 101 ||tokenInts[endCode - 1] == 102));
        return new MTokenInfo(tokenList, finState, endCode, lineOffset);
    }
    /**
     * Copies pCurState into pMarkBlk element by element, so pMarkBlk must be at least as long.
     */
    private static void saveRawState(byte[] pCurState, byte[] pMarkBlk) {
        for(int i = 0; i < pCurState.length;  i++) {
            pMarkBlk[i] = pCurState[i];
        }
    }
    
    /*
     * Returns the nesting information held in the given lexer state.
     * Element [0] is 1 for new style code.
     */
    
    private static int[] getNestingInfo(MState fInputState) {
        return sNativeLibraryExists ? nativeLexNesting(fInputState.getState()) : NativeLex.lexNesting(fInputState.getState());
    }
    
    public static boolean isNewStyle(MState stateIn) {
        int nestOLE = getNestingInfo(stateIn)[0];
        return (nestOLE == 1);
    }
    /**
     * The two Java-side flags are compared first. The native deep compare runs only when both
     * flags agree, and it signals equality by returning 1.
     */
    public static boolean areStatesEqual(MState stateIn1, MState stateIn2) {
        byte[] stateArr1 = stateIn1.getState();
        byte[] stateArr2 = stateIn2.getState();
        if (stateIn1.isExecutable() != stateIn2.isExecutable()) {
            return false;
        }
        if (stateIn1.isImplicitEOL() != stateIn2.isImplicitEOL()) {
            return false;
        }
        return ((sNativeLibraryExists ? nativeAreStatesEqual(stateArr1, stateArr2) : NativeLex.areStatesEqual(stateArr1, stateArr2)) == 1);
        
    }
    
    
    // Checks whether the line is a legal expression
    private static native boolean nativeIsLegalExpression(String lineIn);
    
    // Checks whether the line is a valid message identifier
    private static native boolean nativeIsValidMessageIdentifier(final String lineIn);
    
    // The host library's lexer, or its stand-in when the library is not there.
    private static int[] lexLine(int[] tokenInts, int sizeInt, byte[] fstatein, byte [] cStringArr, int startPos, int length) {
        return sNativeLibraryExists ? nativeLexLine(tokenInts, sizeInt, fstatein, cStringArr, startPos, length)
                : NativeLex.lexLine(tokenInts, sizeInt, fstatein, cStringArr, startPos, length);
    }

    // The JNI call that does the actual lexical analysis:
    // returns the token count and the lexer state; the tokens go into tokenInts
    private static native int[] nativeLexLine(int[] tokenInts, int sizeInt, byte[] fstatein, byte [] cStringArr, int startPos, int length);
    
    /**
     * To initialize the tokenizer engine
     */
    private static native void nativeInitializeMtok();
    
    /**
     * To determine if the tokenizer state represents a continuation line
     */
    private static native int nativeIsContinLine(byte[] fIniState);
    
    
    // Returns the initial states of the tokenizer
    private static native byte[] nativeGetInitialState();
    private static native byte[] nativeGetCommandLineInitialState();
    
    // To do a deep compare against two saved states
    private static native int nativeAreStatesEqual(byte[] pSt1, byte[] pSt2);
    
    // To Calculate the nesting level
    private static native int[] nativeLexNesting(byte[] fInputState);
    
    
    
    
    //------------------------------------------------------------------------
    //Helper method:
    //------------------------------------------------------------------------
    
    private static void initializeTokenizer() {
        nativeInitializeMtok();
    }
    
    /**
     * Prints the tokens and returns them; null input prints nothing and returns null.
     */
    public static MTokenInfo debugTokenizer(String debugString) {
        MTokenInfo debugTokenInfo = null;
        if (debugString != null) {
            debugTokenInfo = MLexer.tokenizeLines(MLexer.getInitialTokenizerState(),debugString.toCharArray(),0,debugString.length());
            debugTokenInfo.printInfo();
            debugTokenInfo.printTokenArray();
        }  
        
        return debugTokenInfo;

    }
    public static MTokenInfo debugTokenizer(String debugString, MState tokenizerInputState) {
        MTokenInfo debugTokenInfo = null;
        if (debugString != null) {
            debugTokenInfo = MLexer.tokenizeLines(tokenizerInputState,debugString.toCharArray(),0,debugString.length());
            debugTokenInfo.printInfo();
            debugTokenInfo.printTokenArray();
        }  
        
        return debugTokenInfo;
    }
    
    // The following methods test the single pass nativeLexLines method
    public static MTokenInfo debugNativeLexLines(String debugString) {
        MTokenInfo debugTokenInfo = null;
        if (debugString != null) {
            debugTokenInfo = nativeLexLines(MLexer.getInitialTokenizerState(),debugString.toCharArray(),0,debugString.length());
            debugTokenInfo.printInfo();
            debugTokenInfo.printTokenArray();
        }  
        
        return debugTokenInfo;
    }
    
    public static MTokenInfo debugNativeLexLines(String debugString, MState tokenizerInputState) {
        MTokenInfo debugTokenInfo = null;
        if (debugString != null) {
            debugTokenInfo = nativeLexLines(tokenizerInputState,debugString.toCharArray(),0,debugString.length());
            debugTokenInfo.printInfo();
            debugTokenInfo.printTokenArray();
        }  
        
        return debugTokenInfo;
    }

    public static int[] debugNestingLevel(String debugString) {
        // Returned unchanged for null input.
        int[] nestingLevel = {-1, 0,0,0,0};
        if (debugString != null) {
            MTokenInfo debugTokenInfo = MLexer.tokenizeLines(MLexer.getInitialTokenizerState(),debugString.toCharArray(),0,debugString.length());
            nestingLevel = MLexer.getNestingInfo(debugTokenInfo.getNewState());
          }  
        
        return nestingLevel;
    }


}
