/*
 * Checks UI start-up. On X Windows, constructing MJStartup is expected to install the Motif look
 * and feel and the Motif file chooser UI. Start-up must also make a two-stroke binding in an
 * MInputMap fire only after both strokes. The binding is WHEN_FOCUSED, so the panel is shown in a
 * frame and given focus, and the test polls for focus before dispatching keys. The count of saves
 * sits in a one-element array shared with the anonymous action.
 */
package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.util.PlatformInfo;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * UI start-up: the platform look and feel with its tweaks, and the key dispatcher that makes
 * multiple-stroke accelerators work.
 */
public class MJStartupTest
{
    @Test
    public void startupSetsLookAndFeelAndKeySequences() throws Exception
    {
        final int[] saves = new int[1];
        final MJPanel[] panel = new MJPanel[1];
        final MJFrame[] frame = new MJFrame[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                new MJStartup();
                // Look-and-feel checks run only on X Windows; other platforms skip them.
                if (PlatformInfo.isXWindows())
                {
                    assertEquals("com.sun.java.swing.plaf.motif.MotifLookAndFeel",
                                 UIManager.getLookAndFeel().getClass().getName());
                    assertEquals(MMotifFileChooserUI.class.getName(), new JFileChooser().getUI().getClass().getName());
                }
                // Ctrl+X Ctrl+S bound in a component's input map.
                panel[0] = new MJPanel();
                panel[0].setFocusable(true);
                MInputMap map = new MInputMap();
                // The whole Ctrl+X, Ctrl+S sequence maps to the single action key "save".
                map.put(new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                                          KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK) }, "save");
                panel[0].setInputMap(JComponent.WHEN_FOCUSED, map);
                panel[0].getActionMap().put("save", new AbstractAction() {
                    public void actionPerformed(ActionEvent e) { saves[0]++; }
                });
                frame[0] = new MJFrame("keys");
                frame[0].getContentPane().add(panel[0]);
                frame[0].setSize(200, 100);
                frame[0].setVisible(true);
                panel[0].requestFocus();
            }
        });
        // Polls up to 50 times at 50 ms, about 2.5 seconds, for the panel to own focus. If it
        // never does, the loop just ends and the key checks run anyway.
        for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != panel[0]; i++)
            Thread.sleep(50);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                press(panel[0], KeyEvent.VK_X);
                // Ctrl+X alone leaves the sequence unfinished, so no save is expected yet.
                assertEquals(0, saves[0]);
                press(panel[0], KeyEvent.VK_S);
                assertEquals(1, saves[0]);
                frame[0].dispose();
            }
        });
    }

    private static void press(JComponent c, int key)
    {
        long now = System.currentTimeMillis();
        // Sends a press then a release with the Ctrl mask and the same timestamp. CHAR_UNDEFINED
        // is used and no KEY_TYPED is sent.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, InputEvent.CTRL_MASK, key, KeyEvent.CHAR_UNDEFINED));
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, InputEvent.CTRL_MASK, key, KeyEvent.CHAR_UNDEFINED));
    }
}
