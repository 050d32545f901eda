package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJToolBar;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A browser client plugs a toolbox into the browser: it supplies the tree nodes, the panel
 * shown for a selected node, menus and toolbar buttons, and is told of node events.
 * <code>BaseBrowserClient</code> gives the common behaviour.
 */
public interface BrowserClient {

    /**
     * Name of the toolbox; it keys the client's section of the browser configuration file.
     */
    String getToolboxName();

    /**
     * Node under which the client's level one nodes are placed.
     */
    BrowserTreeNode getRootNode();

    BrowserTreeNode[] getLevelOneNodes();

    /**
     * Panel to show in the detail view for the selected node.
     */
    JPanel getPanel(BrowserTreeNode selectedNode, BrowserTreeNode parentNode,
                    BrowserTreeNode[] siblingNodes);

    void init();

    void cleanup();

    void save(BrowserConfigFileWriter nodeSaver, Element parentNode);

    void load(BrowserConfigFileReader nodeReader, Node parentNode);

    void refresh();

    void addToolbarButtons(MJToolBar toolBar);

    JMenu[] getMenus();

    JMenu[] getMenus(BrowserTreeNode selectedNode, BrowserTreeNode rootNode,
                     BrowserTreeNode[] otherNodes);

    JMenuItem getHelpMenuItem();

    JMenuItem getAboutMenuItem();

    void helpMenuActionPerformed(String menuBar);

    void menuSelected(String menuBar, JMenu helpMenuItem, BrowserTreeNode selectedNode);

    void setBrowser(Browser browser);

    String getToolTipString(BrowserTreeNode node);

    ImageIcon getNodeIcon(BrowserTreeNode node);

    void cleanupNode(BrowserTreeNode selectedNode, BrowserTreeNode rootNode,
                     BrowserTreeNode[] otherNodes);

    boolean defineRightClickMenuItems(BrowserTreeNode node, JPopupMenu popup);

    void doubleClickOnNode(BrowserTreeNode node);

    void reClickOnNode(BrowserTreeNode node);

    void addTreeViewListener(TreeViewListener listener);

    void removeTreeViewListener(TreeViewListener listener);

    void addBrowserListener(BrowserListener listener);

    void removeBrowserListener(BrowserListener listener);
}
