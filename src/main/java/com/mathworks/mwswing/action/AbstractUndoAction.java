/*
 * Abstract base for an Undo action. The constructor sets a label from key action.Undo, the Z key
 * with the shortcut mask, a component name and an icon, and starts it disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractUndoAction extends MJAbstractAction {
    public static final ImageIcon ICON = new ImageIcon(AbstractUndoAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/undo.gif"));

    public AbstractUndoAction() {
        super(MJUtilities.intlString("action.Undo"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Undo");
        setButtonOnlyIcon(ICON);
        // A subclass must call setEnabled(true) itself when there is something to undo.
        setEnabled(false);
    }
}
