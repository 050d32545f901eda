/*
 * Exposes two property editor preferences, immediate apply and undo, as static booleans read from
 * and written to Prefs, next to a panel class with no controls of its own. createPrefsPanel keeps
 * the newest instance in a static field, and commitPrefsChanges does nothing, so the values change
 * only through the static setters.
 */
package com.mathworks.page.prefs;

import com.mathworks.mwt.MWPanel;
import com.mathworks.services.Prefs;

//=========================================================================
//PlotEditPrefsPanel
//Preferences panel for plot editing; gives static access to the
//property editor preferences.
//=========================================================================
public class PlotEditPrefsPanel extends MWPanel
{
    /**
     * Public, so other code can use the same key; the undo key stays private to this class.
     */
    public static final String PREF_PROPEDIT_IMMEDIATEAPPLY = "Propedit.immediate_apply";
    private static final String PREF_PROPEDIT_UNDO_BUTTON = "Propedit.undo";

    private static PlotEditPrefsPanel sThePanel = null;

    public PlotEditPrefsPanel()
    {
        initializePrefsPanel();
    }

    public static MWPanel createPrefsPanel()
    {
        sThePanel = new PlotEditPrefsPanel();
        return sThePanel;
    }

    private void initializePrefsPanel()
    {
    }
    
    // Nothing to commit for this panel.
    public static void commitPrefsChanges(boolean changesQueued)
    {
    }


    // Propedit immediate apply option value.
    public static boolean getPropeditImmediateApply()
    {
        // Gives true when the preference has never been set.
        return (Prefs.getBooleanPref(PREF_PROPEDIT_IMMEDIATEAPPLY, true));
    }
    
    public static void setPropeditImmediateApply(boolean imApply)
    {
        Prefs.setBooleanPref(PREF_PROPEDIT_IMMEDIATEAPPLY, imApply);
    }
    
    // Propedit undo option value.
    public static boolean getPropeditUndo()
    {
        // Gives false when unset, unlike immediate apply.
        return (Prefs.getBooleanPref(PREF_PROPEDIT_UNDO_BUTTON, false));
    }
    
    public static void setPropeditUndo(boolean imUndo)
    {
        Prefs.setBooleanPref(PREF_PROPEDIT_UNDO_BUTTON, imUndo);
    }
}
