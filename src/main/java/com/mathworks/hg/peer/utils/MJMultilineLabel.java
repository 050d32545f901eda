package com.mathworks.hg.peer.utils;

/**
 *  Java Swing label that displays multiple lines of text.
 *  The difference between MJMultilineText and MJMultilineLabel is
 *  that the latter is non-editable.
 */
public class MJMultilineLabel extends MJMultilineText {

    public MJMultilineLabel()
    {
        this("", true);
    }

    public MJMultilineLabel(String text)
    {
        this(text, true);
    }

    public MJMultilineLabel(boolean doWrap)
    {
        this("", doWrap);
    }

    public MJMultilineLabel(String text, boolean doWrap)
    {
        super(text, doWrap);
        // Non-editable and never focus traversable, so it acts as a read-only label; opaque so its
        // background is painted.
        setEditable(false);
        setOpaque(true);
    }

    public boolean isFocusTraversable()
    {
        return false;
    }
    
}
