package com.mathworks.mlwidgets.cwd;

import com.mathworks.services.Prefs;

/**
 * Preferences of the current directory control.
 */
public class CwdDisplayPrefs
{
    /** Key of the preference holding how many history entries are kept. */
    public static final String NUM_DIRECTORIES_TO_SAVE = "CurrentDirectoryNumDirectoriesToSave";

    /** Number kept when the preference has not been set. */
    public static final int DEFAULT_NUM_DIRECTORIES_TO_SAVE = 20;

    private CwdDisplayPrefs()
    {
    }

    /**
     * The number of directories, most recent first, that the history file keeps.
     */
    public static int getNumDirectoriesToSave()
    {
        return Prefs.getIntegerPref(NUM_DIRECTORIES_TO_SAVE, DEFAULT_NUM_DIRECTORIES_TO_SAVE);
    }
}
