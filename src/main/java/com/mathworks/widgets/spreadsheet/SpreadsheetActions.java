/*
 * Supplies the Swing actions for spreadsheet commands. Each get...Action(peer) first asks the peer
 * for its own action through a provider interface. If the peer doesn't implement that interface,
 * or returns null, the method falls back to a shared default. All defaults are created together
 * and lazily, the first time any getDefault... method runs, by building the one private instance
 * whose constructor fills the static fields. Every default does nothing when performed and starts
 * disabled, so a menu built from it shows the command greyed out. The print, print-selection and
 * page-setup lookups have no fallback.
 */
package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractCutAction;
import com.mathworks.mwswing.action.AbstractPasteAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SpreadsheetActions {
    /**
     * Holds the single instance once any default getter has run; a non-null value is the signal
     * that the static default actions already exist.
     */
    protected static SpreadsheetActions sThis = null;

    /*
     * Default actions for tables not providing these.
     */
    protected static Action sDefaultSaveAction = null;
    protected static Action sDefaultCutAction = null;
    protected static Action sDefaultCopyAction = null;
    protected static Action sDefaultPasteAction = null;
    protected static Action sDefaultPasteExcelAction = null;
    protected static Action sDefaultSelectAllAction = null;
    protected static Action sDefaultDeleteAction = null;
    protected static Action sDefaultInsertAction = null;
    protected static Action sDefaultClearContentsAction = null;
    protected static Action sDefaultPrintAction = null;
    protected static Action sDefaultPrintSelectionAction = null;

    /**
     * Assigns all the static defaults in one pass. Each getter checks sThis before constructing,
     * so this runs once and later calls keep returning the same action objects.
     */
    private SpreadsheetActions() {
        super();
        sDefaultSaveAction = new DefaultSaveAction();
        sDefaultCutAction = new DefaultCutAction();
        sDefaultCopyAction = new DefaultCopyAction();
        sDefaultPasteAction = new DefaultPasteAction();
        sDefaultPasteExcelAction = new DefaultExcelPasteAction();
        sDefaultSelectAllAction = new DefaultSelectAllAction();
        sDefaultInsertAction = new DefaultInsertAction();
        sDefaultDeleteAction = new DefaultDeleteAction();
        sDefaultClearContentsAction = new DefaultClearContentsAction();
    }

    /**
     * Whichever default getter is called first creates every default at once; later calls to any
     * getter just return the stored object.
     */
    public static Action getDefaultSaveAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultSaveAction;
    }

    public static Action getDefaultCutAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultCutAction;
    }

    public static Action getDefaultCopyAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultCopyAction;
    }

    public static Action getDefaultPasteAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultPasteAction;
    }

    public static Action getDefaultExcelPasteAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultPasteExcelAction;
    }

    public static Action getDefaultSelectAllAction() {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultSelectAllAction;
    }

    public static Action getDefaultInsertAction()
    {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultInsertAction;
    }

    public static Action getDefaultDeleteAction()
    {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultDeleteAction;
    }

    public static Action getDefaultClearContentsAction()
    {
        if (sThis == null) {
            sThis = new SpreadsheetActions();
        }
        return sDefaultClearContentsAction;
    }

    /**
     * The peer's own action wins. A null peer, a peer that is not an ISaveOpProvider, or one that
     * returns null all get the disabled default, so the result is never null.
     */
    public static Action getSaveAction(Object peer) {
        Action retVal = null;
        if (peer instanceof ISaveOpProvider) {
            retVal = (((ISaveOpProvider)peer).getSaveAction());
        }
        if (retVal == null) {
            retVal = getDefaultSaveAction();
        }
        return retVal;
    }

    /**
     * Cut, copy and paste all come from IClipboardOpProvider, and each one falls back on its own,
     * so a provider can supply some of them and return null for the rest.
     */
    public static Action getCutAction(Object peer) {
        Action retVal = null;
        if (peer instanceof IClipboardOpProvider) {
            retVal = (((IClipboardOpProvider)peer).getCutAction());
        }
        if (retVal == null) {
            retVal = getDefaultCutAction();
        }
        return retVal;
    }

    public static Action getCopyAction(Object peer) {
        Action retVal = null;
        if (peer instanceof IClipboardOpProvider) {
            retVal = (((IClipboardOpProvider)peer).getCopyAction());
        }
        if (retVal == null) {
            retVal = getDefaultCopyAction();
        }
        return retVal;
    }

    public static Action getPasteAction(Object peer) {
        Action retVal = null;
        if (peer instanceof IClipboardOpProvider) {
            retVal = (((IClipboardOpProvider)peer).getPasteAction());
        }
        if (retVal == null) {
            retVal = getDefaultPasteAction();
        }
        return retVal;
    }

    /**
     * This lookup tests for the concrete SpreadsheetTable class rather than a provider interface,
     * so only SpreadsheetTable instances and subclasses can supply their own spreadsheet-data
     * paste action.
     */
    public static Action getExcelPasteAction(Object peer) {
        Action retVal = null;
        if (peer instanceof SpreadsheetTable) {
            retVal = (((SpreadsheetTable)peer).getExcelPasteAction());
        }
        if (retVal == null) {
            retVal = getDefaultExcelPasteAction();
        }
        return retVal;
    }

    public static Action getSelectAllAction(Object peer){
        Action retVal = null;
        if (peer instanceof ISelectionOpProvider) {
            retVal = (((ISelectionOpProvider)peer).getSelectAllAction());
        }
        if (retVal == null) {
            retVal = getDefaultSelectAllAction();
        }
        return retVal;
    }

    /**
     * Insert, delete and clear contents all come from IRegionOpProvider and fall back to their
     * defaults independently of one another.
     */
    public static Action getInsertAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IRegionOpProvider) {
            retVal = (((IRegionOpProvider)peer).getInsertAction());
        }
        if (retVal == null) {
            retVal = getDefaultInsertAction();
        }
        return retVal;
    }

    public static Action getDeleteAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IRegionOpProvider) {
            retVal = (((IRegionOpProvider)peer).getDeleteAction());
        }
        if (retVal == null) {
            retVal = getDefaultDeleteAction();
        }
        return retVal;
    }

    public static Action getClearContentsAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IRegionOpProvider) {
            retVal = (((IRegionOpProvider)peer).getClearContentsAction());
        }
        if (retVal == null) {
            retVal = getDefaultClearContentsAction();
        }
        return retVal;
    }

    /**
     * No default exists here: a peer that is not an IPrintingOpProvider, or that supplies none,
     * yields null, so anything adding the result to a menu has to handle null.
     */
    public static Action getPrintAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IPrintingOpProvider) {
            retVal = (((IPrintingOpProvider)peer).getPrintAction());
        }
        return retVal;
    }

    public static Action getPrintSelectionAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IPrintingOpProvider) {
            retVal = (((IPrintingOpProvider)peer).getPrintSelectionAction());
        }
        return retVal;
    }

    public static Action getPageSetupAction(Object peer)
    {
        Action retVal = null;
        if (peer instanceof IPrintingOpProvider) {
            retVal = (((IPrintingOpProvider)peer).getPageSetupAction());
        }
        return retVal;
    }

    // Default implementation of all supported spreadsheet actions (effectively no-ops)
    static class DefaultSaveAction extends AbstractSaveAction
    {
        DefaultSaveAction()
        {
            super();
            // Disabled so that a menu item or button bound to this placeholder appears greyed out;
            // actionPerformed is empty in any case.
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultCutAction extends AbstractCutAction
    {
        DefaultCutAction()
        {
            super();
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultCopyAction extends AbstractCopyAction
    {
        DefaultCopyAction()
        {
            super();
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultPasteAction extends AbstractPasteAction
    {
        DefaultPasteAction()
        {
            super();
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultExcelPasteAction extends AbstractPasteAction
    {
        DefaultExcelPasteAction()
        {
            super();
            String str1 = "";
            String str2 = "";

            // Windows and Mac get the "pasteExcel" label and tooltip, and every other platform
            // gets the "pasteCSV" pair. The component name set below is the same on all platforms.
            if (PlatformInfo.isWindows() || PlatformInfo.isMacintosh()) {
                str1 = SpreadsheetUtils.getResource("menu.pasteExcel");
                str2 = SpreadsheetUtils.getResource("tip.pasteExcel");
            } else {
                str1 = SpreadsheetUtils.getResource("menu.pasteCSV");
                str2 = SpreadsheetUtils.getResource("tip.pasteCSV");
            }
            final String name = str1;
            final String tip = str2;
            setName(name);
            setTip(tip);
            setComponentName("PasteSpreadsheetData");
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultSelectAllAction extends MJAbstractAction
    {
        DefaultSelectAllAction()
        {
            // Select all takes its label from the desktop-wide resources through
            // getDesktopResource, while the other defaults read the spreadsheet resources.
            super(SpreadsheetUtils.getDesktopResource("menuitem.SelectAll"));
            setComponentName("SelectAll");
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultInsertAction extends MJAbstractAction
    {
        DefaultInsertAction()
        {
            // Insert, delete and clear contents each read their label from the "menu." key and
            // their tooltip from the matching "tip." key.
            super(SpreadsheetUtils.getResource("menu.insert"));
            setTip(SpreadsheetUtils.getResource("tip.insert"));
            setComponentName("Insert");
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultDeleteAction extends MJAbstractAction
    {
        DefaultDeleteAction()
        {
            super(SpreadsheetUtils.getResource("menu.delete"));
            setTip(SpreadsheetUtils.getResource("tip.delete"));
            setComponentName("Delete");
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }

    static class DefaultClearContentsAction extends MJAbstractAction
    {
        DefaultClearContentsAction()
        {
            super(SpreadsheetUtils.getResource("menu.clearContents"));
            setTip(SpreadsheetUtils.getResource("tip.clearContents"));
            setComponentName("ClearContents");
            setEnabled(false);
        }

        public void actionPerformed(final ActionEvent event)
        { }
    }
}
