// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsChangeListener).
package org.netbeans.editor;

import java.util.EventListener;

/**
 * Told about changes of the editor settings.
 */
public interface SettingsChangeListener extends EventListener {

    void settingsChange(SettingsChangeEvent evt);
}
