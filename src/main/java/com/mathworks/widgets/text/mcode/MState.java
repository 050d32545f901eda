package com.mathworks.widgets.text.mcode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An immutable tokenizer state made of 12 bytes and two flags. Instances are reused through a
 * bounded static cache, so equal states usually share one object.
 */
public final class MState {
    
    private final byte[] fState;
    private final boolean fIsExecutable;
    private final boolean fImplicitEOL;
    
    private static  Map sStoredStates = new HashMap();
    private final static int LEN = 12;
    private static final int MAX_LIST_LENGTH = 10;
    private static final int MAX_NUM_KEYS = 100;
    
    /**
     * Gets an instance of MState and stores a copy of pState.
     * It will be the same instance when possible to save memory.
     * @param pState byte[] containing valid tokenizer state. Must be 12 in length.
     * @param pIsExecutable Is the tokenizer state for an executable command?
     * @return Always returns a valid tokenizer state (Never null)
     */
    public static MState getMStateInstance(byte[] pState, boolean pIsExecutable, boolean pImplicitEOL) {
        // Only arrays of exactly 12 bytes are accepted; null or any other length throws.
        if( pState == null || pState.length != LEN ) {
            throw new IllegalArgumentException("State must be of length "+LEN);
        }

        // The key uses only bytes 0 to 7, and the cast to long sign-extends, so a negative byte
        // fills all higher bits. States that collide this way share a bucket and are told apart by
        // the full comparison below.
        Long key = new Long(
                             ( ((long) pState[7]) << 56 ) |
                             ( ((long) pState[6]) << 48 ) |
                             ( ((long) pState[5]) << 40 ) |
                             ( ((long) pState[4]) << 32 ) |
                             ( ((long) pState[3]) << 24 ) | 
                             ( ((long) pState[2]) << 16 ) | 
                             ( ((long) pState[1]) << 8  ) |
                             ( ((long) pState[0]) << 0  ) );
        List stateList = (List) sStoredStates.get(key);      
        if( stateList != null ) {
	    for(Iterator it = stateList.iterator(); it.hasNext(); ) {
		MState curState = (MState) it.next();
		if( curState.isEqual(pState, pIsExecutable, pImplicitEOL) ) {
                    return curState;
                }
            }
        }
        
        MState curState = new MState(pState, pIsExecutable, pImplicitEOL);
        // A bucket that already holds 10 states is emptied rather than trimmed, and once 100 keys
        // exist the whole map is cleared before a new key is added. Instances handed out earlier
        // stay valid, so equal states can still be distinct objects; compare them with isEqual,
        // not ==.
        if( stateList == null || stateList.size() >= MAX_LIST_LENGTH ) {
	    if( stateList != null ) {
		stateList.clear();
	    } else {		
                // Don't let list keep building up to keep from storing tons of old states...
                stateList = new LinkedList();
                if( sStoredStates.size() >= MAX_NUM_KEYS ) {
                    sStoredStates.clear();
                }
                sStoredStates.put(key, stateList);
	    }
        }
        stateList.add(curState);
        return curState;
    }

    /** Creates a new instance of MState */
    private MState(byte[] pState, boolean pIsExecutable, boolean pImplicitEOL) {
        // The bytes are copied so later changes to the caller's array cannot alter a cached,
        // shared instance.
        fState = new byte[LEN];
        for( int curIndex = 0; curIndex < LEN; curIndex++ ) {
            fState[curIndex] = pState[curIndex];   
        }
        this.fIsExecutable = pIsExecutable;
        this.fImplicitEOL = pImplicitEOL;
    }   

    /**
     * Returns a copy, so callers cannot modify the shared cached state.
     */
    byte[] getState() {
        byte[] state = new byte[fState.length];
        for(int curState = 0; curState < fState.length; curState++ ) {
            state[curState] = fState[curState];
        }
        return state;
    }
    
    /**
     * Is the last state EOL one that is implicit or just valid until the lexer says
     * otherwise?  For example, indenting could invalidate this state if so, but if this
     * state is for a continued string, indenting is safe.
     * @return true if the state given after a line was an implied EOL (not verified)
     */
    public boolean isImplicitEOL() {
        return fImplicitEOL;    
    }

    /**
     * Is this state valid for an executable command?
     * @return true if the state given after a line was executable (and verified)
     */
    public boolean isExecutable() {
        return fIsExecutable;
    }
    
    /**
     * Determines if the argument is equal to this state.
     * @param pState MState to compare
     * @return true if pState equals this state in all ways
     */
    public boolean isEqual(MState pState) {
	if( MLexer.areStatesEqual(pState, this) ) {
            return true;
        } else {
            return false;
	}
    }
    
    /**
     * Compares both flags and all 12 bytes. Cache lookup depends on this full comparison, not on
     * the key alone.
     */
    private boolean isEqual(byte[] pState, boolean pIsExecutable, boolean pImplicitEOL) {
           
        if( pIsExecutable != isExecutable() || pImplicitEOL != isImplicitEOL() ||
                pState.length != LEN ) {
            return false;
	}

        for(int curIndex = 0; curIndex != LEN; curIndex++) {
            if( fState[curIndex] != pState[curIndex] ) {
                return false;
	    }
        }

        return true;
    }
}
