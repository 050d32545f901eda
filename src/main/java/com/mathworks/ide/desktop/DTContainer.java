package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWSplitter;
import com.mathworks.mwt.MWStatusBar;
import com.mathworks.mwt.MWUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides a composite view over a set of <code>DTClientFrame</code>
 * objects sized to fill the <code>DTExternalFrame</code> in which the
 * <code>DTContainer</code> is placed.
 */
public class DTContainer extends DTContainerTarget {

    private DTDockManager    fDockManager   = null;
    private DTClient         fActiveClient  = null;
    private DTClient         fLastActiveClient = null;
    private Component        fFirstLayer   = null;
    private int              fContainerID  = -1;
    private int              fDropState = 0;

    private static final int MIN_RESTORE_SIZE = 32;

    /**
     * Creates a <code>DTContainer</code> object.
     */
    public DTContainer(DTDockManager dockManager) 
    {
        // A new container starts with an empty dock path and an empty panel as its root. It is
        // registered only after both are in place.
        fDockPath = new DTDockPath("");
        setFirstLayer (new MWPanel());
        fDockManager = dockManager;
        if (null != fDockManager) {
            fDockManager.addDTContainer(this);
        }
    }

    /**
     * Unregisters this container from the dock manager.
     */
    private void destroyContainer() {
        // This only unregisters the container. Its components stay as they are.
        if (null != fDockManager) {
            fDockManager.removeDTContainer(this);
        }
    }

    /**
     * Docks a <code>DTClient</code> in a <code>DTClientFrame</code> created
     * for that purpose.
     *
     * @param client Reference to the <code>DTClient</code> to add in the
     *               <code>DTClientFrame</code>.
     * @param dropState Specifies where to insert the <code>DTClient</code>
     *                  (for example, to the right, the left, and so on).
     * @param x           Specifies the mouse pointer's x position in this
     *                    <code>DTContainerTarget</code>'s coordinate system.
     * @param y           Specifies the mouse pointer's y position in this
     *                    <code>DTContainerTarget</code>'s coordinate system.
     * @param sourceSize  The size of the object being docked.
     */
    public void dockClient(DTClient client, int dropState, int x, int y,
                           Dimension sourceSize) {

        DTClientFrame frame = new DTClientFrame (client, this);

        //  Add the frames borders to the size of the source window.
        Insets insets = DTClientFrame.getClientInsets();
        // The border insets are added to the caller's Dimension object itself, so the caller sees
        // the widened size after this returns.
        sourceSize.width += insets.left + insets.right;
        sourceSize.height += insets.top + insets.bottom;
        // The client must already be in the new frame here; it is linked back to that frame only
        // after docking.
        dockClientFrame(frame, dropState, x, y, sourceSize);

        client.setClientFrame (frame);
    }

    /**
     * Adds a <code>DTClientFrame</code> into the container, splitting
     * the container in half if necessary to accommodate the added frame.
     *
     * @param frame     The <code>DTClientFrame</code> to add in the container.
     * @param dropState Specifies where to insert the <code>DTClient</code>
     *                  (for example, to the right, the left, and so on).
     * @param x Specifies the mouse pointer's x position in this
     *          <code>DTContainerTarget</code>'s coordinate system.
     * @param y Specifies the mouse pointer's y position in this
     *          <code>DTContainerTarget</code>'s coordinate system.
     * @param sourceSize Specifies the width and height being docked.
     */
    public void dockClientFrame(DTClientFrame frame, int dropState, int x,
                                int y, Dimension sourceSize) {

        Dimension dim = fFirstLayer.getSize();

        frame.setVisible(true);
        frame.setDTContainer(this);

        // An empty container has a plain MWPanel as its root. The MWSplitter check is needed
        // because a splitter also counts as an MWPanel. The first frame becomes the root itself,
        // with no splitter, and setFirstLayer hides its title bar.
        if (fFirstLayer instanceof MWPanel && false == (fFirstLayer
                instanceof MWSplitter)) {
            DTClient client = frame.getActiveClient();
            setFirstLayer(frame);
            client.activate();
            Component comp = client.getFirstLayer();
            MWFrame containingFrame = getContainingFrame();
            // The client's icon is copied only to external frames other than the main frame.
            if (comp instanceof MWFrameProxy &&
                !(containingFrame instanceof DTMainFrame)) {
                Image icon = ((MWFrameProxy)comp).getIconImage();
                if (null != icon) {
                    containingFrame.setIconImage(icon);
                }
            }
        }
        else {
            // The current root frame had its title bar hidden by setFirstLayer, so it gets it back
            // once it shares the container.
            if (fFirstLayer instanceof DTClientFrame) {
                ((DTClientFrame)fFirstLayer).setTitleBar(true);
            }
            frame.setTitleBar(true);
            // dim is the root's size captured before the root is replaced, so the splitter is laid
            // out against the old root's size.
            setFirstLayer(setupSplitter(dropState, fFirstLayer, frame, dim,
                                        sourceSize));
        }
        frame.invalidate ();
        validate();
    }

