package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.StringUtils;

/**
 * Opens variables in the Array Editor, which the engine does with openvar.
 */
public class MLArrayEditorServices {

    /**
     * Opens the named variable of the current workspace, for example "x" or "s.field".
     */
    public static void openVariable(String name) {
        new Matlab().evalConsoleOutput("openvar('" + StringUtils.quoteSingleQuotes(name) + "');");
    }
}
