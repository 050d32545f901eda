/*
 * Builds and drives the menu bar used by desktop frames and proxied components. The static
 * factories create an instance and call createMenubar, which adds File, Edit, an optional View,
 * Web, an optional Window and Help menus, and sets each command's starting enable state in the
 * command center. When the client's title changes, reset re-adds the items that depend on the
 * name. Each item carries an integer command ID, and doCommand sends an enabled ID to an engine
 * evaluation, a browser launch, a layout change or the superclass. Two statics are shared by all
 * instances: sDesktop decides whether View and the desktop-only enables appear, and sMatlabReady,
 * set once by setMatlabReady, gates Preferences, update checking and the About item, while each
 * instance also tracks clipboard contents to enable Paste Special.
 */
package com.mathworks.ide.desktop;

import com.mathworks.ide.cmdline.CommandHistory;
import com.mathworks.ide.updates.UpdateCheck;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.mwt.MWClipboardListener;
import com.mathworks.mwt.MWClipboardMonitor;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.window.WindowRegistry;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * The MATLAB-specific MenuBar and MenuBar creation stuff.
 */
public class MLMenuBar extends DTMenuBar implements MWClipboardListener {
    /**
     * Command IDs added by this subclass, grouped by range: 450 to 1270 for File and Edit items,
     * 2001 to 2005 for desktop layouts, 3000 to 3150 for Web items and 4002 to 4200 for Help. Each
     * value is the key the command center keeps enable state under and the case doCommand switches
     * on, so a new ID needs a value no other command uses.
     */
    public static final int IDIMPORT = 450;
    public static final int IDPATHBROWSER = 500;
    public static final int IDCLEAR_CW = 1250;
    public static final int IDCLEAR_CH = 1260;
    public static final int IDCLEAR_WS = 1270;
    public static final int IDMOLERMODE = 2001;
    public static final int IDSIMPLECONFIG = 2002;
    public static final int IDSHORTCONFIG = 2003;
    public static final int IDTALLCONFIG = 2004;
    public static final int ID5PANELCONFIG = 2005;
    public static final int IDWEBSITE = 3000;
    public static final int IDMATLABCENTRAL = 3050;
    public static final int IDFILE_EXCHANGE = 3051;
    public static final int IDNEWSGROUP = 3052;
    public static final int IDUPDATE = 3100;
    public static final int IDNEWPROD = 3101;
    public static final int IDJOINACCESS = 3102;
    public static final int IDTECHSUPP = 3150;
    public static final int IDMATLABHELP = 4002;
    public static final int IDHELPDESKTOP = 4050;
    public static final int IDDEMOS = 4100;
    public static final int IDABOUTML = 4200;

    private DTMenu fFileBrowserViewMenu;

    /**
     * Static and shared by every instance. It stays false until setMatlabReady runs, and
     * createMenubar reads it to set the starting state of Preferences, Check for Updates and
     * About. Menubars built afterwards start with true; ones built earlier are enabled by the
     * container walk in setMatlabReady.
     */
    private static boolean sMatlabReady = false;

    /**
     * One engine handle shared by all instances; every console evaluation, observed eval and feval
     * of web in this class goes through it.
     */
    private static Matlab sMatlab = new Matlab();

    /**
     * Constructs the menubar and registers it as a clipboard listener.
     */
    public MLMenuBar(MWCommandCenter commandCenter, boolean desktopExists, boolean isMainFrame) {
        // Menus are not built here, so callers must follow with createMenubar, as both factories
        // do.
        super(commandCenter, desktopExists, isMainFrame);

        MWClipboardMonitor.addListener(this);
    }

    /**
     * Create a proxy menubar on behalf of the passed-in frame proxy.
     */
    static public DTMenuBar createComponentMenubar(MWFrameProxy frameProxy) {
        // A proxy gets no command center and passes false for both desktopExists and isMainFrame.
        MLMenuBar proxyMenubar =
            new MLMenuBar(null, false, false);

        // The title must be copied into fName before createMenubar, because createMenubar only
        // derives fName from a frame and is passed null here. The Close label and the context help
        // item are both built from this name.
        proxyMenubar.fFrameProxy = frameProxy;
        proxyMenubar.fName = frameProxy.getTitle();
        proxyMenubar.createMenubar(null);
        return proxyMenubar;
    }

