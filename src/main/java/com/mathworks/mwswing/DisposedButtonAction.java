package com.mathworks.mwswing;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * Provides a benign action that does nothing when performed.
 */
class DisposedButtonAction extends MJAbstractAction {
    DisposedButtonAction() {
        // An empty icon gives this inert action an icon with no image content.
        super("disposed", new ImageIcon());
    }

    public void actionPerformed(ActionEvent e) {
    }
}
