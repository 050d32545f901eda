/*
 * Hosts one layout document in its own frame and switches, through a card layout, between an
 * editable layout page and a runtime page that shows the document as it runs. The constructor
 * wires a runtime area, a layout area with grid, rulers, palette and undo manager, and a command
 * center that the menubar, toolbar and popups feed; doCommand and isCommandEnabled answer the
 * command ids, and the rest go to the superclass. Figure documents get their content through
 * LayoutLooper: the editor is handed over as observer, and completed() loads the handle, root
 * object, children and options, then posts a queue event that builds the popups and shows the
 * window. Other documents are read from and written to a jar holding one serialized contents.ser
 * entry. Static state tracks every constructed editor, the cascaded placement, the untitled
 * numbering and a shared busy dialog.
 */
package com.mathworks.ide.layout;

import com.mathworks.hg.types.HGColor;
import com.mathworks.ide.inspector.Inspector;
import com.mathworks.ide.layout.menueditor.MenuEditor;
import com.mathworks.ide.objectbrowser.ObjectBrowser;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.MLPrefsDialogServices;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.desk.DTWindowHandler;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWMenuComponent;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWScrollPanel;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandChain;
import com.mathworks.mwt.command.MWCommandPanel;
import com.mathworks.mwt.command.MWCommandSource;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.mwt.dialog.MWFileDialog;
import com.mathworks.mwt.dialog.MWFileFilter;
import com.mathworks.mwt.undo.UndoEvent;
import com.mathworks.mwt.undo.UndoManagerListener;
import com.mathworks.mwt.window.MWWindowHider;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.FileUtils;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;
import com.mathworks.util.StringUtils;
import com.mathworks.util.jarloader.JarAccess;
import com.mathworks.util.jarloader.JarLoader;
import com.mathworks.util.jarloader.ObjectInputStreamLoader;
import com.mathworks.widgets.BrowserInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Editor for managing the lifetime of a Layout Editor document.
 *
 */
public class LayoutEditor extends MWCommandPanel implements UndoManagerListener, CompletionObserver, BrowserInfo, ObjectOwner {

    /**
     * Shared bundle for every label, tip, menu and message string. It is declared before the other
     * static fields, so the page-name, untitled and type-word constants below can read it while
     * the class initialises.
     */
    public static ResourceBundle sLayoutBundle =
        ResourceBundle.getBundle("com.mathworks.ide.layout.resources.RES_Layout");

    /**
     * Key under which the constructor registers the editor with its layout area through
     * addService; closeWindow removes the layout area's services again.
     */
    public static final String LAYOUT_EDITOR_SERVICE = "com/mathworks/ide/layout/LayoutEditor";

    // Types....
    public static final int STANDARD_TYPE  =   0;
    /**
     * Document kind, fixed at construction. It selects the palette, the menus, the file extension,
     * the window-type word and whether a LayoutLooper figure backs the document.
     */
    public static final int DASHBOARD_TYPE =   1;
    public static final int GOBJECT_TYPE   =   2;

    /**
     * The two values of fState: false shows the layout page and true the runtime page; setState
     * switches between them.
     */
    public static final boolean LAYOUT_MODE = false;
    public static final boolean RUN_MODE = true;

    /***********************************************************************
     * UI command ids
     ***********************************************************************/

    // Edit menu
    static final int ALL_EDIT_CMDS             = 200;
    /**
     * ALL_EDIT_CMDS is the id given to the Edit menu itself, and isCommandEnabled turns it off
     * while the runtime page is shown. DUPLICATE and DISCONNECT start disabled and are refreshed
     * by selectionChanged.
     */
    static final int DUPLICATE                 = 201;
    static final int DISCONNECT                = 202;
    static final int INSPECT_THIS              = 203;
    static final int PREFERENCES               = 204;
    static final int GUI_EXPORT                = 205;

    // callback editing commands.
    static final int EDIT_FIGUREBUTTONDOWNFCN       = 211;
    /**
     * Figure-window callback commands are enabled only while nothing is selected, the EDIT_OBJECT
     * ones only while something is. doCommand has no case for any of them, so executing one falls
     * to the superclass.
     */
    static final int EDIT_WINDOWBUTTONDOWNFCN       = 212;
    static final int EDIT_WINDOWBUTTONMOTIONFCN     = 213;
    static final int EDIT_WINDOWBUTTONUPFCN         = 214;
    static final int EDIT_FIGURECREATEFCN           = 215;
    static final int EDIT_FIGUREDELETEFCN           = 216;
    static final int EDIT_FIGURECLOSEREQUESTFCN     = 217;
    static final int EDIT_FIGURERESIZEFCN           = 218;
    static final int EDIT_FIGUREKEYPRESSFCN         = 219;
    static final int EDIT_OBJECTCALLBACK            = 220;
    static final int EDIT_OBJECTBUTTONDOWNFCN       = 221;
    static final int EDIT_OBJECTCREATEFCN           = 222;
    static final int EDIT_OBJECTDELETEFCN           = 223;

    // Layout menu
    static final int ALL_LAYOUT_CMDS            = 300;
    /**
     * ALL_LAYOUT_CMDS, like ALL_EDIT_CMDS, is the menu's own id and is off in run state. The four
     * ordering commands start disabled and are refreshed whenever the selection changes.
     */
    static final int SHOW_RESIZE_WINDOW         = 301;
    static final int SHOW_ALIGN_WINDOW          = 302;
    static final int SHOW_GRID_WINDOW           = 303;
    static final int TOGGLE_SNAP                = 304;
    static final int MOVE_TO_FRONT              = 306;
    static final int MOVE_TO_BACK               = 307;
    static final int MOVE_FORWARD               = 308;
    static final int MOVE_BACKWARD              = 309;

    // View Menu
    static final int ALL_VIEW_CMDS              = 400;
    /**
     * CALLBACK_CMDS marks the dynamic callback submenu that updateCallbackMenu finds by command
     * and refills; the component and window callback ids follow the selection the same way as
     * their single commands.
     */
    static final int SHOW_INSPECTOR             = 401;
    static final int SHOW_BROWSER               = 402;
    static final int SHOW_CALLBACK_EDITOR       = 403;
    static final int CALLBACK_CMDS              = 404;
    static final int COMPONENT_CALLBACK_CMDS    = 405;
    static final int WINDOW_CALLBACK_CMDS       = 406;

    /**
     * Property-editor item of the figure object popup; refreshed on every selection change.
     */
    static final int SHOW_PROPERTY_PAGE         = 407;

    // Tools Menu
    static final int APPLICATION_OPTIONS        = 451;
    /**
     * RUN is disabled while a figure is running; the menu and tab editors need a figure handle
     * before they are enabled.
     */
    static final int RUN                        = 452;
    static final int SHOW_MENU_EDITOR           = 453;
    static final int SHOW_TAB_EDITOR            = 454;

    // Help Menu
    static final int HELP                       = 501;
    /**
     * Both help commands are executed through LayoutLooper; HELP also depends on the document
     * type.
     */
    static final int HELP_CREATING_GUIS         = 502;

    // MRU Files
    static final int OPEN_MRU01                 = 601;
    /**
     * These ids must stay consecutive: doOpenMRU subtracts OPEN_MRU01 and adds one, so OPEN_MRU01
     * gives list position 1 and OPEN_MRU09 gives 9.
     */
    static final int OPEN_MRU02                 = 602;
    static final int OPEN_MRU03                 = 603;
    static final int OPEN_MRU04                 = 604;
    static final int OPEN_MRU05                 = 605;
    static final int OPEN_MRU06                 = 606;
    static final int OPEN_MRU07                 = 607;
    static final int OPEN_MRU08                 = 608;
    static final int OPEN_MRU09                 = 609;

    /**
     * Notification ids rather than menu items: doCommand routes them to selectionChanged,
     * contentChanged and makeConnection.
     */
    static final int SELECTION_CHANGED          = 1001;
    static final int CONTENT_CHANGED            = 1002;
    static final int MAKE_CONNECTION            = 1003;

    // Commands from the dynamic callback menu.  Note, this must be at the
    // end of the command list.  Menu selects are offset from EDIT_CALLBACK.
    static final int EDIT_CALLBACK              = 1100;

    /**
     * Page indices.
     */
    private static final String LAYOUT_PAGE  = sLayoutBundle.getString("string.layout");
    /**
     * Card names for the toggle panel, read from the bundle; setState shows a page by name, so the
     * two strings must differ.
     */
    private static final String RUNTIME_PAGE = sLayoutBundle.getString("string.runtime");

    /**
     * Default frame width.
     */
    private static final int DEFAULT_WIDTH = 560;

    /**
     * Default frame height.
     */
    private static final int DEFAULT_HEIGHT = 420;

    /**
     * Dispositions returned by the save and close paths. closeWindow(OK) first asks about unsaved
     * changes, closeWindow(CANCEL) closes without asking.
     */
    private static final int OK     = 0;
    private static final int CANCEL = 1;

    /**
     * Expression passed to LayoutLooper.requestEval when HELP is chosen in a dashboard editor.
     */
    private static final String kDialsHelpString = "gaugeshelp;";

    /**
     * Base name for untitled documents; untitledLayoutEditor and setLayoutUntitled append the
     * sCount value after the first one. The extensions that follow are picked per type by
     * getExtension and used by openLayoutEditor to force the type from a file name.
     */
    private static final String kUntitledString = sLayoutBundle.getString("string.untitled");
    private static final String kStandardExtension  = ".gui";
    private static final String kDashboardExtension = ".dash";
    private static final String kFigureExtension = ".fig";
    private static final String kDashboardPanelString = sLayoutBundle.getString("string.gauges");
    private static final String kDashboardTypeString = sLayoutBundle.getString("string.dashboard");
    private static final String kWindowTypeString = sLayoutBundle.getString("string.window");
    private static final String kFigureTypeString = sLayoutBundle.getString("string.figure");

    // Support for cascaded frame placement.
    private static final int INITIAL_HORIZONTAL_LOCATION = 20;
    /**
     * Cascade steps: each new untitled editor moves the shared start point 10 right and 20 down,
     * wrapping back to 20,60 when the frame would cross the screen edge. DEFAULT_PADDING widens
     * the initial layout bounds.
     */
    private static final int INITIAL_VERTICAL_LOCATION   = 60;
    private static final int HORIZONTAL_SPACING = 10;
    private static final int VERTICAL_SPACING = 20;
    private static final int DEFAULT_PADDING = 20;

    // Used for naming untitled windows.
    private static int sCount = 0;
    // Number of editor windows currently shown.
    private static int sOpenCount = 0;

    /**
     * Start point used by the next constructor for its bounds; advanced in untitledLayoutEditor
     * and reset in hideWindow when no editor remains shown.
     */
    private static int sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;
    private static int sVerticalLocation = INITIAL_VERTICAL_LOCATION;

    /**
     * Every constructed editor, added by the constructor and removed by closeWindow;
     * findLayoutEditor and getOpenGUI search it.
     */
    private static Vector sLayoutEditors = new Vector(); // LayoutEditor

    /**
     * Cleared by the first figure editor so that only it opens the initialisation dialog.
     */
    private static boolean sFirstLayout = true;

    /**
     * Progress dialog shown while the first figure loads; null whenever it is not on screen.
     */
    private static MWDialog sInitializationDialog = null;

    /**
     * Window icon, loaded on first use by getLayoutIconImage and shared by all editors.
     */
    private static MWImageResource sLayoutImage = null;

    /**
     * Null while the toolbar preference is off; updatePrefs adds or removes it in the panel that
     * wraps this editor.
     */
    private MWToolbar fToolbar;

    private ToolPalette fToolPalette;

    private MWMenuBar fMenuBar;

    private LayoutArea fLayoutArea;

    private RuntimeArea fRuntimeArea;

    private LayoutGrid fLayoutGrid;

    private MWPanel fTogglePanel;

    private MWFrame fEditorFrame;

    private MWCommandCenter fCenter;

    private LayoutUndoManager fUndoManager;

    private PrefListener fPrefListener;

    /**
     * File from which the application was sourced.
     */
    private File fFile;

    /**
     * Figure handle delivered by completed(). It stays null for non-figure documents and until the
     * figure arrives, and several commands are enabled or act only once it is set. showMenuEditor
     * reads it as a double array.
     */
    private Object fHandle;

    /**
     * Root object delivered by completed(); getBean returns it for figure documents and registers
     * it with the layout registry.
     */
    private Object fBean;

    private AlignToolbar fAlignToolbar;

    private MWFrame fAlignmentFrame;

    private GridDialog fGridDialog;

    private MWFrame fGridFrame;

    private ConnectDialog fConnectDialog;

    private MenuEditor fMenuEditor;

    // Place where the tab order editor window is managed.
    private MWFrame fTabFrame;
    private TabOrderEditor fTabEditor;

    /**
     * Frame content rectangle used while running; setState applies it when entering run state, and
     * frameMoved keeps its position equal to the layout rectangle's.
     */
    private Rectangle fRuntimeBounds;

    /**
     * Frame content rectangle used while editing; the constructor sizes it from the layout panel,
     * and frameResized records its size in layout state.
     */
    private Rectangle fLayoutBounds;

    /**
     * Unsaved changes; drives the enabling of Save and the question in checkIfDirty.
     */
    private boolean fDirty;

    /**
     * Set when content changes in run state; setState turns it into a dirty mark on return to
     * layout state, and a successful write clears it.
     */
    private boolean fMarkDirtyLater;

    /**
     * false while editing, true while running, matching LAYOUT_MODE and RUN_MODE.
     */
    private boolean fState;

    private int fType;

    /**
     * Localised type word put into the Run menu label and into its run-state counterpart by
     * setState.
     */
    private String fWindowName;

    /**
     * Created by the first addFileListener and dropped again when removeFileListener empties it.
     */
    private Vector fFileListeners;

    /**
     * True when the document file name has no dot; getDocumentName and the untitled title then
     * leave out the type extension.
     */
    private boolean fNoExtension;

    /**
     * Flag to indicate whether window has focus.
     */
    private boolean fActive;

    /**
     * True from activating a figure until its ActivateCompleted callback; RUN stays disabled
     * meanwhile.
     */
    private boolean fCurrentlyRunning = false;

    /**
     * True when the Inspector or Object Browser was closed at construction time, so closeWindow
     * closes it again afterwards.
     */
    private boolean fInspectorFromLayout = false;
    private boolean fObjBrowserFromLayout = false;

    /**
     * Preference copies taken from LayoutPrefs when the instance is created; updatePrefs compares
     * fresh values with them to decide what to rebuild.
     */
    private boolean fShowToolBar = LayoutPrefs.sShowToolBar;

    private boolean fShowToolNames = LayoutPrefs.sShowToolNames;

    private boolean fShowConnect = LayoutPrefs.sShowConnect;

    private boolean fShowExtension = LayoutPrefs.sShowExtension;

    private boolean fShowFullPath = LayoutPrefs.sShowFullPath;

    // Used to rebuild the callback menu dynamically.
    private MWMenu fViewMenu = null;
    /**
     * fViewMenu is refilled on every selection change. fCallbackMenu is the callback submenu most
     * recently filled by updateCallbackMenu, which doCommand uses to turn an EDIT_CALLBACK offset
     * back into a callback name.
     */
    private MWMenu fCallbackMenu = null;

