package com.mathworks.mwt.text;

/**
 * Receives the changes of a text model (see {@link MWTextModel#addTextListener}). Override the
 * methods of interest. textChanged follows every insertion and deletion.
 */
public abstract class MWTextAdapter {
    public void textInserted(MWTextEvent event) {
    }

    public void textDeleted(MWTextEvent event) {
    }

    public void textChanged(MWTextEvent event) {
    }

    public void styleChanged(MWTextEvent event) {
    }
}
