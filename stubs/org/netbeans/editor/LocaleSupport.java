// Stand-in for the old NetBeans editor library (org.netbeans.editor.LocaleSupport): looks texts up
// in the registered localizers.
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the editor, taken from the localizers in the order they were added.
 */
public class LocaleSupport {

    private static final List sLocalizers = new ArrayList();

    private LocaleSupport() {
    }

    public static void addLocalizer(Localizer localizer) {
        synchronized (sLocalizers) {
            sLocalizers.add(localizer);
        }
    }

    /**
     * The text of the first localizer that has the key, else of this library's own Bundle, or
     * null.
     */
    public static String getString(String key) {
        Localizer[] locs;
        synchronized (sLocalizers) {
            locs = (Localizer[]) sLocalizers.toArray(new Localizer[sLocalizers.size()]);
        }
        for (int i = 0; i < locs.length; i++) {
            try {
                String s = locs[i].getString(key);
                if (s != null) {
                    return s;
                }
            } catch (RuntimeException e) {
                // a missing key in this localizer; try the next one
            }
        }
        try {
            return ResourceBundle.getBundle("org.netbeans.editor.Bundle").getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * A source of texts.
     */
    public interface Localizer {

        String getString(String key);
    }
}