    /**
     * Removes the specified <code>DTClientFrame</code> from the container,
     * resizing the split panes accordingly.
     *
     * @param frame  The <code>DTClientFrame</code> to remove from the container.
     * @param activateNextClient If true, activate the next client in the next
     * client frame.
     */
    void undockClientFrame(DTClientFrame frame, boolean activateNextClient) {

        Component anotherLayer = null;
        // The next frame has to be found before the frame leaves the tree, because getNextFrame
        // walks up through the frame's parents.
        DTClientFrame nextFrame = getNextFrame(frame);

        // The frame is the root, so it is the last one. The container either unregisters itself or
        // stays open with no active client.
        if (fFirstLayer instanceof DTClientFrame) {
            setFirstLayer(new MWPanel());
            if (true == getContainingFrame().destroyOnLastClient()) {
                destroyContainer();
            }
            else {
                setActiveClient (null);
            }
        }
        else {
            Container parent = null;
            Container grandParent = null;

            parent = frame.getParent();
            if (null != parent && parent instanceof MWSplitter) {
                MWSplitter splitter = (MWSplitter) parent;
                if (splitter.getFirstComponent() == frame) {
                    anotherLayer = splitter.getSecondComponent();
                }
                else {
                    anotherLayer = splitter.getFirstComponent();
                }

                // The splitter is the root, so the remaining sibling becomes the root. An empty
                // panel is used if there is no sibling.
                if (splitter == fFirstLayer) {
                    //
                    //  Use empty Panel if one is needed.
                    //
                    setFirstLayer(null == anotherLayer ? new MWPanel() :
                                                         anotherLayer);
                }
                else {
                    // A nested splitter is replaced in its own parent by the remaining sibling,
                    // which drops one level of splitting.
                    grandParent = splitter.getParent();
                    if (null != grandParent && 
                        grandParent instanceof MWSplitter) {
                        MWSplitter parentSplitter = (MWSplitter) grandParent;
                        if (parentSplitter.getFirstComponent() == splitter) {
                            parentSplitter.setFirstComponent(anotherLayer);
                        }
                        else {
                            parentSplitter.setSecondComponent(anotherLayer);
                        }
                        parentSplitter.doLayout();
                    }
                }

                // Focus moves to the next frame only when the frame being removed held the active
                // client.
                if (activateNextClient && null != nextFrame) {
                    DTClient aClient = getActiveClient();
                    if (null != aClient &&
                        aClient.getClientFrame() == frame) {
                        DTClient client = nextFrame.getActiveClient();
                        if (null != client) {
                            client.activate();
                        }
                    }
                }
            }
        }
        frame.setVisible(false);
        // This uses fFirstLayer, which may have just been replaced, and not the removed frame.
        fFirstLayer.invalidate();
        validate();
    }

