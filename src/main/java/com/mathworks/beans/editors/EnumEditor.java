package com.mathworks.beans.editors;

import com.mathworks.beans.EnumPair;

import java.awt.Frame;
import java.awt.Image;

/**
 * Editor for an enumerated property. Its choices come from the EnumPair array that the
 * property's descriptor holds under "EnumTags": the text of a value is the name of the choice
 * with that value, and setting a name sets the choice's value.
 */
public class EnumEditor extends MWPropertyEditorSupport implements EnhancedPropertyEditor {

    private static final String DATA_KEY = "EnumTags";

    private EnumPair[] fPairs = new EnumPair[0];

    /**
     * The names of the choices, in the descriptor's order.
     */
    public String[] getTags() {
        String[] tags = new String[fPairs.length];
        for (int i = 0; i < fPairs.length; i++)
            tags[i] = fPairs[i].getName();
        return tags;
    }

    /**
     * The name of the choice whose value equals the current value; a value that matches no
     * choice gives its own text, and no value gives null.
     */
    public String getAsText() {
        Object value = getValue();
        for (int i = 0; i < fPairs.length; i++) {
            if (fPairs[i].getObjectValue().equals(value))
                return fPairs[i].getName();
        }
        return (value == null) ? null : value.toString();
    }

    /**
     * Sets the value of the choice with this name.
     *
     * @throws IllegalArgumentException if no choice has the name
     */
    public void setAsText(String text) {
        for (int i = 0; i < fPairs.length; i++) {
            if (fPairs[i].getName().equals(text)) {
                setValue(fPairs[i].getObjectValue());
                return;
            }
        }
        throw new IllegalArgumentException(text);
    }

    public Image getIcon() {
        return null;
    }

    public void setFrame(Frame frame) {
        // The choices need no dialog.
    }

    public boolean hasAttachedData() {
        return true;
    }

    public String getDataKey() {
        return DATA_KEY;
    }

    /**
     * Takes the EnumPair array of the descriptor as the choices.
     */
    public void setData(Object data) {
        fPairs = (EnumPair[]) data;
    }
}