    /**
     * Create a menubar for the given frame.
     */
    static DTMenuBar createDesktopMenubar(DTExternalFrame frame, Desktop desktop, MWCommandCenter commandCenter) {
        // Stores the desktop in the static shared by every menubar. Each menubar built after this,
        // proxies included, sees it when deciding on the View menu and the readiness-gated
        // enables.
        sDesktop = desktop;

        boolean isMainFrame = false;

        // Only a DTMainFrame yields a main-frame menubar; a null frame or any other external frame
        // gets false.
        if (frame != null && frame instanceof DTMainFrame) {
            isMainFrame = true;
        }

        MLMenuBar Menubar = new MLMenuBar(commandCenter, true, isMainFrame);

        Menubar.createMenubar(frame);

        return Menubar;
    }

    /**
     * Create a menubar for the given frame.
     */
    MWMenuBar createMenubar(DTExternalFrame frame) {
        // Keeps the frame for reset, setWaitCursor, the About box and update checks. When frame is
        // null, fName keeps whatever the caller set, such as a proxy's title.
        fExternalFrame = frame;
        if (fExternalFrame != null) {
            fName = getClientName(frame);
        }

        // Items are registered against fCenter, and the setCommandEnabled calls that follow set
        // state by ID rather than by item object. The New submenu is always built with isMainFrame
        // true here, whatever fIsMainFrame holds.
        DTMenu fileMenu = new DTMenu(sRes.getString("menu.File"), fCenter);
        {
            // add the new sub-menu
            fileMenu.insert(createNewSubmenu(fCenter, true), 0);

            // add the open menu
            fileMenu.addMenuItem(sRes.getString("menuitem.Open"), IDOPEN)
                .setName("OpenMenuItem");

            // add the closeX menu
            fileMenu.addMenuItem(sRes.getString("menuitem.Close") + " " + fName,
                IDCLOSE)
                .setName("CloseMenuItem");

            // Preferences
            fileMenu.addMenuItem(sRes.getString("menuitem.Preferences"), IDPREFS)
                .setName("PreferencesMenuItem");
            // Preferences is gated by readiness only when a desktop exists; without one its state
            // is not touched here, and setMatlabReady reaches only frames of the dock manager's
            // containers.
            if (null != sDesktop)
                fCenter.setCommandEnabled(IDPREFS, sMatlabReady);

            // Import Data
            fileMenu.addMenuItem(getMenuLabel(MLMenuBar.IDIMPORT), MLMenuBar.IDIMPORT)
                .setName("ImportDataMenuItem");

            // Set Path
            fileMenu.addMenuItem(sRes.getString("menuitem.SetPath"), MLMenuBar.IDPATHBROWSER)
                .setName("SetPathMenuItem");

            // Page Setup
            fileMenu.addMenuItem(getMenuLabel(IDPAGESETUP),
                IDPAGESETUP)
                .setName("PageSetupMenuItem");

            // Print
            fileMenu.addMenuItem(getMenuLabel(IDPRINT),
                IDPRINT)
                .setName("PrintMenuItem");

            // Print Selection
            fileMenu.addMenuItem(getMenuLabel(IDPRINTSEL),
                IDPRINTSEL)
                .setName("PrintSelectionMenuItem");

            // By default, the above are disabled.
            fCenter.setCommandEnabled(IDPAGESETUP, false);
            fCenter.setCommandEnabled(IDPRINTSEL, false);
            fCenter.setCommandEnabled(IDPRINT, false);

            // exit MATLAB
            fileMenu.addMenuItem(sRes.getString("menuitem.ExitMATLAB"), IDQUIT)
                .setName("ExitMTLABMenuItem");

            fMenubar.add(fileMenu);
        }

        DTMenu editMenu = new DTMenu(sRes.getString("menu.Edit"), fCenter);
        {
            // Edit commands
            createDefaultEditMenu(editMenu);

            fMenubar.add(editMenu);
        }
        // By default, disable the edit commands.
        fCenter.setCommandEnabled(IDUNDO, false);
        // Undo through Find start disabled. Find Files and the two Clear items are not in this
        // list and are not touched here. On Unix, Paste Special is not set in the following block
        // and changes only when the clipboard monitor calls clipboardContentTypeChanged.
        fCenter.setCommandEnabled(IDREDO, false);
        fCenter.setCommandEnabled(IDCUT, false);
        fCenter.setCommandEnabled(IDCOPY, false);
        fCenter.setCommandEnabled(IDPASTE, false);
        fCenter.setCommandEnabled(IDSELECTALL, false);
        fCenter.setCommandEnabled(IDDELETE, false);
        fCenter.setCommandEnabled(IDFIND, false);

        // On non-unix platforms, look at the clipboard contents to see if
        // paste special should be enabled.
        if (!PlatformInfo.isUnix())
            fCenter.setCommandEnabled(IDPASTESPECIAL, MWClipboardMonitor.getFlavors() != null);

        // View, and with it the layout submenu, exists only once a desktop has been set; without
        // it the bar holds one menu fewer, which changes the count isNewComponentDifferent checks.
        if (DTMenuBar.sDesktop != null) {
            DTMenu viewMenu = new DTMenu(sRes.getString("menu.View"), fCenter);
            {
                // addViewMenuItems runs again from reset on every title change, so it holds the
                // name-dependent part of View.
                addViewMenuItems(viewMenu);

                // Default maps to IDDEFCONFIG, which doCommand does not list and so passes to the
                // superclass. Each of the other five IDs calls a layout method only when the
                // desktop is an MLDesktop.
                DTMenu configMenu =
                    new DTMenu(sRes.getString("menu.DesktopLayout"), fCenter);
                {
                    configMenu.addMenuItem(sRes.getString("menuitem.Default"), IDDEFCONFIG)
                        .setName("DefaultMenuItem");

                    configMenu.addMenuItem(sRes.getString("menuitem.CommandWindowOnly"), IDMOLERMODE)
                        .setName("CommandWindowOnlyMenuItem");

                    configMenu.addMenuItem(sRes.getString("menuitem.Simple"), IDSIMPLECONFIG)
                        .setName("SimpleMenuItem");

                    configMenu.addMenuItem(sRes.getString("menuitem.ShortHistory"), IDSHORTCONFIG)
                        .setName("ShortHistoryMenuItem");

                    configMenu.addMenuItem(sRes.getString("menuitem.TallHistory"), IDTALLCONFIG)
                        .setName("TallHistoryMenuItem");

                    configMenu.addMenuItem(sRes.getString("menuitem.FivePanel"), ID5PANELCONFIG)
                        .setName("FivePanelMenuItem");

                    // Inserted at index 0 after the view items were added, so the layout submenu
                    // heads the View menu.
                    viewMenu.insert(configMenu, 0);
                }

                fMenubar.add(viewMenu);
            }
        }

        // Every Web item except Check for Updates ends in sendUrlToExternalBrowser.
        DTMenu webMenu = new DTMenu(sRes.getString("menu.Web"), fCenter);
        {
            // Company web site
            webMenu.addMenuItem(sRes.getString("menuitem.TheMathWorksWebSite"), IDWEBSITE)
                .setName("TheMathWorksWebSite");

            // MATLAB Central
            webMenu.addMenuItem(sRes.getString("menuitem.MATLABCentral"), IDMATLABCENTRAL)
                .setName("MATLABCentral");

            // MATLAB File Exchange
            webMenu.addMenuItem(sRes.getString("menuitem.MATLABFileExchange"), IDFILE_EXCHANGE)
                .setName("MATLABFileExchange");

            // MATLAB Newsgroup Access
            webMenu.addMenuItem(sRes.getString("menuitem.MATLABNewsgroupAccess"), IDNEWSGROUP)
                .setName("MATLABNewsgroupAccess");

            // Check for updates menu item
            webMenu.addMenuItem(sRes.getString("menuitem.CheckForUpdates"), IDUPDATE)
                .setName("CheckForUpdates");
            // Gated by readiness like Preferences, and only when a desktop exists.
            if (null != sDesktop)
                fCenter.setCommandEnabled(IDUPDATE, sMatlabReady);

            // Products and services menu item
            webMenu.addMenuItem(sRes.getString("menuitem.Products"), IDNEWPROD)
                .setName("Products");

            // Both branches register IDJOINACCESS under different labels and item names; doCommand
            // checks the student flag again to choose the page it opens.
            if (Matlab.isStudentVersion()) {
                // Students get the ability to register online instead of this link.
                webMenu.addMenuItem(sRes.getString("menuitem.StudentVersionRegistration"), IDJOINACCESS)
                    .setName("StudentVersionRegistration");
            } else {
                // Membership menu item
                webMenu.addMenuItem(sRes.getString("menuitem.Membership"), IDJOINACCESS)
                    .setName("Membership");
            }

            // Technical Support-Knowledge Base menu item
            webMenu.addMenuItem(sRes.getString("menuitem.TechnicalSupportKnowledgeBase"), IDTECHSUPP)
                .setName("TechnicalSupportKnowldegeBase");

            fMenubar.add(webMenu);
        }

        // Only menubars built with a desktop get the Window menu, which the registry builds for
        // fExternalFrame. It is added before Help, so Help stays last.
        if (fDesktopExists) {
            // the window menu is managed by the WindowRegistry
            fMenubar.add(WindowRegistry.getRegistry().getWindowMenu(fExternalFrame));
        }

        // Help always holds the main help item, Demos, the context item and About, in that order.
        // The full-product and desktop help items go between Demos and the context item only when
        // fIsMainFrame is true.
        DTMenu helpMenu = new DTMenu(sRes.getString("menu.Help"), fCenter);
        {
            // MATLAB help
            helpMenu.addMenuItem(sRes.getString("menuitem.MATLABHelp"), IDMATLABHELP)
                .setName("MATLABHelpMenuItem");

            // Demos
            helpMenu.addMenuItem(sRes.getString("menuitem.Demos"), IDDEMOS)
                .setName("DemosMenuItem");

            // ProductFamily Help and Using the Desktop help -- main frame only
            if (fIsMainFrame) {
                // Full Product Family Help
                helpMenu.addMenuItem(sRes.getString("menuitem.FullProductFamilyHelp"),
                    IDFULLPRODHELP).setName("FullProductFamilyHelpMenuItem");

                // using the desktop help menu item
                helpMenu.addMenuItem(sRes.getString("menuitem.UsingtheDesktop"),
                    IDHELPDESKTOP)
                    .setName("UsingtheDesktopMenuItem");
            }

            // Context-specific Using This help menu item
            addContextSpecificHelpMenu(helpMenu);

            // "About MATLAB..." menu item
            helpMenu.addMenuItem(sRes.getString("menuitem.AboutMATLAB"), IDABOUTML)
                .setName("AboutMATLABMenuItem");
            // About is the third readiness-gated command, alongside Preferences and update
            // checking, that setMatlabReady enables.
            if (null != sDesktop)
                fCenter.setCommandEnabled(IDABOUTML, sMatlabReady);

            fMenubar.add(helpMenu);
        }

        // Returns the inherited fMenubar, which reset and isNewComponentDifferent later inspect.
        return fMenubar;
    }