    /**
     * Docks the client back at the position described by its dock path.
     */
    void restoreClient(DTClient client) {

        DTDockTarget target = this;
        int dockState = 1;
        Component comp = null;
        Component container = this;
        // The dock path is followed from this container down through splitters. The walk stops at
        // the first empty slot or client frame. With an empty path the client docks here with
        // state 1.
        for (int i = 0, m = 0; target != null && i < client.getDockPath().
             getPathStringLength(); ++i) {
            m = client.getDockPath().getDockStateAt(i);
            // State 5 ends the walk only after the first step. As the first step it is used like
            // any other state.
            if (i > 0 && m == 5) {
                break;
            }

            dockState = m;
            comp = getOccupantAt(container, dockState);
            if (comp == null) {
                break;
            }
            // The walk hit an occupied frame, so the client docks into that frame. The state is
            // first adjusted through the path's collision rule.
            if (comp instanceof DTClientFrame) {
                target = (DTDockTarget)comp;
                dockState = client.getDockPath().resolveDockingCollision(dockState, i);
                break;
            }
            else {
                container = comp;
            }
        }
        // The docking is positional, so the mouse coordinates are passed as 0, 0.
        target.dockClient(client, dockState, 0, 0,
                          client.getFirstLayer().getSize());
    }


    /**
     * Closes and cleans up all of the <code>DTClientFrames</code> in this 
     * <code>DTContainer</code>.
     * @param isDestroyer true if an external frame calls this method prior
     * to destroying itself.
     * @return 1 if a client frame reported that all of its clients were
     * cleaned up, 0 otherwise.
     */
    int undockAllClients(boolean isDestroyer) {
        // A frame reporting 1 makes the whole result 1.
        return undockAllFrames(fFirstLayer, isDestroyer);
    }

    /**
     * Activates the next client in the next client frame.
     */
    void activateNextClientFrame(DTClientFrame frame) {

        DTClientFrame nextFrame = getNextFrame(frame);
        if (null != nextFrame) {
            // The next frame moves to its own next client, starting from none.
            nextFrame.activateNextClient(null);
        }
    }

    /**
     * Activates the previous client in the previous client frame.
     */
    void activatePreviousClientFrame(DTClientFrame frame) {

        DTClientFrame previousFrame = getPreviousFrame(frame);
        if (null != previousFrame) {
            previousFrame.activatePreviousClient(null);
        }
    }

