/*
 * Runs the ColorCombobox demo on the event thread and finds its frame by title. It expects two
 * boxes, one enabled and one disabled. The enabled box gets a listener, then a press on it must
 * open one ColorComboboxList. A click at the middle of the list's third row must select index 2,
 * set the text to "Three", fire exactly one action and hide the list. Every step runs in its own
 * invokeAndWait task, so each finishes before the next starts.
 */
package com.mathworks.ide.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The colour combobox demo: clicking the box drops its list, clicking a row picks it.
 */
public class ColorComboboxTest
{
    /**
     * A BUTTON1 event at x 10 and the given y, with click count 1. It is dispatched directly, so
     * the caller must already be on the event thread.
     */
    private static void mouse(Component c, int id, int y)
    {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 10, y, 1, false,
                                       MouseEvent.BUTTON1));
    }

    @Test
    public void pickingARowFromTheDemoBox() throws Exception
    {
        final Frame[] frame = new Frame[1];
        final List<Component> boxes = new ArrayList<Component>();
        final List<String> actions = new ArrayList<String>();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // The frame is picked by its title "Combobox Example" and must be showing.
                ColorCombobox.main(new String[0]);
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof Frame && "Combobox Example".equals(((Frame) windows[i]).getTitle())
                        && windows[i].isShowing())
                        frame[0] = (Frame) windows[i];
                boxes.addAll(SwingTestUtil.findAll(frame[0], ColorCombobox.class));
            }
        });
        assertEquals(2, boxes.size());
        // The enabled box is the one under test. The other must be disabled.
        final ColorCombobox box = (ColorCombobox) (boxes.get(0).isEnabled() ? boxes.get(0) : boxes.get(1));
        final ColorCombobox disabled = box == boxes.get(0) ? (ColorCombobox) boxes.get(1) : (ColorCombobox) boxes.get(0);
        assertFalse(disabled.isEnabled());
        final List<Component> lists = new ArrayList<Component>();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                box.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Records the box's text at each action, so exactly one pick gives
                        // "[Three]".
                        actions.add(box.getText());
                    }
                });
                // A press near the box's top edge drops the list, which is then looked up within
                // the frame.
                mouse(box, MouseEvent.MOUSE_PRESSED, 5);
                lists.addAll(SwingTestUtil.findAll(frame[0], ColorComboboxList.class));
            }
        });
        assertEquals(1, lists.size());
        final Component list = lists.get(0);
        assertTrue(list.isVisible());
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Row height is the font height. y = 1 + 2*row + row/2 aims at the middle of the
                // third row. With height 15 that is 1 + 30 + 7 = 38.
                int row = list.getFontMetrics(list.getFont()).getHeight();
                mouse(list, MouseEvent.MOUSE_CLICKED, 1 + 2 * row + row / 2);
            }
        });
        // Disposed in its own task, after the click task has run.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame[0].dispose();
            }
        });
        assertEquals("Three", box.getText());
        assertEquals("[Three]", actions.toString());
        assertEquals(2, box.getSelectedIndex());
        assertFalse(list.isVisible());
    }
}
