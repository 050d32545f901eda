package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJPanel;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.TooManyListenersException;

import javax.swing.UIManager;

// The desktop container that allows single documents to be maximized upon entry.
// Documents contained herein can be moved out of the pane to other containers.
// Linked to the documents contained within are actual DTLocations, which serve as simple representations
// of their external properties within this container.

class DTMaximizedPane extends MJPanel implements DTContainer, DTDropTarget {
    //The document container to which this pane belongs
    private DTDocumentContainer fDocumentContainer;
    //The pane's DTClient representing the current maximized document(there is never more than one)
    private DTClient fMaximizedDocument;
    //Flag to keep track of whether the document in this container are being restored
    private boolean fRestoringDocuments;
    //Drag and drop target
    private DropTarget fDropTarget;

    // package - only constructed by doc container
    DTMaximizedPane(DTDocumentContainer inParent) {
        super();
        // No layout manager; doLayout sizes the one maximized frame by hand.
        setLayout(null);
        fDocumentContainer = inParent;
        setBackground(UIManager.getColor("control").darker());
    }

    // add the internal frame of the client to the maximized pane
    public void add(DTClient inClient, DTLocation inLocation) {
        //We accept only one document during a maximized session
        if (fMaximizedDocument != null) {
            // hide clears fMaximizedDocument and writes a non-maximized location to the displaced
            // client.
            hide(fMaximizedDocument);
        }

        //Show the title only if the document container wants it while maximized
        inClient.getInternalFrame().setTitleBarVisible(fDocumentContainer.showTitleWhenMaximized());
        //Add the new document to the collection of components
        add(inClient.getInternalFrame());
        //If the documents are being restored - keep the component hidden
        if (fRestoringDocuments) {
            // A document added during restore is hidden and does not become fMaximizedDocument, so
            // nothing is shown until a later add or toFront.
            hide(inClient);
        }
        //The documents are not being restored - simply show the document
        else {
            show(inClient);
        }
    }

    // Removes the client from this maximized pane.
    public void remove(DTClient inItem) {
        // Read before the frame is removed, so the selection handoff below uses the state at
        // removal time.
        boolean isSelected = inItem.isSelected();
        remove(inItem.getInternalFrame());
        //Show the title bar
        inItem.getInternalFrame().setTitleBarVisible(true);

        //The document that was removed was the one that was being maximized
        if (inItem == fMaximizedDocument) {
            //If there aren't anymore documents in the container, this will return null
            fMaximizedDocument = fDocumentContainer.getMostRecentlySelected();
            if (fMaximizedDocument != null) {
                show(fMaximizedDocument);
                // Selection passes on only when the removed document was selected and is closing;
                // a document being moved elsewhere does not hand it on.
                if (isSelected && inItem.isClosing()) {
                    //Pass the selection on to the newly shown document
                    fMaximizedDocument.setSelected(true);
                }
            }
            else {
                //Closing the last selected document moves the focus to this pane
                if (isSelected && inItem.isClosing()) {
                    requestFocus();
                }
            }
        }
        else {
            //Show it again
            inItem.getInternalFrame().setVisible(true);
            // Other documents were hidden by hide(), so their frame and heavyweight containers
            // must be made visible again before they are shown elsewhere.
            if (inItem.mayHaveHeavyContent()) {
                setCanvasVisible(inItem.getInternalFrame(), true);
            }
        }
    }

    public DTSelectable getNext(DTSelectable inItem, boolean inRecurse) {
        // Only the maximized document can be reached, and only when recursing; asking from that
        // document returns null.
        return (inRecurse && (inItem != fMaximizedDocument)) ? fMaximizedDocument : null;
    }

    public DTSelectable getPrevious(DTSelectable inItem, boolean inRecurse) {
        return (inRecurse && (inItem != fMaximizedDocument)) ? fMaximizedDocument : null;
    }

    public void replaceChild(Component inOld, Component inReplacement) {
    }

    public void toFront(DTClient inClient, boolean inRecurse) {
        // Already maximized: nothing to do, and its selection stays unchanged.
        if (inClient == fMaximizedDocument) {
            return;
        }
        if (fMaximizedDocument != null) {
            // When recursing, a client from a different group does not displace the current
            // document.
            if (inRecurse && (fMaximizedDocument.getGroup() != inClient.getGroup())) {
                return;
            }
            // Deselected before it is hidden.
            fMaximizedDocument.setSelected(false);
            hide(fMaximizedDocument);
        }
        show(inClient);
    }

    DTClient getMaximizedDocument() {
        return fMaximizedDocument;
    }

    // remove, but don't dispose the components.  Happens when maximized pane is removed from a
    // desktop.  will be shown again when re-added
    public void removeAll() {
        // Every child is cast to DTInternalFrame, so only client frames may be added to this pane.
        int nVis = getComponentCount();
        for (int i = 0; i < nVis; i++) {
            Component rawComp = getComponent(i);
            rawComp.setVisible(true);
            DTClient tabComp = ((DTInternalFrame)rawComp).getClient();
            if (tabComp.mayHaveHeavyContent()) {
                setCanvasVisible(tabComp.getInternalFrame(), true);
            }
            ((DTInternalFrame)rawComp).setTitleBarVisible(true);
        }
        // Cleared before the children go, so doLayout does not size a frame that is no longer
        // here.
        fMaximizedDocument = null;
        super.removeAll();
    }

