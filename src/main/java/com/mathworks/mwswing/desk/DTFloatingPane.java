package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.UIManager;

/**
 * The pane of a document container in the floating arrangement. Each document is an internal
 * frame that the user moves, resizes, minimizes and stacks inside the pane; the component order
 * of the pane is the stacking order, front first. A document's place is kept in its
 * DTFloatingLocation, so that it comes back there.
 */
class DTFloatingPane extends MJPanel implements DTContainer, DTDropTarget
{
    /** Offset in pixels between cascaded frames. */
    private static final int CASCADE_STEP = 24;
    /** Size of a new frame when the pane has no size yet. */
    private static final Dimension DEFAULT_FRAME_SIZE = new Dimension(400, 300);

    private final DTDocumentContainer fDocumentContainer;
    /** DTFloatingFrames in the order they were added. */
    private final List fFrames = new ArrayList();
    private int fCascadeIndex;
    private DropTarget fDropTarget;

    DTFloatingPane(DTDocumentContainer documentContainer)
    {
        super();
        // Frames keep the bounds the user gives them.
        setLayout(null);
        fDocumentContainer = documentContainer;
        setBackground(UIManager.getColor("control").darker());
    }

    boolean isHeavy()
    {
        return fDocumentContainer.isHeavy();
    }

    // DTContainer

    public void add(DTClient client, DTLocation location)
    {
        DTFloatingFrame frame = getFloatingFrame(client);
        if (frame != null)
        {
            setLocation(client, location);
            return;
        }
        frame = new DTFloatingFrame(this, client, new MaximizeListener(fDocumentContainer, client));
        fFrames.add(frame);
        Component component = frame.getFloatingComponent();
        add(component, 0);
        place(client, component, location);
        revalidate();
        repaint();
    }

    public void remove(DTClient client)
    {
        DTFloatingFrame frame = getFloatingFrame(client);
        if (frame == null)
            return;
        boolean wasSelected = client.isSelected();
        remove(frame.getFloatingComponent());
        fFrames.remove(frame);
        frame.dispose();
        repaint();

        // A closing document hands the selection to the frame now in front.
        if (wasSelected && client.isClosing())
        {
            DTClient front = (DTClient) getNext(null, true);
            if (front != null)
                front.setSelected(true);
            else
                requestFocus();
        }
    }

    /**
     * Removes every frame, e.g. when the container leaves the floating arrangement; the
     * documents keep their floating locations for the next time.
     */
    public void removeAll()
    {
        for (int i = 0; i < fFrames.size(); i++)
            ((DTFloatingFrame) fFrames.get(i)).dispose();
        fFrames.clear();
        super.removeAll();
    }

    /**
     * Moves a document of this pane to the location, or to the next cascade position when the
     * location is not an internal floating one.
     */
    void setLocation(DTClient client, DTLocation location)
    {
        DTFloatingFrame frame = getFloatingFrame(client);
        if (frame != null)
        {
            place(client, frame.getFloatingComponent(), location);
            revalidate();
            repaint();
        }
    }

    /** The next document added without a location goes to the upper left corner. */
    void resetCascade()
    {
        fCascadeIndex = 0;
    }

    public void toFront(DTClient client, boolean causedByUser)
    {
        DTFloatingFrame frame = getFloatingFrame(client);
        if (frame == null)
            return;
        Component component = frame.getFloatingComponent();
        if (client.getLocation() instanceof DTFloatingLocation)
            ((DTFloatingLocation) client.getLocation()).setMinimized(false);
        component.setVisible(true);
        if (getComponentZOrder(component) != 0)
            setComponentZOrder(component, 0);
        repaint();
    }

    /** Whether the document's frame is the front one of the frames showing. */
    boolean isInFront(DTClient client)
    {
        List clients = getShowingClientsFrontFirst();
        return !clients.isEmpty() && clients.get(0) == client;
    }

    /**
     * Stacking order, front first: with no document given, the front one; otherwise the one
     * behind it. Minimized documents are skipped.
     */
    public DTSelectable getNext(DTSelectable selectable, boolean traverse)
    {
        List clients = getShowingClientsFrontFirst();
        if (clients.isEmpty())
            return null;
        if (selectable == null)
            return (DTSelectable) clients.get(0);
        int index = clients.indexOf(selectable);
        return (index >= 0 && index + 1 < clients.size()) ? (DTSelectable) clients.get(index + 1) : null;
    }

    /** With no document given, the back one; otherwise the one in front of it. */
    public DTSelectable getPrevious(DTSelectable selectable, boolean traverse)
    {
        List clients = getShowingClientsFrontFirst();
        if (clients.isEmpty())
            return null;
        if (selectable == null)
            return (DTSelectable) clients.get(clients.size() - 1);
        int index = clients.indexOf(selectable);
        return (index > 0) ? (DTSelectable) clients.get(index - 1) : null;
    }

    public void replaceChild(Component currentChild, Component newChild)
    {
    }

    private List getShowingClientsFrontFirst()
    {
        List clients = new ArrayList();
        for (int i = 0; i < getComponentCount(); i++)
        {
            Component component = getComponent(i);
            if (component.isVisible())
            {
                DTClient client = DTFloatingFrame.clientInFloatingComponent(component);
                if (client != null)
                    clients.add(client);
            }
        }
        return clients;
    }

