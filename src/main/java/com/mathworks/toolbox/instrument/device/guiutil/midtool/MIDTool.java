package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.ide.desktop.MLDesktop;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJFileChooser;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.util.PreferenceFile;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeDetail;
import com.mathworks.toolbox.testmeas.browser.TreeView;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.widgets.MTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * Editor for MATLAB instrument driver files.
 */
public class MIDTool implements WindowListener,
        TreeSelectionListener,
        DriverModelListener,
        MatlabListener {
    // Instance of me once the editor has been created
    private static MIDTool sInstance = null;

    // Actions supported
    private Action fActionNewDocument;
    private Action fActionOpenRecentDocument;
    private Action fActionOpenDocument;
    private Action fActionImport;
    private Action fActionSaveDocument;
    private Action fActionSaveAsDocument;
    private Action fActionQuitApplication;
    private Action fActionAboutApplication;
    private Action fActionHelp;
    protected Action fActionAddGroup;
    protected Action fActionAddProperty;
    protected Action fActionAddFunction;
    protected Action fActionRenameNode ;
    protected Action fActionDuplicateNode;
    protected Action fActionDeleteNode;
    protected Action fActionAddGroupContext;
    protected Action fActionAddPropertyContext;
    protected Action fActionAddFunctionContext;
    protected Action fActionRenameNodeContext ;
    protected Action fActionDuplicateNodeContext;
    protected Action fActionDeleteNodeContext;
    protected String fMatlabFunction;
    protected Object fMatlabArgs[];

    // Presentation model
    private DefaultDriverModel fDocument;
    private String fAppName;
    private File currentOpenDir;
    private File currentSaveDir;
    private File currentImportDir;
    private JMenu[] fMenus;
    private JToolBar fToolBar;
    private DriverClient fClient;

    // References to objects on screen
    private Browser fBrowser;
    private TreeView fTreeView;
    private MJButton fCloseStatusBarButton;
    private MJButton fSaveStatusBarButton;
    private Vector fRecentDocuments;
    private MJMenuItem[] fRecentMenuItems;
    private MIDTransferHandler fTransferHandler;
    private static final int kRecentDocumentOffset = 7;
    private static final int kMaxRecentDocuments = 4;
    private static Object[] sMatlabArgs;
    private static Color sMCommentColor = Color.black;
    private static boolean sShowButtonsInStatusBar = false; // TODO change to true
                                                            // when quit and save are enabled
    private IviImportRunnable fImportRunnable;

    // Cached class used to load the toolbar icons
    static Class mjPanelClass;

    /**
     * Launches application and loads the supplied file, if any.
     */
    public MIDTool(String fileName) {
        // Set the Device name
        setApplicationName("MATLAB Instrument Driver Editor");

        // Create the GUI
        initialize();

        // Create a default document
        setDocument(createDocument(fileName));
    }

    /**
     * Launches application and edits the provided driver model.
     */
    public MIDTool(DefaultDriverModel doc) {
        // Set the Device name
        setApplicationName("MATLAB Instrument Driver Editor");

        // Create the GUI
        initialize();

        // Set the Document
        setDocument(doc);
    }

    /**
     * Initializes the application.
     */
    private void initialize() {
        // Load the preferences
        loadPreferences();

        // Setup transfer handler
        fTransferHandler = new MIDTransferHandler();
        // Events from the transfer handler reach driverStateChanged. Type 15 is how a dropped file
        // gets opened.
        fTransferHandler.addDriverModelListener(this);

        // Create actions
        createActions();

        // Layout GUI
        layoutPanel();
        // Order in initialize matters. Preferences come first because createMenuBar reads the
        // recent list and createButtonPanel reads the status bar flag. Actions must exist before
        // layoutPanel binds them to buttons and menus. setStateHaveDocument needs fTreeView, which
        // layoutPanel creates.
        setTitle(fAppName);

        // Disable menu options
        setStateHaveDocument(false);

        // Add window listener
        fBrowser.getFrame().addWindowListener(this);
        // Closing the window should not go through the browser's own listener. With it removed,
        // closing runs through windowClosing and handleQuitCommand here, which can ask to save
        // changes and only hides the frame.
        fBrowser.getFrame().removeWindowListener(fBrowser);

        // Listen for exit/quit
        Matlab.addListener(this);
        // From here on, the static entry points (newDocument, openDocument) reuse this editor
        // instead of building a new one. The frame is only hidden on quit, so this reference stays
        // set.
        sInstance = this;
    }

    /**
     * Returns the application name.
     */
    public String getApplicationName() {
        return fAppName;
    }

    /**
     * Sets the application name.
     */
    public void setApplicationName(String name) {
        fAppName = name;

    }

    /**
     * Returns the current driver model.
     */
    public DefaultDriverModel getDocument() {
        return fDocument;
    }

    /**
     * Determine if a document is currently open.
     */
    public boolean hasDocument() {
        if (fDocument == null)
            return false;
        return true;
    }

    /**
     * Assigns the current driver model.
     */
    protected void setDocument(DefaultDriverModel doc) {
        // Store the current document
        fDocument = doc;
        if (fDocument != null) {
            // Update the menu states
            setStateHaveDocument(true);

            // Listen for changes from the document
            fDocument.addDriverModelListener(this);

            // Update transfer handler
            fTransferHandler.setDriverModel(doc);
        } else {
            // Update the menu states
            setStateHaveDocument(false);

            // Update transfer handler
            fTransferHandler.setDriverModel(null);
        }

        // Update title
        refresh();

        // Set the view on the right
        fBrowser.getCurrentDetailView().clearView();

        // Pass the received document to the DriverClient and
        // attach the resulting model to the TreeView
        fTreeView.setModel(fClient.setDocument(doc));

        // With a document set, selecting the root fires valueChanged, which enables the actions
        // that fit the root's node type.
        if(doc!=null){
            // Select the root by default
            TreePath path = new TreePath(fTreeView.getModel().getRoot());
            fTreeView.setSelectionPath(path);
        }
    }

    /**
     * Gets the TransferHandler for the panel
     */
    public MIDTransferHandler getTransferHandler() {
        return fTransferHandler;
    }

    /**
     * Sets the default open directory.
     */
    public void setDefaultOpenDirectory(String dir) {
        // dir must not be null, because the File constructor throws on a null path.
        currentOpenDir = new File(dir);
    }

    /**
     * Gets the default open directory.
     */
    public File getDefaultOpenDirectory() {
        return currentOpenDir;
    }

    /**
     * Sets the default save directory.
     */
    public void setDefaultSaveDirectory(String dir) {
        currentSaveDir = new File(dir);
    }

    /**
     * Gets the default save directory.
     */
    public File getDefaultSaveDirectory() {
        return currentSaveDir;
    }

    /**
     * Sets the default import directory.
     */
    public void setDefaultImportDirectory(String dir) {
        currentImportDir = new File(dir);
    }

    /**
     * Gets the default import directory.
     */
    public File getDefaultImportDirectory() {
        return currentImportDir;
    }

    /**
     * Returns a Hashtable containing the actions available.
     */
    public Hashtable getActions() {
        // A new table is built on each call. The *Context entries are separate action objects from
        // the menu ones.
        Hashtable h = new Hashtable();

        h.put("New", fActionNewDocument);
        h.put("Open", fActionOpenDocument);
        h.put("OpenRecent", fActionOpenRecentDocument);
        h.put("ImportVXIPnP", fActionImport);
        h.put("Save", fActionSaveDocument);
        h.put("SaveAs", fActionSaveAsDocument);
        h.put("Quit", fActionQuitApplication);
        h.put("About", fActionAboutApplication);
        h.put("Help", fActionHelp);
        h.put("AddGroup", fActionAddGroup);
        h.put("AddProperty", fActionAddProperty);
        h.put("AddFunction", fActionAddFunction);
        h.put("Duplicate", fActionDuplicateNode);
        h.put("Delete", fActionDeleteNode);
        h.put("Rename", fActionRenameNode);

        h.put("AddGroupContext", fActionAddGroupContext);
        h.put("AddPropertyContext", fActionAddPropertyContext);
        h.put("AddFunctionContext", fActionAddFunctionContext);
        h.put("DuplicateContext", fActionDuplicateNodeContext);
        h.put("DeleteContext", fActionDeleteNodeContext);
        h.put("RenameContext", fActionRenameNodeContext);

        return h;
    }

    /**
     * Refreshes the main window title bar
     */
    public void refresh() {
        // Normal state of application
        if (hasDocument()) {
            // Update the status bar text with the filename
            setStatusText(getDocument().getFileName());
        } else {
            // Update the title bar text
            setTitle(getApplicationName());

            // Update the status bar text
            setStatusText("");
        }
    }

    ////////////////////////////////////////
    // Implementation of DriverModelListener
    ////////////////////////////////////////

    /**
     * Handles the case when the driver is changed.
     */
    public void driverStateChanged(DriverModelEvent e) {
        // Update frame
        if (e.getType() == DriverModelEvent.sSummaryChanged) {
            refresh();
            return;
        }

        // Open the file supplied by the event
        if (e.getType() == DriverModelEvent.sLoadFileRequest) {
            // Event type 15 carries a File as its target. It is opened only if the current
            // document closes without Cancel, and it then joins the recent list.
            if (attemptCloseDocument(false)) {
                File file = (File) e.getTarget();
                setDocument(createDocument(file.getAbsolutePath()));
                addRecentDocumentToList(file.getAbsolutePath());
            }
        }
    }

    /**
     * Lays out the GUI on the screen.
     */
    private void layoutPanel() {
        // Create the middle panes
        createTreeView();

        // Create toolbar
        createToolbar(fBrowser.getToolbar());

        // Create menubar
        createMenuBar(fBrowser.getMenubar());

        // Detach the statusbar from its default location in the south
        MJStatusBar statusbar = fBrowser.getStatusbar();
        // The two lines must stay in this order. The first line removes the statusbar's holder
        // from its own parent. The second then detaches the statusbar from that holder. Once the
        // second line has run, getParent() is null and the first line would fail.
        statusbar.getParent().getParent().remove(statusbar.getParent());
        statusbar.getParent().remove(statusbar);

        // Add an empty panel to the statusbar to move the buttons away
        // from the corner grip
        statusbar.add(new JPanel(), BorderLayout.WEST);

        JPanel statusPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridCons;

        // Add the statusbar
        gridCons = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        statusPanel.add(statusbar, gridCons);

        // Add panel with save/close buttons
        gridCons.gridx = 1;
        gridCons.weightx = 0;
        gridCons.anchor = GridBagConstraints.EAST;
        gridCons.insets = new Insets(0, 0, 0, 0);
        statusPanel.add(createButtonPanel(), gridCons);

        // Add a corner grip
        gridCons.gridx = 2;
        gridCons.anchor = GridBagConstraints.SOUTHEAST;
        statusPanel.add(new MJCornerGrip(), gridCons);

        // Add border to statusbar containing the buttons since it is currently
        // empty
        if (!sShowButtonsInStatusBar) {
            statusbar.setBorder(BorderFactory.createLoweredBevelBorder());
        }

        // Add the statusbar panel and buttons
        fBrowser.addToSouthPanel(statusPanel, BorderLayout.CENTER);
    }

    /**
     * Creates the toolbar.
     */
    private void createToolbar(JToolBar toolbar) {
        // Get handle to toolbar and remove existing buttons
        fToolBar = toolbar;
        fToolBar.setFloatable(false);
        fToolBar.setBorder(null);
        fToolBar.removeAll();

        // Add New button
        MIDToolbarButton button = new MIDToolbarButton();
        button.setAction(fActionNewDocument);
        // setAction copies the action's name, and clearing it leaves an icon-only toolbar button.
        button.setText("");
        fToolBar.add(button);

        // Add Open button
        button = new MIDToolbarButton();
        button.setAction(fActionOpenDocument);
        button.setText("");
        fToolBar.add(button);

        // Add Save button
        button = new MIDToolbarButton();
        button.setAction(fActionSaveDocument);
        button.setText("");
        fToolBar.add(button);
    }

    /**
     * Creates the menu bar.
     */
    private void createMenuBar(JMenuBar menubar) {
        JMenuBar menukit = menubar;

        // Get handle to menubar and remove existing menus
        menukit.removeAll();
        MJMenuItem menuItem;

        // Create File menu entry
        fMenus = new JMenu[3];
        MJMenu menu = new MJMenu("File");
        menu.setMnemonic('F');

        // Create new document menu item
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        menuItem.setAction(fActionNewDocument);
        // setAction copies the action's icon, and this drops it so the menus show text only.
        menuItem.setIcon(null);
        menu.add(menuItem);

        // Create open document menu item
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        menuItem.setAction(fActionOpenDocument);
        menuItem.setIcon(null);
        menu.add(menuItem);

        // Create Import menu item
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
        menuItem.setAction(fActionImport);
        menuItem.setIcon(null);
        menu.add(menuItem);

        // Separator
        menu.addSeparator();

        // Create save document menu item
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        menuItem.setAction(fActionSaveDocument);
        menuItem.setIcon(null);
        menu.add(menuItem);

        // Create save as document menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionSaveAsDocument);
        menu.add(menuItem);

        // Create recent file menu items
        menu.addSeparator();
        // Items are created for every slot, but only those with an entry join the menu now.
        // addRecentDocumentToList inserts the rest as the list grows.
        fRecentMenuItems = new MJMenuItem[kMaxRecentDocuments];
        MJMenuItem item;
        for (int i = 0; i < kMaxRecentDocuments; i++) {
            item = new MJMenuItem();
            fRecentMenuItems[i] = item;
            item.setAction(fActionOpenRecentDocument);
            item.setIcon(null);

            // Make items visible if they exist
            if (i < fRecentDocuments.size()) {
                item
                        .setText((i + 1)
                                + " "
                                + FileUtils.truncatePathname((String) fRecentDocuments.get(i), 32, 0));
                item.putClientProperty("FullFileName", fRecentDocuments.get(i));
                menu.add(item);
            }
        }
        // Create quit application menu item
        if (fRecentDocuments.size() > 0) {
            menu.addSeparator();
        }
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
        menuItem.setAction(fActionQuitApplication);
        menu.add(menuItem);

        // Add File menu to MenuBar
        menukit.add(menu);
        fMenus[0] = menu;

        // Add Edit menu entry
        menu = new MJMenu("Edit");
        menu.setMnemonic('E');

        // Add group menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionAddGroup);
        menu.add(menuItem);

        // Add property menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionAddProperty);
        menu.add(menuItem);

        // Add function menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionAddFunction);
        menu.add(menuItem);

        // Add rename menu item
        menu.addSeparator();
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
        menuItem.setAction(fActionRenameNode);
        menu.add(menuItem);

        // Add duplicate menu item
        menuItem = new MJMenuItem();
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK));
        menuItem.setAction(fActionDuplicateNode);
        menu.add(menuItem);

        // Add delete menu item
        menu.addSeparator();
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionDeleteNode); // TODO add icons
        menu.add(menuItem);

        // Add Edit menu to MenuBar
        menukit.add(menu);
        fMenus[1] = menu;

        // Create Help menu entry
        menu = new MJMenu("Help");
        menu.setMnemonic('H');

        // Create application help menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionHelp);
        menu.add(menuItem);

        // Add Help menu to MenuBar
        menukit.add(menu);

        // Separator
        menu.addSeparator();

        // Create about menu item
        menuItem = new MJMenuItem();
        menuItem.setAction(fActionAboutApplication);
        menu.add(menuItem);

        // Add Help menu to MenuBar
        menukit.add(menu);
        fMenus[2] = menu;

    }

    /**
     * Creates the main center panel.
     */
    private JPanel createTreeView() {
        // Create the Browser and associated tools
        fBrowser = new Browser("MATLAB Instrument Driver");
        fBrowser.setBrowserLayout(Browser.COMPLETE_WITH_HELP);
        fBrowser.setConfigurationFileName("midtool.cfg");

        // Create client and register it with browser
        fClient = new DriverClient(this);
        fBrowser.addClients(fClient, "MATLAB Instrument Driver", Browser.matlabImage,
                BrowserTreeDetail.BOTH, null, false).okToHiliteTreeView(false);
        fBrowser.layoutBrowser();
        fBrowser.addToFrame();
        fBrowser.getCurrentDetailView().clearView();
        // Provide access back to the client so that it can listen for
        // events
        fBrowser.addTreeViewEditorListener(fClient);

        // Get handle to the tree view
        fTreeView = fBrowser.getCurrentTreeView();
        // The tree has no model until setDocument passes one from the client.
        fTreeView.setModel(null);
        fTreeView.setRootVisible(true);
        fTreeView.setTransferHandler(getTransferHandler());
        fTreeView.setDragEnabled(true);

        // Add selection listener
        fTreeView.addTreeSelectionListener(this);

        // Return the panel
        return fBrowser;
    }

    private JPanel createButtonPanel() {
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel panel = new JPanel(new GridLayout(1, 4, 5, 0));

        // Create save button
        Hashtable actions = getActions();
        // Buttons are built only when the flag is on. When it is off, the outer panel stays empty
        // and layoutPanel gives the statusbar its own border instead.
        if (sShowButtonsInStatusBar) {
            fSaveStatusBarButton = new MJButton("Save");
            fSaveStatusBarButton.setAction((Action) actions.get("Save"));
            fSaveStatusBarButton.setIcon(null);
            fSaveStatusBarButton.setToolTipText(null);
            fSaveStatusBarButton.setVisible(sShowButtonsInStatusBar);
            panel.add(fSaveStatusBarButton);
        }

        // Create close button
        if (sShowButtonsInStatusBar) {

            fCloseStatusBarButton = new MJButton("Close");
            // This reuses the Quit action but relabels it "Close", since setAction sets the text
            // from the action's name.
            fCloseStatusBarButton.setAction((Action) actions.get("Quit"));
            fCloseStatusBarButton.setText("Close");
            fCloseStatusBarButton.setIcon(null);
            fCloseStatusBarButton.setToolTipText(null);
            panel.add(fCloseStatusBarButton);
        }

        // Add the panel to the flowlayout so it is not stretched
        outerPanel.add(panel);
        return outerPanel;

    }

    /**
     * Updates the status message displayed on the bottom toolbar.
     */
    public void setStatusText(String text) {
        fBrowser.getStatusbar().setText(text);
    }

    /**
     * Handles the case when a node is selected.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Get the object underneath the select node
        setActionStateForNode(fTreeView);
    }

    /**
     * Creates the document for the supplied file, or an empty one.
     */
    protected DefaultDriverModel createDocument(String filename) {
        DefaultDriverModel doc = null;
        // A null or empty name gives a blank driver. A load failure shows an error and also gives
        // a blank driver, so this never returns null.
        if (filename == null || filename.length() == 0)
            doc = new DefaultDriverModel();
        else {
            // Load the driver
            try {
                doc = new DefaultDriverModel(filename);
            } catch (Exception e) {
                // Make an empty driver when load fails
                MJOptionPane.showMessageDialog(fBrowser.getFrame(), "Error loading " + filename, "Driver Editor",
                        JOptionPane.ERROR_MESSAGE);
                doc = new DefaultDriverModel();
            }
        }

        // Return new document
        return doc;
    }

    /**
     * Handles the Save As dialog.
     */
    protected boolean doSaveAsDialog() {
        // Prompt user for the filename
        MJFileChooser chooser = new MJFileChooser();
        chooser.setFileFilter(getSaveFilter());
        chooser.setSelectedFile(new File(getDefaultSaveDirectory().getAbsolutePath(), fDocument
                .getDocumentName(true)));
        int retval = chooser.showSaveDialog(fBrowser.getFrame());
        // The directory is remembered even when the dialog is cancelled.
        setDefaultSaveDirectory(chooser.getCurrentDirectory().getAbsolutePath());

        if (retval == MJFileChooser.APPROVE_OPTION) {
            // Handle the appended extension cases
            File file = chooser.getSelectedFile();

            // This dialog only points the document at a file and never writes it. Callers follow
            // it with saveDocument. Only Yes on an overwrite prompt goes ahead; No and Cancel
            // return false.
            if (file.exists()) {
                // Verify with user once again that it is okay to overwrite
                if (MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "The file " + file.getName()
                        + " already exists.  Do you want to replace the existing file",
                        getApplicationName(), JOptionPane.YES_NO_CANCEL_OPTION, MJOptionPane.WARNING_MESSAGE) == MJOptionPane.YES_OPTION) {
                    getDocument().setFile(file);
                    addRecentDocumentToList(file.getAbsolutePath());
                    refresh();
                } else {
                    return false;
                }
            } else {
                // Handle the case of where user supplied proper file extension
                // or an extension was added by the file chooser
                if (getDocument().verifyExtension(file.getName()).equals(file.getName())) {
                    getDocument().setFile(file);
                    addRecentDocumentToList(file.getAbsolutePath());
                    refresh();

                } else {
                    // Handle the case of where user did not supply the right
                    // extension but they
                    // are trying to save as a new file without overwriting
                    // another file
                    File newFile = new File(file.getParent(), getDocument().verifyExtension(file.getName()));

                    // Save document to new file
                    if (!newFile.exists()) {
                        getDocument().setFile(newFile);
                        addRecentDocumentToList(newFile.getAbsolutePath());
                        refresh();
                    } else {
                        // Otherwise verify with user that they want to
                        // overwrite
                        if (MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "The file " + file.getName() + ".mdd"
                                + " already exists.  Do you want to replace the existing file", getApplicationName(),
                                JOptionPane.YES_NO_CANCEL_OPTION, MJOptionPane.WARNING_MESSAGE) == MJOptionPane.YES_OPTION) {
                            getDocument().setFile(newFile);
                            addRecentDocumentToList(newFile.getAbsolutePath());
                            refresh();
                        } else {
                            return false;
                        }
                    }

                }
            }
            return true;
        }
        return false;
    }

    /**
     * Attempts to save the current document, handling read-only files.
     */
    protected boolean saveDocument() {

        // Get information from the controller
        fClient.prepareToSave();

        File file = getDocument().getFile();
        // A file that does not exist yet is written without any prompt. Only an existing read-only
        // file triggers the dialog.
        if (file.exists() && file.canWrite() == false) {
            String warning = file.getAbsolutePath() + "\n\nThis file is read-only on disk.";
            MJPanel panel = new MJPanel(new BorderLayout());
            panel.add(new MJMultilineLabel(warning), BorderLayout.NORTH);

            // Default options
            int choice = MJOptionPane.showOptionDialog(MJFrame.getFrame(fToolBar), panel, "MATLAB Instrument Driver Editor",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { "Save As...",
                            "Overwrite", MJOptionPane.CANCEL_STRING }, "Save As...");

            // Handle the save as case
            if (choice == 0) {
                // Save As points the document at a new file, and then the whole check runs again
                // for that file.
                if (doSaveAsDialog()) {
                    return saveDocument();
                } else {
                    return false;
                }
            } else if (choice == 1) {
                // The attribute change may not take effect, for example in a read-only directory.
                // The recursion below runs only once the file really is writable, so it cannot
                // loop on this branch.
                NativeJava.changeFileAttribute(file.getAbsolutePath(), "w");

                // Handle the case of where the directory is read-only
                if (file.exists() && file.canWrite()) {
                    return saveDocument();
                } else {
                    MJOptionPane.showMessageDialog(fBrowser.getFrame(),
                            "Unable to overwrite file.\nCheck if directory is read-only");
                    return false;
                }
            } else {
                return false;
            }
        }

        // Write the document to disk
        fDocument.save();
        return true;
    }

    /**
     * Enables and disables actions when the document is opened or closed.
     *
     * @param haveDocument true if a document is open
     */
    protected void setStateHaveDocument(boolean haveDocument) {
        // Ensure the actions are updated
        // on the AWT dispatching thread
        if (SwingUtilities.isEventDispatchThread()) {
            // Set actions based upon state
            fActionSaveDocument.setEnabled(haveDocument);
            fActionSaveAsDocument.setEnabled(haveDocument);

            // Set state of context menu items dynamically
            setActionStateForNode(fTreeView);
        } else {
            // Defer action until the next go around the event dispatch thread
            SwingUtilities.invokeLater(new SetStateRunnable());
        }
    }

    /**
     * Enables and disables actions in response to which node is selected.
     *
     * @param tree
     *            the source Tree View
     */
    public void setActionStateForNode(JTree tree) {
        // Get the node in question
        MIDNode node = (MIDNode) tree.getLastSelectedPathComponent();

        // Generic rules for all nodes
        boolean haveNode = node != null;

        // Get state of context menu items dynamically
        fActionAddGroup.setEnabled(false);
        fActionAddProperty.setEnabled(false);
        fActionAddFunction.setEnabled(false);
        fActionRenameNode.setEnabled(false);
        fActionDuplicateNode.setEnabled(false);
        fActionDeleteNode.setEnabled(false);

        // No node, so get outta here
        if (
                haveNode == false) {
            return;
        }

        // Set state based upon node type selected
        switch (node.getType()) {
        case MIDNode.kRoot:
            fActionAddGroup.setEnabled(true);
            fActionAddProperty.setEnabled(true);
            fActionAddFunction.setEnabled(true);
            break;
        case MIDNode.kGroupList:
            fActionAddGroup.setEnabled(true);
            break;
        case MIDNode.kGroup:
            fActionAddProperty.setEnabled(true);
            fActionAddFunction.setEnabled(true);
            break;
        case MIDNode.kDevicePropertyList:
            fActionAddProperty.setEnabled(true);
            break;
        case MIDNode.kDeviceFunctionList:
            fActionAddFunction.setEnabled(true);
            break;
        case MIDNode.kGroupPropertyList:
            fActionAddProperty.setEnabled(true);
            break;
        case MIDNode.kGroupFunctionList:
            fActionAddFunction.setEnabled(true);
            break;
        }

        // Rules for all driver nodes
        fActionRenameNode.setEnabled(node.isEditable());
        fActionDuplicateNode.setEnabled(node.isEditable());
        fActionDeleteNode.setEnabled(node.isRemoveable());
    }

    /**
     * Creates the menu actions to handle various message events.
     */
    private void createActions() {
        //// Class used to load the new, open and save icons
        if (mjPanelClass == null) {
            // The icons are resources next to MJPanel. The class is looked up once and cached in a
            // static field.
            mjPanelClass = classForName("com.mathworks.mwswing.MJPanel");            
        }
        ImageIcon icon;

        //// Create new icon
        icon = new ImageIcon(mjPanelClass.getResource("resources/new.gif"));
        fActionNewDocument = new NewAction(this, "New", icon);
        fActionNewDocument.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        fActionNewDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
        fActionNewDocument.putValue(Action.SHORT_DESCRIPTION, "Create new driver");

        //// Create open icon
        icon = new ImageIcon(mjPanelClass.getResource("resources/open.gif"));
        fActionOpenDocument = new OpenAction(this, "Open...", icon);
        fActionOpenDocument.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        fActionOpenDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        fActionOpenDocument.putValue(Action.SHORT_DESCRIPTION, "Open driver");

        //// Create open recent action
        fActionOpenRecentDocument = new OpenRecentAction(this, "", null);
        fActionOpenRecentDocument.putValue(Action.SHORT_DESCRIPTION, "Open driver");

        //// Create import action
        fActionImport = new ImportVXIPnPAction(this, "Import...", null);
        fActionImport.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK));
        fActionImport.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_V));
        fActionImport.putValue(Action.SHORT_DESCRIPTION, "Import driver");

        //// Create save icon
        icon = new ImageIcon(mjPanelClass.getResource("resources/save.gif"));
        fActionSaveDocument = new SaveAction(this, "Save", icon);
        fActionSaveDocument.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        fActionSaveDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        fActionSaveDocument.putValue(Action.SHORT_DESCRIPTION, "Save driver");

        //// Create save as action
        fActionSaveAsDocument = new SaveAsAction(this, "Save As...", null);
        fActionSaveAsDocument.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        fActionSaveAsDocument.putValue(Action.SHORT_DESCRIPTION, "Save document to a new file");

        //// Create quit action
        fActionQuitApplication = new QuitAction(this, "Close", null);
        fActionQuitApplication.putValue(Action.SHORT_DESCRIPTION, "Close Editor");
        fActionQuitApplication.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

        //// Create about action
        fActionAboutApplication = new AboutAction(this, "About TMApplication", null);
        fActionAboutApplication.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
        fActionAboutApplication.putValue(Action.NAME, "About Instrument Control");

        //// Create help action
        fActionHelp = new HelpAction(this, "Instrument Control Toolbox", null);
        fActionHelp.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));

        //// Create add group menu enablers
        fActionAddGroup = new AddGroupAction(this, "Add Group", null);
        fActionAddGroup.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
        fActionAddGroup.putValue(Action.SHORT_DESCRIPTION, "Add new instrument group");

        //// Create add property menu enablers
        fActionAddProperty = new AddPropertyAction(this, "Add Property", null);
        fActionAddProperty.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        fActionAddProperty.putValue(Action.SHORT_DESCRIPTION, "Add new instrument property");

        //// Create add function menu enablers
        fActionAddFunction = new AddFunctionAction(this, "Add Function", null);
        fActionAddFunction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
        fActionAddFunction.putValue(Action.SHORT_DESCRIPTION, "Add new instrument function");

        //// Create duplicate node menu enablers
        fActionDuplicateNode = new DuplicateNodeAction(this, "Duplicate", null);
        fActionDuplicateNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
        fActionDuplicateNode.putValue(Action.SHORT_DESCRIPTION, "Duplicate the selected node");

        //// Create rename node menu enablers
        fActionRenameNode = new RenameNodeAction(this, "Rename", null);
        fActionRenameNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        fActionRenameNode.putValue(Action.SHORT_DESCRIPTION, "Rename the selected node");

        //// Create delete node menu enablers
        fActionDeleteNode = new DeleteNodeAction(this, "Delete", null);
        fActionDeleteNode.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        fActionDeleteNode.putValue(Action.SHORT_DESCRIPTION, "Delete the selected node");

        //// Create add group context menu enablers
        fActionAddGroupContext = new AddGroupAction(this, "Add Group", null);
        fActionAddGroupContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_G));
        fActionAddGroupContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument group");

        //// Create add property context menu enablers
        fActionAddPropertyContext = new AddPropertyAction(this, "Add Property", null);
        fActionAddPropertyContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        fActionAddPropertyContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument property");

        //// Create add function context menu enablers
        fActionAddFunctionContext = new AddFunctionAction(this, "Add Function", null);
        fActionAddFunctionContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
        fActionAddFunctionContext.putValue(Action.SHORT_DESCRIPTION, "Add new instrument function");

        //// Create duplicate node context menu enablers
        fActionDuplicateNodeContext = new DuplicateNodeAction(this, "Duplicate", null);
        fActionDuplicateNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_L));
        fActionDuplicateNodeContext.putValue(Action.SHORT_DESCRIPTION, "Duplicate the selected node");

        //// Create rename node context menu enablers
        fActionRenameNodeContext = new RenameNodeAction(this, "Rename", null);
        fActionRenameNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        fActionRenameNodeContext.putValue(Action.SHORT_DESCRIPTION, "Rename the selected node");

        //// Create delete node context menu enablers
        fActionDeleteNodeContext = new DeleteNodeAction(this, "Delete", null);
        fActionDeleteNodeContext.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        fActionDeleteNodeContext.putValue(Action.SHORT_DESCRIPTION, "Delete the selected node");

    }

    /**
     * Handles the about application message.
     */
    protected void handleAboutCommand(ActionEvent e) {
        // Outside MATLAB, a plain message stands in for the about window.
        if (Matlab.isMatlabAvailable()) {
            new AboutWindow(AboutWindow.INSTRUMENT_CONTROL, fBrowser.getFrame());
        } else {
            MJOptionPane.showMessageDialog(fBrowser.getFrame(), "MATLAB Instrument Driver Editor.",
                    "About MATLAB Instrument Driver Editor", JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Handles the create new driver command.
     */
    protected void handleNewCommand(ActionEvent e) {
        if (attemptCloseDocument(false)) {
            // Create a blank document
            setDocument(createDocument(null));
        }
    }

    /**
     * Handles the open from file command.
     */
    protected void handleOpenCommand(ActionEvent e) {
        if (attemptCloseDocument(false)) {
            // Prompt user for the filename
            MJFileChooser chooser = new MJFileChooser();
            chooser.setFileFilter(getOpenFilter());
            chooser.setCurrentDirectory(getDefaultOpenDirectory());
            int retval = chooser.showOpenDialog(fBrowser.getFrame());
            setDefaultOpenDirectory(chooser.getCurrentDirectory().getAbsolutePath());

            if (retval == MJFileChooser.APPROVE_OPTION) {
                // Open the saved document
                setDocument(createDocument(chooser.getSelectedFile().getAbsolutePath()));
                addRecentDocumentToList(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    /**
     * Handles the import function.
     */
    protected void handleImportCommand(ActionEvent e) {
        if (attemptCloseDocument(false)) {
            //// Spawn new dialog to present user with options
            ImportDialog options = new ImportDialog();
            options.showAsDialog(getBrowser().getFrame());

            //// User choose which driver to load
            if (options.okToImportDriver()) {
                String driverName = options.getSelectedDriver();
                int driverType = options.getSelectedType();
                String base = options.getPathForSelectedType();

                // Load the driver according to its type
                DefaultDriverModel doc = null;
                try {
                    // Types 1 and 4 load synchronously, so the catch below covers them. Types 2
                    // and 3 only queue work in MATLAB, and their result or error is handled later
                    // in IviImportRunnable.matlabEvent. Any other type does nothing. The paths use
                    // backslash separators.
                    switch (driverType) {

                    //// Type 1: function panel file below the base directory
                    case ImportDialog.VXIPNP:
                        // Load the driver
                        String filename = base + "\\" + driverName + "\\" + driverName + ".fp";
                        doc = (DefaultDriverModel) VXIPnPLoader.toDriverModel(filename);

                        // Set driver name
                        doc.setDriverName(driverName);

                        // Set save location to the last save location
                        doc.setFile(new File(getDefaultSaveDirectory(), driverName + ".mdd"));

                        // Add model
                        setDocument(doc);
                        break;

                    //// Types 2 and 3: loaded through MATLAB
                    case ImportDialog.IVILOGICAL:
                    case ImportDialog.IVIPROGRAMID:
                        // Load the driver in MATLAB
                        setStatusText("Loading driver");
                        // One runnable is reused, and each import only replaces the driver name.
                        // The current document stays on screen until the MATLAB result arrives.
                        if (fImportRunnable == null) {
                            fImportRunnable = new IviImportRunnable();
                        }
                        fImportRunnable.setDriverName(driverName);
                        Matlab.whenMatlabReady(fImportRunnable);
                        break;

                    //// Type 4: function panel file in the Drivers directory
                    case ImportDialog.IVIMODULE:
                        // Load the driver
                        filename = base + "\\Drivers\\" + driverName + "\\" + driverName + ".fp";
                        doc = (DefaultDriverModel) VXIPnPLoader.toDriverModel(filename, true);

                        // Set driver name
                        doc.setDriverName(driverName);

                        // Set save location to the last save location
                        doc.setFile(new File(getDefaultSaveDirectory(), driverName + ".mdd"));

                        // Add model
                        setDocument(doc);
                        break;

                    }
                } catch (Exception ioe) {
                    MJOptionPane.showMessageDialog(getBrowser().getFrame(), "An error occurred while reading the file.",
                            "File Format Error", MJOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
    }

    /**
     * Handles the close command.
     */
    protected void handleCloseCommand(ActionEvent e) {
        // Close the document
        attemptCloseDocument(true);
    }

    /**
     * Handles the default save command.
     */
    protected void handleSaveCommand(ActionEvent e) {
        // Attempt to save the document
        attemptSaveDocument();
    }

    /**
     * Handles save as file command.
     */
    protected void handleSaveAsCommand(ActionEvent e) {
        if (doSaveAsDialog()) {
            saveDocument();
        }
    }

    /**
     * Handles the quit command.
     */
    protected void handleQuitCommand(ActionEvent e) {
        // Close the application if the user approves
        if (attemptCloseDocument(true)) {
            // The frame is hidden, not disposed, so this instance can be shown again by the static
            // entry points.
            fBrowser.getFrame().hide();
        }
    }

    /**
     * Returns the filter used by the open command.
     */
    protected FileFilter getOpenFilter() {
        return new InstrumentFileFilter(this);
    }

    /**
     * Returns the filter used by the save command.
     */
    protected FileFilter getSaveFilter() {
        return new InstrumentFileFilter(this);
    }

    /**
     * Returns the filter used by the import command.
     */
    protected FileFilter getImportFilter() {
        return new VXIPnPFunctionPanelFileFilter(this);
    }

    /**
     * Attempts to save the current document. Note; The
     * document must be valid to be saved. This check is performed prior to
     * persisting the document.
     */
    protected boolean attemptSaveDocument() {
        // Make sure there is a document to save
        if (fDocument == null) {
            return true;
        }

        // Ensure that the document is valid
        if (fDocument.isValid() == false) {
            // Handle the Save As operation
            if (doSaveAsDialog() == false) {
                // A document that fails isValid first needs a file chosen through Save As.
                // Declining that dialog stops the save.
                return false;
            }
        }

        // Go ahead and try to write the document to disk
        return saveDocument();
    }

    /**
     * Attempts to close the document if it is open and ask for save as
     * necessary.
     *
     * @param deleteDocument
     *            clear the document if true, else don't touch document
     * @return boolean true if document close was successful.
     */
    protected boolean attemptCloseDocument(boolean deleteDocument) {
        // Nothing to close
        if (fDocument == null) {
            return true;
        }

        // Get fresh information from the controller
        fClient.prepareToSave();

        // Cancel, or a Yes save that does not complete, keeps the document open. No, and any other
        // answer, goes on to close without saving.
        if (fDocument.isDirty()) {
            int selection = MJOptionPane.showConfirmDialog(fBrowser.getFrame(), "Do you want to save the changes you made to "
                    + fDocument.getDocumentName(true) + "?", getApplicationName(), JOptionPane.YES_NO_CANCEL_OPTION,
                    MJOptionPane.WARNING_MESSAGE);

            switch (selection) {
            case MJOptionPane.YES_OPTION:
                if (!attemptSaveDocument()) {
                    return false;
                }
                break;
            case MJOptionPane.CANCEL_OPTION:
                return false;
            }
        }

        // Reset the state
        if (deleteDocument) {
            setDocument(null);
        }

        return true;
    }

    /**
     * Adds a file to the recent file menu list.
     */
    protected void addRecentDocumentToList(String name) {
        boolean wasContained = fRecentDocuments.contains(name);

        if (wasContained) {
            fRecentDocuments.removeElement(name);
        }
        fRecentDocuments.insertElementAt(name, 0);

        // The list is kept newest first and capped at kMaxRecentDocuments (4). When a fifth name
        // pushes the list past the cap, the oldest entry is dropped. All four menu items are
        // already showing in that case, so the menu is left as it is. Otherwise the item at index
        // size-1 goes into the File menu at index kRecentDocumentOffset + size - 1. The File menu
        // holds New, Open, Import, a separator, Save, Save As and a separator before the recent
        // block, so that block starts at index 7. The first name therefore lands at 7 and a third
        // name at 9.
        if (fRecentDocuments.size() > kMaxRecentDocuments) {
            fRecentDocuments.removeElementAt(kMaxRecentDocuments);
        } else {
            fMenus[0].insert(fRecentMenuItems[fRecentDocuments.size() - 1],
                    (kRecentDocumentOffset + fRecentDocuments.size()) - 1);
        }

        // The separator between the recent block and Close is added only when the list goes from
        // empty to one entry. It goes at index 8, just after the single recent item at index 7,
        // which matches the separator createMenuBar adds when the list is not empty.
        if (!wasContained && fRecentDocuments.size() == 1) {
            fMenus[0].insertSeparator(kRecentDocumentOffset + 1);
        }

        // Every entry moves down when a name is put in front, so all labels are rewritten. Item i
        // shows "i+1" and the path shortened to 32 characters. The full path is kept in
        // "FullFileName", which is what OpenRecentAction reads back.
        for (int i = 0; i < fRecentDocuments.size(); i++) {
            fRecentMenuItems[i].setText((i + 1) + " "
                    + FileUtils.truncatePathname((String) fRecentDocuments.get(i), 32, 0));
            fRecentMenuItems[i].putClientProperty("FullFileName", fRecentDocuments.get(i));
        }
    }

    /**
     * Removes a file from the recent file menu list.
     */
    protected void removeRecentDocumentFromList(String name) {
        fRecentDocuments.removeElement(name);

        // After the removal the list has one entry fewer, so the item at the new size is the last
        // visible one, and it is the one taken out of the menu. With three entries, removing one
        // leaves two, and fRecentMenuItems[2] is removed. The labels below then move the remaining
        // names up.
        fMenus[0].remove(fRecentMenuItems[fRecentDocuments.size()]);

        for (int i = 0; i < fRecentDocuments.size(); i++) {
            fRecentMenuItems[i].setText((i + 1) + " "
                    + FileUtils.truncatePathname((String) fRecentDocuments.get(i), 32, 0));
            fRecentMenuItems[i].putClientProperty("FullFileName", fRecentDocuments.get(i));
        }
    }

    /**
     * Sets the title of the main application window.
     */
    public void setTitle(String title) {
        if (fBrowser != null) {
            fBrowser.setFrameTitle("MATLAB Instrument Driver Editor");
        }
    }

    /**
     * Returns browser the Browser.
     */
    public Browser getBrowser() {
        return fBrowser;
    }

    /**
     * Returns the tree view TreeView
     */
    public JTree getTreeView() {
        return fTreeView;
    }

    /**
     * Allows static access to classes who need to know what color to render the
     * instrument property and function documentation.
     */
    public static Color getMCommentColor() {
        return sMCommentColor;
    }

    /**
     * Utility runnable to perform action related to setting open, save and
     * close button states.
     */
    private class SetStateRunnable implements Runnable {
        /**
         * Called when the thread is executed.
         */
        public void run() {
            setStateHaveDocument(true);
        }
    }

    /**
     * Loads saved preferences.
     */
    protected void loadPreferences() {
        // Get reference to preference file
        PreferenceFile prefs = Instrument.getPreferenceFile();

        // Set default open directory
        String dir = null;
        String property = null;
        // Null directories are never written by savePreferences. The open and create paths fill
        // them from the file's folder when they are still null.
        currentOpenDir = null; // Force the use of the current directory by
                                // default
        currentSaveDir = null; // Force the use of the current directory by
                                // default
        setDefaultImportDirectory("C:\\VXIPNP\\WINNT"); // Force the use of
                                                        // VXIPNP by default
        fRecentDocuments = new Vector();

        // Read in the recent documents
        property = prefs.read("MIDToolRecentDocumentCount");
        // The stored count is capped at kMaxRecentDocuments, so a count of 7 reads entries 0 to 3.
        // A count that is not a number is ignored. Empty entries are skipped, so the list can be
        // shorter than the count.
        if (property.length() > 0) {
            try {
                // Retrieve the number of documents to read back
                int numRecentDocuments = Integer.parseInt(property);

                if (numRecentDocuments > 0) {
                    // Retrieve each document separately
                    for (int i = 0, min = Math.min(kMaxRecentDocuments, numRecentDocuments); i < min; i++) {
                        property = prefs.read("MIDToolRecentDocument" + i);
                        if (property.length() > 0) {
                            fRecentDocuments.add(property);
                        }
                    }
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // Read in the last directories used
        dir = prefs.read("MIDToolOpenDirectory");
        if (dir.length() != 0) {
            setDefaultOpenDirectory(dir);
        }

        // Read in the last directories used
        dir = prefs.read("MIDToolSaveDirectory");
        if (dir.length() != 0) {
            setDefaultSaveDirectory(dir);
        }

        // Read in the last directories used
        dir = prefs.read("MIDToolImportDirectory");
        if (dir.length() != 0) {
            setDefaultImportDirectory(dir);
        }

        // Do we show the save and close buttons in the status bar
        dir = prefs.read("MIDToolShowButtonsInStatusBar");
        if (dir.length() != 0) {
            // This is read before the layout is built, so it decides whether createButtonPanel
            // makes the buttons. Changing the flag later does not alter a panel that already
            // exists.
            setShowButtonsInStatusBar(Boolean.valueOf(dir).booleanValue());
        }

        // Get color of comments
        MTokenizer.MTokenInfo[] tokens = MTokenizer.tokenizeText(new char[] { '%' });
        // The comment colour is taken from the first token of a lone '%', so it follows the
        // tokenizer's colouring. Black stays when no token comes back.
        if (tokens.length > 0) {
            sMCommentColor = tokens[0].getColor();
        }

    }

    /**
     * Saves preferences that have been changed.
     */
    protected void savePreferences() {
        // Get reference to preference file
        PreferenceFile prefs = Instrument.getPreferenceFile();

        // Store the recent documents
        int numRecentDocuments = fRecentDocuments.size();
        String property = Integer.toString(numRecentDocuments);
        prefs.update("MIDToolRecentDocumentCount", property);
        // Only entries 0 to count-1 are written. Older higher-numbered entries may stay in the
        // file, but loadPreferences stops at the count.
        for (int i = 0; i < numRecentDocuments; i++) {
            prefs.update("MIDToolRecentDocument" + (i), (String) fRecentDocuments.get(i));
        }

        // Store the most recently selected directories
        if (currentOpenDir != null) {
            prefs.update("MIDToolOpenDirectory", getDefaultOpenDirectory().getAbsolutePath());
        }

        // Store the most recently selected directories
        if (currentSaveDir != null) {
            prefs.update("MIDToolSaveDirectory", getDefaultSaveDirectory().getAbsolutePath());
        }

        // Store the most recently selected directories
        if (currentImportDir != null) {
            prefs.update("MIDToolImportDirectory", getDefaultImportDirectory().getAbsolutePath());
        }

        // Store the state of the show buttons in status bar boolean
        prefs.update("MIDToolShowButtonsInStatusBar", Boolean.toString(sShowButtonsInStatusBar));

    }

    /**
     * MatlabEvent listener so that this application can save its state
     * before MATLAB quits.
     */
    public void matlabEvent(MatlabEvent event) {
        // Preferences are saved and the browser cleaned up only for this event type; every other
        // event is ignored.
        if (event.getEventType() == 1) {
            savePreferences();
            fBrowser.cleanup(fBrowser.getFrame());
        }
    }

    //////////////////// Window Interface methods ///////////////////

    /**
     * Automatically called when the window is closing.
     */
    public void windowClosing(WindowEvent evt) {
        // Passing null is fine here, because the quit handler does not use the event.
        handleQuitCommand(null);
    }

    /**
     * Automatically called when the window is closed.
     */
    public void windowClosed(WindowEvent evt) {
    }

    /**
     * Automatically called when the window is opened.
     */
    public void windowOpened(WindowEvent evt) {
    }

    /**
     * Automatically called when the window is iconified.
     */
    public void windowIconified(WindowEvent evt) {
    }

    /**
     * Automatically called when the window is deiconified.
     */
    public void windowDeiconified(WindowEvent evt) {
    }

    /**
     * Automatically called when the window is activated.
     */
    public void windowActivated(WindowEvent evt) {
    }

    /**
     * Automatically called when the window is deactivated.
     */
    public void windowDeactivated(WindowEvent evt) {
    }

    /**
     * Sets whether the save and close buttons are shown in the status bar.
     */
    public static void setShowButtonsInStatusBar(boolean flag) {
        sShowButtonsInStatusBar = flag;
    }

    /**
     * Handles the case when the MIDTool must be created.
     * 
     * @param currentDir
     *            the name of the initial directory for file searching
     */
    public static void newDocument(String currentDir) {
        sMatlabArgs = new String[1];
        sMatlabArgs[0] = currentDir;
        // Runs on the event thread, and reads sMatlabArgs only when it executes.
        SwingUtilities.invokeLater(new NewDocumentRunnable());
    }

    /**
     * Opens the supplied document.
     */
    public static boolean openDocument(String filename, boolean enableChecking) {
        if (enableChecking) {
            String promptFilesDontExistKey = "EditorPromptFilesDontExist";
            String editFilesDontExistKey = "EditorEditFilesDontExist";

            // Retrieve values from preference file
            boolean promptFilesDontExist = Boolean
                    .valueOf(Instrument.getPreferenceFile().read(promptFilesDontExistKey)).booleanValue();

            String editFilesDontExistText = Instrument.getPreferenceFile().read(editFilesDontExistKey);
            boolean editFilesDontExist = Boolean.valueOf(editFilesDontExistText).booleanValue();

            // Prompt unless the preference file says not to
            if (editFilesDontExistText.length() != 0 && (promptFilesDontExist != true)) {

                // Handle case where the editor should always load missing files
                // without prompting
                if (promptFilesDontExist == false && editFilesDontExist == true) {
                    openDocument(filename);
                } else {
                    return false;
                }
            } else {
                // File does not exist, do you want to create it?
                if (createFileNotFoundPrompt(filename)) {
                    openDocument(filename);
                }
                return true;
            }
        } else {
            openDocument(filename);
            return true;
        }

        return true;

    }

    /**
     * Handles the case when the MIDTool must be opened with the supplied file.
     * 
     * @param filename
     *            the name of the file to open
     */
    public static void openDocument(String filename) {
        // Create absolute name
        Object absoluteName = FileUtils.absolutePathname(filename);

        // Pass the name to the runnable
        sMatlabArgs = new String[1];
        // The path is made absolute before being queued, so the recent list and default
        // directories see full paths.
        sMatlabArgs[0] = (String) absoluteName;
        SwingUtilities.invokeLater(new OpenDocumentRunnable());
    }

    /**
     * Handles the case when the MIDTool must be opened with the provided model.
     * 
     * @param model
     *            the DriverModel to open in the editor
     */
    public static void openDocument(DefaultDriverModel model) {
        // Pass the model to the runnable
        sMatlabArgs = new Object[1];
        sMatlabArgs[0] = model;
        SwingUtilities.invokeLater(new OpenDocumentRunnable());
    }

    /**
     * Creates a user prompt for creating files that do not exist.
     * <p>
     * The prompt contains a checkbox that allows the user to choose whether not
     * the prompt is displayed in the future.
     * <p>
     * Should the user choose to no longer see this prompt, the preference file
     * is updated with the proper values.
     * 
     * @param fileName
     *            name of the file that the editor was attempting to load
     * @return boolean <code>true</code> if the user chose to create the file,
     *         <code>false</code> otherwise.
     */
    public static boolean createFileNotFoundPrompt(String fileName) {
        boolean openFile = false;
        Component parent = null;

        // Handle the case where the editor has not been created yet
        if (sInstance == null) {
            // Before any editor exists, the prompt is parented to the desktop's main frame.
            parent = (MLDesktop.getMLDesktop() == null) ? null : MLDesktop.getMLDesktop().getMainFrame();
        } else {
            // Get the handle to the main frame
            parent = JOptionPane.getFrameForComponent(sInstance.getTreeView());

        }

        // Prepare the prompt
        String prompt = "File " + fileName + " does not exist.\nDo you want to create it?\n";
        MJCheckBox checkBox = new MJCheckBox("Do not show this prompt again.", false);

        MJPanel panel = new MJPanel(new BorderLayout());
        panel.add(new MJMultilineLabel(prompt), BorderLayout.NORTH);
        panel.add(checkBox, BorderLayout.SOUTH);

        // Present the prompt and store the response
        int response = MJOptionPane.showConfirmDialog(parent, panel, "MATLAB Instrument Driver Editor",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        // Ticking the box stores the answer given: Yes makes later missing files open without
        // asking, No makes them refused without asking. Without the tick, nothing is stored.
        if (checkBox.isSelected()) {
            if (response == MJOptionPane.YES_OPTION) {
                // Update preference regarding whether or not files should be
                // opened for editing
                Instrument.getPreferenceFile().update("EditorPromptFilesDontExist", "false");
                Instrument.getPreferenceFile().update("EditorEditFilesDontExist", "true");
                openFile = true;
            } else {
                // Update preference regarding whether or not files should be
                // opened for editing
                Instrument.getPreferenceFile().update("EditorPromptFilesDontExist", "false");
                Instrument.getPreferenceFile().update("EditorEditFilesDontExist", "false");
            }
        } else {
            if (response == MJOptionPane.YES_OPTION) {
                openFile = true;
            }
        }

        return openFile;
    }

    /**
     * Returns the Class corresponding to the supplied class name.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an error, because a missing class here means the icons
            // cannot load at all.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Utility runnable to perform action related to creating documents.
     */
    private static class NewDocumentRunnable implements Runnable {
        public void run() {
            // Create or reuse the MIDTool
            MIDTool app = sInstance;
            if (app == null) {
                app = new MIDTool((String) null);
                // Directories read from preferences take priority. The directory passed in only
                // fills the ones still null after loadPreferences.
                if (app.getDefaultOpenDirectory() == null) {
                    app.setDefaultOpenDirectory((String) sMatlabArgs[0]);
                }
                if (app.getDefaultSaveDirectory() == null) {
                    app.setDefaultSaveDirectory((String) sMatlabArgs[0]);
                }
            } else {
                app.handleNewCommand(null);
            }
            app.getBrowser().getFrame().show();
        }
    }

    /**
     * Utility runnable to perform action related to opening documents.
     */
    private static class OpenDocumentRunnable implements Runnable {
        MIDTool app = sInstance;
        /**
         * Field initializers run when the runnable is constructed, which happens on the caller's
         * thread inside openDocument before invokeLater. So app and absoluteName are captured at
         * that moment, not when run executes.
         */
        Object absoluteName = sMatlabArgs[0];

        public void run() {
            // Guarantee app is open
            if (app == null) {
                if (absoluteName instanceof DefaultDriverModel) {
                    app = new MIDTool((DefaultDriverModel) absoluteName);
                    return;
                }
                // The constructor loads the file itself through createDocument. On failure it
                // shows an error and starts with an empty driver.
                app = new MIDTool((String) absoluteName);
                if (app.getDefaultOpenDirectory() == null) {
                    String defaultPath = "";
                    // A bare file name has no parent. In that case the default directories become
                    // the empty path.
                    File root = new File((String) absoluteName).getParentFile();
                    if (root != null) {
                        defaultPath = root.getAbsolutePath();
                    }
                    app.setDefaultOpenDirectory(defaultPath);
                    if (app.getDefaultSaveDirectory() == null) {
                        app.setDefaultSaveDirectory(defaultPath);
                    }
                }
                app.addRecentDocumentToList((String) absoluteName);
            } else {
                // OK to close the document?
                if (!app.attemptCloseDocument(false))
                    return;

                // absoluteName is a path string when it comes from openDocument(String) and a
                // driver model when it comes from openDocument(DefaultDriverModel).
                if (absoluteName instanceof String) {
                    // Load the document
                    try {
                        // Load the driver
                        app.setDocument(new DefaultDriverModel((String) absoluteName));
                    } catch (TMException e) {
                        // Revert to empty driver
                        app.setDocument(new DefaultDriverModel());
                    }

                    // Guarantee default directories exist
                    if (app.getDefaultOpenDirectory() == null) {
                        String defaultPath = "";
                        File root = new File((String) absoluteName).getParentFile();
                        if (root != null) {
                            defaultPath = root.getAbsolutePath();
                        }
                        app.setDefaultOpenDirectory(defaultPath);
                        if (app.getDefaultSaveDirectory() == null) {
                            app.setDefaultSaveDirectory(defaultPath);
                        }
                    }
                    app.addRecentDocumentToList((String) absoluteName);
                } else {
                    app.setDocument((DefaultDriverModel) absoluteName);
                }

                // Launch the app
                app.fBrowser.getFrame().show();
            }
        }
    }

    /**
     * Quit action.
     */
    private static class QuitAction extends AbstractAction {
        private final MIDTool owner;

        public QuitAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleQuitCommand(e);
        }
    }

    /**
     * SaveAs action.
     */
    private static class SaveAsAction extends AbstractAction {
        private final MIDTool owner;

        public SaveAsAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleSaveAsCommand(e);
        }
    }

    /**
     * Save action.
     */
    private static class SaveAction extends AbstractAction {
        private final MIDTool owner;

        public SaveAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleSaveCommand(e);
        }
    }

    /**
     * ImportVXIPnP action.
     */
    private static class ImportVXIPnPAction extends AbstractAction {
        private final MIDTool owner;

        public ImportVXIPnPAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleImportCommand(e);
        }
    }

    /**
     * OpenRecent action.
     */
    private static class OpenRecentAction extends AbstractAction {
        private final MIDTool owner;

        public OpenRecentAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // Get the name of the recent file
            String saveName = (String) ((MJMenuItem) e.getSource()).getClientProperty("FullFileName");

            // Check to see if the document is currently open
            if (owner.fDocument != null && saveName.equalsIgnoreCase(owner.fDocument.getFileName()) && owner.fDocument.isValid()) {
                // Offer to reload the open document if it has unsaved changes
                if (owner.fDocument.isDirty()) {
                    int selection = MJOptionPane.showConfirmDialog(owner.fBrowser.getFrame(), "Reload last saved version of "
                            + owner.fDocument.getDocumentName(true) + "?", "Reload Driver", JOptionPane.YES_NO_OPTION);

                    switch (selection) {
                    case MJOptionPane.YES_OPTION:
                        owner.setDocument(owner.createDocument(saveName));
                        break;
                    }
                }
                return;
            }

            // Verify that the document is present on the file system
            File file = new File(saveName);
            if (file.exists() == false) {
                // Remove the file from the list
                owner.removeRecentDocumentFromList(saveName);

                // The document can't be found so ask the user what to do
                int selection = MJOptionPane.showConfirmDialog(owner.fBrowser.getFrame(),
                        "The file can not be found.  Would you like to search for it?", "File Not Found",
                        MJOptionPane.YES_NO_OPTION);

                switch (selection) {
                case MJOptionPane.YES_OPTION:
                    // There is no break here, so after the open dialog, Yes falls through to the
                    // return under No.
                    owner.handleOpenCommand(e);
                case MJOptionPane.NO_OPTION: // Do nothing
                    return;
                }

            } else {
                // Open the document
                if (owner.attemptCloseDocument(false)) {
                    // Closing without clearing is enough, because setDocument replaces the model
                    // right after.
                    owner.setDocument(owner.createDocument(saveName));
                    owner.addRecentDocumentToList(saveName);
                }
            }
        }
    }

    /**
     * Open action.
     */
    private static class OpenAction extends AbstractAction {
        private final MIDTool owner;

        public OpenAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleOpenCommand(e);
        }
    }

    /**
     * New action.
     */
    private static class NewAction extends AbstractAction {
        private final MIDTool owner;

        public NewAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleNewCommand(e);
        }
    }

    /*
     * Filter for the import command.
     */
    public static class VXIPnPFunctionPanelFileFilter extends FileFilter {
        private final MIDTool owner;

        public VXIPnPFunctionPanelFileFilter(MIDTool owner) {
            this.owner = owner;
        }

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals("fp")) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        public String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // An index above 0 rejects names that start with a dot, and the upper bound rejects a
            // trailing dot. So "a.MDD" gives "mdd", while ".mdd" and "a." give null. Lower-casing
            // makes the match case-insensitive.
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
            return ext;
        }

        public String getDescription() {
            return "VXI plug&play function panel file(*.fp)";
        }
    }

    /*
     * Filter for the open and save commands.
     */
    public static class InstrumentFileFilter extends FileFilter {
        private final MIDTool owner;

        public InstrumentFileFilter(MIDTool owner) {
            this.owner = owner;
        }

        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                if (extension.equals("mdd")) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        public String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            // Same rule as the import filter: "x.Mdd" gives "mdd" and ".mdd" gives null.
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
            return ext;
        }

        public String getDescription() {
            return "MATLAB Instrument Driver Files (*.mdd)";
        }
    }

    /*
     * Loads an IVI driver through MATLAB and opens the result in the editor.
     */
    private class IviImportRunnable implements Runnable, MatlabListener {
        private Matlab matlab;
        private String[] matlabArgs;

        private IviImportRunnable() {
            matlab = new Matlab();

            // Set up
            matlabArgs = new String[3];
            matlabArgs[0] = "privateDeviceConstructorHelper";
            matlabArgs[1] = "iviProgramIdFromUnknown";
            matlabArgs[2] = "";
        }

        public void setDriverName(String driverName) {
            matlabArgs[2] = driverName;
        }

        public void run() {
            try {
                // Asks for two outputs and passes this object as the listener, so the result comes
                // back through matlabEvent below.
                matlab.feval("instrgate", matlabArgs, 2, this);
            } catch (Exception e) {
            }
        }

        public void matlabEvent(MatlabEvent matlabEvent) {
            // Status 0 is the only case treated as success. The model is the second of the two
            // outputs.
            if (matlabEvent.getStatus() == 0) {
                DefaultDriverModel doc = null;
                Object drivers[] = (Object[]) matlabEvent.getResult();
                doc = (DefaultDriverModel) drivers[1];

                if (doc != null) {
                    // Set driver name
                    String name = doc.getDriverName();
                    // Dots in the driver name become underscores in the file name, so a.b gives
                    // a_b.mdd.
                    name = name.replaceAll("[\\.]", "_");

                    // Set save location to the last save location
                    doc.setFile(new File(getDefaultSaveDirectory(), name + ".mdd"));

                    // Add model to editor
                    setDocument(doc);
                } else {
                    // Display error message
                    MJOptionPane.showMessageDialog(getBrowser().getFrame(), "An error occurred while loading the IVI Driver.",
                            "Driver Load Error", MJOptionPane.ERROR_MESSAGE);
                }
            } else {
                // Display error message
                MJOptionPane.showMessageDialog(getBrowser().getFrame(), "An error occurred while loading the IVI Driver.",
                        "Driver Load Error", MJOptionPane.ERROR_MESSAGE);
            }
            // Restore app frame
            refresh();
        }
    }

    /**
     * Displays the help contents.
     */
    private static class HelpAction extends AbstractAction implements Runnable {
        private final MIDTool owner;
        public HelpAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (Matlab.isMatlabAvailable()) {
                // Invoke the help
                owner.fMatlabFunction = "doc";
                owner.fMatlabArgs = new Object[1];
                owner.fMatlabArgs[0] = new String("instrument");
                Matlab.whenMatlabReady(this);
            } else {
                MJOptionPane.showMessageDialog(owner.fBrowser.getFrame(),
                        "This feature not available outside of MATLAB.", "Instrument Control Toolbox Help",
                        MJOptionPane.WARNING_MESSAGE);
            }
        }

        // Evaluates a matlab method when executed
        public void run() {
            try {
                // Zero outputs are requested. Any failure is dropped, so nothing is shown if help
                // cannot open.
                Matlab.mtFeval(owner.fMatlabFunction, owner.fMatlabArgs, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles the About application command.
     */
    private static class AboutAction extends AbstractAction {
        private final MIDTool owner;
        public AboutAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.handleAboutCommand(e);
        }

    }

    /**
     * Handles the Duplicate command.
     */
    private static class DuplicateNodeAction extends AbstractAction {
        private final MIDTool owner;

        public DuplicateNodeAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // A node stored on the source component under "ActualSelectedNode" wins over the tree
            // selection. The source must be a JComponent or the cast fails.
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            owner.fClient.duplicate(node);
        }

    }

    /**
     * Handles the Rename command.
     */
    private static class RenameNodeAction extends AbstractAction {
        private final MIDTool owner;
        public RenameNodeAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            // This only starts in-place editing. The new name reaches the client through the tree
            // editor listener it was registered as in createTreeView.
            owner.fTreeView.startEditingAtPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Handles the Delete command.
     */
    private static class DeleteNodeAction extends AbstractAction {
        private final MIDTool owner;
        public DeleteNodeAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            owner.fClient.remove(node);
        }
    }

    /**
     * Handles the Add function command.
     */
    private static class AddFunctionAction extends AbstractAction {
        private final MIDTool owner;
        public AddFunctionAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            owner.fClient.createFunction(node);
        }
    }

    /**
     * Handles the Add group command.
     */
    private static class AddGroupAction extends AbstractAction {
        private final MIDTool owner;
        public AddGroupAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            owner.fClient.createGroup(node);
        }
    }

    /**
     * Handles the Add Property command.
     */
    private static class AddPropertyAction extends AbstractAction {
        private final MIDTool owner;
        public AddPropertyAction(MIDTool owner, String text, ImageIcon icon) {
            super(text, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            MIDNode node = (MIDNode) (((JComponent)  e.getSource()).getClientProperty("ActualSelectedNode"));
            if (node == null) {
                node = (MIDNode) owner.fTreeView.getLastSelectedPathComponent();
            }
            owner.fClient.createProperty(node);
        }
    }

}
