/*
 * Loads the workspace resource bundle for the default locale once and returns the cached copy on
 * later calls.
 */
package com.mathworks.mlwidgets.workspace;

import java.util.ResourceBundle;

public class WorkspaceResources {
    private static ResourceBundle sRes;

    public static ResourceBundle getBundle() {
        if (sRes == null) {
            sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.workspace.resources.RES_Workspace");
        }
        return sRes;
    }
}
