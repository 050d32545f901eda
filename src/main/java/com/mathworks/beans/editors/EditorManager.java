package com.mathworks.beans.editors;

import java.beans.PropertyEditorManager;

/**
 * Sets up the JavaBeans editor lookup for this package's editors: a type named Foo gets this
 * package's FooEditor when its own package has none, and true/false values, boxed or not, get
 * {@link BooleanEditor}.
 */
public class EditorManager {

    private static final String EDITORS_PACKAGE = "com.mathworks.beans.editors";

    private static boolean sInitialized = false;

    /**
     * Puts this package first on the editor search path and registers the boolean editor. Later
     * calls do nothing.
     */
    public static synchronized void init() {
        if (sInitialized)
            return;
        String[] path = PropertyEditorManager.getEditorSearchPath();
        String[] newPath = new String[path.length + 1];
        newPath[0] = EDITORS_PACKAGE;
        System.arraycopy(path, 0, newPath, 1, path.length);
        PropertyEditorManager.setEditorSearchPath(newPath);
        PropertyEditorManager.registerEditor(Boolean.class, BooleanEditor.class);
        PropertyEditorManager.registerEditor(boolean.class, BooleanEditor.class);
        sInitialized = true;
    }
}
