package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJToolBar;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Pairs a TreeView with an optional DetailView for a set of BrowserClients. Only BOTH creates a
 * DetailView, so in TREE layout any detail-side call must tolerate detailView being null.
 */
public class BrowserTreeDetail {

    public final static int TREE = 0;
    public final static int BOTH = 1;

    private BrowserClient[] clients = null;

    private TreeView treeView = null;
    private DetailView detailView = null;

    private TMHelpViewer helpPanel = null;

    private BrowserTreeNode rootNode = null;
    private BrowserTreeNode currentNode = null;

    private int layout = BOTH;

    // Title of this BrowserTreeDetail object.
    private String title = "";

    // Icon for the tree view decoration.
    private ImageIcon icon = null;

  // by default, show rootNode.
    private boolean showRootNode = true;

    // whether to add the Detail view to a Browser's scroll pane.
    private boolean addScrollPaneDP = true;

    // whether to highlight background of the tree view component
    private boolean okToHilite = true;

    private BrowserDecoration browserDecorationDP = null;
    private BrowserDecoration browserDecorationTV = null;

    // whether to update Decoration on Detail panel
    private boolean okToUpdateDecorationDP = true;

    private Browser browser;
    public BrowserTreeDetail(Browser browser, int layout, BrowserClient[] clients, 
            BrowserTreeNode rootNode) {
        this.browser = browser;
        this.clients = clients;
        this.rootNode = rootNode;
        this.layout = layout;

        // A null root is replaced by a hidden placeholder so TreeView always has a root.
        // showRootNode is cleared, so init selects the first node instead of the root.
        if (this.rootNode == null) {
            showRootNode = false;
            this.rootNode = new BrowserTreeNode("temp", null);
        }

        // create TreeView.
        treeView = new TreeView(browser, this.rootNode);
        treeView.setRootVisible(showRootNode);

        // create DetailView.
        if (this.layout == BrowserTreeDetail.BOTH)
            detailView = new DetailView();
    }

    /**
     * Runs three separate passes over all clients: listeners, then tree nodes, then init and
     * config load. Every client's nodes are in the tree before any client's init runs. clients
     * must be non-null.
     */
    protected void init(Browser browser,  BrowserConfigFileReader reader) {

        // add as listeners
        for (int i = 0; i < clients.length; i ++) {
            clients[i].addTreeViewListener( treeView );
            clients[i].addBrowserListener( browser );
        }

        // create node tree for each client
        for (int i = 0; i < clients.length; i ++) {
            treeView.addParentandChildNodes(clients[i].getRootNode(), clients[i].getLevelOneNodes());
        }

        // initialize each client
        for (int i = 0; i < clients.length; i ++) {
            clients[i].init();

            // Load Browser's configuration file if necessary.
            if (reader != null)
                clients[i].load(reader, reader.getToolboxNode(TMStringUtil.strrep(clients[i].getToolboxName(),
          " ", "")));

        }

        // update Detail view if necessary.
        if (layout == BOTH) {
            if (rootNode.getPanel() == null) { // rootNode doesn't have a panel.
                detailView.clearView();  // clear Detail view.
            } else {
                // update Detail view with rootNode's panel
                detailView.updateView(rootNode.getPanel(), rootNode);
            }
        }

     // select rootNode if needed, otherwise highlight first level one node if possible.
        if (showRootNode == false) {
            // Any exception from selecting is ignored, leaving currentNode unchanged (null on the
            // first call).
            try {
                currentNode = treeView.selectFirstNode();
            } catch (Exception e) {
            }
        } else
            currentNode = rootNode;  // set to rootNode.
    }

    /**
     * Per client: detach listeners, save under the same key load used, then clean up and unlink.
     * Afterwards clients is null, so every method that loops over clients throws
     * NullPointerException; this object cannot be reused.
     */
    protected void cleanup(Browser browser, BrowserConfigFileWriter writer) {
        for (int i = 0; i < clients.length; i ++) {
            clients[i].removeTreeViewListener( treeView );
            clients[i].removeBrowserListener( browser );

            // Save Browser's configuration file if necessary.
            if (writer != null)
                clients[i].save(writer, writer.addToolboxNode(TMStringUtil.strrep(clients[i].getToolboxName(), " ", "")));

            // cleanup client
            clients[i].cleanup();
            clients[i].setBrowser( null );
            clients[i] = null;
        }

        clients = null;

        treeView.cleanup();
        // helpPanel exists only if update has shown a help-only node.
        if (helpPanel != null) {
            helpPanel.getHelpPanel().dispose();
        }
    }

    /**
     * node_ must be non-null. A null client_ ignores the call entirely. The parent's client gets
     * cleanupNode before the new client is asked for its panel.
     */
    protected void update(BrowserClient client_, BrowserTreeNode node_, BrowserTreeNode parentNode_,
                          BrowserTreeNode[] siblingNodes_) {

        if ( client_ == null ) return;

        // update Decoration on Detail panel
        if ( (browserDecorationDP != null) && (okToUpdateDecorationDP == true) ) {
            browserDecorationDP.setText( node_.getName(), node_.getIcon() );
        }

        if ( parentNode_ != null ) {
            BrowserClient parentClient = parentNode_.getClient();

        // call previous node's cleanupNode() method
            if ( parentClient != null ) {
                parentClient.cleanupNode( node_, parentNode_, siblingNodes_ );
            }
        }

        // get client's panel
        JPanel panel = client_.getPanel( node_, parentNode_, siblingNodes_ );

        // check if we called showHelpForTag
        if ( node_.getShowHelpOnly() && browser.getBrowserLayout() != 1) {
            if (helpPanel == null) {
                helpPanel = TMHelpViewer.getNewInstance();
            }
            helpPanel.update(node_.getHelpDirectory(), node_.getHelpPage(), "");

            // get that panel to return instead.
            panel = helpPanel;
        }

        // check if we should update Detail view and if Detail view exists.
        if ( (node_.isPanelUpdated() == true) && (detailView != null) ) {
            // if truly have a panel, update detailView
            if ( panel != null )
                detailView.updateView( panel, node_ );
            else // else panel is null so clear the detailView.
                detailView.clearView();
        }

    } // end update()

