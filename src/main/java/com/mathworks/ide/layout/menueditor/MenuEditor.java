/*
 * Edits a figure's menus: its menu bar and its context menus appear as two editable trees on two
 * tabs, with a toolbar of create, delete and move commands, property panels in a card panel, and
 * OK and Help buttons, all held in a separate frame. Each command checks the selected row and
 * hands the real change to MenuEditorLooper, which later calls back a completeX method to update
 * the trees and the MenuNode root lists. The constructor builds the view and calls
 * MenuEditorLooper.invoke; the frame is shown only when completeInvoke supplies the figure bean
 * and the two roots, and edits depend on that state. Selection is kept in step both ways with the
 * layout ObjectRegistry, and every view refresh goes through updateControls with a bit mask of
 * flags.
 */
package com.mathworks.ide.layout.menueditor;

import com.mathworks.ide.layout.LayoutEditor;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwt.MWCardPanel;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTabPanel;
import com.mathworks.mwt.MWToolbar;
import com.mathworks.mwt.MWTreeView;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandPanel;
import com.mathworks.mwt.table.Style;
import com.mathworks.mwt.table.TreeData;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.services.ObjectOwner;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.util.QueueEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Extending MWCommandPanel lets toolbar buttons run through doCommand and isCommandEnabled;
 * MWWindowOwner supplies the frame's names, activation and closeWindow.
 */
public class MenuEditor extends MWCommandPanel implements MWWindowOwner {

    // CLASS CONSTANTS

    private static final String RES_PATH = 
        "/com/mathworks/ide/layout/menueditor/resources/";

    // FLAGS
    protected static final int TREES      = 0x0001;
    /**
     * The flags are bit masks OR-ed together for updateControls, and each bit turns on one section
     * of doUpdate; for example TREES | COMMANDS is 0x0005, which repaints the active tree and
     * refreshes the commands but leaves the property panel as it is.
     */
    protected static final int PANELS     = 0x0002;
    protected static final int COMMANDS   = 0x0004;
    protected static final int SELECTION  = 0x0008;
    /**
     * When REGISTRY is set, doUpdate still syncs the property panel but does not switch the card
     * panel.
     */
    protected static final int REGISTRY   = 0x0010;
    /**
     * 0x00FF covers all five defined bits, so it turns on every section of doUpdate.
     */
    protected static final int ALL        = 0x00FF;

    // TREE RELATED CONSTANTS
    private static final int MENU         = 0;
    /**
     * MENU and CMNU index fTree, fHasItems and fRoot; they also match the order in which the tabs
     * are added, so the tab panel's selected index is used directly as a tree index.
     */
    private static final int CMNU         = 1;
    private static final int NUM_TREES    = 2;

    // COMMAND CONSTANTS
    private static final int NEW_MENU = 100;
    /**
     * Command ids are given to the toolbar buttons and are matched in doCommand and
     * isCommandEnabled.
     */
    private static final int NEW_MENUITEM = 101;
    private static final int NEW_CONTEXTMENU = 102;
    private static final int MOVE_UP = 103;
    private static final int MOVE_DOWN = 104;
    private static final int DELETE = 105;
    private static final int MOVE_FORWARD = 106;
    private static final int MOVE_BACKWARD = 107;

    // STEP CONSTANTS
    private static final int MOVE_DOWN_STEP = 1;
    /**
     * Vertical steps are added to an item's index among its siblings; for horizontal moves,
     * backward moves the item up to its grandparent and forward moves it under its previous
     * sibling.
     */
    private static final int MOVE_UP_STEP = -1;
    private static final int MOVE_FORWARD_STEP = 1;
    private static final int MOVE_BACKWARD_STEP = -1;

    // MESSAGE CONSTANTS
    static final int CONTENT_CHANGED = 1002;

    // CLASS VARIABLES

    // MSG_STYLE
    private static Style sMessageStyle = null;

    // INSTANCE VARIABLES

    // DATA MODEL
    private double fFigHandle;

    /**
     * fFigBean and fRoot are null until completeInvoke runs; fFigBean is the registry parent for
     * top-level moves and is selected after a delete.
     */
    private Object fFigBean;
    /**
     * fRoot holds one root MenuNode per tree, and new or moved top-level nodes are added to or
     * removed from its child list.
     */
    private MenuNode[] fRoot;

    // VIEW 
    private MWFrame fFrame;

    // MENU TREE 
    private MWTreeView[] fTree;
    /**
     * fHasItems[i] is false while tree i shows the two placeholder message rows instead of menu
     * nodes; completeNew removes those rows when the first real node arrives.
     */
    private boolean[]    fHasItems;
    private MWCardPanel fCardPanel;
    /**
     * Three property panels, indexed by node type in doUpdate; panel 0 is shown when the selection
     * has no matching panel.
     */
    private MenuPropertyPanel[] fPanel;
    
    // TOOL BAR SETUP
    private MWToolbar fToolbar;

    // TABS
    private MWTabPanel fTabPanel;

    // BUTTONS
    private MJButton fOk;
    private MJButton fHelp;

    // HANDLERS
    private EventHandler fHandler;
    /**
     * fCommandCenter sends toolbar presses to doCommand, and doUpdate calls updateCommand on it to
     * re-query isCommandEnabled.
     */
    private MWCommandCenter fCommandCenter;

    // UNTITLED COUNT
    private int fUntitledCount;

    // REGISTRY AND ITS LISTENER
    private ObjectRegistry fRegistry;
    /**
     * The listener is kept so that closeWindow can remove the same instance it added.
     */
    private RegistryHandler fRegistryListener;

    // LAYOUT OWNER
    private LayoutEditor fLayout;

