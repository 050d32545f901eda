/*
 * Keeps a Swing tree model in step with a driver model of groups, properties and functions, and
 * gives the tree view detail panels, right-click menus and in-place rename handling. setDocument
 * builds the tree through loadDriverData and registers this client as the model's listener.
 * Commands such as createProperty or remove change only the driver model; added, removed and
 * renamed events reach driverStateChanged, which calls the insert and remove overloads to post
 * node events. Three hashtables map a group name to its group node and to its Properties and
 * Functions list nodes, so a group rename must re-key all three. One detail panel is held per node
 * type, and the active panel's edits are written back into its node before the panel is switched
 * or the driver is saved.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.BasePanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.FunctionPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.GroupPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.InitializationPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.ListPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.PropertyPanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.panel.SummaryPanel;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.browser.TreeViewEditorListener;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DriverClient extends BaseBrowserClient implements  BrowserClient, 
                            TreeViewEditorListener, DriverModelListener {

    // Help pages
    private static final String sRootNodeHelp
        = "instredit_csh\\top_page\\ic_instredit.html";
    /**
     * Each help page path is paired with the directory name instrument when it is passed to
     * setHelpDirectoryAndPage. getToolboxName returns the same directory name.
     */
    private static final String sSummaryNodeHelp
        = "instredit_csh\\summary.html";
    private static final String sInitNodeHelp
        = "instredit_csh\\init_cleanup.html";
    private static final String sGroupListNodeHelp
        = "instredit_csh\\groups.html";
    private static final String sGroupNodeHelp
        = "instredit_csh\\groups_names.html";
    private static final String sPropertyListNodeHelp
        = "instredit_csh\\properties.html";
    /**
     * The property list and property group nodes share one help page, as do the function list and
     * function group nodes below.
     */
    private static final String sPropertyGroupNodeHelp
        = "instredit_csh\\properties.html";
    private static final String sPropertyNodeHelp
        = "instredit_csh\\properties_names.html";
    private static final String sFunctionListNodeHelp
        = "instredit_csh\\functions.html";
    private static final String sFunctionGroupNodeHelp
        = "instredit_csh\\functions.html";
    private static final String sFunctionNodeHelp = 
        "instredit_csh\\functions_names.html";
    
    // Contextual menu items
    private MJMenuItem fAddPropertyMenu;
    /**
     * These six menu items are built once and reused for every right-click.
     * defineRightClickMenuItems rebinds each item to the clicked node before adding it to a popup.
     */
    private MJMenuItem fAddFunctionMenu;
    private MJMenuItem fAddGroupMenu;
    private MJMenuItem fRenameMenu;
    private MJMenuItem fDuplicateMenu;
    private MJMenuItem fDeleteMenu;

    // Detail panels
    private BasePanel [] treeNodePanels;
    /**
     * This panel is the one bound to lastSelectedNode. The pair is flushed with updateNode before
     * another node is shown and before saving. Both are reset to null in setDocument, so a node
     * from an earlier tree is never flushed into.
     */
    private BasePanel lastSelectedPanel;

    // Persistent tree nodes
    private MIDNode lastSelectedNode;
    /**
     * Root of the tree built by loadDriverData. Its label is the document name, which
     * prepareToSave refreshes, so prepareToSave needs a document to have been loaded first.
     */
    private MIDNode fRootNode;
    private MIDNode fSummaryNode;
    private MIDNode fInitializationNode;
    private MIDNode fGroupListNode;
    /**
     * Maps a group name to its group node. It covers every group except the parent group, which
     * has no node under Groups. Its size also gives the append index in insert(DriverGroup).
     */
    private Hashtable fGroupNodes;
    /**
     * Maps a group name to that group's Properties list node. Unlike fGroupNodes, it also holds
     * the parent group, whose entry is the device-level Properties node under the root.
     */
    private Hashtable fGroupPropertyListNodes;
    /**
     * Same layout for the Functions list nodes, again including the device-level entry for the
     * parent group.
     */
    private Hashtable fGroupFunctionListNodes;

    // Data model
    private DefaultDriverModel fDriverData;

    // Backpointer to tool
    private MIDTool tool;
    
    /**
     * The tool has to be assigned before initialize runs, because createContextualMenus reads the
     * tool's action table. The tool's actions must therefore already exist when this client is
     * constructed.
     */
    public DriverClient(MIDTool tool) {
        super();
        this.tool = tool;
        initialize();
    }

    private void initialize() {
        this.createDetailPanels();
        this.createContextualMenus();
    }
    
    // One detail panel per node type
    private void createDetailPanels() {
        // Every slot first gets a plain BasePanel. Node types without a dedicated panel, such as
        // the root, therefore still resolve to a non-null panel in getPanel and in the unload and
        // load loops of setDocument. Node type codes serve as indices and must lie between zero
        // and kNumTreeNodeTypes minus one.
        treeNodePanels = new BasePanel [MIDNode.kNumTreeNodeTypes];
        for(int i = 0; i < MIDNode.kNumTreeNodeTypes; i++) {
            treeNodePanels[i] = new BasePanel(this);
        }
        
        treeNodePanels[MIDNode.kSummary] = new SummaryPanel(this);
        treeNodePanels[MIDNode.kInitialization] = new InitializationPanel(this);
        // The list panels differ only by the list kind passed in. Device-level and group-level
        // lists of the same kind use the same kind value but get separate panel instances.
        treeNodePanels[MIDNode.kGroupList] = new ListPanel(this, ListPanel.sGroupList);
        treeNodePanels[MIDNode.kGroup] = new GroupPanel(this);
        treeNodePanels[MIDNode.kProperty] = new PropertyPanel(this);
        treeNodePanels[MIDNode.kFunction] = new FunctionPanel(this);
        treeNodePanels[MIDNode.kDevicePropertyList] = new ListPanel(this, ListPanel.sPropertyList);
        treeNodePanels[MIDNode.kDeviceFunctionList] = new ListPanel(this, ListPanel.sFunctionList);
        treeNodePanels[MIDNode.kGroupPropertyList] = new ListPanel(this, ListPanel.sPropertyList);
        treeNodePanels[MIDNode.kGroupFunctionList] = new ListPanel(this, ListPanel.sFunctionList);
        
        lastSelectedNode = null;
    }
    
    private void createContextualMenus() {
        // Actions are looked up by fixed string keys in the tool's table. Hashtable.get returns
        // null for an absent key, which leaves that menu item without an action.
        Hashtable actions = tool.getActions();
        
        fAddPropertyMenu = new MJMenuItem();
        fAddPropertyMenu.setAction((Action)actions.get("AddPropertyContext"));
        
        fAddFunctionMenu = new MJMenuItem();
        fAddFunctionMenu.setAction((Action)actions.get("AddFunctionContext"));
        
        fAddGroupMenu = new MJMenuItem();
        fAddGroupMenu.setAction((Action)actions.get("AddGroupContext"));
        
        fRenameMenu = new MJMenuItem();
        fRenameMenu.setAction((Action)actions.get("RenameContext"));

        fDuplicateMenu = new MJMenuItem();
        fDuplicateMenu.setAction((Action)actions.get("DuplicateContext"));
        
        fDeleteMenu = new MJMenuItem();
        fDeleteMenu.setAction((Action)actions.get("DeleteContext"));
    }
    
    /**
     * Sets the driver model and builds the tree model for it.
     * Returns null if there is no new model.
     */
    public DefaultTreeModel setDocument(DefaultDriverModel doc) {
        // Clearing the selection first keeps a later updateNode from writing an old panel's edits
        // into a node of the previous tree.
        lastSelectedNode = null;
        lastSelectedPanel = null;
        
        // Unload the current driver from the panels
        if(fDriverData != null) {
            // Every panel is told about the unload while fDriverData still refers to the outgoing
            // model.
            for(int i = 0; i < MIDNode.kNumTreeNodeTypes; i++) {
                treeNodePanels[i].driverWillUnload(fDriverData);
            }
        }

        // Initialize new model...
        fDriverData = doc;
        if(fDriverData != null) {
            // The tree and its hashtables are built before the panels get driverDidLoad, and the
            // listener is added last. driverStateChanged, which looks nodes up in those
            // hashtables, is therefore registered only once they are filled.
            DefaultTreeModel model = loadDriverData();
            for(int i = 0; i < MIDNode.kNumTreeNodeTypes; i++) {
                treeNodePanels[i].driverDidLoad(doc);
            }
            fDriverData.addDriverModelListener(this);
            return model;
        }
        
        // There was no new model
        return null;
    }
    
    public MIDTransferHandler getTransferHandler() {
        return tool.getTransferHandler();
	}
    
    /**
     * Returns null until a document has been set, and after setDocument is called with null.
     */
    public DriverModel getDriverModel() {
        return fDriverData;
    }
    
    /**
     * The Summary node built by the most recent load; null before the first load.
     */
    public MIDNode getDefaultNode() {
        return fSummaryNode;
    }
    
    /**
     * Maps each driver model event to a tree change. For added and removed events the target is
     * the group, property or function. For name changes the source is the renamed object and the
     * target is its old name as a String. Every tree change posted from here uses undoable false.
     */
    public void driverStateChanged(DriverModelEvent evt) {
        switch(evt.getType()) {
        case DriverModelEvent.sGroupAdded:
            // Group added
            this.insert((DriverGroup)evt.getTarget(), evt.getIndex(), false);
            break;
        case DriverModelEvent.sGroupRemoved:
            // Group removed
            this.remove((DriverGroup)evt.getTarget());
            break;
        case DriverModelEvent.sGroupNameChanged:
            // Group renamed
            int nodeEx = 0;
            int group1Ex = 0;
            int group2Ex = 0;
            // The hashtables are still keyed by the old name, so each entry is removed under
            // oldKey and put back under the new name. Without this, lookups by the new name, as in
            // insert(DriverProperty), would return null for this group.
            DriverGroup target = (DriverGroup)evt.getSource();
            String oldKey = (String)evt.getTarget();
            MIDNode temp = null;
            
            // Re-key the nodes under the new group name...
            temp = (MIDNode)fGroupPropertyListNodes.remove(oldKey);
            fGroupPropertyListNodes.put(target.getName(), temp);
            temp = (MIDNode)fGroupFunctionListNodes.remove(oldKey);
            fGroupFunctionListNodes.put(target.getName(), temp);
            
            temp = (MIDNode)fGroupNodes.remove(oldKey);
            fGroupNodes.put(target.getName(), temp);
            // The label is changed before sorting because sortNode orders nodes by their user
            // object text.
            temp.setUserObject(target.getName());
            
            // Save expansion states of the node and its subgroup nodes...
            if(tool.getTreeView().isExpanded(new TreePath(temp.getPath())))
                nodeEx = 1;
            // Expansion of the group node and of its Properties list (child 0) and Functions list
            // (child 1) is recorded before sortNode. sortNode removes the node and re-inserts it
            // through the tree model, so the expansion is restored afterwards. This relies on the
            // two lists sitting at those indices, as loadDriverData and insert(DriverGroup) create
            // them.
            if(tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)temp.getChildAt(0)).getPath())))
                group1Ex = 1;
            if(tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)temp.getChildAt(1)).getPath())))
                group2Ex = 1;

            sortNode(temp, false);

            // Reset expanded nodes...
            if(nodeEx == 1) {
                tool.getTreeView().expandPath(new TreePath(temp.getPath()));
            }
            if(group1Ex == 1) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)temp.getChildAt(0)).getPath()));
            }
            if(group2Ex == 1) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)temp.getChildAt(1)).getPath()));
            }
            // Posting the update after the re-sort refreshes the label at the node's new position.
            postNodeUpdatedEvent(temp);
            break;
        case DriverModelEvent.sPropertyAdded:
            // Property added
            this.insert((DriverProperty)evt.getTarget(), evt.getIndex(), false);
            break;
        case DriverModelEvent.sPropertyRemoved:
            // Property removed
            this.remove((DriverProperty)evt.getTarget());
            break;
        case DriverModelEvent.sPropertyNameChanged:
            // Property renamed
            DriverProperty prop = (DriverProperty)evt.getSource();
            String oldName = (String)evt.getTarget();
            
            // Grab the property nodes that correspond to the group
            MIDNode gplNode = (MIDNode)fGroupPropertyListNodes.get(prop.getGroup().getName());
            MIDNode propNode = null;
            // The property node is found among the list node's children by a case-insensitive
            // match on the old name. Each match is relabelled, re-sorted and refreshed. For a
            // property of the parent group, the list node found is the device-level Properties
            // node.
            for(int i = 0; i < gplNode.getChildCount(); i++) {
                propNode = (MIDNode)gplNode.getChildAt(i);
                if(((String)propNode.getUserObject()).equalsIgnoreCase(oldName)) {
                    propNode.setUserObject(prop.getName());
                    sortNode(propNode, false);
                    postNodeUpdatedEvent(propNode);
                }
            }
            break;
        case DriverModelEvent.sFunctionAdded:
            // Function added
            this.insert((DriverFunction)evt.getTarget(), evt.getIndex(), false);
            break;
        case DriverModelEvent.sFunctionRemoved:
            // Function removed
            this.remove((DriverFunction)evt.getTarget());
            break;
        case DriverModelEvent.sFunctionNameChanged:
            // Function renamed
            DriverFunction func = (DriverFunction)evt.getSource();
            String oldF = (String)evt.getTarget();
            
            // Grab the function nodes that correspond to the group
            gplNode = (MIDNode)fGroupFunctionListNodes.get(func.getGroup().getName());
            propNode = null;
            // This is the same search as for properties, run over the group's Functions list.
            // gplNode and propNode are reused here to hold the Functions list and function nodes.
            for(int i = 0; i < gplNode.getChildCount(); i++) {
                propNode = (MIDNode)gplNode.getChildAt(i);
                if(((String)propNode.getUserObject()).equalsIgnoreCase(oldF)) {
                    propNode.setUserObject(func.getName());
                    sortNode(propNode, false);
                    postNodeUpdatedEvent(propNode);
                }
            }
            break;
        // Any other event type leaves the tree unchanged.
        default:
            return;
        }
    }
    
    /**
     * Writes the active panel's pending edits into its node, then relabels the root with the
     * current document name. fRootNode must already exist, so a non-null document has to have been
     * set.
     */
    public void prepareToSave() {
        // Flush the edits in the detail panel to
        // the client so we can save the driver out
        if( (lastSelectedNode != null) && (lastSelectedPanel != null) ) {
            lastSelectedPanel.updateNode(lastSelectedNode);
            postNodeUpdatedEvent(lastSelectedNode);
        }
        
        fRootNode.setUserObject(fDriverData.getDocumentName(false));
        postNodeUpdatedEvent(fRootNode);
    }
    
    private DefaultTreeModel loadDriverData() {
        // Builds a fresh tree for fDriverData. The root gets five fixed children, inserted at
        // indices 0 to 4 in this order: Summary, Initialization and Cleanup, Groups, device-level
        // Properties and device-level Functions.
        String name = fDriverData.getDocumentName(false);
        DefaultTreeModel model;
        
        // Root node
        fRootNode = new MIDNode(name, this, MIDNode.kRoot, null);
        fRootNode.setHelpDirectoryAndPage("instrument", sRootNodeHelp);
        fRootNode.setShowHelpOnly(true);
        model = new DefaultTreeModel(fRootNode);
        
        // Summary node
        fSummaryNode = new MIDNode("Summary", this, MIDNode.kSummary, null);
        fSummaryNode.setHelpDirectoryAndPage("instrument", sSummaryNodeHelp);
        model.insertNodeInto(fSummaryNode, fRootNode, 0);
        
        // Initialization node
        fInitializationNode = new MIDNode("Initialization and Cleanup", this, MIDNode.kInitialization, null);
        fInitializationNode.setHelpDirectoryAndPage("instrument", sInitNodeHelp);
        model.insertNodeInto(fInitializationNode, fRootNode, 1);
        
        // Group list node
        fGroupListNode = new MIDNode("Groups", this, MIDNode.kGroupList, null);
        fGroupListNode.setHelpDirectoryAndPage("instrument", sGroupListNodeHelp);
        model.insertNodeInto(fGroupListNode, fRootNode, 2);
        
        // Init the hashtables for groups
        fGroupNodes = new Hashtable();
        // New hashtables replace those of any earlier document, so no node of the previous tree
        // stays reachable by group name.
        fGroupPropertyListNodes = new Hashtable();
        fGroupFunctionListNodes = new Hashtable();
        
        // Initialize device property and function nodes...
        DriverGroup g = fDriverData.getGroup("parent");
        // The device-level lists belong to the group named parent, which must exist in the model.
        // Entering them under that group's name lets the later loop and the insert overloads find
        // them the same way as any other group's lists.
        MIDNode tempNode = new MIDNode("Properties", this, MIDNode.kDevicePropertyList, g);
        tempNode.setHelpDirectoryAndPage("instrument", sPropertyListNodeHelp);
        model.insertNodeInto(tempNode, fRootNode, 3);
        fGroupPropertyListNodes.put(g.getName(), tempNode);
        
        tempNode = new MIDNode("Functions", this, MIDNode.kDeviceFunctionList, g);
        tempNode.setHelpDirectoryAndPage("instrument", sFunctionListNodeHelp);
        model.insertNodeInto(tempNode, fRootNode, 4);
        fGroupFunctionListNodes.put(g.getName(), tempNode);
        
        // Initialize group nodes...
        MIDNode gp = null;
        DriverGroup [] groups = fDriverData.getGroups();
        // The parent group gets no node under Groups. Every other group gets a group node whose
        // Properties list is added first and whose Functions list is added second, at children 0
        // and 1.
        for(int i = 0; i < groups.length; i++) {
            if(!groups[i].isParentGroup()) {
                // The group node shows the display name but is keyed by getName, which is the key
                // every lookup and rename uses.
                gp = new MIDNode(groups[i].getDisplayName(), this, MIDNode.kGroup, groups[i]);
                gp.setHelpDirectoryAndPage("instrument", sGroupNodeHelp);
                model.insertNodeInto(gp, fGroupListNode, fGroupListNode.getChildCount());
                fGroupNodes.put(groups[i].getName(), gp);
                
                // Property child nodes
                tempNode = new MIDNode("Properties", this,
                        MIDNode.kGroupPropertyList, groups[i]);
                tempNode.setHelpDirectoryAndPage("instrument", sPropertyGroupNodeHelp);
                model.insertNodeInto(tempNode, gp, gp.getChildCount());
                fGroupPropertyListNodes.put(groups[i].getName(), tempNode);
                
                // Function child nodes
                tempNode = new MIDNode("Functions", this,
                        MIDNode.kGroupFunctionList, groups[i]);
                tempNode.setHelpDirectoryAndPage("instrument", sFunctionGroupNodeHelp);
                model.insertNodeInto(tempNode, gp, gp.getChildCount());
                fGroupFunctionListNodes.put(groups[i].getName(), tempNode);
            }
        }
        
        // Add properties and functions...
        for(int i = 0; i < groups.length; i++) {
            // A second pass over all groups, including the parent, fills each list node. It runs
            // after the first loop so that every list node is already in the hashtables.
            this.addPropertiesToTree(model,
                    (MIDNode)fGroupPropertyListNodes.get(groups[i].getName()), groups[i]);
            this.addFunctionsToTree(model, 
                    (MIDNode)fGroupFunctionListNodes.get(groups[i].getName()), groups[i]);
        }
        return model;
    }
    
    /**
     * Appends one property node per entry in the group's vector, keeping the vector's order;
     * nothing is sorted here. An empty vector leaves the list node with no children.
     */
    private void addPropertiesToTree(DefaultTreeModel model, MIDNode parent, DriverGroup child) {
        DriverProperty property;
        MIDNode propertyNode;
        Vector properties = child.getProperties();
        for(int i = 0; i < properties.size(); i++ ) {
            property = (DriverProperty)properties.get(i);
            propertyNode = new MIDNode(property.getName(), this, MIDNode.kProperty, property);
            propertyNode.setHelpDirectoryAndPage("instrument", sPropertyNodeHelp);
            model.insertNodeInto(propertyNode, parent, parent.getChildCount());
        }
    }
    
    /**
     * Works like addPropertiesToTree, using the group's function vector and function nodes.
     */
    private void addFunctionsToTree(DefaultTreeModel model, MIDNode parent, DriverGroup child) {
        DriverFunction function;
        MIDNode functionNode;
        Vector functions = child.getFunctions();
        for(int i = 0; i < functions.size(); i++) {
            function = (DriverFunction)functions.get(i);
            functionNode = new MIDNode(function.getName(), this, MIDNode.kFunction, function);
            functionNode.setHelpDirectoryAndPage("instrument", sFunctionNodeHelp);
            model.insertNodeInto(functionNode, parent, parent.getChildCount());
        }
    }

    /**
     * Checks a candidate property name for group g. The flag chooses whether a failure is shown in
     * a dialog or returned silently. An empty name fails before the model is asked. Otherwise
     * kValidName returns true and every other code returns false. A code outside the four listed
     * still shows the dialog, with an empty message.
     */
    public boolean isValidPropertyName(String str, DriverGroup g, boolean flag) {
        if (str.length() == 0) {
            if (flag) {
                MJOptionPane.showConfirmDialog(
                        getBrowserFrame(), 
                        "Empty property names are not allowed.", 
                        "Invalid Property Name", 
                        MJOptionPane.DEFAULT_OPTION,
                        MJOptionPane.ERROR_MESSAGE);
            }
        	return false;
        }
        
        // Check against MATLAB legal property names
        int ret = fDriverData.isValidPropertyName(str, g);
        if(ret == DriverModel.kValidName) 
            return true;
        
        // We have to throw up a dialog in this case
        String errStr = "";
        // With flag false, the result returns before any message or dialog is built.
        if(!flag)
            return false;
        switch(ret) {
        case DriverModel.kInvalidNameDuplicate:
            errStr = "Duplicate property names are not allowed.";
            break;
        case DriverModel.kInvalidNameReserved:
            errStr = "Using a reserved property name is not allowed.";
            break;
        case DriverModel.kInvalidNameInvalidMatlab:
            errStr = str + " is not a valid MATLAB property name.";
            break;
        case DriverModel.kInvalidNamePropertyDuplicateOfGroup:
            errStr = "Properties at the device level cannot be the same as an existing group name.";
            break;
        default:
            break;
        }
        
        MJOptionPane.showConfirmDialog(getBrowserFrame(), 
                errStr,
                "Invalid Property Name", 
                MJOptionPane.DEFAULT_OPTION,
                MJOptionPane.ERROR_MESSAGE);
        return false;
    }
    
    /**
     * Adds a property to startNode's group when that node is a group or a group's Properties list,
     * and to the parent group for any other node, such as the root or a device-level list. The
     * prompt repeats until a valid name is entered or the dialog is cancelled. Only the model
     * changes here; property nodes are made by insert(DriverProperty), which driverStateChanged
     * calls on a property-added event.
     */
    public void createProperty(MIDNode startNode) {
        // Get the group to add the property to...
        String str = null;
        DriverGroup g;
        int type = startNode.getType();
        if(type != MIDNode.kGroup && type != MIDNode.kGroupPropertyList) {
            g = fDriverData.getGroup("parent");
        } else {
            g = (DriverGroup)startNode.getUserData();
        }
        
        // Get name for new property...
        do {
            str = uiGetString("Property name:", "Add Property");
            if(str == null)             // Exit if user cancels dialog
                return;
        } while(!isValidPropertyName(str, g, true));
        
        // Create the new property and add it to the driver
        DriverProperty prop = fDriverData.createProperty(str, g);
        fDriverData.add(prop);
    }
    
    /**
     * Posts a new node into the Properties list of the property's group, found by group name. A
     * negative index appends after the existing children; with three children, an index of -1
     * becomes 3. The undoable flag is passed through to the node-added event.
     */
    public void insert(DriverProperty prop, int index, boolean undoable) {
        MIDNode gpl = (MIDNode)fGroupPropertyListNodes.get(prop.getGroup().getName());
        if(index < 0) 
            index = gpl.getChildCount();
        MIDNode node = new MIDNode(prop.getName(), this, MIDNode.kProperty, prop);
        node.setHelpDirectoryAndPage("instrument", sPropertyNodeHelp);
        postNodeAddedEvent(gpl, node, undoable, index);
    }

    /**
     * Works like isValidPropertyName, except that only the duplicate, reserved and invalid-name
     * codes show a dialog. Any other failing code returns false without a dialog, even when flag
     * is set.
     */
    public boolean isValidFunctionName(String str, DriverGroup g, boolean flag) {
        if (str.length() == 0) {
            if (flag) {
                MJOptionPane.showConfirmDialog(
                        getBrowserFrame(), 
                        "Empty function names are not allowed.", 
                        "Invalid Function Name", 
                        MJOptionPane.DEFAULT_OPTION,
                        MJOptionPane.ERROR_MESSAGE);
            }
        	return false;
        }
        
        // Check against MATLAB legal function names
        int ret = fDriverData.isValidFunctionName(str, g);
        if(ret == DriverModel.kValidName)
            return true;
        
        // We have to throw up a dialog in this case
        if(!flag)
            return false;
        switch(ret) {
        case DriverModel.kInvalidNameDuplicate:
            MJOptionPane.showConfirmDialog(getBrowserFrame(), 
                    "Duplicate function names are not allowed.",
                    "Invalid Function Name", 
                    MJOptionPane.DEFAULT_OPTION,
                    MJOptionPane.ERROR_MESSAGE);
            break;
        case DriverModel.kInvalidNameReserved:
            MJOptionPane.showConfirmDialog(getBrowserFrame(),
                    "Using a reserved function name is not allowed.",
                    "Invalid Function Name", 
                    MJOptionPane.DEFAULT_OPTION,
                    MJOptionPane.ERROR_MESSAGE);
            break;
        case DriverModel.kInvalidNameInvalidMatlab:
            MJOptionPane.showConfirmDialog(getBrowserFrame(),
                    str + " is not a valid MATLAB function name.",
                    "Invalid Function Name", 
                    MJOptionPane.DEFAULT_OPTION,
                    MJOptionPane.ERROR_MESSAGE);
            break;
        }
        return false;
    }
    
    /**
     * Chooses the group the way createProperty does, with the group's Functions list taking the
     * place of its Properties list. It loops on the name prompt the same way.
     */
    public void createFunction(MIDNode startNode) {
        // Get the group to add the function to...
        String str = null;
        DriverGroup g;
        int type = startNode.getType();
        if(type != MIDNode.kGroup && type != MIDNode.kGroupFunctionList) {
            g = fDriverData.getGroup("parent");
        } else {
            g = (DriverGroup)startNode.getUserData();
        }
        
        // Get name for new function...
        do {
            str = uiGetString("Function name:", "Add Function");
            if(str == null)             // Exit if user cancels dialog
                return;
        } while(!isValidFunctionName(str, g, true));
        
        // Create the new function and add it to the driver
        DriverFunction function = fDriverData.createFunction(str, g);
        fDriverData.add(function);
    }
    
    /**
     * Mirrors insert(DriverProperty) for the Functions list of the function's group.
     */
    public void insert(DriverFunction func, int index, boolean undoable) {
        MIDNode gfl = (MIDNode)fGroupFunctionListNodes.get(func.getGroup().getName());
        if(index < 0)
            index = gfl.getChildCount();
        MIDNode node = new MIDNode(func.getName(), this, MIDNode.kFunction, func);
        node.setHelpDirectoryAndPage("instrument", sFunctionNodeHelp);
        postNodeAddedEvent(gfl, node, undoable, index);
    }
        
    /**
     * Group names are checked across the whole driver, so no group argument is taken. As in
     * isValidPropertyName, any failing code shows a dialog when flag is set, and a code outside
     * the four listed gives an empty message.
     */
    public boolean isValidGroupName(String str, boolean flag) {
        if (str.length() == 0) {
            if (flag) {
                MJOptionPane.showConfirmDialog(
                        this.getBrowserFrame(), 
                        "Empty group names are not allowed.", 
                        "Invalid Group Name", 
                        MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        
        // Check against MATLAB legal property names
        int ret = fDriverData.isValidGroupName(str);
        if(ret == DriverModel.kValidName)
            return true;
        
        // We have to throw up a dialog in this case
        if(!flag)
            return false;
        String errStr = "";
        switch(ret) {
        case DriverModel.kInvalidNameDuplicate:
            errStr = "Duplicate group names are not allowed.";
            break;
        case DriverModel.kInvalidNameReserved:
            errStr = "Using a reserved property name is not allowed for group names.";
            break;
        case DriverModel.kInvalidNameInvalidMatlab:
            errStr = str + " is not a valid MATLAB property name and cannot be used as a group name.";
            break;
        case DriverModel.kInvalidNameGroupDuplicateOfProperty:
            errStr = str + " is the name of an existing device property.";
            break;
        default:
            break;
        }
        
        MJOptionPane.showConfirmDialog(this.getBrowserFrame(),
                errStr, "Invalid Group Name", 
                MJOptionPane.DEFAULT_OPTION, MJOptionPane.ERROR_MESSAGE);
        return false;
    }
    
    /**
     * startNode is not used: a new group always goes under Groups, whichever node the command came
     * from. Cancelling the prompt returns without any change.
     */
    public void createGroup(MIDNode startNode) {
        // Start a dialog prompt to get the name for a new group...
        String str = null;
        do {
            str = uiGetString("Group name:", "Add Group");
            if(str == null)             // Exit if user cancels dialog
                return;
        } while(!isValidGroupName(str, true));
        
        // Create the new group and add it to the driver
        DriverGroup group = fDriverData.createGroup(str);
        fDriverData.add(group);
    }
    
    /**
     * Builds the three nodes for a group: the group node under Groups, then its Properties and
     * Functions lists at children 0 and 1, the positions the rename code reads. A negative index
     * uses the group count in fGroupNodes, taken before this group is put, so the node is
     * appended. Each node is entered under the group's name, and the group node is posted before
     * its children so they have a parent.
     */
    public void insert(DriverGroup group, int index, boolean undoable) {
        if(index < 0)
            index = fGroupNodes.size();
        
        // Create and add the group node
        MIDNode node = new MIDNode(group.getDisplayName(), this, MIDNode.kGroup, group);
        node.setHelpDirectoryAndPage("instrument", sGroupNodeHelp);
        fGroupNodes.put(group.getName(), node);
        postNodeAddedEvent(fGroupListNode, node, undoable, index);
        
        // Add property node to the group
        MIDNode gp = new MIDNode("Properties", this, MIDNode.kGroupPropertyList, group);
        gp.setHelpDirectoryAndPage("instrument", sPropertyGroupNodeHelp);
        fGroupPropertyListNodes.put(group.getName(), gp);
        postNodeAddedEvent(node, gp, undoable, node.getChildCount());
        
        // Add function node to the group
        gp = new MIDNode("Functions", this, MIDNode.kGroupFunctionList, group);
        gp.setHelpDirectoryAndPage("instrument", sFunctionGroupNodeHelp);
        fGroupFunctionListNodes.put(group.getName(), gp);
        postNodeAddedEvent(node, gp, undoable, node.getChildCount());
    }
    
    /**
     * Returns the typed text, or null when the dialog is cancelled; every caller treats null as an
     * abort.
     */
    private String uiGetString(String message, String title) {
        return MJOptionPane.showInputDialog(tool.getBrowser().getFrame(),
                message, title, MJOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * Only property and function nodes can be duplicated; any other node type is ignored.
     */
    public void duplicate(MIDNode startNode) {
        switch(startNode.getType()) {
        case MIDNode.kProperty:
            this.duplicatePropertyNode(startNode);
            break;
        case MIDNode.kFunction:
            this.duplicateFunctionNode(startNode);
            break;
        default:
            return;
    }
    }
    
    /**
     * Builds a unique name by appending a rising number to the original and checking the model
     * within the property's group. For a property named Volt, Volt1 is tried first, then Volt2 if
     * Volt1 exists, and so on. The clone then takes that name and is added to the model.
     */
    private MIDNode duplicatePropertyNode(MIDNode startNode) {
        int num = 1;
        String name = null;
        DriverProperty prop = (DriverProperty)startNode.getUserData();
        
        // Generate a unique name
        name = prop.getName() + num++;
        while(fDriverData.getProperty(name, prop.getGroup().getName()) != null)
            name = prop.getName() + num++;
        
        // Create and clone property description data
        DriverProperty prop2 = ((DriverProperty)prop.clone());
        
        // Create node for new property and add to driver...
        prop2.setName(name);
        MIDNode node = new MIDNode(name, this, startNode.getType(), prop2);
        fDriverData.add(prop2);
        
        return node;
    }
    
    /**
     * Uses the same naming scheme as duplicatePropertyNode, but the model lookup takes the group
     * object instead of its name.
     */
    private MIDNode duplicateFunctionNode(MIDNode startNode) {
        int num = 1;
        String name = null;
        DriverFunction func = (DriverFunction)startNode.getUserData();
        
        // Generate a unique name
        name = func.getName() + num++;
        while(fDriverData.getFunction(name, func.getGroup()) != null)
            name = func.getName() + num++;
        
        // Create and clone function description data
        DriverFunction func2 = (DriverFunction)func.clone();
        
        // Create node for new function and add to driver...
        func2.setName(name);
        MIDNode node = new MIDNode(name, this, startNode.getType(), func2);
        fDriverData.add(func2);
        return node;
    }
    
    /**
     * Deletes the model object behind a node. Its tree node is removed by the remove overload for
     * a group, property or function, which driverStateChanged calls on removal events. Nodes with
     * no user data, and node types other than those three, are ignored.
     */
    public void remove(MIDNode startNode) {
        if((startNode == null) || (startNode.getUserData() == null))
            return;
        
        switch(startNode.getType()) {
        case MIDNode.kGroup:
            // Option pane to warn about deleting non-empty group
            DriverGroup group = (DriverGroup)startNode.getUserData();
            
            // Remove an empty group without asking...
            if(group.getProperties().isEmpty() && group.getFunctions().isEmpty()) {
                fDriverData.remove(group);
                break;
            }
            
            // Warn the user before deleting a group that has properties and functions
            int ret = MJOptionPane.showConfirmDialog(tool.getBrowser().getFrame(), 
                "The " + group.getName() + " group contains properties and/or functions\n that will also be deleted."
                + "  Continue with group deletion?", "Delete Group", MJOptionPane.YES_NO_OPTION, 
                MJOptionPane.QUESTION_MESSAGE);
            // Any answer other than Yes, including closing the dialog, leaves the group in place.
            if(ret == MJOptionPane.YES_OPTION)
                fDriverData.remove(group);
            break;
        case MIDNode.kProperty:
            fDriverData.remove((DriverProperty)startNode.getUserData());
            break;
        case MIDNode.kFunction:
            fDriverData.remove((DriverFunction)startNode.getUserData());
            break;
        default:
            return;
        }
    }

    /**
     * Finds the property's node in its group's Properties list by an exact, case-sensitive name
     * match and posts its removal. The null check covers a list with no children, where the loop
     * never runs.
     */
    public void remove(DriverProperty prop) {
        MIDNode pl = (MIDNode)fGroupPropertyListNodes.get(prop.getGroup().getName());
        MIDNode pn = null;
        String name = prop.getName();
        for(int i = 0; i < pl.getChildCount(); i++) {
            pn = (MIDNode)pl.getChildAt(i);
            if(((DriverProperty)pn.getUserData()).getName().compareTo(name) == 0)
                break;
        }
        
        if(pn != null) {
            postNodeRemovedEvent(pl, pn);
        }
    }
    
    /**
     * Uses the same search as remove(DriverProperty), but skips children whose user data is not a
     * DriverFunction.
     */
    public void remove(DriverFunction func) {
        MIDNode pl = (MIDNode)fGroupFunctionListNodes.get(func.getGroup().getName());
        MIDNode pn = null;
        String name = func.getName();
        for(int i = 0; i < pl.getChildCount(); i++) {
            pn = (MIDNode)pl.getChildAt(i);
            if(!(pn.getUserData() instanceof DriverFunction))
                continue;
            if(((DriverFunction)pn.getUserData()).getName().compareTo(name) == 0)
                break;
        }
        if(pn != null) {
            postNodeRemovedEvent(pl, pn);
        }
    }
    
    /**
     * Posts removal of the group node, which takes its list children with it. It then drops the
     * group's name from all three hashtables, so a later group with the same name starts fresh.
     * The hashtable removals run even when no group node was found.
     */
    public void remove(DriverGroup group) {
        // Remove nodes for the group
        MIDNode gnode = (MIDNode)fGroupNodes.get(group.getName());
        if(gnode != null) {
            postNodeRemovedEvent(fGroupListNode, gnode);
        }
        
        fGroupNodes.remove(group.getName());
        fGroupPropertyListNodes.remove(group.getName());
        fGroupFunctionListNodes.remove(group.getName());
    }
    
    // Method which handles name changes, including empty property names
    private void propertyNodeNameChanged(BrowserTreeNode editedNode) {
        // Runs after an in-place edit. The node's user object already holds the typed text, while
        // the property still has its old name.
        if(editedNode == null) return;
        
        DriverProperty userData = (DriverProperty)editedNode.getUserData();
        String name = (String)editedNode.getUserObject();
        
        // Accept a change that only alters the case of the name
        if(userData.getName().equalsIgnoreCase(name)) {
            userData.setName(new String(name));
        } else if(this.isValidPropertyName(name, userData.getGroup(), true)) {
            // This checks if the name is still unique, and resorts the node
            sortNode(editedNode, true);
            // The node is re-sorted before the property takes the new name. The move is posted
            // with undoable true, unlike the event-driven re-sorts in driverStateChanged.
            userData.setName(new String(name));
        } else {
            // A rejected name puts the property's current name back as the label and refreshes the
            // node. The tree therefore never keeps a name the validation refused.
            editedNode.setUserObject(new String(userData.getName()));
            postNodeUpdatedEvent(editedNode);
        }
    }
    
    /**
     * Has the same three outcomes as propertyNodeNameChanged. A change of case only is accepted
     * without validation, a valid new name re-sorts and then renames, and an invalid one restores
     * the label.
     */
    private void functionNodeNameChanged(BrowserTreeNode editedNode) {
        if(editedNode == null) return;

        DriverFunction userData = (DriverFunction)editedNode.getUserData();
        String name = (String)editedNode.getUserObject();
        if(userData.getName().equalsIgnoreCase(name)) {
            userData.setName(new String(name));
        } else if(this.isValidFunctionName(name, userData.getGroup(), true)) {
            sortNode(editedNode, true);
            userData.setName(new String(name));
        } else {
            editedNode.setUserObject(new String(userData.getName()));
            postNodeUpdatedEvent(editedNode);
        }
    }
    
    private void groupNodeNameChanged(BrowserTreeNode editedNode) {
        if(editedNode == null) return;
        
        DriverGroup userData = (DriverGroup)editedNode.getUserData();
        String name = (String)editedNode.getUserObject();
        
        // Accept a change that only alters the case of the name
        if(userData.getName().equalsIgnoreCase(name)) {
            // Only the case changed, so no re-sort is needed, because sortNode compares names
            // ignoring case.
            userData.setName(name);
        } else if(this.isValidGroupName(name, true)) {
            // This checks if the name is still unique, and resorts the node
            int nodeEx = 0;
            int group1Ex = 0;
            int group2Ex = 0;
            
            // Saving expansion state of group node and its children
            if(tool.getTreeView().isExpanded(new TreePath(editedNode.getPath())))
                nodeEx = 1;
            // As in the group-rename event, expansion of this node and its two list children at 0
            // and 1 is saved before sortNode and restored after it.
            if(tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)editedNode.getChildAt(0)).getPath())))
                group1Ex = 1;
            if(tool.getTreeView().isExpanded(new TreePath(((DefaultMutableTreeNode)editedNode.getChildAt(1)).getPath())))
                group2Ex = 1;
            
            // Resort
            sortNode(editedNode, true);
            
            // Resetting expansion of group node and its children
            if(nodeEx == 1) {
                tool.getTreeView().expandPath(new TreePath(editedNode.getPath()));
            }
            if(group1Ex == 1) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)editedNode.getChildAt(0)).getPath()));
            }
            if(group2Ex == 1) {
                tool.getTreeView().expandPath(new TreePath(((DefaultMutableTreeNode)editedNode.getChildAt(1)).getPath()));
            }
            
            // The group takes its new name only after the tree has been re-sorted.
            userData.setName(new String(name));
        } else {
            editedNode.setUserObject(new String(userData.getName()));
            postNodeUpdatedEvent(editedNode);
        }

    }
    
    /**
     * Moves node to its alphabetical place among its siblings by posting a removal and then an
     * insertion. numChildren is taken before the removal, so it counts the siblings other than
     * node. The node goes before the first sibling whose label is equal or later when case is
     * ignored, or at the end if there is none. With siblings Alpha and Gamma, node beta gets index
     * 1 and node Zeta gets index 2.
     */
    private void sortNode(BrowserTreeNode node, boolean undoable) {
        if(node == null) return;
        BrowserTreeNode parent = (BrowserTreeNode)node.getParent();
        
        // Check if node has been removed from the tree...
        if(parent == null) return;
        
        int numChildren = parent.getChildCount() - 1;
        String nodeName = (String)node.getUserObject();
        
        // Remove the node
        postNodeRemovedEvent(node);
        
        // Now re-add the node at the proper child index...
        // if we get to the end, we just want to insert the
        // node at the end of the tree list...
        int index = numChildren;
        String childName = null;
        for(int i = 0; i < numChildren; i++) {
            childName = (String)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject();
            if(nodeName.compareToIgnoreCase(childName) <= 0) {
                index = i;
                break;
            }
        }
        postNodeAddedEvent(parent, node, undoable, index);
    }

    // Message from tree view requesting a detail panel
    public JPanel getPanel(BrowserTreeNode lastSelectedNode2,
            BrowserTreeNode nextSelectedNode, BrowserTreeNode[] currentSelection) {
        // Returns the cached panel when both arguments are the same node. Otherwise the current
        // panel's edits are first flushed into its node. A new panel is then picked by indexing
        // treeNodePanels with the type of the first argument, and updatePanel fills it from that
        // node.
        if(lastSelectedNode2 == nextSelectedNode) return lastSelectedPanel;
        if(nextSelectedNode != lastSelectedNode2) {
            // Flush edits from the previous panel...
            if( (lastSelectedNode != null) && (lastSelectedPanel != null) ) {
                lastSelectedPanel.updateNode(lastSelectedNode);
            }
            
            // Set all the node variables, and update the panel from the node...
            lastSelectedNode = (MIDNode)lastSelectedNode2;
            lastSelectedPanel = treeNodePanels[lastSelectedNode.getType()];
            lastSelectedPanel.updatePanel(lastSelectedNode);
        }
        return lastSelectedPanel;
    }

    // Message from tree view when a node is right clicked
    public boolean defineRightClickMenuItems(BrowserTreeNode node, JPopupMenu menu) {
        // Builds the popup for a right-clicked node and returns whether it should be shown.
        // Summary and Initialization nodes return false straight away, and a null node also
        // returns false.
        if(node == null) return false;
        
        MIDNode startNode = (MIDNode)node;
        
        // First lets set the added property on all of the menu items to be the selected node...
        fAddGroupMenu.putClientProperty("ActualSelectedNode", node);
        fAddPropertyMenu.putClientProperty("ActualSelectedNode", node);
        fAddFunctionMenu.putClientProperty("ActualSelectedNode", node);
        fRenameMenu.putClientProperty("ActualSelectedNode", node);
        fDuplicateMenu.putClientProperty("ActualSelectedNode", node);
        fDeleteMenu.putClientProperty("ActualSelectedNode", node);
        
        // Now add the menu items for the node type...
        switch(startNode.getType()) {
        case MIDNode.kRoot:
            menu.add(fAddGroupMenu);
            menu.add(fAddPropertyMenu);
            menu.add(fAddFunctionMenu);
            break;
        case MIDNode.kSummary:
            // Special case...we have no menu items to specify
            return false;
        case MIDNode.kInitialization:
            // Special case...we have no menu items to specify
            return false;
        case MIDNode.kGroupList:
            menu.add(fAddGroupMenu);
            break;
        case MIDNode.kGroup:
            menu.add(fAddPropertyMenu);
            menu.add(fAddFunctionMenu);
            break;
        case MIDNode.kDevicePropertyList:
            menu.add(fAddPropertyMenu);
            break;
        case MIDNode.kDeviceFunctionList:
            menu.add(fAddFunctionMenu);
            break;
        // Property and function nodes get no add items here, but they can still receive rename,
        // duplicate and delete below.
        case MIDNode.kProperty:
            // Special case...we have no menu items to specify
            break;
        case MIDNode.kFunction:
            // Special case...we have no menu items to specify
            break;
        case MIDNode.kGroupPropertyList:
            menu.add(fAddPropertyMenu);
            break;
        case MIDNode.kGroupFunctionList:
            menu.add(fAddFunctionMenu);
            break;
        default:
            break;
        }
        
        // Separators keep the item groups apart. Rename is preceded by one, Duplicate gets one
        // only when Rename was not added, and Delete always gets its own. For an editable,
        // cloneable and removable node, the tail reads: separator, Rename, Duplicate, separator,
        // Delete.
        if(startNode.isEditable()) {
            menu.addSeparator();
            fRenameMenu.putClientProperty("ActualSelectedNode", node);
            menu.add(fRenameMenu);
        }
        
        if(startNode.isCloneable()) {
            if(!startNode.isEditable()) {
                menu.addSeparator();
            }
            fDuplicateMenu.putClientProperty("ActualSelectedNode", node);
            menu.add(fDuplicateMenu);
        }
        
        if(startNode.isRemoveable()) {
            menu.addSeparator();
            fDeleteMenu.putClientProperty("ActualSelectedNode", node);
            menu.add(fDeleteMenu);
        }
        return true;
    }
    
    // Message from tree view when a tree view editing session is over
    public void nodeEditingStopped(ChangeEvent e, BrowserTreeNode node) {
        // Only group, property and function nodes are renamed in place; edits ending on any other
        // node type are ignored.
        switch(node.getType()) {
        case MIDNode.kGroup:
            this.groupNodeNameChanged(node);
            break;
        case MIDNode.kProperty:
            this.propertyNodeNameChanged(node);
            break;
        case MIDNode.kFunction:
            this.functionNodeNameChanged(node);
            break;
        default:
            break;
        }
    }

    /**
     * A cancelled edit needs no action, because names are only validated and applied when editing
     * stops.
     */
    public void nodeEditingCanceled(ChangeEvent e, BrowserTreeNode n) {
        // no-op
    }

    public ImageIcon getNodeIcon(BrowserTreeNode node) {
        return node.getIcon();
    }
    
    public String getToolboxVersion() {return null;}
    /**
     * Matches the help directory name passed with every help page set in this class.
     */
    public String getToolboxName() {return "instrument";}
    /**
     * Both return null. The root this class builds is fRootNode, held in the model that
     * setDocument returns.
     */
    public BrowserTreeNode getRootNode() { return null; }
    public BrowserTreeNode [] getLevelOneNodes() {return null;}
}
