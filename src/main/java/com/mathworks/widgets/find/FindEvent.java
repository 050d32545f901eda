package com.mathworks.widgets.find;

import java.util.EventObject;

/**
 * The event fired by the FindDialog to notify components
 * (listeners) when to initiate or stop a search.
 */

public class FindEvent extends EventObject {
    private String fFindString;
    private String fReplaceString;
    private int fOptions;

    /**
     * Constructor for the FindEvent.
     */
    public FindEvent(FindDialog source, String findString,
        String replaceString, int options) {
        // The cast selects the private Object constructor. Without it, this call would resolve to
        // this same public constructor and would not compile.
        this((Object)source, findString, replaceString, options);
    }

    // Builds an event whose source is a plain object rather than a dialog.
    private static FindEvent getTestFindEvent(String findString,
        String replaceString, int options) {
        // The source here is not a FindDialog, so getDialog on the returned event throws
        // ClassCastException.
        return new FindEvent(new Object(), findString, replaceString, options);
    }

    private FindEvent(Object source, String findString,
          String replaceString, int options) {
        super(source);
        fFindString = findString;
        fReplaceString = replaceString;
        fOptions = options;
    }

    /**
     * Gets the dialog associated with the event.
     */
    public FindDialog getDialog() {
        // Throws ClassCastException for an event whose source is not a FindDialog.
        return (FindDialog)getSource();
    }

    /**
     * Gets the string to be found.
     */
    public String getFindString() {
        return fFindString;
    }

    /**
     * Gets the string that replaces the found string.
     */
    public String getReplaceString() {
        return fReplaceString;
    }

    /**
     * Get the options
     */
    public int getOptions() {
        return fOptions;
    }
}