    /**
     * Re-populates the menubar with a new title.
     */
    void reset() {
        // set the name to be the new title
        fName = getClientName(fExternalFrame);

        // Menus are matched by their localized label against the same resource keys used to build
        // them. A menu whose label matches none of the four keys, or that is not a DTMenu, is left
        // as it is.
        for (int i = 0; i < fMenubar.getMenuCount(); i++) {
            MWMenu menu = fMenubar.getMenu(i);

            if (!(menu instanceof DTMenu)) continue;

            DTMenu dtMenu = (DTMenu)menu;

            // reset the fileMenu
            if (dtMenu.getLabel().equals(sRes.getString("menu.File"))) {
                // MessageFormat puts fName into any {0} of the CloseThisComponent pattern, and the
                // item is appended to the File menu as it stands.
                Object[] args = {fName};
                dtMenu.addMenuItem(MessageFormat.format(sRes.getString("menuitem.CloseThisComponent"), args),
                    IDCLOSE)
                    .setName("CloseComponentMenuItem");
                // Close is enabled only for a non-empty name, so a client with no title cannot be
                // closed from this item.
                fCenter.setCommandEnabled(IDCLOSE, !fName.equals(""));

                // Index 0 holds the New submenu because createMenubar inserted it there. It is
                // rebuilt and appended at the end, so after a reset it no longer sits first.
                dtMenu.remove(0); // remove the new sub menu
                dtMenu.addMenu(createNewSubmenu(fCenter, true)); // append the new submenu again.
                // Page Setup
                dtMenu.addMenuItem(getMenuLabel(IDPAGESETUP),
                    IDPAGESETUP)
                    .setName("PageSetupMenuItem");
                // Print
                dtMenu.addMenuItem(getMenuLabel(IDPRINT),
                    IDPRINT)
                    .setName("PrintMenuItem");
                // Print Selection
                dtMenu.addMenuItem(getMenuLabel(IDPRINTSEL),
                    IDPRINTSEL)
                    .setName("PrintSelectionMenuItem");
            } else if (dtMenu.getLabel().equals(sRes.getString("menu.Edit"))) {
                // reset the editMenu
                createDefaultEditMenu(dtMenu);
            } else if (dtMenu.getLabel().equals(sRes.getString("menu.View"))) {
                addViewMenuItems(dtMenu);
            } else if (dtMenu.getLabel().equals(sRes.getString("menu.Help"))) {
                // reset the fHelpMenu
                addContextSpecificHelpMenu(dtMenu);
            }
        }
    }

