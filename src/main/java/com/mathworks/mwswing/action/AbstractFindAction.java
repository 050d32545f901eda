/*
 * Abstract base for a Find action. The constructor sets a label from key action.Find, the F key
 * with the shortcut mask, a component name and an icon, and starts it disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractFindAction extends MJAbstractAction {

    /**
     * The path is absolute, so it resolves from the class path root no matter which class's
     * getResource is called.
     */
    public static final ImageIcon ICON = new ImageIcon(AbstractPrintAction.class.getResource("/com/mathworks/mwswing/resources/find.gif"));

    public AbstractFindAction() {
        super(MJUtilities.intlString("action.Find"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Find");
        setButtonOnlyIcon(ICON);
        setEnabled(false);
    }

}
