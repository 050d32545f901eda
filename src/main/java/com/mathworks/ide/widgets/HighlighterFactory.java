package com.mathworks.ide.widgets;

/** Factory for creating new Highlighters.
 *  <p> 
 *  @see com.mathworks.ide.widgets.Highlighter
 */
public interface HighlighterFactory {

  
  /** Creates a new Highlighter.
   */
  public Highlighter create();
}
