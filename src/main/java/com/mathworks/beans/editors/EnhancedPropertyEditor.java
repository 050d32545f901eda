package com.mathworks.beans.editors;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyEditor;

/**
 * A property editor that takes more from the inspector than a plain one: an icon for its value
 * button, the frame to open dialogs over, and data attached to the property's descriptor under
 * the editor's data key (for example the choices of an enumerated property).
 */
public interface EnhancedPropertyEditor extends PropertyEditor {
    /**
     * The icon for the value button, or null for none.
     */
    Image getIcon();

    void setFrame(Frame frame);

    /**
     * True if the editor wants the descriptor value stored under {@link #getDataKey}.
     */
    boolean hasAttachedData();

    String getDataKey();

    void setData(Object data);
}
