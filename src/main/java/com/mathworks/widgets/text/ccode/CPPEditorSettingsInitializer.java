/*
 * Named settings initializer whose updateSettingsMap compares the requested kit class with CPPKit,
 * loaded lazily by name; the matching branch leaves the map unchanged.
 */
package com.mathworks.widgets.text.ccode;

import java.util.Map;

import org.netbeans.editor.Settings;

public class CPPEditorSettingsInitializer extends Settings.AbstractInitializer {
    
    public static final String NAME = "cpp-editor-settings-initializer"; // NOI18N
    
    public CPPEditorSettingsInitializer() {
        super(NAME);
    }
    
    public void updateSettingsMap(Class kitClass, Map settingsMap) {
        // Get the current CPP kit's class
        if (kitClass == (cppKitClass != null ? cppKitClass : (cppKitClass = classForName("com.mathworks.widgets.text.ccode.CPPKit")))){
        }
    }
    
    /**
     * Filled on first use; classForName rethrows a missing class as NoClassDefFoundError.
     */
    static Class cppKitClass;
    
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
