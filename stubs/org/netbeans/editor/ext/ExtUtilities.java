// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtUtilities).
package org.netbeans.editor.ext;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.EditorUI;
import org.netbeans.editor.Utilities;

/**
 * Helpers of the extended kits.
 */
public class ExtUtilities {

    private ExtUtilities() {
    }

    /** The editor UI of the component when it is an ExtEditorUI, else null. */
    public static ExtEditorUI getExtEditorUI(JTextComponent target) {
        EditorUI ui = Utilities.getEditorUI(target);
        return (ui instanceof ExtEditorUI) ? (ExtEditorUI) ui : null;
    }
}
