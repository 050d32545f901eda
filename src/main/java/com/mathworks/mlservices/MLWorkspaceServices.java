package com.mathworks.mlservices;

import com.mathworks.jmi.Matlab;

/**
 * Opens the Workspace browser, which the engine does with the workspace command.
 */
public class MLWorkspaceServices {

    public static void invoke() {
        new Matlab().evalConsoleOutput("workspace");
    }
}
