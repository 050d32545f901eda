/*
 * Checks, for each insert, removal or attribute change in a document, that a text component
 * currently on screen is updated from the Swing event thread. Hidden components skip the check,
 * and all three callbacks act the same way.
 */
package com.mathworks.mwswing;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * DocumentSafetyListener asserts that document events for a showing text component arrive only on the event thread.
 *
 * @see DocumentListener
 */
public class DocumentSafetyListener implements DocumentListener {
    JTextComponent fTextComponent;

    public DocumentSafetyListener(JTextComponent theListenedComponent) {
        fTextComponent = theListenedComponent;
    }

    public void insertUpdate(DocumentEvent e) {
        // Since isShowing is false until the component is displayed, a document can be filled off
        // screen from any thread without tripping the assertion.
        if (fTextComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }

    public void removeUpdate(DocumentEvent e) {
        if (fTextComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }

    public void changedUpdate(DocumentEvent e) {
        if (fTextComponent.isShowing()) {
            MJUtilities.assertIsEventThread();
        }
    }
}
