// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtEditorUI): an EditorUI
// with tool tips and a popup manager.
package org.netbeans.editor.ext;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;
import org.netbeans.editor.PopupManager;

/**
 * Editor UI with tool tip support.
 */
public class ExtEditorUI extends EditorUI {

    /** Made on first use by getToolTipSupport(). */
    protected ToolTipSupport toolTipSupport;

    /** Made on first use by getPopupManager(), once there is a component. */
    protected PopupManager popupManager;

    public ExtEditorUI() {
    }

    public ToolTipSupport getToolTipSupport() {
        if (toolTipSupport == null) {
            toolTipSupport = new ToolTipSupport(this);
        }
        return toolTipSupport;
    }

    public PopupManager getPopupManager() {
        if (popupManager == null) {
            synchronized (getComponentLock()) {
                JTextComponent c = getComponent();
                if (c != null) {
                    popupManager = new PopupManager(c);
                }
            }
        }
        return popupManager;
    }

    protected void uninstallUI(JTextComponent c) {
        if (toolTipSupport != null) {
            toolTipSupport.setToolTipVisible(false);
        }
        super.uninstallUI(c);
    }
}
