package com.mathworks.page.plottool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Class the controls hiding/showing of components in Plot Tools
 *
 */
class HideButton extends JButton {

    /** A reference to the component that will be toggled */
    protected JComponent thingToHide;

    /** State variable */
    private boolean _isOpen = true;

    /**
     * Main constructor
     *
     * @param comp the component that will be toggled
     * @param orientation
     */
    HideButton(JComponent comp, int orientation) {
        super();

        thingToHide = comp;
        
        // No label text, so the button is only a thin clickable strip.
        setLabel(null);
        
        // Six pixels thick across the orientation: VERTICAL gives 6 wide by 30 tall, anything else
        // 30 wide by 6 tall.
        setPreferredSize((orientation == SwingConstants.VERTICAL) ? new Dimension(6, 30) : new Dimension(30, 6));
               
        setFocusPainted(false);

        HideButtonListener lsnr = new HideButtonListener(this);
        // One listener handles both clicks and the hover cursor.
        addActionListener(lsnr);
        addMouseListener(lsnr);
    }

    /**
     * @return whether the component that is being toggled is open or not
     */
    protected boolean isOpen() {
        return _isOpen;
    }

    /**
     * Listener for the HideButton
     */
    static class HideButtonListener extends MouseAdapter implements ActionListener {

        /** Cursor */
        private Cursor prevCursor;

        /**
         * All mouse/action events are intercepted for this button
         */
        private final HideButton button;

        /**
         * Main constructor.
         * @param button
         */
        HideButtonListener(HideButton button) {
            this.button = button;
        }

        /**
         * Handle action performed events
         * @param ae
         */
        public void actionPerformed(ActionEvent ae) {
            // Toggles on the component's actual visibility rather than _isOpen, so the flag
            // resyncs if the component was changed elsewhere. The component's parent and
            // grandparent must both be JComponents for the validation below.
            if (button.thingToHide.isVisible()) {
                button.thingToHide.setVisible(false);
                button._isOpen = false;
            } else {
                button.thingToHide.setVisible(true);
                button._isOpen = true;
            }

            // validate the parent and the grandparent of the toggled component
            ((JComponent) button.thingToHide.getParent()).validate();
            ((JComponent) button.thingToHide.getParent().getParent()).validate();
        }

        /**
         * Handle mouse entered event
         * @param me
         */
        public void mouseEntered(MouseEvent me) {
            // Saved so that exit can restore it. An exit without a prior enter sets null, which
            // makes the button inherit its parent's cursor.
            prevCursor = button.getCursor();
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * Handle mouse exited event
         * @param me
         */
        public void mouseExited(MouseEvent me) {
            button.setCursor(prevCursor);
        }
    }
}
