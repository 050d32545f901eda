package com.mathworks.mwswing.desk;

/**
 * Keys for group properties. The constructor is private, so only these constants exist, and they
 * are compared by identity. toString() gives the name used in change events.
 */
public class DTGroupProperty {
    protected String fName;

    private DTGroupProperty(final String name) {
        fName = name;
    }

    /**
     * Return the name of the property.
     */
    public String toString() {
        return fName;
    }

    /**
     * The title of the DTGroupBase.
     */
    public static final DTGroupProperty TITLE = new DTGroupProperty("Title");

    /**
     * The Icon of the DTGroupBase.
     */
    public static final DTGroupProperty ICON = new DTGroupProperty("Icon");

    /**
     * The small Icon of the DTGroupBase.
     */
    public static final DTGroupProperty SMALL_ICON = new DTGroupProperty("Small Icon");

    /**
     * The menu bar of the DTGroupBase.
     */
    public static final DTGroupProperty MENU_BAR = new DTGroupProperty("Menu Bar");

    /**
     * The tool bar (or tool bars) of the DTGroupBase.
     */
    public static final DTGroupProperty TOOL_BAR = new DTGroupProperty("Tool Bar");

    /**
     * The status bar of the DTGroupBase.
     */
    public static final DTGroupProperty STATUS_BAR = new DTGroupProperty("Status Bar");

}
