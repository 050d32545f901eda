package com.mathworks.mwt.text;

import java.util.EventObject;

/**
 * Tells that the selection of a text view changed.
 */
public class MWTextViewEvent extends EventObject {
    public MWTextViewEvent(MWTextView source) {
        super(source);
    }
}
