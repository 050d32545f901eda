/*
 * Exercises the styled components the way callers use them. An '&' in a label becomes the mnemonic
 * and is dropped from the text. Escape hides a modeless dialog through its root pane's bindings. A
 * menu item built from an action with a two-stroke accelerator gets the sequence-aware UI and a
 * wider preferred size. Dialogs with no owner do not add frames. All Swing work runs on the event
 * thread through SwingTestUtil.onEdt. The dialog is kept in a one-element array so the second
 * runnable can reach it after the first has shown it.
 */
package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.junit.Test;

/**
 * The styled components as callers use them: mnemonics from '&', Escape closing a dialog, and
 * menu items showing multiple-stroke accelerators.
 */
public class MJComponentsTest
{
    static class SaveAction extends MJAbstractAction
    {
        SaveAction()
        {
            super("&Save");
        }

        public void actionPerformed(ActionEvent e)
        {
        }
    }

    @Test
    public void componentsDoWhatTheirUsersRelyOn() throws Exception
    {
        final MJFrame frame = new MJFrame("Owner");
        final MJDialog[] dialog = new MJDialog[1];
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                MJButton open = new MJButton("&Open");
                assertEquals("Open", open.getText());
                assertEquals(KeyEvent.VK_O, open.getMnemonic());

                dialog[0] = new MJDialog(frame, "Options", false);
                dialog[0].setSize(200, 100);
                dialog[0].setVisible(true);
                assertTrue(dialog[0].isCloseOnEscapeEnabled());
            }
        });
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                JComponent root = dialog[0].getRootPane();
                // Looks up the action bound to bare Escape in the focused-window map and calls it
                // directly instead of sending a key event. The dialog must then be hidden.
                Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                                 .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
                root.getActionMap().get(key).actionPerformed(new ActionEvent(root, 0, null));
                assertFalse(dialog[0].isVisible());

                // A sequence accelerator is shown by the sequence-aware menu item UI.
                SaveAction action = new SaveAction();
                MJMenuItem plain = new MJMenuItem(new SaveAction());
                action.setAcceleratorSequence(new KeyStroke[] {
                    KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                    KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK) });
                MJMenuItem item = new MJMenuItem(action);
                assertTrue(item.getUI() instanceof MBasicMenuItemUI);
                assertEquals("Save", item.getText());
                String plus = javax.swing.UIManager.getString("MenuItem.acceleratorDelimiter");
                // Expected text joins the strokes with ", " and each modifier to its key with the
                // look and feel's delimiter. For example, a "+" delimiter gives "Ctrl+X, Ctrl+S".
                assertEquals("Ctrl" + plus + "X, Ctrl" + plus + "S", MBasicMenuItemUI.getSequenceText(item));
                assertTrue(item.getPreferredSize().width > plain.getPreferredSize().width);
                // Disposing the frame also disposes the dialog it owns.
                frame.dispose();
            }
        });
    }

    @Test
    public void buttonsTakeTheMnemonicOfTheirActionsName() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // A renamed action underlines the mnemonic of its new name.
                SaveAction action = new SaveAction();
                action.setName("Save &As");
                // The action is renamed twice and only the last name should count: "&Go" gives
                // mnemonic G, underlined at index 0.
                action.setName("&Go");
                MJButton go = new MJButton(action);
                assertEquals("Go", go.getText());
                assertEquals(KeyEvent.VK_G, go.getMnemonic());
                assertEquals(0, go.getDisplayedMnemonicIndex());

                // A plain action's '&' gives the mnemonic too.
                MJButton open = new MJButton(new AbstractAction("&Open") {
                    public void actionPerformed(ActionEvent e) {
                    }
                });
                assertEquals("Open", open.getText());
                assertEquals(KeyEvent.VK_O, open.getMnemonic());
            }
        });
    }

    @Test
    public void dialogsWithNoOwnerDoNotEachMakeANewFrame() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                MJDialog first = new MJDialog();
                // The frame count is taken after the first dialog exists, so any frame that dialog
                // brought in is already counted. The second dialog, and the third with an explicit
                // null owner, must add none.
                int frames = Frame.getFrames().length;
                MJDialog second = new MJDialog();
                MJDialog third = new MJDialog((Frame) null, "Options", false);
                assertEquals(frames, Frame.getFrames().length);
                first.dispose();
                second.dispose();
                third.dispose();
            }
        });
    }
}
