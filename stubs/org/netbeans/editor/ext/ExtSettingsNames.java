// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtSettingsNames): names
// of the settings of the extended kits.
package org.netbeans.editor.ext;

import org.netbeans.editor.SettingsNames;

/**
 * Setting names of the extended kits.
 */
public class ExtSettingsNames extends SettingsNames {

    /** Acceptor of the chars whose typing reindents the line. */
    public static final String INDENT_HOT_CHARS_ACCEPTOR = "indent-hot-chars-acceptor";

    protected ExtSettingsNames() {
    }
}
