package com.mathworks.mlservices;

/**
 * Runs commands as the Command Window does, through the command service of the widgets package
 * (which hands them to the Command Window once it has registered, and to the engine before).
 */
public class MLExecuteServices {

    private static final String SERVICES = "com.mathworks.mlwidgets.mlservices.MLServices";

    /**
     * Runs the command as if typed at the prompt: it is shown in the Command Window, then run.
     */
    public static void executeCommand(String command) {
        MLServicesRegistry.callStatic(SERVICES, "executeCommand", new String[] {command});
    }

    /**
     * Runs the command with its output in the Command Window, without showing the command.
     */
    public static void consoleEval(String command) {
        MLServicesRegistry.callStatic(SERVICES, "consoleEval", new String[] {command});
    }
}
