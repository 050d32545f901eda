// Stand-in for the old NetBeans editor library (org.netbeans.editor.SettingsAdapter): static
// helpers that store colorings and values, either into a settings map being initialized or into
// the settings of a kit class.
package org.netbeans.editor;

import java.util.Map;

/**
 * Stores colorings and values. The first argument names who makes the change.
 */
public class SettingsAdapter {

    private SettingsAdapter() {
    }

    /** Puts a screen coloring into a settings map. */
    public static void setColoring(Object source, Map settingsMap, String coloringName,
            Coloring coloring) {
        settingsMap.put(coloringName + SettingsNames.COLORING_NAME_SUFFIX, coloring);
    }

    /** Puts a screen and a printing coloring (or printing Evaluator) into a settings map. */
    public static void setColoring(Object source, Map settingsMap, String coloringName,
            Coloring coloring, Object printColoring) {
        setColoring(source, settingsMap, coloringName, coloring);
        settingsMap.put(coloringName + SettingsNames.COLORING_NAME_PRINT_SUFFIX, printColoring);
    }

    /** Sets the screen coloring of a kit class. */
    public static void setColoring(Object source, Class kitClass, String coloringName,
            Coloring coloring) {
        Settings.setValue(kitClass, coloringName + SettingsNames.COLORING_NAME_SUFFIX, coloring);
    }

    /** Sets the screen and the printing coloring (or printing Evaluator) of a kit class. */
    public static void setColoring(Object source, Class kitClass, String coloringName,
            Coloring coloring, Object printColoring) {
        setColoring(source, kitClass, coloringName, coloring);
        Settings.setValue(kitClass, coloringName + SettingsNames.COLORING_NAME_PRINT_SUFFIX,
                printColoring);
    }

    /** Sets a value of a kit class. */
    public static void setValue(Object source, Class kitClass, String settingName, Object value) {
        Settings.setValue(kitClass, settingName, value);
    }
}
