/*
 * Stubs the engine's dbstack answer with a two-frame stack and builds the stack combo box panel on
 * the event thread inside a frame. It then waits for the list to fill, changes the selection while
 * pressing Enter, and checks the commands logged by the engine stub. Only log entries made after
 * the selections are compared, so earlier requests such as the dbstack query do not count.
 */
package com.mathworks.mlwidgets.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The stack selector during debugging, two functions deep.
 */
public class StackSelectorTest
{
    /** What dbstack prints while stopped in inner, called from outer. */
    static final String STACK = "> inner at line 12\n  outer at line 4\n";

    /**
     * Builds a key-pressed Enter event and hands it straight to each key listener registered on
     * the combo, bypassing the event queue, so the listeners run at once on the calling thread.
     */
    private static void pressEnter(JComboBox combo)
    {
        KeyEvent enter = new KeyEvent(combo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        KeyListener[] listeners = combo.getKeyListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].keyPressed(enter);
    }

    @Test
    public void pickingAnEntryMovesTheStackLevel() throws Exception
    {
        Matlab.setAnswer("dbstack", new Matlab.Answer() {
            public Object answer(Object[] args) { return STACK; }
        });
        final StackComboBoxPanel[] panel = new StackComboBoxPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel[0] = new StackComboBoxPanel();
                JFrame frame = new JFrame();
                frame.getContentPane().add(panel[0]);
                frame.pack();
            }
        });
        // The combo box is taken to be the panel's last child component, so a change to the
        // panel's layout order would break this lookup.
        final JComboBox combo = (JComboBox)panel[0].getComponent(panel[0].getComponentCount() - 1);
        // Polls at most 100 times at 50 ms, about 5 seconds, until the three entries exist: inner,
        // outer and Base.
        for (int i = 0; i < 100 && combo.getItemCount() < 3; i++)
            Thread.sleep(50);
        // Remembers the log length so the assertions below index only the entries logged by the
        // two selections.
        int mark = Matlab.getLog().size();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals("inner", combo.getSelectedItem().toString());
                assertEquals("Base", combo.getItemAt(2).toString());
                assertTrue(combo.isEnabled());
                // Moving from inner (index 0) to Base (index 2) is two levels up, so one logged
                // eval holds two dbup commands; moving back to outer (index 1) is one level down,
                // so it logs a single dbdown.
                combo.setSelectedIndex(2);
                pressEnter(combo);
                combo.setSelectedIndex(1);
                pressEnter(combo);
            }
        });
        List log = Matlab.getLog();
        assertEquals("engine: evalNoOutput dbup; dbup", log.get(mark));
        assertEquals("engine: evalNoOutput dbdown", log.get(mark + 1));
    }
}
