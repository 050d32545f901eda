package com.mathworks.ide.widgets;

/** Defines the scanning state used by a Highlighter.
 *  <p> 
 */
interface HighlighterState {

  /** Queries whether we are at the end of the model.
   */   
  public abstract boolean isAtEndOfFile();
}
