package com.mathworks.hg.peer.types;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class BasicMatlabComboBoxUI extends BasicComboBoxUI {
    /**
     * Supplies the arrow button that BasicComboBoxUI lays out; MatlabArrowButton keeps it at a
     * fixed width.
     */
    protected JButton createArrowButton() {
        return new MatlabArrowButton(this, SwingConstants.SOUTH);
    }

    // Arrow button of fixed width that places itself at the right side
    // of the bounds it is given.
    protected static class MatlabArrowButton extends BasicArrowButton {
        // The combo box UI this button belongs to.
        private final BasicMatlabComboBoxUI comboBoxUI;

        public MatlabArrowButton(BasicMatlabComboBoxUI ui, int direction) {
            // Colors come from the ComboBox button keys in UIManager, so they follow the installed
            // look and feel.
            super(direction, UIManager.getColor("ComboBox.buttonBackground"),
                             UIManager.getColor("ComboBox.buttonShadow"),
                             UIManager.getColor("ComboBox.buttonDarkShadow"),
                             UIManager.getColor("ComboBox.buttonHighlight"));
            // Keep track of the combo-box for which we're a button.
            comboBoxUI = ui;
        }

        public void setBounds(int x, int y, int w, int h) {
            // The width passed in is ignored: the button is always 15 pixels wide and takes the
            // full given height.
            int scrollHeight = 15;
            
            // Set the bounds of the arrow button with a fixed width
            // at the right side of the given bounds.
            super.setBounds(x + w - y - scrollHeight, y, scrollHeight, h);
        }
    }

};