    /**
     * The steps run in a fixed order because later ones read fields set by earlier ones. The
     * preference fields are already initialised when the body starts, so the palette and toolbar
     * follow the current preferences.
     */
    private LayoutEditor(int type) {
        super();
        fType = type;

        setLayout(new BorderLayout());
        setOpaque(false);
        setOpaqueInsets(false);
        this.setName("Layout Editor");

        // Construct the main frame and make the window handler
        // cover the entire frame.
        fEditorFrame = new MWFrame();
        fEditorFrame.setName(sLayoutBundle.getString("frame.layout_editor"));
        // The handler routes close requests and window activation through this editor; see
        // WindowHandler.
        new WindowHandler(this, fEditorFrame);

        // Create the undo manager that reacts to and understands
        // layout editor specific undo events.
        fUndoManager = new LayoutUndoManager();
        // The editor listens to its own undo manager so that the Undo and Redo commands follow its
        // state.
        fUndoManager.addUndoManagerListener(this);

        // Create the runtime area.
        fRuntimeArea = new RuntimeArea(this);
        fRuntimeArea.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        // Add listeners to read the location and size of the editor
        // window.
        if (fType != GOBJECT_TYPE) {
            // Frame movement and resizing are tracked only for non-figure documents; see
            // frameMoved and frameResized.
            fEditorFrame.addComponentListener(new FrameMoved(this));
        }

        // Size the windows.
        fRuntimeBounds = new Rectangle(sHorizontalLocation, sVerticalLocation,
                                       DEFAULT_WIDTH, DEFAULT_HEIGHT);

        // Allocate the layout area.
        fLayoutArea = new LayoutArea(DEFAULT_WIDTH, DEFAULT_HEIGHT, fRuntimeArea);
        // The layout area takes the runtime area as an argument, which is why the runtime area is
        // created first.
        fLayoutArea.setNextTarget(this);

        fLayoutArea.setUndoManager(fUndoManager);

        // Allocate the grid and set it into the layout area.
        fLayoutGrid = new LayoutGrid();
        fLayoutArea.setGrid(fLayoutGrid);

        // Create the tool palette.
        fToolPalette = buildToolPalette();
        // buildToolPalette passes fLayoutArea into the palette, so the layout area must exist
        // before this call.
        fLayoutArea.setPalette(fToolPalette);

        // Record the types.
        switch (fType) {
        // fWindowName has to be set before buildMenuBar, which formats it into the Run label.
        case GOBJECT_TYPE:
            fWindowName = kFigureTypeString;
            break;
        case DASHBOARD_TYPE:
            fWindowName = kDashboardTypeString;
            break;
        case STANDARD_TYPE:
        default:
            fWindowName = kWindowTypeString;
            break;
        }

        // Create the command center.
        fCenter = buildCommandCenter(fLayoutArea);
        // The command center is built before the toolbar and menubar, since both read it through
        // getCommandCenter(); the layout area gets the same center.
        this.setCommandCenter(fCenter);
        fLayoutArea.setCommandCenter(fCenter);

        // Construct the main panel that will be scrollable.
        MWScrollPanel mwsp = new MWScrollPanel(fLayoutArea);
        mwsp.setInsets(false, false, false, false);
        add(mwsp, BorderLayout.CENTER);

        // Add the palette to the main panel.
        add(fToolPalette, BorderLayout.WEST);

        // Build a panel that wraps the layout panel and the toolbar.
        MWPanel layoutPanel = new MWPanel(new BorderLayout());
        layoutPanel.setOpaque(false);
        // This panel sits inside layoutPanel, which becomes the layout card below; later code
        // relies on getParent() being layoutPanel and getParent().getParent() being the toggle
        // panel.
        layoutPanel.add(this, BorderLayout.CENTER);

        // Create toolbar and add it.
        if (fShowToolBar) {
            // Without the toolbar preference fToolbar stays null until updatePrefs builds one.
            fToolbar = buildToolbar();
            layoutPanel.add(fToolbar, BorderLayout.NORTH);
        }

        // Construct a panel that utilizes a card layout to manage
        // two pages: layout and runtime.
        fTogglePanel = new MWPanel(new CardLayout());
        fTogglePanel.setOpaque(false);
        fEditorFrame.add(fTogglePanel, BorderLayout.CENTER);

        // Add pages to the card layout.
        fTogglePanel.add(layoutPanel, LAYOUT_PAGE);
        // The runtime area is a card of its own, so only one of the two pages is visible at a
        // time.
        fTogglePanel.add(fRuntimeArea, RUNTIME_PAGE);

        // Set the starting label of the vertical ruler.
        int headerValue;
        // Figure editors start the vertical ruler's labels at 420; completed() resets the start to
        // the figure's height when the figure does not have the default size.
        if (fType == GOBJECT_TYPE) {
            headerValue = 420;
        } else {
            headerValue = 0;
        }

        // Construct the rulers.
        LayoutRuler hr = new LayoutRuler(fLayoutArea, 1, 0);
        LayoutRuler vr = new LayoutRuler(fLayoutArea, 0, headerValue);
        // Both rulers take their spacing from the same grid width.
        hr.setGridWidth(fLayoutGrid.getGridWidth());
        vr.setGridWidth(fLayoutGrid.getGridWidth());

        // Double link the rulers to the layout.
        fLayoutArea.setHRuler(hr);
        fLayoutArea.setVRuler(vr);

        // Set the rulers into the scroll panel.
        mwsp.add(hr, BorderLayout.NORTH);
        mwsp.add(vr, BorderLayout.WEST);

        // Create the mitre.
        mwsp.add(LayoutRuler.buildMitre(), "Northwest");

        // Have the rulers scroll where the mainpanel scrolls.
        mwsp.addScrollTarget(hr);
        mwsp.addScrollTarget(vr);

        // Set the menubar into the frame.
        fMenuBar = buildMenuBar();
        // The menubar is built last among the command sources, after fWindowName and the grid that
        // it uses.
        fMenuBar.attachTo(fEditorFrame);

        // Register this editor as a service of the layout area.
        fLayoutArea.addService(LAYOUT_EDITOR_SERVICE, this);

        // Size the frame.
        Dimension d = this.getParent().getPreferredSize();

        // Initial layout bounds use the cascade point and layoutPanel's preferred size widened by
        // DEFAULT_PADDING; a preferred 600 by 470 gives 620 by 470 at the current cascade point.
        fLayoutBounds = new Rectangle(sHorizontalLocation, sVerticalLocation,
                                      d.width + DEFAULT_PADDING, d.height);

        setContentBounds(fLayoutBounds);

        // Register the preferences change listener
        fPrefListener = new PrefChanged();
        // Listens to preference changes under the "Layout" key; closeWindow removes the listener.
        Prefs.addListener(fPrefListener, "Layout");

        // Records which of the two tool windows was closed now, so that closeWindow can close only
        // those it may have opened.
        fInspectorFromLayout = !Inspector.isInspectorOpen();
        fObjBrowserFromLayout = !ObjectBrowser.isObjectBrowserOpen();

        // Add this to our master list.
        addToLayoutEditorList(this);

        // Start out with the busy state.  If the first window set the cursor and show the progress
        // dialog.
        if (fType == GOBJECT_TYPE) {
            // Figure editors start in the busy state. Only the first since class load passes
            // firstTime true and shows the dialog; completed() clears the busy state either way.
            boolean firstTime = false;
            if (sFirstLayout) {
                sFirstLayout = false;
                firstTime = true;
            }
            toggleBusyState(true, firstTime);
        }
    }

    /**
     * Bundle label followed by the runtime area's name in brackets.
     */
    public String toString() {
        return sLayoutBundle.getString("string.layout_document") + " [" + fRuntimeArea.getName() + "]";
    }

    /**
     * Sets the starting enabled state of each command. fCenter is assigned here as well as
     * returned, so the constructor's assignment stores the same object.
     */
    private MWCommandCenter buildCommandCenter(MWCommandChain chain) {
        fCenter = new MWCommandCenter(chain, 40);

        // File menu enabling.
        fCenter.setCommandEnabled(-101, true);
        fCenter.setCommandEnabled(-102, true);
        fCenter.setCommandEnabled(-103, true);
        fCenter.setCommandEnabled(-104, false);
        fCenter.setCommandEnabled(-105, true);
        fCenter.setCommandEnabled(GUI_EXPORT, false);
        fCenter.setCommandEnabled(-107, false);
        fCenter.setCommandEnabled(-108, false);
        fCenter.setCommandEnabled(-109, true);

        // Edit menu enabling.
        fCenter.setCommandEnabled(-201, false);
        fCenter.setCommandEnabled(-202, false);
        fCenter.setCommandEnabled(-203, false);
        fCenter.setCommandEnabled(-204, false);
        fCenter.setCommandEnabled(-205, false);
        fCenter.setCommandEnabled(-206, false);
        fCenter.setCommandEnabled(-207, true);

        fCenter.setCommandEnabled(DUPLICATE, false);
        fCenter.setCommandEnabled(DISCONNECT, false);
        fCenter.setCommandEnabled(PREFERENCES, true);
        fCenter.setCommandEnabled(INSPECT_THIS, true);

        // Layout menu enabling.
        fCenter.setCommandEnabled(SHOW_ALIGN_WINDOW, true);
        fCenter.setCommandEnabled(SHOW_GRID_WINDOW, true);
        fCenter.setCommandEnabled(TOGGLE_SNAP, true);
        fCenter.setCommandEnabled(SHOW_MENU_EDITOR, false);
        fCenter.setCommandEnabled(SHOW_TAB_EDITOR, false);

        fCenter.setCommandEnabled(MOVE_TO_FRONT, false);
        fCenter.setCommandEnabled(MOVE_TO_BACK, false);
        fCenter.setCommandEnabled(MOVE_FORWARD, false);
        fCenter.setCommandEnabled(MOVE_BACKWARD, false);

        // callback commands.
        fCenter.setCommandEnabled(COMPONENT_CALLBACK_CMDS, false);
        fCenter.setCommandEnabled(WINDOW_CALLBACK_CMDS, true);

        // View menu enabling.
        fCenter.setCommandEnabled(SHOW_INSPECTOR, true);
        fCenter.setCommandEnabled(SHOW_BROWSER, true);
        fCenter.setCommandEnabled(SHOW_CALLBACK_EDITOR, false);

        // Tools menu enabling.
        fCenter.setCommandEnabled(RUN, true);

        // Help menu enabling.
        fCenter.setCommandEnabled(HELP, true);

        return fCenter;
    }

    /**
     * Figures get the uicontrol registry with the second flag false; dashboards the standard
     * registry with it true and the gauges panel opened; standard documents pass fShowConnect. All
     * pass fShowToolNames and the layout area.
     */
    private ToolPalette buildToolPalette() {
        ToolPalette tp = null;
        switch (fType) {
        case GOBJECT_TYPE:
            tp = new ToolPalette(ToolRegistry.getUIControlToolRegistry(), false, fShowToolNames,
                                 fLayoutArea);
            break;
        case DASHBOARD_TYPE:
            tp = new ToolPalette(ToolRegistry.getStandardToolRegistry(), true, fShowToolNames,
                                 fLayoutArea);
            tp.changePanel(kDashboardPanelString);
            break;
        case STANDARD_TYPE:
        default:
            tp = new ToolPalette(ToolRegistry.getStandardToolRegistry(), fShowConnect,
                                 fShowToolNames, fLayoutArea);
            break;
        }
        return tp;
    }

    /**
     * Each button sends its command id to the center; the image paths must match resource names
     * exactly or the images cannot be found.
     */
    private MWToolbar buildToolbar() {
        // Create the MWT toolbar object.
        MWToolbar toolbar = new MWToolbar(this.getCommandCenter());

        // The names passed as the image names below must exactly match the
        // names of the image resources.
        toolbar.addImageButton("/com/mathworks/mwt/resources/new.gif",
                               -101, sLayoutBundle.getString("tip.new"));
        toolbar.addImageButton("/com/mathworks/mwt/resources/open.gif",
                               -102, sLayoutBundle.getString("tip.open"));
        toolbar.addImageButton("/com/mathworks/mwt/resources/save.gif",
                               -104, sLayoutBundle.getString("tip.save"));

        toolbar.addSpacer();
        toolbar.addImageButton("/com/mathworks/mwt/resources/cut.gif",
                               -203, sLayoutBundle.getString("tip.cut"));
        toolbar.addImageButton("/com/mathworks/mwt/resources/copy.gif",
                               -204, sLayoutBundle.getString("tip.copy"));
        toolbar.addImageButton("/com/mathworks/mwt/resources/paste.gif",
                               -205, sLayoutBundle.getString("tip.paste"));

        toolbar.addImageButton("/com/mathworks/mwt/resources/undo.gif",
                               -201, sLayoutBundle.getString("tip.undo"));
        toolbar.addImageButton("/com/mathworks/mwt/resources/redo.gif",
                               -202, sLayoutBundle.getString("tip.redo"));

        toolbar.addSpacer();
        toolbar.addImageButton("/com/mathworks/ide/layout/resources/alignicon.gif",
                               SHOW_ALIGN_WINDOW, sLayoutBundle.getString("tip.align_objects"));
        toolbar.addImageButton("/com/mathworks/ide/layout/menueditor/resources/menueditor.gif",
                               SHOW_MENU_EDITOR, sLayoutBundle.getString("tip.edit_menubar"));
        toolbar.addImageButton("/com/mathworks/ide/layout/resources/tabordereditor.gif",
                               SHOW_TAB_EDITOR, sLayoutBundle.getString("tip.edit_tab_order"));
        toolbar.addSpacer();
        toolbar.addImageButton("/com/mathworks/mwswing/resources/editor16.gif",
                               SHOW_CALLBACK_EDITOR, sLayoutBundle.getString("tip.matlab_editor"));
        toolbar.addImageButton("/com/mathworks/ide/inspector/resources/inspectoricon.gif",
                               SHOW_INSPECTOR, sLayoutBundle.getString("tip.property_inspector"));
        toolbar.addImageButton("/com/mathworks/ide/objectbrowser/resources/objectbrowsericon.gif",
                               SHOW_BROWSER, sLayoutBundle.getString("tip.object_browser"));

        toolbar.addSpacer();
        toolbar.addImageButton("/com/mathworks/ide/layout/resources/activate.gif",
                               RUN, sLayoutBundle.getString("tip.run"));

        toolbar.setOpaqueInsets(false);
        // Adjust insets based on appearance.
        int appearance = PlatformInfo.getAppearance();
        switch (appearance) {
        case 0:
            toolbar.setBottomInset(2);
            break;
        case 1:
            toolbar.setTopInset(2);
            toolbar.setBottomInset(0);
            break;
        default:
            break;
        }
        return toolbar;
    }

