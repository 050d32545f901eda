// Stand-in for the old NetBeans editor library (org.netbeans.editor.MultiKeyBinding): binds a key
// stroke, or a sequence of them, to an action name.
package org.netbeans.editor;

import javax.swing.KeyStroke;

/**
 * A key binding. A null key stroke binds the default action (typed chars).
 */
public class MultiKeyBinding {

    /** The sequence of key strokes; one element for a plain binding. */
    public KeyStroke[] keys;

    public String actionName;

    public MultiKeyBinding(KeyStroke key, String actionName) {
        this(key == null ? null : new KeyStroke[] { key }, actionName);
    }

    public MultiKeyBinding(KeyStroke[] keys, String actionName) {
        this.keys = keys;
        this.actionName = actionName;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; keys != null && i < keys.length; i++) {
            sb.append(keys[i]).append(' ');
        }
        return sb + "-> " + actionName;
    }
}
