package com.mathworks.util;

/**
 * Receives the text of the X Windows selection asked for with
 * {@link XSelection#getSelection(XPasteListener)}.
 */
public interface XPasteListener
{
    /**
     * Called from a thread other than the event thread.
     *
     * @param selection the selection's text, or null when there is none
     */
    void pasteSelection(String selection);
}
