package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJStatusBar;

/**
 * DTClientProperty is used to define the client properties for a Desktop.
 *
 */
public class DTClientProperty {

    /**
     * There is no equals override, so keys match only by identity. The private constructor means
     * the constants below are the only instances.
     */
    protected String fName;

    /**
     * Callers cannot create new keys. Property values are read with the constants themselves, not
     * with their name strings.
     */
    private DTClientProperty(String name) {
        fName = name;
    }

    /**
     * DTClientBase uses this string as the property change event name, so listeners filter on
     * names such as "Menu Bar" or "EditorToFrontWhileDebugging". TOOL_BAR may hold a JToolBar or a
     * JToolBar[]. GROUP may hold a String or a DTGroupPropertyProvider. VETO_CLOSE holds
     * Boolean.TRUE or whatever data was passed to vetoClose. NULL_STATUS_BAR is a single static
     * MJStatusBar that every client shares, so it can be recognised by identity.
     */
    public String toString() {
        return fName;
    }

    /**
     * Name of the title property of a desktop client.  A String.
     */
    public static final DTClientProperty TITLE =
        new DTClientProperty("Title");

    /**
     * Name of the short title property of a client.  A String.
     */
    public static final DTClientProperty SHORT_TITLE =
        new DTClientProperty("Short Title");

    /**
     * Name of the icon property of a client.  An Icon
     */
    public static final DTClientProperty ICON =
        new DTClientProperty("Icon");

    /**
     * Name of the small icon property of a client.  An Icon
     */
    public static final DTClientProperty SMALL_ICON =
        new DTClientProperty("Small Icon");

    /**
     * Name of the menu property of a client.  A JMenuBar
     */
    public static final DTClientProperty MENU_BAR =
        new DTClientProperty("Menu Bar");

    /**
     * Name of the toolbar property of a client.  A JToolBar or an array of them.
     */
    public static final DTClientProperty TOOL_BAR =
        new DTClientProperty("Tool Bar");

    /**
     * Name of the status bar property of a client.  An MJStatusBar.
     */
    public static final DTClientProperty STATUS_BAR =
        new DTClientProperty("Status Bar");

    /**
     * Name of the multiple instances property of a client.  A Boolean.
     */
    public static final DTClientProperty MULTIPLE_INSTANCES =
        new DTClientProperty("Multiple Instances");

    /**
     * Name of the group property of a client.  A String or a
     * DTGroupPropertyProvider.
     */
    public static final DTClientProperty GROUP =
        new DTClientProperty("Group");

    /**
     * Name of the dockable property of a client.  A Boolean.
     */
    public static final DTClientProperty DOCKABLE =
        new DTClientProperty("Dockable");

    /**
     * Name of the veto close property of a client.
     */
    public static final DTClientProperty VETO_CLOSE =
        new DTClientProperty("Veto Close");

    /**
     * Name of the approve close property of a client.
     */
    public static final DTClientProperty APPROVE_CLOSE =
        new DTClientProperty("Approve Close");

    /**
     * Name of defer close property of a client.
     */
    public static final DTClientProperty DEFER_CLOSE =
        new DTClientProperty("Defer Close");

    /**
     * Name of the don't-reopen property of a client.  A Boolean.
     */
    public static final DTClientProperty DONT_REOPEN =
        new DTClientProperty("Dont Reopen");

    /**
     * Name of the don't-merge-menu property of a client.  A Boolean.
     */
    public static final DTClientProperty DONT_MERGE_MENU =
        new DTClientProperty("Dont Merge Menu");

    /**
     * Trimmer to use when trimming the title
     */
    public static final DTClientProperty TITLE_TRIMMER =
        new DTClientProperty("Title Trimmer");

    /**
     * Name of the heavyweight property of a client.  A Boolean.
     */
    public static final DTClientProperty HEAVYWEIGHT =
        new DTClientProperty("Heavyweight");

    /**
     * Name of the offer toolbar property of a client.
     */
    public static final DTClientProperty OFFER_TOOLBAR_TOGGLES =
        new DTClientProperty("Offer Toolbar Toggles");

    /**
     * Name of the want top separator property of a client.
     */
    public static final DTClientProperty WANT_TOP_SEPARATOR =
        new DTClientProperty("Want Top Separator");

    /**
     * Name of the bring-editor-to-front-while-debugging property of a client.
     */
    public static final DTClientProperty DEBUGGER_TO_FRONT =
        new DTClientProperty("EditorToFrontWhileDebugging");

    /**
     * Name of the "maintain aspect ratio" property of a client.
     */
    public static final DTClientProperty MAINTAIN_ASPECT_RATIO =
        new DTClientProperty( "Maintain Aspect Ratio" );

    /**
     * For use by clients that have no status bar.
     */
    public static final MJStatusBar NULL_STATUS_BAR = new MJStatusBar();
}
