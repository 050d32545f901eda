/*
 * Builds a source-control context menu per file and keeps each item's enabled state in step with
 * the file's status, which it fetches asynchronously by calling the MATLAB function verctrl
 * through feval. getSccMenu creates a menu, stores it in fMenusHash under a file name and fills it
 * with SccAction items. The FileListener callbacks re-key, keep or drop those entries, and refresh
 * item states as files are closed, renamed, deleted or selected. Choosing an item runs
 * SccAction.actionPerformed, which confirms and saves dirty files before calling feval. A
 * ReloadCommandObsr then reloads the files, requeries menu state and fires a status-change event,
 * or shows the MATLAB last error. The MATLAB handle, the on/off flag and the capability mask are
 * static, so they are shared by every instance; prefChanged and the capability observer update
 * them.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.FileEvent;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

class MWSccFileListenerImpl implements SccFileListener,
        PrefListener
{
    // SCC commands on UNIX.
    public static final int SCC_UNIX_CMD_CHECKIN = 450;
    public static final int SCC_UNIX_CMD_CHECKOUT = 451;
    public static final int SCC_UNIX_CMD_UNCHECKOUT = 452;
    
    // SCC commands on Windows.
    public static final int SCC_PC_CMD_GET = 400;
    public static final int SCC_PC_CMD_CHECKOUT = 401;
    public static final int SCC_PC_CMD_CHECKIN = 402;
    public static final int SCC_PC_CMD_UNCHECKOUT = 403;
    public static final int SCC_PC_CMD_ADD = 404;
    public static final int SCC_PC_CMD_REMOVE = 405;
    public static final int SCC_PC_CMD_DIFF = 406;
    public static final int SCC_PC_CMD_HISTORY = 407;
    public static final int SCC_PC_CMD_PROPERTIES = 409;
    public static final int SCC_PC_CMD_OPTION = 410;
    public static final int SCC_PC_CMD_START_SCC = 411;
    
    /**
     * Capability bit masks, tested against sSccCapability. Of these, isCommandEnabled reads only
     * REMOVE, DIFF, HISTORY, PROPERTIES and RUNSCC.
     */
    public static final long SCC_CAP_REMOVE = 0x00000001;
    public static final long SCC_CAP_RENAME = 0x00000002;
    public static final long SCC_CAP_DIFF = 0x00000004;
    public static final long SCC_CAP_HISTORY = 0x00000008;
    public static final long SCC_CAP_PROPERTIES = 0x00000010;
    public static final long SCC_CAP_RUNSCC = 0x00000020;
    public static final long SCC_CAP_GETCOMMANDOPTIONS = 0x00000040;
    public static final long SCC_CAP_QUERYINFO = 0x00000080;
    public static final long SCC_CAP_GETEVENTS = 0x00000100;
    public static final long SCC_CAP_GETPROJPATH = 0x00000200;
    public static final long SCC_CAP_ADDFROMSCC = 0x00000400;
    public static final long SCC_CAP_COMMENTCHECKOUT = 0x00000800;
    public static final long SCC_CAP_COMMENTCHECKIN = 0x00001000;
    public static final long SCC_CAP_COMMENTADD = 0x00002000;
    public static final long SCC_CAP_COMMENTREMOVE = 0x00004000;
    public static final long SCC_CAP_TEXTOUT = 0x00008000;
    public static final long SCC_CAP_ADD_STORELATEST = 0x00200000;
    public static final long SCC_CAP_HISTORY_MULTFILE = 0x00400000;
    public static final long SCC_CAP_IGNORECASE = 0x00800000;
    public static final long SCC_CAP_IGNORESPACE = 0x01000000;
    public static final long SCC_CAP_POPULATELIST = 0x02000000;
    public static final long SCC_CAP_COMMENTPROJECT = 0x04000000;
    public static final long SCC_CAP_DIFFALWAYS = 0x10000000;
    public static final long SCC_CAP_GET_NOUI = 0x20000000;
    public static final long SCC_CAP_REENTRANT = 0x40000000;
    
    /**
     * Capability mask shared by all instances. It is replaced only when the asynchronous
     * CAPABILITY call returns, or it is reset to zero when source control is off or the platform
     * is not Windows. While it is zero, Remove, Differences, History, Properties and the start
     * command can never be enabled by isCommandEnabled.
     */
    private static int sSccCapability = 0;

    /**
     * Created by the first constructor call and reused by every later instance and by the static
     * helpers that call feval.
     */
    private static Matlab sMatlab = null;
    private static ResourceBundle sResources;
    /**
     * Maps a file name, or the placeholder key "DEFAULT_FILE", to the one menu built for it, so
     * repeated requests for the same key return the same menu object.
     */
    private Hashtable fMenusHash = new Hashtable();
    private SccFileProvider fFileProvider;

    /**
     * Set to true the first time a menu is requested for "DEFAULT_FILE", and never reset
     * afterwards. It makes close and delete keep the departing menu, and lets a selection adopt an
     * existing menu for a different file.
     */
    private boolean fProviderForMultipleFiles = false;

    private static String sSccKey;
    /**
     * True only when the SourceControlSystem preference names something other than the bundle's
     * default system name. It is recomputed in prefChanged.
     */
    private static boolean sIsSccTurnedOn = false;
    
    /**
     * Runs once per class load, before any instance exists, so the resource bundle and the on/off
     * flag are ready for the first constructor and for SccAction labels.
     */
    static
    {
        sResources = ResourceBundle.getBundle(
                "com.mathworks.mlwidgets.mlservices.scc."
                        + "resources.RES_MWSCC");
        
        sSccKey = sResources.getString("prefs.defaultsystem");
        
        String sccSystem = Prefs.getStringPref("SourceControlSystem", sSccKey);
        // An absent or empty preference, or one equal to the default key ignoring case, all count
        // as off. Every other value counts as on.
        if ((sccSystem == null) || sccSystem.equals("") || sccSystem.equalsIgnoreCase(sSccKey))
            sIsSccTurnedOn = false;
        else
            sIsSccTurnedOn = true;
    }
    
    MWSccFileListenerImpl(SccFileProvider fileProvider)
    {
        // Only the first instance starts the capability query, so later instances see whatever
        // mask that query, or a later prefChanged, produced.
        if (sMatlab == null)
        {
            sMatlab = new Matlab();
            initSccCapability();
        }

        fFileProvider = fileProvider;
        
    }
    
    /**
     * On Windows with source control on, the mask is filled in later by SccCapabilityObserver, and
     * until then it keeps its previous value. On any other combination it is zeroed at once.
     */
    private static void initSccCapability()
    {
        if (isSccAvailable() && PlatformInfo.isWindows())
        {
            sMatlab.feval("verctrl", new String[] { "CAPABILITY" }, 1, 
                new SccCapabilityObserver() );

        } else {
            sSccCapability = 0;
        }
    }
            
    MJMenu getSccMenu(String fileName)
    {
        // fileName must not be null, because equals is called on it. A request for "DEFAULT_FILE"
        // switches this listener into the shared-menu mode for good.
        if (fileName.equals("DEFAULT_FILE")) {
            // Assume only one callback will be called at a time.
            fProviderForMultipleFiles = true;
        } 
        if (fMenusHash.containsKey(fileName)) {
            // The menus are already created.
            return (MJMenu)fMenusHash.get(fileName);
        }
        
        // The command value 100 matches no case in SccAction, so the submenu itself gets the
        // default "action.scc" label.
        MJMenu sccMenu = new MJMenu(new SccAction(this, 100));            

        // Windows menus get ten items in three groups separated by two separators.
        // SCC_PC_CMD_OPTION is never added. Every other platform gets only the three UNIX
        // commands.
        if (PlatformInfo.isWindows())
        {
            // "Get" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_GET));
            // "Check out" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_CHECKOUT));
            // "Check in" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_CHECKIN));
            // "Undo Check out" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_UNCHECKOUT));
            sccMenu.addSeparator();
            // "Add to Source Control" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_ADD));
            // "Remove from Source Control" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_REMOVE));
            sccMenu.addSeparator();
            // "View History" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_HISTORY));
            // "Differences" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_DIFF));
            // "Properties" command
            sccMenu.add(new SccAction(this, SCC_PC_CMD_PROPERTIES));
            // Another menu item for Windows.
            sccMenu.add(new SccAction(this, SCC_PC_CMD_START_SCC));            

        } else {
            // "Check in" command
            sccMenu.add(new SccAction(this, SCC_UNIX_CMD_CHECKIN));
            // "Check out" command
            sccMenu.add(new SccAction(this, SCC_UNIX_CMD_CHECKOUT));
            // "Undo Check out" command
            sccMenu.add(new SccAction(this, SCC_UNIX_CMD_UNCHECKOUT));
        }
        // A new menu is stored first and then starts in the factory state. Its real per-file state
        // is fetched only when the selection changes or the menus are refreshed.
        fMenusHash.put(fileName, sccMenu);
        setFactoryMenuStates(sccMenu);
        return sccMenu;
    }

    //------------------------------------------------------------------//
    //-------------------Implements FileListener----------------------------//
    //----------------------------------------------------------------------// 
    public void fileOpened(FileEvent evt){};
    
    /**
     * Only files that own a menu are affected. In shared-menu mode the menu moves to
     * "DEFAULT_FILE", replacing any menu already stored there, so it can be reused instead of
     * rebuilt.
     */
    public void fileClosed(FileEvent evt)
    {
        if (fMenusHash.containsKey(evt.getFilename())) {
            if (fProviderForMultipleFiles) {
                // Save the menu for some one else to use.
                fMenusHash.put("DEFAULT_FILE", 
                        fMenusHash.get(evt.getFilename()));
            }

            // Remove that menu from the hashtable.
            fMenusHash.remove(evt.getFilename());
        }
    };

    public void fileChanged(FileEvent evt){};
    
    public void fileSaved(FileEvent evt){};


    /**
     * Follows the same menu handling as fileClosed, then always announces a status change on
     * Windows, even when the deleted file had no menu.
     */
    public void fileDeleted(FileEvent evt)
    {
        if (fMenusHash.containsKey(evt.getFilename())) {
            if (fProviderForMultipleFiles) {
                // Save the menu for some one else to use.
                fMenusHash.put("DEFAULT_FILE", 
                        fMenusHash.get(evt.getFilename()));
            }

            // Remove the menu from the hashtable.
            fMenusHash.remove(evt.getFilename());
        }
        fireFileStatusChangeEvent();
    };

    public void fileRenamed(FileEvent evt)
    {
        // A rename event missing either name is ignored entirely, so no menus are refreshed.
        if ((evt.getFilename() == null) || (evt.getNewname() == null)) {
            return;
        }

        // The menu object is moved to the new key unchanged. A menu already stored under the new
        // name is overwritten.
        if (fMenusHash.containsKey(evt.getFilename())) {
            // Key has changed.
            fMenusHash.put(evt.getNewname(), 
            fMenusHash.get(evt.getFilename()));
            fMenusHash.remove(evt.getFilename());
        }
        // Refreshes every stored menu, not only the renamed one.
        setStateOfSCCMenus();
        
    };

    /**
     * Unlike fileClosed, this never keeps the menu under "DEFAULT_FILE", even in shared-menu mode.
     */
    public void untitledBufferClosed(FileEvent fileevent)
    {
        if (fMenusHash.containsKey(fileevent.getFilename())) {
            // Just get rid of the menu.
            fMenusHash.remove(fileevent.getFilename());
        }
    };

    /**
     * Three outcomes follow. A single selected file with its own menu gets that menu requeried. In
     * shared-menu mode, a single selected file without its own menu takes over another stored
     * menu. Every other selection, including none or several files, refreshes all menus.
     */
    public void fileSelectionChanged(FileEvent event)
    { 
        String[] files = fFileProvider.getSelectedFiles();
        if (files == null || files.length != 1 || 
                !fMenusHash.containsKey(files[0])) {

            if (files != null && files.length == 1 && 
                                    fProviderForMultipleFiles) {
                // Keeps the last key that the Hashtable enumeration yields. When several menus are
                // stored, which one that is follows no defined order.
                Enumeration menus = fMenusHash.keys();
                String key = null;
                while (menus.hasMoreElements()) {
                    key = (String) menus.nextElement();
                }
                     
                if (key != null) {
                    MJMenu sccMenu = (MJMenu) fMenusHash.get(key);

                    // Re-keying the adopted menu to the selected file means the next selection of
                    // that file takes the direct path at the bottom of this method.
                    if (!key.equals(files[0])) {
                        // Snap, we got the menu for the wrong file.
                        fMenusHash.remove(key);
                        // Put the menu with the right name.
                        fMenusHash.put(files[0], sccMenu);
                    }
                    setCurrentMenuStates(sccMenu); 
                }
                // This returns even when the table was empty and no key was found, so nothing is
                // refreshed in that case.
                return;
            }

            // No menu exists. Default.
            setStateOfSCCMenus();
            return;
        }
        // Reached only when exactly one file is selected and a menu is stored under its name.
        setCurrentMenuStates((MJMenu)fMenusHash.get(files[0])); 
    };

    //-----------------------------------------------------------------//
    //-----------------Inner class---------------------------------//
    //-------------------------------------------------------------//
    // SCC actions.
    static class SccAction extends AbstractAction
    {
        /**
         * Back reference that gives the action access to the file provider, the confirmation
         * dialogs and the inner observer classes of the listener that built it.
         */
        private final MWSccFileListenerImpl listener;
        
        /**
         * The command is stored under the "COMMAND" key so that actionPerformed and the menu-state
         * code can read it back later. Windows and UNIX variants of check-in, check-out and undo
         * share one label each.
         */
        public SccAction(MWSccFileListenerImpl listener, int cmd)
        {
            this.listener = listener;
            
            // set the command as a value.
            this.putValue("COMMAND", new Integer( cmd ));
            
            switch(cmd)
            {
            case SCC_PC_CMD_GET:
                this.putValue(NAME, sResources.getString("action.scc.get"));
                break;
            case SCC_PC_CMD_CHECKOUT:
            case SCC_UNIX_CMD_CHECKOUT:
                this.putValue(NAME,  sResources.getString("action.scc.co"));
                break;
            case SCC_PC_CMD_CHECKIN:
            case SCC_UNIX_CMD_CHECKIN:
                this.putValue(NAME, sResources.getString("action.scc.ci"));
                break;
            case SCC_PC_CMD_UNCHECKOUT:
            case SCC_UNIX_CMD_UNCHECKOUT:
                this.putValue(NAME, sResources.getString("action.scc.unco"));
                break;
            case SCC_PC_CMD_HISTORY:
                this.putValue(NAME, sResources.getString("action.scc.history"));
                break;
            case SCC_PC_CMD_DIFF:
                this.putValue(NAME, sResources.getString("action.scc.diff" ));
                break;
            case SCC_PC_CMD_PROPERTIES: 
                this.putValue(NAME, sResources.getString("action.scc.prop"));
                break;
            case SCC_PC_CMD_ADD:
                 this.putValue(NAME, sResources.getString("action.scc.add"));
                 break;
            case SCC_PC_CMD_REMOVE: 
                 this.putValue(NAME, sResources.getString("action.scc.remove"));
                 break;
            case SCC_PC_CMD_START_SCC: 
                 this.putValue(NAME, sResources.getString("action.scc.scc"));
                 break;
            // Catches the submenu's own command 100, as well as SCC_PC_CMD_OPTION, which no menu
            // here uses.
            default: 
                this.putValue(NAME, sResources.getString("action.scc"));
                break;
            }
        }
        
        /**
         * Acts on all currently selected files, not on the file the menu was built for. An empty
         * or null selection does nothing.
         */
        public void actionPerformed(ActionEvent e)
        {
            String[] files = listener.fFileProvider.getSelectedFiles();
            if (files == null || files.length == 0) {
                // Do nothing.
                return;
            }
            // The first selected file's frame is the parent for dialogs and the source of the
            // native window handle passed to verctrl.
            Frame frame = listener.fFileProvider.getFrame(files[0]);

            // The event source must be an MJMenuItem whose action carries the "COMMAND" value, or
            // the casts fail.
            int fromMenu  = 
                    ((Integer)
                      ((MJMenuItem)e.getSource()).getAction().getValue("COMMAND")
                    ).intValue();
            double[] handle;
        
            if (PlatformInfo.isWindows())
            {
                // The native window handle is wrapped in a one-element double array and passed
                // with every Windows verctrl call.
                int hWnd = NativeJava.hWndFromComponent(frame);
                handle = new double[] { hWnd };
                switch(fromMenu)
                {
                // "Get" command
                case SCC_PC_CMD_GET: 
                   // Stops only when at least one selected file is dirty and the user does not
                   // choose Yes. Clean files go ahead without a prompt.
                   if (!listener.confirmGet(frame, files)) {
                       return;
                   }
                   sMatlab.feval("verctrl", new Object[] { "GET", files, handle, 
                       "FRAME", frame}, 1, listener.new ReloadCommandObsr(frame, files));
                    break;
                // "Check out" command
                case SCC_PC_CMD_CHECKOUT:
                    if (!listener.confirmCheckout(frame, files)) {
                        return;
                    }
                    sMatlab.feval("verctrl", new Object[] { "CHECKOUT", files, handle, 
                        "FRAME", frame}, 1, listener.new ReloadCommandObsr(frame, files));
                     break;
                // "Check in" command
                 case SCC_PC_CMD_CHECKIN:
                     if (!listener.confirmCheckin(frame, files)) {
                         return;
                     }
                     // must always save before checking in
                     String s = new String();
                     // Each dirty file is saved, and success stays true only if every save works.
                     // For example, if dirty files a and b are selected and only b fails to save,
                     // s becomes "b\n", success is false, and the warning lists b while nothing is
                     // checked in.
                     boolean success = true;
                     for (int i = 0; i < files.length; i++) {
                         if (listener.fFileProvider.isDocumentDirty(files[i])) {
                             boolean saved = listener.fFileProvider.save(files[i]);
                             success = (saved && (success == true)) ? true : false;
                             if (!saved) {
                                 s = s + files[i] + "\n";   
                             }
                         }
                     }
                     
                     // Check-in runs only after every dirty file was saved, so the committed
                     // content matches what is on disk.
                     if (success) {
                         sMatlab.feval("verctrl", new Object[] { "CHECKIN", files, 
                                 handle, "FRAME", frame}, 1,
                                 listener.new ReloadCommandObsr(frame, files));
                     } else {
                         // Put up an error dialog.
                         MJOptionPane.showMessageDialog(frame, 
                                 sResources.getString("error.checkin_save.msg") + s , 
                                 sResources.getString("error.dialog.title"),
                                 MJOptionPane.WARNING_MESSAGE);
                     }
                     break;
                 // "Undo Check out / Uncheck out" command
                 case SCC_PC_CMD_UNCHECKOUT: 
                     if (!listener.confirmUncheckout(frame, files)) {
                         return;
                     }
                     sMatlab.feval("verctrl", new Object[] { "uncheckout", files, 
                         handle, "FRAME", frame}, 1, 
                         listener.new ReloadCommandObsr(frame, files));
                     break;
                 // "Add to Source Code Control" command
                 case SCC_PC_CMD_ADD:
                     // must always save before adding
                     String add = new String();
                     // Uses the same save-all-then-act rule as check-in. The names of files that
                     // failed to save build up in add for the warning text.
                     boolean successAdd = true;
                     for (int i = 0; i < files.length; i++) {
                         if (listener.fFileProvider.isDocumentDirty(files[i])) {
                             boolean saved = listener.fFileProvider.save(files[i]);
                             successAdd = (saved && (successAdd == true)) ? true : false;
                             if (!saved) {
                                 add = add + files[i] + "\n";
                             }
                         }
                     }
                     if (successAdd) {
                         sMatlab.feval("verctrl", new Object[] { "add", files, 
                             handle, "FRAME", frame}, 1,
                             listener.new ReloadCommandObsr(frame, files)); 
                     } else {
                         MJOptionPane.showMessageDialog(frame, 
                                 sResources.getString("error.add_save.msg") + add,
                                 sResources.getString("error.dialog.title"),
                                 MJOptionPane.WARNING_MESSAGE);
                     }
                     break;
                 // "Remove from Source Code Control" command 
                 case SCC_PC_CMD_REMOVE:
                     // Remove asks for no confirmation and saves nothing before calling verctrl.
                     sMatlab.feval("verctrl", new Object[] { "remove", files, 
                         handle, "FRAME", frame}, 1, listener.new ReloadCommandObsr(frame, files));
                     break;
                 // "View difference" command
                 case SCC_PC_CMD_DIFF:
                     // Differences looks only at the first selected file. If it is dirty, it is
                     // saved first, and a failed save shows a warning without running the diff.
                     if (listener.fFileProvider.isDocumentDirty(files[0])) {
                         if (listener.fFileProvider.save(files[0])) {
                             sMatlab.feval("verctrl", new Object[] { "showdiff", files[0], 
                                 handle, "FRAME", frame}, 1, 
                                 listener.new ReloadCommandObsr(frame, files));
                         } else {
                             MJOptionPane.showMessageDialog(frame, 
                                     sResources.getString("error.diff_save.msg"),
                                     sResources.getString("error.dialog.title"),
                                     MJOptionPane.WARNING_MESSAGE);
                         }
                     } else {
                         sMatlab.feval("verctrl", new Object[] { "showdiff", files[0], 
                                 handle, "FRAME", frame}, 1, listener.new ReloadCommandObsr(frame, files));
                     }
                     break;
                 // "View History" command
                 case SCC_PC_CMD_HISTORY:
                     sMatlab.feval("verctrl", new Object[] { "history", files, 
                         handle, "FRAME", frame}, 1, 
                         listener.new ReloadCommandObsr(frame, files));
                     break;
                 // "Properties" command
                 case SCC_PC_CMD_PROPERTIES:
                     // Properties passes only the first selected file, although the observer still
                     // holds the whole selection.
                     sMatlab.feval("verctrl", new Object[] { "properties", files[0], 
                         handle, "FRAME", frame}, 1, 
                         listener.new ReloadCommandObsr(frame, files));
                     break;
                 // "Run SCC" command
                 case SCC_PC_CMD_START_SCC: 
                     // Requests zero outputs, unlike the other Windows commands, which request
                     // one.
                     sMatlab.feval("verctrl", new Object[] { "runscc", handle}, 0, 
                             listener.new ReloadCommandObsr(frame, files)); 
                     break;
                 }
             } else {
                 // UNIX cases.
                 switch(fromMenu) 
                 {
                 // On UNIX every command passes only the first selected file to its MATLAB
                 // function, with zero outputs requested.
                 case SCC_UNIX_CMD_CHECKIN:
                     if (!listener.confirmCheckin(frame, files)) {
                         return;
                     }
                     sMatlab.feval("checkinwin", new Object[] { files[0], 
                         new Boolean(false) }, 0, 
                         listener.new ReloadCommandObsr(frame, files));
                     break;

                     
                 case SCC_UNIX_CMD_CHECKOUT:
                     if (!listener.confirmCheckout(frame, files)) {
                         return;
                     }
                     sMatlab.feval("checkoutwin", new Object[] { files[0], 
                         new Boolean(false) }, 0, 
                         listener.new ReloadCommandObsr(frame, files));
                     break;
                 case SCC_UNIX_CMD_UNCHECKOUT:
                     if (!listener.confirmUncheckout(frame, files)) {
                         return;
                     }
                     sMatlab.feval("undocheckout", new Object[] { files[0] }, 0, 
                             listener.new ReloadCommandObsr(frame, files));
                     break;
                 }
            }
        }
        
    }
    
    private static boolean isSccAvailable()
    {
        return sIsSccTurnedOn;
    }

    /**
     * With source control on under Windows, each stored menu starts its own asynchronous status
     * query. Otherwise every menu returns to its factory state at once.
     */
    void setStateOfSCCMenus()
    {
        if (isSccAvailable() && PlatformInfo.isWindows()) {
            // Query the current state for every menu.
            Enumeration menus = fMenusHash.elements();
            while (menus.hasMoreElements()) {
                setCurrentMenuStates((MJMenu) menus.nextElement());
            }
            return;
        }
        Enumeration menus = fMenusHash.elements();
        while (menus.hasMoreElements()) {
            setFactoryMenuStates((MJMenu) menus.nextElement());
        }
    }

    /**
     * Enables or disables every item in one menu. With source control off, it applies
     * isCommandEnabled with a flag of zero; for example, that leaves only the start item enabled,
     * and only when the RUNSCC capability bit is set. With source control on, it starts an
     * asynchronous status query for the current selection.
     */
    private void setCurrentMenuStates(MJMenu menu) 
    {
        // Check if there is a SCC registered.
        if (!isSccAvailable()) {
            // Take the factory state for the menu.
            for (int j = 0; j < menu.getMenuComponentCount(); j++) {
                Component comp = menu.getMenuComponent(j);
                if (comp instanceof MJMenuItem) {
                    SccAction action = (SccAction) 
                        ((MJMenuItem) comp).getAction();
                    Boolean bool = 
                        new Boolean(isCommandEnabled(0, 
                                ((Integer)action.getValue("COMMAND")).intValue()));
                    action.setEnabled(bool.booleanValue());
                }
            }
            return;
        }

        
        // The query uses the current selection, not the file the menu was stored under.
        String[] files = fFileProvider.getSelectedFiles();
        //
        // Check if all the files exist on the disk.
        //     
        if (files == null || files.length == 0) {
            setFactoryMenuStates(menu);
            return;
        }
        // Null entries are skipped. Any named file that is missing from disk puts the whole menu
        // back in its factory state, with no query sent.
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null &&  !FileUtils.fileExists(files[i])) {
                setFactoryMenuStates(menu);
                return;
            }
        }

        // A missing frame, or an IllegalStateException while getting its native handle, falls back
        // to a handle of 0, so the status query still runs.
        Integer frameHandle = null;
        Frame frame = fFileProvider.getFrame(
                (files.length > 0) ? files[0] : null);
        try {
            if (frame == null) {
                frameHandle = new Integer(0);
            } else {
                int hdl = NativeJava.hWndFromComponent(frame);
                frameHandle = new Integer(hdl);
            }
        }
        catch (IllegalStateException e) {
            frameHandle = new Integer(0);
        }
            
        // The item states change later, when MenuStatusCmpObsr receives this call's result.
        sMatlab.feval("verctrl", new Object[] { "status", files, frameHandle }, 1,
                                    new MenuStatusCmpObsr(menu));
    }

    /**
     * Receives the result of one status query and applies it to the single menu it was created
     * for.
     */
    class MenuStatusCmpObsr implements MatlabListener
    {
        private MJMenu fMenu;

        public MenuStatusCmpObsr(MJMenu menu) { 
            fMenu = menu;
        }

        public void matlabEvent(MatlabEvent mlevt)
        {
            // Only event type 3 is acted on, and all other event types are ignored.
            switch(mlevt.getEventType())
            {
            case 3:
                completed(mlevt.getStatus(), mlevt.getResult());
                break;
            default:
                break;
            }
        }

        private void completed(int status, Object result)
        {
            // A nonzero mapped status, or a failed call, puts the menu back in its factory state
            // instead.
            if (Matlab.getExecutionStatus(status) == 0) {
                int cmdsFlag = 0;
                //
                // Check the object type returned from the feval call.
                //

                if (result instanceof int[]) {
                    // The per-file status words are ANDed together, so a bit survives only if
                    // every selected file has it. For example, [0x03, 0x01] gives 0x01, which
                    // leaves Check in disabled because bit 0x02 is gone.
                    int[] statArray = (int[]) result;
                    cmdsFlag = statArray[0];
                    for (int i = 0; i < statArray.length; i++) {
                        cmdsFlag = cmdsFlag & statArray[i];
                    }
                } else if (result instanceof double[]) {
                    double[] statArray = (double[])result;
                    cmdsFlag = (int)statArray[0];
                    for (int i = 0; i < statArray.length; i++) {
                        cmdsFlag = cmdsFlag & (int)statArray[i];
                    }
                }
                // Each MJMenuItem's action must be an SccAction, or the cast fails. Separators and
                // other components are skipped.
                for (int j = 0; j < fMenu.getMenuComponentCount(); j++) {
                    Component comp = fMenu.getMenuComponent(j);
                    if (comp instanceof MJMenuItem) {
                        SccAction action = (SccAction) 
                            ((MJMenuItem) comp).getAction();
                        Boolean bool = 
                            new Boolean(isCommandEnabled(cmdsFlag, 
                                ((Integer)action.getValue("COMMAND")).intValue()));
                        action.setEnabled(bool.booleanValue());
                    }
                }
                    
            } else {
                // Take the factory state for the menu.
                setFactoryMenuStates(fMenu);
            }
        }
    }
    
    /**
     * Maps the combined status bits and the capability mask to one item's enabled state. The UNIX
     * commands fall through to the empty default and are always reported as disabled here.
     */
    private boolean isCommandEnabled(int cmdFlag, int cmd) 
    {
        boolean enabled = false;
        switch (cmd) {
        // Needs bit 0x01 set, with 0x02 and 0x40 clear. For example, 0x01 enables Get, while 0x03
        // or 0x41 disables it.
        case SCC_PC_CMD_GET:
            enabled = (((cmdFlag & 0x01) == 0x01) &&
                    ((cmdFlag & 0x02) != 0x02) &&
                    ((cmdFlag & 0x40) != 0x40));
            break;

        // Same test as Get, but bits 0x04 and 0x80 must also be clear. For example, 0x81 disables
        // Check out.
        case SCC_PC_CMD_CHECKOUT:
            enabled = ( ((cmdFlag & 0x01) == 0x01) &&
                    ((cmdFlag & 0x02)!= 0x02) &&
                    (((cmdFlag & 0x04) != 0x04)) &&
                    (((cmdFlag & 0x80) != 0x80)) &&
                    (((cmdFlag & 0x40) != 0x40)) );
            break;
        
        // Check in and Undo check out use an identical test: bits 0x01 and 0x02 must both be set,
        // so 0x03 enables them both.
        case SCC_PC_CMD_CHECKIN:
            enabled = (((cmdFlag & 0x01) == 0x01) &&
                    ((cmdFlag & 0x02) == 0x02));
            break;
        
        case SCC_PC_CMD_UNCHECKOUT:
            enabled = (((cmdFlag & 0x01) == 0x01) &&
                    ((cmdFlag & 0x02) == 0x02));
            break;
            
        // Add is the mirror of Remove for a file with bit 0x01. It is enabled when 0x01 is clear,
        // or when 0x01 and 0x40 are both set. For example, 0x00 and 0x41 enable Add, while 0x01
        // disables it.
        case SCC_PC_CMD_ADD:
            if (isSccAvailable()) {              
                if ((cmdFlag & 0x01) == 0x01) {
                    // "CHECK IF THE FILE IS IGNORED"
                    if ((cmdFlag & 0x40) == 0x40) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                } else {
                    enabled = true;
                }
            } else {
                enabled = false;
            }
            break;
        
        // Needs the REMOVE capability and bit 0x01 with 0x40 clear. When bit 0x01 is clear,
        // enabled keeps its initial false value.
        case SCC_PC_CMD_REMOVE:
            if ((sSccCapability & SCC_CAP_REMOVE) == SCC_CAP_REMOVE) {
                if ((cmdFlag & 0x01) == 0x01) {
                    if ((cmdFlag & 0x40) == 0x40) {
                        // Check if the file is ignored.
                        enabled = false;
                    } else {
                        enabled = true;
                    }  
                }
            } else {
                enabled = false;
            }
            break;
        
        // Needs the DIFF capability and bit 0x01 with 0x40 clear. For example, with capability
        // 0x04 a status of 0x01 enables Differences, while 0x41 does not.
        case SCC_PC_CMD_DIFF:
            if (!((sSccCapability & SCC_CAP_DIFF) == SCC_CAP_DIFF)) {
                enabled = false;
            } else {
                if ((cmdFlag  & 0x01) == 0x01) {
                    if ((cmdFlag & 0x40) == 0x40) {
                        // Check if the file is ignored.
                        enabled = false;
                    } else {
                        enabled = true;
                    }
                } else {
                    enabled = false;
                }
            }
            break;
        
            
        // History and Properties need only their capability bit plus status bit 0x01. Bit 0x40 is
        // not checked for them.
        case SCC_PC_CMD_HISTORY:
            if (!((sSccCapability & SCC_CAP_HISTORY) == SCC_CAP_HISTORY)) {
                enabled = false;
            } else {
                if ((cmdFlag  & 0x01) == 0x01) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
            break;
        
        case SCC_PC_CMD_PROPERTIES:
            if (!((sSccCapability & SCC_CAP_PROPERTIES) == 
                    SCC_CAP_PROPERTIES)) {
                enabled = false;
            } else {
                if ((cmdFlag  & 0x01) == 0x01) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
            break;
        
        // Start depends only on the RUNSCC capability and ignores the file status bits entirely.
        case SCC_PC_CMD_START_SCC:
            if ((sSccCapability & SCC_CAP_RUNSCC) == SCC_CAP_RUNSCC) {
                enabled = true;
            }
            break;
            default:
        }
        return enabled;
    }
    
    /**
     * The factory state enables Start and the three UNIX commands exactly when source control is
     * on, and disables every other item. So Start can be enabled here even when the RUNSCC
     * capability bit is clear.
     */
    private void setFactoryMenuStates(MJMenu menu)
    {
        // Take the factory state for the menu.
        for (int j = 0; j < menu.getMenuComponentCount(); j++) {
            Component comp = menu.getMenuComponent(j);
            if (comp instanceof MJMenuItem) {
                SccAction action = (SccAction) ((MJMenuItem) comp).getAction();    
                int command = ((Integer) action.getValue("COMMAND")).intValue();
                switch (command) {
                case SCC_PC_CMD_START_SCC:
                	action.setEnabled(isSccAvailable());
                    break;
                case SCC_UNIX_CMD_CHECKIN:
                case SCC_UNIX_CMD_CHECKOUT:
                case SCC_UNIX_CMD_UNCHECKOUT:
                	action.setEnabled(isSccAvailable());
                	break;
                default:
                    action.setEnabled(false);
                    break;
                }
            }
        }
    }

    //
    // Handles a change of the source control system preference.
    //
    public void prefChanged(PrefEvent event)
    {
        // Other preference keys are ignored. The on/off flag is recomputed by the same rule as the
        // static initializer.
        if (event.getPrefKey().equals("SourceControlSystem")) {
            String sccSystem = Prefs.getStringPref("SourceControlSystem", sSccKey);
            if ((sccSystem == null) || sccSystem.equals("") || sccSystem.equalsIgnoreCase(sSccKey))
                sIsSccTurnedOn = false;
            else
                sIsSccTurnedOn = true;
            // Clears verctrl in MATLAB first and rereads the capability mask only after event type
            // 3 of that call. This keeps the capability query from running before the clear. Menus
            // are not refreshed here.
            sMatlab.feval("clear", new Object[]{"verctrl"}, 0, new MatlabListener()
            {
                public void matlabEvent(MatlabEvent evt)
                {
                    if ((evt.getEventType() == 3))
                    {
                        initSccCapability();
                    }
                }
            });
        }
    }

    //----------------------------------------------------------------------------------//
    //-----------Inner class that handles callbacks during execution------------------//
    //--------------------------------------------------------------------------------//
    class ReloadCommandObsr implements MatlabListener
    {
      protected Frame frame;
      protected String[] fileNames;
    
      public ReloadCommandObsr(Frame frame, String[] fileNames)
        {
            this.frame = frame;
            this.fileNames = fileNames;
        }
        
        public void matlabEvent(MatlabEvent mlevt)
        {
            switch(mlevt.getEventType())
            {
            case 3:
                completed(mlevt.getStatus(), mlevt.getResult());
                break;
            }
        }

      // A null result leaves the files and menus unchanged.
      private void completed(int execStatus, Object result)
        {
            if (Matlab.getExecutionStatus(execStatus) == 0) 
            {
                if (result != null) {
                    // The result must be a boolean[] whose first element decides whether the files
                    // are reloaded. Menu states are requeried whether or not a reload happened.
                    boolean[] reload = (boolean[]) result;
                    if (reload[0]) {
                        reloadFiles();
                    }
                    // Only the first file's menu is requeried. If that file has no stored menu,
                    // every stored menu is refreshed instead.
                    MJMenu menu = (MJMenu) fMenusHash.get(fileNames[0]);
                    if (menu != null) {
                        setCurrentMenuStates(menu);
                    } else {
                        setStateOfSCCMenus();
                    }
                    fireFileStatusChangeEvent();
                }
            } else { 
                // the execution status wasn't SUCCESS,
                // show error message.
                showLasterr(); 
            }
        }
        

      /**
       * Makes a second feval call to read MATLAB's last error text. If that call itself fails, the
       * generic message is shown instead.
       */
      protected void showLasterr() 
        {
            sMatlab.feval("lasterr", null, 1, 
                new MatlabListener(){
                    public void matlabEvent(MatlabEvent mlevt)
                    {
                        if (mlevt.getEventType() == 3)
                        {
                            completed(mlevt.getStatus(), mlevt.getResult());
                        }
                    }
                    private void completed(int execStatus, Object result)
                    {
                        if (Matlab.getExecutionStatus(execStatus) == 0)
                        {
                            MJOptionPane.showMessageDialog(frame, (String) result,
                                    sResources.getString("error.dialog.title"),
                                    MJOptionPane.WARNING_MESSAGE);
                        } else {
                            MJOptionPane.showMessageDialog(frame, 
                                    sResources.getString("error.genericmsg"), 
                                    sResources.getString("error.dialog.title"), 
                                    MJOptionPane.WARNING_MESSAGE);
                        }
                    }}
            );
        }

        /**
         * Reloads every file the command acted on, not only the first one.
         */
        protected void reloadFiles()
        {
            if (PlatformInfo.isWindows()) {
                // Refresh all files.
                for (int i = 0; i < fileNames.length; i ++) {
                    fFileProvider.reload(fileNames[i]);
                }
                return;
            }
            // On UNIX do nothing.
        }
        
    }

    /**
     * Stores the first element of the CAPABILITY result as the shared mask. For example, 37.0
     * becomes 0x25, which sets REMOVE, DIFF and RUNSCC.
     */
    private static class SccCapabilityObserver implements MatlabListener
    {
        public void matlabEvent(MatlabEvent evt)
        {
            switch(evt.getEventType())
            {
            case 3:
                // The mask is zeroed before the result is read, so a failed call or an empty
                // result leaves every capability off.
                sSccCapability = 0;
                if (Matlab.getExecutionStatus(evt.getStatus()) == 0)
                {
                    if (evt.getResult() != null)
                    {
                        double[] caps = (double[])evt.getResult();
                        if (caps != null && 
                                caps.length > 0) {
                            sSccCapability = (int)caps[0];
                        }
                    }
                }
                break;
            }
        }
    }
    
    //------------------------------------------------------------------------------//
    //-----------------Asks for confirmation for perticular commands---------------//
    //--------------------------------------------------------------------------- //
    private boolean confirmGet(Frame frame, String[] files)
    {
        // Each confirm method prompts only when at least one selected file is dirty, and each
        // returns true unless the user then picks something other than Yes.
        boolean fileIsDirty = isFileDirty(files);
        int  button = MJOptionPane.YES_OPTION;
        if (fileIsDirty) {
            button = confirmDialogHelper(frame, sResources.getString(
                    "question.get.msg"));
        }
        return (button == MJOptionPane.YES_OPTION);
    }

    /**
     * Same pattern as confirmGet, with the check-out question text.
     */
    private boolean confirmCheckout(Frame frame, String[] files) 
    {
        boolean fileIsDirty = isFileDirty(files);
        int button = MJOptionPane.YES_OPTION;
        if (fileIsDirty) {
            button = confirmDialogHelper(frame, sResources.getString(
                    "question.co.dirty.msg"));
        }
        return (button == MJOptionPane.YES_OPTION);
    }

    
    /**
     * Same pattern as confirmGet, with the check-in question text.
     */
    private boolean confirmCheckin(Frame frame, String[] files)
    {
        boolean fileIsDirty = isFileDirty(files);
        int button = MJOptionPane.YES_OPTION;
        if (fileIsDirty) {
            button = confirmDialogHelper(frame, sResources.getString(
                    "question.checkin.msg"));
        }
        return (button == MJOptionPane.YES_OPTION);
    }
    

    /**
     * Same pattern as confirmGet, with the undo check-out question text.
     */
    private boolean confirmUncheckout(Frame frame, String[] files)
    {
        boolean fileIsDirty = isFileDirty(files);
        int  button = MJOptionPane.YES_OPTION;
        if (fileIsDirty) {
            button = confirmDialogHelper(frame, sResources.getString(
                    "question.uncheckout.msg"));
        }
        return (button == MJOptionPane.YES_OPTION);
    }


    /**
     * Stops at the first dirty file. An empty array gives false, so callers go ahead without a
     * prompt.
     */
    private boolean isFileDirty(String[] filenames)
    {
        boolean isDirty = false;
        for (int i = 0; i < filenames.length; i++) {
            if (fFileProvider.isDocumentDirty(filenames[i])) {
                isDirty = true;
                break;
            }
        }
        return isDirty;
    }
    

    /**
     * Returns the index of the chosen option, so Yes at index 0 lines up with YES_OPTION. No is
     * the preselected default, and closing the dialog returns a value that callers treat as a
     * refusal.
     */
    private int confirmDialogHelper(Frame frame, String aMessage)
    {
        Object[] options = { MJUtilities.intlString("dialog.MJOptionPane.Yes"), 
                MJUtilities.intlString("dialog.MJOptionPane.No")
        };
         
        int button = MJOptionPane.showOptionDialog(frame, aMessage,
                sResources.getString("question.dialog.title"),
                MJOptionPane.YES_NO_OPTION,
                MJOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]);
        return button;
    }

    /**
     * Passes the current selection, not the files a command acted on, and announces nothing on
     * platforms other than Windows.
     */
    private void fireFileStatusChangeEvent()
    {
        if (PlatformInfo.isWindows()) {
            // Notify listeners that the SCC status of the selected files may have changed.
            MWSccManager.fireSccStatusChange(fFileProvider.getSelectedFiles());
        }
        // On UNIX the event is not fired.
    }

}
