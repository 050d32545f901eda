/*
 * Tests how the timer shows in property inspection. Bean introspection of TimerTask gives the
 * engine's property names, a read-only Running, an enum editor for ExecutionMode and
 * CallbackEditor for StopFcn. The callback editor's text field shows a callback and applies typed
 * text. Engine calls go to Matlab.setAnswer stubs that return canned results for "eval" and
 * "system_dependent"; tearDown resets both to null and disposes any task. SwingTestUtil.settle
 * runs after each UI change, before the checks.
 */
package com.mathworks.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.mwt.MWTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The timer as the Property Inspector shows it: its properties under the engine's names, enum
 * choices, and the callback editor.
 */
public class TimerInspectorTest
{
    /**
     * Set only by the first test; otherwise null, so tearDown skips dispose.
     */
    private TimerTask fTask;

    @After
    public void tearDown() throws Throwable
    {
        if (fTask != null)
            fTask.dispose();
        Matlab.setAnswer("eval", null);
        Matlab.setAnswer("system_dependent", null);
    }

    /**
     * Depth-first search of the component tree, returning the first MWTextField found or null.
     */
    private static MWTextField findField(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            // Checked before descending, so a text field that is itself a container is returned,
            // not searched.
            if (children[i] instanceof MWTextField)
                return (MWTextField) children[i];
            if (children[i] instanceof Container) {
                MWTextField f = findField((Container) children[i]);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    @Test
    public void beanInfoNamesPropertiesAndEditsThem() throws Throwable
    {
        fTask = new TimerTask();
        BeanInfo info = Introspector.getBeanInfo(TimerTask.class);
        Map byName = new HashMap();
        PropertyDescriptor[] props = info.getPropertyDescriptors();
        for (int i = 0; i < props.length; i++)
            byName.put(props[i].getName(), props[i]);

        PropertyDescriptor period = (PropertyDescriptor) byName.get("Period");
        // Period round-trips 0.25 through the descriptor's read and write methods, which shows
        // they are bound to real accessors.
        period.getWriteMethod().invoke(fTask, new Object[] { new Double(0.25) });
        assertEquals(new Double(0.25), period.getReadMethod().invoke(fTask, new Object[0]));
        // No write method means Running is read-only.
        assertNull(((PropertyDescriptor) byName.get("Running")).getWriteMethod());
        assertSame(CallbackEditor.class, ((PropertyDescriptor) byName.get("StopFcn")).getPropertyEditorClass());

        PropertyDescriptor mode = (PropertyDescriptor) byName.get("ExecutionMode");
        // The editor class comes from the descriptor. setData hands it the "EnumTags" value stored
        // on that descriptor, after which setAsText("fixedRate") yields a value that the write
        // method turns into MODE_FIXEDRATE.
        PropertyEditor editor = (PropertyEditor) mode.getPropertyEditorClass().newInstance();
        ((EnhancedPropertyEditor) editor).setData(mode.getValue("EnumTags"));
        editor.setAsText("fixedRate");
        mode.getWriteMethod().invoke(fTask, new Object[] { editor.getValue() });
        assertEquals(TimerTask.MODE_FIXEDRATE, fTask.getMode());
    }

    @Test
    public void callbackEditorShowsTheCallbackAndAppliesTypedText() throws Throwable
    {
        // A 1-by-2 array holding the text myfun and the number 3, which the editor shows as
        // {'myfun',3}.
        MLArrayRef cell = new MLArrayRef(1, new int[] { 1, 2 }, new MLArrayRef[] {
            new MLArrayRef(4, new int[] { 1, 5 }, "myfun"),
            new MLArrayRef(6, new int[] { 1, 1 }, new double[] { 3 }) });
        final MLArrayRef converted = new MLArrayRef(16, new int[] { 1, 1 }, "othercb");
        final Object[] seen = new Object[1];
        // The eval stub returns "handle " plus its first argument, and the system_dependent stub
        // records its second argument and returns converted. seen[0] equal to "handle @othercb"
        // therefore shows the typed text went through eval and its result was passed on.
        Matlab.setAnswer("eval", new Matlab.Answer() {
            public Object answer(Object[] args) {
                return "handle " + args[0];
            }
        });
        Matlab.setAnswer("system_dependent", new Matlab.Answer() {
            public Object answer(Object[] args) {
                seen[0] = args[1];
                return converted;
            }
        });

        CallbackEditor editor = new CallbackEditor();
        editor.setValue(cell);
        // getCustomEditor returns a container that holds the text field somewhere inside.
        MWTextField field = findField((Container) editor.getCustomEditor());
        SwingTestUtil.settle();
        assertEquals("{'myfun',3}", field.getText());

        field.setText("@othercb");
        // A typed key event on the field comes before apply, as it would when a user types.
        editor.keyTyped(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, 0, 'b'));
        editor.apply();
        SwingTestUtil.settle();
        assertEquals("handle @othercb", seen[0]);
        // The editor's value is exactly the object the stub returned.
        assertSame(converted, editor.getValue());
    }

    @Test
    public void callbackEditorOpenedOnAnEmptyNumericValueLeavesItAlone() throws Throwable
    {
        MLArrayRef empty = new MLArrayRef();
        CallbackEditor editor = new CallbackEditor();
        editor.setValue(empty);
        editor.getCustomEditor();
        SwingTestUtil.settle();
        // Opening the editor on an empty value and settling leaves that same object as the value.
        assertSame(empty, editor.getValue());
    }
}
