/*
 * Sets up a dialog with the kit's layout, background colour and font, and registers it with
 * FullWindowRegistry in the constructor. setDefaultButton installs a key dispatcher on the current
 * KeyboardFocusManager that routes key events through pressDefault. removeNotify takes the
 * dispatcher off and unregisters the dialog, and a later addNotify puts both back. fReleased
 * records which of the two states holds, so each step runs once per release even if the notify
 * methods are called again.
 */
package com.mathworks.mwt.dialog;

import com.mathworks.mwt.MWBorderLayout;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWTextArea;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.window.FullWindowRegistry;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * The kit's dialog: laid out by an {@link MWBorderLayout} (so components may float over it),
 * listed in the {@link FullWindowRegistry} until disposed. Its default button is pressed by the
 * Enter key anywhere in the dialog except in a multi-line text area.
 */
public class MWDialog extends Dialog {

    private MWButton fDefaultButton;
    /**
     * Made on the first setDefaultButton and reused afterwards; it is installed on the focus
     * manager for the whole application, so pressDefault must check that this dialog is the active
     * one.
     */
    private KeyEventDispatcher fEnterKey;
    /**
     * True between removeNotify and the next addNotify; it starts false because the constructor
     * has already registered the dialog.
     */
    private boolean fReleased;

    public MWDialog(String title, boolean modal) {
        this((Frame) null, title, modal);
    }

    public MWDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setLayout(new MWBorderLayout());
        setBackground(Decorations.getColor(1));
        setFont(Decorations.getFont(0));
        FullWindowRegistry.register(this);
    }

    public boolean isFrameActive() {
        return isActive();
    }

    /**
     * Makes the button the one that Enter presses, and marks it.
     */
    public void setDefaultButton(MWButton button) {
        if (fDefaultButton != null) {
            fDefaultButton.setDefault(false);
        }
        fDefaultButton = button;
        if (button != null) {
            button.setDefault(true);
        }
        if (fEnterKey == null) {
            fEnterKey = new KeyEventDispatcher() {
                public boolean dispatchKeyEvent(KeyEvent e) {
                    return pressDefault(e);
                }
            };
            // While the dialog is released the dispatcher is only created; addNotify adds it when
            // the dialog is shown again.
            if (!fReleased) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(fEnterKey);
            }
        }
    }

    /**
     * Returning true consumes the key so no component sees it. Only a plain Enter press qualifies:
     * Shift+Enter or a key release gives false.
     */
    private boolean pressDefault(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_ENTER
            || e.getModifiersEx() != 0 || fDefaultButton == null || !isActive()) {
            return false;
        }
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Walking up from the focus owner catches a text area nested in any container, where Enter
        // types a line break instead.
        for (Component c = focus; c != null; c = c.getParent()) {
            if (c instanceof MWTextArea) {
                return false;
            }
        }
        if (fDefaultButton.isEnabled() && fDefaultButton.isShowing()) {
            fDefaultButton.doClick();
            return true;
        }
        return false;
    }

    public void dispose() {
        super.dispose();
    }

    public void addNotify() {
        super.addNotify();
        if (fReleased) {
            fReleased = false;
            FullWindowRegistry.register(this);
            if (fEnterKey != null) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(fEnterKey);
            }
        }
    }

    public void removeNotify() {
        if (!fReleased) {
            fReleased = true;
            if (fEnterKey != null) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                    .removeKeyEventDispatcher(fEnterKey);
            }
            FullWindowRegistry.unregister(this);
        }
        super.removeNotify();
    }
}
