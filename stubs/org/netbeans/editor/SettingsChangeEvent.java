// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsChangeEvent).
package org.netbeans.editor;

import java.util.EventObject;

/**
 * A change of one setting of one kit class. A null setting name means that any setting may have
 * changed; a null kit class means every kit.
 */
public class SettingsChangeEvent extends EventObject {

    private final Class fKitClass;
    private final String fSettingName;
    private final Object fNewValue;

    public SettingsChangeEvent(Object source, Class kitClass, String settingName, Object newValue) {
        super(source);
        fKitClass = kitClass;
        // interned so that listeners may compare the name with string literals
        fSettingName = (settingName != null) ? settingName.intern() : null;
        fNewValue = newValue;
    }

    public String getSettingName() {
        return fSettingName;
    }

    public Object getNewValue() {
        return fNewValue;
    }

    /**
     * Whether the change reaches settings of the given kit class.
     */
    boolean affects(Class kitClass) {
        return fKitClass == null || kitClass == null || fKitClass.isAssignableFrom(kitClass);
    }
}
