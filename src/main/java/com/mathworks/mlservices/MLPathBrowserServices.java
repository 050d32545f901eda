package com.mathworks.mlservices;

/**
 * Reaches the path browser from anywhere, through the registrar in the path package.
 */
public class MLPathBrowserServices {

    private static final String REGISTRAR = "com.mathworks.mlwidgets.path.PathBrowserRegistrar";

    /**
     * Shows the path browser.
     */
    public static void invoke() {
        ((MLPathBrowserRegistrar) MLServicesRegistry.newInstance(REGISTRAR)).getPathBrowser().invoke();
    }
}