    /**
     * Create a menu editor
     *
     * @param figHandle the ID that HG uses to identify the figure
     *	this menu editor is associated with.
     */
    public MenuEditor(LayoutEditor layoutOwner, double figHandle) {
        // Steps run in order: build the view, pack the frame, add the registry listeners, then ask
        // the looper for the menu structure; the frame is made visible only in completeInvoke.
        fLayout = layoutOwner;
        fFigHandle = figHandle;
        fUntitledCount = 0;
        fCommandCenter = new MWCommandCenter(this);

        // Build the display
        setLayout(new BorderLayout());
        MWPanel northwest = new MWPanel();
        northwest.setLayout(new BorderLayout(6,6));
        northwest.setInsets(new Insets(6, 6, 6, 6));
        // One ControlUpdater listens to both trees and to the tab panel, so a selection, value or
        // tab change refreshes the trees and commands.
        ControlUpdater updateControl = new ControlUpdater();
        fHandler = new EventHandler();

        // Create the tab panel
        fTabPanel = new MWTabPanel(3);
        fTabPanel.setName("tabPanel");

        // Create the trees
        fHasItems = new boolean[NUM_TREES];
        fTree = new MWTreeView[NUM_TREES];
        // Both trees are built the same way; only their index and name tell them apart.
        fTree[MENU] = buildTree(updateControl);
        fTree[MENU].setName("menuTree");
        fTree[CMNU] = buildTree(updateControl);
        fTree[CMNU].setName("contextMenuTree");

        fTabPanel.addPanel(
            MenuEditorUtils.getResource("tab.MenuBar"), 
            fTree[MENU]);
        fTabPanel.addPanel(
            MenuEditorUtils.getResource("tab.ContextMenus"),
            fTree[CMNU]);
        // Starting on tab 0 makes the menu bar tree active, which is the only tab where NEW_MENU
        // is enabled.
        fTabPanel.selectPanel(0);	
        fTabPanel.addItemListener(updateControl);
        northwest.add(fTabPanel, BorderLayout.WEST); 

        // Create the property panels
        fCardPanel = new MWCardPanel(null, 5);
        fCardPanel.setMargins(new Insets(0, 0, 0, 0));
        // Each panel is given its own index i, and its card is named "panel" + i; doUpdate selects
        // the card by that same index.
        fPanel = new MenuPropertyPanel[3];
        for (int i=0; i<fPanel.length; i++) {
            fPanel[i] = new MenuPropertyPanel(this, i);
            fCardPanel.addPanel("panel" + i, fPanel[i]);
        }
        northwest.add(fCardPanel, BorderLayout.CENTER);
        add(northwest, BorderLayout.CENTER);

        // Build the toolbar and add it
        fToolbar = buildToolbar(fCommandCenter);
        add(fToolbar, BorderLayout.NORTH);

        // Put this panel in a frame to break it off.
        setName(getLongName());
        // The frame title and the panel name come from the same resource that getLongName returns.
        fFrame = new MWFrame(getLongName());
        fFrame.add(this, BorderLayout.CENTER);

        // Add in the done button
        MJPanel donePanel = new MJPanel(new GridLayout(1, 2, 20, 5));
        fOk = new MJButton(MenuEditorUtils.getResource("button.ok"));
        fOk.addActionListener(fHandler);
        fHelp = new MJButton(MenuEditorUtils.getResource("button.help")); 
        fHelp.addActionListener(fHandler);
        donePanel.add(fOk);
        donePanel.add(fHelp);

        MJPanel bigDonePanel = new MJPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        bigDonePanel.add(donePanel);
        fFrame.add(bigDonePanel, BorderLayout.SOUTH);
        // pack runs only after the toolbar, trees, panels and buttons are all added, so the frame
        // is sized to fit them.
        fFrame.pack();

        fRegistry = ObjectRegistry.getLayoutRegistry();
        fRegistryListener = new RegistryHandler();
        // The layout registry may be null; listeners are added only when it exists, and
        // closeWindow checks for null in the same way.
        if (fRegistry != null) {
            fRegistry.addObjectRegistryListener(fRegistryListener);
            fRegistry.addItemListener(fRegistryListener); 
        }

        // Now go and fetch the actual menu structure.
        MenuEditorLooper.invoke(this);
    }

    /**
     * Build the trees
     */
    private MWTreeView buildTree(ControlUpdater updateControl) {
        // Tree cells can be edited, and MenuNode cells are drawn through CellMenuNode; each tree
        // reports changes to the shared ControlUpdater.
        MWTreeView temp = new MWTreeView();
        temp.getTableStyle().setEditable(true);
        temp.setPreferredTableSize(15, 3);
        temp.addItemListener(updateControl);
        temp.addValueListener(updateControl);
        temp.registerCellType(MenuNode.class, 
            new CellMenuNode(temp));
        return temp;
    }

    /**
     * Create a new top level menu.
     */
    private void doNewMenu() {
        // A top-level menu is created only on the menu bar tab; the figure handle is the parent,
        // and -1 tells completeNew to add the node at the root of tree MENU.
        if (fTabPanel.getSelectedIndex() == 0) {
            MenuEditorLooper.
                doNew(this, 1, fFigHandle, untitled(), -1, MENU);
        }
    }