    /**
     * Reports that a new menubar is needed whenever this bar does not hold exactly six menus.
     * Example: a bar built with a desktop set and desktopExists true has File, Edit, View, Web,
     * Window and Help, six, so it returns false. A proxy built after the desktop is set has no
     * Window menu, holds five and returns true.
     */
    boolean isNewComponentDifferent(Component newComponent) {
        boolean newMenuBarNeeded = false;

        if (getMenubar().getMenuCount() != 6)
            newMenuBarNeeded = true;

        return newMenuBarNeeded;
    }

    /**
     * Hides the superclass's static getMenuLabel for the three IDs labelled here. Every other ID,
     * including IDPAGESETUP and the edit IDs, falls through to DTMenuBar.getMenuLabel. Calls from
     * this class bind to this version.
     */
    public static String getMenuLabel(int id) {
        switch (id) {
            case IDIMPORT:
                return sRes.getString("menuitem.ImportData");
            case IDCLEAR_CW:
                return sRes.getString("menuitem.ClearCommandWindow");
            case IDCLEAR_CH:
                return sRes.getString("menuitem.ClearCommandHistory");
        }
        return DTMenuBar.getMenuLabel(id);
    }

    // Used by reset() and createMenubar().
    private void createDefaultEditMenu(DTMenu editMenu) {
        // Undo
        editMenu.addMenuItem(getMenuLabel(IDUNDO), IDUNDO)
            .setName("UndoMenuItem");

        // Redo
        editMenu.addMenuItem(getMenuLabel(IDREDO), IDREDO)
            .setName("RedoMenuItem");

        // Cut
        editMenu.addMenuItem(getMenuLabel(IDCUT), IDCUT)
            .setName("CutMenuItem");

        // Copy
        editMenu.addMenuItem(getMenuLabel(IDCOPY), IDCOPY)
            .setName("CopyMenuItem");

        // Paste
        editMenu.addMenuItem(getMenuLabel(IDPASTE), IDPASTE)
            .setName("PasteMenuItem");

        // Paste Special
        editMenu.addMenuItem(getMenuLabel(IDPASTESPECIAL),
            IDPASTESPECIAL).setName("PasteSpecialMenuItem");

        // Select All
        editMenu.addMenuItem(getMenuLabel(IDSELECTALL), IDSELECTALL)
            .setName("SelectAllMenuItem");

        // Delete
        editMenu.addMenuItem(getMenuLabel(IDDELETE), IDDELETE)
            .setName("DeleteMenuItem");

        // Find
        editMenu.addMenuItem(getMenuLabel(IDFIND), IDFIND)
            .setName("FindMenuItem");

        // Find files
        editMenu.addMenuItem(getMenuLabel(IDFINDFILES), IDFINDFILES)
            .setName("FindFilesMenuItem");

        // Clear command window
        editMenu.addMenuItem(getMenuLabel(IDCLEAR_CW), IDCLEAR_CW)
            .setName("ClearCommandWindowMenuItem");

        // Clear command history
        editMenu.addMenuItem(getMenuLabel(IDCLEAR_CH), IDCLEAR_CH)
            .setName("ClearCommandHistoryMenuItem");
    }

