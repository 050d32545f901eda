package com.mathworks.mwt.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * An invisible frame that owns a dialog which has no window of its own to belong to. A dialog
 * attached to it takes the frame with it when it closes.
 */
public class DummyFrame extends Frame {

    public DummyFrame(String title) {
        super(title);
    }

    /**
     * Disposes of this frame once the dialog is closed.
     */
    public void attachDialog(Dialog dialog) {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                dispose();
            }
        });
    }
}
