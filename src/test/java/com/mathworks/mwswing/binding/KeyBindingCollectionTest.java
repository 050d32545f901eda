/*
 * Round-trips a binding with one single stroke and one two-stroke sequence through the XML form,
 * then compares the read-back fields directly. The second test loads the bundled debugger bindings
 * resource and checks its count, the first binding's action and context, and the first stroke of
 * the third binding.
 */
package com.mathworks.mwswing.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * Key bindings kept as XML: written and read back, and the default debugger bindings file.
 */
public class KeyBindingCollectionTest
{
    /**
     * The platform's menu shortcut modifier, used for the single save stroke.
     */
    private static final int MENU = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    @Test
    public void bindingsSurviveWritingAndReading()
    {
        KeyBinding save = new KeyBinding("save", "Editor", KeyStroke.getKeyStroke(KeyEvent.VK_S, MENU));
        save.add(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                                   KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK) });
        KeyBindingCollection written = new KeyBindingCollection(new KeyBinding[] { save });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        written.write(out);

        KeyBinding[] read = new KeyBindingCollection(new ByteArrayInputStream(out.toByteArray())).getAll();
        assertEquals(1, read.length);
        assertEquals("save", read[0].fActionKey);
        assertEquals("Editor", read[0].fContext);
        assertEquals(save.fStrokeList, read[0].fStrokeList);
    }

    @Test
    public void readsTheDefaultDebuggerBindings()
    {
        InputStream in = getClass().getResourceAsStream("/com/mathworks/mlwidgets/debug/resources/Keybindings.xml");
        assertNotNull(in);
        KeyBinding[] bindings = new KeyBindingCollection(in).getAll();
        assertEquals(5, bindings.length);
        assertEquals("Step", bindings[0].fActionKey);
        assertEquals("DEBUG ACTIONS", bindings[0].fContext);
        // The third binding's first stroke is expected to be Shift+F11.
        List strokes = bindings[2].fStrokeList;
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.SHIFT_MASK), strokes.get(0));
    }
}
