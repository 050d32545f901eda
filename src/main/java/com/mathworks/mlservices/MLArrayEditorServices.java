package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;

/**
 * Opens variables in the Array Editor, which the engine does with openvar.
 */
public class MLArrayEditorServices {

    /**
     * Opens the named variable of the current workspace, for example "x" or "s.field".
     */
    public static void openVariable(String name) {
        new Matlab().evalConsoleOutput("openvar('" + name.replace("'", "''") + "');");
    }
}