    /**
     * Contents depend on the type: Export only for figures, Disconnect only for non-figures, the
     * dynamic callback submenu only for figures, and a Help menu only for dashboards and figures.
     * LayoutMRUFiles appends its items to the File menu.
     */
    private MWMenuBar buildMenuBar() {
        // Create menubar object and add it.
        MWMenuBar tmp = new MWMenuBar(this.getCommandCenter());
        // File menu.
        MWMenu mwm = tmp.addMenu(sLayoutBundle.getString("menu.file"));
        mwm.addMenuItem(sLayoutBundle.getString("menu.new"), -101, KeyEvent.VK_N);
        mwm.addMenuItem(sLayoutBundle.getString("menu.open"), -102, KeyEvent.VK_O);
        mwm.addSeparator();
        mwm.addMenuItem(sLayoutBundle.getString("menu.close"), -103, KeyEvent.VK_W);
        mwm.addMenuItem(sLayoutBundle.getString("menu.save"), -104, KeyEvent.VK_S);
        mwm.addMenuItem(sLayoutBundle.getString("menu.save_as"), -105);
        if (fType == GOBJECT_TYPE) {
            mwm.addSeparator();
            mwm.addMenuItem(sLayoutBundle.getString("menu.export"), GUI_EXPORT);
        }
        mwm.addSeparator();
        mwm.addMenuItem(sLayoutBundle.getString("menu.prefs"), PREFERENCES);
        mwm.addSeparator();
        mwm.addMenuItem(sLayoutBundle.getString("menu.print"), -109, KeyEvent.VK_P);

        LayoutMRUFiles.addToMenu(mwm);

        // Edit menu.
        mwm = tmp.addMenu(sLayoutBundle.getString("menu.edit"), ALL_EDIT_CMDS);
        mwm.addMenuItem(sLayoutBundle.getString("menu.undo"), -201, KeyEvent.VK_Z);
        mwm.addMenuItem(sLayoutBundle.getString("menu.redo"), -202, KeyEvent.VK_Y);

        mwm.addSeparator();
        mwm.addMenuItem(sLayoutBundle.getString("menu.cut"), -203, KeyEvent.VK_X);
        mwm.addMenuItem(sLayoutBundle.getString("menu.copy"), -204, KeyEvent.VK_C);
        mwm.addMenuItem(sLayoutBundle.getString("menu.paste"), -205, KeyEvent.VK_V);

        mwm.addMenuItem(sLayoutBundle.getString("menu.clear"), -206);
        mwm.addMenuItem(sLayoutBundle.getString("menu.select_all"), -207, KeyEvent.VK_A);

        mwm.addSeparator();
        mwm.addMenuItem(sLayoutBundle.getString("menu.duplicate"), DUPLICATE, KeyEvent.VK_D);
        if (fType != GOBJECT_TYPE) {
            mwm.addMenuItem(sLayoutBundle.getString("menu.disconnect"), DISCONNECT);
        }

        // View menu.
        mwm = tmp.addMenu(sLayoutBundle.getString("menu.view"), ALL_VIEW_CMDS);
        mwm.addMenuItem(sLayoutBundle.getString("menu.property_inspector"), SHOW_INSPECTOR);
        mwm.addMenuItem(sLayoutBundle.getString("menu.object_browser"), SHOW_BROWSER);
        mwm.addMenuItem(sLayoutBundle.getString("menu.matlab_editor"), SHOW_CALLBACK_EDITOR);
        mwm.addSeparator();
        if (fType == GOBJECT_TYPE) {
            MWMenu callbackMenu =
                new DynamicMenu(this,
                                sLayoutBundle.getString("popmenu.view_callbacks"),
                                getCommandCenter());
            callbackMenu.setCommand(CALLBACK_CMDS);
            // The callback submenu is a DynamicMenu marked CALLBACK_CMDS and placed last;
            // fViewMenu is kept so selectionChanged can refill it.
            mwm.insert(callbackMenu, mwm.getItemCount());
        }
        fViewMenu = mwm;

        // Layout menu.
        MWMenu mwmLay= tmp.addMenu(sLayoutBundle.getString("menu.layout"), ALL_LAYOUT_CMDS);
        MWMenuItem snapItem = mwmLay.addMenuItem(sLayoutBundle.getString("menu.snap_to_grid"), TOGGLE_SNAP);
        mwmLay.addSeparator();
        mwmLay.addMenuItem(sLayoutBundle.getString("menu.bring_to_front"), MOVE_TO_FRONT, KeyEvent.VK_F);
        mwmLay.addMenuItem(sLayoutBundle.getString("menu.send_to_back"), MOVE_TO_BACK, KeyEvent.VK_B);
        mwmLay.addMenuItem(sLayoutBundle.getString("menu.bring_forward"), MOVE_FORWARD);
        mwmLay.addMenuItem(sLayoutBundle.getString("menu.send_backward"), MOVE_BACKWARD);

        // Keeps the check mark of Snap to Grid in step with the grid's own setting.
        fLayoutGrid.addLayoutGridTarget(new SnapChanged(snapItem));

        // Tools menu.
        MWMenu mwmTool = tmp.addMenu(sLayoutBundle.getString("menu.tools"));

        // The Run label is a pattern filled with the type word; setState swaps it for the edit
        // label while running and back again.
        Object[] arguments = { fWindowName };
        String runLabel = MessageFormat.format(sLayoutBundle.getString("menu.run"), arguments);
        mwmTool.addMenuItem(runLabel, RUN, KeyEvent.VK_T);
        mwmTool.addSeparator();
        mwmTool.addMenuItem(sLayoutBundle.getString("menu.align_objects"), SHOW_ALIGN_WINDOW);
        mwmTool.addMenuItem(sLayoutBundle.getString("menu.grid_and_rulers"), SHOW_GRID_WINDOW);
        mwmTool.addMenuItem(sLayoutBundle.getString("menu.menubar"), SHOW_MENU_EDITOR);
        mwmTool.addMenuItem(sLayoutBundle.getString("menu.tabeditor"), SHOW_TAB_EDITOR);
        mwmTool.addSeparator();
        mwmTool.addMenuItem(sLayoutBundle.getString("menu.gui_options"), APPLICATION_OPTIONS);

        // Help menu.
        if (fType == DASHBOARD_TYPE || fType == GOBJECT_TYPE) {
            // The dashboard item is created as a plain MWMenuItem, so it is bound to HELP through
            // addCommandSource rather than addMenuItem.
            MWMenu mwmHelp = new MWMenu(sLayoutBundle.getString("menu.help"), getCommandCenter());
            if (fType == DASHBOARD_TYPE) {
                // Gauges help.
                MWMenuItem mwmi = new MWMenuItem(sLayoutBundle.getString("menu.guages"));
                fCenter.addCommandSource(mwmi, HELP);
                mwmHelp.add(mwmi);
            } else {
                mwmHelp.addMenuItem(sLayoutBundle.getString("menu.using_the_LE"), HELP);
                mwmHelp.addMenuItem(sLayoutBundle.getString("menu_creating_GUIs"), HELP_CREATING_GUIS);
            }
            tmp.add(mwmHelp);
        }
        return tmp;
    }

