/*
 * Builds a DropdownButton from an icon with postMenu overridden to count calls, sends it a left
 * mouse press at (2, 2) on the event thread, and expects exactly one menu post.
 */
package com.mathworks.widgets;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import org.junit.Test;

/** A button that posts its menu from the mouse or the Down key. */
public class DropdownButtonTest
{
    @Test
    public void aPressPostsTheMenuOfAButtonBuiltWithAnIcon() throws Exception
    {
        // An array so the anonymous classes can write the count and the test thread can read it
        // after onEdt returns.
        final int[] posted = new int[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                DropdownButton button = new DropdownButton(new ImageIcon()) {
                    protected void postMenu() { posted[0]++; }
                };
                button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                    InputEvent.BUTTON1_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(1, posted[0]);
    }
}
