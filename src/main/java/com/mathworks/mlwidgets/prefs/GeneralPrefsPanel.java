/*
 * Builds a preferences panel with three groups: the toolbox path cache, figure-window print color
 * (Windows only), and what deleting a function does. It writes the choices back to Prefs when the
 * dialog commits. createPrefsPanel replaces the single static instance sPrefsPanel, which
 * setToolboxCache and commitPrefsChanges act on. A static initializer loads the Windows
 * print-color prefs into static fields when the class loads and passes them to MATLAB through
 * setPrintColorChoice; savePrefs passes them again only when the chosen values differ. The update
 * button hands "rehash toolboxcache" to MATLAB, and the inner GPListener restores the cursor and
 * warns on failure once that completes.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class GeneralPrefsPanel extends MJPanel {

    private MJCheckBox fUsePathCache;

    private MJCheckBox fUsePathCacheDiag;

    private MJButton   fUpdatePathCache;

    /**
     * Fallback for the GeneralUseToolboxCache pref when nothing is stored, shared by
     * getToolboxCacheLevel and the constructor; the diagnostic fallback below works the same way
     * for GeneralUseToolboxCacheDiag.
     */
    private static final boolean DEFAULT_TOOLBOX_CACHE = true;

    private static final boolean DEFAULT_TOOLBOX_CACHE_DIAG = false;

    private MJRadioButton fUseDefaultCheckbox;

    private MJRadioButton fUseBlackAndWhiteCheckbox;

    private MJRadioButton fUseColorCheckbox;

    /**
     * Last print-color choice sent to MATLAB, shared by all instances; savePrefs compares the
     * radio buttons against this and sUseBlackAndWhite to decide whether MATLAB must be told
     * again.
     */
    private static boolean sUseDefault          = true;

    private static boolean sUseBlackAndWhite    = true;

    private MJRadioButton fRecycle;

    private MJRadioButton fPermanent;

    private static final boolean DEFAULT_RECYCLE = false;

    private static final String RECYCLE_KEY = "DeleteFunctionRecycles";

    /**
     * One MATLAB interface shared by the static print-color call and the instance commands for
     * recycle and rehash.
     */
    private static Matlab sMatlab = new Matlab();

    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");

    static {
        // Static initializers run in textual order, so the null initializer on the sPrefsPanel
        // declaration further down runs after this block and sets the field to null again.
        sPrefsPanel = null;

        // Print-color prefs are read only on Windows; elsewhere both flags keep their true
        // defaults and MATLAB is not called.
        if (PlatformInfo.isWindows()) {
            sUseDefault =
                Prefs.getBooleanPref("GeneralUseDefaultColors", true);
            
            sUseBlackAndWhite =
                Prefs.getBooleanPref("GeneralUseBlackAndWhite", true);
            
            setPrintColorChoice();
        }
    }

    /**
     * Encodes the two flags as -1 for default, 0 for black and white and 1 for color; for example
     * sUseDefault false with sUseBlackAndWhite false gives 1. When sUseDefault is true the
     * black-and-white flag is ignored. Does nothing off Windows.
     */
    private static void setPrintColorChoice() {
        if (PlatformInfo.isWindows()) {
            int choice = -1;

            if (!sUseDefault) {
                if (sUseBlackAndWhite)
                    choice = 0;
                else
                    choice = 1;
            }

            sMatlab.evalNoOutput("system_dependent('setprintcolorchoice', " + choice + ")");
        }
    }

    /**
     * Maps the two prefs to a level: 0 when the cache is off, whatever the diagnostic pref says; 1
     * when it is on without diagnostics; 2 when both are on. With both prefs unset the defaults
     * give 1.
     */
    public static int getToolboxCacheLevel() {
        boolean useToolboxCache = Prefs.getBooleanPref("GeneralUseToolboxCache",
            DEFAULT_TOOLBOX_CACHE);

        if (!useToolboxCache)
            return 0;
        else
            return (Prefs.getBooleanPref("GeneralUseToolboxCacheDiag",
                DEFAULT_TOOLBOX_CACHE_DIAG) ? 2 : 1);
    }

    /**
     * Stores the pref at once, then mirrors it into the live panel if one exists. If the checkbox
     * state actually changes, setSelected also fires the item listener, which calls
     * enablePathCacheItems a second time.
     */
    public static void setToolboxCache(boolean useToolboxCache) {
        Prefs.setBooleanPref("GeneralUseToolboxCache", useToolboxCache);

        if (sPrefsPanel != null) {
            sPrefsPanel.fUsePathCache.setSelected(useToolboxCache);
            sPrefsPanel.enablePathCacheItems();
        }
    }

    /**
     * Reachable only through createPrefsPanel; every control starts from the values currently
     * stored in Prefs.
     */
    private GeneralPrefsPanel() {
        MJPanel pathPanel = null;
        MJPanel printPanel = null;
        MJPanel deletePanel = null;

        // Adds 10 pixels of bottom padding inside the etched border; it is used only for the
        // toolbox cache group.
        EmptyBorder emptyBdr = new EmptyBorder(0, 0, 10, 0);
        CompoundBorder border = BorderFactory.createCompoundBorder(new EtchedBorder(), emptyBdr);

        // create the components on the Toolbox Cache panel
        fUsePathCache = new MJCheckBox(sRes.getString("gtlp.usetoolboxcache"));
        fUsePathCache.setName("gtlp.usetoolboxcache");

        fUsePathCacheDiag = new MJCheckBox(sRes.getString("gtlp.usetoolboxcachediag"));
        fUsePathCacheDiag.setName("gtlp.usetoolboxcachediag");

        fUpdatePathCache = new MJButton(sRes.getString("gtlp.updatetoolboxcache"));
        fUpdatePathCache.setName("gtlp.updatetoolboxcache");
        // Must match the string GPListener.actionPerformed tests for, or the button does nothing.
        fUpdatePathCache.setActionCommand("UpdateCache");
        fGPListener = new GPListener();
        fUpdatePathCache.addActionListener(fGPListener);

        // set the initial values of these components
        fUsePathCache.setSelected(Prefs.getBooleanPref("GeneralUseToolboxCache",
            DEFAULT_TOOLBOX_CACHE));

        fUsePathCacheDiag.setSelected(Prefs.getBooleanPref(
            "GeneralUseToolboxCacheDiag", DEFAULT_TOOLBOX_CACHE_DIAG));

        // Enabled state is synced by hand here because the item listener is attached only
        // afterwards, so no event fires while the initial values load.
        enablePathCacheItems();

        // attach the listener to this component after the initial state has been set
        fUsePathCache.addItemListener(fGPListener);

        // create the container panel and put the components in it
        pathPanel = new MJPanel();
        pathPanel.setBorder(BorderFactory.createTitledBorder(border, sRes
            .getString("gtlp.toolboxcachepanel")));

        // this is to indent the "use this feature diagnostically" checkbox
        MJPanel diagPanel = new MJPanel();
        diagPanel.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));

        // this is to left-align the "update cache now" button
        MJPanel pathButtonPanel = new MJPanel(new BorderLayout());
        pathButtonPanel.add(fUpdatePathCache, BorderLayout.WEST);

        pathPanel.setLayout(new MGridLayout(0, 1, 4, 2, MGridLayout.GRID_VARIABLE));
        diagPanel.setLayout(new MGridLayout(0, 1, 4, 2, MGridLayout.GRID_VARIABLE));
        pathPanel.add(fUsePathCache);
        diagPanel.add(fUsePathCacheDiag);
        diagPanel.add(pathButtonPanel);
        pathPanel.add(diagPanel);

        // create the components on the FigWinPrinting panel
        printPanel = new MJPanel();
        printPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), sRes
            .getString("gtlp.figwinprinting")));

        // The print group is filled only on Windows; on other systems its radio fields stay null,
        // and savePrefs reads them only behind the same platform check.
        if (PlatformInfo.isWindows()) {
            ButtonGroup bwOrColorGroup = new ButtonGroup();

            fUseDefaultCheckbox = new MJRadioButton(sRes.getString("gtlp.usedefaults"), sUseDefault);
            fUseDefaultCheckbox.setName("gtlp.usedefaults");

            // Black-and-white and color start selected only when the default choice is off, so
            // exactly one of the three radios starts selected.
            fUseBlackAndWhiteCheckbox = new MJRadioButton(sRes.getString("gtlp.alwaysbw"), // NOI18N
                (sUseDefault ? false : sUseBlackAndWhite));
            fUseBlackAndWhiteCheckbox.setName("gtlp.alwaysbw");

            fUseColorCheckbox = new MJRadioButton(sRes.getString("gtlp.alwayscolor"), (sUseDefault ? false
                : !sUseBlackAndWhite));
            fUseColorCheckbox.setName("gtlp.alwayscolor");

            bwOrColorGroup.add(fUseDefaultCheckbox);
            bwOrColorGroup.add(fUseBlackAndWhiteCheckbox);
            bwOrColorGroup.add(fUseColorCheckbox);

            printPanel.setLayout(new MGridLayout(0, 1, 4, 2, MGridLayout.GRID_VARIABLE));
            printPanel.add(new MJLabel(sRes.getString("gtlp.bworcolor")));
            printPanel.add(fUseDefaultCheckbox);
            printPanel.add(fUseBlackAndWhiteCheckbox);
            printPanel.add(fUseColorCheckbox);
        }

        // create the components on the delete panel
        deletePanel = new MJPanel(new BorderLayout());
        deletePanel.setLayout(new MGridLayout(0, 1, 4, 2, MGridLayout.GRID_VARIABLE));
        deletePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), sRes
            .getString("gtlp.deletepanel")));

        final String recycleStr;
        // The recycle label depends on the platform; the component name stays the same on every
        // platform.
        if (PlatformInfo.isWindows()) {
            recycleStr = sRes.getString("gtlp.recycle.windows");
        } else if (PlatformInfo.isMacintosh()) {
            recycleStr = sRes.getString("gtlp.recycle.macintosh");
        } else {
            recycleStr = sRes.getString("gtlp.recycle.unix");
        }

        fRecycle = new MJRadioButton(recycleStr);
        fRecycle.setName("gtlp.recycle.platform");

        fPermanent = new MJRadioButton(sRes.getString("gtlp.recycle.permanent"));
        fPermanent.setName("gtlp.recycle.permanent");

        deletePanel.add(fRecycle);
        deletePanel.add(fPermanent);

        ButtonGroup bg = new ButtonGroup();
        bg.add(fRecycle);
        bg.add(fPermanent);

        // Exactly one of the two delete radios starts selected; with no stored pref,
        // DEFAULT_RECYCLE false selects permanent delete.
        if (Prefs.getBooleanPref("GeneralDeleteFunctionRecycles", DEFAULT_RECYCLE))
            fRecycle.setSelected(true);
        else
            fPermanent.setSelected(true);

        // lay out the main panels
        setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.ROW_VARIABLE));

        add(pathPanel);

        // Added only where it was populated, so off Windows the layout holds two groups.
        if (PlatformInfo.isWindows()) {
            add(printPanel);
        }

        add(deletePanel);
    }

    private static GeneralPrefsPanel sPrefsPanel = null;

    /**
     * Each call drops any earlier instance and builds a fresh one, so later setToolboxCache and
     * commitPrefsChanges calls reach only the newest panel.
     */
    public static MJPanel createPrefsPanel() {
        if (sPrefsPanel != null)
            sPrefsPanel = null;
        sPrefsPanel = new GeneralPrefsPanel();
        return sPrefsPanel;
    }

    /**
     * When ok is false the dialog was not confirmed, and nothing is written; the panel's edits are
     * simply lost.
     */
    public static void commitPrefsChanges(boolean ok) {
        if (ok && sPrefsPanel != null)
            sPrefsPanel.savePrefs();
    }

    /**
     * Both toolbox cache prefs are written every time, whether or not they changed.
     */
    private void savePrefs() {
        Prefs.setBooleanPref("GeneralUseToolboxCache", fUsePathCache.isSelected());

        Prefs.setBooleanPref("GeneralUseToolboxCacheDiag", fUsePathCacheDiag.isSelected());

        if (PlatformInfo.isWindows()) {
            boolean selectedDefault = fUseDefaultCheckbox.isSelected();
            boolean selectedBlackAndWhite = fUseBlackAndWhiteCheckbox.isSelected();

            Prefs.setBooleanPref("GeneralUseDefaultColors", selectedDefault);
            Prefs.setBooleanPref("GeneralUseBlackAndWhite", selectedBlackAndWhite);

            // The static fields are updated before the call because setPrintColorChoice reads them
            // rather than taking arguments.
            if ((selectedDefault != sUseDefault) || (selectedBlackAndWhite != sUseBlackAndWhite)) {
                sUseDefault = selectedDefault;
                sUseBlackAndWhite = selectedBlackAndWhite;
                setPrintColorChoice();
            }
        }

        // Compared against the stored pref so that "recycle on" or "recycle off" runs only on a
        // change; the pref is written after the command is issued.
        if (Prefs.getBooleanPref("GeneralDeleteFunctionRecycles", DEFAULT_RECYCLE) != fRecycle
            .isSelected()) {
            if (fRecycle.isSelected())
                sMatlab.evalNoOutput("recycle on");
            else
                sMatlab.evalNoOutput("recycle off");
            Prefs.setBooleanPref("GeneralDeleteFunctionRecycles", fRecycle.isSelected());
        }
    }

    /**
     * Shows a wait cursor and passes fGPListener as the completion observer, whose completed
     * method restores the normal cursor.
     */
    private void rehashToolboxCache() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        sMatlab.eval("rehash toolboxcache;", fGPListener);
    }

    private GPListener fGPListener;

    // listens to the fUsePathCache checkbox, the update button and the rehash completion
    private class GPListener implements ItemListener, CompletionObserver, ActionListener {

        public GPListener() {
        }

        public void itemStateChanged(ItemEvent e) {
            enablePathCacheItems();
        }

        /**
         * A nonzero execution status for this id counts as a failed rehash and shows a warning
         * dialog anchored on the cache checkbox.
         */
        public void completed(int id, Object arg) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (Matlab.getExecutionStatus(id) != 0) {
                MJOptionPane.showMessageDialog(fUsePathCache, sRes.getString("gtlpcd.createfailed"),
                    sRes.getString("gtlpcd.title"), MJOptionPane.WARNING_MESSAGE);
            }
        }

        public void actionPerformed(ActionEvent event) {
            String command = event.getActionCommand();

            // Only the update button carries this command, so any other action is ignored.
            if (command.equals("UpdateCache")) { // NOI18N
                rehashToolboxCache();
            }
        }
    }

    /**
     * The diagnostic checkbox and the update button can be used only while the cache checkbox is
     * selected.
     */
    private void enablePathCacheItems() {
        fUsePathCacheDiag.setEnabled(fUsePathCache.isSelected());

        fUpdatePathCache.setEnabled(fUsePathCache.isSelected());
    }

    /**
     * Returns a pair: the help map file for the MATLAB environment and the topic id of this panel.
     */
    public static String[] getHelpInfo() {
        return new String[] { MLHelpServices.getMapfileName("matlab", "matlab_env"), "matlab_env_general_prefs" };
    }
}
