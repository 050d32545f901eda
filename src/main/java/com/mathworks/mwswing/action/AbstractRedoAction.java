/*
 * Abstract base for a Redo action. The constructor sets a label from key action.Redo, an
 * accelerator, a component name and an icon, and starts it disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractRedoAction extends MJAbstractAction {
    public static final ImageIcon ICON = new ImageIcon(AbstractRedoAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/redo.gif"));

    public AbstractRedoAction() {
        super(MJUtilities.intlString("action.Redo"));
        // The accelerator is Y with the shortcut mask, not Z with Shift added.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Redo");
        setButtonOnlyIcon(ICON);
        // A subclass must call setEnabled(true) itself when there is something to redo.
        setEnabled(false);
    }
}
