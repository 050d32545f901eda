package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToolBar;

public class SpreadsheetToolBar extends MJToolBar {

    protected MJButton fSaveButton = null;
    protected MJButton fCutButton = null;
    protected MJButton fCopyButton = null;
    protected MJButton fPasteButton = null;
    protected MJButton fPrintButton = null;

    public SpreadsheetToolBar(Object dragComp) {

        super();

        // Add each button, using the spreadsheet actions for the given target.
        fSaveButton = (MJButton) add(SpreadsheetActions.getSaveAction(dragComp));
        addSeparator();
        fCutButton  = (MJButton) add(SpreadsheetActions.getCutAction(dragComp));
        fCopyButton = (MJButton) add(SpreadsheetActions.getCopyAction(dragComp));
        fPasteButton = (MJButton) add(SpreadsheetActions.getPasteAction(dragComp));
        // The print action is optional; without it fPrintButton stays null.
        if (SpreadsheetActions.getPrintAction(dragComp) != null) {
            addSeparator();
            fPrintButton = (MJButton) add(SpreadsheetActions.getPrintAction(dragComp));
        }

        // Reassociate with proper target
        reassociateActions(dragComp);
    }

    /**
     * Reassociate actions with the provided dragComponent.
     */
    public void reassociateActions(Object dragComp) {

        // Bind the save, cut, copy, paste and print actions of the target to the buttons.
        fSaveButton.setAction(SpreadsheetActions.getSaveAction(dragComp));
        fCutButton.setAction(SpreadsheetActions.getCutAction(dragComp));
        fCopyButton.setAction(SpreadsheetActions.getCopyAction(dragComp));
        fPasteButton.setAction(SpreadsheetActions.getPasteAction(dragComp));
        // The print button is rebound only when the target supplies a print action; otherwise it
        // keeps its current action.
        if (fPrintButton != null && SpreadsheetActions.getPrintAction(dragComp) != null) {
            fPrintButton.setAction(SpreadsheetActions.getPrintAction(dragComp));
        }
    }

    /*
     * Detach all actions and nullify all reference to sub-widgets.
     */
    public void cleanup() {

        // First, detach actions from tool bar.
        fSaveButton.setAction(null);
        // Setting a null action detaches each button from its old action before the references are
        // dropped.
        fCutButton.setAction(null);
        fCopyButton.setAction(null);
        fPasteButton.setAction(null);
        // Null when no print action existed at construction.
        if (fPrintButton != null) {
            fPrintButton.setAction(null);
        }

        // Nullify all references
        fSaveButton = null;
        fCutButton = null;
        fCopyButton = null;
        fPasteButton = null;
        fPrintButton = null;
    }
}
