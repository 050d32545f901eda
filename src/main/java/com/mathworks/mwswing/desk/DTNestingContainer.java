/*
 * Arranges a desktop frame's views and document containers as a tree of split panes and tab
 * groups, held as the single child of this panel. The add and remove methods resolve a
 * DTNestedLocation path into a RelativeLocation with getRelativeLocation, then addContainer or
 * removeContainer rebuilds the affected branch through replaceChild, and updateClientLocations
 * writes every leaf's new path back. Dragging runs through Dragger, which asks getDropLocation for
 * a target, draws and erases outlines, and finally calls drop, which removes the load and adds it
 * again. Saved state is a tree of SerializableState objects that converts to and from XML.
 * fIsRestoring and fIsClearing change how add and remove behave while restoreState or a
 * beginClear/endClear pair is running.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.ControlKeyOverride;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.util.Assert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DataFormatException;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A container of views and document groups. The overall structure of views and documents
 * is maintained as a tree of nesting split panes. The leaves of the tree are internal frames
 * (views), tab groups or document containers.
 */
class DTNestingContainer extends MJPanel implements DTContainer, DTDropTarget, ControlKeyOverride, PropertyChangeListener,
                                                    ItemListener
{
    /**
     * The frame that owns this container.
     */
    protected DTMultipleClientFrame fFrame;

    /**
     * Root of the layout tree. It is null when the container is empty; otherwise it is an internal
     * frame, split pane, tab group or document container. replaceChild is the only place that
     * swaps it, and it adds the new root in BorderLayout.CENTER.
     */
    protected DTContainer fChild;
    
    /**
     * Reused by getDropLocation on every mouse move for coordinate conversion; it is reassigned to
     * the Point that convertPoint returns.
     */
    private Point fScratchPoint = new Point();

    /**
     * True between beginClear and endClear. While set, removals detach components directly,
     * without collapsing splits or saving sizes, and getNearestSelectable returns null.
     */
    private boolean fIsClearing;
    /**
     * True only while restoreState runs. The add methods then leave placement to the restored tree
     * and only register their listeners.
     */
    private boolean fIsRestoring;

    private static final boolean HIDE_TABBED_TITLES = false;
    /**
     * Edge band for drops against the whole panel. Example: a 600x400 panel gives 90 and 60, both
     * capped to 40 pixels.
     */
    private static final float OUTER_MARGIN_FRACTION = .15f; // Pct. of width, height from edge
    private static final int MAX_OUTER_MARGIN = 40;
    /**
     * Inner band for drops beside the hovered window, at 25% of each side capped at 100 pixels;
     * the area inside it means "tabbed with".
     */
    private static final float INNER_MARGIN_FRACTION = .25f; // Pct. of width, height from edge
    private static final int MAX_INNER_MARGIN = 100;
    /**
     * Floor for each side of a new split in addContainer, and the fallback title size in
     * ensureVisible when a document container has no selection.
     */
    private static final int MINIMUM_CLIENT_HEIGHT = 24;
    private static final int MINIMUM_CLIENT_WIDTH = 24;

    /**
     * Shared by all instances; setKeyBindings builds it on the first call and reuses it
     * afterwards.
     */
    private static InputMap sInputMap;

    /**
     * These keys link the shared input map to each instance's own action map.
     */
    private final static String SELECT_NEXT_ACTION = "select-next";
    private final static String SELECT_PREVIOUS_ACTION = "select-previous";
    private final static String SELECT_NEXT_SHOWING_ACTION = "select-next-showing";
    private final static String SELECT_PREVIOUS_SHOWING_ACTION = "select-previous_showing";
    
    /*
     * Strings used in marshalling to and from XML
     */
    static final String SPLIT_TAG = "Split";
    /**
     * SplitState matches these values case-insensitively when reading XML.
     */
    private static final String ORIENTATION_ATTRIBUTE = "Orientation";
    private static final String TOP_BOTTOM_VALUE = "topBottom";
    private static final String LEFT_RIGHT_VALUE = "leftRight";
    private static final String POSITION_ATTRIBUTE = "Position";
    
    /**
     * Tabbed elements carry a placement value and a selected index that counts only the written
     * children.
     */
    static final String TABBED_TAG = "Tabbed"; 
    private static final String PLACEMENT_ATTRIBUTE = "Placement"; 
    private static final String LEFT_VALUE = "left"; 
    private static final String RIGHT_VALUE = "right"; 
    private static final String TOP_VALUE = "top"; 
    private static final String BOTTOM_VALUE = "bottom"; 
    private static final String SELECTED_ATTRIBUTE = "Selected"; 
    
    /**
     * A Documents element stores only a title, which selects a group's container or the shared
     * container on restore.
     */
    static final String DOCUMENTS_TAG = "Documents"; 
    
    /**
     * A View element stores the client's short title, which is looked up again as a singleton on
     * restore.
     */
    static final String VIEW_TAG = "View"; 
    private static final String TITLE_ATTRIBUTE = "Title"; 

    /**
     * Title written for a document container that has no group; on restore it maps to the frame's
     * shared document container.
     */
    private static final String SHARED_DOCUMENTS = "Shared"; //$NON-NLS-1$


    /**
     * Initializes a newly created <code>DTNestingContainer</code>.
     *
     * @param frame the enclosing frame of this container.
     */
    DTNestingContainer(DTMultipleClientFrame frame)
    // ----------------------------------------------------
    {
        fFrame = frame;
        setName("DesktopNestingContainer");
        setLayout(new BorderLayout());
        // Bindings are installed per instance because each action holds a reference to this
        // container.
        setKeyBindings();
    }

    protected void setKeyBindings()
    // -----------------------------
    {
        // Built on the first call only; every later instance reuses the same map.
        if (sInputMap == null) {
            sInputMap = new InputMap();

            int shift = KeyEvent.SHIFT_MASK;
            int ctrl = KeyEvent.CTRL_MASK;

            // F6 nav. next component in sibling group
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, ctrl), SELECT_NEXT_ACTION);
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, ctrl | shift), SELECT_PREVIOUS_ACTION);

            // tab nav. next showing component in this nesting path
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ctrl), SELECT_NEXT_SHOWING_ACTION);
            sInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, ctrl | shift),
                    SELECT_PREVIOUS_SHOWING_ACTION);

        }

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while focus is anywhere inside a
        // nested view or document.
        setInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, sInputMap);

        ActionMap actionMap = this.getActionMap();
        // The four actions cover the combinations of forward or backward with all items or showing
        // items only.
        actionMap.put(SELECT_NEXT_ACTION, new KeyNavigationAction(this, true, false));
        actionMap.put(SELECT_PREVIOUS_ACTION, new KeyNavigationAction(this, false, false));
        actionMap.put(SELECT_NEXT_SHOWING_ACTION, new KeyNavigationAction(this, true, true));
        actionMap.put(SELECT_PREVIOUS_SHOWING_ACTION, new KeyNavigationAction(this, false, true));

    }

    /**
     * Adds the specified client as a child of this container.
     *
     * @param client the client to add.
     * @param location the location of the client.
     */
    public void add(DTClient client, DTLocation location)
    // -----------------------------------------------
    {
        // The frame loses its border and shows its title bar. replaceChild hides that bar again if
        // the frame becomes the sole root.
        client.getInternalFrame().setBorderVisible(false);
        client.getInternalFrame().setTitleBarVisible(true);
        // During restore the restored tree already contains the frame, so only the listener below
        // is added.
        if (!fIsRestoring) {
            // A null location falls back to a fresh DTNestedLocation. Any other location must be a
            // DTNestedLocation, or the casts fail.
            if (location == null) {
                location = new DTNestedLocation();
            }
            RelativeLocation relative = getRelativeLocation((DTNestedLocation)location);
            addContainer(client.getInternalFrame(), relative,
                    ((DTNestedLocation)location).getFrameSize());
        }
        // The listener lets propertyChange enlarge the frame whenever this client becomes
        // selected.
        client.addPropertyListener(this);
    }


    /**
     * Removes the specified client from this container.
     *
     * @param client the client to remove.
     */
    public void remove(DTClient client)
    // ---------------------------------
    {
        client.removePropertyListener(this);
        DTNestedLocation location = (DTNestedLocation)client.getLocation();
        DTInternalFrame frame = client.getInternalFrame();
        // On a normal removal the current size is kept in the location, so addContainer can size
        // the split when the client returns; removeContainer then collapses the tree around it.
        if (!fIsClearing) {
            location.setFrameSize(frame.getWidth(), frame.getHeight());
            removeContainer(frame);
        } else if (frame == fChild) {
            remove(frame);
        }
        else {
            DTContainer parent = (DTContainer)frame.getParent();
            parent.remove(client);
        }
        // returns the client's frame to the default state, so a subsequent
        // client.addToContainer(this) appears correctly
        frame.setTitleBarVisible(true);
        frame.setBorderVisible(true);
        // The location's container is cleared before the location is dropped, because getLocation
        // must still return it on this line.
        client.getLocation().setContainer(null);
        client.setLocation(null);
    }


    /**
     * Replace the child (internal frame or split pane) that this container is
     * currently displaying.
     *
     * @param oldChild the child to be replaced. This is used to verify correctness.
     * @param newChild the new child to replace it -- or null to clear the
     * current child.
     */
    public void replaceChild(Component oldChild, Component newChild)
    // -------------------------------------------------------------
    {
        // Callers must pass the current root as oldChild.
        Assert._assert(oldChild == fChild);
        if (oldChild != null) {
            remove(oldChild);
            // A frame leaving the root position gets its title bar back; a frame becoming the root
            // has it hidden below, since it then fills the whole panel.
            if (oldChild instanceof DTInternalFrame) {
                ((DTInternalFrame)oldChild).setTitleBarVisible(true);
            }
        }

        fChild = (DTContainer)newChild;
        if (newChild == null) {
            // Nothing remains inside, so focus moves to this panel itself.
            requestFocus();
        } else if (newChild != null) {
            if (newChild instanceof DTInternalFrame) {
                ((DTInternalFrame)newChild).setTitleBarVisible(false);
            }
            add(newChild, BorderLayout.CENTER);
        }
        
        // The tool bar container is refreshed after each root change, when the frame has one.
        DTToolBarContainer tbc = fFrame.getToolBarContainer();
        if(tbc != null)
        {
          tbc.refreshLastVisible();
        }

        revalidate();
        repaint();
    }

    /**
     * Returns the next <code>DTSelectable</code> in the nesting container.
     *
     * @param current the current selectable.
     * @param showingOnly set showingOnly to false to use all items regardless of whether
     * they are visible (which can be the case for tabs).
     * @return the next <code>DTSelectable</code> or null if there is no next.
     */
    public DTSelectable getNext(DTSelectable current, boolean showingOnly)
    // -------------------------------------------------------------------------
    {
        // Starts from the component for the current item, climbs its ancestors and asks each
        // DTContainer below this panel for the item after current; the first non-null answer wins.
        // If none answers, it wraps to the first item of the whole tree. Example: a view in a tab
        // group inside a split asks the tab group, then the split, then fChild.getNext(null). A
        // null or unrecognised current skips the climb and returns the first item.
        Component comp = null;
        DTSelectable next = null;

        // Determine the starting point for search.
        if (current instanceof DTClient) {
            comp = ((DTClient)current).getInternalFrame();
        } else if (current instanceof DTGroup) {
            comp = ((DTGroup)current).getDocumentContainer();
        } else if (current instanceof DTDocumentContainer) {
            comp = (Component)current;
        }

        // See if there is anything following at this containment level, progressing up until we hit the end or find something.
        while (next == null && comp != null && comp != this) {
            comp = comp.getParent();
            if (comp instanceof DTContainer && comp != this) {
                next = ((DTContainer)comp).getNext(current, showingOnly);
            }
        }

        if (next == null && fChild != null) {
            next = fChild.getNext(null, showingOnly);
        }

        return next;
    }

    /**
     * Returns the previous <code>DTSelectable</code> in the nesting container.
     * 
     * @param current the current selectable.
     * @param showingOnly set showingOnly to false to use all items regardless of whether
     * they are visible.
     * @return the previous <code>DTSelectable</code> or null if there is
     *         no previous.
     */
    public DTSelectable getPrevious(DTSelectable current, boolean showingOnly) {
    //-------------------------------------------------------------------------
        Component comp = null;
        // Mirrors getNext: the nearest ancestor with a preceding item wins; otherwise it wraps to
        // the last item that fChild reports.
        DTSelectable prev = null;

        // Determine the starting point for search.
        if (current instanceof DTClient) {
            comp = ((DTClient)current).getInternalFrame();
        } else if (current instanceof DTGroup) {
            comp = ((DTGroup)current).getDocumentContainer();
        } else if (current instanceof DTDocumentContainer) {
            comp = (Component)current;
        }

        // See if there is anything preceding at this containment level, progressing up until we hit the end or find something.
        while (prev == null && comp != null && comp != this) {
            comp = comp.getParent();
            if (comp instanceof DTContainer && comp != this) {
                prev = ((DTContainer)comp).getPrevious(current, showingOnly);
            }
        }

        if (prev == null && fChild != null) {
            prev = fChild.getPrevious(null, showingOnly);
        }

        return prev;
    }

    /**
     * A client inside a tab group first has its tab brought forward; ensureVisible then moves
     * dividers until its title bar fits.
     */
    public void toFront(DTClient client, boolean changeFocus)
    // -------------------------------------------------------
    {
        Container comp = client.getInternalFrame().getParent();
        if (comp instanceof DTTabbedPane) {
            ((DTTabbedPane)comp).toFront(client, changeFocus);
        }
        ensureVisible(client);
    }
    

    
    /**
     * A group is handled through its document container, in the same way as a bare document
     * container.
     */
    void add(DTGroup group, DTNestedLocation location)
    // ------------------------------------------------
    {
        add(group.getDocumentContainer(), location);
    }

    void remove(DTGroup group)
    // ------------------------
    {
        remove(group.getDocumentContainer());
    }

    void toFront(DTGroup group)
    // -------------------------
    {
        toFront(group.getDocumentContainer());
    }
    
    void add(DTDocumentContainer container, DTNestedLocation location)
    // -----------------------------------------------------
    {
        if (!fIsRestoring) {
            // The saved frame size, if any, sizes the new split in addContainer.
            addContainer(container, getRelativeLocation(location), location.getFrameSize());
        }
        // The item listener makes itemStateChanged enlarge this container whenever it is selected.
        container.addItemListener(this);
    }

    void remove(DTDocumentContainer container)
    // ----------------------------
    {
        if (!fIsClearing) {
            // Only a group's container in the main frame, with a nested location, stores its size
            // for a later re-add.
            DTGroup group = container.getGroup();
            if (group != null && fFrame.isMainFrame()) {
                DTLocation location = group.getLocation();
                if (location instanceof DTNestedLocation) {
                    ((DTNestedLocation)location).setFrameSize(container.getWidth(),
                            container.getHeight());
                }
            }
            removeContainer(container);
        } else {
            // While clearing, the container is just detached from its tab group or other parent,
            // with no collapsing.
            Container parent = container.getParent();
            if (parent instanceof DTTabbedPane) {
                ((DTTabbedPane)parent).remove(container);
            } else {
                parent.remove(container);
            }
        }
        container.removeItemListener(this);
    }

    void toFront(DTDocumentContainer container)
    // --------------------------------
    {
        // A container in a tab group has its tab selected first, then it is enlarged to at least
        // its title size.
        Container parent = container.getParent();
        if (parent instanceof DTTabbedPane) {
            ((DTTabbedPane)parent).toFront(container);
        }
        ensureVisible(container);
    }
    

    /**
     * Returns the child
     */
    DTContainer getChild()
    // --------------------
    {
        return fChild;
    }

    /**
     * Prepare to clear all children
     */
    void beginClear()
    // ---------------
    {
        // Sizes are recorded for the whole tree before the removals begin, because the
        // clearing-mode removals no longer save them.
        fIsClearing = true;

        //save the child's size in the location object
        saveSize(this);
    }

    /**
     * Clear the child
     */
    void endClear()
    // -------------
    {
        // Whatever root remains after the individual removals is detached here, leaving the
        // container empty.
        fIsClearing = false;
        if (fChild != null) {
            remove((Component)fChild);
            fChild = null;
        }
    }

    DTSelectable getNearestSelectable(DTNestedLocation nl)
    // -------------------------------------------------------
    {
        if (fIsClearing) {
            return null;
        }
        // The path is resolved to a container, and its first showing selectable is returned. Null
        // is returned while clearing, or when the path resolves to nothing, as happens in an empty
        // tree.
        RelativeLocation relative = getRelativeLocation(nl);
        DTContainer container = relative.fContainer;
        if (container == null) {
            return null;
        }
        return container.getNext(null, true);
    }
    
    // Traverse a location to find the container (Frame or TabbedPane or null) to which it applies.
    protected RelativeLocation getRelativeLocation(DTNestedLocation nl)
    // ------------------------------------------------------------------------------------------
    {
        // Follows the path's directions down from the root through split panes. WEST or EAST must
        // meet a horizontal split, and NORTH or SOUTH a vertical one; a mismatch or a non-split
        // stops the walk. mainDirection keeps the last horizontal step and secondDirection the
        // last vertical step, defaulting to EAST and NORTH. An empty tree leaves comp null.
        DTContainer comp = fChild;
        int i;
        int mainDirection = SwingConstants.EAST;
        int secondDirection = SwingConstants.NORTH;

        for (i = 0; i < nl.getPathLength(); i++) {
            if (!(comp instanceof DTSplitPane)) {
                break;
            }
            int direction = nl.getDirection(i);
            DTSplitPane splitPane = (DTSplitPane)comp;
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                if (direction == SwingConstants.WEST) {
                    comp = (DTContainer)splitPane.getLeftComponent();
                } else if (direction == SwingConstants.EAST) {
                    comp = (DTContainer)splitPane.getRightComponent();
                } else {
                    break;
                }
                mainDirection = direction;
            } else {
                if (direction == SwingConstants.NORTH) {
                    comp = (DTContainer)splitPane.getTopComponent();
                } else if (direction == SwingConstants.SOUTH) {
                    comp = (DTContainer)splitPane.getBottomComponent();
                } else {
                    break;
                }
                secondDirection = direction;
            }
        }

        // If the whole path leads to a tab group, use its first component.
        if (comp instanceof DTTabbedPane && i == nl.getPathLength()) {
            // The whole path was used and it ends on a tab group. Its first tab becomes the
            // container, and the direction below comes out as TABBED, so the new item joins that group.
            comp = (DTContainer)((DTTabbedPane)comp).getComponentAt(0);
        }

        RelativeLocation relative = new RelativeLocation();
        // TABBED means "tabbed with the container".
        if (i < nl.getPathLength() && nl.getDirection(i) != DTNestedLocation.TABBED) {
            relative.fDirection = nl.getDirection(i);
        } else {
            // If the path ends exactly on a split, the new item crosses that split's orientation.
            // A horizontal split gets the last vertical step, and a vertical split the last
            // horizontal step.
            if (comp instanceof DTSplitPane) {
                if (((DTSplitPane)comp).getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                    relative.fDirection = secondDirection;
                } else {
                    relative.fDirection = mainDirection;
                }
            } else {
                relative.fDirection = DTNestedLocation.TABBED;
            }
        }

        relative.setContainer(comp);
        return relative;
    }

    // Add a container relative to this one.
    protected void addContainer(DTContainer container, RelativeLocation relative, Dimension size)
    // -------------------------------------------------------------------------------------------
    {
        // A null target means the path matched nothing. An empty tree takes the container as its
        // root; otherwise the whole tree becomes the target.
        DTContainer target = relative.getContainer();
        if (target == null) {
            if (fChild == null) {
                replaceChild(null, (Component)container);
                updateClientLocations(this);
                invalidate();
                validate();
                repaint();
                return;
            }
            target = fChild;
        }

        // The target must already sit in the tree, since its parent is what gets restructured.
        Component comp = (Component)target;
        Container parent = comp.getParent();
        Assert._assert(parent != null);
        // TABBED joins the target's tab group if it is one or sits in one. Otherwise a new tab
        // group takes the target's place in its parent, the target becomes its first tab, and the
        // new item is added after it.
        if (relative.fDirection == DTNestedLocation.TABBED) {
            DTTabbedPane tab = null;
            if (comp instanceof DTTabbedPane) {
                tab = (DTTabbedPane)comp;
            } else if (parent instanceof DTTabbedPane) {
                tab = (DTTabbedPane)parent;
            } else {
                tab = new DTTabbedPane();
                ((DTContainer)parent).replaceChild(comp, tab);
                if (comp instanceof DTInternalFrame) {
                    tab.add(((DTInternalFrame)comp).getClient(), null);
                } else if (comp instanceof DTDocumentContainer) {
                    tab.add((DTDocumentContainer)comp);
                }
            }
            if (container instanceof DTInternalFrame) {
                tab.add(((DTInternalFrame)container).getClient(), null);
            } else if (container instanceof DTDocumentContainer) {
                tab.add((DTDocumentContainer)container);
            }
        } else {
            // NORTH or SOUTH gives a top/bottom split; any other direction gives a left/right
            // split.
            int orientation = (relative.fDirection == SwingConstants.NORTH || relative.fDirection == SwingConstants.SOUTH) ? JSplitPane.VERTICAL_SPLIT
                    : JSplitPane.HORIZONTAL_SPLIT;
            // The target's size is read before the split replaces it, because it measures the
            // space the split will share out.
            Dimension parentSize = comp.getSize();
            DTSplitPane split = new DTSplitPane(orientation);
            ((DTContainer)parent).replaceChild(comp, split);
            // The new container is handed to the split with the drop direction, and the former
            // target is passed to setUnoccupiedComponent.
            split.setComponent((Component)container, relative.fDirection);
            split.setUnoccupiedComponent(comp);
            int dividerLocation;
            // A saved size sets the divider in pixels. NORTH or WEST places the divider after the
            // saved extent plus the inset, pulled back so the other side keeps 24 pixels. SOUTH or
            // EAST measures from the far end instead. Example: height 400, saved height 150,
            // divider 5, no insets, SOUTH gives 400-150-5=245. With a saved height of 390 and
            // NORTH, 390+24>400, so the divider goes to 376.
            if (size != null && size.width > 0 && size.height > 0) {
                Insets splitInsets = split.getInsets();
                // After replaceChild, the split's parent is the target's former parent, whose
                // insets bound the usable space.
                Insets parentInsets = split.getParent().getInsets();
                if (orientation == JSplitPane.VERTICAL_SPLIT) {
                    int height = parentSize.height - parentInsets.top - parentInsets.bottom;
                    if (relative.fDirection == SwingConstants.NORTH) {
                        dividerLocation = size.height + splitInsets.top;
                        if (dividerLocation + MINIMUM_CLIENT_HEIGHT > height) {
                            dividerLocation = height - MINIMUM_CLIENT_HEIGHT;
                        }
                    } else {
                        dividerLocation = height - size.height - split.getDividerSize()
                                - splitInsets.bottom;
                        if (dividerLocation < MINIMUM_CLIENT_HEIGHT) {
                            dividerLocation = MINIMUM_CLIENT_HEIGHT;
                        }
                    }
                } else {
                    int width = parentSize.width - parentInsets.left - parentInsets.right;
                    if (relative.fDirection == SwingConstants.WEST) {
                        dividerLocation = size.width + splitInsets.left;
                        if (dividerLocation + MINIMUM_CLIENT_WIDTH > width) {
                            dividerLocation = width - MINIMUM_CLIENT_WIDTH;
                        }
                    } else {
                        dividerLocation = width - size.width - split.getDividerSize()
                                - splitInsets.right;
                        if (dividerLocation < MINIMUM_CLIENT_WIDTH) {
                            dividerLocation = MINIMUM_CLIENT_WIDTH;
                        }
                    }
                }
                split.setDividerLocation(dividerLocation);
            } else {
                // Without a saved size, a document container sharing a split with a view gets two
                // thirds. Example: a document dropped WEST of a view gives .667, so the left
                // document side is larger. A view dropped EAST of a document also gives .667,
                // leaving the view one third on the right.
                double proportion = .5;
                if (container instanceof DTDocumentContainer && comp instanceof DTInternalFrame) {
                    proportion = (relative.fDirection == SwingConstants.NORTH
                            || relative.fDirection == SwingConstants.WEST) ? .667 : .333;
                } else if (comp instanceof DTDocumentContainer && container instanceof DTInternalFrame) {
                    proportion = (relative.fDirection == SwingConstants.SOUTH
                            || relative.fDirection == SwingConstants.EAST) ? .667 : .333;
                }
                split.setDividerLocation(proportion);
            }
            // A tab group that has just moved into a split is refreshed in its new parent.
            if (comp instanceof DTTabbedPane) {
                ((DTTabbedPane)comp).refresh();
            }
        }

        // Update all client locations (inefficiently but reliably).
        updateClientLocations(parent);
        // Only the changed parent is laid out again, not the whole panel.
        parent.invalidate();
        parent.validate();
        parent.repaint();
    }

    // Remove the component
    protected void removeContainer(DTContainer container)
    // ---------------------------------------------------
    {
        // There are three cases. In a split, the sibling that survives replaces the split in the
        // grandparent, so no split keeps a single child. In a tab group, the tab is removed, and a
        // group left with one tab is dissolved into that child. Directly under this panel, the
        // root is cleared.
        Component comp = (Component)container;
        Container parent = comp.getParent();
        Assert._assert(parent != null);

        if (parent instanceof DTSplitPane) {
            DTSplitPane splitPane = (DTSplitPane)parent;
            parent = splitPane.getParent();
            Component left = splitPane.getLeftComponent();
            Component right = splitPane.getRightComponent();
            // Both sides are emptied before the survivor is handed to the grandparent, so it has
            // no parent at that point.
            splitPane.setLeftComponent(null);
            splitPane.setRightComponent(null);
            Component remain = (comp == left) ? right : left;
            ((DTContainer)parent).replaceChild(splitPane, remain);
            if (remain instanceof DTTabbedPane) {
                ((DTTabbedPane)remain).refresh();
            }
        } else if (parent instanceof DTTabbedPane) {
            DTTabbedPane tabbedPane = (DTTabbedPane)parent;
            if (container instanceof DTInternalFrame) {
                tabbedPane.remove(((DTInternalFrame)container).getClient());
            } else if (container instanceof DTDocumentContainer) {
                tabbedPane.remove((DTDocumentContainer)container);
            }
            int count = tabbedPane.getTabCount();
            // A single remaining tab is taken out, and the child itself takes the group's place.
            if (count == 1) {
                Component child = tabbedPane.getComponentAt(0);
                if (child instanceof DTInternalFrame) {
                    DTClient client = ((DTInternalFrame)child).getClient();
                    tabbedPane.remove(client);
                    // prepareToShowComponent is skipped while clearing.
                    if(!fIsClearing)
                    {
                      //notify client of the impending visible change, this might be a surrogate and
                      //thus need to hookup before we are made visible
                      client.prepareToShowComponent();
                    }
                } else if (child instanceof DTDocumentContainer) {
                    tabbedPane.remove((DTDocumentContainer)child);
                }
                // A tab's component can be hidden while its tab is not selected, so the survivor
                // is made visible before it stands alone.
                child.setVisible(true);
                parent = tabbedPane.getParent();
                ((DTContainer)parent).replaceChild(tabbedPane, child);
            }
        } else if (parent instanceof DTNestingContainer) {
            ((DTContainer)parent).replaceChild(comp, null);
        }

        // Update all client locations(inefficiently but reliably).
        updateClientLocations(parent);
        parent.invalidate();
        parent.validate();
        parent.repaint();
        // The removed component is also made visible, so a later re-add shows it even if it came
        // from a hidden tab.
        comp.setVisible(true);
    }

    // For any clients in the specified ancestor, update their locations.
    protected void updateClientLocations(Container ancestor)
    // -------------------------------------------------------------------
    {
        // First, find the ancestry of the designated ancestor.
        DTNestedLocation location = new DTNestedLocation();
        // The path from the root down to the ancestor is built first, then every leaf below the
        // ancestor receives that path extended by its own branch. Passing this panel rewrites the
        // whole tree.
        location.setContainer(this);
        location.setFrame(fFrame);
        location = getAncestry(ancestor, location);

        // Now update all clients and document containers in the ancestor's subtree.
        setDescendantLocations(ancestor, location);
    }

    // Return the ancestry of the specified component.
    protected DTNestedLocation getAncestry(Component comp, DTNestedLocation location)
    // -------------------------------------------------------------------------------
    {
        // Recurses up through split parents first and then appends this level's side, so the
        // directions run from the root downward. Example: a view on the right of a horizontal root
        // split and on top of a vertical split inside it gets [EAST, NORTH]. A parent that is not
        // a split ends the recursion.
        Container parent = comp.getParent();
        if (parent instanceof DTSplitPane) {
            location = getAncestry(parent, location);
            int direction = -1;
            DTSplitPane splitPane = (DTSplitPane)parent;
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                if (splitPane.getLeftComponent() == comp) {
                    direction = SwingConstants.WEST;
                } else {
                    direction = SwingConstants.EAST;
                }
            } else {
                if (splitPane.getTopComponent() == comp) {
                    direction = SwingConstants.NORTH;
                } else {
                    direction = SwingConstants.SOUTH;
                }
            }
            location = location.append(direction);
        }
        return location;
    }

    // Set all the clients in the location tree below comp's location.
    protected void setDescendantLocations(Component comp, DTNestedLocation location)
    // ------------------------------------------------------------------------
    {
        // Each split passes its two sides down with WEST/EAST or NORTH/SOUTH appended according to
        // its orientation.
        if (comp instanceof DTSplitPane) {
            int direction1;
            int direction2;
            DTSplitPane splitPane = (DTSplitPane)comp;
            if (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
                direction1 = SwingConstants.WEST;
                direction2 = SwingConstants.EAST;
            } else {
                direction1 = SwingConstants.NORTH;
                direction2 = SwingConstants.SOUTH;
            }
            setDescendantLocations(splitPane.getLeftComponent(), location.append(direction1));
            setDescendantLocations(splitPane.getRightComponent(), location.append(direction2));
        } else if (comp instanceof DTTabbedPane) {
            DTTabbedPane tabbedPane = (DTTabbedPane)comp;
            // Every tab gets its own copy of the group path with 2 appended, so the tabs do not
            // share one location object.
            DTNestedLocation centered = location.append(2);
            for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
                setDescendantLocations(tabbedPane.getComponent(i), new DTNestedLocation(centered));
            }
        } else {
            if (comp instanceof DTInternalFrame) {
                ((DTInternalFrame)comp).getClient().setLocation(location);
            } else if (comp instanceof DTDocumentContainer) {
                DTGroup group = ((DTDocumentContainer)comp).getGroup();
                // Group locations and the shared document location are written only in the main
                // frame. The shared location is written only when document containment is PER_FRAME.
                if (fFrame.isMainFrame()) {
                    if (group != null) {
                        group.setLocation(location);
                    }
                    if (fFrame.getDesktop().getDocumentContainment() == Desktop.PER_FRAME) {
                        fFrame.setSharedDocumentLocation(location);
                    }
                }
            } else if (comp instanceof DTNestingContainer) {
                // Encountered a nesting container, "recurse" with same ancestry.
                setDescendantLocations((Component)fChild, location);
            }
        }
    }

    // Save the size of any DTInternalFrames and document containers inside component
    // in their locations.
    protected void saveSize(Component comp)
    // -------------------------------------
    {
        // Walks the tree like setDescendantLocations, storing each view's current size in its
        // client location and each group container's size in its group location. Group sizes are
        // stored only in the main frame.
        if (comp instanceof DTSplitPane) {
            DTSplitPane splitPane = (DTSplitPane)comp;
            saveSize(splitPane.getLeftComponent());
            saveSize(splitPane.getRightComponent());
        } else if (comp instanceof DTTabbedPane) {
            DTTabbedPane tabbedPane = (DTTabbedPane)comp;
            for (int i = 0; i < tabbedPane.getComponentCount(); i++) {
                saveSize(tabbedPane.getComponent(i));
            }
        } else if (comp instanceof DTInternalFrame) {
            DTInternalFrame frame = (DTInternalFrame)comp;
            DTNestedLocation nl = (DTNestedLocation)frame.getClient().getLocation();
            nl.setFrameSize(frame.getWidth(), frame.getHeight());
        } else if (comp instanceof DTDocumentContainer) {
            DTDocumentContainer container = (DTDocumentContainer)comp;
            DTGroup group = container.getGroup();
            if (group != null && fFrame.isMainFrame()) {
                DTLocation location = group.getLocation();
                if (location instanceof DTNestedLocation) {
                    ((DTNestedLocation)location).setFrameSize(container.getWidth(),
                            container.getHeight());
                }
            }
        } else if (comp instanceof DTNestingContainer) {
            saveSize((Component)fChild);
        }
    }

    /**********************************************
     * Drag and drop
     **********************************************/
    public DTLocation getDropLocation(Object load, int x, int y, DTLocation previous)
    // -----------------------------------------------------------------------------
    {
        // The load is mapped to its component; anything other than a client, group or document
        // container cannot be dropped here, and null is returned.
        Object object = load;
        if (object instanceof DTClient) {
            object = ((DTClient)object).getInternalFrame();
        } else if (object instanceof DTGroup) {
            object = ((DTGroup)object).getDocumentContainer();
        } else if (!(object instanceof DTDocumentContainer)) {
            return null;
        }

        Component comp;
        Component previousComp;

        /************************************************************
         * Step 1: find deepest component that will accept this drop.
         ************************************************************/
        comp = SwingUtilities.getDeepestComponentAt(this, x, y);

        // The rest of this loop assumes there is a component, so check
        // for pathological case...
        if (comp == null) {
            // If no component is found under the point, null is returned.
            return null;
        }

        //determine if the object being dragged (internal frame or dnd) is
        //over the title bar of a nested frame.
        RelativeLocation relative = (previous instanceof RelativeLocation) ? (RelativeLocation)previous
                : new RelativeLocation();
        // The reused location is reset, so a path that finds nothing returns a null container and
        // direction -1; the hint, outline and drop methods all ignore that.
        relative.setContainer(null);
        relative.fDirection = -1;
        DTTitleBar titleBar = null;
        if (comp instanceof DTTitleBar) {
            titleBar = (DTTitleBar)comp;
        } else if (comp.getParent() instanceof DTTitleBar) {
            titleBar = (DTTitleBar)(comp.getParent());
        }
        if (titleBar != null) {
            Container parent = SwingUtilities.getAncestorOfClass(DTContainer.class, titleBar);
            // A window dragged by its own title bar gives CENTER, which drop treats as staying in
            // place.
            if (parent == object) {
                //taking an object out of its parent: leave it where it is
                relative.setContainer((DTContainer)object);
                relative.fDirection = DTNestedLocation.CENTER;
                return relative;
            }
            Container grandParent = parent.getParent();
            // Over the title bar of a window that sits in a split, a tab group or directly in this
            // panel, the drop goes into a tab with that window.
            if ((grandParent instanceof DTSplitPane) || (grandParent instanceof DTTabbedPane)
                    || (grandParent == this)) {
                relative.setContainer((DTContainer)parent);
                relative.fDirection = DTNestedLocation.TABBED;
                return relative;
            }
            //if not tab or split, fall through and use north, south, east, west
        }

        // Step 1a: do a special drop on the entire panel so you can drop
        // below a regular document or view.
        int edge = getProximity(x, y, getWidth(), getHeight(), OUTER_MARGIN_FRACTION, MAX_OUTER_MARGIN);
        // Within the outer band of this panel's edges the drop is against the whole tree; drop
        // later swaps this panel for its root.
        if (edge != DTNestedLocation.TABBED) {
            relative.setContainer(this);
            relative.fDirection = edge;
            return relative;
        }

        /*******************************************************************
         * Step 1b: set comp to the deepest nested window if we aren't
         * already over one.
         *******************************************************************/
        Component nestWindow = null;
        // Climbs from the deepest component's parent to the nearest droppable window. That is a
        // document container, or its tab group if it has one, a tab group, or a view whose parent
        // is a split.
        previousComp = comp;
        comp = comp.getParent();

        while (comp != null) {
            if (comp instanceof DTDocumentContainer) {
                if (comp.getParent() instanceof DTTabbedPane) {
                    comp = comp.getParent();
                }
                nestWindow = comp;
                break;
            } 
            else if (comp instanceof DTTabbedPane) {
                //comp is already the nested window we want
                nestWindow = comp;
                break; 
            } 
            else if ((comp instanceof DTSplitPane) && (previousComp instanceof DTInternalFrame)) {
                nestWindow = previousComp;
                break;
            }
            previousComp = comp;
            comp = comp.getParent();
        }

        // No droppable window was found, so the unset location from the reset above is returned.
        if (nestWindow == null) {
            // Not over a nested window, so return what we have.
            return relative;
        }

        relative.setContainer((DTContainer)nestWindow);
        // Hovering over the dragged window itself gives CENTER, so dropping there changes nothing.
        if (nestWindow == object) {
            // Over itself: leave it where it is.
            relative.fDirection = DTNestedLocation.CENTER;
        } 
        else {
            // Step 2: we are directly over a nested window, now
            // check the boundaries.
            fScratchPoint.x = x;
            fScratchPoint.y = y;
            // getProximity works in the window's own coordinates, measured from its top-left
            // corner.
            fScratchPoint = SwingUtilities.convertPoint(this, fScratchPoint, nestWindow);
            relative.fDirection = getProximity(fScratchPoint.x, fScratchPoint.y, nestWindow.getWidth(),
                    nestWindow.getHeight(), INNER_MARGIN_FRACTION, MAX_INNER_MARGIN);
        }
        return relative;
    }

    // Returns TABBED for the inner area, otherwise the nearest edge direction.
    int getProximity(int x, int y, int width, int height, float fraction, int max)
    // --------------------------------------------------------------------------------
    {
        // Margins are a fraction of each side, capped at max. Example: 200x100 with .15 and 40
        // gives 30 and 15, so the inner area is 30 < x < 170 and 15 < y < 85, and that area
        // returns TABBED.
        int horizontal = (int)(fraction * width);
        int vertical = (int)(fraction * height);
        if (horizontal > max) {
            horizontal = max;
        }
        if (vertical > max) {
            vertical = max;
        }
        if (x > horizontal && x < width - horizontal && y > vertical && y < height - vertical) {
            return DTNestedLocation.TABBED;
        }
        // The two flags split the rectangle along its diagonals. above means the point lies on the
        // upper-right side of the top-left to bottom-right diagonal; below means it lies on the
        // upper-left side of the other diagonal. Both true is NORTH, only above is EAST, only
        // below is WEST, and neither is SOUTH. Example: 200x100 at (100,10) gives 10000>2000 and
        // 10000<18000, so NORTH.
        boolean above = x * height > y * width;
        boolean below = (x * height < height * width - y * width);
        if (above) {
            return below ? SwingConstants.NORTH : SwingConstants.EAST;
        }
        return below ? SwingConstants.WEST : SwingConstants.SOUTH;
    }

    public String getDropHint(Object load, DTLocation location)
    // -------------------------------------------------------------
    {
        // No container means no target, so there is no hint. An unknown direction also falls to
        // the default and returns null.
        if (location == null || location.getContainer() == null) {
            return null;
        }
        RelativeLocation relative = (RelativeLocation)location;
        switch (relative.fDirection) {
        case DTNestedLocation.CENTER:
            return DTDragUtilities.getToLeaveHint(load);
        case SwingConstants.NORTH:
            return DTDragUtilities.getToNorth(load);
        case DTNestedLocation.TABBED:
            return DTDragUtilities.getToTab(load);
        case SwingConstants.EAST:
            return DTDragUtilities.getToEast(load);
        case SwingConstants.SOUTH:
            return DTDragUtilities.getToSouth(load);
        case SwingConstants.WEST:
            return DTDragUtilities.getToWest(load);
        default:
            return null;
        }
    }

    public void drawDropOutline(DTLocation location)
    // -----------------------------------------
    {
        if (location == null || location.getContainer() == null) {
            return;
        }
        // The cast assumes the location came from this class's getDropLocation.
        RelativeLocation relative = (RelativeLocation)location;
        DTContainer container = location.getContainer();
        Component comp = (Component)container;
        Container parent = comp.getParent();
        // A target inside a tab group is outlined across the whole group.
        if (parent instanceof DTTabbedPane) {
            comp = parent;
        }
        int width = comp.getWidth();
        int height = comp.getHeight();
        int x1;
        int y1;

        // Edge directions outline the matching half and CENTER the whole area. Example: with
        // height 101, NORTH covers rows 0 to 49 and SOUTH covers 50 to 100. Dragger calls this
        // again with the same location to remove an outline.
        switch (relative.fDirection) {
        case DTNestedLocation.CENTER:
            DTDragUtilities.drawOutline(comp, 0, 0, width, height);
            break;
        case SwingConstants.NORTH:
            DTDragUtilities.drawOutline(comp, 0, 0, width, height>>1);
            break;
        case SwingConstants.SOUTH:
            y1 = height>>1;
            DTDragUtilities.drawOutline(comp, 0, y1, width, height-y1);
            break;
        case SwingConstants.EAST:
            x1 = width>>1;
            DTDragUtilities.drawOutline(comp, x1, 0, width-x1, height);
            break;
        case SwingConstants.WEST:
            DTDragUtilities.drawOutline(comp, 0, 0, width>>1, height);
            break;
        case DTNestedLocation.TABBED:
            DTDragUtilities.drawTabbedOutline(comp, 0, 0, width, height);
            break;
        }
    }


    public void drop(Object load, DTLocation location)
    // ---------------------------------------------------------
    {
        if (location == null || location.getContainer() == null) {
            return;
        }
        RelativeLocation relative = (RelativeLocation)location;

        //no drop allowed here
        if (relative.fDirection == DTNestedLocation.INVALID) {
            return;
        }

        //if this is dropping on itself, leave it alone
        if (relative.fDirection == DTNestedLocation.CENTER) {
            return;
        }

        Object object = load;
        if (object instanceof DTClient) {
            // The dragged client's focus is saved before its frame is moved.
            object = ((DTClient)object).getInternalFrame();
            ((DTClient)load).saveFocus();
        } else if (object instanceof DTGroup) {
            object = ((DTGroup)object).getDocumentContainer();
        } else if (!(object instanceof DTDocumentContainer)) {
            return;
        }

        DTContainer container = (DTContainer)object;
        DTContainer target = relative.getContainer();

        // If the drag source is in a tabbed group of two and the drop target is
        // that group, retarget the drop to the remaining tab, then delete the
        // source as usual.
        DTContainer sourceParent = (DTContainer)((Component)object).getParent();
        // A source inside this panel is first removed from its current place, which collapses its
        // old split or tab group.
        if (SwingUtilities.isDescendingFrom((Component)sourceParent, this)) {
            if ((target instanceof DTTabbedPane) && target == sourceParent) {
                DTTabbedPane tabGroup = (DTTabbedPane)target;
                // Removing one of two tabs dissolves the group, and the remaining component takes
                // its place. The drop is therefore retargeted to that component, which then gets a
                // new group with the dropped item.
                if (tabGroup.getTabCount() == 2) {
                    Component next = tabGroup.getComponentAt(0);
                    if (next == object) {
                        next = tabGroup.getComponentAt(1);
                    }
                    relative.setContainer((DTContainer)next);
                }
            }
            removeContainer(container);
        }

        // An outer-edge drop targets this panel. fChild is read after the removal above, so the
        // split wraps whatever root remains.
        if (target == this) {
            relative.setContainer(fChild);
        }
      
        // A null size gives proportional dividers, because a dragged item carries no saved size.
        addContainer((DTContainer)object, relative, null);
        
        // When the item ends up in a tab group, its tab is selected.
        if(((Component)object).getParent() instanceof DTTabbedPane)
        {
          DTTabbedPane tbPane = (DTTabbedPane)(((Component)object).getParent());
          if(tbPane.getSelectedComponent() != object)
            tbPane.setSelectedComponent((Component)object);
        }

        //notify the user this document is now showing
        if (object instanceof DTInternalFrame)
            ((DTInternalFrame)object).getClient().requestFocusLater();
        else if (object instanceof DTDocumentContainer)
            ((DTDocumentContainer)object).requestFocusLater();
    }

    void startDrag(Object load, Component source)
    // ---------------------------------------------------
    {
        // The Dragger attaches itself to the source as a mouse listener and lives until
        // mouseReleased removes it.
        new Dragger(this, load, source);
    }


    public void propertyChange(PropertyChangeEvent e)
    // ------------------------------------------------
    {
        // Only a client changing to selected triggers enlargement; deselection and other
        // properties are ignored.
        if (e.getPropertyName() == "Client Selected") {
            Boolean value = (Boolean)e.getNewValue();
            if (value.equals(Boolean.TRUE)) {
                ensureVisible((DTClient)e.getSource());
            }
        }
    }

    public void itemStateChanged(ItemEvent e)
    // --------------------------------------
    {
        // Only SELECTED events count, and a null item is skipped.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            DTDocumentContainer container = (DTDocumentContainer)e.getItem();
            if (container != null) {
                ensureVisible(container);
            }
        }
    }

    private void ensureVisible(DTClient client)
    // -------------------------------
    {
        DTInternalFrame frame = client.getInternalFrame();
        // A selected view must be at least as large as its title bar's preferred size.
        Dimension titleDim = frame.getTitleBar().getPreferredSize();
        ensureVisible(frame, titleDim.width, titleDim.height);
    }

    private void ensureVisible(DTDocumentContainer container)
    // -------------------------------
    {
        Dimension titleDim;
        if (container.getMostRecentlySelected() != null) {
            titleDim = container.getTitleBar().getPreferredSize();
        } else {
            // Default size when there is no selection.
            titleDim = new Dimension(MINIMUM_CLIENT_WIDTH, MINIMUM_CLIENT_HEIGHT);
        }
        // A hidden bar (HIDE_DOCUMENT_BAR) adds nothing. Otherwise the bar's height or width is added along
        // the side it occupies.
        if (container.getBarPosition() != DTDocumentContainer.HIDE_DOCUMENT_BAR) {
            // Example: a 200x20 title with a NORTH bar 25 pixels high requires 200x45.
            Rectangle bounds = container.getBarBounds();
            if (container.getBarPosition() == SwingConstants.NORTH
                    || container.getBarPosition() == SwingConstants.SOUTH) {
                titleDim.height += bounds.height;
            } else {
                titleDim.width += bounds.width;
            }
        }
        ensureVisible(container, titleDim.width, titleDim.height);
    }

    // This method ensures that ("make visible") a component is at least some width and height
    private void ensureVisible(JComponent comp, int width, int height)
    // -------------------------------
    {
        /* 
           If this component is smaller than the desired size, see what can
           be done In general, what needs to be done is to change the location
           of a divider bar.  If this is beyond the maximum location of that
           divider bar, the size then needs to be recursively computed on the
           parent of the split pane
         */
        if (comp.getWidth() < width || comp.getHeight() < height) {
            // Works upward. The parent is first asked for the requested size plus its own overhead
            // (the split divider, or the tab strip across the tabs), then this level's divider
            // moves. Example: a vertical split 305 high with divider size 5 has 300 available. A
            // bottom component needing 100 with the divider at 250 gets only 50, so the divider
            // moves to 200. A top component needing 100 with the divider at 30 gets it moved to
            // min(300,100)=100.
            int parentWidth = 0;
            int parentHeight = 0;
            JComponent parent = (JComponent)comp.getParent();
            // The climb stops at this panel or at a component with no parent; the root is never
            // enlarged.
            if (parent == null || parent == this) {
                return;
            }

            if (parent instanceof DTSplitPane) {
                DTSplitPane split = (DTSplitPane)parent;
                if (split.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                    parentHeight = split.getDividerSize();
                } else {
                    parentWidth = split.getDividerSize();
                }
            } 
            // If we are in a tab group, get the union of all of the tab bounds.
            // These may not all be contiguous, so it isn't the same as the
            // bounds of the group itself.
            else if (parent instanceof DTTabbedPane) {
                DTTabbedPane pane = (DTTabbedPane)parent;
                int count = pane.getTabCount();
                Rectangle allBounds = null;
                for (int i = 0; i < count; i++) {
                    Rectangle bounds = pane.getBoundsAt(i);
                    if (bounds != null) {
                        allBounds = allBounds == null ? bounds : allBounds.union(bounds);
                    }
                }
                // With tabs on top or bottom the strip adds height; with tabs at the sides it adds
                // width.
                if (allBounds != null) {
                    if (pane.getTabPlacement() == SwingConstants.TOP
                            || pane.getTabPlacement() == SwingConstants.BOTTOM) {
                        parentHeight = allBounds.height;
                    } else {
                        parentWidth = allBounds.width;
                    }
                }
            }
            // The parent is handled first so its split sizes are current before this level's
            // divider is computed.
            ensureVisible(parent, width + parentWidth, height + parentHeight);

            if (parent instanceof DTSplitPane) {
                DTSplitPane split = (DTSplitPane)parent;
                // Is this parent component large enough to contain this
                // component, and if not, can we change the divider of the
                // split pane to hold it?
                // Get the location of the divider that must be changed
                int loc;
                boolean correctedSize = false;
                if (split.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                    int heightAvailable = split.getHeight() - split.getDividerSize();
                    // A split with no space beyond its divider has not been laid out yet, so it is
                    // left alone.
                    if (heightAvailable > 0) {
                        // if the component is the bottom component
                        if (comp == split.getBottomComponent()) {
                            if (heightAvailable - split.getDividerLocation() < height) {
                                loc = heightAvailable - height;
                                if (loc < 0) {
                                    loc = 0;
                                }
                                split.setDividerLocation(loc);
                                correctedSize = true;
                            }
                        } else {
                            //if the component is the top component
                            loc = split.getDividerLocation();
                            if (loc < height) {
                                loc = Math.min (heightAvailable, height);
                                split.setDividerLocation(loc);
                                correctedSize = true;
                            }
                        }
                    }
                } else {
                    int widthAvailable = split.getWidth() - split.getDividerSize();
                    if (widthAvailable > 0) {
                        // if the component is the right component
                        if (comp == split.getRightComponent()) {
                            if (widthAvailable - split.getDividerLocation() < width) {
                                loc = widthAvailable - width;
                                if (loc < 0) {
                                    loc = 0;
                                }
                                split.setDividerLocation(loc);
                                correctedSize = true;
                            }
                        } else {
                            // if the component is the left component
                            loc = split.getDividerLocation();
                            if (loc < width) {
                                loc = Math.min (widthAvailable, width);
                                split.setDividerLocation(loc);
                                correctedSize = true;
                            }
                        }
                    }
                }
                if (correctedSize) {
                    // doLayout applies the new divider immediately, so the caller one level down
                    // measures updated sizes.
                    split.doLayout();
                }
            }
        }
    }

    /**************************************************
     * Save and restore state
     **************************************************/
    Object getState(boolean relative)
    // -------------------------------
    {
        // With relative true, splits record their dividers as fractions instead of pixels. An
        // empty container gives a State with no child.
        State state = new State();
        if (fChild != null) {
            state.fChildState = getChildState(fChild, relative);
        }
        return state;
    }

    void restoreState(Object state)
    // ---------------------------
    {
        // While the flag is set, the add methods reached during restoration only register
        // listeners; the restored tree becomes the root afterwards and all leaf paths are
        // rewritten.
        fIsRestoring = true;
        DTContainer child = ((State)state).restore(this);
        if (child != null) {
            replaceChild(null, (Component)child);
            updateClientLocations(this);
        }
        fIsRestoring = false;
    }

    static Element stateToXML(Object state, Document document)
    // ------------------------------------------------------
    {
        // The state must be one returned by getState or stateFromXML, or the cast fails.
        return ((State)state).toXML(document);
    }

    static Object stateFromXML(SimpleElement e) throws DataFormatException
    // -------------------------------------------------------
    {
        return new State(e);
    }

    /**
     * Maps each kind of layout node to its state class. Any other kind gives null, which TabState
     * skips when writing XML.
     */
    private static SerializableState getChildState(DTContainer container, boolean relative)
    // ----------------------------------------------------------------------------------------
    {
        if (container instanceof DTSplitPane) {
            return new SplitState((DTSplitPane)container, relative);
        } else if (container instanceof DTTabbedPane) {
            return new TabState((DTTabbedPane)container);
        } else if (container instanceof DTDocumentContainer) {
            return new DocumentsState((DTDocumentContainer)container);
        } else if (container instanceof DTInternalFrame) {
            return new ViewState((DTInternalFrame)container);
        }

        return null;
    }

    /**
     * Dispatches on the tag name. A null element or unrecognised tag gives null; SplitState skips
     * such entries, while TabState keeps them as null.
     */
    private static SerializableState createChildState(SimpleElement e) throws DataFormatException
    // ----------------------------------------------------------------------------------
    {
        if (e == null) {
            return null;
        }

        String tagName = e.getTagName();
        if (tagName.equals(SPLIT_TAG)) {
            return new SplitState(e);
        } else if (tagName.equals(TABBED_TAG)) {
            return new TabState(e);
        } else if (tagName.equals(DOCUMENTS_TAG)) {
            return new DocumentsState(e);
        } else if (tagName.equals(VIEW_TAG)) {
            return new ViewState(e);
        }

        return null;
    }

    /******************************************************************
     * Inner classes for state implementation
     ******************************************************************/
    interface SerializableState {
        public Element toXML(Document document);

        /**
         * Returns null when the item cannot be rebuilt. surrogate is true for tabs that will start
         * unselected.
         */
        public DTContainer restore(DTNestingContainer target, boolean surrogate);
    }

    private static class KeyNavigationAction extends MJAbstractAction {

        boolean fForward;
        boolean fShowing;
        private final DTNestingContainer container;

        KeyNavigationAction(DTNestingContainer container, boolean forward, boolean showing) {
            this.container = container;
            fForward = forward;
            fShowing = showing;
        }

        public void actionPerformed(ActionEvent e) {

            // Navigation starts from the frame's current selection; with no selection, nothing
            // happens.
            DTSelectable selectable = container.fFrame.getSelection();

            if (selectable == null) {
                return;
            }

            DTSelectable next = null;

            if (fForward) {
                next = container.getNext(selectable, fShowing);
            } else {
                next = container.getPrevious(selectable, fShowing);
            }

            // Selecting the found item is what moves the selection; a null result leaves it
            // unchanged.
            if (next != null) {
                next.setSelected(true);
            }

        }
    }

    
    private static class State implements SerializableState {

        /**
         * State of the root node, or null for an empty container; toXML and restore then return
         * null.
         */
        SerializableState fChildState;

        State() {
        }
        
        State(SimpleElement e) throws DataFormatException {
            fChildState = createChildState(e);
        }

        public Element toXML(Document document) {
            if (fChildState == null) {
                return null;
            }
            return fChildState.toXML(document);
        }

        public DTContainer restore(DTNestingContainer target) {
            // A root that is restored is shown, so surrogate is false.
            return restore(target, false);
        }

        public DTContainer restore(DTNestingContainer target, boolean surrogate) {
            return fChildState == null ? null : fChildState.restore(target, surrogate);
        }
    }

    private static class SplitState implements SerializableState {

        /**
         * Holds a JSplitPane orientation constant.
         */
        int fOrientation;
        // Exactly one of the following two should be defined (non-negative)
        int fDividerPosition = -1;
        double fDividerFraction = -1.;
        SerializableState fLeftChild;
        SerializableState fRightChild;

        SplitState(DTSplitPane splitPane, boolean relative) {
            fOrientation = splitPane.getOrientation();
            if (relative) {
                // Fraction of the size along the split axis. Example: divider 300 in a split 600
                // wide gives 0.5. A zero size gives 0 to avoid dividing by zero.
                int containerSize = fOrientation == JSplitPane.VERTICAL_SPLIT ? splitPane.getHeight()
                        : splitPane.getWidth();
                if (containerSize == 0) {
                    fDividerFraction = 0;
                } else {
                    fDividerFraction = (double)splitPane.getDividerLocation() / containerSize;
                }
            } else {
                fDividerPosition = splitPane.getDividerLocation();
            }
            fLeftChild = DTNestingContainer.getChildState(
                    (DTContainer)splitPane.getLeftComponent(), relative);
            fRightChild = DTNestingContainer.getChildState(
                    (DTContainer)splitPane.getRightComponent(), relative);
        }

        SplitState(SimpleElement e) throws DataFormatException {
            String orientationAttribute = e.getAttribute(ORIENTATION_ATTRIBUTE);
            if (TOP_BOTTOM_VALUE.equalsIgnoreCase(orientationAttribute)) {
                fOrientation = JSplitPane.VERTICAL_SPLIT;
            } else if (LEFT_RIGHT_VALUE.equalsIgnoreCase(orientationAttribute)) {
                fOrientation = JSplitPane.HORIZONTAL_SPLIT;
            } else {
                throw new DataFormatException("Unrecognized Orientation: "
                        + orientationAttribute);
            }
            String positionAttribute = e.getAttribute(POSITION_ATTRIBUTE);
            try {
                // A value containing a period is read as a fraction and must lie in [0,1]; any
                // other value is read as whole pixels.
                if (positionAttribute.indexOf('.') == -1) {
                    fDividerPosition = Integer.parseInt(positionAttribute);
                } else {
                    fDividerFraction = Double.parseDouble(positionAttribute);
                    if (fDividerFraction < 0.0 || fDividerFraction > 1.0) {
                        throw new DataFormatException("Invalid Position: " + positionAttribute);
                    }
                }
            } catch (NumberFormatException ex) {
                throw new DataFormatException("Invalid Position: " + positionAttribute);
            }
            // The first two recognised child elements become the sides; later ones are ignored,
            // and fewer than two is an error.
            SimpleNodeList children = e.getChildNodes();
            int length = children.getLength();
            int i = 0;
            while (i < length && fLeftChild == null) {
                fLeftChild = DTNestingContainer.createChildState((SimpleElement)children.item(i++));
            }
            while (i < length && fRightChild == null) {
                fRightChild = DTNestingContainer.createChildState((SimpleElement)children.item(i++));
            }

            if (fLeftChild == null || fRightChild == null) {
                throw new DataFormatException("Split must have two children");
            }
        }

        public Element toXML(Document document) {
            Element splitElement = document.createElement(SPLIT_TAG);

            splitElement.setAttribute(ORIENTATION_ATTRIBUTE,
                    fOrientation == JSplitPane.VERTICAL_SPLIT ? TOP_BOTTOM_VALUE : LEFT_RIGHT_VALUE);

            if (fDividerPosition >= 0) {
                splitElement.setAttribute(POSITION_ATTRIBUTE, Integer.toString(fDividerPosition));
            } else if (fDividerFraction >= 0) {
                // Use US locale so that decimal digits are written with a
                // period.
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                // At most four decimals are written, so 0.33333 becomes 0.3333.
                formatter.setMaximumFractionDigits(4);
                splitElement.setAttribute(POSITION_ATTRIBUTE, formatter.format(fDividerFraction));
            }

            splitElement.appendChild(fLeftChild.toXML(document));
            splitElement.appendChild(fRightChild.toXML(document));

            return splitElement;
        }

        public DTContainer restore(DTNestingContainer target, boolean surrogate) {
            DTSplitPane splitPane = new DTSplitPane(fOrientation);
            DTContainer firstChild = fLeftChild.restore(target, surrogate);
            DTContainer secondChild = fRightChild.restore(target, surrogate);
            // If one side cannot be restored, the other side is returned in place of a split, so
            // no split keeps a single child; if both fail, the result is null.
            if (firstChild == null) {
                return secondChild;
            } else if (secondChild == null) {
                return firstChild;
            }
            splitPane.setLeftComponent((Component)firstChild);
            splitPane.setRightComponent((Component)secondChild);
            if (fDividerPosition >= 0) {
                splitPane.setDividerLocation(fDividerPosition);
            } else if (fDividerFraction >= 0) {
                splitPane.setDividerLocation(fDividerFraction);
            }
            return splitPane;
        }
    }

    private static class TabState implements SerializableState {

        int fTabPlacement;
        int fSelectedIndex;
        /**
         * One entry per tab in tab order. Entries can be null for unrecognised children, and
         * fSelectedIndex counts those null entries too.
         */
        List fChildren = new ArrayList();

        TabState(DTTabbedPane tabbedPane) {
            fTabPlacement = tabbedPane.getTabPlacement();
            fSelectedIndex = tabbedPane.getSelectedIndex();
            for (int i = 0, count = tabbedPane.getTabCount(); i < count; i++) {
                // Tab children are always recorded with absolute split positions.
                fChildren.add(DTNestingContainer.getChildState((DTContainer)tabbedPane.getComponentAt(i),
                        false));
            }
        }

        TabState(SimpleElement e) throws DataFormatException {
            String placementAttribute = e.getAttribute(PLACEMENT_ATTRIBUTE);
            if (TOP_VALUE.equalsIgnoreCase(placementAttribute)) {
                fTabPlacement = SwingConstants.TOP;
            } else if (BOTTOM_VALUE.equalsIgnoreCase(placementAttribute)) {
                fTabPlacement = SwingConstants.BOTTOM;
            } else if (LEFT_VALUE.equalsIgnoreCase(placementAttribute)) {
                fTabPlacement = SwingConstants.LEFT;
            } else if (RIGHT_VALUE.equalsIgnoreCase(placementAttribute)) {
                fTabPlacement = SwingConstants.RIGHT;
            } else {
                throw new DataFormatException("Unrecognized Placement: " + placementAttribute);
            }
            String selectedAttribute = e.getAttribute(SELECTED_ATTRIBUTE);
            try {
                fSelectedIndex = Integer.parseInt(selectedAttribute);
            } catch (NumberFormatException ex) {
                throw new DataFormatException("Invalid Selected: " + selectedAttribute);
            }
            SimpleNodeList children = e.getChildNodes();
            int length = children.getLength();
            for (int i = 0; i < length; i++) {
                fChildren.add(DTNestingContainer.createChildState((SimpleElement)children.item(i)));
            }
            // The selected index must address an entry in the parsed list, which includes null
            // entries for unrecognised children.
            if (fSelectedIndex < 0 || fSelectedIndex >= fChildren.size()) {
                throw new DataFormatException("Invalid Selected: " + selectedAttribute);
            }
        }

        public Element toXML(Document document) {
            Element tabbedElement = document.createElement(TABBED_TAG);
            String placement = null;
            switch (fTabPlacement) {
            case SwingConstants.TOP:
                placement = TOP_VALUE;
                break;
            case SwingConstants.BOTTOM:
                placement = BOTTOM_VALUE;
                break;
            case SwingConstants.RIGHT:
                placement = RIGHT_VALUE;
                break;
            case SwingConstants.LEFT:
                placement = LEFT_VALUE;
                break;
            }
            tabbedElement.setAttribute(PLACEMENT_ATTRIBUTE, placement);
            // Unrecognized children are not written, so the selected index counts only the others;
            // an unrecognized selected child passes the selection to the one written before it.
            int selected = fSelectedIndex;
            for (int i = 0, size = fChildren.size(); i < size; i++) {
                if (fChildren.get(i) != null) {
                    tabbedElement.appendChild(((SerializableState)fChildren.get(i)).toXML(document));
                } else if (i <= fSelectedIndex) {
                    selected--;
                }
            }
            tabbedElement.setAttribute(SELECTED_ATTRIBUTE, Integer.toString(Math.max(selected, 0)));
            return tabbedElement;
        }

        public DTContainer restore(DTNestingContainer target, boolean surrogate) {
            DTTabbedPane tabbedPane = new DTTabbedPane(fTabPlacement);
            for (int i = 0, size = fChildren.size(); i < size; i++) {
                SerializableState childState = (SerializableState)fChildren.get(i);
                // Unselected tabs restore as surrogates. Null states and failed restores add no
                // tab, so the group can end up with fewer tabs than entries.
                DTContainer child = (childState == null) ? null : childState.restore(target, i != fSelectedIndex);
                if (child instanceof DTInternalFrame) {
                    tabbedPane.add(((DTInternalFrame)child).getClient(), null);
                } else if (child instanceof DTDocumentContainer) {
                    tabbedPane.add((DTDocumentContainer)child);
                }
            }
            // The index is applied only if it falls within the restored tabs, with ignoreSelection
            // set around the change.
            if (fSelectedIndex < tabbedPane.getTabCount()) {
                tabbedPane.ignoreSelection(true);
                tabbedPane.setSelectedIndex(fSelectedIndex);
                tabbedPane.ignoreSelection(false);
            }
            tabbedPane.allRestored();
            return tabbedPane;
        }
    }

    private static class DocumentsState implements SerializableState {

        String fTitle;            
        
        DocumentsState(DTDocumentContainer container) {
            DTGroup group = container.getGroup();
            // A document container without a group is saved under the shared title.
            fTitle = (group != null) ? group.getTitle() : SHARED_DOCUMENTS; 
        }
        
        DocumentsState(SimpleElement e) {
            fTitle = e.getAttribute(TITLE_ATTRIBUTE);
        }

        public Element toXML(Document document) {
            Element documentsElement = document.createElement(DOCUMENTS_TAG); 
            documentsElement.setAttribute(TITLE_ATTRIBUTE, fTitle);
            return documentsElement;
        }

        public DTContainer restore(DTNestingContainer target, boolean surrogate) {
            DTFrame frame = target.fFrame;
            Desktop desktop = frame.getDesktop();
            int documentContainment =  desktop.getDocumentContainment();
            // A titled group is restored in the main frame only when document containment is PER_GROUP;
            // otherwise the result is null.
            if (!SHARED_DOCUMENTS.equals(fTitle) && fTitle != null &&  fTitle.length() != 0) {
                if (frame.isMainFrame() && documentContainment != Desktop.PER_GROUP) {
                    return null;
                }
                // The group's container is shown in this frame before being returned as a node of
                // the tree.
                DTGroup group = desktop.getGroup(fTitle); 
                DTDocumentContainer documentContainer = group.getDocumentContainer();                
                target.fFrame.showDocumentContainer(documentContainer, null);
                return documentContainer;
            }
            
            // A shared, null or empty title maps to the shared container, and only when
            // containment is PER_FRAME.
            return (documentContainment == Desktop.PER_FRAME) ? target.fFrame.getSharedDocumentContainer() : null;
        }
    }


    private static class ViewState implements SerializableState
    {
      String fTitle;
        
      ViewState (DTInternalFrame internalFrame) 
      // ---------------------------------------
      {
        // Views are identified only by their client's short title.
        fTitle = internalFrame.getClient().getShortTitle();
      }
      
      ViewState (SimpleElement e)
      // -------------------------
      {
        fTitle = e.getAttribute(TITLE_ATTRIBUTE);
      }
      
      public Element toXML(Document document)
      // -------------------------------------
      {
        Element viewElement = document.createElement(VIEW_TAG); 
        viewElement.setAttribute(TITLE_ATTRIBUTE, fTitle);
        return viewElement;
      }
      
      public DTContainer restore(DTNestingContainer target, boolean surrogate)
      // ---------------------------------------------------------------------
      {
        //target is the DTNestingContainer component that will hold the restored view
        Desktop desktop = target.fFrame.getDesktop();
        // A title with no matching singleton drops the view from the restored layout.
        DTClient client = desktop.getSingleton(fTitle);
        if(client == null)
        {
          //client is no longer available
          return null;
        }
          
        if(client.isSingleton())
        {
          // A hidden tab gets a surrogate instead of a component; a view that will show is
          // prepared for its component.
          if ( surrogate )
          {
            //will be shown hidden, so create surrogate and no component
            client.createSurrogateComponent();
          }
          else
          {
            //opening, so we need to notify client of impending component creation
            client.prepareToShowComponent();
          }
        }
        
        desktop.setClientShowing(client, true, null, false);
        
        //the internal frame for the client requires a component to show correctly
        if(client.getComponent() == null)
        {
          //component was not created successfully for the client
          return null;
        }
        
        return client.getInternalFrame();
      }
    }


    /******************************************************************
     * Inner classes for drag and drop.
     ******************************************************************/
    static class Dragger extends MouseInputAdapter {

        // The frame containing the drag source.
        DTFrame fFrame;
        // The object being dragged (client, group or document container).
        Object fLoad;
        // The current "legitimate" drop target (may be null if the mouse is somewhere that the load cannot be dropped).
        DTDropTarget fTarget;
        // A drop target for the current external container/group target
        DTDropTarget fExternalTarget;
        // The mouse is currently at fDropLocation. Remember where is used to draw and erase the outline appropriately.
        DTLocation fDropLocation;
        // The mouse was once at fPreviousLocation. Remember where it was used to draw and erase the outline appropriately.
        DTLocation fPreviousLocation;
        // Remember the original cursor.
        Cursor fSaveCursor;
        /**
         * The nesting container that started the drag; its bounds decide between the local and the
         * external target.
         */
        private final DTNestingContainer container;

        Dragger(DTNestingContainer container, Object load, Component source) {
            this.container = container;
            fLoad = load;
            fFrame = (DTFrame)MJFrame.getFrame(source);
            fSaveCursor = source.getCursor();
            // Mouse events from the source now reach this object until the button is released.
            source.addMouseListener(this);
            source.addMouseMotionListener(this);
        }

        public void mouseDragged(MouseEvent event) {
            Component source = (Component)event.getSource();
            Point myPoint = SwingUtilities.convertPoint(source, event.getPoint(), container);
            DTDropTarget oldTarget = fTarget;
            fTarget = null;
            // The two locations are swapped. fPreviousLocation then holds what was last drawn, and
            // the older object is handed to getDropLocation for reuse without touching the drawn
            // one.
            DTLocation temp = fPreviousLocation;
            fPreviousLocation = fDropLocation;
            fDropLocation = temp;

            // Inside this container, points stay in its coordinates. Outside it, a client or group
            // goes to an external target created once per drag, with screen coordinates; anything
            // else cannot be dropped there.
            if (myPoint.x >= 0 && myPoint.x <= container.getWidth() && myPoint.y >= 0
                    && myPoint.y <= container.getHeight()) {
                fTarget = container;
            } else if (fLoad instanceof DTClient) {
                if (fExternalTarget == null) 
                    fExternalTarget = new DTExternalTarget(fFrame.getDesktop(), (DTClient)fLoad);
                fTarget = fExternalTarget;
                SwingUtilities.convertPointToScreen(myPoint, container);
            } else if (fLoad instanceof DTGroup)
            {
                if (fExternalTarget == null) 
                    fExternalTarget = new DTExternalTarget(fFrame.getDesktop(), (DTGroup)fLoad);                        
                fTarget = fExternalTarget;
                SwingUtilities.convertPointToScreen(myPoint, container);
            } else {
                fTarget = null;
                // The no-drop branch erases any outline and shows a hint to move elsewhere.
                fDropLocation = null;
                source.setCursor(DragSource.DefaultMoveNoDrop);
                // Remove the outline if there is one.
                if (oldTarget != null) {
                    oldTarget.drawDropOutline(fPreviousLocation);
                    DTDragUtilities.showHint(fFrame,
                            Desktop.sRes.getString("status.MoveDocumentsElsewhere")); //$NON-NLS-1$
                }
                return;
            }

            fDropLocation = fTarget.getDropLocation(fLoad, myPoint.x, myPoint.y, fDropLocation);

            // INVALID means no drop is allowed here.
            if (fDropLocation instanceof RelativeLocation
                    && ((RelativeLocation)fDropLocation).fDirection == DTNestedLocation.INVALID) {
                // No drop allowed here.
                source.setCursor(DragSource.DefaultMoveNoDrop);
                if (oldTarget != null) {
                    oldTarget.drawDropOutline(fPreviousLocation);
                    DTDragUtilities.showHint(fFrame,
                            Desktop.sRes.getString("status.MoveElsewhere")); //$NON-NLS-1$
                }
            } else {
                // Reset the cursor is it may have been a "no drop" cursor last time.
                source.setCursor(fSaveCursor);
                // The outline is redrawn only when the location changed in identity and value, so
                // hovering within one region does not redraw it.
                if (fPreviousLocation != fDropLocation
                        && (fDropLocation == null || !fDropLocation.equals(fPreviousLocation))) {

                    // Remove the current outline.
                    if (oldTarget != null) {
                        oldTarget.drawDropOutline(fPreviousLocation);
                    }

                    // Draw the new outline.
                    fTarget.drawDropOutline(fDropLocation);
                    String hint = fTarget.getDropHint(fLoad, fDropLocation);
                    DTDragUtilities.showHint(fFrame, hint);

                }
            }

        }

        public void mouseReleased(MouseEvent e) {
            Component source = (Component)e.getSource();
            source.removeMouseListener(this);
            source.removeMouseMotionListener(this);
            // The final outline is erased by drawing it again, and then the drop is applied at
            // that location.
            if (fTarget != null && fDropLocation != null) {
                fTarget.drawDropOutline(fDropLocation);
                fTarget.drop(fLoad, fDropLocation);
            }
            source.setCursor(fSaveCursor);
            // The cursor and hint are reset even when no drop took place.
            DTDragUtilities.showHint(fFrame, null);
        }
    }


    /**
     * A DTLocation with a direction relative to its container.
     */
    private class RelativeLocation extends DTLocation {
        
        /**
         * Holds a SwingConstants direction, TABBED, CENTER, INVALID, or -1 after getDropLocation
         * resets it.
         */
        int fDirection;            
        
        /**
         * Two locations are equal only when DTLocation's own equality holds and their directions
         * match; Dragger relies on this to skip redrawing.
         */
        public boolean equals(Object object) {
        // ------------------------------------
            return object instanceof RelativeLocation &&
                   super.equals(object) &&
                   this.fDirection == ((RelativeLocation)object).fDirection;
        }
        
        /**
         * Uses the direction alone, so equal locations always share a hash code.
         */
        public int hashCode() {
        // -----------------
            return fDirection;
        }
    }
}
