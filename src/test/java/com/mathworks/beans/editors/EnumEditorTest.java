/*
 * Tests EnumEditor built the way an inspector builds it. editorFor makes a PropertyDescriptor for
 * Bean's Running property, names the editor class, stores EnumPair choices under "EnumTags" and
 * passes the descriptor value under the editor's data key to the editor through
 * MWPropertyEditorUtils. The tests then check the tag order, the mapping from value to name and
 * from name to value, and what happens with values and names that are not among the choices.
 */
package com.mathworks.beans.editors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.beans.EnumPair;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;

import org.junit.Test;

public class EnumEditorTest
{
    /** A bean with an enumerated property, as the timer's Running property is. */
    public static class Bean
    {
        private int fRunning;

        public int getRunning() { return fRunning; }

        public void setRunning(int running) { fRunning = running; }
    }

    /**
     * One value is given as an int and one as an Integer; setting new Integer(0) still shows "off"
     * and "on" yields Integer 1, so choices match by equal value, not by the same object.
     */
    private static final EnumPair[] ON_OFF = { new EnumPair("on", 1), new EnumPair("off", new Integer(0)) };

    /** The editor as the inspector makes it: from the descriptor's editor class, with its data. */
    private static PropertyEditor editorFor(EnumPair[] pairs) throws Exception
    {
        PropertyDescriptor pd = new PropertyDescriptor("Running", Bean.class);
        pd.setPropertyEditorClass(Class.forName("com.mathworks.beans.editors.EnumEditor"));
        pd.setValue("EnumTags", pairs);
        PropertyEditor editor = (PropertyEditor) pd.getPropertyEditorClass().newInstance();
        // The editor must report attached data, and the descriptor value stored under its data key
        // becomes its choices.
        assertTrue(MWPropertyEditorUtils.hasAttachedData(editor));
        MWPropertyEditorUtils.setData(editor, pd.getValue(MWPropertyEditorUtils.getDataKey(editor)));
        return editor;
    }

    @Test
    public void theChoicesComeFromTheDescriptorsEnumTags() throws Exception
    {
        assertArrayEquals(new String[] {"on", "off"}, editorFor(ON_OFF).getTags());
    }

    @Test
    public void aValueShowsAsTheNameOfItsChoice() throws Exception
    {
        PropertyEditor editor = editorFor(ON_OFF);
        editor.setValue(new Integer(0));
        assertEquals("off", editor.getAsText());
        editor.setValue(new Integer(7));
        // A value with no matching choice shows as its own text.
        assertEquals("7", editor.getAsText());
    }

    @Test
    public void aNameSetsTheValueOfItsChoice() throws Exception
    {
        PropertyEditor editor = editorFor(new EnumPair[] {
            new EnumPair("littleEndian", "littleEndian"), new EnumPair("bigEndian", "bigEndian") });
        editor.setAsText("bigEndian");
        // String values come back as the same text that was stored in the pair.
        assertEquals("bigEndian", editor.getValue());
        editor = editorFor(ON_OFF);
        editor.setAsText("on");
        assertEquals(new Integer(1), editor.getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNameThatIsNoChoiceIsRefused() throws Exception
    {
        editorFor(ON_OFF).setAsText("maybe");
    }
}