    /**
     * Popup that ShowWindowEvent hands to the layout area for objects. As a DynamicMenu it refills
     * its callback submenu from the current selection each time it is shown.
     */
    private MWMenu buildObjectPopup() {
        // Create the menu.  Do not set a default.
        MWMenu tmp = new DynamicMenu(this, sLayoutBundle.getString("popmenu.layout"), getCommandCenter());

        // Cut, copy, paste.
        tmp.addMenuItem(sLayoutBundle.getString("tip.cut"), -203);
        tmp.addMenuItem(sLayoutBundle.getString("tip.copy"), -204);
        tmp.addMenuItem(sLayoutBundle.getString("tip.paste"), -205);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.clear"), -206);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.duplicate"), DUPLICATE);
        // Ordering
        tmp.addSeparator();
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.bring_to_front"), MOVE_TO_FRONT);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.send_to_back"), MOVE_TO_BACK);
        // Objects specific menu.
        tmp.addSeparator();
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.inspect_properties"), INSPECT_THIS);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.browse_objects"), SHOW_BROWSER);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.matlab_editor"), SHOW_CALLBACK_EDITOR);

        // Add gobject-specific options.
        if (fType == GOBJECT_TYPE) {
            tmp.addSeparator();
            MWMenu gobjectMenu = new MWMenu(sLayoutBundle.getString("popmenu.view_callbacks"),
                                            getCommandCenter());
            gobjectMenu.setCommand(CALLBACK_CMDS);
            // A plain MWMenu here; the enclosing DynamicMenu finds it by CALLBACK_CMDS and refills
            // it before showing.
            tmp.insert(gobjectMenu, tmp.getItemCount());

            tmp.addSeparator();
            tmp.addMenuItem(sLayoutBundle.getString("popmenu.property_editor"), SHOW_PROPERTY_PAGE);
        }

        return tmp;
    }

    /**
     * Adds the fixed figure-callback items, each bound to its EDIT_FIGURE or EDIT_WINDOW command
     * id.
     */
    private void addWindowCodeMenuItems(MWMenu mwm) {
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_buttondownfcn"),
                        EDIT_FIGUREBUTTONDOWNFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_closerequestfcn"),
                        EDIT_FIGURECLOSEREQUESTFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_createfcn"),
                        EDIT_FIGURECREATEFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_deletefcn"),
                        EDIT_FIGUREDELETEFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_keypressfcn"),
                        EDIT_FIGUREKEYPRESSFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_resizefcn"),
                        EDIT_FIGURERESIZEFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_windowbuttondonwfcn"),
                        EDIT_WINDOWBUTTONDOWNFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_windowbuttonmotionfcn"),
                        EDIT_WINDOWBUTTONMOTIONFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_windowbuttonupfcn"),
                        EDIT_WINDOWBUTTONUPFCN);
    }

    /**
     * Adds the fixed object-callback items, each bound to its EDIT_OBJECT command id.
     */
    private void addObjectCodeMenuItems(MWMenu mwm) {
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_callback"), EDIT_OBJECTCALLBACK);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_buttondownfcn"),
                        EDIT_OBJECTBUTTONDOWNFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_createfcn"),
                        EDIT_OBJECTCREATEFCN);
        mwm.addMenuItem(sLayoutBundle.getString("popmenu.edit_deletefcn"),
                        EDIT_OBJECTDELETEFCN);
    }

    /**
     * Popup for the layout area itself: paste, snap, run, options and the tool windows, plus a
     * refilled callback submenu for figures.
     */
    private MWMenu buildWindowPopup() {
        MWMenu tmp = new DynamicMenu(this, sLayoutBundle.getString("popmenu.layout"), getCommandCenter());
        tmp.addMenuItem(sLayoutBundle.getString("tip.paste"), -205);
        MWMenuItem snap = tmp.addMenuItem(sLayoutBundle.getString("popmenu.snap_to_grid"), TOGGLE_SNAP);
        tmp.addSeparator();

        tmp.addMenuItem(sLayoutBundle.getString("popmenu.run_window"), RUN);
        tmp.addSeparator();

        // The GUI options item is left out for appearance 0.
        if (PlatformInfo.getAppearance() != 0) {
            tmp.addMenuItem(sLayoutBundle.getString("popmenu.options"), APPLICATION_OPTIONS);
            tmp.addSeparator();
        }

        tmp.addMenuItem(sLayoutBundle.getString("popmenu.inspect_properties"), INSPECT_THIS);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.browse_objects"), SHOW_BROWSER);
        tmp.addMenuItem(sLayoutBundle.getString("popmenu.matlab_editor"), SHOW_CALLBACK_EDITOR);
        if (fType == GOBJECT_TYPE) {
            tmp.addSeparator();
            MWMenu callbackMenu = new DynamicMenu(this, sLayoutBundle.getString("popmenu.view_callbacks"),
                                                  getCommandCenter());
            callbackMenu.setCommand(CALLBACK_CMDS);
            tmp.insert(callbackMenu, tmp.getItemCount());
        }

        // A second snap listener keeps this popup's check mark in step, independent of the
        // menubar's.
        fLayoutGrid.addLayoutGridTarget(new SnapChanged(snap));
        return tmp;
    }

    /**
     * With appearance 1 a fixed inset of 2 on each side leaves room for the bevel that paint
     * draws; otherwise the superclass insets apply.
     */
    public Insets getInsets() {
        int appearance = PlatformInfo.getAppearance();
        if (appearance == 1) {
            return new Insets(2, 2, 2, 2);
        }
        return super.getInsets();
    }

    public void paint(Graphics g) {
        super.paint(g);

        // Draw a bevel frame around the panel for appearance 1.
        int appearance = PlatformInfo.getAppearance();
        if (appearance == 1) {
            Dimension size = this.getSize();
            Decorations.drawBevelFrame(g, 0, 0, size.width, size.height);
        }
    }

    /**
     * Clears the running flag whatever the status, which re-enables RUN.
     */
    class ActivateCompleted implements CompletionObserver {
        public void completed(int status, Object result) {
            setCurrentlyRunning(false);
        }
    }

    /**
     * Dispatches each command id; the negative ids are the standard ones named in the case
     * comments, and unknown ids go to the superclass.
     */
    public void doCommand(int commandID) {
        switch (commandID) {
        case -101: // new
            this.doNew();
            break;
        case -102: // open
            this.doOpen();
            break;
        case -104: // save
            this.doSave();
            break;
        case -105: // save as
            this.doSaveAs();
            break;
        case -109: // print
            this.doPrint();
            break;
        case -103: // close
            this.closeWindow(OK);
            break;
        case GUI_EXPORT:
            doExport();
            break;
        case PREFERENCES:
            this.doPreferences();
            break;

        case -201: // undo
            // Undo and Redo are skipped while the manager is busy and are wrapped in begin and
            // finish. Without a figure handle finish is called here and the Undo/Redo enabling
            // refreshed; with one, this method leaves the step open.
            if ((fUndoManager != null) && (!fUndoManager.isBusy())) {
                fUndoManager.begin();
                fUndoManager.undo();
                if (fHandle == null) {
                    fUndoManager.finish();
                    updateUndoRedoCommand();
                }
            }
            break;
        case -202: // redo
            if ((fUndoManager != null) && (!fUndoManager.isBusy())) {
                fUndoManager.begin();
                fUndoManager.redo();
                if (fHandle == null) {
                    fUndoManager.finish();
                    updateUndoRedoCommand();
                }
            }
            break;

        case INSPECT_THIS:
            // With nothing selected, the document's object is made the registry selection before
            // the inspector is activated.
            if (! fLayoutArea.hasSelection()) {
                Object[] objects = { this.getBean() };
                ObjectRegistry.getLayoutRegistry().setSelected(objects, true);
            }
            Inspector.activateInspector();
            break;

        case SHOW_INSPECTOR:
            Inspector.activateInspector();
            break;
        case SHOW_BROWSER:
            ObjectBrowser.activateObjectBrowser();
            break;
        case SHOW_CALLBACK_EDITOR:
            this.showCallbackEditor();
            break;

        case SHOW_ALIGN_WINDOW:
            this.showAlignmentWindow();
            break;
        case SHOW_GRID_WINDOW:
            this.showGridDlgWindow();
            break;
        case SHOW_TAB_EDITOR:
            this.showTabEditor();
            break;
        case SHOW_MENU_EDITOR:
            this.showMenuEditor();
            break;

        case TOGGLE_SNAP:
            this.toggleSnap();
            break;

        case APPLICATION_OPTIONS:
            // Application options exist only for a figure, so nothing happens before the handle
            // arrives.
            if (fHandle != null) {
                LayoutLooper.applicationOptions(fHandle);
            }
            break;

        case RUN:
            // For a figure, RUN activates it and disables itself until ActivateCompleted; without
            // a handle it toggles between layout and run state.
            if (fHandle != null) {
                LayoutLooper.activateFigure(fHandle, new ActivateCompleted());
                setCurrentlyRunning(true);
            } else {
                setState(! fState);
            }
            break;

        case HELP:
            // Dashboards evaluate the gauges help expression, figures call the layout help
            // routine; standard documents do nothing.
            if (fType == DASHBOARD_TYPE) {
                LayoutLooper.requestEval(kDialsHelpString);
            } else if (fType == GOBJECT_TYPE) {
                LayoutLooper.executeInM("helpUsingLayout");
            }
            break;
        case HELP_CREATING_GUIS:
            LayoutLooper.executeInM("helpCreatingGUIs");
            break;

        case OPEN_MRU01:
        case OPEN_MRU02:
        case OPEN_MRU03:
        case OPEN_MRU04:
        case OPEN_MRU05:
        case OPEN_MRU06:
        case OPEN_MRU07:
        case OPEN_MRU08:
        case OPEN_MRU09:
            this.doOpenMRU(commandID);
            break;

        case SELECTION_CHANGED:
            this.selectionChanged();
            break;

        case CONTENT_CHANGED:
            this.contentChanged(null);
            break;
        case MAKE_CONNECTION:
            this.makeConnection();
            break;

        default:
            // Callback items carry EDIT_CALLBACK plus their index in the last filled callback
            // menu; id 1102 selects item 2 and edits the callback whose label it shows. An id with
            // no such item goes to the superclass.
            if (commandID >= EDIT_CALLBACK) {
                boolean doCallback = false;
                MWMenuComponent mwmc = fCallbackMenu.getItem(commandID - EDIT_CALLBACK);
                if (mwmc != null) {
                    doCallback = true;
                    fLayoutArea.editCallback(mwmc.getLabel());
                }
                if (!doCallback) {
                    super.doCommand(commandID);
                }
            } else {
                super.doCommand(commandID);
            }
            break;
        }
    }

    /**
     * Answers enabling for the ids it knows from current state; all other ids are asked of the
     * superclass.
     */
    public boolean isCommandEnabled(int commandID) {
        switch (commandID) {

        case -202: // redo
            // Undo and Redo also require an idle manager, matching the guard in doCommand.
            return (fUndoManager != null) && (fUndoManager.canRedo()) &&
                (!fUndoManager.isBusy());
        case -201: // undo
            return (fUndoManager != null) && (fUndoManager.canUndo()) &&
                (!fUndoManager.isBusy());

        case -109:
        case -105:
        case -103:
        case -102:
        case -101:
        case INSPECT_THIS:
        case PREFERENCES:
        case SHOW_ALIGN_WINDOW:
        case SHOW_GRID_WINDOW:
        case SHOW_INSPECTOR:
        case SHOW_BROWSER:
            return true;

        case -104: // save
            // Save is enabled only while there are unsaved changes.
            return fDirty;

        case ALL_EDIT_CMDS:
        case ALL_LAYOUT_CMDS:
            // in run state can't use edit and layout cmds
            return !fState;

        case GUI_EXPORT:
        case SHOW_MENU_EDITOR:
        case SHOW_TAB_EDITOR:
            // These need the figure handle that completed() sets.
            return (fHandle != null);

        case EDIT_FIGUREBUTTONDOWNFCN:
        case EDIT_WINDOWBUTTONDOWNFCN:
        case EDIT_WINDOWBUTTONMOTIONFCN:
        case EDIT_WINDOWBUTTONUPFCN:
        case EDIT_FIGURECREATEFCN:
        case EDIT_FIGUREDELETEFCN:
        case EDIT_FIGURECLOSEREQUESTFCN:
        case EDIT_FIGURERESIZEFCN:
        case EDIT_FIGUREKEYPRESSFCN:
        case WINDOW_CALLBACK_CMDS:
            // Window callbacks apply when nothing is selected.
            if (! fLayoutArea.hasSelection()) {
                return true;
            } else {
                return false;
            }

        // Object callback commands need at least one selected object.
        case EDIT_OBJECTBUTTONDOWNFCN:
        case EDIT_OBJECTCREATEFCN:
        case EDIT_OBJECTDELETEFCN:
        case COMPONENT_CALLBACK_CMDS:
            if (fLayoutArea.hasSelection()) {
                return true;
            } else {
                return false;
            }

        case SHOW_CALLBACK_EDITOR:
            // The callback editor needs a figure and the layout options' M-file mode;
            // setLayoutOptions refreshes this command when the options change.
            if (fHandle != null) {
                return fLayoutArea.getLayoutOptions().isMfileMode();
            } else {
                return false;
            }

        case CALLBACK_CMDS:
            return true;

        case RUN:
            return ! fCurrentlyRunning;

        case HELP:
            // Help needs a dashboard or figure document and an available LayoutLooper.
            return ((fType == DASHBOARD_TYPE) || (fType == GOBJECT_TYPE)) && LayoutLooper.isAvailable();

        case OPEN_MRU01:
        case OPEN_MRU02:
        case OPEN_MRU03:
        case OPEN_MRU04:
        case OPEN_MRU05:
        case OPEN_MRU06:
        case OPEN_MRU07:
        case OPEN_MRU08:
        case OPEN_MRU09:
            return true;

        default:
            return super.isCommandEnabled(commandID);
        }
    }

    public Frame getFrame() {
        return fEditorFrame;
    }

    public boolean getDirty() {
        return fDirty;
    }

    private void markDirty() {
        this.setDirty(true);
    }

    /**
     * Save is refreshed only when the flag actually changes.
     */
    public void setDirty(boolean newd) {
        if (newd != fDirty) {
            fDirty = newd;
            fCenter.updateCommand(-104);
        }
    }

    public boolean isCurrentlyRunning() {
        return fCurrentlyRunning;
    }

    /**
     * RUN is refreshed only when the running flag actually changes.
     */
    public void setCurrentlyRunning(boolean update) {
        if (fCurrentlyRunning != update) {
            fCurrentlyRunning = update;
            fCenter.updateCommand(RUN);
        }
    }

    protected final LayoutArea getLayoutArea() {
        return fLayoutArea;
    }

    protected final RuntimeArea getRuntimeArea() {
        return fRuntimeArea;
    }

    /**
     * Builds the alignment window once; showAlignmentWindow calls this lazily and later shows the
     * same frame again.
     */
    private void buildAlignmentWindow() {
        // Construct the alignment panel and add to the frame.
        fAlignToolbar = new AlignToolbar(fLayoutArea);
        fAlignmentFrame = new MWFrame(fAlignToolbar.getWindowTitle());
        fAlignmentFrame.setName(fEditorFrame.getTitle()+ " " + fAlignToolbar.getName());
        fAlignmentFrame.setResizable(false);
        fAlignmentFrame.add(BorderLayout.CENTER, fAlignToolbar);

        // Register the handler that causes the window to hide
        // when it is closed.
        fAlignmentFrame.addWindowListener(new MWWindowHider(fAlignToolbar));

        // Pack and position the alignment frame.
        fAlignmentFrame.setContentSize(fAlignToolbar.getPreferredSize());

        Rectangle r = fEditorFrame.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension alignSize = fAlignmentFrame.getSize();
        // Placed 8 pixels right of the editor and pulled left if it would pass 4 pixels short of
        // the screen edge. Editor at x 100, width 600, window 200 wide on an 800-wide screen: x
        // 708 + 200 exceeds 796, so x becomes 596 and y moves down 4.
        int x = r.x + r.width + 8;
        int y = r.y;
        if ((x + alignSize.width) > (screenSize.width - 4)) {
            x -= ((x + alignSize.width) - (screenSize.width - 4));
            y += 4;
        }
        fAlignmentFrame.setLocation(x, y);
    }

    private void buildGridDlgWindow() {
        // Construct the grid panel and add to the frame.
        fGridDialog = new GridDialog(fLayoutArea);
        fGridFrame = new MWFrame(fGridDialog.getWindowTitle());
        fGridFrame.setName(fEditorFrame.getTitle()+ " " + fGridDialog.getName());
        fGridFrame.setResizable(false);
        fGridFrame.add(BorderLayout.CENTER, fGridDialog);

        // Register the handler that causes the window to hide
        // when it is closed.
        fGridFrame.addWindowListener(new MWWindowHider(fGridDialog));

        // Pack and position the grid frame.
        Dimension dimensionToUse = fGridDialog.getPreferredSize();
        // The grid dialog's preferred width is widened by 4 before sizing its frame; placement
        // then follows the same rule as the alignment window.
        dimensionToUse.width = dimensionToUse.width + 4;
        fGridFrame.setContentSize(dimensionToUse);

        Rectangle r = fEditorFrame.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension aSize = fGridFrame.getSize();
        int x = r.x + r.width + 8;
        int y = r.y;
        if ((x + aSize.width) > (screenSize.width - 4)) {
            x -= ((x + aSize.width) - (screenSize.width - 4));
            y += 4;
        }
        fGridFrame.setLocation(x, y);
    }

    /**
     * Same construction as the grid window, except that the tab editor frame may be resized.
     */
    private void buildTabEditorWindow() {
        // Construct the panel and add to the frame.
        fTabEditor = new TabOrderEditor(fLayoutArea);
        fTabFrame = new MWFrame(fTabEditor.getWindowTitle());
        fTabFrame.setName(fEditorFrame.getTitle()+ " " + fTabEditor.getName());
        fTabFrame.setResizable(true);
        fTabFrame.add(BorderLayout.CENTER, fTabEditor);

        // Register the handler that causes the window to hide
        // when it is closed.
        fTabFrame.addWindowListener(new MWWindowHider(fTabEditor));

        // Pack and position the frame.
        Dimension dimensionToUse = fTabEditor.getPreferredSize();
        dimensionToUse.width = dimensionToUse.width + 4;
        fTabFrame.setContentSize(dimensionToUse);

        Rectangle r = fEditorFrame.getBounds();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension aSize = fTabFrame.getSize();
        int x = r.x + r.width + 8;
        int y = r.y;
        if ((x + aSize.width) > (screenSize.width - 4)) {
            x -= ((x + aSize.width) - (screenSize.width - 4));
            y += 4;
        }
        fTabFrame.setLocation(x, y);
    }

    private void showAlignmentWindow() {
        if (fAlignmentFrame == null) {
            this.buildAlignmentWindow();
        }

        if ((fAlignmentFrame != null) && (fLayoutArea != null)) {
            // On the VM singled out by PlatformInfo the frame is hidden first so that making it
            // visible again raises it.
            if (PlatformInfo.isMicrosoftVM()) {
                fAlignmentFrame.setVisible(false);
            }
            fAlignmentFrame.setVisible(true);
        }
    }

    private void showGridDlgWindow() {
        if (fGridFrame == null) {
            this.buildGridDlgWindow();
        }

        if ((fGridFrame != null) && (fLayoutArea != null)) {
            // The grid dialog rereads the grid state only when it is about to appear, so a
            // reopened dialog shows current values.
            if (! fGridFrame.isVisible()) {
                fGridDialog.updateState();
            }
            if (PlatformInfo.isMicrosoftVM()) {
                fGridFrame.setVisible(false);
            }
            fGridFrame.setVisible(true);
        }
    }

    private void toggleSnap() {
        // Flips snap-to-grid; the SnapChanged listeners then update the check marks.
        setSnap(! this.getSnap());
    }

    boolean getSnap() {
        return fLayoutGrid.getSnapToGrid();
    }

    void setSnap(boolean b) {
        fLayoutGrid.setSnapToGrid(b);
    }

    public void toFront() {
        // That same VM check hides and shows the frame instead of calling toFront.
        if (PlatformInfo.isMicrosoftVM()) {
            fEditorFrame.setVisible(false);
            fEditorFrame.setVisible(true);
        } else {
            fEditorFrame.toFront();
        }
    }

    public final void addBean(Object proxy, int left, int top, int width, int height) {
        // Delegates placement of an external object into the layout area at the given bounds.
        fLayoutArea.addBeanExternal(proxy, left, top, width, height);
    }

    public final String[] getComponentNames() {
        return fLayoutArea.getComponentNames();
    }

    public final Object getComponentByName(String name) {
        return fLayoutArea.getComponentByName(name);
    }

    /**
     * Returns a copy of the document file, or null if there is none.
     */
    public File getFile() {
        // Returns a new File built from the stored path, so callers do not hold the editor's own
        // object.
        File f = null;
        if (fFile != null) {
            f = new File(fFile.getPath());
        }
        return f;
    }

    /**
     * Adds a listener for changes of the document file.
     */
    public synchronized void addFileListener(FileListener fl) {
        // Synchronized with removeFileListener; the vector is created on demand.
        if (fFileListeners == null) {
            fFileListeners = new Vector();
        }
        fFileListeners.addElement(fl);
    }

    /**
     * Broadcast a file change event to listeners.
     */
    private void fireFileEvent(File former) {
        // Each listener gets its own File objects rebuilt from the two paths; either side is null
        // when there was no file.
        if (fFileListeners != null) {
            Enumeration e = fFileListeners.elements();
            String oldName = (former != null) ? former.getPath() : null;
            String newName = (fFile != null) ? fFile.getPath() : null;
            while (e.hasMoreElements()) {
                FileListener fl = (FileListener) e.nextElement();
                File a = (oldName != null) ? new File(oldName) : null;
                File b = (newName != null) ? new File(newName) : null;
                FileEvent fe = new FileEvent(this, a, b);
                fl.fileChanged(fe);
            }
        }
    }

    void fireObjectChangedEvent() {
        // Reports this document's object as changed to the layout registry; used after moves,
        // resizes and renames.
        Object[] objects = { this.getBean() };
        ObjectRegistry.getLayoutRegistry().change(objects);
    }

    // BrowserInfo interface.

    /**
     * BrowserInfo interface implementation method.
     */
    public String getBrowserLabel() {
        return getDocumentName();
    }

    // Document metaphors -----------------------------------------------

    /**
     * How the document defines itself.
     */
    public String getDocumentName() {
        // Get the name without or with an extension according to the state
        // of the extension flag.
        if (fNoExtension) {
            // The runtime area's name plus the type extension unless the file had none; "demo" in
            // a dashboard gives "demo.dash".
            return fRuntimeArea.getName();
        } else {
            return fRuntimeArea.getName() + getExtension();
        }
    }

    /**
     * Returns the name of the document, not the full-length document
     * name (that includes the extension).
     */
    public String getRuntimeName() {
        return fRuntimeArea.getName();
    }

    /**
     * Retrieves the current extension for the document.  This
     * is based on its type.
     */
    private String getExtension() {
        // Dashboards use .dash, figures .fig, and standard or any other type .gui.
        switch (fType) {
        case DASHBOARD_TYPE:
            return kDashboardExtension;
        case GOBJECT_TYPE:
            return kFigureExtension;
        case STANDARD_TYPE:
        default:
            return kStandardExtension;
        }
    }


    /**
     * Update title. This is called to set the frame's title to reflect
     * the current state and document.
     */
    private void updateTitle() {
        // Run state shows the runtime title, or the name when the title is empty. Layout state
        // shows the file path or name, or the document name when untitled, and appends the title
        // in brackets: file demo.gui, extension hidden, title My App gives "demo [My App]".
        String frameTitle;

        if (fState) {
            String documentTitle = fRuntimeArea.getTitle();
            if ((documentTitle != null) && (!documentTitle.equals(""))) {
                frameTitle = documentTitle;
            } else {
                frameTitle = fRuntimeArea.getName();
            }

        } else {
            if (fFile != null) {
                if (fShowFullPath) {
                    frameTitle = StringUtils.fromJavaPath(fFile.getAbsolutePath());
                } else {
                    frameTitle = StringUtils.xlate(fFile.getName());
                }

                if (!fShowExtension) {
                    // Only the last dot counts, so "a.b.gui" becomes "a.b".
                    int lastDotIndex = frameTitle.lastIndexOf(".");
                    if (lastDotIndex != -1) {
                        frameTitle = frameTitle.substring(0, lastDotIndex);
                    }
                }

            } else {
                if ((fNoExtension) || (!fShowExtension)) {
                    frameTitle = fRuntimeArea.getName();
                } else {
                    frameTitle = fRuntimeArea.getName() + getExtension();
                }
            }
            String documentTitle = fRuntimeArea.getTitle();
            if ((documentTitle != null) && (!documentTitle.equals(""))) {
                frameTitle = frameTitle + " [" + documentTitle + "]";
            }
        }
        // The frame title is set only when it differs, avoiding needless frame updates.
        if (!frameTitle.equals(fEditorFrame.getTitle())) {
            fEditorFrame.setTitle(frameTitle);
        }
    }

    /** Called after a name changes.
     *  <br>
     *  If the file name no longer matches the document name, the file
     *  is cleared.
     */
    void nameChanged() {
        // The file is dropped when its name no longer matches the document name: file demo.gui
        // with the runtime area renamed to other compares "other.gui" with "demo.gui" and clears
        // it, so the next save asks for a file.
        if ((fFile != null) && (!StringUtils.xlate(fFile.getName()).equals(this.getDocumentName()))) {
            fFile = null;
            fNoExtension = false;
        }
        updateTitle();
    }

    void titleChanged() {
        updateTitle();
    }

    String getTitle() {
        return fRuntimeArea.getTitle();
    }

    void setTitle(String newTitle) {
        fRuntimeArea.setTitle(newTitle);
    }


    /**
     * Removes a listener for changes of the document file.
     */
    public synchronized void removeFileListener(FileListener fl) {
        // Synchronized with addFileListener; the vector is dropped when it becomes empty.
        if (fFileListeners != null) {
            fFileListeners.removeElement(fl);
            if (fFileListeners.size() == 0) {
                fFileListeners = null;
            }
        }
    }

    // UndoListener ------------------------------------------------------------------

    /**
     * MWT broadcasts the fact that the undo manager has entered a new dirty state.
     */
    public void dirtyStateChanged(UndoEvent evt) {
    }

    /**
     * MWT broadcasts the fact that the undoablity state of the document
     * has changed.
     */
    public void undoabilityChanged(UndoEvent evt) {
        // Undo and Redo enabling is refreshed whenever the manager reports a change in either
        // ability.
        updateUndoRedoCommand();
    }

    /**
     * MWT broadcasts the fact that the redoability state of the document
     * has changed.
     */
    public void redoabilityChanged(UndoEvent evt) {
        updateUndoRedoCommand();
    }

    /**
     * Ensures that the Undo and Redo commands are in the correct mode (enabled/disabled).
     */
    void updateUndoRedoCommand() {
        // Asks the center to re-evaluate Redo and Undo through isCommandEnabled.
        fCenter.updateCommand(-202);
        fCenter.updateCommand(-201);
    }

    // Window handler support is a MWT desk component.
    static class WindowHandler extends DTWindowHandler {
        /**
         * Adapts desktop window events to this editor: canClose runs the save question, and close
         * then closes with CANCEL so the question is not asked twice.
         */
        private final LayoutEditor layoutEditor;

        WindowHandler(LayoutEditor layoutEditor, Window window) {
            super(window);

            this.layoutEditor = layoutEditor;
        }

        public boolean canClose() {
            return layoutEditor.checkIfDirty() != CANCEL;
        }

        public void close() {
            layoutEditor.closeWindow(CANCEL);
        }

        public void windowActivated(WindowEvent ev) {
            layoutEditor.setActive(true);
        }

        public void windowDeactivated(WindowEvent ev) {
            layoutEditor.setActive(false);
        }
    }


    /**
     * Closes the window.  With a disposition of OK the user is first asked
     * to save unsaved changes.
     */
    public int closeWindow(int disposition) {
        // Returns CANCEL only when the save question is cancelled. The tab editor goes first, then
        // hiding the window (which unregisters from the registry), the services, the helper
        // windows, the frame, the preference listener and the figure.
        if (disposition == OK) {
            int dirtyChoice = checkIfDirty();
            if (dirtyChoice == CANCEL) {
                return CANCEL;
            }
        }
        // Close down the tab order editor window.
        if (fTabEditor != null) {
            fTabEditor.closeWindow();
            fTabFrame.dispose();
        }
        hideWindow();

        fLayoutArea.removeServices();

        // Close and dispose of the grid window.
        if (fGridFrame != null) {
            fGridFrame.dispose();
        }
        // Close and dispose of the alignment window.
        if (fAlignmentFrame != null) {
            fAlignmentFrame.dispose();
        }
        if (fConnectDialog != null) {
            fConnectDialog.dispose();
        }
        if (fMenuEditor != null) {
            fMenuEditor.closeWindow();
        }

        // Dispose of the main window.
        if (fEditorFrame != null) {
            fEditorFrame.dispose();
        }
        if (fPrefListener != null) {
            Prefs.removeListener(fPrefListener);
        }

        if (fHandle != null) {
            // The figure behind the editor is deleted through LayoutLooper and the handle cleared.
            LayoutLooper.deleteFigure(fHandle);
            fHandle = null;
        }

        removeFromLayoutEditorList(this);

        // If the Object Browser was not open when this editor was created, close it too.
        if (fObjBrowserFromLayout && ObjectBrowser.isObjectBrowserOpen()) {
            ObjectBrowser.getObjectBrowser().closeWindow();
            fObjBrowserFromLayout = false;
        }
        // If the Inspector was not open when this editor was created, close it too.
        if (fInspectorFromLayout && Inspector.isInspectorOpen()) {
            Inspector.getInspector().closeWindow();
            fInspectorFromLayout = false;
        }
        return OK;
    }


    private int checkIfDirty() {
        // Returns OK when clean. When dirty it asks: Cancel gives CANCEL, Yes gives whatever
        // doSave returns, and any other reply gives OK without saving.
        int choice = OK;
        if (fDirty) {
            Object[] messageArguments = {
                getDocumentName()
            };
            MessageFormat formatter = new MessageFormat("");
            formatter.applyPattern(sLayoutBundle.getString("question.savechangestofile"));
            String message = formatter.format(messageArguments);
            int styleToUse;
            // The alert style depends on the appearance value.
            if (PlatformInfo.getAppearance() == 0) {
                styleToUse = 5;
            } else {
                styleToUse = 4;
            }
            MWAlert alert = new MWAlert(fEditorFrame, sLayoutBundle.getString("alert.matlab_layout_editor"),
                                        message, styleToUse);
            int selectedOption = alert.getReply();
            alert.dispose();
            alert = null;

            if (selectedOption == MWAlert.CANCEL) {
                choice = CANCEL;
            } else if (selectedOption == MWAlert.YES) {
                // A Save As that the user cancels returns CANCEL here too, so closing is cancelled
                // as well.
                choice = doSave();
            }
        }
        return choice;
    }


    /**
     * Called when the editor window gains or loses focus.
     */
    public void setActive(boolean active) {
        // Activation drives the ruler trackers and the keyboard focus, and on appearance 0 with a
        // vendor value other than 1 also the command center and palette.
        this.fActive = active;

        int appearance = PlatformInfo.getAppearance();
        if ((appearance == 0) && (PlatformInfo.getVendor() != 1)) {
            fCenter.setActive(fActive);
            fToolPalette.setEnabled(fActive);
        }

        // Enable the h and v ruler trackers.
        fLayoutArea.getHRuler().setShowTracker(fActive);
        fLayoutArea.getVRuler().setShowTracker(fActive);

        // Focus goes to whichever page is showing.
        if (fActive) {
            if (fState) {
                fRuntimeArea.requestFocusInWindow();
            } else {
                fLayoutArea.requestFocusInWindow();
            }
            // Paste is re-evaluated against the layout clipboard each time the window gains focus.
            fCenter.setCommandEnabled(-205,
                                      LayoutClipboard.getClipboard().canPaste(fLayoutArea));
        }
    }

    /**
     * Place the editor on screen.
     */
    public void showWindow() {
        // Acts only when the frame is hidden, so the open count is not raised twice. The frame is
        // centred across and placed a third of the way down: a 600 by 500 frame on a 1280 by 1024
        // screen goes to 340,174, and negative results become 0.
        if ((fEditorFrame != null) && (! fEditorFrame.isVisible())) {
            register();
            Image image = getLayoutIconImage();
            fEditorFrame.setIconImage(image);

            // Place the newly opened window near the center of the screen.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension aSize = fEditorFrame.getPreferredSize();

            int x = ( (screenSize.width - aSize.width)/2 > 0 ? (screenSize.width - aSize.width)/2 : 0);
            int y = ( (screenSize.height - aSize.height)/3 > 0 ? (screenSize.height - aSize.height)/3 : 0);
            fEditorFrame.setLocation(x, y);
            fEditorFrame.setVisible(true);

            sOpenCount++;
        }
    }

    /**
     * Loaded on first use and then shared by all editors and the busy dialog frame.
     */
    static Image getLayoutIconImage() {
        // Load the window icon.
        if (sLayoutImage == null) {
            String fileToUse = "/com/mathworks/ide/layout/resources/guideicon.gif";
            sLayoutImage = new MWImageResource(fileToUse);
        }
        return sLayoutImage.getImage();
    }



    /**
     * Non-figure documents register their runtime area here; figure documents register their
     * object in completed().
     */
    private void register() {
        if (fType != GOBJECT_TYPE) {
            this.registerObject(fRuntimeArea);
        }
    }

    /**
     * Unregisters the layout area's contents first, then the document object when there is one.
     */
    private void unregister() {
        fLayoutArea.unregisterAll();
        Object obj = this.getBean();
        if (obj != null) {
            this.unregisterObject(obj);
        }
    }

    /**
     * Registers the object with the layout registry, selects it, and has the layout area register
     * its contents as well.
     */
    private void registerObject(Object obj) {
        Object[] objects = { obj };
        ObjectRegistry.getLayoutRegistry().register(objects, null, -1, null, true);
        ObjectRegistry.getLayoutRegistry().setSelected(objects, true);
        fLayoutArea.registerAll();
    }

    /**
     * Deselects only when the registry still has the object selected.
     */
    private void unregisterObject(Object obj) {
        Object[] objects = { obj };
        ObjectRegistry.getLayoutRegistry().unregister(objects);
        if (ObjectRegistry.getLayoutRegistry().isSelected(obj)) {
            ObjectRegistry.getLayoutRegistry().setSelected(objects, false);
        }
    }

    /**
     * The callback editor's enabling depends on these options, so it is refreshed right after.
     */
    public void setLayoutOptions(Object[] keys, Object[] values) {
        fLayoutArea.setLayoutOptions(keys, values);
        fCenter.updateCommand(SHOW_CALLBACK_EDITOR);
    }

    /**
     * Non-figure documents are represented by their runtime area; figure documents by the root
     * object, which is null until completed() runs.
     */
    Object getBean() {
        if (fType != GOBJECT_TYPE) {
            return fRuntimeArea;
        } else {
            if (fBean != null) {
                return fBean;
            } else {
                return null;
            }
        }
    }

    /**
     * Remove the editor from the screen.
     */
    public void hideWindow() {
        // Acts only when the frame is visible, balancing showWindow's count. When the count
        // reaches zero the cascade restarts at 20,60: with two shown, hiding both resets it.
        if ((fEditorFrame != null) && (fEditorFrame.isVisible())) {
            sOpenCount--;
            if (sOpenCount <= 0) {
                // Reset the cascaded placement.
                sOpenCount = 0;
                sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;
                sVerticalLocation = INITIAL_VERTICAL_LOCATION;
            }
            fEditorFrame.setVisible(false);
            this.unregister();
        }
    }

    /**
     * OPEN_MRU03 gives list position 3. openLayoutEditor(String) assumes a figure unless the name
     * ends in .dash; a null result means the file does not exist, or the read failed.
     */
    protected void doOpenMRU(int fileNum) {
        int index = fileNum - OPEN_MRU01 + 1;

        String name = LayoutMRUFiles.getItem(index);
        LayoutEditor le = LayoutEditor.openLayoutEditor(name);
        if (le == null) {
            // Warn the user that the file was not found
            String message = name
                + "\n" + sLayoutBundle.getString("layoutmru.filenotexist1")
                + "\n" + sLayoutBundle.getString("layoutmru.filenotexist2");
            new MWAlert(fEditorFrame, "GUIDE", message, 1);
        }
    }

    /**
     * Opens a new, blank layout editor window.
     */
    protected void doNew() {
        // Only figure editors act here; the new document is made through LayoutLooper.
        if (fType == GOBJECT_TYPE) {
            LayoutLooper.executeInM("newLayout", fHandle);
        }
    }

    /**
     * Opens a saved layout editor application.
     */
    protected void doOpen() {
        // Figures are opened through LayoutLooper; other types use a file dialog filtered by the
        // type's extension, or by nothing when the LayoutAllFiles preference is on.
        if (fType == GOBJECT_TYPE) {
            LayoutLooper.executeInM("openFigure");
        } else {
            MWFileFilter filterToUse = null;
            if (LayoutPrefs.getLayoutBooleanPref("LayoutAllFiles")) {
                filterToUse = new MWFileFilter();
            } else {
                filterToUse = new MWFileFilter(this.getExtension());
            }
            MWFileDialog chooser = new MWFileDialog(fEditorFrame, sLayoutBundle.getString("frame.open_file"),
                                                    0, filterToUse);

            chooser.show();
            String matFile = chooser.getDirectory();
            String matName = chooser.getFile();

            // A cancelled dialog returns a null file name and nothing is opened; openLayoutEditor
            // may still change the type from the chosen extension.
            if (matName != null) {
                openLayoutEditor(new File(matFile, matName), fType);
            }
        }
    }

    /**
     * Saves the layout editor document to its file, asking for a file
     * if there is none yet.
     */
    protected int doSave() {
        // Figures save through LayoutLooper and report OK at once; others without a file go
        // through Save As, otherwise they rewrite their file.
        if (fType == GOBJECT_TYPE) {
            LayoutLooper.executeInM("save", fHandle);
            return OK;
        } else if (fFile == null) {
            return this.doSaveAs();
        } else {
            return writeDocumentToFile(fFile);
        }
    }

    /*
     *  isValidMatName
     *
     *  This method judges whether a string is a valid MATLAB identifier.
     */
    private static boolean isValidMatName(String input) {
        // True when the first character is a letter and each later one a letter, digit or
        // underscore: "a_1" passes, "1a" and "" fail. Character.isLetter also accepts non-ASCII
        // letters.
        int len = input.length();
        if (len == 0) {
            return false;
        }
        if (! Character.isLetter(input.charAt(0))) {
            return false;
        }
        for (int i = 1; i < len; i++) {
            char ch = input.charAt(i);
            if (Character.isLetter(ch) || Character.isDigit(ch) || (ch == '_')) {
            } else {
                return false;
            }
        }
        return true;
    }

    protected int doExternalProperty() {

        return OK;
    }

    protected int doExport() {
        // Export is run through LayoutLooper with the figure handle; the command is only enabled
        // once that handle exists.
        LayoutLooper.executeInM("export", fHandle);
        return OK;
    }

    /**
     * Saves the current layout editor application to a specified file.
     */
    protected int doSaveAs() {
        // Figures save through LayoutLooper. Others pick a target with a filter for the type's
        // extension, check the base name, and write; each refusal returns CANCEL.
        if (fType == GOBJECT_TYPE) {
            LayoutLooper.executeInM("saveAs", fHandle);
            return OK;
        } else {
            // Launch the file chooser.
            String extension = getExtension();
            MWFileDialog chooser = new MWFileDialog(fEditorFrame,
                                                    sLayoutBundle.getString("frame.save_as"),
                                                    1,
                                                    new MWFileFilter(extension));
            // The dialog starts with the document name plus extension.
            chooser.setFile(fRuntimeArea.getName() + extension);

            chooser.show();

            String matFile = chooser.getDirectory();
            String matName = chooser.getFile();

            if (matName == null) {
                return CANCEL;
            }

            // determine if the entered filename is allowed and unique.
            // Uniqueness is only checked when the extension was appended here.
            boolean unique = false;
            String baseName;

            // "demo.gui" keeps its name with base "demo" and no existence check; "demo" becomes
            // "demo.gui", flagged for the check; ".gui" leaves an empty base and is refused.
            if (matName.endsWith(extension)) {
                baseName = matName.substring(0, matName.lastIndexOf(extension));
            } else {
                unique = true;
                baseName = matName;
                matName += extension;
            }
            // The base name must pass isValidMatName; the alert names the refused base and the
            // save returns CANCEL.
            if (!isValidMatName(baseName)) {
                Object[] arguments = { baseName    };
                String message = new MessageFormat(sLayoutBundle.getString("question.error.notavalididentifier")).format(arguments);
                String title = sLayoutBundle.getString("alert.matlab_layout_editor");
                MWAlert alert = new MWAlert(fEditorFrame,
                                            title,
                                            message,
                                            1);
                alert.dispose();
                alert = null;

                return CANCEL;
            } else {
                File target = new File(matFile, matName);
                // Only a name whose extension was added here is checked for an existing file; the
                // alert names the file and the save returns CANCEL.
                if ((unique) && (target.exists())) {
                    Object[] arguments = { matName   };
                    String message = new MessageFormat(sLayoutBundle.getString("alert.filealreadyexists")).format(arguments);
                    String title = sLayoutBundle.getString("alert.matlab_layout_editor");
                    MWAlert alert = new MWAlert(fEditorFrame,
                                                title,
                                                message,
                                                1);
                    alert.dispose();
                    alert = null;
                    return CANCEL;
                }
                return writeDocumentToFile(target);
            }
        }
    }

    /**
     * Sets up a print job.
     */
    private void doPrint() {
        // Prints whichever page is showing; a null print job means nothing is printed.
        Component componentToPrint;

        if (fState) {
            componentToPrint = fRuntimeArea;
        } else {
            componentToPrint = fLayoutArea;
        }

        PrintJob pj = getToolkit().getPrintJob(fEditorFrame, this.getDocumentName(), null);

        if (pj == null) {
            return;
        }

        Graphics pg = pj.getGraphics();

        pg.setFont(componentToPrint.getFont());

        // If the component is smaller than the page, center the printing.
        Dimension pageSize = pj.getPageDimension();
        Dimension contentDimension = componentToPrint.getSize();

        int xOffset = 0;
        int yOffset = 0;

        // Smaller content is centred on the page: 560 by 420 content on a 612 by 792 page shifts
        // by 26 and 186.
        if (contentDimension.width < pageSize.width) {
            xOffset = (pageSize.width - contentDimension.width) / 2;
        }

        if (contentDimension.height < pageSize.height) {
            yOffset = (pageSize.height - contentDimension.height) / 2;
        }

        if ((xOffset != 0) || (yOffset != 0)) {
            pg.translate(xOffset, yOffset);
        }

        // add a bounding rect to the area to be painted.
        pg.drawRect(-1, -1, contentDimension.width + 1, contentDimension.height + 1);

        // Platform 1 gets a wide clip; elsewhere clip to the content.
        if (PlatformInfo.getPlatform() == 1) {
            pg.setClip(-16000, -16000, 32000, 32000);
        } else {
            pg.setClip(0, 0, contentDimension.width, contentDimension.height);
        }
        componentToPrint.print(pg);

        // The page graphics are disposed before the job is ended.
        pg.dispose();
        pg = null;
        pj.end();
    }

    /**
     * Bundle for the preferences dialog, used only to name this editor's area when opening it.
     */
    private static ResourceBundle sRes =
        ResourceBundle.getBundle("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");
    /**
     * Shows the preferences dialog.
     */
    protected void doPreferences() {
        // Opens the shared preferences dialog at this editor's area.
        MLPrefsDialogServices.showPrefsDialog(sRes.getString("area.guide"));
    }


    /**
     * Return the size of the document by returning the size of the runtime bounds.
     */
    Rectangle getDocumentBounds() {
        // The document's bounds are the runtime bounds, and the same object is returned.
        return this.getRuntimeBounds();
    }

    /**
     * Set the size of the document by setting the size of the runtime bounds.
     */
    void setDocumentBounds(Rectangle bounds) {
        // Stores a copy. In run state the frame takes the bounds directly; in layout state only
        // the runtime area is resized and the frame moved. Either way the layout position follows.
        fRuntimeBounds = new Rectangle(bounds);
        if (fState) {
            setContentBounds(bounds);
            fLayoutBounds.x = bounds.x;
            fLayoutBounds.y = bounds.y;
        } else if (! fState) {
            fRuntimeArea.setSize(bounds.width, bounds.height);
            fLayoutBounds.x = bounds.x;
            fLayoutBounds.y = bounds.y;
            fEditorFrame.setContentLocation(bounds.x, bounds.y);
        }
    }

    void setDocumentLocation(int x, int y) {
        // Moves the frame and keeps both stored positions equal to the new location.
        fEditorFrame.setContentLocation(x, y);
        fRuntimeBounds.x = x;
        fRuntimeBounds.y = y;
        fLayoutBounds.x = x;
        fLayoutBounds.y = y;
    }

    void setDocumentSize(int width, int height) {
        // Both areas take the size, the frame is fitted to layoutPanel's preferred size, and the
        // two bounds record those respective sizes.
        fRuntimeArea.setSize(width, height);
        fLayoutArea.setSize(width, height);

        Dimension rs = this.getParent().getPreferredSize();
        fEditorFrame.setContentSize(rs.width, rs.height);

        fRuntimeBounds.width = width;
        fRuntimeBounds.height = height;

        fLayoutBounds.width = rs.width;
        fLayoutBounds.height = rs.height;
    }

    /**
     * Sets the dimensions of the runtime window area.
     */
    void setRuntimeBounds(Rectangle bounds) {
        // Keeps the caller's Rectangle object and resizes both areas, but moves neither.
        fRuntimeBounds = bounds;

        // Set the size of the runtime area and the layout area to be the bounds size.
        // Don't set the layout area location though.
        fRuntimeArea.setSize(bounds.width, bounds.height);
        fLayoutArea.setSize(bounds.width, bounds.height);
    }

    /**
     * Sets the dimensions and location of the layout window area.
     */
    void setLayoutBounds(Rectangle bounds) {
        // Keeps the caller's Rectangle object and overwrites its x and y with the runtime
        // position, then applies it to the frame.
        fLayoutBounds = bounds;
        fLayoutBounds.x = fRuntimeBounds.x;
        fLayoutBounds.y = fRuntimeBounds.y;
        setContentBounds(bounds);
    }

    Rectangle getRuntimeBounds() {
        return fRuntimeBounds;
    }

    Rectangle getLayoutBounds() {
        return fLayoutBounds;
    }

    /**
     * Sets the location and size of the "application" frame.
     */
    private void setContentBounds(Rectangle bounds) {
        // Applies position and size to the frame's content area rather than its outer bounds.
        fEditorFrame.setContentLocation(bounds.x, bounds.y);
        fEditorFrame.setContentSize(bounds.width, bounds.height);
    }

    /**
     * Sets the editor state (layout/run).
     */
    public void setState(boolean flag) {
        // Does nothing when the state is unchanged. fState is set before the page work so that
        // updateTitle and the focus choice see the new state. Both directions end by refreshing
        // the Edit and Layout menu ids.
        if (flag != fState) {
            CardLayout cl = (CardLayout)(fTogglePanel.getLayout());

            if (!flag) {
                fState = flag;
                // Back in layout state the beans are hidden and the frame returns to the layout
                // bounds.
                fLayoutArea.hideBeans();
                this.setContentBounds(fLayoutBounds);
                MWCommandSource source;
                source = fMenuBar.findCommandSource(RUN);
                if ((source != null) && (source instanceof MWMenuItem)) {
                    Object[] arguments = { fWindowName };
                    String runLabel = MessageFormat.format(sLayoutBundle.getString("menu.run"), arguments);
                    ((MWMenuItem)source).setLabel(runLabel);
                }
                // Show the layout page.
                cl.show(fTogglePanel, LAYOUT_PAGE);
                this.updateTitle();

                // Trackers and focus are restored only if the window is active.
                if (fActive) {
                    fLayoutArea.getHRuler().setShowTracker(true);
                    fLayoutArea.getVRuler().setShowTracker(true);
                    fLayoutArea.requestFocus();
                }
                // A change made while running is turned into a dirty mark now.
                if (fMarkDirtyLater) {
                    fMarkDirtyLater = false;
                    this.markDirty();
                }
            } else {
                fState = flag;
                // Show the runtime page.
                this.setContentBounds(fRuntimeBounds);
                MWCommandSource source;
                source = fMenuBar.findCommandSource(RUN);
                if ((source != null) && (source instanceof MWMenuItem)) {
                    Object[] arguments = { fWindowName };
                    String runLabel = MessageFormat.format(sLayoutBundle.getString("menu.editwindowname"), arguments);
                    ((MWMenuItem)source).setLabel(runLabel);
                }
                cl.show(fTogglePanel, RUNTIME_PAGE);
                // The beans are shown after the runtime card is visible, and the ruler trackers
                // are switched off.
                fLayoutArea.showBeans();
                fLayoutArea.getHRuler().setShowTracker(false);
                fLayoutArea.getVRuler().setShowTracker(false);
                this.updateTitle();

                if (fActive) {
                    fRuntimeArea.requestFocus();
                }
            }

            // Both edit and layout command are dependent on fState.
            fCenter.updateCommand(ALL_EDIT_CMDS);
            fCenter.updateCommand(ALL_LAYOUT_CMDS);
        }
    }

    public final boolean getState() {
        return fState;
    }

    /**
     * Re-evaluates every selection-dependent command, then refills the menubar's callback submenu
     * for the new selection.
     */
    private void selectionChanged() {
        // If the selection changed, some commands need to update.
        fCenter.updateCommand(-203);
        fCenter.updateCommand(-204);
        fCenter.updateCommand(-206);

        fCenter.updateCommand(DUPLICATE);
        fCenter.updateCommand(DISCONNECT);

        fCenter.updateCommand(MOVE_TO_FRONT);
        fCenter.updateCommand(MOVE_TO_BACK);
        fCenter.updateCommand(MOVE_FORWARD);
        fCenter.updateCommand(MOVE_BACKWARD);

        fCenter.updateCommand(COMPONENT_CALLBACK_CMDS);
        fCenter.updateCommand(WINDOW_CALLBACK_CMDS);
        fCenter.updateCommand(EDIT_FIGUREBUTTONDOWNFCN);
        fCenter.updateCommand(EDIT_WINDOWBUTTONDOWNFCN);
        fCenter.updateCommand(EDIT_WINDOWBUTTONMOTIONFCN);
        fCenter.updateCommand(EDIT_WINDOWBUTTONUPFCN);
        fCenter.updateCommand(EDIT_FIGURECREATEFCN);
        fCenter.updateCommand(EDIT_FIGUREDELETEFCN);
        fCenter.updateCommand(EDIT_FIGURECLOSEREQUESTFCN);
        fCenter.updateCommand(EDIT_FIGURERESIZEFCN);
        fCenter.updateCommand(EDIT_FIGUREKEYPRESSFCN);
        fCenter.updateCommand(EDIT_OBJECTCALLBACK);
        fCenter.updateCommand(EDIT_OBJECTBUTTONDOWNFCN);
        fCenter.updateCommand(EDIT_OBJECTCREATEFCN);
        fCenter.updateCommand(EDIT_OBJECTDELETEFCN);

        fCenter.updateCommand(SHOW_PROPERTY_PAGE);

        // Rebuild the callback menu in the menubar as well.
        updateCallbackMenu(fViewMenu);
    }

    /**
     * Possible content change.  The event source is the managed content.
     */
    public void contentChanged(Object source) {
        // A change while editing marks the document dirty at once; while running it is deferred
        // until setState returns to layout. DISCONNECT is refreshed either way.
        if (! fState) {
            // If not in runtime, just mark dirty as modifications were made.
            this.markDirty();
        } else if (fState){
            // In the run state, mark dirty once the layout state is re-entered.
            fMarkDirtyLater = true;
        }
        fCenter.updateCommand(DISCONNECT);
    }

    /**
     * Uses the two marked controls as source and target and always clears the markers; with either
     * missing nothing happens.
     */
    private void makeConnection() {
        LOControlWrapper lowFrom = fLayoutArea.getMarkedWrapper(0);
        LOControlWrapper lowTo = fLayoutArea.getMarkedWrapper(1);
        fLayoutArea.clearMarkers();
        if ((lowFrom == null) || (lowTo == null)) {
            return;
        } else {
            // Must dispose of the dialog before we can open a new one.
            if (fConnectDialog != null) {
                fConnectDialog.dispose();
            }

            // the frame to register with is fEditorFrame.
            fConnectDialog = new ConnectDialog(this.fLayoutArea,
                                               fEditorFrame,
                                               lowFrom, lowTo);

            // The listener nulls fConnectDialog when the dialog closes, so the next connection
            // does not dispose an already closed dialog.
            fConnectDialog.addWindowListener(new ConnectDialogClosed(this));
        }
    }

    /**
     * Removes itself from the closed window and clears the editor's dialog field.
     */
    private static class ConnectDialogClosed extends WindowAdapter {
        private final LayoutEditor layoutEditor;

        private ConnectDialogClosed(LayoutEditor layoutEditor) {
            this.layoutEditor = layoutEditor;
        }

        public void windowClosed(WindowEvent e) {
            e.getWindow().removeWindowListener(this);
            layoutEditor.clearConnectDialog();
        }
    }

    private void clearConnectDialog() {
        fConnectDialog = null;
    }

    /**
     * An existing menu editor is brought to the front; otherwise one is created only when a figure
     * handle exists.
     */
    private void showMenuEditor() {
        if (fMenuEditor != null) {
            // exists
            Window w = MWUtils.getTopLevelWindow(fMenuEditor);
            if (w != null) {
                w.toFront();
            }
        } else if (fHandle != null) {
            // The handle is taken as a double array, and its first element identifies the figure
            // for the menu editor.
            double[] dhandles = (double[]) fHandle;
            fMenuEditor = new MenuEditor(this, dhandles[0]);
            fMenuEditor.setNextTarget(this);
            Window w = MWUtils.getTopLevelWindow(fMenuEditor);
            if (w != null) {
                w.setName(fEditorFrame.getTitle()+ " " + fMenuEditor.getName());
                // The close listener clears fMenuEditor, so a later request creates a new editor.
                w.addWindowListener(new MenuEditorClosed(this));
            }
        }
    }

    private void showCallbackEditor() {
        // Opens the callback editor through LayoutLooper for this figure.
        LayoutLooper.executeInM("openCallbackEditor", fHandle);
    }

    private void showTabEditor() {
        // Built on first use; later requests show the same frame again.
        if (fTabFrame == null) {
            this.buildTabEditorWindow();
        }

        if ((fTabFrame != null) && (fLayoutArea != null)) {
            if (PlatformInfo.isMicrosoftVM()) {
                fTabFrame.setVisible(false);
            }
            fTabFrame.setVisible(true);
        }
    }

    private void setMenuEditor(MenuEditor fEdit) {
        fMenuEditor = fEdit;
    }

    /**
     * Removes itself from the closed window and clears the editor's field.
     */
    private static class MenuEditorClosed extends WindowAdapter {
        private final LayoutEditor layoutEditor;

        private MenuEditorClosed(LayoutEditor layoutEditor) {
            this.layoutEditor = layoutEditor;
        }

        public void windowClosed(WindowEvent e) {
            e.getWindow().removeWindowListener(this);
            layoutEditor.setMenuEditor(null);
        }
    }


    /**
     * Called when the figure request completes; fills the editor from the result.
     */
    public void completed(int status, Object result) {
        // Fills a figure editor from the result array: 0 handle, 1 root object, 2 and 3 extents, 4
        // callback names, 5 position, 6 and 7 option keys and values, and, in 15-element results,
        // children and menus. A bad status or result ends the busy state and prints the failure.
        if ((LayoutLooper.checkStatus(status) == 0) && (result != null) && (result instanceof Object[])) {
            Object[] res = (Object[]) result;
            fHandle = res[0];
            fBean = res[1];

            fLayoutArea.setFigure(fHandle);
            fLayoutArea.setRootObject(fBean);
            Object[] extents = new Object[2];
            extents[0] = res[2];
            extents[1] = res[3];
            fLayoutArea.setProperties(extents);
            String[] callbackNames = (String[]) res[4];
            fLayoutArea.setCallbackNames(callbackNames);

            double[] position = (double[]) res[5];
            // Elements 2 and 3 of the position are used as width and height.
            int guiLeft = (int) position[2];
            int guiTop = (int) position[3];

            // Sizes are applied only when they differ from 560 by 420: a 300 by 200 figure resizes
            // both areas and starts the vertical ruler's labels at 200.
            if ((guiLeft != DEFAULT_WIDTH) || (guiTop != DEFAULT_HEIGHT)) {

                // Set the size of both the runtime and the layout areas.
                fRuntimeArea.setSize(guiLeft, guiTop);
                fLayoutArea.setSize(guiLeft, guiTop);
                fLayoutArea.getVRuler().setLabelStart(guiTop);
            }

            Dimension rs = this.getParent().getPreferredSize();
            // The frame gets layoutPanel's preferred size plus 20 in each direction.
            fEditorFrame.setContentSize(rs.width + 20, rs.height + 20);

            // Get the color.
            if ((fBean != null) && (fBean instanceof UDDObject)) {
                UDDObject bean = (UDDObject) fBean;
                Object buttonObj = bean.getPropertyValue("Color");
                if ((buttonObj != null) && (buttonObj instanceof HGColor)) {
                    HGColor hgColor = (HGColor) buttonObj;
                    Color color = HGColor.getColor(hgColor);
                    fLayoutArea.setBackground(color);
                }
            }

            // Get the filename - if there is one -
            // Update the MRU
            if ((fBean != null) && (fBean instanceof UDDObject)) {
                UDDObject bean = (UDDObject) fBean;
                Object nameObj = bean.getPropertyValue("FileName");
                if ((nameObj != null) && (nameObj instanceof String)) {
                    LayoutMRUFiles.addItem(((String)nameObj));
                }
            }

            // Set the display mode.
            Object[] keys = (Object[]) res[6];
            Object[] vals = (Object[]) res[7];
            // Applying the options also refreshes the callback editor command.
            this.setLayoutOptions(keys, vals);

            // The figure's root object is registered and selected here, because register() skips
            // figure documents.
            this.registerObject(fBean);

            // Children come as parallel arrays indexed alike, added one by one at index -1;
            // element 13 and 14 carry menu handles and their parents.
            if (res.length == 15) {
                Object[] childLabels = (Object[]) res[8];
                Object[] childTags = (Object[]) res[9];
                Object[] mlObjects = (Object[]) res[10];
                Object[] mlParents = (Object[]) res[11];
                Object[] userObjects = (Object[]) res[12];

                int numControls = childLabels.length;
                for (int i = 0; i < numControls; i++) {
                    fLayoutArea.addMLObject((MObjectProxy) mlObjects[i], childLabels[i], childTags[i],
                                            mlParents[i], userObjects[i], -1);
                }

                addMenus((Object[]) res[13], (Object[]) res[14]);
            }
            // Refreshes selection-dependent commands and fills the callback submenu now that
            // callback names are known.
            this.selectionChanged();

            // These commands depend on the handle that was just set.
            fCenter.updateCommand(SHOW_MENU_EDITOR);
            fCenter.updateCommand(SHOW_CALLBACK_EDITOR);
            fCenter.updateCommand(GUI_EXPORT);
            fCenter.updateCommand(SHOW_TAB_EDITOR);

            // Ends the busy state before the resize listener is added and the ShowWindowEvent is
            // queued; that event builds the popups and shows the window.
            toggleBusyState(false, false);

            // Add listeners to read the runtime size.
            fRuntimeArea.addComponentListener(new RuntimeResized(this));
            // Pass on to the queue to show the window.
            QueueEvent.postQueueEvent(new ShowWindowEvent(this));
        } else {
            // On failure the busy state still ends, and the message and status go to standard
            // output.
            toggleBusyState(false, false);
            System.out.println(sLayoutBundle.getString("alert.couldnotcreatefigure"));
            System.out.println(LayoutLooper.checkStatus(status));
        }
    }



    // ObjectOwner methods; this editor takes no action on them.
    public void add(Object[] objects, Object parent, int index) {
        // Noop
    }

    public void remove(Object[] objects) {
        // Noop
    }

    public void move(Object[] objects, Object parent, int index) {
        // Noop
    }

    public void copy(Object[] objects) {
        // Noop
    }

    public void paste(Object parent, int index) {
        // Noop
    }

    public void refresh(Object[] objects) {
        // Noop
    }

    public void setSelected(Object[] objects, boolean selected, boolean extended) {
        // Noop
    }

    public void setSelected(Object[] objects, boolean selected) {
        // Noop
    }

    /**
     * Registers each menu handle under the parent at the same index, with this editor as owner; a
     * null menu array does nothing.
     */
    void addMenus(Object[] menuHandles, Object[] parentHandles) {
        if (menuHandles == null) {
            return;
        }

        for (int i = 0;  i < menuHandles.length; i++) {
                ObjectRegistry.getLayoutRegistry().register(menuHandles[i],
                                                            parentHandles[i],
                                                            -1,
                                                            this,
                                                            true);
        }
    }

    /**
     * Can be called from any thread; off the event thread the work is queued with invokeLater.
     */
    public static void toggleBusyState(final boolean isBusy, final boolean firstTime) {
        if (SwingUtilities.isEventDispatchThread()) {
            toggleBusyStateAWT(isBusy, firstTime);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        toggleBusyStateAWT(isBusy, firstTime);
                    }
                });
        }
    }

    /**
     * firstTime creates and shows the dialog if none exists; a false firstTime only cursor-toggles
     * when busy, and when not busy disposes the dialog. The cursor of the desktop's main frame
     * follows isBusy.
     */
    private static void toggleBusyStateAWT(boolean isBusy, boolean firstTime) {
        // Only the first time shows the progress dialog.
        if (firstTime) {
            if (sInitializationDialog == null) {
                MWPanel panel = new MWPanel(new BorderLayout(20, 20));
                panel.setInsets(new Insets(20, 20, 20, 20));

                // Add the labels.
                MWLabel descLabel = new MWLabel(sLayoutBundle.getString("initialization.prompt"));
                descLabel.setAlignment(MWLabel.CENTER);
                panel.add(descLabel);


                // Frame the panel.
                MWFrame frame = new MWFrame();
                frame.setIconImage(getLayoutIconImage());
                sInitializationDialog = new MWDialog(frame,
                                                     sLayoutBundle.getString("initialization.title"),
                                                     false);
                sInitializationDialog.add(panel);
                sInitializationDialog.pack();

                // Place the dialog in the center of the screen.
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension aSize = sInitializationDialog.getPreferredSize();

                // Centred both ways: a 300 by 120 dialog on a 1280 by 1024 screen goes to 490,452.
                int x = ( (screenSize.width - aSize.width)/2 > 0 ? (screenSize.width - aSize.width)/2 : 0);
                int y = ( (screenSize.height - aSize.height)/2 > 0 ? (screenSize.height - aSize.height)/2 : 0);
                sInitializationDialog.setLocation(x, y);
                sInitializationDialog.show();
            }
        } else {
            // Remove the dialog.
            if (sInitializationDialog != null) {
                // Failures while disposing are ignored so the field is still cleared.
                try {
                    sInitializationDialog.dispose();
                } catch (Exception e) {
                    // Do nothing.
                }
                sInitializationDialog = null;
            }
        }

        // Set the cursor.
        if (MatlabDesktopServices.getDesktop() != null) {
            // The wait cursor is set only when a desktop and its main frame exist.
            JFrame baseFrame = MatlabDesktopServices.getDesktop().getMainFrame();
            if (baseFrame != null) {
                if (isBusy) {
                    baseFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                } else {
                    baseFrame.setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    /**
     * Queued by completed(); when dispatched it gives the layout area its two popups and then
     * shows the window.
     */
    private static class ShowWindowEvent extends QueueEvent {
        private final LayoutEditor layoutEditor;

        private ShowWindowEvent(LayoutEditor layoutEditor) {
            this.layoutEditor = layoutEditor;
        }

        public void dispatch() {
            layoutEditor.fLayoutArea.setObjectPopup(layoutEditor.buildObjectPopup());
            layoutEditor.fLayoutArea.setWindowPopup(layoutEditor.buildWindowPopup());

            layoutEditor.showWindow();
        }
    }

    // Updates the UI state after preference changes.
    private class PrefChanged implements PrefListener {
        /**
         * Any preference change leads to a full comparison in updatePrefs.
         */
        public void prefChanged(PrefEvent pe) {
            // The preferences changed.
            updatePrefs();
        }
    }

    // Keeps the snap-to-grid menu item in sync with the grid.
    private class SnapChanged implements LayoutGridTarget {
        /**
         * Sets the menu item's check state to the grid's snap setting whenever it changes.
         */
        private MWMenuItem fItem;

        SnapChanged(MWMenuItem mwmi) {
            fItem = mwmi;
        }

        public void snapToGridChanged(boolean flag) {
            fItem.setState(flag);
        }
    }

    // Tracks the location and size of the editor frame.
    private static class FrameMoved extends ComponentAdapter {
        /**
         * Forwards frame moves and resizes to the editor.
         */
        private final LayoutEditor layoutEditor;

        private FrameMoved(LayoutEditor layoutEditor) {
            this.layoutEditor = layoutEditor;
        }

        public void componentMoved(ComponentEvent evt) {
            layoutEditor.frameMoved();
        }

        public void componentResized(ComponentEvent evt) {
            layoutEditor.frameResized();
        }
    }

    /**
     * Copies the frame's content position into the bounds of the current state and mirrors it into
     * the other, firing a registry change only when the position really moved.
     */
    private void frameMoved() {
        if (fState) {
            Point p = fEditorFrame.getContentLocation();
            if ((p.x != fRuntimeBounds.x) || (p.y != fRuntimeBounds.y)) {
                fRuntimeBounds.x = p.x;
                fRuntimeBounds.y = p.y;

                fLayoutBounds.x = fRuntimeBounds.x;
                fLayoutBounds.y = fRuntimeBounds.y;

                fireObjectChangedEvent();
            }
        } else if (! fState) {
            Point p = fEditorFrame.getContentLocation();
            if ((p.x != fLayoutBounds.x) || (p.y != fLayoutBounds.y)) {
                fLayoutBounds.x = p.x;
                fLayoutBounds.y = p.y;

                fRuntimeBounds.x = fLayoutBounds.x;
                fRuntimeBounds.y = fLayoutBounds.y;

                fireObjectChangedEvent();
            }
        }
    }

    /**
     * Only in layout state is the toggle panel's size recorded as the layout bounds; runtime
     * resizes are handled by runtimeResized instead.
     */
    private void frameResized() {
        if (! fState) {
            // Do not respond to a runtime resize.
            Dimension s = this.getParent().getParent().getSize();
            fLayoutBounds.width = s.width;
            fLayoutBounds.height = s.height;
        }
    }

    /**
     * Forwards runtime area resizes to the editor; completed() adds it.
     */
    private static class RuntimeResized extends ComponentAdapter {
        private final LayoutEditor layoutEditor;

        private RuntimeResized(LayoutEditor layoutEditor) {
            this.layoutEditor = layoutEditor;
        }

        public void componentResized(ComponentEvent evt) {
            layoutEditor.runtimeResized();
        }
    }

    /**
     * Records a new runtime size only when it differs, flags the runtime area as being in a
     * runtime resize and reports the change to the registry.
     */
    private void runtimeResized() {
        // The runtime area has resized
        Dimension d = fRuntimeArea.getSize();

        if ((d.width != fRuntimeBounds.width) ||
            (d.height != fRuntimeBounds.height)) {
            fRuntimeBounds.width = d.width;
            fRuntimeBounds.height = d.height;
            fRuntimeArea.setInRuntimeResize(true);
            fireObjectChangedEvent();
        }
    }

    /**
     * Reads five boolean preferences, notes which of toolbar, palette and title need work, and
     * rebuilds only those.
     */
    private void updatePrefs() {
        boolean toolbarChanged = false;
        boolean paletteChanged = false;
        boolean titleChanged = false;

        boolean showToolBar = LayoutPrefs.getLayoutBooleanPref("LayoutToolBar");
        if (fShowToolBar != showToolBar) {
            fShowToolBar = showToolBar;
            toolbarChanged = true;
        }
        boolean showToolNames = LayoutPrefs.getLayoutBooleanPref("LayoutToolNames");
        if (fShowToolNames != showToolNames) {
            fShowToolNames = showToolNames;
            paletteChanged = true;
        }
        boolean showConnect = LayoutPrefs.getLayoutBooleanPref("LayoutConnect");
        if (fShowConnect != showConnect) {
            fShowConnect = showConnect;
            paletteChanged = true;
        }
        boolean showExtension = LayoutPrefs.getLayoutBooleanPref("LayoutExtension");
        if (fShowExtension != showExtension) {
            fShowExtension = showExtension;
            titleChanged = true;
        }
        boolean showFullPath = LayoutPrefs.getLayoutBooleanPref("LayoutFullPath");
        if (fShowFullPath != showFullPath) {
            fShowFullPath = showFullPath;
            titleChanged = true;
        }

        // The toolbar is toggled by presence: removed if it exists, built and added to layoutPanel
        // if not. This relies on fToolbar being non-null exactly when fShowToolBar was true.
        if (toolbarChanged) {
            if (fToolbar != null) {
                this.getParent().remove(fToolbar);
                fToolbar = null;
            } else {
                fToolbar = buildToolbar();
                this.getParent().add(fToolbar, BorderLayout.NORTH);
            }
        }
        // The palette is rebuilt from scratch and handed to the layout area again, so tool names
        // and connect follow the new values.
        if (paletteChanged) {
            remove(fToolPalette);
            fToolPalette = buildToolPalette();
            add(fToolPalette, BorderLayout.WEST);
            fLayoutArea.setPalette(fToolPalette);
        }
        // Revalidates layoutPanel only after a structural change.
        if (toolbarChanged || paletteChanged) {
            this.getParent().validate();
        }
        if (titleChanged) {
            updateTitle();
        }
    }

    public static void main(String[] args) {
        try {
            // Opens a standard editor; any failure is printed.
            newLayoutEditor(STANDARD_TYPE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void addToLayoutEditorList(LayoutEditor editor) {
        // Called from the constructor; removal happens in closeWindow.
        sLayoutEditors.addElement(editor);
    }

    private void removeFromLayoutEditorList(LayoutEditor editor) {
        sLayoutEditors.removeElement(editor);
    }

    /**
     * Returns the file paths of the open editors ("" for untitled ones).
     */
    public static String[] getOpenGUI() {
         // One entry per constructed editor in list order: the absolute path, or "" for an
         // untitled one.
         int numguis = sLayoutEditors.size();
         String[] guis = new String[numguis];
         for (int i = 0; i < numguis; i++) {
             LayoutEditor layout = (LayoutEditor) sLayoutEditors.elementAt(i);
             File layoutfile = layout.getFile();
             if (layoutfile == null) {
                guis[i] = "";
             } else {
                guis[i] = layoutfile.getAbsolutePath();
             }
         }
         return guis;
     }

     /**
      * Compares absolute paths, ignoring case on Windows only: "C:\Apps\Demo.gui" matches
      * "c:\apps\demo.gui" there and nowhere else. An empty filename matches any untitled editor.
      */
     public static boolean isGUIOpen(String filename) {
        boolean isOpen = false;
        String[] gui_names = getOpenGUI();
        for (int i = 0; i < gui_names.length; i++) {
            boolean equalsBool = false;
            if (PlatformInfo.isWindows()) {
                equalsBool = (gui_names[i].toLowerCase().compareTo(filename.toLowerCase()) == 0);
            } else {
                equalsBool = (gui_names[i].compareTo(filename) == 0);
            }
            if (equalsBool == true) {
                isOpen = true;
                break;
            }
        }
        return isOpen;
     }

    /**
     * Writes the document to the given path.
     */
    public void writeDocument(String file) {
        // Converts the path with StringUtils.toJavaPath and writes through the same checks as
        // Save.
        String javaFile = StringUtils.toJavaPath(file);
        writeDocumentToFile(new File(javaFile));
    }


    /*
     *  checkWrite
     *
     *  This method checks for write permissions at the given location and
     *  returns true, if writing is allowed.
     */
    private static boolean checkWrite(File f) {
        // An existing file needs write permission; a new one needs an existing, writable parent
        // directory. No parent path at all gives false.
        boolean writeOk = false;
        if (f.exists()) {
            writeOk = f.canWrite();
        } else {
            String parent = f.getParent();
            if (parent == null || parent.equals("")) {
            } else {
                File pf = new File(parent);
                if (pf.exists()) {
                    writeOk = pf.canWrite();
                }
            }
        }
        return writeOk;
    }

    /*
     *  writeDocumentToFile()
     *
     *  Writes the document as a jar file after checking that the location
     *  is writable.
     */
    private int writeDocumentToFile(File f) {
        // Returns CANCEL after an unwritable-file alert, otherwise the result of the jar write.
        int retVal = OK;
        if (!checkWrite(f)) {
            Object[] messageArguments = { StringUtils.xlate(f.getName())  };
            MessageFormat formatter = new MessageFormat("");
            formatter.applyPattern(sLayoutBundle.getString("error.fileisnotwritable"));
            String message = formatter.format(messageArguments);
            MWAlert alert = new MWAlert(fEditorFrame, sLayoutBundle.getString("alert.matlab_layout_editor"), message, 1);
            alert.dispose();
            alert = null;
            retVal = CANCEL;
        } else {
            retVal = writeDocumentToJarFile(f);
        }
        return retVal;
    }


    // Support class to write.
    private class WriteCompleted implements CompletionObserver {
        /**
         * Records the file through writeCompleted on a zero status; otherwise prints the
         * could-not-save message and the status.
         */
        private File fFile;

        WriteCompleted(File f) {
            fFile = f;
        }

        public void completed(int status, Object result) {
                if (LayoutLooper.checkStatus(status) == 0) {
                    writeCompleted(fFile);
                } else {
                    Object[] messageArguments = { fFile };
                    MessageFormat formatter = new MessageFormat("");
                    formatter.applyPattern(sLayoutBundle.getString("alert.couldnotsavefile"));
                    String message = formatter.format(messageArguments);
                    System.out.println(message);
                    System.out.println(LayoutLooper.checkStatus(status));
                }
        }
    }

    /**
     * Takes the file, renames the document after it without its last extension, and clears both
     * dirty flags. A name whose only dot is first, such as ".demo", is kept whole.
     */
    private void writeCompleted(File f) {
        File old = fFile;
        fFile = f;
        String docName = StringUtils.xlate(fFile.getName());
        int lastDotIndex = docName.lastIndexOf(".");
        if ((lastDotIndex != -1) && (lastDotIndex != 0)) {
            docName = docName.substring(0, lastDotIndex);
        }
        fRuntimeArea.setName(docName);
        fDirty = false;
        fMarkDirtyLater = false;
        fCenter.updateCommand(-104);

        // Add this to the MRU.
        boolean updateMRU = !((fFile != null) && (old != null) && fFile.equals(old));
        // The MRU list is updated unless the file is the same as before.
        if (updateMRU) {
            LayoutMRUFiles.addItem(fFile.getAbsolutePath());
        }
    }

    /**
     * Path form of writeCompleted(File).
     */
    public void writeCompleted(String file) {
        File f = new File(file);
        writeCompleted(f);
    }


    /**
     * Serializes the layout into contents.ser in the target's directory, packs that entry into the
     * target jar, and deletes contents.ser afterwards whatever happened. Any exception is printed
     * and gives CANCEL.
     */
    private int writeDocumentToJarFile(File f) {
        boolean failed = false;
        File contentFile = null;
        FileOutputStream os = null;
        try {
            File parentName = new File(f.getParent());
            contentFile = new File(parentName, "contents.ser");
            os = new FileOutputStream(contentFile);
            ObjectOutputStream oos = new ObjectOutputStream(os);
            LayoutFormat formatter = new LayoutFormat();
            formatter.writeLayout(oos, this);
            oos.close();

            // Create the jar file.
            String[] entries = { "contents.ser" };
            // The jar is built from parentName with the single entry name contents.ser.
            JarAccess.create(new FileOutputStream(f), parentName, null, entries);
        } catch (Exception e) {
            Object[] messageArguments = { f  };
            MessageFormat formatter = new MessageFormat("");
            formatter.applyPattern(sLayoutBundle.getString("alert.couldnotsavefile"));
            String message = formatter.format(messageArguments);

            System.out.println(message);
            System.out.println(e);
            failed = true;
        } finally {
            // The stream is closed again and the temporary file removed even after a failure.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                    // Ignore.
                }
            }
            // Delete the contents.ser file.
            if ((contentFile != null) && (contentFile.exists())) {
                contentFile.delete();
            }
        }

        // Update the title.
        if (! failed) {
            // On success the file, extension flag and name are updated; a rename is reported to
            // the registry.
            File old = fFile;
            fFile = f;
            String docName = StringUtils.xlate(fFile.getName());
            int lastDotIndex = docName.lastIndexOf(".");
            fNoExtension = (lastDotIndex == -1);
            if ((lastDotIndex != -1) && (lastDotIndex != 0)) {
                docName = docName.substring(0, lastDotIndex);

            }
            if (! docName.equals(fRuntimeArea.getName())) {
                fRuntimeArea.setName(docName);
                this.fireObjectChangedEvent();
            }

            // Fire a file change event.
            if ((old != null) && (! old.equals(fFile))) {
                // A file event fires only when a previous, different file existed; the first save
                // of an untitled document fires none.
                fireFileEvent(old);
            }
            fDirty = false;
            fMarkDirtyLater = false;
            // Save is disabled directly, as the dirty flag was cleared without going through
            // setDirty.
            fCenter.setCommandEnabled(-104, false);
        }
        return failed ? CANCEL : OK;
    }



    private void readDocumentFromFile(File f) throws ClassNotFoundException,
        FileNotFoundException, IOException, StreamCorruptedException, LayoutFormatException {
        // Figures are read through LayoutLooper, all other types from a jar.
        if (fType == GOBJECT_TYPE) {
            readDocumentFromFigFile(f);
        } else {
            readDocumentFromJarFile(f);
        }
    }


    private void readDocumentFromFigFile(File f) {
        // Let the figure read function perform the read.
        LayoutLooper.readFigure(StringUtils.fromJavaPath(f.getAbsolutePath()), this);

        this.fFile = f;

        // The name is the file name without its last extension; "demo.fig" gives "demo", and a
        // name without a dot sets fNoExtension.
        String title = StringUtils.xlate(fFile.getName());
        int lastDotIndex = title.lastIndexOf(".");
        fNoExtension = (lastDotIndex == -1);
        if ((lastDotIndex != -1) && (lastDotIndex != 0)) {
            title = title.substring(0, lastDotIndex);
        }
        fRuntimeArea.setName(title);
    }

    private void readDocumentFromJarFile(File f) throws ClassNotFoundException,
        FileNotFoundException, IOException, StreamCorruptedException, LayoutFormatException {

        // The jar's own class loader supplies contents.ser and resolves the classes while the
        // stream is read.
        JarLoader loader = new JarLoader(f.getPath());
        loader.loadJar();
        ClassLoader cl = loader.getLoader();
        InputStream contentStream = cl.getResourceAsStream("contents.ser");
        ObjectInputStream ois = new ObjectInputStreamLoader(contentStream, cl);

        LayoutFormat formatter = new LayoutFormat();
        formatter.readLayout(ois, this);
        ois.close();
        // Services are added back after reading; closeWindow removes them again.
        fLayoutArea.addServices();

        fFile = f;
        String docName = StringUtils.xlate(fFile.getName());
        int lastDotIndex = docName.lastIndexOf(".");
        fNoExtension = (lastDotIndex == -1);
        // ".hidden" has its only dot first, so it stays whole and fNoExtension stays false.
        if ((lastDotIndex != -1) && (lastDotIndex != 0)) {
            docName = docName.substring(0, lastDotIndex);
        }
        fRuntimeArea.setName(docName);
    }

    public static void clearLayoutClipboard() {
        // Empties the layout clipboard.
        LayoutClipboard.getClipboard().clearClipboard();
    }

    /**
     * Creates a new figure editor.
     */
    public static LayoutEditor newLayoutEditor() {
        // A new editor with no type given is a figure editor.
        return LayoutEditor.newLayoutEditor(GOBJECT_TYPE);
    }

    /**
     * Creates a new editor of the given type.
     */
    public static LayoutEditor newLayoutEditor(int type) {
        // A figure editor is shown later by completed() when LayoutLooper is available; otherwise
        // the window is shown at once.
        LayoutEditor le = untitledLayoutEditor(type);
        // Figures are shown once the figure request completes.
        boolean queued = LayoutLooper.isAvailable();
        if ((type == GOBJECT_TYPE) && (queued)) {
            LayoutLooper.requestFigure(le);
        } else {
            le.showWindow();
        }
        return le;
    }

    private static LayoutEditor untitledLayoutEditor(int type) {
        // Names the editor "Untitled", then "Untitled1", "Untitled2" and so on through the shared
        // sCount, then advances the cascade for the next one: from 20,60 to 30,80.
        LayoutEditor le = new LayoutEditor(type);

        // Append a unique number to the name if needed.
        String name;
        if (sCount == 0) {
            name = kUntitledString;
        } else {
            name = kUntitledString + sCount;
        }
        sCount++;
        le.getRuntimeArea().setName(name);

        // Advance the cascaded placement.
        Frame frame = le.getFrame();
        Dimension d = frame.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        sHorizontalLocation += HORIZONTAL_SPACING;
        if ((sHorizontalLocation + d.width) > screenSize.width) {
            sHorizontalLocation = INITIAL_HORIZONTAL_LOCATION;
        }
        sVerticalLocation += VERTICAL_SPACING;
        if ((sVerticalLocation + d.height) > screenSize.height) {
            sVerticalLocation = INITIAL_VERTICAL_LOCATION;
        }
        return le;
    }

    /**
     * Drops the file and takes the next untitled name from the same counter as
     * untitledLayoutEditor, so names do not repeat across both paths.
     */
    public void setLayoutUntitled() {
        fFile = null;
        String name;
        if (sCount == 0) {
            name = kUntitledString;
        } else {
            name = kUntitledString + sCount;
        }
        sCount++;
        this.getRuntimeArea().setName(name);
        this.updateTitle();
    }

    public static LayoutEditor openLayoutEditor(String fName) {
      // A path opened by name defaults to the figure type unless its extension says otherwise.
      return openLayoutEditor(fName, GOBJECT_TYPE);
    }

    public static LayoutEditor openLayoutEditor(String fName, int type) {
        String jFName = StringUtils.toJavaPath(fName);
        return openLayoutEditor(new File(jFName), type);
    }

    public static LayoutEditor openLayoutEditor(File f) {
        // Defaults to dashboard; openLayoutEditor turns that into standard for names not ending in
        // .dash.
        return openLayoutEditor(f, DASHBOARD_TYPE);
    }

    private static boolean compareFileNames(String s, String t) {
        // On Windows paths compare without case.
        if (PlatformInfo.isWindows()) {
            return s.equalsIgnoreCase(t);
        } else {
            return s.equals(t);
        }
    }

    private static LayoutEditor findLayoutEditor(File f) {
        Enumeration e = sLayoutEditors.elements();
        // Compares the paths as they were constructed, not their absolute forms.
        String targetName = f.toString();
        while(e.hasMoreElements()) {
            LayoutEditor layout = (LayoutEditor) e.nextElement();
            File layoutFile = layout.fFile;
            if ((layoutFile != null) && compareFileNames(targetName, layoutFile.toString())) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing file or a failed read; an already open file brings its editor
     * forward instead of opening a second one.
     */
    public static LayoutEditor openLayoutEditor(File f, int type) {

        // If the file does not exist, return null.
        if (!FileUtils.fileExists(f)) {
          return null;
        }

        // Force the type by inspecting the extension.
        String fName = f.getName();
        // .dash always gives a dashboard and .fig a figure; any other name asked for as a
        // dashboard becomes standard. "report.gui" with type DASHBOARD_TYPE opens as
        // STANDARD_TYPE.
        if (fName.endsWith(kDashboardExtension)) {
            type = DASHBOARD_TYPE;
        } else if (fName.endsWith(kFigureExtension)) {
            type = GOBJECT_TYPE;
        } else if (type == DASHBOARD_TYPE) {
            type = STANDARD_TYPE;
        }

        // If this file is already being managed by another editor, bring it to the front and exit.
        LayoutEditor le = findLayoutEditor(f);
        if (le != null) {
          le.toFront();
          return le;
        }

        // Make a new window.
        LayoutEditor editor = null;
        try {
            editor = new LayoutEditor(type);
            editor.readDocumentFromFile(f);
            // A figure read through LayoutLooper is shown by completed(); other types, or figures
            // without LayoutLooper, are shown here.
            if ((type != GOBJECT_TYPE) || (! LayoutLooper.isAvailable())) {
              editor.showWindow();
            }
        } catch (Exception e) {
            // On failure a partly built editor is closed without the save question, null is
            // returned and the message printed.
            Object[] messageArguments = { f  };
            MessageFormat formatter = new MessageFormat("");
            formatter.applyPattern(sLayoutBundle.getString("alert.couldnotreadserializeddata"));
            String message = formatter.format(messageArguments);
            if (editor != null) {
                editor.closeWindow(CANCEL);
            }
            editor = null;
            System.out.println(message);
            System.out.println(e);
        }
        return editor;
    }


    // Opens an editor on a snapshot of an existing figure.
    public static LayoutEditor openLayoutEditor(double fHandle) {
        // Snapshots the figure through LayoutLooper into a new untitled editor, or shows the empty
        // editor when LayoutLooper is unavailable.
        LayoutEditor lo = LayoutEditor.untitledLayoutEditor(GOBJECT_TYPE);
        if (LayoutLooper.isAvailable()) {
          LayoutLooper.snapshotFigure(fHandle, lo);
        } else {
          lo.showWindow();
        }
        return lo;
    }

    // Dynamic menu support: fills the callback menu with the callbacks
    // common to all selected objects.
    private void updateCallbackMenu(MWMenu mwmi) {
        // Finds the CALLBACK_CMDS submenu in the given menu and refills it with the callbacks
        // common to all selected objects; without such a submenu nothing happens.
        MWMenuComponent mwmc = mwmi.findMenuComponent(CALLBACK_CMDS);
        if ((mwmc == null) || (! (mwmc instanceof MWMenu))) {
            return;
        }
        if (fLayoutArea == null) {
            return;
        }

        MWMenu mwm = (MWMenu) mwmc;
        mwm.removeAll();

        // With no selection, use the layout area itself.
        Vector v = null;
        Vector selectedItems = fLayoutArea.getSelectedControls();
        if ((selectedItems == null) || (selectedItems.size() == 0)) {
            selectedItems = new Vector(1);
            selectedItems.addElement(fLayoutArea);
        }
        // Every selected item must be a wrapper or the layout area; any other kind leaves the
        // submenu empty and disabled.
        for (int i = 0; i < selectedItems.size(); i++) {
            if ( (! (selectedItems.elementAt(i) instanceof MObjectWrapper)) &&
                 (selectedItems.elementAt(i) != fLayoutArea)) {
                v = null;
                break;
            }
            MObjectWrapper bean = null;
            String[] calls;
            if (selectedItems.elementAt(i) == fLayoutArea) {
                calls = fLayoutArea.getCallbackNames();
            } else {
                bean = (MObjectWrapper) selectedItems.elementAt(i);
                calls = bean.getCallbackNames();
            }

            // Is the set of callbacks available at this location?
            if ((calls == null) || (calls.length == 0)) {
                v = null;
                break;
            }

            Vector tmp = new Vector(calls.length);
            for (int j = 0; j < calls.length; j++) {
                tmp.addElement(calls[j]);
            }

            // The first item seeds the set and later ones keep only names they share, in the first
            // order: [Callback, CreateFcn, DeleteFcn] then [CreateFcn, Callback] leaves [Callback,
            // CreateFcn].
            Vector originalVector = (i == 0) ? tmp : v;
            if ((originalVector == null) || (originalVector.size() == 0)) {
                // Nothing in common; stop now.
                v = null;
                break;
            }
            Vector dest = new Vector();

            // The first object seeds the set; later ones intersect it.
            if (tmp != originalVector) {
                for (int j = 0; j < originalVector.size(); j++) {
                    // Find the callback in the set of callbacks,
                    String cur = (String) originalVector.elementAt(j);
                    if (tmp.indexOf(cur) >= 0) {
                        dest.addElement(originalVector.elementAt(j));
                    }
                }
            } else {
                dest = originalVector;
            }
            v = dest;
        }

        // Item i gets command EDIT_CALLBACK + i, the offset that doCommand reads back from
        // fCallbackMenu.
        if ((v != null) && (v.size() > 0)) {
            for (int i = 0; i < v.size(); i++) {
                // Add the menu item.
                mwm.addMenuItem((String) v.elementAt(i), EDIT_CALLBACK + i);
            }
            mwm.setEnabled(true);
        } else {
            mwm.setEnabled(false);
        }
        // Remembers the menu just filled, so doCommand resolves callback commands against the most
        // recent rebuild.
        fCallbackMenu = mwm;
    }

    /**
     * Menu that rebuilds its callback items from the current selection every time it is shown.
     */
    static class DynamicMenu extends MWMenu {
        private final LayoutEditor layoutEditor;

        public DynamicMenu(LayoutEditor layoutEditor, String text) {
            super(text);
            this.layoutEditor = layoutEditor;
        }

        public DynamicMenu(LayoutEditor layoutEditor, String text, MWCommandCenter command) {
            super(text, command);
            this.layoutEditor = layoutEditor;
        }

        public void show(Component origin, int w, int h) {
            // Rebuild the callback items before showing.
            layoutEditor.updateCallbackMenu(this);
            super.show(origin, w, h);
        }
    }
}