    /**
     * Create a new subsidiary menu.
     */
    private void doNewMenuItem() {
        // The selected row's item becomes the parent; its tree id is passed to the looper and
        // comes back as depIndex in completeNew. Nothing happens with no row selected (-2) or with
        // no item id (-1).
        int iTree = fTabPanel.getSelectedIndex();
        int order = fTree[iTree].getFirstSelectedRow();
        // -2 means no row is selected, -1 means no item id
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
                MenuNode parent = (MenuNode)fTree[iTree].getItem(id);
                if (parent != null) {
                    MenuEditorLooper.
                        doNew(this, 1,
                            parent.getHandle(), untitled(), id, iTree);
                }
            }
        }
    }

    /**
     * Create a new context menu (tear off menu).
     */
    private void doNewContextMenu() {
        // Context menus are created only on the context menu tab, with the figure as parent and -1
        // for the root of tree CMNU.
        if (fTabPanel.getSelectedIndex() == 1) {
            MenuEditorLooper.
                doNew(this, 2,
                    fFigHandle, untitled(), -1, CMNU);
        }
    }

    /**
     * Delete the current tree node.
     */
    private void doDelete() {
        // The node is removed from the view first; if that leaves the root empty, the placeholder
        // rows are shown; then the looper deletes the underlying menu, listeners are notified, and
        // the registry selection moves to the figure.
        MWTreeView tree = getActiveTree();
        int order = tree.getFirstSelectedRow();
        if (order != -2) {
            int id = tree.getItemId(order);
            if (id != -1) {

                //
                // Get the node and remove the item.
                //
                MenuNode node = (MenuNode)tree.getItem(id);
                if (node != null) {
                    tree.removeItem(id);
                
                    //
                    // If the last top-level item is removed, replace
                    // it with a message.
                    //
                    if (tree.getChildren(-1).length == 0) {

                        // Add the No Items messages.
                        int i = fTabPanel.getSelectedIndex();	
                        // The flag is cleared first because addNoItemMessage does nothing while
                        // fHasItems[i] is true.
                        fHasItems[i] = false;
                        addNoItemMessage(i);
                    }
                    // Now delete the underlying menu.
                    MenuEditorLooper.doDelete(node);
                    // CONTENT_CHANGED has no case in this class's switch, so doCommand passes it
                    // to the superclass.
                    doCommand(CONTENT_CHANGED);
                    updateControls(TREES | COMMANDS);
                    fRegistry.setSelected(
                        new Object[] { fFigBean }, true);
                }
            }
        }
    }

    /**
     * Decides whether MOVE_FORWARD or MOVE_BACKWARD is enabled for the selected row. Top-level
     * context menus cannot move either way. Backward needs a parent, and in the context tree a
     * grandparent too, so a context menu item never becomes a top-level node. Forward needs a
     * previous sibling, which becomes the new parent; for example, among siblings [7, 9, 12] the
     * item 9 has index 1 and can move under 7, but 7 cannot move forward.
     */
    private boolean canMoveHorizotal(int offset) {
    
        boolean status = false;
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //
                // Get the node.
                //
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
	
                if (node != null) {

                    //
                    // If context menu need to figure out if it is a
                    // top  level item.
                    //
                    TreeData data = fTree[iTree].getTreeData();
                    int parent = data.getParent(id);

                    // No topmost move for context menu.
                    if(!(parent == -1 && iTree == CMNU)) {

                        // Siblings come from the parent's child list, and a parent of -1 means the
                        // root list; index stays 0 if the id is not found.
                        int[] items = data.getChildren(parent);
                        int index = 0;
                        for (int i=0; i < items.length; i++) {
                            if (id == items[i]) {
                                index = i;
                                break;
                            }
                        }
        
                        if(offset == MOVE_BACKWARD_STEP) {
                            if(iTree == CMNU) {
                                if (parent != -1 &&
                                    data.getParent(parent) != -1) {
                                    status = true;
                                }
                            } else if (parent != -1) {
                                status = true;
                            }
                        } else {
                            // index - 1 >= 0 already implies items.length > 1.
                            if (items.length > 1 &&
                                index - 1 >= 0) {
                                status = true; 
                            }
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Decides whether MOVE_UP or MOVE_DOWN is enabled. A move inside the sibling list is allowed
     * while index + offset stays in range. A nested item at either end can cross into the
     * neighbouring parent's list, unless its parent is the first of its own siblings (going up) or
     * the last (going down). At the top level only menu bar items move, and only inside the list.
     * For example, with 3 siblings the item at index 2 can move down only if its parent is not the
     * last of its siblings.
     */
    private boolean canMoveVertical(int offset) {
    
        boolean status = false;
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //
                // Get the node.
                //
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
	
                if (node != null) {

                    //
                    // If context menu need to figure out if it is a
                    // top  level item.
                    //
                    TreeData data = fTree[iTree].getTreeData();
                    int parent = data.getParent(id);

                    int[] items = data.getChildren(parent);
                    int index = 0;
                    for (int i=0; i < items.length; i++) {
                        if (id == items[i]) {
                            index = i;
                            break;
                        }
                    }

                    if(parent != -1) {

                        // uncles are the parent's siblings, and their first and last entries bound
                        // a move that crosses parents.
                        int[] uncles = data.getChildren(
                        data.getParent(parent));
                        // Need to figure out if in Up or Down.
                        if(index + offset >= 0 && 
                            index + offset < items.length) {
                            // We are going to move one item up/down
                            status = true;
                        } else if(index + offset < 0) {
                            if (parent!=uncles[0]) {
                                status = true;
                            }
                        } else {
                            if (parent!=uncles[uncles.length-1]) {
                                status = true;
                            }  
                        }
                    } else {
                        // MenuBar at top level
                        if(iTree != CMNU) {
                            if(index + offset >= 0 &&
                                index + offset < items.length) {
                                // We are moving an item in mid list
                                status = true;
                            } 
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Move the current tree node forward.
     */
    private void doMoveForward() {
        // The looper moves the underlying menu and then calls completeMoveForward with the same
        // tree id and tree index.
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //Get the node to move.
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
                if (node != null) {

                    //Hand the move to the looper
                    MenuEditorLooper.
                        doMoveForward(this, fFigHandle, node.getHandle(),
                            id, iTree); 
                }
            }
        }
    }

    /**
     * Completes the move forward action.
     */
    protected void completeMoveForward(int depIndex, int tree) {
        // A forward move is horizontal, so moveMenuItem gets vertical false and step +1.
        moveMenuItem(depIndex, tree, MOVE_FORWARD_STEP, false);
    }

    /**
     * Same selection checks as doMoveForward; the looper reports back through
     * completeMoveBackward.
     */
    private void doMoveBackward() {
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //Get the node to move.
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
                if (node != null) {

                    //Hand the move to the looper
                    MenuEditorLooper.
                        doMoveBackward(this, fFigHandle, node.getHandle(),
                            id, iTree); 
                }
            }
        }
    }

    /**
     * Completes the move backward action.
     */
    protected void completeMoveBackward(int depIndex, int tree) {
        // A backward move is horizontal with step -1, taking the item to its grandparent's list.
        moveMenuItem(depIndex, tree, MOVE_BACKWARD_STEP, false);
    }


    /**
     * Move the current tree node up.
     */
    private void doMoveUp() {
        // Same selection checks; the looper reports back through completeMoveUp.
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //Get the node to move.
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
                if (node != null) {

                    //Hand the move to the looper
                    MenuEditorLooper.
                        doMoveUp(this, fFigHandle, node.getHandle(),
                            id, iTree); 
                }
            }
        }
    }

    /**
     * Completes the move up action.
     */
    protected void completeMoveUp(int depIndex, int tree) {
        // An up move is vertical with step -1.
        moveMenuItem(depIndex, tree, MOVE_UP_STEP, true);
    }

    /**
     * Move the current tree node down.
     */
    private void doMoveDown() {
        // Same selection checks; the looper reports back through completeMoveDown.
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        if (order != -2) {
            final int id = fTree[iTree].getItemId(order);
            if (id != -1) {
	 		 
                //Get the node to move.
                MenuNode node = (MenuNode)fTree[iTree].getItem(id);
                if (node != null) {

                    //Hand the move to the looper
                    MenuEditorLooper.
                        doMoveDown(this, fFigHandle, node.getHandle(),
                            id, iTree); 
                }
            }
        }
    }

    /**
     * Completes the move down action.
     */
    protected void completeMoveDown(int depIndex, int tree) {
        // A down move is vertical with step +1.
        moveMenuItem(depIndex, tree, MOVE_DOWN_STEP, true);
    }

    /**
     * Perform a given command
     */
    public void doCommand(int command) {
        // Any command without a case, CONTENT_CHANGED included, goes to super.doCommand; -103
        // closes the window.
        switch (command) {
        case NEW_MENU:
            doNewMenu();
            return;
        case NEW_MENUITEM:
            doNewMenuItem();
            return;
        case NEW_CONTEXTMENU:
            doNewContextMenu();
            return;
        case MOVE_FORWARD:
            doMoveForward();
            return;
        case MOVE_BACKWARD:
            doMoveBackward();
            return;
        case MOVE_UP:
            doMoveUp();
            return;
        case MOVE_DOWN:
            doMoveDown();
            return;
        case DELETE:
            doDelete();
            return;
        case -103: // close
            closeWindow();
            return;
        }

        super.doCommand(command);
    }

    /**
     * Check whether a given command is enabled.
     */
    public boolean isCommandEnabled(int command) {
        // The command center calls this after each updateCommand in doUpdate. NEW_MENUITEM and
        // DELETE depend on a selected row, which doUpdate clears on trees that hold only
        // placeholder rows.
        switch(command) {
        case NEW_MENU:
            return (fTabPanel.getSelectedIndex() == 0);
        case NEW_MENUITEM:
            return (getActiveTree().getFirstSelectedRow() != -2);
        case NEW_CONTEXTMENU:
            return (fTabPanel.getSelectedIndex() == 1);
        case MOVE_FORWARD:
            return canMoveHorizotal(MOVE_FORWARD_STEP);
        case MOVE_BACKWARD:
            return canMoveHorizotal(MOVE_BACKWARD_STEP);
        case MOVE_UP:
            return canMoveVertical(MOVE_UP_STEP);
        case MOVE_DOWN:
            return canMoveVertical(MOVE_DOWN_STEP);
        case DELETE:
            return (fTree[fTabPanel.getSelectedIndex()].getFirstSelectedRow() != -2);
        case -103: // close
            return true;
        }

        return super.isCommandEnabled(command);
    }

    /**
     * Close the window when finished with menu panel.
     */
    public int closeWindow() {
        // Remove the listeners.
        if (fRegistry != null) {
            // Both registry listeners are removed before the frame is hidden and disposed.
            fRegistry.removeItemListener(fRegistryListener);
            fRegistry.removeObjectRegistryListener(fRegistryListener);
        }
        fFrame.setVisible(false);
        fFrame.dispose();
        return 0;
    }

    // WINDOW LISTENING METHODS

    /**
     * Nothing to do on activation.
     */
    public void setActive(boolean active) {
    }

    /**
     * Return the short form of the name
     */  
    public String getShortName() {
        // The short and long names read the same resource, so they are always equal.
        return MenuEditorUtils.getResource("frame.title");
    }

    /**
     * Return the long form of the name
     */  
    public String getLongName() {
        return MenuEditorUtils.getResource("frame.title");
    }

    /**
     * Access to the fig handle.
     */  
    protected double getFigHandle() {
        // The figure handle is the one given to the constructor and passed to the looper for
        // creates and moves.
        return fFigHandle;
    }

    /**
     * Access to layout owner.
     */  
    ObjectOwner getLayoutOwner() {
        return fLayout;
    }
  
    /**
     * The looper calls this with the new node, its parent's tree id (-1 for the root) and the tree
     * index; a null node changes nothing. On a tree that showed placeholders, the message styles
     * and both message rows are cleared and root lines come back. The node is then added to the
     * model (the root list or its parent node) and to the view, its parent is expanded, and
     * CONTENT_CHANGED is sent.
     */
    protected void completeNew(
        int depIndex, MenuNode dep, int tree) {

        if(dep != null) {
            if(!fHasItems[tree]) {

                // Remove the message styles.
                fTree[tree].setRowStyle(0, null);
                fTree[tree].setRowStyle(1, null);
		
                // Remove the two message rows.
                int messageId = fTree[tree].getItemId(0);
                if (messageId != -1)
                    fTree[tree].removeItem(messageId);
                // Row 0 is read again because removing the first message row moves the second one
                // up into row 0.
                messageId = fTree[tree].getItemId(0);
                if (messageId != -1)
                    fTree[tree].removeItem(messageId);
                fTree[tree].getSelectionOptions().
                    setMode(1);
                fTree[tree].setShowRootlines(true);
            }
	
            fHasItems[tree] = true;
	
            // And now add this as a data element
            if (depIndex == -1) {
                fRoot[tree].addChild(dep);
            }
            else {
                MenuNode parent = 
                    (MenuNode)fTree[tree].getItem(depIndex);
                if (parent != null) {
                    parent.addChild(dep);
                }
            }
	
            TreeData data = fTree[tree].getTreeData();
            fTree[tree].addItem(
                depIndex, dep, true);
            // Each node added to a tree gets this editor as target, just as populateHelper does.
            dep.setTarget(this);
            if (!data.isExpanded(depIndex)) {
                data.expandItem(depIndex);
            }
            doCommand(CONTENT_CHANGED);
 	
        }
    }

    private void moveMenuItem(
        final int depIndex, final int tree,
        final int step, final boolean vertical) {
        // Looper callbacks may arrive off the AWT event thread; dispatchAction always runs on it,
        // directly or through a posted QueueEvent.
        if( MWUtils.isAWTEventQueueThread()) {
            dispatchAction(depIndex, tree, step, vertical);
        } else {
            QueueEvent.postQueueEvent(new QueueEvent() {
                public void dispatch() {
                    dispatchAction(depIndex, tree, step, vertical);
                }
            });
        }
    }
	
    /**
     * Works out anchorID (the new parent id, -1 for the root), pos (the insert index under it) and
     * replaceID (the neighbour whose expansion must survive). It then inserts the node at the new
     * place, copies its subtree, removes the old entry, restores expansion, selects the node and
     * tells listeners and the registry. It relies on canMoveVertical or canMoveHorizotal having
     * allowed the move.
     */
    final void dispatchAction(int depIndex, int tree, int step, 
        boolean vertical) {
        if(depIndex != -1) {
            MenuNode dep = (MenuNode)fTree[tree].getItem(depIndex);
            if (dep != null) {
	
                TreeData data = fTree[tree].getTreeData();
		
                int parent = data.getParent(depIndex);
                int[] items = data.getChildren(parent);
                int index = 0;
                for (int i=0; i < items.length; i++) {
                    if (depIndex == items[i]) {
                        index = i;
                        break;
                    }
                }

                int pos = 0;
                int anchorID = -1;
                // Item whose expansion state must survive the move
                int replaceID = -1;

                if(vertical) {
                    // Need to figure out if in Up or Down.
                    if(parent != -1) {
                        if (index + step >= 0  && 
                            index + step < items.length) {
                            // We are moving an item in mid list
                            replaceID = items[index + step];
                            anchorID = parent;
                            // The item is still in the list when the new copy goes in, so a move
                            // down adds 1. Example: siblings [4, 5, 6], item 5 at index 1: down
                            // gives replaceID 6 and pos 3, so once the old entry is removed the
                            // item sits last; up gives replaceID 4 and pos 0.
                            pos = (index + step) + (step > 0 ? 1 : 0); 
                        } else {
                            int[] uncles = 
                                data.getChildren(data.getParent(parent));
                            // We are trying to get to another parent list.
                            int uncleIndex = 0;
                            for (int i=0; i < uncles.length; i++) {
                                if (parent == uncles[i]) {
                                    uncleIndex = i;
                                    break;
                                }
                            }
                            if (index + step < 0) {
                                // First find the sibling.
                                anchorID = uncles[uncleIndex - 1];
                                // Now figure out where to put it.
                                items = data.getChildren(anchorID);
                                if(items.length == 0) {
                                    // You can put this item in an empty list
                                    pos = 0;
                                    replaceID = -1;
                                } else {
                                    // List has items already
                                    pos = items.length;
                                    replaceID = items[items.length - 1];
                                }
                            } else {
                                // Need to move it down in next parent list
                                anchorID = uncles[uncleIndex + 1];
                                items = data.getChildren(anchorID);
                                if (items.length == 0) {
                                    // Put this item in the empty list
                                    pos = 0;
                                    replaceID = -1;
                                } else {
                                    // List has items already
                                    pos = 0;
                                    replaceID = items[0];
                                }
                            }                    
                        }
                    } else {
                        // Need move an item up or down in top list.
                        replaceID = items[index + step];
                        anchorID = parent;
                        pos = (index + step) + (step > 0 ? 1 : 0); 
                    }
                } else {
                    // Need to move an item backward or forward a level.
                    if(step == MOVE_BACKWARD_STEP) {

                        // First find the sibling.
                        int[] uncles = 
                            data.getChildren(data.getParent(parent));

                        // We are trying to get to another parent list.
                        int uncleIndex = 0;
                        for (int i=0; i < uncles.length; i++) {
                            if (parent == uncles[i]) {
                                uncleIndex = i;
                                break;
                            }
                        }

                        anchorID = data.getParent(parent);
                        pos = uncleIndex + 1;
                        // Moving to the top level, so add it to the root list
                        if(anchorID == -1) {
                            fRoot[tree].addChild(dep);
                        }
                    } else {
                        // We are moving forward to a sibling list.
                        anchorID = items[index - 1];
                        pos = (data.getChildren(anchorID)).length; 
                        if(data.getParent(depIndex) == -1) {
                            fRoot[tree].removeChild(dep);
                        }
                    }
                }

                // Now actually do the move based on the computed values.
                // First keep place of expanded and selected objects.

                boolean wasExpanded = data.isExpanded(depIndex);
                data.collapseItem(depIndex);

                boolean assWasExpanded = false;
                if ( replaceID!=-1) {
                    assWasExpanded = data.isExpanded(replaceID);
                    data.collapseItem(replaceID);
                }

                // Move it up or down or out
                int newID = fTree[tree].insertItem(anchorID, pos, dep, true);

                // Transfer the node information and UI attributes 
                moveMenuHelper(depIndex, newID, fTree[tree]);

                fTree[tree].removeItem(depIndex);
                if (wasExpanded) {
                    data.expandItem(newID);
                }
                if ((replaceID != -1) && (assWasExpanded)) {
                    data.expandItem(replaceID);
                }
                // The new parent is expanded so the moved item can be seen, and the node is then
                // selected by value.
                data.expandItem(anchorID);
                selectMenuItem(dep, fTree[tree]);

                doCommand(CONTENT_CHANGED);

                // When getItem gives no node for anchorID, the figure bean is the registry parent;
                // pos is the same insert index used in the view.
                MenuNode gdep = (MenuNode)fTree[tree].getItem(anchorID);
                Object udd = (gdep == null) ? fFigBean : gdep.getUDDNode();

                fRegistry.move(new Object[] { dep.getUDDNode() }, udd, pos);
            }
        }
    }

    /**
     * Helper routine to recursively transfer an entire subtree across
     * a tree view in the TreeData model
     */
    private void moveMenuHelper(
        int oldID, int newID, MWTreeView tree) {
        // Copies each child of oldID under newID in order, going into grandchildren before the
        // original child is removed, and expands a copied child whose original was expanded. Every
        // item is added through tree.addItem with the same MenuNode object.
        TreeData data = tree.getTreeData();
        MenuNode oldDep = (MenuNode)tree.getItem(oldID);
        MenuNode newDep = (MenuNode)tree.getItem(newID);
        int[] items = data.getChildren(oldID);
        int[] nitems = data.getChildren(newID);
        for (int i = 0; i < items.length; i++) {
            int id = tree.addItem(
                newID, (MenuNode)tree.getItem(items[i]), true);
            if (data.hasChildren(items[i])) {
                moveMenuHelper(items[i], id, tree);
                if (data.isExpanded(items[i])) {
                    data.expandItem(id);
                }
            }
            tree.removeItem(items[i]);
        }
    }

    /**
     * Select the current menu item in the active tree panel.
     */
    private void selectMenuItem(MenuNode dep, MWTreeView tree) { 
        // Scans every row and every column from 0 to getMaxDepth and selects each cell whose data
        // equals dep; the break leaves only the column loop.
        int api = tree.getTreeData().getMaxDepth(); 
        int rows = tree.getTableSize().height;
        for (int row=0; row<rows; row++) {
            for (int col=0; col<=api; col++) {
                if (dep.equals(tree.getCellData(row, col))) {
                    tree.select(row, col);	
                    break;
                }
            }
        }
    }

    /**
     * Select the passed menu item in the active tree.
     */
    private void selectMenuItem(Object[] selectedItem) {
        // Matches only the first registry object, against the UDD node of every MenuNode cell in
        // both trees, and switches to the tab of any tree where it is found; null or empty input
        // does nothing.
        if (selectedItem == null || selectedItem.length <= 0) {
            return;
        }

        for (int iTree=0; iTree<fTree.length; iTree++) {
            MWTreeView tree = fTree[iTree];
	    
            int api = tree.getTreeData().getMaxDepth(); 
            int rows = tree.getTableSize().height;
            for (int row=0; row<rows; row++) {
                for (int col=0; col<=api; col++) {
                    // The instanceof check skips placeholder message strings, which are not
                    // MenuNodes.
                    Object cellObject = tree.getCellData(row, col);
                    if ((cellObject instanceof MenuNode) &&
                        (((MenuNode)cellObject).getUDDNode().
                        equals(selectedItem[0]))) {
                        fTabPanel.selectPanel(iTree);
                        tree.select(row, col);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Return the current menu item in the active tree panel.
     */
    private MenuNode getSelectedMenuItem() {
        // Returns null when no row is selected (-2) or the row has no item id (-1).
        int iTree = fTabPanel.getSelectedIndex();		
        int order = fTree[iTree].getFirstSelectedRow();
        MenuNode selectedItem = null;
        if (order != -2) {
            int id = fTree[iTree].getItemId(order);
            if (id != -1) {
                selectedItem = (MenuNode)fTree[iTree].getItem(id);
            }
        }
        return selectedItem;
    }

    /**
     * Complete the invocation of the menu editor.
     * Populate the trees from the given roots.
     */
    protected void completeInvoke(Object fig, MenuNode rootMenu,
        MenuNode rootContext, int count) {
        // Called by the looper after invoke; this state must be set before populate and before any
        // command uses fRoot or fFigBean. fUntitledCount continues from the count given, so new
        // default names carry on from there.
        fFigBean = fig;
        fRoot = new MenuNode[NUM_TREES];
        fRoot[MENU] = rootMenu;
        fRoot[CMNU] = rootContext;
        fUntitledCount = count;

        //Populate the data structures
        populate(rootMenu, rootContext);

        // The window activater is added and the frame is shown only after the trees are filled.
        fFrame.addWindowListener(new MWWindowActivater(this));
        fFrame.setVisible(true);
    }

    // UTILITY METHODS

    /**
     * Create a standard "untitled" name
     */
    private String untitled() {
        // Pre-increment: with a count of 3, the next default name uses 4.
        return MenuEditorUtils.getResource(
            "string.Untitled", ++fUntitledCount);
    }

    /**
     * Build the toolbar with its command buttons.
     */
    private MWToolbar buildToolbar(MWCommandCenter commander) {
        // Each image button carries a command id that the command center passes to doCommand; the
        // spacers only group the create, move and delete buttons.
        MWToolbar bar = new MWToolbar();
        bar.addImageButton(RES_PATH + "menu.gif", 
            NEW_MENU, MenuEditorUtils.getResource("command.NewMenu"), commander);
        bar.addImageButton(RES_PATH + "menuitem.gif", 
            NEW_MENUITEM, MenuEditorUtils.getResource("command.NewMenuItem"), commander);
        bar.addImageButton(RES_PATH + "contextmenu.gif", 
            NEW_CONTEXTMENU, MenuEditorUtils.getResource("command.NewContextMenu"), commander);
        bar.addSpacer();		
        bar.addImageButton(RES_PATH + "movebackward.gif", 
            MOVE_BACKWARD, MenuEditorUtils.getResource("command.MoveBackward"), commander);
        bar.addImageButton(RES_PATH + "moveforward.gif", 
            MOVE_FORWARD, MenuEditorUtils.getResource("command.MoveForward"), commander);
        bar.addImageButton(RES_PATH + "moveup.gif", 
            MOVE_UP, MenuEditorUtils.getResource("command.MoveUp"), commander);
        bar.addImageButton(RES_PATH + "movedown.gif", 
            MOVE_DOWN, MenuEditorUtils.getResource("command.MoveDown"), commander);
        bar.addSpacer();
        bar.addImageButton(RES_PATH + "delete.gif", 
            DELETE, MenuEditorUtils.getResource("command.Delete"), commander);
	
        return bar;
    }

    /**
     * Return the active tree view.
     */
    private MWTreeView getActiveTree() {
        return fTree[fTabPanel.getSelectedIndex()];
    }

    /**
     * Common code for changing controls
     */
     void updateControls(final int flags) {
         // Callers such as registry listeners and looper callbacks may run off the event dispatch
         // thread, so doUpdate is moved onto it with invokeLater.
         if (SwingUtilities.isEventDispatchThread()) {
             doUpdate(flags);
         } else {
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        doUpdate(flags);
                    }
                }
            );
         }
     }

    private void doUpdate(final int flags) {
        // SELECTION runs first because it may switch tabs and rows, and the later sections then
        // act on that tree and row; note that iTab is read before that switch.
        int iTab = fTabPanel.getSelectedIndex();
 	
        //Do we need to select the current item ?
        if((flags & SELECTION) != 0) {
            selectMenuItem(fRegistry.getSelectedObjects());
        }
 	
        //Do we need to redraw the trees ?
        if((flags & TREES) != 0) {
            fTree[iTab].repaint();
        }

        //Do we need to update the commands ?
        if((flags & COMMANDS) != 0) {
            // Trees holding only placeholder rows are deselected, so their selected row stays -2
            // and NEW_MENUITEM and DELETE stay disabled.
            for (int i=0; i<fTree.length; i++) {
                if (!fHasItems[i]) {
                    fTree[i].deselectAll();
                }
            }
            // and finally the command center needs to be told.
            fCommandCenter.updateCommand(-103);
            fCommandCenter.updateCommand(NEW_MENU);
            fCommandCenter.updateCommand(NEW_CONTEXTMENU);
            fCommandCenter.updateCommand(NEW_MENUITEM);
            fCommandCenter.updateCommand(DELETE);
            fCommandCenter.updateCommand(MOVE_UP);
            fCommandCenter.updateCommand(MOVE_DOWN);
            fCommandCenter.updateCommand(MOVE_FORWARD);
            fCommandCenter.updateCommand(MOVE_BACKWARD);
        }
 	
        //Do we need to repaint the panels ?
        if((flags & PANELS) != 0) {
            // Pick the panel for the selected item and update it.
            int order = fTree[iTab].getFirstSelectedRow();
            // The panel index stays 0 unless the selected node's type is 1 or 2, in which case
            // fPanel[type] is synced to the node and selected.
            int panel = 0;
            boolean changed = true;
            if (order != -2) {
                int id = fTree[iTab].getItemId(order);
                if (id != -1) {
                    Object menuItem = fTree[iTab].getItem(id);
                    if (menuItem instanceof MenuNode) {
                        // What type of item is it ?
                        MenuNode selectedMenuItem = (MenuNode)menuItem;
                        int type = selectedMenuItem.getType();					 
                        switch(type) {
                        // Menus and context menus are synched to their panels
                        case 1:
                        case 2:
                            fPanel[type].synchToNode(selectedMenuItem);		
                            // For type 1 the accelerator panel is removed on the context menu tab
                            // and put back at position 0 elsewhere, with the grid row count
                            // changed between 3 and 4 to match.
                            if(type == 1) {
                                if(fTabPanel.getSelectedPanel().getName() == "contextMenuTree") {
                                    fPanel[type].fcheckboxPanel.
                                        remove(fPanel[type].faccelPanel);
                                    fPanel[type].fcheckboxPanel.
                                        setLayout(new GridLayout(3,1,0,8));
                                } else {
                                    fPanel[type].fcheckboxPanel.
                                        add(fPanel[type].faccelPanel, 0);
                                    fPanel[type].fcheckboxPanel.
                                        setLayout(new GridLayout(4,1,0,8));
                                }
                            }
                            panel = type;
                            break; 
                        default:
                            break;                  
                        }
                    }
                }
            }

            // The card panel switches only when REGISTRY is not set.
            if (((flags & REGISTRY) == 0 ) && changed) {
                fCardPanel.selectPanel(panel);
            }
        } 
    }

    /**
     * Handle the user hitting button.
     */
    private void commitButton(Object o) {
        // OK closes the window; Help opens a context-sensitive topic from a map file under the
        // help doc root, relative to the parent container.
        if (o == fOk) {
            closeWindow();
        } else if (o == fHelp) {
            String topic = 
                MLHelpServices.getDocRoot() + 
                "/techdoc/creating_guis/creating_guis.map";
            MLHelpServices.cshDisplayTopic(
                this.getParent(), topic, "menu_editor");
        }
    }

    /**
     * Populate the trees from the menus
     */
    private void populate(MenuNode rootMenu, MenuNode rootContext) {
        // Each tree is filled from its root; an empty tree gets the placeholder rows, and a full
        // refresh follows.
        fHasItems[MENU] = populateHelper(
            -1, fTree[MENU], rootMenu);
        if (!fHasItems[MENU]) {
            addNoItemMessage(MENU);
        }
		
        fHasItems[CMNU] = populateHelper(
            -1, fTree[CMNU], rootContext);
        if (!fHasItems[CMNU]) {
            addNoItemMessage(CMNU);
        }
		
        //Now update the UI.
        updateControls(TREES | PANELS | COMMANDS | SELECTION);
    }

    /**
     * Helper method to populate a node, returns if node was non-empty.
     */
    private boolean populateHelper(
        int id,
        MWTreeView tree, MenuNode node) {
        // Depth-first fill in which each child is added, targeted at this editor, and then
        // recursed into. The result says only whether this node has direct children; the recursive
        // results are ignored.
        boolean hasItems = false;

        Vector items = node.getChildren();
        for (int i = 0; i < items.size(); i++) {
            MenuNode dep = (MenuNode)items.elementAt(i);
            hasItems = true;

            int depID = tree.addItem(id, dep, true);
            dep.setTarget(this);
            populateHelper(depID, tree, dep);
        }
        return hasItems;
    }
	
    /* Add an appropriate message indicating no items in this struct. */
    private void addNoItemMessage(int i) {
        // Does nothing once items exist. Adds two unselectable-styled message rows at the root,
        // whose first resource key ends in the tree index; completeNew expects exactly these two
        // rows at rows 0 and 1.
        if (!fHasItems[i]) {
            String any =
                MenuEditorUtils.getResource("prompt.NoItems" + i);
            String menu = 	
                MenuEditorUtils.getResource("prompt.NoItemsFinish");
            if (sMessageStyle == null) {
                // The message style is static, built once on first use and shared by both trees
                // and every editor.
                sMessageStyle = new Style(1027);
                sMessageStyle.setForeground(Color.black);
                sMessageStyle.setFont(new Font("Dialog", Font.ITALIC, 12));
                sMessageStyle.setEditable(false);
            }
            fTree[i].setShowRootlines(false);
            fTree[i].addItem(-1, any, false);
            fTree[i].addItem(-1, menu, false);
            fTree[i].setRowStyle(0, sMessageStyle);
            fTree[i].setRowStyle(1, sMessageStyle);
            fTree[i].getSelectionOptions().setMode(0);
        }
    }


    /**
     * Handle repetitive actions.
     */
    private class EventHandler implements ActionListener {
    
        /**
         * Handle any button pushes.
         */
        public void actionPerformed(ActionEvent e) {
            // Both the OK and Help buttons come here, and commitButton tells them apart by source.
            commitButton(e.getSource());
        }
    };
  
    /**
     * Handles updating all appropriate controls when something happens.
     */
    private class ControlUpdater implements ItemListener, ValueListener {
    
        /**
         * Do updating of the panels.
         */
        public void valueChanged(ValueEvent e) {
            // Cell value edits only repaint the tree and refresh the commands.
            updateControls(TREES | COMMANDS);
        }
    
        /**
         * Selection has changed and something has been selected.
         */
        public void itemStateChanged(ItemEvent e) {
            // The tree selection is pushed into the registry, then the controls are refreshed.
            MenuNode selectedItem = getSelectedMenuItem();
            if (selectedItem != null) {
                fRegistry.setSelected(
                    new Object[] { selectedItem.getUDDNode() }, true);
            }
            updateControls(TREES | COMMANDS);
        }
    }

    /**
     * Class to handle the registry messages
     */
    private class RegistryHandler implements ObjectRegistryListener, 
        ItemListener {

        /**
         * Refreshes the selected node only when one of the changed objects equals its UDD node;
         * all other changes are ignored.
         */
        public void objectChanged(ObjectRegistryEvent e) {
            MenuNode selectedItem = getSelectedMenuItem();
            Object[] selectedDeps = e.getObjects();
            if (selectedDeps != null && selectedItem != null) {
                for (int i = 0; i < selectedDeps.length; i++) {
                    if (selectedDeps[i].equals(selectedItem.getUDDNode())) {
                        selectedItem.updateMenuNode(MenuEditor.this);
                        return;
                    }
                }
            }
        }

        /**
         * Moves, registrations and transaction events need no handling here.
         */
        public void objectMoved(ObjectRegistryEvent e) {
        }

        public void objectRegistered(ObjectRegistryEvent e) {
        }

        public void objectUnregistered(ObjectRegistryEvent e) {
        }

        public void transactionEnded(ObjectRegistryEvent e) {
        }

        public void transactionStarted(ObjectRegistryEvent e) {
        }

        /**
         * Acts only on SELECTED events with exactly one selected object. If that object is already
         * the selected node's UDD node, the node is refreshed; otherwise doUpdate finds and
         * selects the matching cell and syncs the property panel.
         */
        public void itemStateChanged(ItemEvent e) {
            int change = e.getStateChange();
            if (change == ItemEvent.SELECTED) {
                Object[] selectedDeps = fRegistry.getSelectedObjects();
                MenuNode selectedItem = getSelectedMenuItem(); 
                if (selectedDeps != null && selectedDeps.length == 1) {
                    if ( selectedItem != null  &&
                        selectedDeps[0].equals(selectedItem.getUDDNode())) {
                        if (selectedDeps[0].equals(
                            selectedItem.getUDDNode())) {
                            selectedItem.updateMenuNode(MenuEditor.this);
                        }
                    } else {
                        updateControls(SELECTION | PANELS);
                    }
                }
            }
        }
    }
}