    /**
     * Builds the context help label from fName. The UsingThis pattern is the default; it is
     * replaced by a fixed label for the help and current-directory names and for any name starting
     * with "Array Editor", and by a generic current-window label for an empty name.
     */
    private void addContextSpecificHelpMenu(DTMenu helpMenu) {
        Object[] args = {fName};
        String helpString =
            MessageFormat.format(sRes.getString("menuitem.UsingThis"), args);

        // The checks run in order and the first match wins. For example, "Array Editor: x" gets
        // the array editor label through startsWith, while "" falls to the last branch.
        if (fName.equals(sRes.getString("Help")))
            helpString = sRes.getString("menuitem.UsingHelp");
        else if (fName.equals(sRes.getString("CurrentDirectory")))
            helpString = sRes.getString("menuitem.UsingtheCurrentDirectoryBrowser");
        else if (fName.startsWith("Array Editor"))
            helpString = sRes.getString("menuitem.UsingtheArrayEditor");
        else if (fName.equals(""))
            helpString = sRes.getString("menuitem.UsingtheCurrentWindow");

        helpMenu.addMenuItem(helpString, IDHELPONCOMPONENT)
            .setName("ComponentHelpMenuItem");

        // The item is always added but is enabled only for a non-empty name, and doCommand ignores
        // it while it is disabled.
        fCenter.setCommandEnabled(IDHELPONCOMPONENT, !fName.equals(""));
    }

