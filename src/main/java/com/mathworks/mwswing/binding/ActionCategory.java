/*
 * Defines a fixed set of shared category instances. Each one holds a display name, looked up
 * through MJUtilities.intlString when the class loads, and toString returns that name.
 */
package com.mathworks.mwswing.binding;

import com.mathworks.mwswing.MJUtilities;

/**
 * The <code>ActionCategory</code> class is used to categorize
 * an action for the purposes of user interfaces.
 *
 */
public class ActionCategory {

    protected String fName;

    /**
     * The constructor is protected, so new categories can be made only inside this package or by
     * subclasses.
     */
    protected ActionCategory(String name) {
        fName = name;
    }

    public String toString() {
        return fName;
    }

    public static final ActionCategory NONE     = new ActionCategory(MJUtilities.intlString("category.none"));
    public static final ActionCategory FILE     = new ActionCategory(MJUtilities.intlString("category.file"));
    public static final ActionCategory EDIT     = new ActionCategory(MJUtilities.intlString("category.edit"));
    public static final ActionCategory NAVIGATE = new ActionCategory(MJUtilities.intlString("category.navigate"));
    public static final ActionCategory SELECT   = new ActionCategory(MJUtilities.intlString("category.select"));
    public static final ActionCategory VIEW     = new ActionCategory(MJUtilities.intlString("category.view"));
    public static final ActionCategory DEBUG    = new ActionCategory(MJUtilities.intlString("category.debug"));
    public static final ActionCategory HELP     = new ActionCategory(MJUtilities.intlString("category.help"));

    /**
     * equals and hashCode are final and defer to Object. Two categories therefore match only when
     * they are the same instance, even if their names are equal.
     */
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    public final int hashCode() {
        return super.hashCode();
    }
}
