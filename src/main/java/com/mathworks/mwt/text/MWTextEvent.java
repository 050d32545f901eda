package com.mathworks.mwt.text;

import java.util.EventObject;

/**
 * Tells of a change in a text model: text inserted or deleted, or styles changed. The lines are
 * the ones the change touches, counted after the change.
 */
public class MWTextEvent extends EventObject {
    private int fMinLine;
    private int fMaxLine;

    public MWTextEvent(MWTextModel source, int minLine, int maxLine) {
        super(source);
        fMinLine = minLine;
        fMaxLine = maxLine;
    }

    public int getMinLine() {
        return fMinLine;
    }

    public int getMaxLine() {
        return fMaxLine;
    }
}
