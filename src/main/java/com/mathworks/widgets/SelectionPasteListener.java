/*
 * Receives the X selection text requested by SelectionPasteMouseAdapter and inserts it into that
 * adapter's pane, replacing its selection, through a task queued on the event dispatch thread.
 */
package com.mathworks.widgets;

import com.mathworks.util.XPasteListener;

import javax.swing.SwingUtilities;

class SelectionPasteListener implements XPasteListener {

    private final SelectionPasteMouseAdapter adapter;

    SelectionPasteListener(SelectionPasteMouseAdapter mouseAdapter) {
        adapter = mouseAdapter;
    }

    /**
     * Implementation of the XPasteListener interface.
     */
    public void pasteSelection(String pastedText) {

        // A null selection pastes nothing.
        if (pastedText != null) {
            // invokeLater moves the edit onto the event dispatch thread, whichever thread delivers
            // the text.
            SwingUtilities.invokeLater(new PasteQueueEvent(pastedText));
        }
    }

        /**
     * Pastes the text into the pane when run on the event queue
     */
    class PasteQueueEvent implements Runnable {

        private String fTextToPaste;

        public PasteQueueEvent(String textToPaste) {
            super();
            fTextToPaste = textToPaste;
        }

        public void run() {

            adapter.pane.replaceSelection(fTextToPaste);
        }
    }
}
