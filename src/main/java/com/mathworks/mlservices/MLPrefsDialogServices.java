package com.mathworks.mlservices;

/**
 * Reaches the preferences dialog from anywhere, through the registrar in the preferences
 * package.
 */
public class MLPrefsDialogServices {

    private static final String REGISTRAR = "com.mathworks.mlwidgets.prefs.PrefsDialogRegistrar";

    private static MLPrefsDialog getDialog() {
        return ((MLPrefsDialogRegistrar) MLServicesRegistry.newInstance(REGISTRAR)).getMLPrefsDialog();
    }

    /**
     * Shows the dialog at the named panel or area.
     */
    public static void showPrefsDialog(String whichToShow) {
        getDialog().showPrefsDialog(whichToShow);
    }

    /**
     * Adds a panel to the dialog; see {@link MLPrefsDialog#registerPanel}.
     */
    public static void registerPanel(String panelName, String className) {
        getDialog().registerPanel(panelName, className);
    }
}
