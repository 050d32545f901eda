/*
 * Abstract base for an Open action. The constructor sets a label from key action.Open, the O key
 * with the shortcut mask as accelerator, a component name and an icon.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractOpenAction extends MJAbstractAction {
    public static final ImageIcon ICON = new ImageIcon(AbstractOpenAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/open.gif"));

    public AbstractOpenAction() {
        super(MJUtilities.intlString("action.Open"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Open");
        // It never calls setEnabled, so it keeps whatever enabled state the superclass constructor
        // leaves.
        setButtonOnlyIcon(ICON);
    }
}
