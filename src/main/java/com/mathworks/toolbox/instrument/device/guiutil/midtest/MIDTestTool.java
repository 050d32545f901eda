/*
 * Builds and drives the window of an instrument-driver test tool. The window is a Browser. Its
 * left side holds a test tree above a list of step types with an Add button. Its detail side is a
 * tabbed pane with a settings view and an output panel. One shared instance lives in a static
 * field. layoutPanel creates the Browser and a new MIDTestToolClient, which owns the tree root,
 * loads tests, edits steps and is handed this object through setMIDTester. The listener methods
 * tell their event sources apart by an Integer stored as the ACTION client property, and they
 * forward user actions to the client. layoutPanel must have run before addToFrame shows the
 * window. The static createTestNotFoundDialog decides, from stored preferences or a prompt,
 * whether a missing test should be created.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.ide.desktop.MLDesktop;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.desk.DTFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.OutputPanel;
import com.mathworks.toolbox.testmeas.browser.Browser;
import com.mathworks.toolbox.testmeas.browser.BrowserDecoration;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeDetail;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.DetailView;
import com.mathworks.toolbox.testmeas.browser.TreeView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**
 * Runnable lets loadTest(String) move the file check onto the Swing event thread. The listener
 * interfaces serve the Add button, step list, tree and tabbed pane, all of which this class wires
 * up itself.
 */
public class MIDTestTool implements ActionListener, MouseListener, ChangeListener, KeyListener, Runnable {
    
    //=========================================================================
    private static Font FONT = new Font("Sanserif", Font.BOLD, 11);
    
    /**
     * These are tab indices of the detail pane. They match the order in which updateDetailView
     * adds the Settings and Output Window tabs, so reordering those tabs means changing these
     * values too.
     */
    private static final int SETTINGS = 0;
    private static final int OUTPUT_WINDOW = 1;
    
    /**
     * This is the client property key under which each event source stores an Integer code.
     * actionPerformed and keyPressed unbox it, so a component that sends events here without this
     * property causes a NullPointerException.
     */
    public static final String ACTION = "ACTION";
    
    //=========================================================================
    private static final int ADD = 0;
    /**
     * These are the codes stored under ACTION. ADD goes on the Add button, STEP on the step list
     * and TREE on the tree view, so one listener method can serve several components.
     */
    private static final int STEP = 1;
    private static final int TREE = 2;
    
    /**
     * Both browser and client are created anew on every layoutPanel call. Each loadTest(String,
     * boolean) therefore builds a fresh browser and client instead of reusing the old ones.
     */
    private Browser browser;
    private MIDTestToolClient client;

    /**
     * This is the link that addClients returns between browser and client. It supplies the
     * decoration strips shown above the tree and above the detail panel.
     */
    private BrowserTreeDetail btd;

    //=========================================================================
    //-- Panel controls
    private TreeView treeView;
    private JSplitPane treeViewpanel;
    
    private JLabel stepsLabel;
    /**
     * The list shows MIDTestToolClient.STEP_NAMES. Its selected index tells the client which step
     * type to add.
     */
    private JList stepsListBox;
    private JButton addButton;
    
    private JTabbedPane tabbedPane;
    private OutputPanel outputWindow;

    /**
     * This is the label strip above the detail panel. It shows the selected node's label and icon,
     * "Output Window" or "Unnamed Test", depending on the active tab and state.
     */
    private BrowserDecoration detailPanelDecoration;
    
    //=========================================================================
    //-- Other fields
    private String createEmptyName = "";
    /**
     * loadTest(String) stores the path here for run to read on the event thread. createEmptyName
     * above holds the name of a test that addToFrame should create empty; an empty string means
     * there is none.
     */
    private String testToLoad = "";
    
    //=========================================================================
    private static MIDTestTool tool = null;
    
    /**
     * Creates the shared instance on first use. closeWindow sets the field back to null, so the
     * next call builds a completely new tool.
     */
    public static MIDTestTool getInstance() {
        
        if (tool == null) {
            tool = new MIDTestTool();
        }
        
        return tool;
    }
    
    private MIDTestTool() {
        // The constructor builds the whole UI but does not show it. addToFrame must be called to
        // display it.
        layoutPanel();
        createEmptyName = "";
        
        tool = this;
    }
    
