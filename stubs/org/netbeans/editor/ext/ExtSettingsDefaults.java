// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtSettingsDefaults):
// default values of the extended kits' settings.
package org.netbeans.editor.ext;

import org.netbeans.editor.SettingsDefaults;

/**
 * Defaults of the extended kits.
 */
public class ExtSettingsDefaults extends SettingsDefaults {

    /** Brace matching looks at the tokens (brackets in skipped tokens do not count). */
    public static final Boolean defaultCaretSimpleMatchBrace = Boolean.FALSE;

    protected ExtSettingsDefaults() {
    }
}
