/*
 * Looks up localized inspector strings by key from a resource bundle loaded on first use and then
 * cached; ResourceBundle.getString throws MissingResourceException for an unknown key.
 */
package com.mathworks.ide.inspector;

import java.util.ResourceBundle;

class PropertyViewUtils {
    private static final String RES = "com.mathworks.ide.inspector.resources.RES_PropView";
    
    private static ResourceBundle sBundle = null;
    
    protected static String getResource (String key) { 
        String resource = null;
    
        if (sBundle == null) {
            sBundle = ResourceBundle.getBundle(RES);
        }    
        if (sBundle != null)
            resource = sBundle.getString(key);
        return resource;
    }
}
