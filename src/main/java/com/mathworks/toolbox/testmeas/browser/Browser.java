package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mlwidgets.help.HelpPanel;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTMenuMergeTag;
import com.mathworks.mwswing.window.MJFullWindowRegistry;
import com.mathworks.toolbox.testmeas.util.Print;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.NativeJava;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//
// This is a class container for a tree view and a detail view.
//

public class Browser extends JPanel implements Runnable, ActionListener, WindowListener, ComponentListener,
						BrowserListener, MenuListener {
	public static ImageIcon matlabImage = new ImageIcon(Browser.class.getResource("/com/mathworks/toolbox/testmeas/resources/matlabicon.gif"));
	public static ImageIcon scanImage	= new ImageIcon(Browser.class.getResource("/com/mathworks/toolbox/testmeas/resources/refresh.gif"));
	private static ImageIcon printDetailImage = new ImageIcon(Browser.class.getResource("/com/mathworks/toolbox/testmeas/resources/print_detail.gif"));
	private static ImageIcon printIcon		= new ImageIcon(Browser.class.getResource("/com/mathworks/toolbox/testmeas/resources/print.gif"));

	private static final String ACTION = "ACTION";
	private static final int CLOSE = 0;
	private static final int PRINT = 1;
	private static final int COLLAPSE = 2;
	private static final int EXPAND = 3;
	private static final int SCAN = 4;
	private static final int PRINT_DETAIL = 5;
	private static final int NODE_HELP = 6;

    // Browser layout parameters
    public static final int COMPLETE = 0;
    public static final int COMPLETE_WITH_HELP = 1;
    public static final int TREE = 2;

    private MJFrame jframe;						// Browser frame
    private String frameTitle = "";				// Browser window title
    private Vector allBrowserTreeDetail = new Vector();	// Set of all BrowserTreeDetail objects
    private BrowserTreeDetail currentBTD = null;		// Currently selected BrowserTreeDetail object

    private boolean okToAddToolbar = true;		// Used to determine if the user has specified to add a toolbar
    private boolean okToAddButtonsToToolbar = true;		// Used to determine if the user has specified to add a set of default toolbar buttons
    private boolean toolbarAdded = false;
    private boolean okToAddMenubar = true;		// Used to determine if the user has specified to add a menubar
    private boolean okToAddMenusToMenubar = true;		// Used to determine if the user has specified to add a set of default menu items
    private boolean menubarAdded = false;
    private boolean okToAddStatusbar = true;
    private boolean statusbarAdded = false;

    private int browserLayout = COMPLETE_WITH_HELP;
    private JSplitPane outerPane = null;			// Tree View + (Help View + Detail View) OR Tree View + Detail View

		// Application window components
    private GlassPane glassPane;
    private MJMenuBar menubar;
    private MJToolBar toolbar;
    private MJStatusBar statusbar;
    private JPanel statusbarPanel = null;
    private JPanel southPanel = null; // this container is used when adding Toolbox specific toolbars
    private JPanel northPanel = null; // this container is similar to southPanel, just for the north

    	// Tree and detail view components
    private TreeView treeView; 	// This is the current treeview of the current client selected
    private JPanel treePanel; //This is the container for all treeViews of all the clients added
    private DetailView detailView;
    private JPanel detailPanel;
    private BrowserDecoration helpDecoration = null;

    	// Help components
    private static int NOT_OK = 0;
    private static int OK = 1;
    private HelpPanel helpView;
   	private JSplitPane helpPane;

    	// These are variables used by the layout function and the outerPane to help
    	// keep track of the location of the dividers of the browser.
    private boolean lastShowHelpState = true;
    private boolean lastShowDetailView = true;
    private int lastShowHelpStateUpdate = NOT_OK;

    	// Menubar components
	private MJMenu fileMenu = new MJMenu("File");
	private MJMenu editMenu = new MJMenu("Edit");
	private MJMenu viewMenu = new MJMenu("View");
	private MJMenu toolsMenu = new MJMenu("Tools");
	private MJMenu helpMenu = new MJMenu("Help");

	private Vector menusToAdd = new Vector();
	private int[] menuCount = new int[20];

    private MJMenuItem printMenuItem;
    private MJMenuItem printDetailMenuItem;
    private MJMenuItem scanMenuItem;

    	// Toolbar components
    private MJButton printToolbarButton;
    private MJButton printDetailToolbarButton;
    private MJButton scanToolbarButton;

    	// Menu items that are node specific
    private int[] nodeMenuCount;
    private String[] menusToRemove;
    private JMenu[] nodeMenusAdded = null;

    private JMenuItem helpMenuBasedOnNode;
    private boolean addedHelpMenuBasedOnNode = false;

    private BrowserTreeNode currentNode;

    private Print printer;

    	// Configuration file
    private String configFileName = "";

    	// Variables used in saving the current settings of the guide object.
    private int frameWidth = 930;
    private int frameHeight = 498;
    private int frameX = 0;
    private int frameY = 0;
    private boolean frameMaximized = false;

    private int helpPaneTotalWidth = 559;
    private int outerPaneDividerLoc = 159;

		// Help window preferred size info
    private int helpPaneWidth = 180;	// This is a good size to save as preferred if the current node doesn't specify the width
    private int oldHelpPaneWidth = helpPaneWidth;	// This is so we don't overwrite the previous browser's preference size
												// if the application made two instances of Browser

    	// Contructs a Browser object.
	public Browser(String frameTitle)
	{
		super();

		this.frameTitle = frameTitle;

		setLayout(new BorderLayout());
	}

    	// Constructs a Browser object.
    	// Uses the specified frame title - displayed in the Java Frame window generated by the B object.
    	// Uses the specified layout - one of COMPLETE, COMPLETE_WITH_HELP, or TREE; see class definition for description.
	public Browser(String frameTitle, int browserLayout)
	{
		super();

		this.frameTitle = frameTitle;
		this.browserLayout = browserLayout;

		setLayout(new BorderLayout());
	}

    // Constructs a Browser object.
    // Uses the specified frame title - displayed in the Java Frame window generated by the B object.
    // Uses the specified layout - one of COMPLETE, COMPLETE_WITH_HELP, or TREE; see class definition for description.
    // Reads the user specific preferences from the given configuration file name e.g. Browser.xml
	public Browser(String frameTitle, int browserLayout, String configFileName)
	{
		super();

		this.frameTitle = frameTitle;
		this.browserLayout = browserLayout;
		this.configFileName = configFileName;

		setLayout(new BorderLayout());
	}

    	// Instantiates the specified BrowserClient objects and adds them to the browser.
    	// Uses the specified detail layout - one of DetailView.FLAT_HORIZONTAL_CONTAINER, DetailView.HORIZONTAL_CONTAINER, or DetailView.VERTICAL_CONTAINER.
    	// Adds the specified root node to the TreeView.
	public BrowserTreeDetail addClients(String clientclassName, String title, ImageIcon icon, int detailLayout, BrowserTreeNode rootNode, boolean showRootNode)
	{
		String[] clientNames = new String[1];
		clientNames[0] = clientclassName;
		return addClients(clientNames, title, icon, detailLayout, rootNode, showRootNode);
	}

    	// Instantiates the specified BrowserClient objects and adds them to the browser.
    	// Uses the specified detail layout - one of DetailView.FLAT_HORIZONTAL_CONTAINER, DetailView.HORIZONTAL_CONTAINER, or DetailView.VERTICAL_CONTAINER.
    	// Adds the specified root node to the TreeView.
	public BrowserTreeDetail addClients(String[] clientclassNames, String title, ImageIcon icon, int detailLayout, BrowserTreeNode rootNode, boolean showRootNode)
	{
		BrowserClient[] clients = instantiateClients(clientclassNames);
		return addClients(clients, title, icon, detailLayout, rootNode, showRootNode);
	}

    	// Adds the specified BrowserClient object to the browser.
    	// Uses the specified detail layout - one of DetailView.FLAT_HORIZONTAL_CONTAINER, DetailView.HORIZONTAL_CONTAINER, or DetailView.VERTICAL_CONTAINER.
    	// Adds the specified root node to the TreeView.
    public BrowserTreeDetail addClients(BrowserClient client, String title, ImageIcon icon, int detailLayout, BrowserTreeNode rootNode, boolean showRootNode)
	{
		BrowserClient[] clients = new BrowserClient[1];
		clients[0] = client;
		return addClients(clients, title, icon, detailLayout, rootNode, showRootNode);
	}

	public BrowserTreeDetail addClients(BrowserClient[] clients, String title, ImageIcon icon, int detailLayout, BrowserTreeNode rootNode, boolean showRootNode)
	{
		BrowserTreeDetail browserTreeDetail = createBrowserTreeDetail(clients, detailLayout, rootNode);
		browserTreeDetail.setTitle(title);
		browserTreeDetail.setIcon(icon);
		browserTreeDetail.showRootNode(showRootNode);
		return browserTreeDetail;
	}

     private BrowserClient[] instantiateClients(String[] clients1)
     {
         String clientclassName;
         BrowserClient[] clients = new BrowserClient[clients1.length];
		int count = 0;
		for ( int i = 0; i < clients1.length; i++ ) {
			try {
				clientclassName = clients1[i];
				// Each class needs a public no-argument constructor and must implement
				// BrowserClient. On a failure the message is printed and that entry is left out.
				clients[count] = (BrowserClient)Class.forName(clientclassName).newInstance();
				count++;
			} catch( Exception e ) {
			    System.out.println( "Client Exception: " +  e.getMessage() );
			}
		}
		if ( count < clients.length ) {
			BrowserClient[] loaded = new BrowserClient[count];
			System.arraycopy(clients, 0, loaded, 0, count);
			clients = loaded;
		}

        	return clients;
     }

	private BrowserTreeDetail createBrowserTreeDetail(BrowserClient[] clients, int detailLayout, BrowserTreeNode rootNode)
	{
		BrowserTreeDetail browserTreeDetail = new BrowserTreeDetail(this, detailLayout, clients, rootNode);
		allBrowserTreeDetail.addElement(browserTreeDetail);
		return browserTreeDetail;
	}

		// Returns the registered MJFrame with the given title, or null if there is none.
	public static MJFrame findInstance(String frameTitle)
	{
		for ( Enumeration windows = MJFullWindowRegistry.windows(); windows.hasMoreElements(); ) {
			try {
				MJFrame frame = (MJFrame)windows.nextElement();
				// Windows that are not MJFrames, or that have no title, throw, and they are
				// skipped.
				if ( frame.getTitle().equals(frameTitle) ) return frame;
			} catch( Exception e ) {}
		}

		return null;
	}

		// This is the method that must be called after clients have been added
		// It decorates and lays out the appropriate panels.
	public void layoutBrowser()
	{
		setLayout(new BorderLayout());

		BrowserConfigFileReader configFile = null;
		// An empty file name means no settings are read, and every field keeps its default.
		if( !configFileName.equals("") ) configFile = new BrowserConfigFileReader(configFileName);

		detailPanel = layoutDetailPanel();

		// Add TreeView to panel
		treePanel = new JPanel(new GridLayout(allBrowserTreeDetail.size(), 1));

		BrowserTreeDetail btd;
		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			treePanel.add(btd.getTreeViewComponent());
			// Each group gets the same reader, before the browser's own settings are loaded.
			btd.init(this, configFile);
		}

		switch ( browserLayout ) {
			case COMPLETE:
				outerPane = new JSplitPane();
				outerPane.setLeftComponent(treePanel);
				outerPane.setRightComponent(detailPanel);
				add(outerPane, BorderLayout.CENTER);
				break;

			case COMPLETE_WITH_HELP:
				helpPane = new JSplitPane();
				createHelpViewer();

				helpPane.setLeftComponent(detailPanel);
				helpPane.setRightComponent(helpView);

				outerPane = new JSplitPane();
				outerPane.setLeftComponent(treePanel);
				outerPane.setRightComponent(addDecorationToFirstPanel(helpPane, true));

				add(outerPane, BorderLayout.CENTER);
				break;

			case TREE:
				// TREE shows only the first group's tree, with no detail or help view.
				btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(0);
				add(btd.getTreeView(), BorderLayout.CENTER);
				break;
		}

		loadConfigurationFile(configFile); // This is just loading in the settings, not doing anything with them just yet.

		// helpDecoration exists only in the COMPLETE_WITH_HELP layout.
		if ( helpDecoration != null ){
			helpDecoration.setIsHelpShown(lastShowHelpState);
		}

		currentBTD = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(0);

		treeView = currentBTD.getTreeView();
		detailView = currentBTD.getDetailView();
		currentBTD.selectTreeView(true);

		// If the first node cannot be selected, currentNode stays null.
		try{
			currentNode = treeView.selectFirstNode();
		} catch(Exception e){}
	}

	public void addToSouthPanel(JComponent component, String name)
	{
		if( southPanel == null ) {
			southPanel = new JPanel(new BorderLayout());
			add(southPanel, BorderLayout.SOUTH);
		}

		southPanel.add(component, name);
	}


	public void addToNorthPanel(JPanel component, String name)
	{
		if( northPanel == null ) {
			northPanel = new JPanel(new BorderLayout());
			add(northPanel, BorderLayout.NORTH);
		}

		northPanel.add(component, name);

	}
	private JPanel layoutDetailPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;

		JPanel panel = new JPanel();
		panel.setLayout(layout);

		BrowserTreeDetail btd;
		JComponent comp;

		boolean firstComponentAddedSeperatly = false;

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);

			// Only groups whose getLayout() is 1 contribute a component to the detail panel.
			if ( btd.getLayout() == 1 ) {
				// In COMPLETE_WITH_HELP the first such group is added without its own decoration,
				// because addDecorationToFirstPanel puts the help decoration above the whole help
				// pane. Every other group gets its own decoration.
				if ( firstComponentAddedSeperatly == false && browserLayout == COMPLETE_WITH_HELP ) {
					comp = btd.getDetailViewComponent();
					layout.setConstraints(comp, constraints);
					panel.add(comp);
					firstComponentAddedSeperatly = true;
				} else {
					comp = addDecorationToPanel(btd, false, i);
					layout.setConstraints(comp, constraints);
					panel.add(comp);
				}
			}
		}

		return panel;
	}

	private JPanel addDecorationToFirstPanel(JComponent component, boolean showHelpOnly)
	{
		JPanel panel = new JPanel(new BorderLayout());
		helpDecoration = new BrowserDecoration("Test", matlabImage, showHelpOnly);
		helpDecoration.setName("Help Decoration");
		BrowserTreeDetail btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(0);
		btd.setDecorationOnDetailPanel(helpDecoration);
		helpDecoration.setBrowser(this);

		panel.add(helpDecoration, BorderLayout.NORTH);
		panel.add(component, BorderLayout.CENTER);

		return panel;
	}

	private JPanel addDecorationToPanel(BrowserTreeDetail btd, boolean showHelpOnly, int detailViewNumber)
	{
		JComponent component = btd.getDetailViewComponent();
		JPanel panel = new JPanel(new BorderLayout());
		BrowserDecoration decoration = new BrowserDecoration("Test", matlabImage, showHelpOnly);
		decoration.setName("Detail View Decoration - " + detailViewNumber);
		btd.setDecorationOnDetailPanel(decoration);

		panel.add(decoration, BorderLayout.NORTH);
		panel.add(component, BorderLayout.CENTER);

		return panel;
	}

		// This is the method that must be called after the user has added all clients to add the
		// browser to a frame.
	public void addToFrame()
	{
		jframe = new MJFrame();

		jframe.getContentPane().add(this);
		// Closing is routed through windowClosing to closeBrowserWindow, so settings are saved
		// before the frame is disposed.
		jframe.setDefaultCloseOperation(MJFrame.DO_NOTHING_ON_CLOSE);
		for ( int i=0; i < allBrowserTreeDetail.size(); i++ ) {
			((BrowserTreeDetail)(allBrowserTreeDetail.elementAt(i))).setBrowser(this);
		}

		// These steps all require jframe, which is why jframe is created first. configureToolbar,
		// configureMenubar and configureStatusbar return without doing anything when jframe is
		// null.
		configureToolbar();
		configureMenubar();
		configureStatusbar();
		createGlassPane();

		jframe.setTitle(frameTitle);
		// layoutBrowser must run before this method. It loads the saved geometry and builds
		// outerPane, which is used below.
		jframe.setSize(frameWidth, frameHeight);
		jframe.setLocation(frameX, frameY);
		jframe.addWindowListener(this);
		jframe.addComponentListener(this);
		jframe.show();

		// Maximizing is applied after the frame is shown.
		if( frameMaximized ){
			NativeJava.setMaximized(jframe, true);
		}
		if( outerPane != null ) outerPane.setDividerLocation(outerPaneDividerLoc);

		if( helpPane != null ){
			// Uses the saved total width rather than the help pane's current size.
			restoreHelpPaneWidth(helpPaneTotalWidth);
			if( currentNode != null ){
				updateHelp(currentNode);
			}
		} else {
			// Without a help pane, a help-only first node is still passed to its tree-detail group
			// for an update.
			if( currentNode != null && currentNode.getShowHelpOnly() && getBrowserLayout() != COMPLETE_WITH_HELP){
				BrowserTreeNode[] nodesSelected = new BrowserTreeNode[1];
				nodesSelected[0] = currentNode;
				currentBTD.update(currentNode.getClient(), currentNode, null, nodesSelected);
			}
		}
		// updateHelp may have changed helpPaneWidth while the frame was being shown. This puts
		// back the value that was loaded from the configuration file.
		helpPaneWidth = oldHelpPaneWidth; // Make sure we reset the helpPaneWidth to the previous preference.
	}

	// Just used when docking and un-docking a Guide object.
	public void updateScrollPaneLocations()
	{
		outerPane.setDividerLocation(outerPaneDividerLoc);
		if( helpPane != null ){
			restoreHelpPaneWidth(helpPaneTotalWidth);
		}
	}

	public void configureSavedFrameSize(MJFrame frame)
	{
		frame.setSize(frameWidth, frameHeight);
		frame.setLocation(frameX, frameY);
	}

	public void configureSavedFrameMaximized(MJFrame frame)
	{
		if( frameMaximized ){
			NativeJava.setMaximized(frame, true);
		}
	}

	/* This method is broken out for the docked Guide implementation. Since the addToFrame global method doesn't get
	 * called when docking a Guide component to the MATLAB desktop, the addToFrame global method needs to be broken into
	 * useful components. This is one of them. All the necessary methods that need to be called to create and layout
	 * the docked window are found here.
	 */
	public void addAsDockedFrame()
	{
		for ( int i=0; i < allBrowserTreeDetail.size(); i++ ) {
			((BrowserTreeDetail)(allBrowserTreeDetail.elementAt(i))).setBrowser(this);
		}

		createStatusbar();
		createDockedToolbar();
		createDockedMenubar();
	}

		// This is where the configuration file is read.
	private void loadConfigurationFile(BrowserConfigFileReader configFile)
	{
		if ( configFile == null ) return;

		Node node = configFile.getToolboxNode("Browser");
		if ( node == null ) return;

   		NodeList nl = node.getChildNodes();
		for ( int i = 0; i < nl.getLength(); i++ ) {
      		if ( nl.item(i).getNodeName().equals("Layout")) {
        		Element elem = (Element)nl.item(i);
        		if ( elem.hasAttribute("ShowHelp")) {
          			lastShowHelpState = TMStringUtil.str2bool(elem.getAttribute("ShowHelp"));
        		}

        		if( elem.hasAttribute("IsMaximized") ){
        			frameMaximized = TMStringUtil.str2bool(elem.getAttribute("IsMaximized"));
        		}

                if (elem.hasAttribute("FrameWidth")) {
                    // A non-numeric value here throws NumberFormatException, and the exception
                    // propagates out of layoutBrowser. The same holds for the other numeric
                    // attributes below.
                    frameWidth = (new Integer(elem.getAttribute("FrameWidth"))).intValue();
                }

                if (elem.hasAttribute("FrameHeight")) {
                    frameHeight = (new Integer(elem.getAttribute("FrameHeight"))).intValue();
                }

                if (elem.hasAttribute("FrameX")) {
                    frameX = (new Integer(elem.getAttribute("FrameX"))).intValue();
                }

                if (elem.hasAttribute("FrameY")) {
                    frameY = (new Integer(elem.getAttribute("FrameY"))).intValue();
                }

                if ( elem.hasAttribute("HelpPaneTotalWidth")){
                	helpPaneTotalWidth = (new Integer(elem.getAttribute("HelpPaneTotalWidth"))).intValue();
                }

                if ( elem.hasAttribute("HelpPaneWidth")) {
                    helpPaneWidth = (new Integer(elem.getAttribute("HelpPaneWidth"))).intValue();
                }

                if ( elem.hasAttribute("OuterPaneDividerLoc")){
                	outerPaneDividerLoc = (new Integer(elem.getAttribute("OuterPaneDividerLoc"))).intValue();
                }
            }
        }

        // Reset so that the next updateHelp calls cannot overwrite the loaded ShowHelp value
        // before a detail view has been shown.
        lastShowHelpStateUpdate = NOT_OK;
        if( lastShowHelpState == false ){
        	helpPaneWidth = 180; // SO THAT WE DON'T SAVE THE HELP PANE SIZE IF THE HELP PANW ISN'T SHOWING
								 // JUST SOMETHING ALWAYS POSITIVE FOR THE NEXT TIME WE SAVE THIS VALUE.
								 // THE DEFAULT FOR NOW WILL BE 180.
        }
        // Keep the loaded width. addToFrame puts it back after updateHelp has measured and
        // overwritten helpPaneWidth.
        oldHelpPaneWidth = helpPaneWidth;
	}

	public void addMenubar(boolean okToAddMenubar)
	{
		this.okToAddMenubar = okToAddMenubar;
	}

	public void addMenubarAndMenus(boolean okToAddMenusToMenubar)
	{
		this.okToAddMenusToMenubar = okToAddMenusToMenubar;
	}

	public void addStatusbar(boolean okToAddStatusbar)
	{
	  this.okToAddStatusbar = okToAddStatusbar;
	}

	public void addToolbar(boolean okToAddToolbar)
	{
		this.okToAddToolbar = okToAddToolbar;
	}

	public void addToolbarAndButtons(boolean okToAddButtonsToToolbar)
	{
		this.okToAddButtonsToToolbar = okToAddButtonsToToolbar;
	}

	public void setConfigurationFileName(String configFileName)
	{
		this.configFileName = configFileName;
	}

	public String getConfigurationFileName()
	{
		return configFileName;
	}

	public MJFrame getFrame()
	{
		return jframe;
	}

	public void setFrameTitle(String frameTitle)
	{
		this.frameTitle = frameTitle;

		if( jframe != null ){
			jframe.setTitle(this.frameTitle);
		}
	}

	public String getFrameTitle()
	{
		if ( jframe != null ){
			frameTitle = jframe.getTitle();
		}
		return frameTitle;
	}

	public void setBrowserLayout(int browserLayout)
	{
		this.browserLayout = browserLayout;
	}

	public int getBrowserLayout()
	{
		return browserLayout;
	}

  	// Just a convenience function for setting the saved location of the frame.
  	public void setBrowserLocation(int x, int y){
  		frameX = x;
  		frameY = y;
  	}
  	public void setBrowserSize(int width, int height){
  		frameWidth = width;
  		frameHeight = height;
  	}

		// This function is included as part of the public interface so users can obtain references to the
		// currently displayed treeview and detailview, if they want. Ie. you would grab these
		// references so you can call DetailView and TreeView member functions.
	public TreeView getCurrentTreeView()
	{
		return treeView;
	}
	
	public JPanel getTreePanel()
	{
	    return treePanel;
	}
	public TreeView getTreeView(BrowserClient client)
	{
		BrowserTreeDetail btd = findBTD(client);
		if ( btd != null ) return (btd.getTreeView());
		 else
		 return null;
	}
	
		// Methods (the next 2) for adding and removing the listener objects to the treeview.
	public void addTreeViewEditorListener(TreeViewEditorListener l)
	{
		treeView.addTreeViewEditorListener(l);
	}
	
	public void removeTreeViewEditorListener(TreeViewEditorListener l)
	{
		treeView.removeTreeViewEditorListener(l);
	}

	public BrowserTreeNode getSelectedNode()
	{
		return currentNode;
	}

	private BrowserTreeNode[] getAllNodesSelected()
	{
		TreePath[] paths = treeView.getSelectionPaths();
		BrowserTreeNode[] nodes = new BrowserTreeNode[paths.length];

		for( int i=0; i < paths.length; i++ ){
			nodes[i] = (BrowserTreeNode)paths[i].getLastPathComponent();
		}

		return nodes;
	}

	public DetailView getCurrentDetailView()
	{
		return detailView;
	}

	public DetailView getDetailView(BrowserClient client)
	{
		BrowserTreeDetail btd = findBTD(client);
		if ( btd != null ) return (btd.getDetailView());
		 else
		 return null;
	}

	protected void updateDetailView(BrowserTreeNode node)
	{
		BrowserTreeNode lastNode = currentNode;
		currentNode = node;

		BrowserClient client = node.getClient();

		findCurrentBTD(client);

		if (treeView == null) return;

		BrowserTreeNode[] nodesSelected = getAllNodesSelected();
		currentBTD.update(client, currentNode, lastNode, nodesSelected); // Current BTD is localized per client so we are O.K. doing this	

		// Reselecting the same node still refreshes the detail view, but leaves the tree
		// highlight, help and menus alone.
		if ( lastNode == node ){
			return;
		}

		if ( lastNode != null && currentNode != null ){
			// When the selection moves to another client's tree, the highlight moves from the old
			// group to the new one.
			if ( client != lastNode.getClient()){
				currentBTD.selectTreeView(true);
				BrowserTreeDetail btd = findBTD(lastNode.getClient());
				if( btd != null ){
					btd.selectTreeView(false);
				}
			}
		}

		if ( node.isHelpUpdated() && browserLayout == COMPLETE_WITH_HELP) {
			updateHelp(node);
		}

		if ( client != null ){
			updateMenusBasedOnCurrentNode(client, node, lastNode, nodesSelected);
		}
	}

	private void findCurrentBTD(BrowserClient client)
	{
		BrowserTreeDetail btd;

		// Fast path: the selected client still belongs to the current group.
		if ( currentBTD != null && currentBTD.contains(client)){
			return;
		} else{
			btd = findBTD(client);
			if ( btd != null ) {
				currentBTD = btd;
				treeView = currentBTD.getTreeView();
				detailView = currentBTD.getDetailView();
			}
		}
	}

	private BrowserTreeDetail findBTD(BrowserClient browserClient)
	{
		BrowserTreeDetail btd;

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			if ( btd.contains(browserClient) ) return btd;
		}

		return null;
	}

		// Sets up the menubar. Must be called whenever a user decides to turn the menubar on or off.
	private void configureMenubar()
	{
		if ( jframe == null ) return;

		if ( okToAddMenubar && !menubarAdded ) {
			createMenubar();
			jframe.setJMenuBar(menubar);
			menubarAdded = true;
		} else if ( !okToAddMenubar && menubarAdded ) {
			jframe.setJMenuBar(null);
			menubarAdded = false;
		}
	}

	private void createMenubar()
	{
		menubar = new MJMenuBar();

		if ( okToAddMenusToMenubar ) addDefaultMenus();
		addClientMenus();
		if ( okToAddMenusToMenubar ) addHelpMenu();
		sortMenus();

		fileMenu.setMnemonic(KeyEvent.VK_F);
		editMenu.setMnemonic(KeyEvent.VK_E);
		viewMenu.setMnemonic(KeyEvent.VK_V);
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		helpMenu.setMnemonic(KeyEvent.VK_H);

		fileMenu.addMenuListener(this);
		editMenu.addMenuListener(this);
		viewMenu.addMenuListener(this);
		toolsMenu.addMenuListener(this);
		helpMenu.addMenuListener(this);

		// A single Print object is shared by the menubar and the toolbar.
		if ( printer == null ) printer = new Print(this);
	}

	private void createDockedMenubar()
	{
		menubar = new MJMenuBar();
		// The docked menubar has no print or close items, only the scan item, client menus and
		// help.
		scanMenuItem = new MJMenuItem("Scan For All Hardware");

		scanMenuItem.addActionListener(this);
		scanMenuItem.putClientProperty(ACTION, new Integer(SCAN));

		toolsMenu.add(scanMenuItem);
		addClientMenus();
		addHelpMenu();
		sortMenus();

		// Going to add a tag to each menu based on their labels. This tag is something that will get used by MATLAB
		// to help determine when this menu gets placed when docked.
		// The only ones we really care about are the following three: File, Edit, Help.
		DTMenuMergeTag.FILE.setTag(fileMenu);
		DTMenuMergeTag.EDIT.setTag(editMenu);
		DTMenuMergeTag.HELP.setTag(helpMenu);
	}

	public JMenuBar getMenubar()
	{
		return menubar;
	}

	private void addDefaultMenus()
	{
		// Add a file menu item for printing
		printMenuItem = new MJMenuItem("Print...");
		printMenuItem.addActionListener(this);
		printMenuItem.putClientProperty(ACTION, new Integer(PRINT));
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Event.CTRL_MASK));

		printDetailMenuItem = new MJMenuItem("Print Detail View...");
		printDetailMenuItem.addActionListener(this);
		printDetailMenuItem.putClientProperty(ACTION, new Integer(PRINT_DETAIL));
		printDetailMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Event.CTRL_MASK));
		
		// Add a file menu item for closing the application
		MJMenuItem closeMenuItem = new MJMenuItem("Close");
		closeMenuItem.addActionListener(this);
		closeMenuItem.putClientProperty(ACTION, new Integer(CLOSE));

		fileMenu.add(printMenuItem);
		fileMenu.add(printDetailMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(closeMenuItem);

		// Add view menu items
		MJMenuItem collapseMenuItem = new MJMenuItem("Collapse All");
		collapseMenuItem.addActionListener(this);
		collapseMenuItem.putClientProperty(ACTION, new Integer(COLLAPSE));

		MJMenuItem expandMenuItem = new MJMenuItem("Expand All");
		expandMenuItem.addActionListener(this);
		expandMenuItem.putClientProperty(ACTION, new Integer(EXPAND));

		viewMenu.add(collapseMenuItem);
		viewMenu.add(expandMenuItem);

		// Add tools menu items
		scanMenuItem = new MJMenuItem("Scan For All Hardware");
		scanMenuItem.addActionListener(this);
		scanMenuItem.putClientProperty(ACTION, new Integer(SCAN));

		toolsMenu.add(scanMenuItem);
	}

	private void addClientMenus()
	{
		BrowserTreeDetail btd;
		BrowserClient[] clients;
		JMenu[] menus;

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			clients = btd.getBrowserClients();

			for ( int j = 0; j < clients.length; j++ ) {
				menus = clients[j].getMenus();
				if( menus != null ) addMenus(menus);
			}
		}
	}

	private void addMenus(JMenu[] menus)
	{
		JMenu menu;
		JMenu menuAlready;

		for ( int i = 0; i < menus.length; i++ ) {
			menu = menus[i];
			menuAlready = getMenu(menu.getText());
			if ( menuAlready != null ) appendMenuItems(menuAlready, menu);
				else  {
				menusToAdd.addElement(menu);
				// menuCount is indexed in step with menusToAdd. It has room for 20 distinct client
				// menus.
				menuCount[menusToAdd.size()-1] = 1;
			}
		}
	}

	private void addHelpMenu()
	{
		int about = 0;
		BrowserTreeDetail btd;

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			// Each group returns how many help items it added, so the next group knows the running
			// count.
			about += btd.addHelpMenu(helpMenu, about);
		}

		helpMenu.addSeparator();

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			btd.addAboutMenu(helpMenu);
		}
	}

	private void appendMenuItems(JMenu tmenu, JMenu smenu)
	{
		int size = tmenu.getItemCount();
		JMenuItem item;

		// Going backwards and inserting at the fixed index size keeps the source order after the
		// target's existing items. For example, with 2 existing items and source A,B,C the result
		// is x,x,A,B,C. Moving an item takes it out of smenu, so going backwards keeps the lower
		// indices valid. A null item is a separator, which is recreated rather than moved.
		for ( int i = smenu.getItemCount()-1; i >= 0; i-- ) {
			item = smenu.getItem(i);
			if( item != null ) tmenu.insert(item, size);
			 else {
				tmenu.insertSeparator(size);
			}
		}
	}

	private JMenu getMenu(String name)
	{
		if (name.equals("File")) return fileMenu;
		if (name.equals("Help")) return helpMenu;
		if (name.equals("Edit")) return editMenu;
		if (name.equals("View")) return viewMenu;
		if (name.equals("Tools")) return toolsMenu;

		for ( int i = 0; i < menusToAdd.size(); i++ ) {
			if( ((JMenu)menusToAdd.elementAt(i)).getText().equals(name) ) {
				// Every lookup of a client menu by name bumps its count, and sortMenus uses that
				// count for ordering. The five standard menus are returned without counting.
				menuCount[i] = menuCount[i] + 1;
				return (JMenu)menusToAdd.elementAt(i);
			}
		}

		return null;
	}

	public void enableMenuItem(String menu, String itemName, boolean enabled)
	{
		JMenu myMenu = getMenu(menu);
		JMenuItem item;
	
		for( int i = 0; i < myMenu.getItemCount(); i++ ){
			item = myMenu.getItem(i);
			if( item != null ){
				if( item.getText().equals(itemName)){
					item.setEnabled(enabled);
					// The toolbar is synced later on the event thread. The call is queued once per
					// matching item.
					SwingUtilities.invokeLater(this);
				}
			}
		}
	}

	public void renameMenuItem(String menu, String itemName, String newName)
	{
		JMenu myMenu = getMenu(menu);
		JMenuItem item;

		for ( int i = 0; i < myMenu.getItemCount(); i++ ) {
			item = myMenu.getItem(i);
			if ( item != null ) {
				if ( item.getText().equals(itemName)) {
					item.setText(newName);
					SwingUtilities.invokeLater(this);
				}
			}
		}
	}

	/**
	 * Runs on the event thread through invokeLater after a menu item has been enabled or renamed.
	 * It mirrors the menu state onto the matching toolbar buttons. It needs both the default menu
	 * items and the default toolbar buttons to exist.
	 */
	public void run()
	{
			// Run function to keep the enable status of the menuItems the
			// same as the toolbar buttons.
		if ( printMenuItem.isEnabled() != printToolbarButton.isEnabled()) {
			printToolbarButton.setEnabled(printMenuItem.isEnabled());
		}
		if ( printDetailMenuItem.isEnabled() != printDetailToolbarButton.isEnabled() ){
			printDetailToolbarButton.setEnabled(printDetailMenuItem.isEnabled());
		}
		
		if ( scanMenuItem.isEnabled() != scanToolbarButton.isEnabled() ) {
			scanToolbarButton.setEnabled(scanMenuItem.isEnabled());
		}

			// Run function to keep the tooltip text of the current toolbar buttons
			// the same as the corresponding menuItem.
		String menuText = removeTrailingEllipse(printMenuItem.getText());
		if (!menuText.equals(printToolbarButton.getToolTipText())) {
			printToolbarButton.setToolTipText(menuText);
		}

		menuText = removeTrailingEllipse(printDetailMenuItem.getText());
		if( !menuText.equals(printDetailToolbarButton.getToolTipText())){
			printDetailToolbarButton.setToolTipText( menuText );
		}
		
		menuText = removeTrailingEllipse(scanMenuItem.getText());
		if (!menuText.equals(scanToolbarButton.getToolTipText())) {
			scanToolbarButton.setToolTipText(menuText);
		}
	}

	/**
	 * Tooltips drop the menu's trailing "...", e.g. "Print..." becomes "Print".
	 */
	private String removeTrailingEllipse(String menuText)
	{
		if (menuText.endsWith("...")) {
			menuText = menuText.substring(0, menuText.length() - 3);
		}

		return menuText;
	}

	private void sortMenus()
	{
		// Empty standard menus are left off. The order is File, Edit, View, then client menus,
		// then Tools and Help.
		if( fileMenu.getItemCount() > 0 ) menubar.add(fileMenu);
		if( editMenu.getItemCount() > 0 ) menubar.add(editMenu);
		if( viewMenu.getItemCount() > 0 ) menubar.add(viewMenu);

		int i, index;
		Vector toAdd = new Vector();
		// This is a selection by count. Each pass takes the client menu with the highest count and
		// zeroes that count. Menus contributed under the same name by more clients therefore come
		// first, and ties go to the earlier-added menu. Once every count is zero, index 0 with
		// count 0 is found and skipped.
		for ( i = 0; i < menusToAdd.size(); i++ ) {
			index = getMenuCountMaxIndex();
			if( menuCount[index] != 0 ) {
				menuCount[index] = 0;
				toAdd.addElement(menusToAdd.elementAt(index));
			}
		}

		for ( i = 0; i < toAdd.size(); i++ ) {
			menubar.add((JMenu)toAdd.elementAt(i));
		}

		if( toolsMenu.getItemCount() > 0 ) menubar.add(toolsMenu);
		if( helpMenu.getItemCount() > 0 ) menubar.add(helpMenu);
	}

	private int getMenuCountMaxIndex()
	{
		int maxIndex = 0;
		int maxCount = menuCount[0];

		for ( int i = 1; i < menuCount.length; i++ ) {
			if( menuCount[i] > maxCount ) {
				maxIndex = i;
				maxCount = menuCount[i];
			}
		}

		return maxIndex;
	}

	private void updateMenusBasedOnCurrentNode(BrowserClient client, BrowserTreeNode currentNode, BrowserTreeNode lastNode, BrowserTreeNode[] nodesSelected)
	{
		// Node menus are built from the client's current, previous and full selection.
		JMenu[] menus = client.getMenus(currentNode, lastNode, nodesSelected);

		// Client menus are requested on every selection, but they replace the previous node menus
		// only when the node says its menus were updated.
		if( currentNode.isMenuUpdated() == false ) return;

		removeNodeMenus();
		menusToRemove = null;
		if ( menus != null ) {
			addNodeMenus(menus);
		}

		updateHelpMenuBasedOnCurrentNode(currentNode);
	}

	private void removeNodeMenus()
	{
		if ( menusToRemove == null ) return;
		JMenu myMenu;
		JMenu myOtherMenu;
		JMenuItem item;

		for ( int index = 0; index < menusToRemove.length; index++ ) {
			myMenu = getMenu(menusToRemove[index]);
			myOtherMenu = nodeMenusAdded[index];
			myOtherMenu.removeAll();

			if( myMenu != null ) {
				for ( int j = 0; j < nodeMenuCount[index]; j++ ) {
					item = myMenu.getItem(0);
					if( item != null ) myOtherMenu.insert(item, j);
					 else { myOtherMenu.insertSeparator(j); myMenu.remove(0); }
				}
				// Drop leading separators left at the top of the menu once the node items are
				// gone. The catch ends the loop when the menu runs out of components.
				try {
					item = myMenu.getItem(0);
					while ( item == null ) {
						myMenu.remove(0);
						item = myMenu.getItem(0);
					}
				} catch( Exception e ) {}
			}
		}
	}

	private void addNodeMenus(JMenu[] menus)
	{
		nodeMenuCount = new int[menus.length];
		menusToRemove = new String[menus.length];
		nodeMenusAdded = menus;

		JMenu menu;
		JMenu menuAlready;

		for ( int i = 0; i < menus.length; i++ ) {
			menu = menus[i];
			menuAlready = getMenu(menu.getText());
			if ( menuAlready != null ) {
				// Records how many items were placed at the top of the shared menu, so
				// removeNodeMenus can move that many back to the node's own menu.
				nodeMenuCount[i] = menu.getItemCount();
				menusToRemove[i] = menu.getText();
				appendNodeMenuItems(menuAlready, menu);
			} else {
				nodeMenuCount[i] = 0;
				// An empty name marks a node menu with no matching menu. Nothing was merged for
				// it.
				menusToRemove[i] = "";
			}
		}
	}

	private void appendNodeMenuItems(JMenu tmenu, JMenu smenu)
	{
		JMenuItem item;

		// Inserting backwards at position 0 places the node's items at the top of the menu in
		// their original order.
		for ( int i = smenu.getItemCount()-1; i >= 0; i-- ) {
			item = smenu.getItem(i);
			if( item != null ) tmenu.insert(item, 0);
			 else tmenu.insertSeparator(0);
		}
	}

	private void updateHelpMenuBasedOnCurrentNode(BrowserTreeNode node)
	{
		String helpPage = node.getHelpMenuLabel();

		// case 1: previously not added one && new one not needed --> do nothing
		if( addedHelpMenuBasedOnNode == false && helpPage == null ){
			addedHelpMenuBasedOnNode = false;
			return;
		}

		// case 2: previously added one && new one is no longer needed --> remove it
		if( addedHelpMenuBasedOnNode == true && helpPage == null){
			// Relies on the layout from case 4: the node item is at index 0 and its separator at
			// index 1.
			helpMenu.remove(0); // remove the menuItem
			helpMenu.remove(0); // remove the separator
			addedHelpMenuBasedOnNode = false;
			return;
		}

		// case 3: previously added one && new one is needed --> change the label
		if( addedHelpMenuBasedOnNode == true && helpPage != null){
			helpMenu.getItem(0).setText(helpPage);
			addedHelpMenuBasedOnNode = true;
			return;
		}

		// case 4: previously not added one && now one is needed --> add it
		if( addedHelpMenuBasedOnNode == false && helpPage != null){
			helpMenuBasedOnNode = new JMenuItem(helpPage);
			// Insert the separator first. The item then goes in at 0 above it, so the item sits at
			// index 0 and the separator at index 1, which is what case 2 removes.
			helpMenu.insertSeparator(0);
			helpMenu.insert(helpMenuBasedOnNode, 0);
			helpMenuBasedOnNode.putClientProperty(ACTION, new Integer(NODE_HELP));
			helpMenuBasedOnNode.addActionListener(this);
			addedHelpMenuBasedOnNode = true;
			return;
		}
	}

	private void configureStatusbar()
	{
		if( jframe == null ) return;

		boolean createdCornerGrip = false;
		if ( statusbarPanel == null ){
			createdCornerGrip = true;
			statusbarPanel = new JPanel(new BorderLayout());
		}

		if ( okToAddStatusbar && !statusbarAdded ) {
			createStatusbar();
			statusbarPanel.add(statusbar, BorderLayout.CENTER);
			// The status bar goes at the bottom of the south panel, below any toolbox-specific
			// components added there.
			addToSouthPanel(statusbarPanel, BorderLayout.SOUTH);
			statusbarAdded = true;
		} else if (!okToAddStatusbar && statusbarAdded) {
			remove(statusbarPanel);
			statusbarAdded = false;
		}

		// The corner grip is added only on the first call, when statusbarPanel is created.
		if( createdCornerGrip == true ){
			MJCornerGrip grip = new MJCornerGrip();
			grip.setComponentToResize(jframe);
			statusbarPanel.add(grip, BorderLayout.EAST);
		}
		
	}

	private void createStatusbar()
	{
		// The status bar is created once and shared with the docked layout.
		if (statusbar != null) return;
		statusbar = new MJStatusBar();
		statusbar.setText("Ready");
	}

	public MJStatusBar getStatusbar()
	{
		return statusbar;
	}

	/**
	 * Post a message to the status bar on the lower left hand corner of the window.
	 * @param text the text to post to the status bar.
	 */
	public void postStatusBarMessage( String text )
	{
		if( statusbar != null )	statusbar.setText( text );
	}
	
	private void configureToolbar()
	{
		if( jframe == null ) return;

		if ( okToAddToolbar && !toolbarAdded ) {
			createToolbar();
			add(toolbar, BorderLayout.NORTH);
			toolbarAdded = true;
		} else if (!okToAddToolbar && toolbarAdded) {
			remove(toolbar);
			toolbarAdded = false;
		}
	}

	private void createToolbar()
	{
		// The toolbar is created only once, so its buttons are not added twice.
		if (toolbar != null) return;

		toolbar = new MJToolBar();
		toolbar.setFloatable(true);
		addToolbarButtons();

		if ( printer == null ) printer = new Print(this);
	}

	private void createDockedToolbar()
	{
		toolbar = new MJToolBar();
		scanToolbarButton = createToolbarButton(scanImage, "Scan For All Hardware", SCAN);
		toolbar.add(scanToolbarButton);

		BrowserTreeDetail btd;
		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			btd.addToolbarButtons(toolbar);
		}
	}

	public MJToolBar getToolbar()
	{
		return toolbar;
	}

	private void addToolbarButtons()
	{
		if( okToAddButtonsToToolbar ){
			printToolbarButton = createToolbarButton(printIcon, "Print", PRINT);
			printDetailToolbarButton = createToolbarButton(printDetailImage, "Print Detail Panel", PRINT_DETAIL);
			scanToolbarButton = createToolbarButton(scanImage, "Scan For All Hardware", SCAN);

			toolbar.add(printToolbarButton);
			toolbar.add(printDetailToolbarButton);

			toolbar.addSeparator();

			toolbar.add(scanToolbarButton);

		}

		//Allow all the clients to add there own buttons to the toolbar
		BrowserTreeDetail btd;

		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			btd.addToolbarButtons(toolbar);
		}
	}

	private MJButton createToolbarButton(ImageIcon icon, String toolTip, int action)
	{
		MJButton button = new MJButton(icon);
		button.setToolTipText(toolTip);
		button.setFlyOverAppearance(true);
		button.setFocusTraversable(false);
		// Fixed 30x22 size so every toolbar button lines up the same.
		button.setPreferredSize(new Dimension(30, 22));
		button.setMinimumSize(new Dimension(30, 22));
		button.setMaximumSize(new Dimension(30, 22));
		button.addActionListener(this);
		button.putClientProperty(ACTION, new Integer(action));

		return button;
	}

	public void createGlassPane()
	{
		glassPane = new GlassPane(jframe);
		jframe.setGlassPane(glassPane);
		// Starts hidden. blockEvents shows it to intercept input.
		glassPane.setVisible(false);
	}

	public void blockEvents(boolean b)
	{
		try{
			// Fails quietly while the panel is not yet in a root pane.
			getRootPane().getGlassPane().setVisible(b);
		} catch(Exception e) {}
	}

	private void createHelpViewer()
	{
		if ( helpView != null ) return;

		helpView = new HelpPanel();
	}

	public HelpPanel getHelpPanel()
	{
		return helpView;
	}


	public void setDetailPanel(JPanel panel)
	{
		detailPanel = panel;
	}
	
	public JSplitPane getHelpPane()
	{
		return helpPane;
	}
	
	public JSplitPane getOuterPane()
	{
		return outerPane;
	}
	
	public void setHelpView(HelpPanel helpPanel)
	{
		helpView = helpPanel;
	}

	protected void updateHelp()
	{
		updateHelp(currentNode);
	}

	private void updateHelp(BrowserTreeNode node)
	{
		boolean showHelp = (browserLayout == COMPLETE_WITH_HELP);
		// Outside COMPLETE_WITH_HELP, help is off and helpDecoration is never asked.
		// helpDecoration is only created for that layout.
		showHelp = ( showHelp ? helpDecoration.isHelpShown() : showHelp );

		boolean showDetailView = !node.getShowHelpOnly();
		// A help-only node always shows help, whatever the decoration's help toggle says.
		showHelp = ( showDetailView == false ? true : showHelp );

		// If neither state changed, only the page is refreshed. The early return happens only when
		// the pane's right component already matches the help state; otherwise the pane is rebuilt
		// below.
		if (lastShowHelpState == showHelp && lastShowDetailView == showDetailView) {
			//Help State unchanged: update the current html page.
	    	updateHtmlPage(node.getHelpDirectory(), node.getHelpPage());
	    	// Nothing more to do if the help pane already matches the help state
	    	if ((!lastShowHelpState && helpPane.getRightComponent() == null)
	    			|| (lastShowHelpState && helpPane.getRightComponent() != null)) {
	    		return;
	    	}
		}

		// Measure the help width only while both panes are visible. In the other states the
		// measurement would not be the help pane's own width.
		if( lastShowHelpState == true && lastShowDetailView == true){
			// While both panes are showing, remember the help width as the pane width minus the
			// divider position, e.g. 559 - 379 = 180. restoreHelpPaneWidth uses this value to put
			// the divider back.
			helpPaneWidth = helpPane.getSize().width - helpPane.getDividerLocation();
		}

		// After a config load this flag is NOT_OK. It turns OK only once a node that shows its
		// detail view is displayed. Until then, lastShowHelpState keeps the loaded ShowHelp value,
		// so a help-only first node cannot overwrite the saved preference.
		if ( lastShowHelpStateUpdate == NOT_OK && showDetailView ) {
			lastShowHelpStateUpdate = OK;
		}

		if (showHelp == false && showDetailView == true) {
		    // Need to restore detail view and hide help
		    setHelpPaneLeftComponent(detailPanel);
		    setHelpPaneRightComponent(null);
			helpDecoration.showHelpButton(true);
		} else if ( showHelp == true && showDetailView == false){
			// Show only the help
			setHelpPaneLeftComponent( null );
            setHelpPaneRightComponent(helpView);
			helpDecoration.showHelpButton(false);
		    updateHtmlPage(node.getHelpDirectory(), node.getHelpPage());
		    restoreHelpPaneWidth();
		} else if (showHelp == true && showDetailView == true) {
		    // Need to show detail AND help
		    setHelpPaneLeftComponent(detailPanel);
		    setHelpPaneRightComponent(helpView);
			helpDecoration.showHelpButton(true);
		    updateHtmlPage(node.getHelpDirectory(), node.getHelpPage());
		    restoreHelpPaneWidth();
		}

		// The help state is recorded only after the first detail-showing node (see above). The
		// detail state is always recorded.
		if ( lastShowHelpStateUpdate == OK ) {
			lastShowHelpState = showHelp;
		}

		lastShowDetailView = showDetailView;
	}

	private void setHelpPaneRightComponent(Component component)
	{
		// The guard skips the call when the component is unchanged, so it is not removed and added
		// back.
		if (helpPane.getRightComponent() != component) {
	    	helpPane.setRightComponent(component);
	    }
	}

	private void setHelpPaneLeftComponent(Component component)
	{
		if (helpPane.getLeftComponent() != component) {
	    	helpPane.setLeftComponent(component);
	    }
	}

	private void updateHtmlPage(String helpDirectory, String helpPageStr)
	{
		// A null or empty page name clears the viewer.
		if( helpPageStr != null && !helpPageStr.equals("")){
	    	helpView.showHelpPage(helpDirectory, helpPageStr);
		} else {
			helpView.setHtmlText("<html></html>");
		}
	}

  	private void restoreHelpPaneWidth()
	{
		restoreHelpPaneWidth(helpPane.getSize().width);
	}

	private void restoreHelpPaneWidth(int totalWidth)
	{
		// The divider goes at totalWidth - helpPaneWidth, e.g. 559 - 180 = 379. If the stored
		// width is not positive, or does not fit inside the total, the pane is split in half
		// instead, e.g. 559 / 2 = 279.
		if( totalWidth > helpPaneWidth && helpPaneWidth > 0 ){
			helpPane.setDividerLocation((totalWidth - helpPaneWidth));
		} else {
			// Set help view to 50 percent width
			helpPane.setDividerLocation(totalWidth / 2);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		// Every component that registers this listener must carry an Integer ACTION client
		// property. Without one, action is null and the switch throws.
		Integer action = (Integer)((JComponent)event.getSource()).getClientProperty(ACTION);

		switch (action.intValue()) {
			case CLOSE:
				closeBrowserWindow();
				break;
			case PRINT:
				printer.setComponentToPrint(outerPane);
				printer.print();
				break;
			case COLLAPSE:
				treeView.collapseAll();
				break;
			case EXPAND:
				treeView.expandAll();
				break;
			case SCAN:
				refresh();
				break;
      		case PRINT_DETAIL:
				// In COMPLETE this is the detail panel. In COMPLETE_WITH_HELP it is the decorated
				// panel that holds both the detail and help views.
				printer.setComponentToPrint(outerPane.getRightComponent());
				printer.print();
				break;
		case NODE_HELP:
			// The client receives the label currently shown, which may have been changed since
			// creation by case 3 of updateHelpMenuBasedOnCurrentNode.
			currentNode.getClient().helpMenuActionPerformed(helpMenuBasedOnNode.getText());
			break;
		default:
			break;
		}
	}

	private void refresh()
	{
		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			((BrowserTreeDetail)(allBrowserTreeDetail.elementAt(i))).refresh();
		}
	}

	public void menuSelected(MenuEvent event)
	{
		if( currentNode != null && currentNode.getClient() != null ) {
			currentNode.getClient().menuSelected(((JMenu)event.getSource()).getText(), (JMenu)event.getSource(), currentNode);
		}
	}

	public void menuCanceled(MenuEvent event)
	{
	}

	public void menuDeselected(MenuEvent event)
	{
	}

	/**
	 * Position and size are recorded only while not maximized. The saved values therefore stay the
	 * normal bounds, with IsMaximized stored separately.
	 */
	public void componentMoved(ComponentEvent event){
		if( NativeJava.isMaximized(jframe) == false ){
			frameX = jframe.getX();
			frameY = jframe.getY();
		}
	}
	public void componentHidden(ComponentEvent event){
	}
	public void componentResized(ComponentEvent event){
		if( NativeJava.isMaximized(jframe) == false ){
			frameWidth = jframe.getWidth();
			frameHeight = jframe.getHeight();
		}
	}
	public void componentShown(ComponentEvent event){
	}

	public void windowActivated(WindowEvent event)
	{
	}

	public void windowClosed(WindowEvent event)
	{
	}

	public void windowClosing(WindowEvent event)
	{
		closeBrowserWindow();
	}

	public void windowDeactivated(WindowEvent event)
	{
	}

	public void windowDeiconified(WindowEvent event)
	{
	}

	public void windowIconified(WindowEvent event)
	{
	}

	public void windowOpened(WindowEvent event)
	{
	}

	public void closeBrowserWindow()
	{
		// Settings are saved before dispose so the frame's size, location and maximized state can
		// still be read.
		cleanup(jframe); // If the Browser window is closing we will read in the attributes of the outer most frame.

		jframe.removeWindowListener(this);
		jframe.removeComponentListener(this);
		jframe.dispose();
		jframe=null;		// Help the garbage collector
	}

		// Cleanup the Browser window, release system resources, and save Browser properties to a configuration file.
	public void cleanup(MJFrame frame)
	{
		BrowserConfigFileWriter configFile = null;
		if( !configFileName.equals("")) configFile = new BrowserConfigFileWriter(configFileName);
		
		saveBrowserSettingsBeforeClosing(configFile, frame);

		BrowserTreeDetail btd;
		for ( int i = 0; i < allBrowserTreeDetail.size(); i++ ) {
			btd = (BrowserTreeDetail)allBrowserTreeDetail.elementAt(i);
			btd.cleanup(this, configFile);
		}

		// Written only after every tree-detail group has added its own settings.
		if(configFile != null) configFile.saveToFile();

		if ( helpDecoration != null ) helpDecoration.cleanup();

		if ( printer != null ) printer.cleanup();

		if ( outerPane != null ) outerPane.removeAll();
		if ( helpPane != null ) helpPane.removeAll();
		if ( helpView != null ) helpView.dispose();

		outerPane = null;
		helpView = null;

		detailView  = null;
	    helpPane = null;

		toolbar = null;
		menubar = null;
	}

	private void saveBrowserSettingsBeforeClosing(BrowserConfigFileWriter configFile, MJFrame frame)
	{
		if(configFile == null) return;
		Element node = configFile.addToolboxNode("Browser");
		Element elem = configFile.addNode(node, "Layout");
		// ShowHelp is written even when there is no frame. The frame and pane attributes below
		// need one.
		elem.setAttribute("ShowHelp", TMStringUtil.bool2str(lastShowHelpState));
		
		if( frame == null ) return;
		
		Dimension d;
		Point p;
		// For the browser's own frame, the geometry tracked by componentMoved/componentResized is
		// saved. For any other frame, such as a docked container, its size and location are read
		// now.
		if( frame != jframe ){
			d = frame.getSize();
			p = frame.getLocation();
		
			frameWidth = d.width;
			frameHeight = d.height;
			
			frameX = p.x;
			frameY = p.y;
		}
		
		elem.setAttribute("IsMaximized", TMStringUtil.bool2str(NativeJava.isMaximized(frame)));
		elem.setAttribute("FrameWidth", (new Integer(frameWidth)).toString());
		elem.setAttribute("FrameHeight", (new Integer(frameHeight)).toString());
		elem.setAttribute("FrameX", (new Integer(frameX)).toString());
		elem.setAttribute("FrameY", (new Integer(frameY)).toString());

		if( helpPane != null ){
		
			if( currentNode != null ){
				// When only help is showing, the help view fills the whole pane, so the measured
				// width would be the total width. The remembered help width is written instead.
				if( currentNode.getShowHelpOnly() == true ){
					elem.setAttribute("HelpPaneWidth", (new Integer(helpPaneWidth)).toString());
				} else {
					elem.setAttribute("HelpPaneWidth", (new Integer(helpPane.getSize().width - helpPane.getDividerLocation())).toString());
				}
			} else {
				elem.setAttribute("HelpPaneWidth", (new Integer(helpPane.getSize().width - helpPane.getDividerLocation())).toString());
			}
			// Always save this attribute.
			elem.setAttribute("HelpPaneTotalWidth", (new Integer(helpPane.getSize().width)).toString());
		}
		
		if( outerPane != null ){

			// Save the current divider location, or the stored one if the divider was never moved.
			int dividerLoc = outerPane.getDividerLocation();
			if( dividerLoc == -1 ){
				elem.setAttribute("OuterPaneDividerLoc", (new Integer(outerPaneDividerLoc)).toString());
			} else {
				elem.setAttribute("OuterPaneDividerLoc", (new Integer(dividerLoc)).toString());
			}
		}
	}
}