    // while restoring, documents added to this pane are kept hidden
    void beginRestore() {
        // Must be paired with endRestore; while the flag is set, add() hides documents instead of
        // showing them.
        fRestoringDocuments = true;
    }

    void endRestore() {
        fRestoringDocuments = false;
    }

    /**
     * Does not hide the previous document; callers must do that first or two frames end up
     * visible.
     */
    private void show(DTClient inClient) {
        inClient.getInternalFrame().setVisible(true);
        if (inClient.mayHaveHeavyContent()) {
            setCanvasVisible(inClient.getInternalFrame(), true);
        }
        setMaximizedLocation(inClient, true);
        fMaximizedDocument = inClient;
    }

    /**
     * fMaximizedDocument is cleared only when the hidden client is the current one.
     */
    private void hide(DTClient inClient) {
        inClient.getInternalFrame().setVisible(false);
        if (inClient.mayHaveHeavyContent()) {
            setCanvasVisible(inClient.getInternalFrame(), false);
        }
        setMaximizedLocation(inClient, false);
        if (inClient == fMaximizedDocument) {
            fMaximizedDocument = null;
        }
    }

    //Walk the component hiearchy to find any heavy components so that we can hide them
    //Does NOT check client for heavy component content
    //Returns true if a heavy weight component was found, otherwise false.
    private boolean setCanvasVisible(Component inItem, boolean inVisible) {
        // Heavyweight AWT components paint over lightweight ones, so hiding the frame alone can
        // leave them on screen.
        if (inItem instanceof Canvas) {
            //Heavyweight component - its container is shown/hidden by the caller.
            return true;
        }
        else if (inItem instanceof Container) {
            int nChildren = ((Container) inItem).getComponentCount();
            for (int i = 0; i < nChildren; i++) {
                // Stops at the first child whose subtree holds a Canvas; only that branch of
                // containers is toggled, and the Canvas itself is not.
                if (setCanvasVisible(((Container)inItem).getComponent(i), inVisible)) {
                    //Show/hide the container holding the heavyweight component.
                    inItem.setVisible(inVisible);
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    private void setMaximizedLocation(DTClient inClient, boolean inMaximized) {
        //Reuse the client's last floating location in this container.  If there is none,
        //create a new floating location.
        DTLocation lastMaximizedLoc = inClient.getLastFloatingInLocation();
        if (lastMaximizedLoc == null) {
            lastMaximizedLoc = DTLocation.createMaximized(false);
        }
        ((DTFloatingLocation)lastMaximizedLoc).setMaximized(inMaximized);
        lastMaximizedLoc.setFrame(fDocumentContainer.getFrame());
        lastMaximizedLoc.setContainer(fDocumentContainer);
        inClient.setLocation(lastMaximizedLoc);
    }

    public void doLayout() {
        //There can be ONLY one
        if (fMaximizedDocument != null) {
            // The maximized frame fills the whole pane.
            fMaximizedDocument.getInternalFrame().setBounds(0, 0, getWidth(), getHeight());
        }
    }

    public DTLocation getDropLocation(Object inDragObject, int inX, int inY, DTLocation inSuggestedLocation) {
        DTFloatingLocation location = null;
        // A point outside the pane yields null, meaning no drop here.
        if (contains(inX, inY)) {
            // A suggested internal floating location is reused and set to maximized; any other
            // suggestion is replaced by a new internal one.
            location = (inSuggestedLocation instanceof DTFloatingLocation)&&(!inSuggestedLocation.isExternal()) ?
                        (DTFloatingLocation)inSuggestedLocation : new DTFloatingLocation(false);
            location.setMaximized(true);
        }
        return location;
    }

    //There is only one item allowed here - it will automatically replace the existing one
    public String getDropHint(Object inDragComponent, DTLocation inCurLocation) {
        // A null location means the drag is leaving this pane.
        return (inCurLocation == null) ? DTDragUtilities.getToLeaveHint(inDragComponent) : DTDragUtilities.getToOutlineHint(inDragComponent);
    }

    public void drawDropOutline(DTLocation inDropLocation) {
        if (inDropLocation == null) {
            return;
        }
        // The outline is drawn on the parent, using this pane's bounds in the parent's
        // coordinates.
        DTDragUtilities.drawOutline(getParent(), getBounds());
    }

    public void drop(Object inDragObject, DTLocation inLocation) {
        // Drop only selects the client; inDragObject must be a DTClient whenever a location is
        // given.
        if (inLocation != null) {
            ((DTClient)inDragObject).setSelected(true);
        }
    }

    void addDropTargetListener(DropTargetListener inListener) throws TooManyListenersException {
        // The DropTarget is created on first use; a java.awt.dnd.DropTarget holds a single
        // listener, so a second add throws TooManyListenersException.
        if (fDropTarget == null) {
            fDropTarget = new DropTarget();
            fDropTarget.setComponent(this);
        }

        fDropTarget.addDropTargetListener(inListener);
    }

    void removeDropTargetListener(DropTargetListener inListener) {
        if (fDropTarget != null) {
            fDropTarget.removeDropTargetListener(inListener);
        }
    }
}
