package com.mathworks.mlwidgets.workspace;

import java.util.Hashtable;

/**
 * The actions the engine registers for variables of its own classes. For each class it keeps a
 * description and the labels and commands of the actions, matched by index; "$1" in a command
 * stands for the selected variable (see MatlabClassActionFactory).
 */
public class MatlabCustomClassRegistry {
    private static Hashtable sClassCallbacks = new Hashtable();

    private MatlabCustomClassRegistry() {
    }

    /**
     * Registers (or replaces) the actions of a class. This is called by the engine.
     */
    public static void registerClassCallbacks(String className, String description,
                                              String[] labels, String[] callbacks) {
        sClassCallbacks.put(className, new Object[] {description, labels, callbacks});
    }

    /**
     * Returns {description, String[] labels, String[] callbacks} for the class, or null when no
     * actions are registered for it.
     */
    public static Object getClassCallbacksInformation(String className) {
        if (className == null) {
            return null;
        }
        return sClassCallbacks.get(className);
    }
}
