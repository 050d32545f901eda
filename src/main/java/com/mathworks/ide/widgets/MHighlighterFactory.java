package com.mathworks.ide.widgets;

/** Basic factory for creating MHighlighters.
 *  <p> 
 */
class MHighlighterFactory implements HighlighterFactory {
  /**
   * Each call gives a new MHighlighter with its own text style and CR mode.
   */
  public Highlighter create() { return new MHighlighter(); }
}
