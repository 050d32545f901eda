package com.mathworks.mwt.text;

/**
 * Receives the selection changes of a text view (see {@link MWTextView#addTextViewListener}).
 */
public abstract class MWTextViewAdapter {
    public void selectionChanged(MWTextViewEvent event) {
    }
}
