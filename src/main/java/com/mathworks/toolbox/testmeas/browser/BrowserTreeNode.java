package com.mathworks.toolbox.testmeas.browser;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node whose Swing user object is its display name; all other per-node data lives in fields.
 * The update flags start true, so selecting a node updates the Detail view, menu and help unless
 * they are turned off.
 */
public class BrowserTreeNode extends DefaultMutableTreeNode {

    public BrowserTreeNode(String name_, BrowserClient client_) {
        super(name_);
        client = client_;
    }

    /**
     * Clears only client, panel, icon and userData. The name, flags, children and parent link are
     * kept, so the node can still sit in a tree.
     */
    public void dispose() {
        client = null;
        panel = null;
        icon = null;
        userData = null;
    }
 
    /**
     * userData is separate from the Swing user object, which always holds the name.
     */
    public BrowserTreeNode(String name_, BrowserClient client_, Object userData_) {
        super(name_);
        client = client_;
        userData = userData_;
    }

    public BrowserClient getClient() {
        return client;
    }

    /**
     * Set icon associated with this node.
     * @param icon_ ImageIcon
     */
    public void setIcon(ImageIcon icon_) {
        icon = icon_;
    }

    /**
     * Return icon associated with this node.
     * @return icon ImageIcon
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Set whether this node's user object can be edited.
     * @param bEditable_ boolean
     */
    public void setEditable(boolean bEditable_) {
        isEditable = bEditable_;
    }

    /**
     * Return whether this node's user object can be edited.
     * @return boolean
     */
    public boolean getEditable() {
        return isEditable;
    }

    /**
     * Set helpMenuLabel associated with this node.
     * @param helpMenuLabel_ String
     */
    public void setHelpMenuLabel(String helpMenuLabel_) {
        helpMenuLabel = helpMenuLabel_;
    }

    /**
     * Return helpMenuLabel associated with this node.
     * @return helpMenuLabel String
     */
    public String getHelpMenuLabel() {
        return helpMenuLabel;
    }

    /**
     * set helpDirectory, helpPage associated with this node.
     * @param helpDirectory_, helpPage_ String
     */
    public void setHelpDirectoryAndPage(String helpDirectory_, String helpPage_) {
        helpDirectory = helpDirectory_;
        helpPage = helpPage_;
    }

    /**
     * return helpDirectory associated with this node.
     * @return helpDirectory String
     */
    public String getHelpDirectory() {
        return helpDirectory;
    }

    /**
     * return helpPage associated with this node.
     * @return helpPage String
     */
    public String getHelpPage() {
        return helpPage;
    }


    /*
     * Set whether this node is a level one node.
     * @param bIsLevelOneNode_ boolean
     */
    public void setIsLevelOneNode(boolean bIsLevelOneNode_) {
        isLevelOneNode = bIsLevelOneNode_;
    }

    /**
     * Return whether this node is a level one node.
     * @return boolean
     */
    public boolean getIsLevelOneNode() {
        return isLevelOneNode;
    }

    /*
     * Set whether this node is a root node.
     * @param bIsRootNode_ boolean
     */
    public void setIsRootNode(boolean bIsRootNode_) {
        isRootNode = bIsRootNode_;
    }

    /**
     * Return whether this node is a root node.
     * @return boolean
     */
    public boolean getIsRootNode() {
        return isRootNode;
    }

    /**
     * return name of this node.
     * @return String
     */
    public String getName() {
        // Assumes the user object is a String. A non-String set through the inherited
        // setUserObject makes this throw ClassCastException.
        return (String) getUserObject();
    }

    /**
     * set name of this node.
     * @param name_ String
     */
    public void setName(String name_) {
        setUserObject( name_ );
    }

    /*
     * Return JPanel for this node.
     * @return JPanel
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Set JPanel for this node.
     * @param panel_ JPanel
     */
    public void setPanel(JPanel panel_) {
        panel = panel_;
    }

    /**
     * When true and the browser layout is not 1, BrowserTreeDetail.update shows this node's help
     * directory and page instead of the client's panel.
     */
    public boolean getShowHelpOnly() {
        return showHelpOnly;
    }

    public void setShowHelpOnly(boolean bSet) {
        showHelpOnly = bSet;
    }


    /**
     * return tag associated with this node.
     * @return String
     */
    public String getTag() {
        return tag;
    }

    /**
     * set tag for this node.
     * @param tag_ String
     */
    public void setTag(String tag_) {
        tag = tag_;
    }

    /**
     * Return the tool tip string of this node.
     * @return String
     */
    public String getToolTip() {
        return toolTipString;
    }

    /*
     * Set the tool tip string of this node.
     * @param toolTipString_ String
     */
    public void setToolTip(String toolTipString_) {
        toolTipString = toolTipString_;
    }

    /**
     * Return the type associated with this node.
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * Set the type associated with this node.
     * @param type_ int
     */
    public void setType(int type_) {
        type = type_;
    }

    /**
     * Return userData associated with this node.
     * @return Object
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * Set userData for this node.
     * @param userData_ Object
     */
    public void setUserData(Object userData_) {
        userData = userData_;
    }

    /**
     * set whether to update Detail view when a node is selected.
     * @param bUpdate_ boolean
     */
    public void updatePanel(boolean bUpdate_) {
        // When false, both BrowserTreeDetail.update and DetailView.updateView leave the current
        // Detail view as it is.
        okToUpdatePanel =  bUpdate_;
    }

    /**
     * return whether Detail view should be updated when a node is selected.
     * @return boolean
     */
    public boolean isPanelUpdated() {
        return okToUpdatePanel;
    }


    /*
     * set whether Menu should be updated when a node is selected.
     * @param bUpdate_ boolean
     */
    public void updateMenu(boolean bUpdate_) {
        okToUpdateMenu = bUpdate_;
    }

    /**
     * return whether Menu should be updated when a node is selected.
     * @return boolean
     */
    public boolean isMenuUpdated() {
        return okToUpdateMenu;
    }


    /*
     * set whether Help should be updated when a node is selected.
     * @param bUpdate_ boolean
     */
    public void updateHelp(boolean bUpdate_) {
        okToUpdateHelp = bUpdate_;
    }

    /**
     * return whether Help should be updated when a node is selected.
     * @return boolean
     */
    public boolean isHelpUpdated() {
        return okToUpdateHelp;
    }



    /**
     * client may be null, as for the placeholder root. update then skips cleanupNode for children
     * of such a node.
     */
    private BrowserClient client = null;
    private boolean isRootNode = false;
    private boolean isLevelOneNode = false;
    private Object userData = null;
    private boolean isEditable = false;
    private String toolTipString = null;
    private ImageIcon icon = null;
    private JPanel panel = null;
    /**
     * tag, helpDirectory and helpPage start as empty strings, so reading them before a set never
     * gives null. toolTipString and helpMenuLabel start null.
     */
    private String tag = "";
    private int type = -1;

    // whether to update Detail view when this node is selected
    private boolean okToUpdatePanel = true;

    // whether to update menu when this node is selected
 private boolean okToUpdateMenu = true;

    // whether to update help when this node is selected
 private boolean okToUpdateHelp = true;

    // helpMenuLabel associated with this node
 private String helpMenuLabel = null;

    // helpDirectory, helpPage associated with this node
 private String helpDirectory = "";
 private String helpPage = "";

    // whether to show only the help page when this node is selected.
    private boolean showHelpOnly = false;




}
