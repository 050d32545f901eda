/*
 * Builds a menu bar with File and Edit menus whose items wrap actions that SpreadsheetActions
 * returns for the given table object, and marks most items with DTMenuMergeTag constants. The
 * print, print selection and page setup items are added only when their actions are non-null. Tags
 * for print selection and page setup are looked up by reflection, first on MLMenuMergeTag and then
 * on DTMenuMergeTag, and an item is left out when no tag can be read. cleanup drops the menu
 * references and disposes the bar.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.desk.DTMenuBoundary;
import com.mathworks.mwswing.desk.DTMenuMergeTag;

import java.lang.reflect.Field;

import javax.swing.Action;

public class SpreadsheetDTMenuBar extends MJMenuBar {
    protected MJMenu fFileMenu;
    protected MJMenu fEditMenu;

    public SpreadsheetDTMenuBar(Object spreadsheetTable) {
        super();

        fFileMenu = new MJMenu();
        fEditMenu = new MJMenu();
        
        add(fFileMenu);
        add(fEditMenu);

        // Each menu is tagged right after it is added to the bar and before any items go into it.
        DTMenuMergeTag.FILE.setTag(fFileMenu);
        DTMenuMergeTag.EDIT.setTag(fEditMenu);

        MJMenuItem save = new MJMenuItem(SpreadsheetActions.getSaveAction(spreadsheetTable));
        DTMenuMergeTag.SAVE.setTag(save);
        
        // Save sits between the OPEN and CLOSE boundary markers in the File menu.
        fFileMenu.add(new DTMenuBoundary(DTMenuMergeTag.OPEN));
        fFileMenu.add(save);
        fFileMenu.add(new DTMenuBoundary(DTMenuMergeTag.CLOSE));

        Action a = SpreadsheetActions.getPrintAction(spreadsheetTable);
        if (a != null) {
            MJMenuItem printItem = new MJMenuItem(a);
            DTMenuMergeTag.PRINT.setTag(printItem);
            fFileMenu.add(printItem);
        }
        
        Class mlTag = null;
        Class dtTag = null;
        // Both lookups share one try block. If MLMenuMergeTag is not found, DTMenuMergeTag is
        // never attempted, and both optional items below are skipped.
        try {
            mlTag = Class.forName("com.mathworks.mde.desk.MLMenuMergeTag");
            dtTag = Class.forName("com.mathworks.mwswing.desk.DTMenuMergeTag");
        } catch (ClassNotFoundException cnf) {
            // Tag classes not available; skip the print selection and page setup items.
        }

        if (mlTag != null || dtTag != null) {
            Action printSelection = SpreadsheetActions.getPrintSelectionAction(spreadsheetTable);
            if (printSelection != null) {
                MJMenuItem printSelectionItem = new MJMenuItem(printSelection);
                Field printSelectionField = null;

                try {
                    // The MLMenuMergeTag constant takes precedence when both classes declare
                    // PRINT_SELECTION.
                    printSelectionField = mlTag.getField("PRINT_SELECTION");
                } catch (NoSuchFieldException e) {
                    // Ignore
                }

                // Fall back to the DTMenuMergeTag field.
                if (printSelectionField == null) {
                    try {
                        printSelectionField = dtTag.getField("PRINT_SELECTION");
                    } catch (NoSuchFieldException e) {
                        // Ignore
                    }
                }
                
                Object printSelectionTag = null;
                if (printSelectionField != null) {
                    try {
                        // The field is static, so get is called with a null instance; any failure
                        // leaves the tag null.
                        printSelectionTag = printSelectionField.get(null); 
                    } catch (Exception e) {
                        // Ignore
                    }
                }             

                // Without a tag the item is created but never added to the menu. The field value
                // is cast to DTMenuMergeTag.
                if (printSelectionTag != null) {
                    ((DTMenuMergeTag)printSelectionTag).setTag(printSelectionItem);
                    fFileMenu.add(printSelectionItem);
                }
            }
            
            // Page setup uses the same two-step tag lookup as print selection.
            Action pageSetup = SpreadsheetActions.getPageSetupAction(spreadsheetTable);
            if (pageSetup != null) {
                MJMenuItem pageSetupItem = new MJMenuItem(pageSetup);
                Field pageSetupField = null;
            
                try {
                    pageSetupField = mlTag.getField("PAGE_SETUP");
                } catch (NoSuchFieldException e) {
                    // Ignore
                }

                // Fall back to the DTMenuMergeTag field.
                if (pageSetupField == null) {
                    try {
                        pageSetupField = dtTag.getField("PAGE_SETUP");
                    } catch (NoSuchFieldException e) {
                        // Ignore
                    }
                }

                Object pageSetupTag = null;
                if (pageSetupField != null) {
                    try {
                        pageSetupTag = pageSetupField.get(null); 
                    } catch (Exception e) {
                        // Ignore
                    }
                }

                if (pageSetupTag != null) {
                    ((DTMenuMergeTag)pageSetupTag).setTag(pageSetupItem);
                    fFileMenu.add(pageSetupItem);
                }
            }
        }

        MJMenuItem cut = new MJMenuItem(SpreadsheetActions.getCutAction(spreadsheetTable));
        DTMenuMergeTag.CUT.setTag(cut);
        fEditMenu.add(cut);
        
        MJMenuItem copy = new MJMenuItem(SpreadsheetActions.getCopyAction(spreadsheetTable));
        DTMenuMergeTag.COPY.setTag(copy);
        fEditMenu.add(copy);
        
        MJMenuItem paste = new MJMenuItem(SpreadsheetActions.getPasteAction(spreadsheetTable));
        DTMenuMergeTag.PASTE.setTag(paste);
        fEditMenu.add(paste);

        // Excel paste, insert and clear contents get no merge tag.
        MJMenuItem excelPaste = new MJMenuItem(SpreadsheetActions.getExcelPasteAction(spreadsheetTable));
        fEditMenu.add(excelPaste);
        
        MJMenuItem selectAll = new MJMenuItem(SpreadsheetActions.getSelectAllAction(spreadsheetTable));
        DTMenuMergeTag.SELECT_ALL.setTag(selectAll);
        fEditMenu.add(selectAll);

        MJMenuItem insert = new MJMenuItem(SpreadsheetActions.getInsertAction(spreadsheetTable));
        fEditMenu.add(insert);
        
        MJMenuItem delete = new MJMenuItem(SpreadsheetActions.getDeleteAction(spreadsheetTable));
        DTMenuMergeTag.DELETE.setTag(delete);
        fEditMenu.add(delete);

        MJMenuItem clearContents = new MJMenuItem(SpreadsheetActions.getClearContentsAction(spreadsheetTable));
        fEditMenu.add(clearContents);
        
    }

    /**
     * After this call fFileMenu and fEditMenu are null, so subclass code that reads them must
     * check for null.
     */
    public void cleanup() {
        
        fFileMenu = null;
        fEditMenu = null;
        dispose();
    }
}
