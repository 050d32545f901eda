/*
 * Looks up the recordlist widget's user-visible strings from one resource bundle, which is loaded
 * once when the class is initialized. Each static getter reads its own key on the first call and
 * caches the string in its own static field, so later calls skip the bundle lookup. No getter
 * depends on another, so they may be called in any order.
 */
package com.mathworks.widgets.recordlist;

import java.util.ResourceBundle;

/**
 *   Class to provide access to Recordlist resources.
 */
class RecordlistResources
{
    /**
     * Each of these fields caches one looked-up string and stays null until its getter first runs.
     */
    private static String sRecordSingular;
    private static String sRecordPlural;
    private static String sContribFilterError; 
    private static String sNegatedFilterError; 
    private static String sDuplicateMenu; 
    private static String sDeleteMenu;
    private static String sOpenSelectionMenu;
    private static String sOpenSelectionTip;
    private static String sSelectAllMenu;
    private static String sDeleteConfirmDialog;
    private static String sSortMenu;
    private static String sRefreshMenu;
    
    /**
     * Loaded during class initialization; ResourceBundle.getBundle throws MissingResourceException
     * if the bundle cannot be found, and initialization of this class then fails.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle(
        "com.mathworks.widgets.recordlist.resources.RES_Recordlist");


    // we never instantiate this class.
    private RecordlistResources()
    {
    }
    
    static String getRecordSingular()
    {
        // Null means the string has not been fetched yet; if getString throws
        // MissingResourceException for a missing key, the field stays null and the next call tries
        // again.
        if (sRecordSingular == null)
            sRecordSingular = sRes.getString("record.name.singluar");
        
        return sRecordSingular;
    }

    static String getRecordPlural()
    {
        if (sRecordPlural == null)
            sRecordPlural = sRes.getString("record.name.plural");
        
        return sRecordPlural;
    }

    static String getContribFilterError()
    {
        if (sContribFilterError == null)
            sContribFilterError = 
                sRes.getString("filter.nonnull.contrib");
    
        return sContribFilterError;
    }

    static String getNegatedFilterError()
    {
        if (sNegatedFilterError == null)
            sNegatedFilterError = 
                sRes.getString("filter.nonnull.negated");
    
        return sNegatedFilterError;
    }

    static String getDuplicateMenu()
    {
        if (sDuplicateMenu == null)
            sDuplicateMenu = 
                sRes.getString("menu.duplicate");
    
        return sDuplicateMenu;
    }

    static String getDeleteMenu()
    {
        if (sDeleteMenu == null)
            sDeleteMenu = 
                sRes.getString("menu.delete");
    
        return sDeleteMenu;
    }

    static String getOpenSelectionMenu()
    {
        if (sOpenSelectionMenu == null)
            sOpenSelectionMenu = 
                sRes.getString("menu.openSelection");
    
        return sOpenSelectionMenu;
    }

    static String getOpenSelectionTip()
    {
        if (sOpenSelectionTip == null)
            sOpenSelectionTip = 
                sRes.getString("tip.openSelection");
    
        return sOpenSelectionTip;
    }

    static String getSelectAllMenu()
    {
        if (sSelectAllMenu == null)
            sSelectAllMenu = 
                sRes.getString("menu.selectAll");
    
        return sSelectAllMenu;
    }

    /**
     * The dialog text is returned exactly as stored in the bundle; no arguments are substituted
     * here.
     */
    static String getDeleteConfirmDialog()
    {
        if (sDeleteConfirmDialog == null)
            sDeleteConfirmDialog = 
                sRes.getString("dialog.delete.confirm.text");
    
        return sDeleteConfirmDialog;
    }

    static String getSortMenu()
    {
        if (sSortMenu == null)
            sSortMenu = 
                sRes.getString("menu.view.sort");
    
        return sSortMenu;
    }

    static String getRefreshMenu()
    {
        if (sRefreshMenu == null)
            sRefreshMenu = 
                sRes.getString("menu.refresh");
    
        return sRefreshMenu;
    }

}
