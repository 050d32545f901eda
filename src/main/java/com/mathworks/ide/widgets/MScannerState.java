/*
 * Holds one scan's position, limits and last token for MScanner, which reads and updates it
 * through the protected accessors. init validates and sets the buffer range and resets all
 * per-scan fields; until init or copyFrom runs, every checked getter throws IllegalStateException.
 * The white-space skip character is fixed when the state is built and again on each init.
 */
package com.mathworks.ide.widgets;

class MScannerState {

    /**
     * The buffer is kept by reference, not copied, so later edits to the array are visible to the
     * scan.
     */
    private char[] fInputBuf;
    private int fInputPos;
    /**
     * Scanning stops at this position, which may be before the end of the buffer.
     */
    private int fEndOfFilePos;
    private boolean fAtEndOfFile;
    private boolean fInitialized;
    private int fLinePosition;
    private int fParenDepth;
    private boolean fInString;
    private int fLastNonWhiteTokenType;
    private int fTokenStart;
    private int fTokenEnd;
    private int fTokenType;
    /**
     * '\r' when carriage returns count as white space, and '\0' otherwise; skip(ch) compares
     * against it.
     */
    private char fSkip;

    public MScannerState() {
        fInitialized = false;
        fLinePosition = 0;
        fParenDepth = 0;
        fInString = false;
        fLastNonWhiteTokenType = 0;
        fTokenStart = 0;
        fTokenEnd = 0;
        fTokenType = 0;
        fSkip = '\0';
    }

    public MScannerState(boolean crIsWhiteSpace) {
        this();
        fSkip = crIsWhiteSpace ? '\r' : '\0';
    }

    /**
     * Builds a state ready to scan; init rejects an invalid range with IllegalArgumentException.
     */
    public MScannerState(char[] inputBuf, int inputPos, int endOfFilePos, boolean crIsWhiteSpace) {
        this();
        init(inputBuf, inputPos, endOfFilePos, crIsWhiteSpace);
    }

    /**
     * Requires 0 <= inputPos <= endOfFilePos <= inputBuf.length. An empty range, where inputPos
     * equals endOfFilePos, is accepted.
     */
    void init(char[] inputBuf, int inputPos, int endOfFilePos, boolean crIsWhiteSpace) {
        if (inputBuf == null) {
            throw new IllegalArgumentException("null inputBuf not allowed.");
        }
        if (inputPos < 0 || inputPos > inputBuf.length || endOfFilePos < 0 || endOfFilePos > inputBuf.length) {
            throw new IllegalArgumentException("inputPos or endOfFilePos out of range");
        }
        if (inputPos > endOfFilePos) {
            throw new IllegalArgumentException("inputPos > endOfFilePos");
        }
        fInputBuf = inputBuf;
        fInputPos = inputPos;
        fEndOfFilePos = endOfFilePos;
        fAtEndOfFile = false;
        fInitialized = true;
        fLinePosition = 0;
        fParenDepth = 0;
        fInString = false;
        fLastNonWhiteTokenType = 0;
        fTokenStart = 0;
        fTokenEnd = 0;
        fTokenType = 0;
        fSkip = crIsWhiteSpace ? '\r' : '\0';
    }

    public char[] getInputBuf() {
        checkInitialized();
        return fInputBuf;
    }

    public int getInputPos() {
        checkInitialized();
        return fInputPos;
    }

    /**
     * Checks the new position only against the buffer length, not against fEndOfFilePos.
     */
    protected void setInputPos(int newInputPos) {
        if (newInputPos < 0 || newInputPos > fInputBuf.length) {
            throw new IllegalArgumentException("position out of range");
        }
        fInputPos = newInputPos;
    }

    public int getEndOfFilePos() {
        checkInitialized();
        return fEndOfFilePos;
    }

    public boolean isAtEndOfFile() {
        checkInitialized();
        return fAtEndOfFile;
    }

    protected void setAtEndOfFile(boolean newAtEndOfFile) {
        fAtEndOfFile = newAtEndOfFile;
    }

    /**
     * Length of the current token, measured up to the current input position rather than to
     * fTokenEnd.
     */
    protected int getTokenLength() {
        return getInputPos() - getTokenStart();
    }

    protected int getLinePosition() {
        checkInitialized();
        return fLinePosition;
    }

    protected void setLinePosition(int newLinePosition) {
        fLinePosition = newLinePosition;
    }

    protected int getParenDepth() {
        checkInitialized();
        return fParenDepth;
    }

    protected void setParenDepth(int newParenDepth) {
        fParenDepth = newParenDepth;
    }

    protected boolean isInString() {
        checkInitialized();
        return fInString;
    }

    protected void setInString(boolean newInString) {
        fInString = newInString;
    }

    protected int getLastNonWhiteTokenType() {
        checkInitialized();
        return fLastNonWhiteTokenType;
    }

    protected void setLastNonWhiteTokenType(int newLastNonWhiteTokenType) {
        fLastNonWhiteTokenType = newLastNonWhiteTokenType;
    }

    protected int getTokenStart() {
        checkInitialized();
        return fTokenStart;
    }

    protected void setTokenStart(int newTokenStart) {
        fTokenStart = newTokenStart;
    }

    protected int getTokenEnd() {
        checkInitialized();
        return fTokenEnd;
    }

    protected void setTokenEnd(int newTokenEnd) {
        fTokenEnd = newTokenEnd;
    }

    protected int getTokenType() {
        checkInitialized();
        return fTokenType;
    }

    protected void setTokenType(int newTokenType) {
        fTokenType = newTokenType;
    }

    /**
     * Copies every field, so both states then share the same input buffer array. The source must
     * already be initialised, and the copy becomes initialised even if this state was not.
     */
    protected void copyFrom(Object source) {
        if (!(source instanceof MScannerState)) {
            throw new IllegalArgumentException();
        }
        MScannerState src = (MScannerState) source;
        src.checkInitialized();

        this.fInputBuf = src.fInputBuf;
        this.fInputPos = src.fInputPos;
        this.fEndOfFilePos = src.fEndOfFilePos;
        this.fAtEndOfFile = src.fAtEndOfFile;
        this.fInitialized = true;
        this.fLinePosition = src.fLinePosition;
        this.fParenDepth = src.fParenDepth;
        this.fInString = src.fInString;
        this.fLastNonWhiteTokenType = src.fLastNonWhiteTokenType;
        this.fTokenStart = src.fTokenStart;
        this.fTokenEnd = src.fTokenEnd;
        this.fTokenType = src.fTokenType;
        this.fSkip = src.fSkip;

    }

    /**
     * True only for the configured skip character; with '\0' configured, only '\0' itself matches.
     */
    protected boolean skip(char ch) {
        return fSkip == ch;
    }

    private void checkInitialized() {
        if (!fInitialized) {
            throw new IllegalStateException("Attempt to use uninitialized state");
        }
    }
}
