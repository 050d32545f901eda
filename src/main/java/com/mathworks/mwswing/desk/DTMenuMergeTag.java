/*
 * Named markers used to pair menus and items when menu bars are merged. A tag is stored under KEY
 * as a value of an Action, or as a client property of a menu item that has no action. getTag
 * checks the item's action first and falls back to the client property. equals and hashCode are
 * final and keep object identity, so tags compare equal only when they are the same instance. The
 * protected constructor limits new tags to subclasses and this package.
 */
package com.mathworks.mwswing.desk;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class DTMenuMergeTag {
    /**
     * The name is used only by toString.
     */
    protected String fName;
    
    protected DTMenuMergeTag(String name) {
        fName = name;
    }

    public String toString() {
        return fName;
    }

    public static final DTMenuMergeTag START_OF_MENU = new DTMenuMergeTag("StartOfMenu");
    public static final DTMenuMergeTag END_OF_MENU = new DTMenuMergeTag("EndOfMenu");

    public static final DTMenuMergeTag FILE = new DTMenuMergeTag("File"); //$NON-NLS-1$
    public static final DTMenuMergeTag EDIT = new DTMenuMergeTag("Edit"); //$NON-NLS-1$
    public static final DTMenuMergeTag WEB = new DTMenuMergeTag("Web"); //$NON-NLS-1$
    public static final DTMenuMergeTag DESKTOP = new DTMenuMergeTag("Desktop"); //$NON-NLS-1$
    public static final DTMenuMergeTag WINDOW = new DTMenuMergeTag("Window"); //$NON-NLS-1$
    public static final DTMenuMergeTag HELP = new DTMenuMergeTag("Help"); //$NON-NLS-1$

    public static final DTMenuMergeTag NEW = new DTMenuMergeTag(("New")); //$NON-NLS-1$
    public static final DTMenuMergeTag OPEN = new DTMenuMergeTag("Open"); //$NON-NLS-1$
    public static final DTMenuMergeTag CLOSE = new DTMenuMergeTag("Close"); //$NON-NLS-1$
    public static final DTMenuMergeTag CLOSE_GROUP = new DTMenuMergeTag("CloseGroup"); //$NON-NLS-1$
    public static final DTMenuMergeTag SAVE = new DTMenuMergeTag("Save"); //$NON-NLS-1$
    public static final DTMenuMergeTag PRINT = new DTMenuMergeTag("Print"); //$NON-NLS-1$
    public static final DTMenuMergeTag PRINT_SELECTION = new DTMenuMergeTag("PrintSelection"); //$NON-NLS-1$

    public static final DTMenuMergeTag PAGE_SETUP = new DTMenuMergeTag("PageSetup");
    
    public static final DTMenuMergeTag EXIT = new DTMenuMergeTag("Exit"); //$NON-NLS-1$

    public static final DTMenuMergeTag UNDO = new DTMenuMergeTag("Undo"); //$NON-NLS-1$
    public static final DTMenuMergeTag REDO = new DTMenuMergeTag("Redo"); //$NON-NLS-1$

    public static final DTMenuMergeTag CUT = new DTMenuMergeTag("Cut"); //$NON-NLS-1$
    public static final DTMenuMergeTag COPY = new DTMenuMergeTag("Copy"); //$NON-NLS-1$
    public static final DTMenuMergeTag PASTE = new DTMenuMergeTag("Paste"); //$NON-NLS-1$
    public static final DTMenuMergeTag SELECT_ALL = new DTMenuMergeTag("SelectAll"); //$NON-NLS-1$

    public static final DTMenuMergeTag DELETE = new DTMenuMergeTag("Delete");
    
    public static final DTMenuMergeTag ABOUT = new DTMenuMergeTag("About");

    /**
     * The same key is used for both action values and item client properties.
     */
    public static final String KEY = "MenuMergeTagKey";

    public void setTag(Action action) {
        action.putValue(KEY, this);
    }

    /**
     * When the item has an action, the tag lands on the action, so every item sharing that action
     * reports the same tag.
     */
    public void setTag(JMenuItem mi) {
        Action action = mi.getAction();
        if (action != null) {
            setTag(action);
        } else {
            mi.putClientProperty(KEY, this);
        }
    }

    public static DTMenuMergeTag getTag(Action action) {
        // A value stored under KEY that is not a DTMenuMergeTag makes this cast throw
        // ClassCastException.
        return (DTMenuMergeTag) action.getValue(KEY);
    }

    /**
     * Returns null when neither the item's action nor its client property carries a tag.
     */
    public static DTMenuMergeTag getTag(JMenuItem mi) {
        DTMenuMergeTag tag = null;
        Action action = mi.getAction();
        if (action != null) {
            tag = (DTMenuMergeTag) action.getValue(KEY);
        }

        if (tag == null) {
            tag = (DTMenuMergeTag) mi.getClientProperty(KEY);
        }

        return tag;
    }

    /**
     * Being final, these keep == checks such as the one in DTMenuBar.findMenu consistent with
     * equals in every subclass.
     */
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    public final int hashCode() {
        return super.hashCode();
    }
}