    /**
     * Builds the New submenu on the given command center. isMainFrame changes only how the Mfile
     * item is added, using the three-argument overload with -1 when it is false; the Figure, Model
     * and GUI items are the same either way.
     */
    public static DTMenu createNewSubmenu(MWCommandCenter commandCenter, boolean isMainFrame) {
        DTMenu fileNewSub = new DTMenu(sRes.getString("menuitem.New"), commandCenter);
        {
            // Mfile
            if (isMainFrame)
                fileNewSub.addMenuItem(sRes.getString("menuitem.Mfile"),
                    IDNEWMFILE)
                    .setName("MfileMenuItem");
            else
                fileNewSub.addMenuItem(sRes.getString("menuitem.Mfile"),
                    IDNEWMFILE, -1)
                    .setName("MfileMenuItem");

            // Figure
            fileNewSub.addMenuItem(sRes.getString("menuitem.Figure"),
                IDNEWFIG)
                .setName("FigureMenuItem");

            // Model
            fileNewSub.addMenuItem(sRes.getString("menuitem.Model"),
                IDNEWMODEL)
                .setName("ModelMenuItem");

            // GUI
            fileNewSub.addMenuItem(sRes.getString("menuitem.GUI"),
                IDNEWGUI)
                .setName("GUIMenuItem");
        }
        return fileNewSub;
    }

