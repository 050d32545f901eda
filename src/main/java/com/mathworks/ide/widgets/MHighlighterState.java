package com.mathworks.ide.widgets;

/** Highlighter state for MATLAB code, backed by an MScannerState.
 *  <p> 
 */
class MHighlighterState implements HighlighterState {
  private MScannerState fMScannerState;

  
  /** Constructs a new clean MHighlighterState with no text.
   */
  public MHighlighterState(boolean treatCRAsWhiteSpace) {
    // No buffer, for use as the scratch next state that copyFrom overwrites.
    fMScannerState = new MScannerState(treatCRAsWhiteSpace);
  }
   
  
  /** Constructs a new MHighlighterState starting, optionally ending mid-file.
   */
  public MHighlighterState(char[] buf, int startPos, int endPos, boolean crWS) {
    // The CR mode is fixed when the scanner state is built.
    fMScannerState = new MScannerState(buf, startPos, endPos, crWS);
  }

  
  /** Queries whether we are at the end of the model.
   */
  public boolean isAtEndOfFile() { return fMScannerState.isAtEndOfFile(); }
    
    
  /**
   * Package-private so MHighlighter can pass the scanner state straight to MScanner.
   */
  MScannerState getMScannerState() { return fMScannerState; }
  
  
  /** Used by other MHighlighter classes for setting the state.
   */
  void copyFrom(Object obj) {
    MHighlighterState ems;
    
    // Null or any other type throws IllegalArgumentException, since instanceof is false for null.
    if (!(obj instanceof MHighlighterState)) throw new IllegalArgumentException();
    else ems = (MHighlighterState)obj;
    
    fMScannerState.copyFrom(ems.getMScannerState());
  }
  
  
  int getTokenStart() { return fMScannerState.getTokenStart(); }
  int getTokenEnd() { return fMScannerState.getTokenEnd(); }
  int getTokenType() { return fMScannerState.getTokenType(); }
}
