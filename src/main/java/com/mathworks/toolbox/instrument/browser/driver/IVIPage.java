package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displays information of an IVI Configuration Store.
 */

public class IVIPage
    extends DriverPage
    implements ChangeListener
{
    /**
     * Stays null until the first update() call, which creates it and starts loading the default
     * store. dispose() sets it back to null, so a later update() loads the default store again.
     * The listeners below call feval on it.
     */
    public Matlab matlab = null;

    // tab's index
    private static final int NO_TAB = -1;
    /**
     * These indices must match the order in which layoutPanel() adds the tabs to tabbedPane.
     */
    private static final int LOGICAL_NAME = 0;
    private static final int DRIVER_SESSION = 1;
    private static final int SOFTWARE_MODULE = 2;
    private static final int HARDWARE_ASSET = 3;

    // GUI elements
    private JTabbedPane tabbedPane;
    private IVILogicalNameTab logicalNameTab;
    private IVIDriverSessionTab driverSessionTab;
    private IVISoftwareModuleTab softwareModuleTab;
    private IVIHardwareAssetTab hardwareAssetTab;

    private JLabel store;
    private JLabel version;
    private JLabel vendor;
    /**
     * NO_TAB makes step 1 of the first stateChanged() call do nothing, because no tab has been
     * left yet.
     */
    private int lastTab = NO_TAB;

    // Saving and Loading things
    private String fileNameWithPath;  // full path with file name of the
    // selected file of Load/Saveas.


    // The browser hosting this page
    private InstrumentControlBrowser browser = null;

    //Listeners to save, saveas and load
    private ConfigStoreSave configStoreSave;
    private ConfigStoreSaveAs configStoreSaveAs;
    private ConfigStoreLoad configStoreLoad;

    public IVIPage(final InstrumentControlBrowser browser)
    {
        this.browser = browser;
        configStoreSaveAs = null;
        configStoreLoad = null;
        configStoreSave = null;
        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        layoutPanel();
    }

    public void update(final BrowserTreeNode node)
    {
        // Registered on every update() and removed again in cleanup() and dispose().
        IVITab.addNameChangedListener(driverSessionTab);
        IVITab.addNameChangedListener(logicalNameTab);

        //If the Matlab is null then load the default config store
        if (matlab == null)      // if this is a first time invocation
        {
            matlab = new Matlab();

            if (null == configStoreLoad)
            {
                configStoreLoad = new ConfigStoreLoad();
            }

            // Set an empty string to load the default ivi-config-store
            configStoreLoad.setActiveConfigurationStore("");
            browser.postStatusBarUpdateEvent("Loading IVI Configuration Store");
            // Events stay blocked until ConfigStoreLoad.matlabEvent() posts false, which it does
            // on every return path.
            browser.postBlockEventsEvent(true);
            // The load runs once MATLAB is ready. Its result comes back asynchronously through
            // ConfigStoreLoad.matlabEvent().
            Matlab.whenMatlabReady(configStoreLoad);
        }
    }

    public void cleanup()
    {
        IVITab.removeNameChangedListener(driverSessionTab);
        IVITab.removeNameChangedListener(logicalNameTab);
    }

    public void dispose()
    {
        IVITab.removeNameChangedListener(driverSessionTab);
        IVITab.removeNameChangedListener(logicalNameTab);
        matlab = null;
        browser = null;
    }

    /**
     * Invoked by the tab pane when a tab is selected. This method does
     * the following for the last and selected tabs respectively.
     *
     * 1. The last tab cleans up its stuff - by digging out all of its
     * ui components' records (since they are all dynamically generated
     * based on the choices made in the tab) in its updated record
     * table.
     *
     * 2. The selected tab sets up accordingly to represent the upated
     * info that the user made in the last tab.
     */
    public void stateChanged(final ChangeEvent event)
    {
        // step 1
        switch (lastTab)
        {
            case LOGICAL_NAME:
                // clear the records of all the components
                logicalNameTab.cleanup();
                break;

            case DRIVER_SESSION:
                driverSessionTab.cleanup();
                break;

            // Leaving the hardware asset tab refreshes its table, so getInfo() and getAllItems()
            // see the edits made there.
            case HARDWARE_ASSET:
                hardwareAssetTab.updateTable();
                break;

            case SOFTWARE_MODULE:
            default:
                break;
        }

        // step 2
        switch(tabbedPane.getSelectedIndex())
        {
            case LOGICAL_NAME:
                // Logical names are built from driver session names, and driver sessions from
                // software modules and hardware assets. Each tab is rebuilt on entry, so it
                // reflects edits made in the tab it depends on.
                logicalNameTab.setup(driverSessionTab.getAllItems());
                break;

            case DRIVER_SESSION:
                driverSessionTab.setup(softwareModuleTab.getAllItems(),
                                       hardwareAssetTab.getAllItems());
                break;

            case SOFTWARE_MODULE:
            case HARDWARE_ASSET:
            default:
                break;
        }

        // The event argument is never read, so callers pass null. If the selection has not
        // changed, the current tab is cleaned up and set up again, which commits its pending
        // edits.
        lastTab = tabbedPane.getSelectedIndex();
    }

    private void layoutPanel()
    {
        tabbedPane = new JTabbedPane();
        logicalNameTab =  new IVILogicalNameTab();
        driverSessionTab = new IVIDriverSessionTab();
        softwareModuleTab = new IVISoftwareModuleTab();
        hardwareAssetTab = new IVIHardwareAssetTab();
        // The order of these adds defines the tab indices LOGICAL_NAME through HARDWARE_ASSET.
        tabbedPane.add("Logical Names", logicalNameTab);
        tabbedPane.add("Driver Sessions", driverSessionTab);
        tabbedPane.add("Software Modules", softwareModuleTab);
        tabbedPane.add("Hardware Assets", hardwareAssetTab);

        add(createHeadingPanel(), BorderLayout.NORTH);
        add(tabbedPane, BorderLayout.CENTER);
        // Add a change listener to check if the tab is changed
        tabbedPane.addChangeListener(this);
    }//layoutpanel

    private JPanel createHeadingPanel()
    {
        //layout for heading panel
        final JPanel headingPanel = new JPanel(new BorderLayout(4,0));

        //give border for the heading panel
        headingPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(4, 4, 4, 4)));

        //creating and allocating memory to store Labels to display on
        store   = new JLabel("");
        // version and vendor are filled in by ConfigStoreLoad, but only the store label is placed
        // in the heading.
        version = new JLabel("");
        vendor  = new JLabel("");

        //creating the left panel which displays the Configuration store: caption
        final JPanel leftPanel  = new JPanel(new GridLayout(1, 1, 0, 2));
        leftPanel.add(new JLabel("Configuration store:"));

        // adding right panels to grid layout
        final JPanel rightPanel = new JPanel(new GridLayout(1, 1, 0, 2));
        // The store label holds the full path of the loaded store. saveConfigStore() passes it as
        // the save target, and getPathForCurrentStore() derives dialog directories from it.
        rightPanel.add(store);

        //Attach the two panels to the headingPanel on the borders
        headingPanel.add(leftPanel, BorderLayout.WEST);
        headingPanel.add(rightPanel, BorderLayout.CENTER);
        return headingPanel;
    }//createHeadingPanel

    /* Returns whether the panel has changed and needs to be saved */
    public boolean isDirty()
    {
        // To get the current tab data and update them.
        stateChanged(null);
        // stateChanged(null) runs first, so the current tab's pending edits are applied before the
        // flags are read. The software module tab is not consulted here or in resetDirtyFlag().
        return (logicalNameTab.isTabDirty() || driverSessionTab.isTabDirty()
                || hardwareAssetTab.isTabDirty());
    }

    private void resetDirtyFlag()
    {
        logicalNameTab.resetIsDirtyFlag();
        driverSessionTab.resetIsDirtyFlag();
        hardwareAssetTab.resetIsDirtyFlag();
    }

    /* Saves the ivi-config-store  */
    public void saveConfigStore()
    {
        //create instance of ConfigStoreSave
        if (null == configStoreSave)
        {
            configStoreSave = new ConfigStoreSave();
        }

        // set the arguments of the listener
        configStoreSave.setArguments(store.getText(),
                                     hardwareAssetTab.getInfo(),
                                     driverSessionTab.getInfo(),
                                     logicalNameTab.getInfo());

        // block all the events generated by the user
        browser.postBlockEventsEvent(true);

        //set the status bar to show Saving IVI-Config store
        browser.postStatusBarUpdateEvent("Saving IVI Configuration Store");

        // do save only when MATLAB is ready
        Matlab.whenMatlabReady(configStoreSave);
    }

    /* Saves the Config store to a new file  */
    public void saveAsConfigStore()
    {
        // This is null when the store label has no parent directory, for example while it is still
        // empty.
        String directory = getPathForCurrentStore();
        if (directory == null)
        {
            directory = "";
        }

        /* launch the save dialog to get the file name with path*/
        if(!ICSaveDialog.save(".xml", "Save IVI Configuration Store", ".xml",
            getParentFrame(), directory))
        {
            // On cancel, nothing is queued and the dirty flags are left unchanged.
            return; // On Cancel from dialog
        }

        //create instance of ConfigStoreSaveAs
        if (null == configStoreSaveAs)
        {
            configStoreSaveAs = new ConfigStoreSaveAs();
        }

        // set the arguments of the listener
        configStoreSaveAs.setArguments(ICSaveDialog.getFileNameWithPath(),
                                       hardwareAssetTab.getInfo(),
                                       driverSessionTab.getInfo(),
                                       logicalNameTab.getInfo());
        // block all the events generated by the user
        browser.postBlockEventsEvent(true);

        //set the status bar to show Saving IVI-Config store
        browser.postStatusBarUpdateEvent("Saving IVI Configuration Store");

        // do save only when MATLAB is ready
        Matlab.whenMatlabReady(configStoreSaveAs);
    }

    /* Load the IVI-CONFIG-STORE */
    public void loadNewConfigStore()
    {
        // If the dialog box which is used to get the file name has been cancelled OR
        // an exception occurred, don't bother to load the new store.
        if (launchDialog(1, "Load IVI Configuration Store") != JFileChooser.APPROVE_OPTION)
        {
            // launchDialog() returns 1 on an exception, and 1 equals JFileChooser.CANCEL_OPTION,
            // so an error is handled like a cancel.
            return;
        }

        //create instance of ConfigStoreLoad
        if (null == configStoreLoad)
        {
            configStoreLoad = new ConfigStoreLoad();
        }
        // fileNameWithPath was set by launchDialog() only because the dialog was approved.
        configStoreLoad.setActiveConfigurationStore(fileNameWithPath);

        // Block all the events generated by the user
        browser.postBlockEventsEvent(true);

        browser.postStatusBarUpdateEvent("Loading IVI Configuration Store");
        Matlab.whenMatlabReady(configStoreLoad);
    }

    /* Gets the Parent Frame */
    public MJFrame getParentFrame()
    {
        return (MJFrame)SwingUtilities.windowForComponent(this);
    }

    /* Launch the TMFileDialog with the title for save or load actions */
    private int launchDialog (final int actionType, final String dialogName)
    {
        // Any exception returns 1, including a selected file whose getParentFile() is null. In
        // that case fileNameWithPath has already been updated.
        try
        {
            TMFileDialog dlg = new TMFileDialog(dialogName, "xml", "IVI Configuration Store(*.xml)");

            // get the directory of the file which is displayed on the ivi Browser.
            String directory = getPathForCurrentStore();
            if (directory == null)
            {
                directory = "";
            }
            File path = new File(directory);
            dlg.setCurrentDirectory(path);

            //launch the dialog
            int status = dlg.showDialog(actionType, getParentFrame());

            // Only record the selection when the dialog was approved.
            if (status == JFileChooser.APPROVE_OPTION)
            {
                // fileNameWithPath is written only here. The parent directory becomes the
                // "SaveDirectory" preference, which getPathForCurrentStore() falls back to.
                fileNameWithPath = dlg.getSelectedFile().getAbsolutePath();

                // Update the saving directory to preference bundle.
                Instrument.getPreferenceFile().update("SaveDirectory",
                                                      dlg.getSelectedFile().getParentFile().getPath());
            }
            return status;
        }
        catch (Exception e)
        {
            // Return an error code if an exception occurs.
            return 1;
        }
    }

    /* Gets the Store path. If that fails, it returns the saving directory
    *  from preference bundle
    */

    private String getPathForCurrentStore()
    {
        try
        {
            // An empty or bare file name yields null rather than an exception, so callers must
            // handle null themselves.
            return (new File(store.getText()).getParent());
        }
        catch (Exception exception)
        {
            return(Instrument.getPreferenceFile().read("SaveDirectory"));
        }
    }
    //**********************************************************************
    // ************  CONFIG STORE  *******************************
    //**********************************************************************

    /**
     * The listener used to start when Matlab is ready. Loads the
     * Default config, if no input argument present else loads the selected
     * config store
     */
    public class ConfigStoreLoad
        implements Runnable, MatlabListener
    {
        /**
         * args[2] is the store path. An empty string asks for the default configuration store.
         */
        String[] args = { "privateIVIHelper", "load", "" };

        public void setActiveConfigurationStore(final String path)
        {
            args[2] = path;
        }

        public void run()
        {
            try
            {
                // Requests one output value, which is delivered to matlabEvent() on this listener.
                matlab.feval("instrgate", args, 1, this);
            }
            catch (final Exception exception)
            {
                // Errors launching the request clear the status and release the event block.
                if (browser != null)
                {
                    browser.postStatusBarUpdateEvent("");
                    browser.postBlockEventsEvent(false);
                }
            }
        }

        /**
         * All tables and labels are cleared before the status is checked, so a failed load leaves
         * the page empty.
         */
        public void matlabEvent(final MatlabEvent event)
        {
            // Clear the tables
            softwareModuleTab.removeAllElements();
            hardwareAssetTab.removeAllElements();
            driverSessionTab.removeAllElements();
            logicalNameTab.removeAllElements();

            // Clear the labels
            store.setText("");
            version.setText("");
            vendor.setText("");

            // A non-zero status leaves the tabs' enabled state as it was, but still releases the
            // event block.
            if (event.getStatus() != 0)
            {
                browser.postStatusBarUpdateEvent("");
                browser.postBlockEventsEvent(false);
                return;
            }
            // On success the result is an Object[] laid out as: [0] store path, [1] version, [2]
            // vendor, [3] software modules, [4] hardware assets, [5] driver sessions, [6] logical
            // names.
            final Object result = event.getResult();

            // A String result is treated as an error. The tabs stay disabled until a later load
            // succeeds.
            if (result instanceof String)
            {
                // This is an error, disable the tabs
                tabbedPane.setEnabled(false);
                browser.postStatusBarUpdateEvent("");
                browser.postBlockEventsEvent(false);
                return;
            }

            tabbedPane.setEnabled(true); // Enabled the tabs, since this is valid config store.
            // Get the info from the loaded config store
            final Object[] info = (Object[]) result;

            // Update the store path and version
            store.setText((String) info[0]);
            version.setText((String) info[1]);
            vendor.setText((String) info[2]);

            // Update the info from the store
            softwareModuleTab.updateForNewDriver((Object[]) info[3]);
            // Software modules and hardware assets are loaded before driver sessions, and driver
            // sessions before logical names, matching the dependencies used in stateChanged().
            hardwareAssetTab.updateForNewDriver((Object[]) info[4]);
            driverSessionTab.updateForNewDriver((Object[]) info[5]);
            logicalNameTab.updateForNewDriver((Object[]) info[6]);

            // This rebuilds the visible tab from the freshly loaded data.
            stateChanged(null);
           
            //Set the status bar to blank string
            browser.postStatusBarUpdateEvent("");

            //Let the events flow
            browser.postBlockEventsEvent(false);
        }
    } // configStoreLoad


    /**
     * The listener used to start when Matlab is ready.
     * Its sole purpose is to Save the current config store
     */
    public class ConfigStoreSave
    implements Runnable, MatlabListener
    {
        /**
         * Filled by setArguments(): [2] store path, [3] hardware assets, [4] driver sessions, [5]
         * logical names.
         */
        Object[] args = { "privateIVIHelper", "save", "", "", "", "" };

        public void setArguments(final String arg2, final Hashtable arg3, 
                                 final Hashtable arg4, final Hashtable arg5)
        {
            args[2] = arg2;
            args[3] = arg3;
            args[4] = arg4;
            args[5] = arg5;
        }

        public void run()
        {
            try
            {
                // No output is requested; completion and status arrive in matlabEvent().
                matlab.feval("instrgate", args, 0, this);
            }
            catch (final Exception exception)
            {
                // Errors launching the request are reported and release the event block.
                if (browser != null)
                {
                    TMStringUtil.error(getParentFrame(), "Error Saving Configuration Store",
                        "An error occurred while saving the configuration store.");
                    browser.postStatusBarUpdateEvent("");
                    browser.postBlockEventsEvent(false);
                }
            }
        }

        public void matlabEvent(final MatlabEvent event)
        {
            // The event block is released whether or not the save succeeded.
            if (event.getStatus() != 0)
            {
                // Throw error dialog indicating the error.
                TMStringUtil.error(getParentFrame(), "Error Saving Configuration Store",
                    "An error occurred while saving the configuration store.");
            }
            else
            {
                resetDirtyFlag();
            }
            //Set the status bar to blank string
            browser.postStatusBarUpdateEvent("");

            //Let the events flow
            browser.postBlockEventsEvent(false);
        }
    } // ConfigStoreSave


    /**
     * The listener used to start when Matlab is ready.
     * Its sole purpose is to saveas current config store with the new path
     */
    public class ConfigStoreSaveAs
    implements Runnable, MatlabListener
    {
        /**
         * Same layout as ConfigStoreSave, except that [2] is the new file chosen in the save
         * dialog.
         */
        Object[] args = { "privateIVIHelper", "saveas", "", "", "", "" };

        public void setArguments(final String arg2, final Hashtable arg3, 
                                 final Hashtable arg4, final Hashtable arg5)
        {
            args[2] = arg2;
            args[3] = arg3;
            args[4] = arg4;
            args[5] = arg5;
        }

        public void run()
        {
            try
            {
                matlab.feval("instrgate", args, 0, this);
            }
            catch (final Exception exception)
            {
                // Errors launching the request are reported and release the event block.
                if (browser != null)
                {
                    TMStringUtil.error(getParentFrame(), "Error Saving Configuration Store",
                        "An error occurred while backing up the current configuration store.");
                    browser.postStatusBarUpdateEvent("");
                    browser.postBlockEventsEvent(false);
                }
            }
        }

        public void matlabEvent(final MatlabEvent event)
        {
            if (event.getStatus()!= 0)
            {
                // Throw error dialog indicating the error.
                TMStringUtil.error(getParentFrame(), "Error Saving Configuration Store",
                    "An error occurred while backing up the current configuration store.");
            }
            else
            {
                resetDirtyFlag();
            }
            // The store label takes the new path regardless of status, so later Save calls and
            // dialog directories use it.
            store.setText((String)args[2]);
            //Set the status bar to blank string
            browser.postStatusBarUpdateEvent("");

            //Let the events flow
            browser.postBlockEventsEvent(false);
        }
    }//ConfigStoreSaveAs


}//IVIPage
