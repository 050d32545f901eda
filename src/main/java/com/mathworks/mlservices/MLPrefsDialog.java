package com.mathworks.mlservices;

/**
 * The preferences dialog: a tree of preference panels, each shown by a class that builds it.
 */
public interface MLPrefsDialog {
    /**
     * Shows the dialog at the named panel or area.
     */
    void showPrefsDialog(String whichToShow);

    /**
     * Adds a panel. A label with a dot names a panel within an area ("Fonts.Custom").
     */
    void registerPanel(String panelName, String className);
}