    /**
     * Rebuilds the UI, then either loads the named test at once or, when create is true, keeps the
     * name so that addToFrame later creates an empty test with it.
     */
    public void loadTest(String testToLoad, boolean create) {
        
        //---------------------------------------------------------------------
        createEmptyName = testToLoad;
        
        layoutPanel();
        
        if (!create) {
            // After a load, createEmptyName is cleared so that addToFrame does not also create an
            // empty test.
            client.loadTest(testToLoad);
            
            createEmptyName = "";
        }
        
        tool = this;
    }
    
    /**
     * Defers the work to run on the Swing event thread. The path travels through the testToLoad
     * field, so if two calls happen before run executes, both runs use the later path.
     */
    public void loadTest(String testToLoad) {
        
        this.testToLoad = testToLoad;
        
        //---------------------------------------------------------------------
        SwingUtilities.invokeLater(this);
    }
    
    public void run() {

        // Unlike loadTest(String, boolean), this reuses the existing browser and client. A path
        // with no file on disk starts a new test and keeps the path as createEmptyName. A path to
        // an existing file loads it and clears the name.
        File file = new File(this.testToLoad);
      
        if (!file.exists()) {
            client.newTest();
            this.createEmptyName = this.testToLoad;
        }
        else {
            client.loadTest(this.testToLoad);
            this.createEmptyName = "";
        }
        
        tool = this;
    }
    
    //=========================================================================
    /**
     * Builds the panel.
     *
     * @return void
     */
    private void layoutPanel() {
        //---------------------------------------------------------------------
        browser = new Browser("MATLAB Instrument Driver Testing Tool");
        
        browser.setBrowserLayout(Browser.COMPLETE_WITH_HELP);

        // A new client is made for each layout. Its root node becomes the tree root in the
        // addClients call below.
        client = new MIDTestToolClient();
        
        //---------------------------------------------------------------------
        btd = browser.addClients(client, "Test Explorer", null, BrowserTreeDetail.BOTH,
            client.getRoot(), true);
        
        // The browser's automatic tree highlighting and detail-decoration updates are turned off.
        // This class sets the decoration text itself through stateChanged,
        // setBrowserDecorationText and addToFrame.
        btd.okToHiliteTreeView(false);
        btd.okToUpdateDecorationDP(false);
        
        browser.addToolbar(true);
        browser.addToolbarAndButtons(false);
        browser.addMenubar(true);
        browser.addMenubarAndMenus(false);
        browser.addStatusbar(true);
        
        //---------------------------------------------------------------------
        //-- MIDTestTool defaults
        browser.setConfigurationFileName("midtesttool.cfg");
        // updateTreeView and updateDetailView run after layoutBrowser. They fetch the browser's
        // current tree and detail views and swap this tool's own panels into the outer pane and
        // the help pane.
        browser.layoutBrowser();
        updateTreeView();
        updateDetailView();
        
        browser.setBrowserSize(770, 555);
        
        //---------------------------------------------------------------------
        client.setMIDTester(this);
        
        // The decoration is fetched last, from this layout's btd. addToFrame, stateChanged and
        // setBrowserDecorationText all write to it.
        detailPanelDecoration = btd.getDecorationOnDetailPanel();
    }
    
    //=========================================================================
    /**
     * Sets up the tree view and places it above the test steps panel.
     *
     * @return void
     */
    private void updateTreeView() {
        BrowserDecoration treeViewBrowserDecoration =
            btd.getTreeViewBrowserDecoration();

        treeView = browser.getCurrentTreeView();
        // Tagging the tree with TREE lets keyPressed treat the Delete key as removing the selected
        // step.
        treeView.putClientProperty(ACTION, new Integer(TREE));
        
        JScrollPane scrollPane = new JScrollPane(treeView);
        
        treeView.setDragEnabled(true);
        // Drag and drop in the tree goes through a TreeTransferHandler that is given this tool.
        treeView.setTransferHandler(new TreeTransferHandler(this));
        
        JPanel treePanel = new JPanel(new BorderLayout(0, 0));
        
        treePanel.add(scrollPane, BorderLayout.CENTER);
        treePanel.add(treeViewBrowserDecoration, BorderLayout.NORTH);
        
        JPanel stepsPanel = layoutStepsPanel();

        // The tree and its decoration sit on top, with the steps panel below. addToFrame and
        // updateLocation place the divider at 329 pixels.
        treeViewpanel = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT, treePanel, stepsPanel);

