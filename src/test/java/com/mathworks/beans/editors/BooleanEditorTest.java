/*
 * Checks that EditorManager.init registers BooleanEditor for both Boolean and primitive boolean,
 * that text converts to a Boolean and back, and that any text other than true or false is refused
 * with IllegalArgumentException.
 */
package com.mathworks.beans.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

import org.junit.Test;

public class BooleanEditorTest
{
    @Test
    public void theEditorManagerGivesTrueFalseValuesTheBooleanEditor()
    {
        EditorManager.init();
        assertTrue(PropertyEditorManager.findEditor(Boolean.class) instanceof BooleanEditor);
        assertTrue(PropertyEditorManager.findEditor(boolean.class) instanceof BooleanEditor);
    }

    @Test
    public void textConvertsBothWays()
    {
        PropertyEditor editor = new BooleanEditor();
        // Upper-case text is accepted, and getAsText gives it back in lower case.
        editor.setAsText("TRUE");
        assertEquals(Boolean.TRUE, editor.getValue());
        assertEquals("true", editor.getAsText());
        editor.setAsText("false");
        assertEquals("false", editor.getAsText());
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherTextIsRefused()
    {
        new BooleanEditor().setAsText("yes");
    }
}
