package com.mathworks.toolbox.rptgencore.tools;

import com.mathworks.services.Prefs;

/**
 * The report generator's preferences: the command that views a report, kept per file extension.
 * An empty command means the report is opened the default way.
 */
public class RptgenPrefsPanel
{
    private static final String PREF_VIEWCOMMAND = "rptgen.viewcommand.";

    private RptgenPrefsPanel()
    {
    }

    /**
     * The view command of the extension, e.g. "html"; empty if none was set.
     */
    public static String getViewCommand(String extension)
    {
        return Prefs.getStringPref(PREF_VIEWCOMMAND + extension.toLowerCase(), "");
    }

    public static void setViewCommand(String extension, String command)
    {
        Prefs.setStringPref(PREF_VIEWCOMMAND + extension.toLowerCase(), command == null ? "" : command);
    }
}
