/*
 * Abstract base for a Cut action. The constructor gives it a label looked up from key action.Cut,
 * the X key with the shortcut mask as accelerator, a component name and an icon, and starts it
 * disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractCutAction extends MJAbstractAction {

    public static final ImageIcon ICON = new ImageIcon(AbstractCutAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/cut.gif"));

    public AbstractCutAction() {
        super(MJUtilities.intlString("action.Cut"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Cut");
        setButtonOnlyIcon(ICON);
        // Nothing here enables it again, so a subclass must call setEnabled(true) when cutting
        // becomes possible.
        setEnabled(false);
    }
}
