package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWStyle;
import com.mathworks.util.Range;

/** Defines a Highlighter token. The token is filled in via the
 *  <i>getNextToken()</i> method.
 *  <p>
 */
class HighlighterToken extends Range {
    private MWStyle fStyle;

    
    /** Constructs a new, blank token.
     */ 
    public HighlighterToken() { }
    
    
    /**
     * The no-argument constructor leaves the style null until setStyle is called.
     */
    public HighlighterToken(MWStyle style, int start, int end)
    {
        super(start, end);
        fStyle = style;
    }
    
    
    public MWStyle getStyle() { return fStyle; }
    public void setStyle(MWStyle s) { fStyle = s; }
    
}
