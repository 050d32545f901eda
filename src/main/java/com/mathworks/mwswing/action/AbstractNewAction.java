/*
 * Abstract base for a New action. The constructor sets a label from key action.New, the N key with
 * the shortcut mask as accelerator, a component name and an icon.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractNewAction extends MJAbstractAction {
    public static final ImageIcon ICON = new ImageIcon(AbstractNewAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/new.gif"));

    public AbstractNewAction() {
        super(MJUtilities.intlString("action.New"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, MENU_SHORTCUT_KEY_MASK));
        setComponentName("New");
        // It never calls setEnabled, so it keeps whatever enabled state the superclass constructor
        // leaves.
        setButtonOnlyIcon(ICON);
    }
}
