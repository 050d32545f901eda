// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtSettingsDefaults):
// default values of the extended kits' settings.
package org.netbeans.editor.ext;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.SettingsDefaults;

/**
 * Defaults of the extended kits.
 */
public class ExtSettingsDefaults extends SettingsDefaults {

    /** No char reindents the line unless a kit says so. */
    public static final Acceptor defaultIndentHotCharsAcceptor = new Acceptor() {
        public boolean accept(char ch) {
            return false;
        }
    };

    /** Brace matching looks at the tokens (brackets in skipped tokens do not count). */
    public static final Boolean defaultCaretSimpleMatchBrace = Boolean.FALSE;

    protected ExtSettingsDefaults() {
    }
}