    /**
     * browserDecorationTV is set only by getTreeViewComponent with a non-empty title. That must
     * have happened before this is called with hiliting enabled.
     */
    protected void selectTreeView(boolean bSelect_) {
        if (okToHilite == true) 
            browserDecorationTV.selectDecoration(bSelect_);
    }

    public boolean contains(BrowserClient client_) {
        for (int i = 0; i < clients.length; i ++)
            if (clients[i] == client_)
                return true;
        return false;
    }

    protected void setBrowser(Browser browser_) {
        // set browser in clients
        for (int i = 0; i < clients.length; i ++)
            clients[i].setBrowser( browser_ );
    }

    protected void addToolbarButtons(MJToolBar toolbar_) {
        for (int i = 0; i < clients.length; i ++)
              clients[i].addToolbarButtons(toolbar_);
    }

    /**
     * Inserts each non-null client help item at consecutive positions and returns the next free
     * index. E.g. index_ 3 with two items inserts at 3 and 4 and returns 5.
     */
    protected int addHelpMenu(JMenu menu_, int index_) {
        JMenuItem helpMenuItem;
        for (int i = 0; i < clients.length; i ++) {
            helpMenuItem = clients[i].getHelpMenuItem();
            if (helpMenuItem != null) {
                menu_.insert(helpMenuItem, index_);
                index_ ++;
            }
        }
        return index_;
    }

    protected void addAboutMenu(JMenu menu_) {
        JMenuItem aboutMenuItem;
        for (int i = 0; i < clients.length; i ++) {
            aboutMenuItem = clients[i].getAboutMenuItem();
            if (aboutMenuItem != null) {
                menu_.add(aboutMenuItem);
            }
        }
    }

    protected void refresh() {
        for (int i = 0; i < clients.length; i ++) {
            clients[i].refresh();
        }
    }

    /**
     * set whether to add the Detail view to a Browser's scroll pane.
     * @param bAdd_ boolean
     */
    public void addDVToScrollPane(boolean bAdd_) {
        addScrollPaneDP = bAdd_;
    }

    protected void showRootNode(boolean bShow_) {
        showRootNode = bShow_;
        if (treeView != null)
            treeView.setRootVisible( showRootNode );
    }

    public BrowserClient[] getBrowserClients() {
        return clients;
    }

    protected BrowserTreeNode getCurrentNode() {
        return currentNode;
    }

    public DetailView getDetailView() {
        return detailView;
    }

    /**
     * Returns null for TREE layout. Otherwise, unless scrolling is off, each call wraps the view
     * in a new JScrollPane. A Swing component has one parent, so a second call moves the view out
     * of the first pane.
     */
    protected JComponent getDetailViewComponent() {
        if (layout == TREE)
            return null;

        if (!addScrollPaneDP)
          return detailView;

      return new JScrollPane(detailView);
    }

    protected void setDecorationOnDetailPanel(BrowserDecoration bd_) {
        browserDecorationDP = bd_;
    }

    /**
     * return BrowserDecoration on detail panel.
     * @return BrowserDecoration
     */
    public BrowserDecoration getDecorationOnDetailPanel() { return browserDecorationDP; }

    /**
     * set whether to update Decoration on detail panel.
     * @param bUpdate_ boolean
     */
    public void okToUpdateDecorationDP(boolean bUpdate_) {
        okToUpdateDecorationDP = bUpdate_;
    }

    /**
     * return layout of this BrowserTreeDetail object.
     * @return int
     */
    public int getLayout() { return layout; }

    protected void setIcon(ImageIcon icon_) {
        icon = icon_;
    }

    /**
     * set title of this BrowserTreeDetail object.
     * @param title_ String
     */
    public void setTitle(String title_) {
        title = title_;
    }

    /**
     * return rootNode.
     * @return BrowserTreeNode
     */
    public BrowserTreeNode getRootNode() { return rootNode; }

    /**
     * return tree view.
     * @return TreeView
     */
    public TreeView getTreeView() { return treeView; }

    /**
     * With an empty title this returns a plain scroll pane and browserDecorationTV stays null.
     * Otherwise each call builds a new decoration and replaces the field. Set title and icon
     * before calling.
     */
    protected JComponent getTreeViewComponent() {

        if (title.equals("")) return new JScrollPane(treeView);

        JPanel panel = new JPanel(new BorderLayout(0,0));
        browserDecorationTV = new BrowserDecoration(title, icon, false);
        browserDecorationTV.setName( title + " Tree View Decoration" );
        panel.add(browserDecorationTV, BorderLayout.NORTH);
        panel.add(new JScrollPane( treeView ), BorderLayout.CENTER);
        return panel;
    }

    /**
     * return tree view decoration.
     * @return BrowserDecoration
     */
    public BrowserDecoration getTreeViewBrowserDecoration() { return browserDecorationTV; }

    /**
     * set whether to highlight background of the tree view component.
     * @param bHilite_ boolean
     */
    public void okToHiliteTreeView(boolean bHilite_) {
        okToHilite = bHilite_;
    }
}
