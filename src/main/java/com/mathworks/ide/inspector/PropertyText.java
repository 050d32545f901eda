package com.mathworks.ide.inspector;

import com.mathworks.mwt.MWTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyEditor;

/**
 * PropertyText provides a Text Field for editing the value of a
 * particular property. The text field's text is modified in an ad hoc
 * fashion by the PropertyEditor class.
 *
 */
class PropertyText extends MWTextField {

    private static final boolean LIVE = false;

    private PropertyEditor fEditor;
    private PropertyCell fCell;
    private String fInitialText;

    /**
     * Constructor
     */
    PropertyText(PropertyCell cell, PropertyEditor editor) {
        super();

        // No bevel, slightly wider margin
        setBevelOn(false);
        setStandardMargin(getStandardMargin() + 1);

        // Add a listeners
        PropertyTextEventHandler handler = new PropertyTextEventHandler(this);
        addTextListener(handler);
        addActionListener(handler);
        addFocusListener(handler);
        addKeyListener(handler);

        // Set the property cell
        fCell = cell;

        // Accept the specified editor and its current text
        fEditor = editor;
        // The field starts hidden.
        setVisible(false);
        // A null value shows empty text instead of calling getAsText.
        if (fEditor.getValue() != null) {
            setText(fEditor.getAsText());    
        } else {
            setText("");
        }
    }

    /**
     * Records the baseline that edits are compared against; until this is called fInitialText is
     * null, so any text counts as modified.
     */
    void setInitialText(String text) {
        fInitialText = text;
        super.setText(text);
    } 

    /**
     * Clamps the text of the red, green and blue properties to the range 0 to 1.
     */
    private void doValidate() {        
        String text = getText();
        String name = fCell.getName();
        // Only properties named red, green or blue are clamped, e.g. "1.5" becomes "1.0" and "-2"
        // becomes "0.0"; unparsable text throws NumberFormatException, which the callers catch as
        // IllegalArgumentException, so setAsText is skipped.
        if (name.equals("red") || name.equals("blue") || name.equals("green") ) {
            double a = new Double(text).doubleValue();
            if (a < 0) a = 0;
            else if (a > 1) a = 1;
            setText(Double.toString(a));
        }
    }

    /**
     * Event handler
     */
    private static class PropertyTextEventHandler extends KeyAdapter implements TextListener, ActionListener, FocusListener {

        /**
         * Set true on focus gain and false just before finishEdit on Enter or Escape, so a later
         * focusLost does not apply or finish the edit again.
         */
        private boolean fHandleFocus;
        private final PropertyText text;

        private PropertyTextEventHandler(PropertyText text) {
            this.text = text;
        }

        /** Implementation of KeyListener */
        public void keyPressed(KeyEvent event) {
            // Escape ends editing without applying the text.
            if (event.getKeyCode() == KeyEvent.VK_ESCAPE && text.fCell != null) {
                fHandleFocus = false;
                text.fCell.finishEdit();
            }
        }

        /** Implementation of ActionListener */
        public void actionPerformed(ActionEvent event) {
            try {
                // Avoid applying the edit if the text hasn't been modified
                if (!text.getText().equals(text.fInitialText)) {
                    text.doValidate();
                    text.fEditor.setAsText(text.getText());
                }
            }
            catch (IllegalArgumentException e) {}
            // Tell the owning property cell that editing is finished
            if (text.fCell != null) {
                fHandleFocus = false;
                text.fCell.finishEdit();
            }
        }

        /** Implementation of TextListener */
        public void textValueChanged(TextEvent event) {
            // Repaint is requested within 5 milliseconds.
            text.validate();
            text.repaint(5);
        }

        /** Implementation of FocusListener */
        public void focusLost(FocusEvent event) {
            if (!fHandleFocus) return;
            try {
                // Avoid applying if text not edited
                if (!text.getText().equals(text.fInitialText)) {
                     text.doValidate();
                     text.fEditor.setAsText(text.getText());
                }
            }
            catch (IllegalArgumentException e) {}
            // Tell the owning property cell that editing is finished
            if (text.fCell != null) text.fCell.finishEdit();
        }

        /** Implementation of FocusListener */
        public void focusGained(FocusEvent event) {
            fHandleFocus = true;
        }
    }

}