    private DTFloatingFrame getFloatingFrame(DTClient client)
    {
        for (int i = 0; i < fFrames.size(); i++)
        {
            DTFloatingFrame frame = (DTFloatingFrame) fFrames.get(i);
            if (frame.getClient() == client)
                return frame;
        }
        return null;
    }

    /**
     * Gives the frame its bounds and visibility from the location, filling in what the location
     * leaves unset, and makes the location the client's.
     */
    private void place(DTClient client, Component component, DTLocation location)
    {
        DTFloatingLocation floating = (location instanceof DTFloatingLocation && !location.isExternal())
                                          ? (DTFloatingLocation) location
                                          : new DTFloatingLocation(false);
        // A floating frame is never maximized inside the pane; maximizing changes the arrangement.
        floating.setMaximized(false);

        Dimension paneSize = getSize();
        if (!floating.isSizeInitialized())
        {
            if (floating.hasNormalizedSize() && paneSize.width > 0 && paneSize.height > 0)
                floating.initializeSize(paneSize);
            if (!floating.isSizeInitialized())
            {
                Dimension size = (paneSize.width > 0 && paneSize.height > 0)
                                     ? new Dimension(paneSize.width * 2 / 3, paneSize.height * 2 / 3)
                                     : DEFAULT_FRAME_SIZE;
                floating.setFrameSize(size);
            }
        }
        if (!floating.isLocationInitialized())
        {
            if (floating.hasNormalizedLocation() && paneSize.width > 0 && paneSize.height > 0)
                floating.initializeLocation(paneSize);
            if (!floating.isLocationInitialized())
                floating.setFrameLocation(nextCascadeLocation(floating.getFrameSize(), paneSize));
        }
        if (paneSize.width > 0 && paneSize.height > 0)
            floating.ensureVisible(paneSize);

        component.setBounds(floating.getFrameBounds());
        component.setVisible(!floating.isMinimized());
        floating.setFrame(fDocumentContainer.getFrame());
        floating.setContainer(fDocumentContainer);
        client.setLocation(floating);
    }

    /** Down and to the right from the last cascaded frame, back to the corner when off the pane. */
    private java.awt.Point nextCascadeLocation(Dimension frameSize, Dimension paneSize)
    {
        int offset = fCascadeIndex * CASCADE_STEP;
        if (fCascadeIndex > 0 && paneSize.width > 0 && paneSize.height > 0
            && (offset + frameSize.width > paneSize.width || offset + frameSize.height > paneSize.height))
        {
            fCascadeIndex = 0;
            offset = 0;
        }
        fCascadeIndex++;
        return new java.awt.Point(offset, offset);
    }

    // DTDropTarget: moving a document of this container to another place in the pane

    public DTLocation getDropLocation(Object dragObject, int x, int y, DTLocation suggestedLocation)
    {
        if (!contains(x, y))
            return null;
        Dimension size = DEFAULT_FRAME_SIZE;
        if (dragObject instanceof DTClient)
        {
            Dimension frameSize = ((DTClient) dragObject).getInternalFrame().getSize();
            if (frameSize.width > 0 && frameSize.height > 0)
                size = frameSize;
        }
        DTFloatingLocation location = (suggestedLocation instanceof DTFloatingLocation && !suggestedLocation.isExternal())
                                          ? (DTFloatingLocation) suggestedLocation
                                          : new DTFloatingLocation(false);
        // The pointer holds the frame near the left end of its title bar.
        location.setFrameBounds(Math.max(0, x - CASCADE_STEP), Math.max(0, y - CASCADE_STEP / 2),
                                size.width, size.height);
        location.setMinimized(false);
        location.setMaximized(false);
        return location;
    }

    public String getDropHint(Object dragObject, DTLocation location)
    {
        return (location == null) ? DTDragUtilities.getToLeaveHint(dragObject)
                                  : DTDragUtilities.getToOutlineHint(dragObject);
    }

    public void drawDropOutline(DTLocation location)
    {
        if (location instanceof DTFloatingLocation)
        {
            Rectangle bounds = ((DTFloatingLocation) location).getFrameBounds();
            DTDragUtilities.drawOutline(this, bounds);
        }
    }

    public void drop(Object dragObject, DTLocation location)
    {
        if (location != null && dragObject instanceof DTClient)
        {
            DTClient client = (DTClient) dragObject;
            setLocation(client, new DTFloatingLocation((DTFloatingLocation) location));
            toFront(client, true);
            client.setSelected(true);
        }
    }

    void addDropTargetListener(DropTargetListener listener) throws TooManyListenersException
    {
        if (fDropTarget == null)
        {
            fDropTarget = new DropTarget();
            fDropTarget.setComponent(this);
        }
        fDropTarget.addDropTargetListener(listener);
    }

    void removeDropTargetListener(DropTargetListener listener)
    {
        if (fDropTarget != null)
            fDropTarget.removeDropTargetListener(listener);
    }

    /**
     * The maximize button of a floating frame: the container changes to the maximized
     * arrangement with that document in front.
     */
    static class MaximizeListener implements ActionListener
    {
        private final DTDocumentContainer fContainer;
        private final DTClient fClient;

        MaximizeListener(DTDocumentContainer container, DTClient client)
        {
            fContainer = container;
            fClient = client;
        }

        public void actionPerformed(ActionEvent e)
        {
            fClient.setSelected(true);
            fContainer.setArrangement(DTDocumentContainer.MAXIMIZED, null);
        }
    }
}
