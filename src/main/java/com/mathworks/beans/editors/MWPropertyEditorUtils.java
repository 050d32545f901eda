package com.mathworks.beans.editors;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyEditor;

/**
 * Asks any property editor for the extras of the editor interfaces in this package, with the
 * plain answer for an editor that does not have them.
 */
public class MWPropertyEditorUtils {

    /**
     * True if the value has properties of its own that can be shown below it.
     */
    public static boolean canExpand(PropertyEditor editor) {
        return editor instanceof CompoundPropertyEditor;
    }

    /**
     * False only for a compound editor whose value cannot be edited as a whole.
     */
    public static boolean isTopLevelEditable(PropertyEditor editor) {
        return !(editor instanceof CompoundPropertyEditor)
            || ((CompoundPropertyEditor) editor).isTopLevelEditable();
    }

    /**
     * For an expandable editor (see {@link #canExpand}).
     */
    public static Object getIntrospectableValue(PropertyEditor editor) {
        return ((CompoundPropertyEditor) editor).getIntrospectableValue();
    }

    /**
     * For an expandable editor (see {@link #canExpand}).
     */
    public static void setIntrospectableValue(PropertyEditor editor, Object value) {
        ((CompoundPropertyEditor) editor).setIntrospectableValue(value);
    }

    /**
     * True if the value can be typed in place besides the custom editor; only editors built on
     * {@link MWPropertyEditorSupport} can say so.
     */
    public static boolean supportsInPlaceEditing(PropertyEditor editor) {
        return (editor instanceof MWPropertyEditorSupport)
            && ((MWPropertyEditorSupport) editor).supportsInPlaceEditing();
    }

    public static Image getIcon(PropertyEditor editor) {
        return (editor instanceof EnhancedPropertyEditor) ? ((EnhancedPropertyEditor) editor).getIcon() : null;
    }

    public static void setFrame(PropertyEditor editor, Frame frame) {
        if (editor instanceof EnhancedPropertyEditor)
            ((EnhancedPropertyEditor) editor).setFrame(frame);
    }

    public static boolean hasAttachedData(PropertyEditor editor) {
        return (editor instanceof EnhancedPropertyEditor) && ((EnhancedPropertyEditor) editor).hasAttachedData();
    }

    public static String getDataKey(PropertyEditor editor) {
        return (editor instanceof EnhancedPropertyEditor) ? ((EnhancedPropertyEditor) editor).getDataKey() : null;
    }

    public static void setData(PropertyEditor editor, Object data) {
        if (editor instanceof EnhancedPropertyEditor)
            ((EnhancedPropertyEditor) editor).setData(data);
    }

    /**
     * Tells an editor built on {@link MWPropertyEditorSupport} which object it edits.
     */
    public static void setEditObject(PropertyEditor editor, Object object) {
        if (editor instanceof MWPropertyEditorSupport)
            ((MWPropertyEditorSupport) editor).setEditObject(object);
    }

    /**
     * True if the editor sets its value only when applied.
     */
    public static boolean canApply(PropertyEditor editor) {
        return editor instanceof ApplyPropertyEditor;
    }

    public static void apply(PropertyEditor editor) {
        ((ApplyPropertyEditor) editor).apply();
    }
}
