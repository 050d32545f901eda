/*
 * Abstract base for a Print action. The constructor sets a label from key action.Print, the P key
 * with the shortcut mask, a component name and an icon, and starts it disabled.
 */
package com.mathworks.mwswing.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractPrintAction extends MJAbstractAction {

    public static final ImageIcon ICON = new ImageIcon(AbstractPrintAction.class.getResource("/com/mathworks/mwswing/resources/print.gif"));

    public AbstractPrintAction() {
        super(MJUtilities.intlString("action.Print"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Print");
        setButtonOnlyIcon(ICON);
        // A subclass must call setEnabled(true) itself once printing is possible.
        setEnabled(false);
    }

}