    /**
     * Sets the static flag first, so any menubar built from now on starts with About, Preferences
     * and updates enabled. It then enables those three on the frame of each container the dock
     * manager lists.
     */
    static void setMatlabReady() {
        sMatlabReady = true;

        // iterate through all open containers and enable the
        // "About Matlab...", preferences and update menu items
        if (null != sDesktop) {
            DTDockManager dockManager = sDesktop.getDockManager();

            if (null != dockManager) {
                Vector containerList = dockManager.getDTContainerList();

                if (null != dockManager) {
                    for (int i = 0; i < containerList.size(); i++) {
                        DTContainer dtContainer =
                            (DTContainer)containerList.elementAt(i);

                        // Null entries and containers without a containing frame are skipped.
                        if (null != dtContainer) {
                            DTExternalFrame frame =
                                dtContainer.getContainingFrame();

                            if (null != frame) {
                                frame.enableCommand(IDABOUTML, true);
                                frame.enableCommand(IDPREFS, true);
                                frame.enableCommand(IDUPDATE, true);
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * A command is dropped unless the command center reports it enabled, so the disabled defaults
     * from createMenubar and the readiness gating do block these actions. IDs not listed here fall
     * to DTMenuBar.doCommand, which is also reached only after this check.
     */
    public void doCommand(int actionCode) {
        if (fCenter.getCommandEnabled(actionCode)) {
            switch (actionCode) {
                case IDNEWPROD:
                    // Launches the products url in an external browser
                    sendUrlToExternalBrowser("http://www.vendor.example/products");
                    break;

                // Most actions are carried out by evaluating a command string through the shared
                // engine handle rather than in Java.
                case IDPATHBROWSER:
                    // Launches the pathtool UI
                    sMatlab.evalConsoleOutput("pathtool;");
                    break;

                case IDJOINACCESS:
                    // Launches the membership link in an external browser
                    if (Matlab.isStudentVersion()) {
                        sendUrlToExternalBrowser("http://www.vendor.example/student");
                    } else {
                        sendUrlToExternalBrowser("http://www.vendor.example/membership");
                    }
                    break;

                case IDCLEAR_CW:
                    sMatlab.evalConsoleOutput("clc");
                    break;

                case IDCLEAR_CH:
                    // Clearing history goes through CommandHistory in Java rather than through an
                    // engine command.
                    CommandHistory.deleteAllHistoryForDesktop();
                    break;

                case IDPASTESPECIAL:
                    sMatlab.evalConsoleOutput("uiimport('-pastespecial')");
                    break;

                case IDHELPONCOMPONENT:
                    showHelpForComponent();
                    break;

                case IDOPEN:
                    sMatlab.evalConsoleOutput("uiopen");
                    break;

                case IDPREFS:
                    doPrefs();
                    break;

                // The wait cursor is cleared as soon as UpdateCheck.invoke returns, so it shows
                // only while that call runs on this thread.
                case IDUPDATE:
                    // change cursor then check for updates.
                    setWaitCursor(true);
                    UpdateCheck.invoke(fExternalFrame);
                    setWaitCursor(false);
                    break;

                // Each layout case does nothing when no desktop is set or the desktop is not an
                // MLDesktop.
                case IDSIMPLECONFIG: {
                    if (DTMenuBar.sDesktop != null) {
                        if (DTMenuBar.sDesktop instanceof MLDesktop)
                            ((MLDesktop)DTMenuBar.sDesktop).setSimpleLayout();
                    }
                    break;
                }

                case IDSHORTCONFIG: {
                    if (DTMenuBar.sDesktop != null) {
                        if (DTMenuBar.sDesktop instanceof MLDesktop)
                            ((MLDesktop)DTMenuBar.sDesktop).setShortLayout();
                    }
                    break;
                }

                case IDTALLCONFIG: {
                    if (DTMenuBar.sDesktop != null) {
                        if (DTMenuBar.sDesktop instanceof MLDesktop)
                            ((MLDesktop)DTMenuBar.sDesktop).setTallLayout();
                    }
                    break;
                }

                case ID5PANELCONFIG: {
                    if (DTMenuBar.sDesktop != null) {
                        if (DTMenuBar.sDesktop instanceof MLDesktop)
                            ((MLDesktop)DTMenuBar.sDesktop).set5PanelLayout();
                    }
                    break;
                }

                case IDMOLERMODE: {
                    if (DTMenuBar.sDesktop != null) {
                        if (DTMenuBar.sDesktop instanceof MLDesktop)
                            ((MLDesktop)DTMenuBar.sDesktop).setMolerMode();
                    }
                    break;
                }

                case IDQUIT: {
                    // Tell the Matlab prompt to exit MATLAB
                    sMatlab.evalConsoleOutput("exit");
                    break;
                }

                case IDNEWMFILE: {
                    // Tell edittor to bring up a new document
                    sMatlab.evalConsoleOutput("edit");
                    break;
                }

                case IDNEWMODEL: {
                    // Tell simulink to bring up a new model
                    sMatlab.evalConsoleOutput("open_system(new_system);");
                    break;
                }

                // Like IDFULLPRODHELP below, this clears the cursor right after evalConsoleOutput
                // returns, not on an observer callback as the main help and Demos cases do.
                case IDHELPBROWSER: {
                    // Tell help browser (via doc) to show the help home
                    setWaitCursor(true);
                    sMatlab.evalConsoleOutput("doc");
                    setWaitCursor(false);
                    break;
                }

                case IDFULLPRODHELP: {
                    // Tell help browser (via doc) to show the help home
                    setWaitCursor(true);
                    sMatlab.evalConsoleOutput("doc");
                    setWaitCursor(false);
                    break;
                }

                case IDNEWGUI: {
                    // Tell GUIDE to show the home window
                    sMatlab.evalConsoleOutput("guide");
                    break;
                }

                case IDNEWFIG:
                    // Tell HG to open a figure
                    sMatlab.evalConsoleOutput("figure");
                    break;

                case IDMATLABHELP: {
                    // Open MATLAB help to home section
                    setWaitCursor(true);
                    // The cursor is not cleared here; WaitCursorCompletionObserver clears it when
                    // the eval completes.
                    sMatlab.eval("doc matlab/;", new WaitCursorCompletionObserver());
                    break;
                }

                case IDDEMOS: {
                    // Run demos
                    setWaitCursor(true);
                    sMatlab.eval("demo;", new WaitCursorCompletionObserver());
                    break;
                }

                // Each Web case opens its page through sendUrlToExternalBrowser.
                case IDFILE_EXCHANGE: {
                    // Open MATLAB File Exchange page in the external browser
                    sendUrlToExternalBrowser("http://www.vendor.example/" +
                        "fileexchange_redirect");
                    break;
                }

                case IDMATLABCENTRAL: {
                    // Open MATLAB Central page in the external browser
                    sendUrlToExternalBrowser("http://www.vendor.example/" +
                        "matlabcentral_redirect");
                    break;
                }

                case IDTECHSUPP: {
                    // Open MATLAB Technical Support page in the external browser
                    sendUrlToExternalBrowser("http://www.vendor.example/" +
                        "support");
                    break;
                }

                case IDWEBSITE: {
                    // Open the company home page in the external browser
                    sendUrlToExternalBrowser("http://www.vendor.example");
                    break;
                }

                case IDNEWSGROUP: {
                    // Open MATLAB News Group onto access page in external browser
                    sendUrlToExternalBrowser("http://www.vendor.example/" +
                        "newsreader_redirect");
                    break;
                }

                case IDIMPORT: {
                    // Open uiimport using file dialog box
                    sMatlab.evalConsoleOutput("uiimport -file");
                    break;
                }

                // dialogs:
                case IDABOUTML: {
                    // show the About MATLAB dialog
                    if (null != fExternalFrame) {
                        final int kWindowHandle = 0;

                        // The About box is shown only when an external frame exists. On Windows
                        // the native call gets that frame's native window handle at once; on other
                        // platforms doAboutBox is queued with Matlab.whenMatlabReady.
                        if (PlatformInfo.isWindows())
                            NativeMatlab.nativeDisplayAboutBox(NativeJava.hWndFromComponent(fExternalFrame));
                        else
                            Matlab.whenMatlabReady(new doAboutBox());
                    }
                    break;
                }

                case IDFINDFILES: {
                    setWaitCursor(true);

                    // FindFiles is loaded by name at run time, so this class does not need it at
                    // compile time. getMethod with a null parameter list finds the no-argument
                    // invoke, and the class object passed as receiver is ignored if that method is
                    // static. Any failure, such as the class being absent, is printed, and the
                    // cursor is still restored after the catch.
                    try {
                        // Invokes FindFiles.invoke() by reflection
                        Class findFileClass = Class.forName("com.mathworks.mde.find.FindFiles");
                        Method method = findFileClass.getMethod("invoke", null);
                        method.invoke(findFileClass, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setWaitCursor(false);
                    break;
                }

                // IDs such as IDDEFCONFIG, IDCLOSE, IDPAGESETUP, IDPRINT and the edit commands
                // reach here.
                default: {
                    // just let DTMenuBar handle this request
                    super.doCommand(actionCode);
                }
            }
        }
    }

    /**
     * Calls the engine's web function with the URL and the "-browser" option, with no completion
     * observer. Any exception from feval is printed and swallowed, so the user gets no message if
     * the launch fails.
     */
    private void sendUrlToExternalBrowser(String urlString) {
        Object[] input = new Object[2];

        input[0] = urlString;
        input[1] = "-browser";

        try {
            sMatlab.feval("web", input, (CompletionObserver) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the clipboard monitor when the contents change. Any non-null flavor array, even an
     * empty one, enables Paste Special, and null disables it.
     */
    public void clipboardContentTypeChanged(DataFlavor[] flavors) {
        fCenter.setCommandEnabled(IDPASTESPECIAL, (flavors != null));
    }

    //
    // helpers
    //

    /**
     * Shows a dialog telling the user that help for the selected
     * component is not yet supported.
     */
    private void showHelpForComponent() {
        // Array editor names carry a suffix after "Array Editor", so only the prefix is kept, and
        // it becomes the alert's title.
        String name = fName;

        // First deal with the ArrayEditor components.  They have names
        // like "Array Editor: foo".  Truncate everything past 'Array Editor'
        if (name.startsWith("Array Editor"))
            name = "Array Editor";

        String section = "matlab_env";
        String detail = "matlabenvironment_desktop";

        if (name.equals(sRes.getString("LaunchPad"))) {
            section = "matlab_env";
            detail = "matlabenvironment_productexplorer";
        } else if (name.equals(MLDesktop.getCommandWindowName())) {
            section = "matlab_env";
            detail = "matlabenvironment_commands";
        } else if (name.equals(sRes.getString("CommandHistory"))) {
            section = "matlab_env";
            detail = "matlabenvironment_commandhistory";
        } else if (name.equals(sRes.getString("Help"))) {
            section = "matlab_env";
            detail = "matlabenvironment_helpbrowser";
        } else if (name.equals("Array Editor")) {
            section = "matlab_env";
            detail = "matlabenvironment_arrayeditor";
        } else if (name.equals(sRes.getString("CurrentDirectory"))) {
            section = "matlab_env";
            detail = "matlabenvironment_filebrowser";
        } else if (name.equals(sRes.getString("Profiler"))) {
            section = "matlab_prog";
            detail = "profiler";
        }

        // The result is an informational alert titled with the trimmed name, owned by
        // fExternalFrame.
        MWAlert.infoAlert(fExternalFrame, name, "This is not yet supported.  See geck 151726.",
            1);
    }

    /**
     * Asks the engine for its preferences dialog, as the Start menu's Preferences item does.
     */
    private void doPrefs() {
        sMatlab.evalConsoleOutput("preferences");
    }

    /**
     * Does nothing without an external frame, as for proxy menubars, so the paired on and off
     * calls in doCommand have no effect there.
     */
    private void setWaitCursor(boolean setOn) {
        if (fExternalFrame != null) {
            if (setOn) {
                fExternalFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                fExternalFrame.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Displays the About box once MATLAB is ready.
     */
    class doAboutBox implements Runnable {
        public void run() {
            final int kWindowHandle = 0;
            // Passes 0 instead of a frame's native window handle, unlike the Windows path in
            // doCommand.
            NativeMatlab.nativeDisplayAboutBox(kWindowHandle);
        }
    }

    /**
     * Restores the default cursor when the evaluation completes.
     */
    private class WaitCursorCompletionObserver implements CompletionObserver {
        public WaitCursorCompletionObserver() {
        }

        /**
         * Called when the eval started for the main help item or Demos completes, and restores the
         * default cursor on the enclosing menubar's frame; returnVal and out are not examined.
         */
        public void completed(int returnVal, Object out) {
            setWaitCursor(false);
        }
    }
}
