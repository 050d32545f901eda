/*
 * Abstract base for a Save action. The constructor sets a label from key action.Save, the S key
 * with the shortcut mask as accelerator, a component name and an icon.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractSaveAction extends MJAbstractAction {
    public static final ImageIcon ICON = new ImageIcon(AbstractSaveAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/save.gif"));

    public AbstractSaveAction() {
        super(MJUtilities.intlString("action.Save"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Save");
        // It never calls setEnabled, so it keeps whatever enabled state the superclass constructor
        // leaves.
        setButtonOnlyIcon(ICON);
    }
}