        browser.getOuterPane().setLeftComponent(treeViewpanel);
    }

    //=========================================================================
    /**
     * Builds the test steps panel.
     *
     * @return the test steps panel
     */
    private JPanel layoutStepsPanel() {
        //---------------------------------------------------------------------
        //-- Construct the panel
        JPanel stepsPanel = new JPanel(new BorderLayout(0, 3));
        stepsPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
       
        //---------------------------------------------------------------------
        //-- Construct the label
        stepsLabel = new JLabel("Test Steps", JLabel.LEFT);
        
        // The label, list and button all start disabled. enableStepPanel(true) enables them and
        // attaches the input listeners.
        stepsLabel.setEnabled(false);
        stepsLabel.setFont(FONT);
        stepsLabel.setForeground(Color.GRAY);
        stepsPanel.add(stepsLabel, BorderLayout.NORTH);

        //---------------------------------------------------------------------
        //-- Construct the list
        stepsListBox = new JList(MIDTestToolClient.STEP_NAMES);
        
        stepsListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list starts with the first step selected, so addStep has an index to pass to the
        // client.
        stepsListBox.setSelectedIndex(0);
        
        // The renderer draws each step name with the icon at the same index.
        StepListBoxRenderer listRenderer = new StepListBoxRenderer(this);
        stepsListBox.setCellRenderer(listRenderer);
        stepsListBox.setEnabled(false);
        
        stepsListBox.putClientProperty(ACTION, new Integer(STEP));
        
        stepsListBox.setName("Test Steps Listbox");
        
        stepsListBox.setDragEnabled(true);
        stepsListBox.setTransferHandler(new StepListTransferHandler());
        
        JScrollPane scrollPane = new JScrollPane(stepsListBox);
        scrollPane.setPreferredSize(new Dimension(50, 100));
        stepsPanel.add(scrollPane, BorderLayout.CENTER);
        
        //---------------------------------------------------------------------
        //-- Construct the button
        addButton = new JButton("Add");
        
        addButton.setEnabled(false);
        // Tagging the button with ADD makes actionPerformed call addStep when it is clicked.
        addButton.putClientProperty(MIDTestTool.ACTION, new Integer(ADD));
        addButton.addActionListener(this);
        addButton.setName("Add test steps Button");
        
        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        addPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
        addPanel.add(addButton);
        
        stepsPanel.add(addPanel, BorderLayout.SOUTH);
        
        return stepsPanel;
    }
        
    //=========================================================================
    /**
     * Updates the detail view panel to contain the properties table panels
     * and the output window.
     *
     * @return void
     */
    private void updateDetailView() {
        //---------------------------------------------------------------------
        //-- Get the detailview from the browser 
        DetailView detailView = browser.getCurrentDetailView();
        
        //---------------------------------------------------------------------
        //-- Construct the output window
        outputWindow = new OutputPanel();
        
        //---------------------------------------------------------------------
        JPanel detailPanel = new JPanel(new BorderLayout(0, 0));

        //---------------------------------------------------------------------
        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(SwingConstants.BOTTOM);
        
        JScrollPane scrollPane = new JScrollPane(detailView);
        scrollPane.setPreferredSize(new Dimension(400, 400));
        scrollPane.setBorder(null);
        
        // Settings is tab 0 and Output Window is tab 1, matching SETTINGS and OUTPUT_WINDOW.
        tabbedPane.addTab("Settings", scrollPane);
        tabbedPane.addTab("Output Window", outputWindow);
        
        // Every tab switch calls stateChanged, which rewrites the decoration text.
        tabbedPane.addChangeListener(this);
        
        tabbedPane.setName("Detail View Tabbed Pane");
        
        detailPanel.add(tabbedPane, BorderLayout.CENTER);
        
        // The detail panel goes into the left side of the help pane and is also registered with
        // the browser as its detail panel.
        browser.getHelpPane().setLeftComponent(detailPanel);
        browser.setDetailPanel(detailPanel);
    }

    //=========================================================================
    /**
     * Displays the browser and sets the listeners for the tree view control.
     *
     * @return void
     */
    public void addToFrame() {
        
        // The browser is shown first. Then its frame's own window listener is replaced by the
        // client, so the client handles window events such as closing.
        browser.addToFrame();
        
        browser.getFrame().removeWindowListener(browser);
        browser.getFrame().addWindowListener(client);
        
        browser.getStatusbar().setBorder(BorderFactory.createLoweredBevelBorder());
        
        treeViewpanel.setDividerLocation(329);

        // Tree node edits are reported to the client. closeWindow removes this listener again.
        treeView.addTreeViewEditorListener(client);
        
        detailPanelDecoration.setText("Unnamed Test");

        // A nonempty createEmptyName, left by loadTest or run, makes the client build an empty
        // test with that name once the window is visible.
        if (!createEmptyName.equals("")) {
            client.createEmptyTest(createEmptyName);
        }
    }
    
    //=========================================================================
    /**
     * Updates the divider in the treeviewpanel and updates
     * the scrollpane locations.
     *
     * @return void
     */
    public void updateLocation() {
        // Restores the divider position used by addToFrame and has the browser recompute its
        // scroll pane locations.
        treeViewpanel.setDividerLocation(329);
        browser.updateScrollPaneLocations();
    }
    
    //=========================================================================
    //-- EVENTS                ------------------------------------------------
    //=========================================================================

    //=========================================================================
    /**
     * Executes the method for the current event.
     *
     * @return void
     */    
    public void actionPerformed(ActionEvent event) {
        //---------------------------------------------------------------------
        Object source = event.getSource();
        
        //---------------------------------------------------------------------
        switch (((Integer)((JComponent)source).getClientProperty(ACTION)).intValue()) {
            // Only the ADD code is handled here; any other code leaves the switch without action.
            case ADD: addStep();
                      break;
        }
    }
    
    //=========================================================================
    /**
     * Handles the state changed event on the tabbed pane.
     *
     * @return void
     */
    public void stateChanged(ChangeEvent event) {
        //---------------------------------------------------------------------
        BrowserTreeNode node;
        
        //---------------------------------------------------------------------
        switch (tabbedPane.getSelectedIndex()) {
            case SETTINGS: 
                           // Returning to Settings shows the selected node's label and icon, both
                           // taken from the client.
                           node = client.getSelectedNode();
                           detailPanelDecoration.setText(client.getBrowserDecorationLabel(node), node.getIcon());
                           break;
            case OUTPUT_WINDOW: 
                                detailPanelDecoration.setText("Output Window");
                                break;
        }
    }
    
    //=========================================================================
    /**
     * Updates the browser decoration label.
     *
     * @return void
     */
    public void setBrowserDecorationText(String text, ImageIcon imageIcon) {
        detailPanelDecoration.setText(text, imageIcon);
    }
    
    //=========================================================================
    /**
     * Adds the selected step on a double click.
     *
     * @return void
     */
    public void mouseClicked(MouseEvent event) {
        //---------------------------------------------------------------------
        if (event.getClickCount() == 2) {
            // A double click on the step list adds the selected step. This listener is attached
            // only after enableStepPanel(true).
            addStep();
        }
    }
    
    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    public void mouseEntered(MouseEvent event) {
    }
    
    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    public void mouseExited(MouseEvent event) {
    }
    
    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    //-------------------------------------------------------------------------
    public void mousePressed(MouseEvent event) {
    }

    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    public void mouseReleased(MouseEvent event) {
    }
    
    //=========================================================================
    /**
     * Handles key press events.
     * Invokes addStep when the enter key is pressed.
     * Removes selected node from tree if the delete key is pressed.
     *
     * @return void
     */
    public void keyPressed(KeyEvent event) {
        //---------------------------------------------------------------------
        JComponent component = (JComponent)event.getSource();
        
        // The tree and the step list share this listener, and their ACTION code picks the branch.
        // For example, Delete on the list or Enter on the tree does nothing.
        switch (((Integer)component.getClientProperty(ACTION)).intValue()) {
            case TREE:
                         if (event.getKeyCode() == KeyEvent.VK_DELETE) {
                             // Pressing Delete with nothing selected does nothing. Otherwise the
                             // last node of the selected path is passed to the client for removal.
                             TreePath path = treeView.getSelectionPath();
                             if (path != null) {
                                 BrowserTreeNode node = (BrowserTreeNode)path.getLastPathComponent();
                                 client.removeStep(node);
                             }
                         }
                         
                         break;
            case STEP:
                         if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                             addStep();
                         }
                         
                         break;
        }
    }
    
    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    public void keyReleased(KeyEvent event) {
    }
    
    //=========================================================================
    /**
     * Not used.
     *
     * @return void
     */
    public void keyTyped(KeyEvent event) {
    }
    
    //=========================================================================
    //-- UTILITY METHODS       ------------------------------------------------
    //=========================================================================

    //=========================================================================
    /**
     * Adds the selected step to the selected node.
     * Expands the root node if it is the first child node.
     *
     * @return void
     */
    protected void addStep() {
        //---------------------------------------------------------------------
        client.addStep(stepsListBox.getSelectedIndex());
        
        // When the new step is the root's only child, the root is expanded so the first step
        // becomes visible. Later additions find the root already open.
        if (client.getRoot().getChildCount() == 1) {
            treeView.expandPath(new TreePath(client.getRoot().getPath()));
        }
    }
    
    //=========================================================================
    /**
     * Adds the selected step to the specified node.
     * Expands the root node if it is the first child node.
     *
     * @return void
     */
    protected void addStep(int index) {
        //---------------------------------------------------------------------
        client.addStep(stepsListBox.getSelectedIndex(), index);
        
        // This applies the same first-child expansion as addStep(). The given index is passed to
        // the client along with the selected step type.
        if (client.getRoot().getChildCount() == 1) {
            treeView.expandPath(new TreePath(client.getRoot().getPath()));
        }
    }
    
    //=========================================================================
    /**
     * Moves a node to the specified index.
     *
     * @return void
     */
    protected void moveStep(BrowserTreeNode node, int index) {
        client.moveStep(node, index);
    }
    
    //=========================================================================
    public void enableStepPanel(boolean flag) {
        // Enabling the controls and attaching the listeners happen together. While the panel is
        // disabled, clicks, Enter and Delete on the list and tree are ignored.
        addButton.setEnabled(flag);
        stepsLabel.setEnabled(flag);
        stepsListBox.setEnabled(flag);
        
        //---------------------------------------------------------------------
        if (flag) {
            stepsListBox.addMouseListener(this);
            stepsListBox.addKeyListener(this);
            treeView.addKeyListener(this);
        }
        else {
            stepsListBox.removeMouseListener(this);
            stepsListBox.removeKeyListener(this);
            treeView.removeKeyListener(this);
        }
    }
    
    //=========================================================================
    /**
     * Sets the index of the tabbedpane to Output Window.
     *
     * @return void
     */
    public void showOutputWindow() {
        tabbedPane.setSelectedIndex(OUTPUT_WINDOW);
    }
    //=========================================================================
    /**
     * Sets the index of the tabbedpane to Settings tab.
     *
     * @return void
     */
    public void showSettingsTab() {
        tabbedPane.setSelectedIndex(SETTINGS);
    }
    
    //=========================================================================
    public void expandAll(BrowserTreeNode node) {
        treeView.expandNode(node);
    }

    public int[] getTreeSelectionRows() {
        return treeView.getSelectionRows();
    }
    
    public int getTreeRowCount() {
        return treeView.getRowCount();
    }
    
    public TreePath getSelectedTreePath() {
        return treeView.getSelectionPath();
    }
    
    public int getSelectedTreePathIndex() {
        // Returns the row of the selected path minus one. For example, a selected node on row 3
        // gives 2.
        return treeView.getRowForPath(getSelectedTreePath()) - 1;
    }
    
    public void editNode(BrowserTreeNode node) {
        treeView.startEditingAtPath(new TreePath(node.getPath()));
    }
    
    //=========================================================================
    public void reset() {
        // Selects the first step again and disables the panel, which also detaches its listeners.
        stepsListBox.setSelectedIndex(0);
        enableStepPanel(false);
    }
    
    //=========================================================================
    protected void closeWindow() {
        // Cleans up the output panel and unhooks the client before closing the browser. It then
        // clears the shared instance so getInstance builds a new tool.
        outputWindow.cleanup();
        
        treeView.removeTreeViewEditorListener(client);
        
        browser.closeBrowserWindow();
        tool = null;
    }
    
    //=========================================================================
    public HTMLRenderer getHTMLRenderer() {
        // This method and the ones below delegate to the output panel of the current layout.
        return outputWindow.getHTMLRenderer();
    }
    
    //=========================================================================
    public void clearOutput() {
        outputWindow.clearOutput();
    }
    
    public boolean hasOutputText() {
        return outputWindow.hasOutputText();
    }
    
    public void printOutput() {
        outputWindow.print();
    }

    public void saveOutput() {
        // The save dialog is parented to the client's browser frame.
        outputWindow.save(client.getBrowserFrame());
    }
    
    public String getOutputVerbosity() {
        return outputWindow.getOutputVerbosity();
    }
    
    public void setOutputVerbosity(String outputVerbosity) {
        outputWindow.setOutputVerbosity(outputVerbosity);
    }

    public boolean reportWarnings() {
        return outputWindow.reportWarnings();
    }
    
    public boolean isDirty() {
        return outputWindow.isDirty();
    }

    public void resetDirtyFlag() {
        outputWindow.resetDirtyFlag();
    }
    
    //=========================================================================
    public static boolean createTestNotFoundDialog(String testName) {
        
        boolean create = false;
        
        // With the prompt turned off, the stored answer is parsed by Boolean.valueOf, so only
        // "true" in any letter case returns true.
        if (Instrument.getPreferenceFile().read("TestToolPromptTestsDontExist").equals("false")) {
            return Boolean.valueOf(Instrument.getPreferenceFile().read("TestToolCreateTestsDontExist")).booleanValue();
        }
        
        //---------------------------------------------------------------------
        MLDesktop desktop = MLDesktop.getMLDesktop();
        // Without a desktop, the dialog is shown with no parent frame.
        Component parentFrame = (desktop == null) ? null : desktop.getMainFrame();
        
        String promptText = "Test " + testName + " does not exist.\n" +
                            "Do you want to create it?\n";

        MJPanel inputPanel = new MJPanel(new BorderLayout());

        MJCheckBox checkBox = new MJCheckBox("Do not show this prompt again.",
                                             false);

        inputPanel.add(new MJMultilineLabel(promptText), BorderLayout.NORTH);
        inputPanel.add(checkBox, BorderLayout.SOUTH);

        int result = MJOptionPane.showConfirmDialog(
            parentFrame, inputPanel, "MATLAB Instrument Driver Testing Tool",
            MJOptionPane.YES_NO_OPTION, MJOptionPane.QUESTION_MESSAGE);
            
        //---------------------------------------------------------------------
        if (checkBox.isSelected()) {
            // A ticked checkbox stores the answer and turns the prompt off. Ticking it and
            // choosing No makes all later calls return false without asking.
            if (result == MJOptionPane.YES_OPTION) {
                Instrument.getPreferenceFile().update(
                    "TestToolPromptTestsDontExist", "false");
                Instrument.getPreferenceFile().update(
                    "TestToolCreateTestsDontExist", "true");
                create = true;
            } else {
                Instrument.getPreferenceFile().update(
                    "TestToolPromptTestsDontExist", "false");
                Instrument.getPreferenceFile().update(
                    "TestToolCreateTestsDontExist", "false");
            }
        }
        else {        
            // Closing the dialog counts as No, because only YES_OPTION sets create.
            if (result == MJOptionPane.YES_OPTION) {
                create = true;
            }
        }
        
        return create;
    }
    
    //=========================================================================
    //-- INNER CLASSES         ------------------------------------------------
    //=========================================================================

    //=========================================================================
    /**
     * Renders the jlistbox items.
     */
    static class StepListBoxRenderer extends DefaultListCellRenderer {
        
        //---------------------------------------------------------------------
        private final MIDTestTool midTestTool;
        
        //---------------------------------------------------------------------
        StepListBoxRenderer(MIDTestTool midTestTool) {
            this.midTestTool = midTestTool;
        }
        
        //---------------------------------------------------------------------
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

            setText(value.toString());
            // The row index picks the icon, so STEP_ICONS needs an entry for every entry in
            // STEP_NAMES.
            setIcon(MIDTestToolClient.STEP_ICONS[index]);
            
            if (isSelected) { 
                setBackground(list.getSelectionBackground()); 
                setForeground(list.getSelectionForeground()); 
            }
            else { 
                setBackground(list.getBackground()); 
                setForeground(list.getForeground()); 
            }
            
            // Items follow the list's enabled state, so they appear disabled while
            // enableStepPanel(false) is in effect.
            setEnabled(list.isEnabled()); 
            setFont(list.getFont()); 
            
            return this; 
        }
    }
    
}
