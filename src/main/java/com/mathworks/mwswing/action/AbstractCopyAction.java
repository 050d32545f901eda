/*
 * Abstract base for a Copy action. The constructor gives it a label looked up from key
 * action.Copy, the C key with the shortcut mask as accelerator, a component name and an icon, and
 * starts it disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractCopyAction extends MJAbstractAction {

    public static final ImageIcon ICON = new ImageIcon(AbstractCopyAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/copy.gif"));

    public AbstractCopyAction() {
        super(MJUtilities.intlString("action.Copy"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Copy");
        setButtonOnlyIcon(ICON);
        // Nothing here enables it again, so a subclass must call setEnabled(true) when copying
        // becomes possible.
        setEnabled(false);
    }
}
