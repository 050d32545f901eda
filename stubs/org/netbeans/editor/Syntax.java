// Stand-in for the old NetBeans editor library (org.netbeans.editor.Syntax): the base of the
// incremental lexers. A subclass implements parseToken(); this class keeps the buffer, the
// offsets and the saved states that let scanning stop at the end of one buffer and go on in the
// next.
package org.netbeans.editor;

/**
 * Lexical scanner working on a char buffer. The caller loads a buffer (with the state the scan
 * was in before that buffer) and calls nextToken() until it returns null.
 * <p>
 * Contract for subclasses: parseToken() starts a token at tokenOffset, moves offset past it and
 * returns its ID. At stopOffset it returns null. When a token is still open at the end of the
 * buffer, parseToken() may return null without consuming it; the chars from tokenOffset are then
 * carried into the next buffer as pre-scan. The documents of this library
 * feed one line at a time, so a scanner should rather end its token at the end of a line and keep
 * the open construct (comment, tag) in its state.
 */
public abstract class Syntax {

    /** State value of a scanner that is not inside any construct. */
    public static final int INIT = -1;

    /** Result of compareState when the states are equal. */
    public static final int EQUAL_STATE = 0;

    /** Result of compareState when the states differ. */
    public static final int DIFFERENT_STATE = 1;

    /** Current state of the scanner. */
    protected int state = INIT;

    /** Text being scanned. */
    protected char[] buffer;

    /** Position of the next char to scan. */
    protected int offset;

    /** Start of the token being scanned. */
    protected int tokenOffset;

    /** Length of the last token returned. */
    protected int tokenLength;

    /** Context path of the tokens returned. */
    protected TokenContextPath tokenContextPath;

    /** Position after the last char of the buffer. */
    protected int stopOffset;

    /**
     * Scans one token: starts at tokenOffset, moves offset past the token and returns its ID, or
     * null at the end of the buffer.
     */
    protected abstract TokenID parseToken();

    /**
     * Returns the next token, or null at the end of the buffer. Empty tokens are skipped.
     */
    public TokenID nextToken() {
        while (true) {
            if (tokenOffset >= stopOffset) {
                tokenLength = 0;
                return null;
            }
            TokenID id = parseToken();
            if (id == null) {
                tokenLength = 0;
                return null;
            }
            tokenLength = offset - tokenOffset;
            tokenOffset = offset;
            if (tokenLength > 0) {
                return id;
            }
        }
    }

    /**
     * Sets a new buffer. With a state its pre-scan chars must stand in the buffer before offset.
     */
    public void load(StateInfo stateInfo, char[] buffer, int offset, int len, boolean lastBuffer,
            int stopPosition) {
        this.buffer = buffer;
        this.offset = offset;
        this.tokenOffset = offset;
        this.stopOffset = offset + len;
        this.tokenLength = 0;
        if (stateInfo != null) {
            loadState(stateInfo);
        } else {
            loadInitState();
        }
    }

    /**
     * Goes on scanning in another buffer whose position offset continues the old buffer's end;
     * the pre-scan chars of an open token must stand before it.
     */
    public void relocate(char[] buffer, int offset, int len, boolean lastBuffer, int stopPosition) {
        int preScan = this.offset - tokenOffset;
        this.buffer = buffer;
        this.offset = offset;
        this.tokenOffset = offset - preScan;
        this.stopOffset = offset + len;
    }

    public void loadState(StateInfo stateInfo) {
        state = stateInfo.getState();
        tokenOffset = offset - stateInfo.getPreScan();
    }

    public void loadInitState() {
        state = INIT;
    }

    public void storeState(StateInfo stateInfo) {
        stateInfo.setState(state);
        stateInfo.setPreScan(getPreScan());
    }

    public StateInfo createStateInfo() {
        return new BaseStateInfo();
    }

    /**
     * Compares the current state of the scanner with a stored one.
     */
    public int compareState(StateInfo stateInfo) {
        if (stateInfo != null && stateInfo.getState() == state
                && stateInfo.getPreScan() == getPreScan()) {
            return EQUAL_STATE;
        }
        return DIFFERENT_STATE;
    }

    /** Chars of the open token that were scanned but not returned yet. */
    public int getPreScan() {
        return offset - tokenOffset;
    }

    /** Buffer index of the last token returned. */
    public int getTokenOffset() {
        return offset - tokenLength;
    }

    public int getTokenLength() {
        return tokenLength;
    }

    public TokenContextPath getTokenContextPath() {
        return tokenContextPath;
    }

    /**
     * Saved state of a scanner.
     */
    public interface StateInfo {

        int getState();

        void setState(int state);

        int getPreScan();

        void setPreScan(int preScan);
    }

    /**
     * Plain state holder; scanners with more state extend it.
     */
    public static class BaseStateInfo implements StateInfo {

        private int fState = INIT;
        private int fPreScan;

        public int getState() {
            return fState;
        }

        public void setState(int state) {
            fState = state;
        }

        public int getPreScan() {
            return fPreScan;
        }

        public void setPreScan(int preScan) {
            fPreScan = preScan;
        }
    }
}