    /**
     * Returns the furthest left DTClientFrame object found in the tree
     * rooted at the given container.
     */
    private DTClientFrame getFirstFrame(Component container) {

        if (container instanceof MWSplitter) {
            return getFirstFrame(((MWSplitter)container).getFirstComponent());
        }
        else if (container instanceof DTClientFrame) {
            return (DTClientFrame)container;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the furthest right DTClientFrame object found in the tree
     * rooted at the given container.
     */
    private DTClientFrame getLastFrame(Component container) {

        if (container instanceof MWSplitter) {
            return getLastFrame(((MWSplitter)container).getSecondComponent());
        }
        else if (container instanceof DTClientFrame) {
            return (DTClientFrame)container;
        }
        else {
            return null;
        }
    }

    /**
     * Gets the next DTClientFrame object in the container hierarchy
     * from the given DTClientFrame. If the object is currently
     * the docked object that is furthest right, we'll wrap around to
     * the first object.
     */
    private DTClientFrame getNextFrame(Component container) {

        Container parent = container.getParent();
        DTClientFrame nextFrame = null;

        // When the component is the first child, the next frame is the leftmost frame of the
        // second subtree. Otherwise the search continues one level up.
        if (parent instanceof MWSplitter) {
            MWSplitter splitter = (MWSplitter)parent;
            if (((MWSplitter)parent).getFirstComponent() == container) {
                nextFrame = getFirstFrame(splitter.getSecondComponent());
            }
            else {
                nextFrame = getNextFrame(splitter);
            }
        }
        else if (parent instanceof DTClientFrame) {
            nextFrame = (DTClientFrame)parent;
        }
        else if (parent instanceof DTContainer) {
            //
            //  We may be at the end. Wrap around to the first frame.
            //
            nextFrame = getFirstFrame(fFirstLayer);
        }
        return nextFrame;
    }

    /**
     * Gets the previous DTClientFrame object in the container hierarchy
     * from the given DTClientFrame. If the object is currently
     * the docked object that is furthest left, we'll wrap around to
     * the last object.
     */
    private DTClientFrame getPreviousFrame(Component container) {

        Container parent = container.getParent();
        DTClientFrame previousFrame = null;

        if (parent instanceof MWSplitter) {
            MWSplitter splitter = (MWSplitter)parent;
            // This mirrors getNextFrame. From a second child it goes to the rightmost frame of the
            // first subtree, and at the root it wraps to the last frame.
            if (((MWSplitter)parent).getSecondComponent() == container) {
                previousFrame = getLastFrame(splitter.getFirstComponent());
            }
            else {
                previousFrame = getPreviousFrame(splitter);
            }
        }
        else if (parent instanceof DTClientFrame) {
            previousFrame = (DTClientFrame)parent;
        }
        else if (parent instanceof DTContainer) {
            //
            //  We may be at the end. Wrap around to the last frame.
            //
            previousFrame = getLastFrame(fFirstLayer);
        }
        return previousFrame;
    }

    private int undockAllFrames(Component container, boolean isDestroyer) {

        int allCleaned = 0;

        if (container instanceof MWSplitter) {
            MWSplitter splitter = (MWSplitter) container;
            if (1 ==
                undockAllFrames(splitter.getFirstComponent(), isDestroyer) |
                1 ==
                undockAllFrames(splitter.getSecondComponent(), isDestroyer)) {
                allCleaned = 1;
            }
        }
        else if (container instanceof DTClientFrame) {
            DTClientFrame frame = (DTClientFrame) container;
            if (1 ==
                frame.undockAllClients(isDestroyer)) {
                allCleaned = 1;
            }
        }
        return allCleaned;
    }

    /**
     * Appends the clients in restoration (closing) order.
     */
    void getRestorationOrder(Vector frames) {
        
        Vector order = getRestorationOrder(fFirstLayer);
        for (int i=0; i < order.size(); i++) {
            frames.addElement(order.elementAt(i));
        }
    }

    /**
     * Return the depth of a given hierarchy of a parent.
     */
    private int getHierarchyDepth(Component parent, int depth) {

        if (parent instanceof MWSplitter) {
            MWSplitter splitter = (MWSplitter) parent;
            Component firstComp = splitter.getFirstComponent();
            Component secondComp = splitter.getSecondComponent();
            int temp1, temp2;
        
            // This is not a plain depth. A splitter adds its deeper child's result to its own
            // depth. A splitter over two frames called with depth 1 gives 1 + 2 = 3. The result is
            // only used for comparison.
            temp1 = getHierarchyDepth(firstComp, depth + 1);
            temp2 = getHierarchyDepth(secondComp, depth + 1);
            if (temp1 > temp2) {
                depth = depth + temp1;
            }
            else {
                depth = depth + temp2;
            }
        }
        return depth;
    }

    /**
     *  Get the restoration(closing) order from a given parent.
     *  This method returns a Vector of the clients of the client frames
     *  in order.
     */
    private Vector getRestorationOrder(Component parent) {
        
        Vector order = new Vector(6);

        if (parent instanceof MWSplitter) {
            MWSplitter splitter = (MWSplitter) parent;
            Component firstComp = splitter.getFirstComponent();
            Component secondComp = splitter.getSecondComponent();
            Component fasterComp;
            Component slowerComp;
            Vector fasterOrder;
            Vector slowerOrder;
            int temp1, temp2;
        
            temp1 = getHierarchyDepth(firstComp, 1);
            temp2 = getHierarchyDepth(secondComp, 1);
            // The shallower subtree counts as the faster one. On a tie, the first component is
            // taken as faster.
            if (temp1 > temp2) {
                fasterComp = secondComp;
                slowerComp = firstComp;
            }
            else {
                fasterComp = firstComp;
                slowerComp = secondComp;
            
            }

            //
            // Call this method recursively.
            //
            fasterOrder = getRestorationOrder(fasterComp);
            slowerOrder = getRestorationOrder(slowerComp);
            // The first client of each side comes first, then the rest of the faster side, then
            // the rest of the slower side. elementAt(0) needs both sub-orders to be non-empty.
            if (null != fasterOrder && null != slowerOrder) {
                //
                // Get the first element from each vector.
                //
                order.addElement(fasterOrder.elementAt(0));
                order.addElement(slowerOrder.elementAt(0));

                //
                // Add the other (deeper) pieces of the Vectors into the main Vector.
                //
                for (int i=1; i < fasterOrder.size(); i++) {
                    order.addElement(fasterOrder.elementAt(i));
                }
                for (int i=1; i < slowerOrder.size(); i++) {
                    order.addElement(slowerOrder.elementAt(i));
                }
                return order;
            }
        }
        else if (parent instanceof DTClientFrame) {
            DTClientFrame frame = (DTClientFrame) parent;
            Vector clientList = frame.getClientList();
            if (null != clientList) {
                for (int i=0; i < clientList.size(); i++) {
                    order.addElement(clientList.elementAt(i));
                }
                return order;
              }
        }
        return order;
    }

    /**
     * Returns the currently cached dock state for the point.
     */
    public int getDropState() {
        return(fDropState);
    }

    /**
     * Returns a reference to the target of the drag in progress if the
     * point in question is inside the <code>DTContainer</code> boundaries,
     * or null if no target is hit.
     *
     * @param point   The position in the coordinate system of this
     *                dock target.
     * @param tolerance A number between 0 and 1.0 that specifies the
     *                closeness required to this object before
     *                considering that it can be a potential drop target.
     */
    DTDockTarget getDockTargetAt(Point point, float tolerance) {

        Point point2 = new Point();
        DTContainerTarget target = null;
        DTClientFrame comp = null;

        // When the container is not showing, fDropState keeps its previous value and null is
        // returned.
        if (isShowing()) {
            comp = getDTClientFrameAt(point);
            if (null != comp && comp.isShowing()) {
                point2.x = point.x;
                point2.y = point.y;
                point2 = MWUtils.mapFromComponentToComponent(point2, this,
                                                             comp);
                // The frame is hit-tested with tolerance raised by 0.1, so its target zone is a
                // little larger than the container's.
                fDropState = HitTestToDockEdge(comp.HitTest(point2.x, point2.y,
                                                            tolerance+.1f));
                if (0 != fDropState) {
                    // State 5 keeps the frame as the target without checking the container's own
                    // edges.
                    if (5 == fDropState) {
                        target = comp;
                    }
                    else {
                        // For a frame edge, the container's outer edges are checked with tolerance
                        // lowered by 0.8. A hit on the container's edge takes precedence over the
                        // frame.
                        int state = HitTestToDockEdge(HitTest(point.x,
                                                              point.y, tolerance-.8f));
                        if (0 != state) {
                            target = this;
                            fDropState = state;
                        }
                        else {
                            target = comp;
                        }
                    }
                }
            }
            else {
                // The point is not over a showing frame, so only the container's own edges are
                // tested, at the given tolerance.
                fDropState = HitTestToDockEdge(HitTest(point.x, point.y,
                                                       tolerance));
                if (0 != fDropState) {
                    target = this;
                }
            }
        }
        return target;
    }

    /**
     *   Finds the DTClientFrame under the given point by descending
     *   through the component hierarchy; title bars and their labels
     *   resolve to the frame that owns them.
     */
    private DTClientFrame getDTClientFrameAt(Point point) {

        Point offsetPoint = new Point(point.x, point.y);
        Component previousComp = this;
        Component curComp = this;

        while (true) {
            // offsetPoint is always in the coordinates of the current component. Each step down
            // subtracts the child's location.
            curComp = curComp.getComponentAt(offsetPoint);

            // Hits on a title bar, or on a label inside one, are resolved to the owning frame.
            if (null != curComp && (curComp instanceof DTTitleBar)) {
                curComp = curComp.getParent();
            }
            else if (curComp instanceof MWLabel) {
                curComp = curComp.getParent();
                if (null != curComp && (curComp instanceof DTTitleBar)) {
                    curComp = curComp.getParent();
                }
            }

            if (curComp instanceof DTClientFrame) {
                return ((DTClientFrame)curComp);
            }
            else if (null == curComp 
                     || curComp == previousComp 
                     || this == curComp) {
                return null;
            }
            else {
                Point p = curComp.getLocation();
                offsetPoint.x -= p.x;
                offsetPoint.y -= p.y;
                previousComp = curComp;
            }
        }
    }

    private Component getSplitterOccupantAt(MWSplitter split, int dropState) {

        Component theComp = null;
        int orientation = split.getOrientation();
        // States 1 and 2 only match a splitter with orientation 1, and states 3 and 4 only match
        // one with orientation 0. State 3 maps to the second component and state 4 to the first.
        // Any other combination gives null.
        switch (dropState) {
        case 1:
            if (orientation == 1) {
                theComp = split.getFirstComponent();
            }
            break;
        case 2:
            if (orientation == 1) {
                theComp = split.getSecondComponent();
            }
            break;
        case 3:
            if (orientation == 0) {
                theComp = split.getSecondComponent();
            }
            break;
        case 4:
            if (orientation == 0) {
                theComp = split.getFirstComponent();
            }
            break;
        default:
            break;
        }
        return theComp;
    }

    protected Component getOccupantAt(Component parentComp, int dropState) {

        Component theComp = null;

        if (parentComp instanceof DTContainer) {
            if (fFirstLayer instanceof MWSplitter) {
                theComp = getSplitterOccupantAt((MWSplitter)fFirstLayer,
                                                dropState);
            }
            else if (fFirstLayer instanceof DTClientFrame) {
                DTClientFrame frame = (DTClientFrame)fFirstLayer;
                // A single root frame occupies a slot only when its own dock path starts with the
                // requested state.
                if (dropState == frame.getDockPath().getDockStateAt(0)) {
                    theComp = frame;
                }
                else {
                    theComp = null;
                }
            }
        }
        else if (parentComp instanceof MWSplitter) {
            theComp = getSplitterOccupantAt((MWSplitter)parentComp, dropState);
        }

        return theComp;
    }

    /**
     * Reactivates the client that was active when the container was
     * last deactivated.
     */
    synchronized void containerActivated () {

        if (null != fLastActiveClient) {
            fLastActiveClient.setActive(true);
            fLastActiveClient = null;
        }
    }

    /**
     * Deactivates the active client and remembers it for reactivation.
     */
    synchronized void containerDeactivated () {

        if (null != fActiveClient) {
            fLastActiveClient = fActiveClient;
            // fActiveClient is kept after deactivation, and the same client is remembered for
            // containerActivated.
            fActiveClient.setActive (false);
        }
    }

    /**
     * Returns the active client of this container.
     */
    public synchronized DTClient getActiveClient() {

        return fActiveClient;
    }

    /**
     * Sets the current DTClient
     */
    public synchronized void setActiveClient (DTClient client) {

        DTExternalFrame containingFrame = getContainingFrame ();
        DTClient curClient = null;

        if (client != fActiveClient) {

            curClient = fActiveClient;

            // The field is cleared before the old client is deactivated, so getActiveClient
            // returns null during that setActive(false) call.
            fActiveClient = null;

            if (null != curClient) {
                curClient.setActive (false);
            }

            fActiveClient = client;

            // The remembered client is replaced only while one is remembered, which is between
            // deactivation and reactivation. Reactivation then restores the latest choice.
            if (null != fLastActiveClient) {
                fLastActiveClient = client;
            }

            if (null != containingFrame) {
                containingFrame.activeClientChanged (fActiveClient);
            }
            updateTitle (fActiveClient);
        }
    }

    /**
     *  Updates the title bar of the external frame with the title
     *  of the dock client if the client is active in this external frame.
     */
    void updateTitle (DTClient client) {

        DTExternalFrame containingFrame = getContainingFrame();
        if (null != client && client == fActiveClient) {
            // When the client is the active one, this needs a containing frame and a client frame.
            containingFrame.updateClientTitle(client.getClientFrame().
                                              getTitle());
        }
    }

    /**
     * Sets the text that appears in the status bar of the containing
     * frame.
     */
    public void setStatusText (String statusMessage) {
        getContainingFrame ().setStatusText (statusMessage);
    }

    /**
     * Sets the <code>MWStatusBar</code> of the containing frame.
     */
    public void setStatusBar (MWStatusBar statusBar) 
    {
        getContainingFrame().setStatusBar(statusBar);
    }

    /**
     * Returns the parent external frame of this container.
     * @return the containing external frame.
     */
    public DTExternalFrame getContainingFrame() 
    {
        if (getParent() == null) {
            return null;
        }
        else {
            // The container sits two levels below its external frame.
            return (DTExternalFrame)getParent().getParent();
        }
    }

    /**
     * Obtain the reference to the DTDockManager object.
     */
    DTDockManager getDTDockManager() {
        return(fDockManager);
    }

    /**
     * Returns the ID of the container.
     * @return the container ID.
     */
    public int getContainerID() 
    {
        return fContainerID;
    }

    /**
     * Sets the container ID.
     */
    void setContainerID(int containerID) 
    {
        fContainerID = containerID;
    }

    /**
     * Replaces the root component of this container, giving the new
     * component the size of the old one.
     */
    private void setFirstLayer(Component component) 
    {
        Dimension dim = null;

        //
        // Remove the old first layer.
        //
        if (fFirstLayer != null) {
            // The new root takes the old root's size. On the first call, from the constructor,
            // there is no old root, so no size is set and no containing frame is needed.
            dim = fFirstLayer.getSize();

            //  Fall back to the frame's size when the old layer has no size.
            if (0 == dim.width || 0 == dim.height) {
                // This fallback needs the container to be placed in an external frame. Otherwise
                // getContainingFrame returns null.
                dim = getContainingFrame().getSize();
            }
            
            super.remove(fFirstLayer);

            component.setSize(dim);
        }

        //
        // Add the new first layer
        //
        super.add(component,BorderLayout.CENTER);
        fFirstLayer  = component;
 
        fFirstLayer.setLocation(0,0);
        fFirstLayer.invalidate();
        fFirstLayer.repaint();

        // A frame used as the root shows no title bar. The external frame's title stands in for
        // it.
        if (fFirstLayer instanceof DTClientFrame) {
            ((DTClientFrame)fFirstLayer).setTitleBar(false);
        }
    }

    /**
     * Provides a check for whether a point is close enough to this
     * DockTarget to be considered covered by it.
     *
     * @param x     x position of the mouse.
     * @param y     y position of the mouse.
     * @param tolerance A number between 0 and 1.0 that specifies the
     *                closeness required to this object before
     *                considering that it can be a potential drop target.
     * @return constant that specifies which dock point was "hit".
     */
    public int HitTest(int x, int y, float tolerance) {
        int dockState = super.HitTest(x, y, tolerance);

        // State 9 is reported as 0, which means no hit on the container.
        if (dockState == 9) {
            return 0;
        }
        else {
            return dockState;
        }
    }

    /**
     * Returns a reference to the DockPath object associated with
     * this object that describes the dock hierarchy, if any.
     */
    public DTDockPath getDockPath() {
        return fDockPath;
    }

    /**
     * Bring the external frame to the front.
     */
    public void toFront() 
    {
        getContainingFrame().toFront();
    }

    /**
     * Keeps the first layer the same size as this container.
     */
    public void setSize(int width, int height) 
    {
        super.setSize(width, height);
        // The root component is resized along with the container. Its layout depends on this.
        fFirstLayer.setSize(width, height);
    }

    /**
     * Keeps the first layer the same size as this container.
     */
    public void setBounds(int x, int y, int width, int height) 
    {
        super.setBounds(x, y, width, height);
        fFirstLayer.setSize(width, height);
    }

    /**
     * Paints directly without clearing the container first.
     */
    public void update(Graphics g) 
    {
        // paint is called directly, so the background is not cleared first.
        paint(g);
    }

    public void saveSplitterLocations (BufferedWriter writer)
        throws  IOException {

        // Divider locations are written one per line in preorder: the splitter, then its first
        // subtree, then its second. A final -1 ends the list.
        if (fFirstLayer instanceof MWSplitter) {
            saveLocations ((MWSplitter)fFirstLayer, writer);
        }
        writer.write("-1");
        writer.newLine();
    }

    private void saveLocations (MWSplitter splitter, BufferedWriter writer)
        throws  IOException {

        int location;
        location = splitter.getDividerLocation();
        // Negative locations are written as 0, so -1 only ever appears as the terminator.
        if (location < 0) {
            location = 0;
        }
        writer.write(Integer.toString(location));
        writer.newLine();

        Component comp = splitter.getFirstComponent();
        if (comp instanceof MWSplitter) {
            saveLocations ((MWSplitter)comp, writer);
        }

        comp = splitter.getSecondComponent();
        if (comp instanceof MWSplitter) {
            saveLocations ((MWSplitter)comp, writer);
        }
    }

    public Vector recallSplitterLocations (BufferedReader reader)
        throws  IOException {

        Vector locations = new Vector ();
        // The method returns null if the input ends before a negative terminator. Reading stops at
        // the first negative value. A line that is not a number throws NumberFormatException.
        while (null != locations) {
            String line = reader.readLine();
            if (null == line) {
                locations = null;
                break;
            }
            int location = Integer.parseInt(line);
            if (location < 0) {
                break;
            }
            locations.addElement (new Integer (location));
        }
        return locations;
    }

    public void restoreSplitterLocations (Vector locations) {
        if (null == locations) {
            return;
        }

        if (fFirstLayer instanceof MWSplitter) {
            restoreLocations ((MWSplitter)fFirstLayer, locations.elements());
        }
    }

    /**
     * Locations are consumed in the same preorder they were saved in. Once the values run out, the
     * remaining splitters keep their current dividers.
     */
    private void restoreLocations (MWSplitter splitter, Enumeration locationEnum) {

        Integer locationObj;
        int location;
        if (! locationEnum.hasMoreElements()) {
            return;
        }
        locationObj = (Integer) locationEnum.nextElement();
        location = locationObj.intValue();

        // The location is clamped to keep at least 32 pixels on each side. For splitters narrower
        // than 32 the upper clamp goes negative, and the midpoint is used instead. With a width of
        // 20, the value becomes -12 and is then replaced by 10.
        if (location < MIN_RESTORE_SIZE) {
            location = MIN_RESTORE_SIZE;
        }
        if (location > splitter.getSizeAcrossSplit() - MIN_RESTORE_SIZE) {
            location = splitter.getSizeAcrossSplit() - MIN_RESTORE_SIZE;
        }
        if (location < 0) {
            location = splitter.getSizeAcrossSplit() >> 1;
        }
        splitter.setDividerLocation(location);

        Component comp = splitter.getFirstComponent();
        if (comp instanceof MWSplitter) {
            restoreLocations ((MWSplitter)comp, locationEnum);
        }

        comp = splitter.getSecondComponent();
        if (comp instanceof MWSplitter) {
            restoreLocations ((MWSplitter)comp, locationEnum);
        }
    }
}
