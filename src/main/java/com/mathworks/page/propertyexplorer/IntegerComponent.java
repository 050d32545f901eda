/*
 * Provides a number editor whose text field keeps only digits and minus signs. The shown text is
 * parsed as a Long by default, or as an Integer after setLong(false).
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerComponent extends NumberComponent {
    /**
     * While this is true, getDisplayedValue returns a Long. NumberComponent.setDisplayedValue
     * clears it when it is given an Integer.
     */
    boolean mbLong = true;

    /**
     * Called from the NumberComponent constructor. The null check keeps any document that is
     * already set.
     */
    public void initDocument() {
        if (this.mdocNumber == null) {
            this.mdocNumber = new IntegerDocument(this);
        }

    }

    protected void setLong(boolean isLong) {
        this.mbLong = isLong;
    }

    public Object getDisplayedValue() {
        Object unused = null;
        Integer intValue;
        Object value;
        if (this.mbLong) {
            // Throws NumberFormatException when the text is empty or not a whole number, such as
            // "-" alone or "1-2".
            value = Long.valueOf(this.mtxtNumber.getText());
        } else {
            intValue = Integer.valueOf(this.mtxtNumber.getText());
            value = intValue;
        }

        return value;
    }

    protected static class IntegerDocument extends PlainDocument {
        private final IntegerComponent component;

        protected IntegerDocument(IntegerComponent component) {
            this.component = component;
        }

        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            char[] chars = text.toCharArray();
            char[] accepted = new char[chars.length];
            int count = 0;
            int length = this.getLength();

            // keep only digits and minus signs
            for(int i = 0; i < chars.length && length < 10; ++i) {
                if (Character.isDigit(chars[i]) || chars[i] == '-') {
                    accepted[count++] = chars[i];
                }
            }

            super.insertString(offset, new String(accepted, 0, count), attributes);
        }
    }
}
