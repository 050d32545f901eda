/*
 * Hosts several docked clients in one desktop window: tool clients sit in a nesting container, and
 * document clients go into document containers. The main frame can own a shared container;
 * otherwise each group uses its own. Whichever client or container is current is "merged" through
 * mergeClient and mergeContainer, so its menu bar, tool bar, status bar and, in a group frame, its
 * title replace the frame's own. Window, component and focus listeners keep the saved floating
 * location, the selection and any pending focus request in step with the native window. A nested
 * State snapshots layout, tool bars and flags and converts to and from XML. While a group frame's
 * close transaction runs, merges are held back and replayed if the close is cancelled.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DTMultipleClientFrame extends DTFrame implements
        DTDocumentContainer.ArrangementListener, ItemListener {

    /**
     * Title given to the constructor; updateTitle builds the group-frame title from it rather than
     * from the current title, so suffixes never accumulate.
     */
    protected String fBaseTitle;

    /**
     * Group this frame was built for, or null; the frame name, dock button panel, status bar
     * source, saved state and close transaction all depend on it being non-null.
     */
    protected DTGroup fGroup;

    protected boolean fIsMainFrame;

    /**
     * Centre of the content pane; holds tool clients and every document container while it is
     * showing.
     */
    protected DTNestingContainer fNestingContainer;

    /**
     * Created lazily; the no-argument create method builds it only in the main frame, and under
     * per-frame containment it receives the documents of every group.
     */
    protected DTDocumentContainer fSharedDocumentContainer;

    /**
     * Client selected while this frame is active; it can be null while fMergedClient is not, for
     * example after a merge that happened while the frame was inactive.
     */
    protected DTClient fSelectedClient;

    /**
     * Client whose menu bar, tool bar and status bar are currently installed in the frame.
     */
    protected DTClient fMergedClient;

    /**
     * Document container whose group menus and status bar are installed when no client supplies
     * them.
     */
    protected DTDocumentContainer fMergedContainer;

    /**
     * Merge requested while the frame was closing; replayed by the close transaction's listener
     * only if the close is cancelled.
     */
    protected DTClient fClientToMergeIfNotClosed;

    /**
     * Container counterpart of fClientToMergeIfNotClosed, replayed before it when a close is
     * cancelled.
     */
    protected DTDocumentContainer fContainerToMergeIfNotClosed;

    /**
     * Only the main frame builds a tool bar; it is retargeted at each merged client by
     * updateToolBar.
     */
    protected DTToolBar fToolBar;

    protected DTToolBarContainer fToolBarContainer;

    /**
     * Fallback status bar shown when neither the merged client nor the merged container's group
     * supplies one.
     */
    protected MJStatusBar fSharedStatusBar;

    protected FocusTracker fFocusTracker = new FocusTracker();

    /**
     * Cloned so that size updates stored here never alter the static default; static fields are
     * initialised before instance fields, so the later declaration is already set.
     */
    protected DTNestedLocation fSharedDocumentLocation = (DTNestedLocation) DTLocation
            .clone(DEFAULT_DOC_CONTAINER_LOCATION);

    /**
     * Floating bounds and flags for this window, kept current by the component and window
     * listeners and copied into State.
     */
    protected DTFloatingLocation fFrameLocation;

    /**
     * Set when a client is merged while the frame is inactive or just opened; the deferred
     * windowActivated task consumes it and clears it.
     */
    protected boolean fFocusRequestPending;

    /**
     * When true, removeClient hides a document container as soon as its last document leaves; the
     * default false keeps empty containers in place.
     */
    protected boolean fHideDocumentContainerWhenEmpty = false;

    protected boolean fAreTitlesShowing = true;

    /**
     * Set only while attemptClose's transaction is running; addClient and a client selection event
     * reset it to false.
     */
    protected boolean fIsClosing;

    protected MJAbstractAction fToggleTitlesAction;

    protected MJAbstractAction fCloseAction;

    /**
     * Holds the dock button and the borrowed maximized-document buttons; it exists only for frames
     * built with a group.
     */
    protected JComponent fDockButtonPanel;

    /**
     * At most one listener is kept; it is attached to each existing container and to shared
     * containers created later.
     */
    protected DropTargetListener fDropTargetListener;

    /**
     * Internal frame that focus is expected to reach after a client selection; while it is set,
     * FocusTracker only selects a client when focus lands inside this internal frame.
     */
    protected DTInternalFrame fExpectedFocusFrame;

    /**
     * Remembers which client menus augmentClientMenuBar replaced, so restoreClientMenuBar can put
     * them back.
     */
    protected ClientMenuInfo fClientMenuInfo;

    /**
     * Parsed once from a location code and always cloned before use, so this shared instance is
     * never modified.
     */
    private static final DTNestedLocation DEFAULT_DOC_CONTAINER_LOCATION = (DTNestedLocation) DTLocation
            .create("EN");

    /**
     * Element name written by State.toXML and asserted when State is read back.
     */
    static final String FRAME_TAG = "Frame";

    /**
     * Both flag attributes are written as yes or no; when read back, a missing or empty attribute
     * counts as yes.
     */
    private static final String STATUS_BAR_ATTRIBUTE = "StatusBarShowing";

    private static final String TITLES_ATTRIBUTE = "TitlesShowing";

    private static final String YES_VALUE = "yes";

    private static final String NO_VALUE = "no";

    public DTMultipleClientFrame(Desktop desktop, String title, Icon icon,
            DTGroup group, boolean isMainFrame) {
        // The third argument is passed as false; the frame's name, location, bars, menus and
        // listeners are set up after the superclass constructor, and bounds are applied last.
        super(desktop, title, false);
        // A group titled "Editor" yields the name "EditorFrame"; a frame that is neither main nor
        // tied to a group keeps no explicit name.
        if (group != null) {
            setName(group.getTitle() + "Frame");
        } else if (isMainFrame) {
            setName("MainDesktopFrame");
        }
        // The inherited title bar may be absent, so the group's dock action is wired only when
        // both exist.
        if (fTitleBar != null && group != null) {
            fTitleBar.setDockListener(group.getDockAction(), false);
        }
        fBaseTitle = title;
        fGroup = group;
        fIsMainFrame = isMainFrame;
        // A group frame starts from where its group last floated; the main frame, or a frame
        // without a group, starts from a default size and position computed in refineLocation.
        DTFloatingLocation location = refineLocation(group == null ? null
                : group.getLastOutLocation());
        // Binding the location to this frame and handing it to the group lets
        // getDocumentContainers and other code find which frame holds the group.
        location.setFrame(this);
        if (group != null) {
            group.setLocation(location);
        }
        fFrameLocation = location;
        setIcon(icon);
        if (group != null) {
            setSmallIcon(group.getSmallIcon());
        }

        // Group frames get no tool bar of their own; getToolBarContainer returns their document
        // container's tool bar container instead.
        if (fIsMainFrame) {
            fToolBar = fDesktop.createToolBar(this);
            fToolBarContainer = new DTToolBarContainer();
            fToolBarContainer.addToolBar(fToolBar, Desktop.sRes
                    .getString("menuitem.ToolBar"));
            getContentPane().add(fToolBarContainer, BorderLayout.NORTH);
        }

        // The group's status bar is preferred so that it stays the same across docking; a new one
        // is created only when none is available.
        if (fGroup != null) {
            fSharedStatusBar = fGroup.getStatusBar();
        }
        if (fSharedStatusBar == null) {
            fSharedStatusBar = new MJStatusBar();
        }

        setStatusBar(fSharedStatusBar);
        // The initial menu bar is built with no client; mergeClient replaces it once a client is
        // merged.
        setJMenuBar(desktop.createMenuBar(this, null, group));

        // Borrows the maximized-document buttons from the group's document container; dispose
        // returns them.
        if (group != null) {
            fDockButtonPanel = Box.createHorizontalBox();
            DTMaximizedButtonPanel buttons = group.getDocumentContainer()
                    .borrowMaximizedButtons();
            // Button order differs by platform. On Mac it is maximized buttons, separator, dock
            // button, separator, and the panel goes in the tool bar's left corner. Elsewhere it is
            // dock button, separator, maximized buttons, placed beside the menu bar.
            if (PlatformInfo.isMacintosh()) {
                fDockButtonPanel.add(buttons);
            }
            // A dock button only makes sense in a floating group frame while a main frame exists
            // to dock into.
            if (!isMainFrame() && fDesktop.hasMainFrame()) {
                DTTitleButton bDockButton = new DTTitleButton(DTTitleButton.DOCK, group.getTitle(), false);
                bDockButton.addActionListener(group.getDockAction());
               
                // Vertical glue above and below keeps the dock button centred in the bar's height.
                Box bDockBox = Box.createVerticalBox();
                bDockBox.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                bDockBox.add(Box.createVerticalGlue());
                bDockBox.add(bDockButton);
                bDockBox.add(Box.createVerticalGlue());                
                JPanel spaceHolder1 = new MJPanel(new BorderLayout());
                spaceHolder1.setBorder(BorderFactory.createEmptyBorder(2, 0, 2,
                        0));
                spaceHolder1.add(new JSeparator(SwingConstants.VERTICAL),
                        BorderLayout.CENTER);

                if (PlatformInfo.isMacintosh()) {

                    fDockButtonPanel.add(spaceHolder1);
                    fDockButtonPanel.add(bDockBox);

                    JPanel spaceHolder2 = new MJPanel(new BorderLayout());
                    spaceHolder2.setBorder(BorderFactory.createEmptyBorder(2,
                            0, 2, 0));
                    spaceHolder2.add(new JSeparator(SwingConstants.VERTICAL),
                            BorderLayout.CENTER);
                    fDockButtonPanel.add(spaceHolder2);

                } else {

                    fDockButtonPanel.add(bDockBox);
                    fDockButtonPanel.add(spaceHolder1);
                }
            }
            if (!PlatformInfo.isMacintosh()) {
                fDockButtonPanel.add(buttons);
            }
            if (PlatformInfo.isMacintosh()) {
                getToolBarContainer().setLeftCorner(fDockButtonPanel);
            } else {
                setMenuBarNeighbor(fDockButtonPanel);
            }
        }

        fNestingContainer = new DTNestingContainer(this);
        getContentPane().add(fNestingContainer, BorderLayout.CENTER);

        // Only status bar visibility is taken from the group's saved frame state here; the full
        // layout is applied later through restoreState.
        if (fGroup != null) {
            DTMultipleClientFrame.State state = (DTMultipleClientFrame.State) fGroup
                    .savedFrameState();
            if (state != null) {
                setStatusBarVisible(state.fIsStatusBarVisible);
            }
        }

        // listen to things

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Because the default close operation does nothing, a window close request reaches
        // attemptClose through this listener's windowClosing, which may run a cancellable close
        // transaction.
        DTMultipleClientFrame.LocalWindowListener listener = new DTMultipleClientFrame.LocalWindowListener(
                this);
        addWindowListener(listener);
        addWindowStateListener(listener);
        addComponentListener(new LocalComponentListener(this));
        // Bounds are set before maximizing so that the normal, unmaximized size is the refined one
        // when the user later restores the window.
        setBounds(location.getFrameBounds());
        if (location.isMaximized()) {
            setExtendedState(MAXIMIZED_BOTH);
        }
    }

    /**
     * Fills in any missing size and position, then keeps an already placed window on screen. On a
     * 1920x1080 screen, a main frame with no saved location gets 1536x864 centred at (192,108),
     * and a group frame gets 960x540 at the cascade position.
     */
    private DTFloatingLocation refineLocation(DTFloatingLocation location) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Size phase: a normalized saved size is scaled to the screen; an uninitialized one that
        // is not normalized takes the default size.
        if (location == null || !location.isSizeInitialized()) {
            Dimension size = fIsMainFrame ? new Dimension(
                    screenSize.width * 4 / 5, screenSize.height * 4 / 5)
                    : new Dimension(screenSize.width >> 1,
                            screenSize.height >> 1);
            if (location == null) {
                location = new DTFloatingLocation(size.width, size.height, true);
            } else if (location.hasNormalizedSize()) {
                location.initializeSize(screenSize);
            } else {
                location.setFrameSize(size);
            }
        }
        // Position phase: a new position is computed only when none has been initialized,
        // otherwise the saved one is clamped to the screen bounds.
        if (!location.isLocationInitialized()) {
            if (location.hasNormalizedLocation()) {
                location.initializeLocation(MJUtilities.getScreenBounds());
            } else {
                Dimension size = location.getFrameSize();
                location
                        .setFrameLocation(fIsMainFrame ? new Point(
                                (screenSize.width - size.width) >> 1,
                                (screenSize.height - size.height) >> 1)
                                : DTFrame.getCascadeLocation(size));
            }
        } else {
            location.ensureVisible(MJUtilities.getScreenBounds());
            // On Linux, a negative x left after ensureVisible is moved to 0, keeping the same y.
            if (location.getFrameX() < 0
                    && System.getProperty("os.name").indexOf("Linux") != -1) {
                location.setFrameLocation(0, location.getFrameY());
            }
        }
        return location;
    }

    public boolean isMainFrame() {
        return fIsMainFrame;
    }

    DTContainer getNestChild() {
        return fNestingContainer.getChild();
    }

    DTDocumentContainer getSharedDocumentContainer() {
        return fSharedDocumentContainer;
    }

    /**
     * Returns null in a non-main frame that has no shared container yet, because only the main
     * frame creates one here.
     */
    DTDocumentContainer createSharedDocumentContainer() {
        if (fSharedDocumentContainer == null && fIsMainFrame) {
            fSharedDocumentContainer = new DTDocumentContainer(fDesktop, this,
                    null);
            if (fDropTargetListener != null) {
                fSharedDocumentContainer
                        .addDropTargetListener(fDropTargetListener);
            }
        }
        return fSharedDocumentContainer;
    }

    /**
     * Unlike the no-argument version, this builds a container from saved state in any frame. An
     * existing empty container is replaced, while a non-empty one is kept and the state is
     * ignored.
     */
    DTDocumentContainer createSharedDocumentContainer(Object state) {
        if (fSharedDocumentContainer == null) {
            fSharedDocumentContainer = new DTDocumentContainer(fDesktop, this,
                    null, state);
            if (fDropTargetListener != null) {
                fSharedDocumentContainer
                        .addDropTargetListener(fDropTargetListener);
            }
        } else if (fSharedDocumentContainer.isEmpty()) {
            // The showing test has to run before the old container is removed, so the replacement
            // can be shown in the same place.
            boolean showing = fSharedDocumentContainer.getParent() != null;
            if (showing) {
                fNestingContainer.remove(fSharedDocumentContainer);
            }
            fSharedDocumentContainer = new DTDocumentContainer(fDesktop, this,
                    null, state);
            if (fDropTargetListener != null) {
                fSharedDocumentContainer
                        .addDropTargetListener(fDropTargetListener);
            }
            if (showing) {
                // The replacement is placed at fSharedDocumentLocation, where the old container
                // was recorded as living.
                showSharedDocumentContainer();
            }
        }
        return fSharedDocumentContainer;
    }

    boolean isSharedDocumentContainerShowing() {
        return isDocumentContainerShowing(fSharedDocumentContainer);
    }

    DTNestedLocation getSharedDocumentLocation() {
        return fSharedDocumentLocation;
    }

    void setSharedDocumentLocation(DTNestedLocation location) {
        fSharedDocumentLocation = location;
    }

    /**
     * The main frame lists its shared container, then every group container whose group location
     * points at this frame. A group frame lists only its own group's container. In every other
     * case the list is empty; the singleton and empty lists cannot be modified.
     */
    List getDocumentContainers() {
        if (fIsMainFrame) {
            List containers = new ArrayList();
            if (fSharedDocumentContainer != null) {
                containers.add(fSharedDocumentContainer);
            }
            List groups = fDesktop.getGroups();
            int numGroups = groups.size();
            for (int i = 0; i < numGroups; i++) {
                DTGroup group = (DTGroup) groups.get(i);
                if (group.hasDocumentContainer()
                        && group.getLocation() != null
                        && group.getLocation().getFrame() == this) {
                    containers.add(group.getDocumentContainer());
                }
            }
            return containers;
        } else if (fGroup != null && fGroup.hasDocumentContainer()) {
            return Collections.singletonList(fGroup.getDocumentContainer());
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Same as getDocumentContainers, except a container is listed only while it is showing; the
     * shared container only needs a parent, while group containers must also sit inside this
     * frame.
     */
    List getShowingDocumentContainers() {
        if (fIsMainFrame) {
            List containers = new ArrayList();
            if (fSharedDocumentContainer != null
                    && fSharedDocumentContainer.getParent() != null) {
                containers.add(fSharedDocumentContainer);
            }
            List groups = fDesktop.getGroups();
            int numGroups = groups.size();
            for (int i = 0; i < numGroups; i++) {
                DTGroup group = (DTGroup) groups.get(i);
                if (group.hasDocumentContainer()
                        && isDocumentContainerShowing(group
                                .getDocumentContainer())) {
                    containers.add(group.getDocumentContainer());
                }
            }
            return containers;
        } else if (fGroup != null
                && fGroup.hasDocumentContainer()
                && isDocumentContainerShowing(fGroup.getDocumentContainer())) {
            return Collections.singletonList(fGroup.getDocumentContainer());
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * A container with a parent in some other frame counts as not showing here.
     */
    boolean isDocumentContainerShowing(DTDocumentContainer container) {
        return container != null && container.getParent() != null
                && SwingUtilities.isDescendingFrom(container, this);
    }

    /**
     * Built once. Its container is chosen in this order: the showing shared container, then the
     * merged container, then the group container of a merged client that is not a singleton.
     */
    public DTDesktopMenu getDesktopMenu() {
        if (fDesktopMenu == null) {
            fDesktopMenu = new DTDesktopMenu(fDesktop, this, fMergedClient,
                    fGroup);
            if (fIsMainFrame && isSharedDocumentContainerShowing()) {
                fDesktopMenu.setDocumentContainer(fSharedDocumentContainer);
            } else if (fMergedContainer != null) {
                fDesktopMenu.setDocumentContainer(fMergedContainer);
            } else if (fMergedClient != null && !fMergedClient.isSingleton()) {
                fDesktopMenu.setDocumentContainer(fMergedClient.getGroup()
                        .getDocumentContainer());
            }
        }
        return fDesktopMenu;
    }

    // client management methods

    public void addClient(DTClient client, DTLocation location) {
        // Adding a client cancels any pending closing state, so merges are no longer deferred.
        fIsClosing = false;
        super.addClient(client, location);
        // A client without a location goes to a document container unless it is a singleton; a
        // client with a location goes wherever that location says.
        if ((location == null && !client.isSingleton())
                || (location != null && location.isInDocumentContainer())) {
            DTDocumentContainer container = null;
            // Under per-frame containment the main frame collects every document in the shared
            // container, and the client's group is pointed at that container's location.
            if (fIsMainFrame
                    && fDesktop.getDocumentContainment() == Desktop.PER_FRAME) {
                if (fSharedDocumentContainer == null) {
                    createSharedDocumentContainer();
                }
                if (!isSharedDocumentContainerShowing()) {
                    showSharedDocumentContainer();
                }
                container = fSharedDocumentContainer;
                client.getGroup().setLocation(fSharedDocumentLocation);
            } else {
                container = client.getGroup().getDocumentContainer();
                if (!isDocumentContainerShowing(container)) {
                    showGroupDocumentContainer(client.getGroup());
                }
            }
            // During a layout restore, each container is put in restore mode once; endRestore
            // later finishes it.
            if (fDesktop.isRestoringLayout()
                    && !container.isRestoringDocuments()) {
                container.beginRestore();
            }
            container.add(client, location);
        } else {
            fNestingContainer.add(client, location);
            client.getInternalFrame().getTitleBar().setTitleShowing(
                    fAreTitlesShowing);
        }
        // If the frame is active, the client is selected at once. Otherwise it is only merged, its
        // focus request is deferred to windowActivated, and the frame is raised.
        if (client.isSelected() && !fDesktop.isRestoringLayout()) {
            if (isActive()) {
                updateSelectedClient(client);
                fFocusRequestPending = false;
            } else {
                fSelectedClient = null;
                mergeClient(client);
                fFocusRequestPending = true;
            }
            if (!isActive()) {
                toFront();
            } else if (fMergedClient != null) {
                fMergedClient.requestFocus();
            }
        }
        // A visible but iconified frame is brought back to normal so the added client can be seen.
        if (isVisible() && (getState() == ICONIFIED)) {
            setState(NORMAL);
        }
    }

    public void removeClient(DTClient client) {
        boolean selected = client.isSelected();
        DTNestedLocation toFront = null;
        // When a document leaves a group frame, its internal frame's first tool bar is made
        // visible again.
        if (!fIsMainFrame && !client.isSingleton()) {
            client.getInternalFrame().setToolBarVisible(0, true);
        }
        // The selection and merge are cleared before the superclass removal, so the frame no
        // longer shows menus or bars from a client that is leaving.
        if (client == fSelectedClient) {
            fSelectedClient = null;
        }
        if (client == fMergedClient) {
            mergeClient(null);
        }
        super.removeClient(client);
        DTLocation location = client.getLocation();
        if (location.isInDocumentContainer()) {
            DTDocumentContainer container = (DTDocumentContainer) location
                    .getContainer();
            // This has to be read before removal. A group frame's title includes the maximized
            // document's title, so the title is recomputed when that document leaves.
            boolean wasMaximized = client == container.getMaximizedDocument();
            container.remove(client);
            if (wasMaximized && !fIsMainFrame) {
                updateTitle();
            }
            // Only applies when hiding empty containers is turned on. The container's current size
            // is saved in the location used to find a neighbour, so a later show restores the same
            // size.
            if (container.isEmpty() && fHideDocumentContainerWhenEmpty) {
                if (container == fSharedDocumentContainer) {
                    toFront = fSharedDocumentLocation;
                } else if (fIsMainFrame) {
                    toFront = (DTNestedLocation) client.getGroup()
                            .getLocation();
                }
                if (toFront != null) {
                    toFront.setFrameSize(container.getWidth(), container
                            .getHeight());
                }
                if (container == fSharedDocumentContainer) {
                    hideSharedDocumentContainer();
                } else {
                    hideGroupDocumentContainer(client.getGroup());
                }
            }
        } else if (location.isIn(fNestingContainer)) {
            // For a tool client, selection passes to the component nearest the place the client
            // last occupied.
            fNestingContainer.remove(client);
            toFront = (DTNestedLocation) client.getLastLocation();
        }
        // Clears the desktop-wide selection when the selected client is closing, so
        // devolveSelection can then pick a new client through the selection manager.
        if (client.isSelected() && client.isClosing()) {
            fDesktop.getSelectionManager().clearSelection();
        }
        if (toFront != null) {
            devolveSelection(toFront);
        }
    }

    /**
     * Does nothing when the client has no location. The client is merged only if the frame has no
     * selected client, so an active selection keeps its menus.
     */
    public void moveToFront(DTClient client, boolean activate) {
        DTLocation location = client.getLocation();
        if (location == null) {
            return;
        }
        if (location.isInDocumentContainer()) {
            DTDocumentContainer container = (DTDocumentContainer) location
                    .getContainer();
            container.toFront(client, activate);
            // When not activating, the document container itself is raised in the nesting
            // container, so the document shows without changing the selection.
            if (!activate) {
                fNestingContainer.toFront(container);
            }
        } else if (location.isIn(fNestingContainer)) {
            fNestingContainer.toFront(client, activate);
        }
        if (fSelectedClient == null) {
            mergeClient(client);
        }
    }

    /**
     * Records each container's showing and empty flags before hiding it; endRestore reads them
     * back through wasShowing and wasEmpty.
     */
    void beginClear() {
        fNestingContainer.beginClear();
        List containers = getDocumentContainers();
        int numContainers = containers.size();
        for (int i = 0; i < numContainers; i++) {
            DTDocumentContainer container = (DTDocumentContainer) containers
                    .get(i);
            container.saveShowingAndEmpty();
            if (isDocumentContainerShowing(container)) {
                hideDocumentContainer(container);
            }
        }
    }

    void endClear() {
        fNestingContainer.endClear();
    }

    void endRestore() {
        List containers = getDocumentContainers();
        int numContainers = containers.size();
        for (int i = 0; i < numContainers; i++) {
            DTDocumentContainer container = (DTDocumentContainer) containers
                    .get(i);
            if (container.isRestoringDocuments()) {
                container.endRestore();
            }
            // A container shows if it has documents, or if it was showing while empty before the
            // clear. The main frame then narrows this by containment. Under per-frame containment
            // only the shared container may show; under per-group containment the shared container
            // is always hidden, even when it has documents.
            boolean showing = !container.isEmpty()
                    || (container.wasShowing() && container.wasEmpty());
            if (isMainFrame()) {
                if (fDesktop.getDocumentContainment() == Desktop.PER_FRAME) {
                    if (container != fSharedDocumentContainer) {
                        showing = false;
                    }
                } else if (fDesktop.getDocumentContainment() == Desktop.PER_GROUP) {
                    if (container == fSharedDocumentContainer) {
                        showing = false;
                    }
                }
            }
            if (showing != isDocumentContainerShowing(container)) {
                if (showing) {
                    DTNestedLocation location = null;
                    if (isMainFrame() && container.getGroup() != null) {
                        location = (DTNestedLocation) container.getGroup()
                                .getLastInLocation();
                    }
                    // A group container is shown where its group last sat docked. A container that
                    // should be hidden is hidden only while the desktop is initializing the main
                    // frame.
                    showDocumentContainer(container, location);
                } else if (fDesktop.isInitializingMain()) {
                    // hide the container and let its tabbed pane know
                    // that restoring is complete
                    Container parent = container.getParent();
                    hideDocumentContainer(container);
                    if (parent instanceof DTTabbedPane
                            && parent.getParent() != null) {
                        ((DTTabbedPane) parent).allRestored();
                    }
                }
            }
            // A group frame with nothing merged falls back to the container's most recently
            // selected document.
            if (!isMainFrame() && fMergedClient == null) {
                DTClient selected = container
                        .getMostRecentlySelected();
                if (selected != null) {
                    mergeClient(selected);
                }
            }
        }
        List showingContainers = getShowingDocumentContainers();
        int numShowing = showingContainers.size();
        // Each showing heavy container is made the selected tab of its tabbed pane parent.
        for (int i = 0; i < numShowing; i++) {
            DTDocumentContainer container = (DTDocumentContainer) showingContainers
                    .get(i);
            if (container.isHeavy()) {
                Container cParent = container.getParent();
                if (cParent instanceof DTTabbedPane) {
                    ((DTTabbedPane) cParent).setSelectedComponent(container);
                }
            }
        }
        // The main frame adopts the desktop-wide selected client when that client lives in this
        // frame, then gives the merged client focus.
        if (isMainFrame()) {
            DTClient selected = fDesktop.getSelectionManager()
                    .getSelectedClient();
            if (selected != null && selected.getLocation() != null
                    && selected.getLocation().getFrame() == this) {
                mergeClient(selected);
                fSelectedClient = selected;
            }
            if (fMergedClient != null) {
                fMergedClient.requestFocus();
            }
        }
    }

    // visual management methods

    public void setSharedStatusBar(MJStatusBar statusBar) {
        // The displayed bar is swapped only when the shared bar is the one showing; a bar supplied
        // by a merged client or group stays in place.
        if (fSharedStatusBar != statusBar) {
            if (fStatusBar == fSharedStatusBar) {
                setStatusBar(statusBar);
            }
            fSharedStatusBar = statusBar;
        }
    }

    protected DTToolBarContainer getToolBarContainer() {
        // A group frame shows tool bars in its document container's tool bar container; the main
        // frame, and frames without a group container, use their own.
        if (!isMainFrame() && fGroup != null && fGroup.hasDocumentContainer()) {
            return fGroup.getDocumentContainer().getToolBarContainer();
        } else {
            return fToolBarContainer;
        }
    }

    /**
     * Selecting the same client again does nothing. For an inactive frame, raising it is deferred
     * and skipped if the selection has been cleared by the time the task runs.
     */
    protected void updateSelectedClient(DTClient client) {
        if (client == fSelectedClient) {
            return;
        }
        fSelectedClient = client;
        if (client != null) {
            mergeClient(client);
            if (!isActive()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (fSelectedClient != null) {
                            toFront();
                        }
                    }
                });
            }
        }
        // In the main frame, each showing container that does not hold the new client is
        // deselected, and unmerged if it was merged, so only one selection is highlighted.
        if (fIsMainFrame && client != null) {
            List containers = getShowingDocumentContainers();
            int numContainers = containers.size();
            for (int i = 0; i < numContainers; i++) {
                DTDocumentContainer container = (DTDocumentContainer) containers
                        .get(i);
                if (client.getLocation() == null
                        || !client.getLocation().isIn(container)) {
                    container.setSelected(false);
                    if (container == fMergedContainer) {
                        mergeContainer(null);
                    }
                }
            }
        }
    }

    DTClient getSelectedClient() {
        return fSelectedClient;
    }

    /**
     * The selected client wins; otherwise the first selected showing container is returned, and
     * null when neither exists.
     */
    DTSelectable getSelection() {
        if (fSelectedClient != null) {
            return fSelectedClient;
        }
        List containers = getShowingDocumentContainers();
        int numContainers = containers.size();
        for (int i = 0; i < numContainers; i++) {
            DTDocumentContainer container = (DTDocumentContainer) containers
                    .get(i);
            if (isDocumentContainerShowing(container) && container.isSelected()) {
                return container;
            }
        }
        return null;
    }

    /**
     * While closing, the request is saved for replay and the merge is cleared without touching the
     * bars. Otherwise an ACTIVATING event is fired for a client that is not yet selected, then
     * title, menu bar, tool bar and status bar are rebuilt in that order.
     */
    protected void mergeClient(DTClient client) {
        if (client == fMergedClient) {
            return;
        }

        if (isClosing()) {
            fClientToMergeIfNotClosed = client;
            fMergedClient = null;
            return;
        }

        fMergedClient = client;
        if (client != null && !client.isSelected()) {
            client.fireClientEvent(new DTClientEvent(client.getComponent(),
                    DTClientEvent.ACTIVATING));
        }
        updateTitle();
        updateMenuBar();
        updateToolBar();
        updateStatusBar();
        getRootPane().revalidate();
        repaint();
    }

    /**
     * Follows the same closing rule as mergeClient. The desktop and window menus, if built, are
     * pointed at the new container before the bars are rebuilt.
     */
    protected void mergeContainer(DTDocumentContainer container) {
        if (container == fMergedContainer) {
            return;
        }

        if (isClosing()) {
            fContainerToMergeIfNotClosed = container;
            fMergedContainer = null;
            return;
        }

        fMergedContainer = container;
        if (fDesktopMenu != null) {
            fDesktopMenu.setDocumentContainer(container);
        }
        if (fWindowMenu != null) {
            fWindowMenu.setDocumentContainer(container);
        }
        updateMenuBar();
        updateToolBar();
        updateStatusBar();
        getRootPane().revalidate();
        repaint();
    }

    protected void showSharedDocumentContainer() {
        showDocumentContainer(fSharedDocumentContainer, fSharedDocumentLocation);
    }

    protected void hideSharedDocumentContainer() {
        hideDocumentContainer(fSharedDocumentContainer);
    }

    /**
     * Targets the tool bar, desktop menu and window menu at the shared container while it shows,
     * and at null once it is hidden.
     */
    private void updateSharedDocumentControls() {
        DTDocumentContainer mergedContainer = isSharedDocumentContainerShowing() ? fSharedDocumentContainer
                : null;
        fToolBar.setDocumentContainer(mergedContainer);
        if (fDesktopMenu != null) {
            fDesktopMenu.setDocumentContainer(mergedContainer);
        }
        if (fWindowMenu != null) {
            fWindowMenu.setDocumentContainer(mergedContainer);
        }
    }

    protected void showGroupDocumentContainer(DTGroup group) {
        showDocumentContainer(group.getDocumentContainer(),
                (DTNestedLocation) group.getLastInLocation());
    }

    protected void hideGroupDocumentContainer(DTGroup group) {
        hideDocumentContainer(group.getDocumentContainer());
    }

    /**
     * When no location is given, the main frame tries these in order: the shared location (if the
     * shared container is involved or showing), the group location of the first showing container,
     * and finally a clone of the default. Any other frame goes straight to the default clone.
     */
    protected void showDocumentContainer(DTDocumentContainer container,
            DTNestedLocation location) {
        if (location == null && fIsMainFrame) {
            if (isSharedDocumentContainerShowing()
                    || container == fSharedDocumentContainer) {
                location = fSharedDocumentLocation;
            }
            if (location == null) {
                List containers = getShowingDocumentContainers();
                if (containers.size() > 0) {
                    location = (DTNestedLocation) ((DTDocumentContainer) containers
                            .get(0)).getGroup().getLocation();
                }
            }
        }
        if (location == null) {
            location = (DTNestedLocation) DTLocation
                    .clone(DEFAULT_DOC_CONTAINER_LOCATION);
        }
        // Only the main frame draws container borders and titles; a group frame's container fills
        // the frame under the frame's own title.
        container.setBorderVisible(fIsMainFrame);
        if (fIsMainFrame) {
            container.getTitleBar().setTitleShowing(fAreTitlesShowing);
        }
        // Listeners are registered after the add and removed in hideDocumentContainer, so events
        // arrive only while the container is showing.
        fNestingContainer.add(container, location);
        container.addItemListener(this);
        if (container.getGroup() != null) {
            container.getGroup().getSelectAction().setEnabled(true);
            container.getGroup().addPropertyListener(this);
        }
        if (!fIsMainFrame) {
            container.addArrangementListener(this);
        }
        // A selected container is merged, and a group frame always merges its container. The
        // shared container is merged in every case, and also refreshes the shared document
        // controls.
        if (container.isSelected() || fGroup != null) {
            mergeContainer(container);
        }
        if (container == fSharedDocumentContainer) {
            updateSharedDocumentControls();
            mergeContainer(container);
        } else {
            container.getTitleBar().setVisible(fIsMainFrame);
        }
        if (!container.isEmpty()) {
            List documents = container.getDocuments();
            int numDocs = documents.size();
            for (int i = 0; i < numDocs; i++) {
                DTClient client = (DTClient) documents.get(i);
                DTLocation clientLocation = client.getLocation();
                // Documents whose location still points at another frame are moved here: their
                // property listener is switched over and their location rebound.
                if (clientLocation != null
                        && clientLocation.getFrame() != this) {
                    DTFrame cFrame = clientLocation.getFrame();
                    if (cFrame != null) {
                        client.removePropertyListener(cFrame);
                    }
                    clientLocation.setFrame(this);
                    client.addPropertyListener(this);
                }
            }
        } else if (fDesktop.isRestoringLayout()) {
            container.beginRestore();
        }
    }

    /**
     * Reverses showDocumentContainer and returns early when the container is not showing. The
     * shared container's size is saved first, so showing it again keeps the size.
     */
    protected void hideDocumentContainer(DTDocumentContainer container) {
        if (container.getParent() == null) {
            return; // not showing
        }
        boolean isSelected = container.isSelected();
        if (container == fSharedDocumentContainer) {
            fSharedDocumentLocation.setFrameSize(container.getWidth(),
                    container.getHeight());
        }
        container.removeItemListener(this);
        if (container.getGroup() != null) {
            container.getGroup().getSelectAction().setEnabled(false);
            container.getGroup().removePropertyListener(this);
        }
        if (!fIsMainFrame) {
            container.removeArrangementListener(this);
        }
        // The container is unmerged before it leaves the hierarchy, so the frame's menus stop
        // pointing at it.
        if (container == fMergedContainer) {
            mergeContainer(null);
        }
        fNestingContainer.remove(container);
        container.setSelected(false);
        if (container == fSharedDocumentContainer) {
            updateSharedDocumentControls();
            mergeContainer(null);
        }
        // When a selected container is hidden in the main frame, selection moves to whatever lies
        // nearest to where that container sat.
        if (fIsMainFrame && isSelected) {
            DTNestedLocation location = null;
            if (container == fSharedDocumentContainer) {
                location = fSharedDocumentLocation;
            } else if (container.getGroup() != null) {
                location = (DTNestedLocation) container.getGroup()
                        .getLastInLocation();
            }
            if (location != null) {
                devolveSelection(location);
            }
        }
    }

    protected void hideAllDocumentContainers() {
        // The list is a separate snapshot, so hiding containers while looping over it does not
        // skip any.
        List containers = getShowingDocumentContainers();
        int numContainers = containers.size();
        for (int i = 0; i < numContainers; i++) {
            hideDocumentContainer((DTDocumentContainer) containers.get(i));
        }
    }

    /**
     * Does nothing while closing. When nothing is selected on the desktop and no group is being
     * undocked, the nearest client or container is actually selected. Otherwise it is only merged
     * and its focus is deferred until the frame is activated.
     */
    private void devolveSelection(DTNestedLocation location) {
        if (isClosing()) {
            return;
        }

        DTSelectable toDevolve = fNestingContainer
                .getNearestSelectable(location);
        if (toDevolve instanceof DTClient) {
            DTClient client = (DTClient) toDevolve;
            if (!fDesktop.isUndockingGroup()
                    && fDesktop.getSelectionManager().getSelectedClient() == null) {
                fDesktop.getSelectionManager().selectClient(client, true);
            } else {
                mergeClient(client);
                fFocusRequestPending = true;
                // will tell client to focus when frame becomes active
            }
        } else if (toDevolve instanceof DTGroup) {
            // A group found nearest is reduced to its document container, which the next check
            // then handles.
            toDevolve = (DTSelectable) ((DTGroup) toDevolve)
                    .getDocumentContainer();
        }
        if (toDevolve instanceof DTDocumentContainer) {
            DTDocumentContainer container = (DTDocumentContainer) toDevolve;
            if (!fDesktop.isUndockingGroup()
                    && fDesktop.getSelectionManager().getSelectedClient() == null) {
                container.setSelected(true);
            } else {
                mergeContainer(container);
                fFocusRequestPending = true;
            }
        }
    }

    /**
     * Repeating the current value does nothing. Only tool clients in this frame are updated, since
     * documents show their titles through their container, and every showing container's title bar
     * follows the same flag.
     */
    protected void setTitlesShowing(boolean showing) {
        if (showing == fAreTitlesShowing) {
            return;
        }
        fAreTitlesShowing = showing;
        if (fToggleTitlesAction != null) {
            fToggleTitlesAction.setSelected(showing);
        }
        List clients = fDesktop.getClients();
        int numClients = clients.size();
        for (int i = 0; i < numClients; i++) {
            DTClient client = (DTClient) clients.get(i);
            DTLocation clientLocation = client.getLocation();
            if (clientLocation != null && clientLocation.getFrame() == this
                    && !clientLocation.isInDocumentContainer()) {
                client.getInternalFrame().getTitleBar().setTitleShowing(
                        fAreTitlesShowing);
            }
        }
        List showing2 = getShowingDocumentContainers();
        int numContainers = showing2.size();
        for (int i = 0; i < numContainers; i++) {
            DTDocumentContainer container = (DTDocumentContainer) showing2
                    .get(i);
            container.getTitleBar().setTitleShowing(fAreTitlesShowing);
        }
    }

    // action methods

    public Action getToggleTitlesAction() {
        if (fToggleTitlesAction == null) {
            fToggleTitlesAction = new DTMultipleClientFrame.ToggleTitlesAction(
                    this);
        }
        return fToggleTitlesAction;
    }

    public Action getCloseAction() {
        if (fCloseAction == null) {
            fCloseAction = new DTMultipleClientFrame.CloseAction(this);
        }
        return fCloseAction;
    }

    // listener implementations

    public void arrangementChanged(DTDocumentContainer container,
            int oldArrangement, int newArrangement) {
        updateTitle();
    }

    public void itemStateChanged(ItemEvent event) {
        // Acts only under per-group containment. A deselection unmerges only while the frame is
        // active, because windowDeactivated deselects containers but should leave their menus in
        // place.
        if (fDesktop.getDocumentContainment() == Desktop.PER_GROUP) {
            DTDocumentContainer container = (DTDocumentContainer) event
                    .getItem();
            if (event.getStateChange() == ItemEvent.SELECTED) {
                mergeContainer(container);
            } else if (fMergedContainer == container && isActive()) {
                mergeContainer(null);
            }
        }
    }

    /**
     * Records move and resize events only while the frame is not maximized, so the saved bounds
     * stay the normal bounds to restore to.
     */
    static class LocalComponentListener extends ComponentAdapter {

        private final DTMultipleClientFrame frame;

        LocalComponentListener(DTMultipleClientFrame frame) {
            this.frame = frame;
        }

        public void componentMoved(ComponentEvent e) {
            boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            if (!maximized) {
                frame.fFrameLocation.setFrameLocation(frame.getX(),
                        frame.getY());
            }
        }

        public void componentResized(ComponentEvent e) {
            boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            if (!maximized) {
                frame.fFrameLocation.setFrameSize(frame.getWidth(), frame
                        .getHeight());
            }
        }
    };

    /**
     * The main frame keeps its title. A group frame appends the merged document's title when its
     * container's arrangement is MAXIMIZED, for example "Group - Doc".
     */
    protected void updateTitle() {
        if (fIsMainFrame) {
            return;
        }
        String title = fBaseTitle;
        // Singleton clients and arrangements other than MAXIMIZED leave the base title unchanged.
        if (fMergedClient != null && !fMergedClient.isSingleton()
                && fMergedClient.getGroup().getDocumentContainer()
                        .getArrangement() == DTDocumentContainer.MAXIMIZED) {
            title = fBaseTitle + " - " + fMergedClient.getTitle();
        }
        if (getTitle() != title) {
            setTitle(title); // cheap optimization
        }
    }

    protected void updateMenuBar() {
        // The current bar is taken down first. A bar built by the desktop is disposed, while a
        // client's own bar gets back the menus that augmentClientMenuBar replaced.
        JMenuBar menuBar = getJMenuBar();
        setJMenuBar(null);
        if (menuBar instanceof DTMenuBar) {
            ((DTMenuBar) menuBar).dispose();
        } else if (menuBar != null) {
            restoreClientMenuBar(menuBar);
        }

        // On Mac the desktop and window menus are thrown away and rebuilt, and a fresh window menu
        // is pointed at the merged container. Elsewhere the existing desktop menu is just
        // retargeted to the merged client.
        if (PlatformInfo.isMacintosh()) {
            if (fDesktopMenu != null) {
                fDesktopMenu.dispose();
                fDesktopMenu = null;
            }
            if (fWindowMenu != null) {
                fWindowMenu.dispose();
                fWindowMenu = null;
                getWindowMenu().setDocumentContainer(fMergedContainer);
            }
        } else if (fDesktopMenu != null) {
            // use menu as an Observer with a new client
            fDesktopMenu.setClient(fMergedClient);
        }
        // do not access DTGroup when app is closing
        if (isClosing()) {
            // While closing, the frame is left with no menu bar instead of building one from the
            // group.
            return;
        }
        
        // The group is the frame's own, or else the merged container's group; the main frame gets
        // group menus that way.
        DTGroup groupToUse = fGroup;
        if (groupToUse == null && fMergedContainer != null) {
            groupToUse = fMergedContainer.getGroup();
        }
        
        // A client that turns off menu merging supplies its own bar, which is augmented with
        // desktop menus; if that bar is missing or has no menus, a merged bar is built instead.
        if (fMergedClient != null && !fMergedClient.isMenuMergeEnabled()) {
            menuBar = fMergedClient.getMenuBar(); // client's menu takes
            // precedence
            if (menuBar != null && menuBar.getMenuCount() != 0) {
                augmentClientMenuBar(menuBar);
            } else {
                menuBar = fDesktop.createMenuBar(this, fMergedClient, groupToUse);
            }
        } else {
            menuBar = fDesktop.createMenuBar(this, fMergedClient, groupToUse);
        }
        setJMenuBar(menuBar);
    }

    /**
     * Swaps the client's own Desktop and Window menus for live ones, matching menu text without
     * regard to case, and places them just before Help. For a bar [File, Desktop, Window, Help],
     * indices 1 and 2 are recorded, Help drops from 3 to 1 after the two removals, and the result
     * is [File, Desktop, Window, Help] with live menus.
     */
    protected void augmentClientMenuBar(JMenuBar clientBar) {
        if (fClientMenuInfo == null) {
            fClientMenuInfo = new DTMultipleClientFrame.ClientMenuInfo();
        }
        // The client bar's border is saved so restoreClientMenuBar can put it back after the
        // desktop menu bar border is removed.
        fClientMenuInfo.fBorder = clientBar.getBorder();
        clientBar.setBorder(DTBorderFactory.createMenuBarBorder());
        fClientMenuInfo.fTrueDesktopMenu = new DTDesktopMenu(fDesktop, this,
                fMergedClient, fGroup);
        fClientMenuInfo.fTrueWindowMenu = new DTWindowMenu(fDesktop, this);
        // A document client's menus act on the shared container when it is showing, and otherwise
        // on the client's group container.
        if (!fMergedClient.isSingleton()) {
            DTDocumentContainer docs = null;
            if (isSharedDocumentContainerShowing()) {
                docs = fSharedDocumentContainer;
            } else {
                docs = fMergedClient.getGroup().getDocumentContainer();
            }
            fClientMenuInfo.fTrueDesktopMenu.setDocumentContainer(docs);
            fClientMenuInfo.fTrueWindowMenu.setDocumentContainer(docs);
        }
        int helpIndex = -1;
        for (int i = 0; i < clientBar.getMenuCount(); i++) {
            JMenu menu = clientBar.getMenu(i);
            String menuName = menu.getText();
            if (fClientMenuInfo.fTrueDesktopMenu.getText().equalsIgnoreCase(
                    menuName)) {
                fClientMenuInfo.fClientDesktopMenu = menu;
                fClientMenuInfo.fClientDesktopIndex = i;
            } else if (fClientMenuInfo.fTrueWindowMenu.getText()
                    .equalsIgnoreCase(menuName)) {
                fClientMenuInfo.fClientWindowMenu = menu;
                fClientMenuInfo.fClientWindowIndex = i;
            } else if (MJUtilities.intlString("labelHelp").equalsIgnoreCase(
                    menuName)) {
                helpIndex = i;
            }
        }
        if (fClientMenuInfo.fClientDesktopMenu != null) {
            clientBar.remove(fClientMenuInfo.fClientDesktopMenu);
            helpIndex--;
        }
        if (fClientMenuInfo.fClientWindowMenu != null) {
            clientBar.remove(fClientMenuInfo.fClientWindowMenu);
            helpIndex--;
        }
        // When there is no Help menu, the live menus are appended at the end.
        if (helpIndex >= 0) {
            clientBar.add(fClientMenuInfo.fTrueDesktopMenu, helpIndex);
            clientBar.add(fClientMenuInfo.fTrueWindowMenu, helpIndex + 1);
        } else {
            clientBar.add(fClientMenuInfo.fTrueDesktopMenu);
            clientBar.add(fClientMenuInfo.fTrueWindowMenu);
        }
    }

    /**
     * Undoes augmentClientMenuBar: live menus are removed and disposed, and the client menus go
     * back at their recorded indices, Desktop first. With Window recorded at 1 and Desktop at 2,
     * Desktop's index becomes 1, giving [File, Desktop, Help] and then Window at 1 gives [File,
     * Window, Desktop, Help]. A menu whose index lies past the end plus one is not reinserted.
     */
    protected void restoreClientMenuBar(JMenuBar clientBar) {
        if (fClientMenuInfo == null) {
            return;
        }
        clientBar.setBorder(fClientMenuInfo.fBorder);
        if (fClientMenuInfo.fTrueWindowMenu != null) {
            clientBar.remove(fClientMenuInfo.fTrueWindowMenu);
            fClientMenuInfo.fTrueWindowMenu.dispose();
            fClientMenuInfo.fTrueWindowMenu = null;
        }
        if (fClientMenuInfo.fTrueDesktopMenu != null) {
            clientBar.remove(fClientMenuInfo.fTrueDesktopMenu);
            fClientMenuInfo.fTrueDesktopMenu.dispose();
            fClientMenuInfo.fTrueDesktopMenu = null;
        }
        if (fClientMenuInfo.fClientDesktopMenu != null) {
            if (fClientMenuInfo.fClientWindowMenu != null
                    && fClientMenuInfo.fClientWindowIndex < fClientMenuInfo.fClientDesktopIndex) {
                fClientMenuInfo.fClientDesktopIndex--;
            }
            if (clientBar.getMenuCount() > fClientMenuInfo.fClientDesktopIndex) {
                clientBar.add(fClientMenuInfo.fClientDesktopMenu,
                        fClientMenuInfo.fClientDesktopIndex);
            } else if (clientBar.getMenuCount() == fClientMenuInfo.fClientDesktopIndex) {
                clientBar.add(fClientMenuInfo.fClientDesktopMenu);
            }
            fClientMenuInfo.fClientDesktopMenu = null;
        }
        if (fClientMenuInfo.fClientWindowMenu != null) {
            if (clientBar.getMenuCount() > fClientMenuInfo.fClientWindowIndex) {
                clientBar.add(fClientMenuInfo.fClientWindowMenu,
                        fClientMenuInfo.fClientWindowIndex);
            } else if (clientBar.getMenuCount() == fClientMenuInfo.fClientWindowIndex) {
                clientBar.add(fClientMenuInfo.fClientWindowMenu);
            }
            fClientMenuInfo.fClientWindowMenu = null;
        }
    }

    protected void updateToolBar() {
        if (fToolBar != null) {
            fToolBar.setClient(fMergedClient);
        }
    }

    /**
     * The merged client's status bar comes first, then the merged container's group bar, then the
     * shared fallback.
     */
    protected void updateStatusBar() {
        MJStatusBar statusBar = null;
        if (fMergedClient != null) {
            statusBar = fMergedClient.getStatusBar();
        } else if (fMergedContainer != null
                && fMergedContainer.getGroup() != null) {
            statusBar = fMergedContainer.getGroup().getStatusBar();
        }
        if (statusBar == null) {
            statusBar = fSharedStatusBar;
        }
        setStatusBar(statusBar);
    }

    public void addDropTargetListener(DropTargetListener listener) {
        // Only the first listener registers; it is also attached to shared containers created
        // later.
        if (fDropTargetListener == null) {
            List containers = getDocumentContainers();
            int numContainers = containers.size();
            for (int i = 0; i < numContainers; i++) {
                ((DTDocumentContainer) containers.get(i))
                        .addDropTargetListener(listener);
            }
            fDropTargetListener = listener;
        } else {
            // There can be only one!
            // Silently ignore redundant calls.
        }
    }

    public void removeDropTargetListener(DropTargetListener listener) {
        // Only the registered listener can be removed; any other argument is ignored.
        if (fDropTargetListener == listener) {
            List containers = getDocumentContainers();
            int numContainers = containers.size();
            for (int i = 0; i < numContainers; i++) {
                ((DTDocumentContainer) containers.get(i))
                        .removeDropTargetListener(listener);
            }
            fDropTargetListener = null;
        }
    }

    // close methods

    static class CloseAction extends MJAbstractAction {

        /**
         * Action behind the close menu item; it delegates to attemptClose.
         */
        private final DTMultipleClientFrame frame;

        public CloseAction(DTMultipleClientFrame frame) {
            this.frame = frame;
            // The label comes from a resource pattern filled with the group title, or the desktop
            // name when there is no group; the same value suffixes the component name, for example
            // "CloseEditor".
            Object[] args = new Object[1];
            if (frame.fGroup != null) {
                args[0] = frame.fGroup.getTitle();
            } else {
                args[0] = frame.fDesktop.getDesktopName();
            }
            setName(MessageFormat.format(Desktop.sRes
                    .getString("menuitem.CloseThis"), args));
            setComponentName("Close" + args[0]);
            putValue(MJAbstractAction.SMALL_ICON, Desktop.CLOSE_ICON);
        }

        public void actionPerformed(ActionEvent e) {
            frame.attemptClose();
        }
    }

    void attemptClose() {
        // Closing the main frame, or any frame of a desktop that cannot have one, closes the whole
        // desktop. A non-main frame without a group does nothing.
        if (fIsMainFrame || !fDesktop.canHaveMainFrame()) {
            fDesktop.attemptClose();
            return;
        }
        if (fGroup != null) {
            // Merges are deferred from this point. A completed close detaches the group and
            // disposes the frame; a cancelled close replays the deferred container merge and then
            // the client merge. Both outcomes clear the deferred values.
            fIsClosing = true;
            DTCloseTransaction transaction = fGroup
                    .getCloseDockedTransaction();
            transaction
                    .setDoneListener(new DTCloseTransaction.DoneListener() {

                        public void closeTransactionDone(boolean closed) {
                            if (closed) {
                                fGroup.setContainingFrame(null);
                                fGroup.setLocation(null);
                                fGroup.getSelectAction().setEnabled(false);
                                dispose();
                                fIsClosing = false;
                            } else {
                                fIsClosing = false;
                                if (fContainerToMergeIfNotClosed != null) {
                                    mergeContainer(fContainerToMergeIfNotClosed);
                                }
                                if (fClientToMergeIfNotClosed != null) {
                                    mergeClient(fClientToMergeIfNotClosed);
                                }
                            }
                            fClientToMergeIfNotClosed = null;
                            fContainerToMergeIfNotClosed = null;
                        }
                    });
            transaction.start();
        }
    }

    /**
     * The frame also counts as closing while the whole desktop closes, which stops menu rebuilding
     * and merge side effects.
     */
    boolean isClosing() {
        return fIsClosing || fDesktop.isClosing();
    }

    public void dispose() {
        // Clearing the merged client first makes updateMenuBar give a client's own menu bar back
        // its menus before the frame is torn down.
        fMergedClient = null;
        updateMenuBar();
        updateToolBar();
        updateStatusBar();

        if (fGroup != null) {
            // Returns the maximized buttons borrowed by the constructor to the group's container.
            fGroup.getDocumentContainer().returnMaximizedButtons();
        }

        if (fToolBar != null) {
            fToolBar.dispose();
        }
        List containers = getShowingDocumentContainers();
        hideAllDocumentContainers();

        super.dispose();
    }

    // State management methods

    void saveState() {
        // Stores the snapshot in the group, including the floating location, for the next frame
        // built for that group.
        if (fGroup != null) {
            fGroup.saveFrameState(getRecoverableState(false));
        }
    }

    /**
     * The flag reaches State as its exclude argument: true leaves out the floating location and is
     * also passed to the nesting container's getState, while false includes the location.
     */
    Object getRecoverableState(boolean wantLocation) {
        return new State(this, wantLocation);
    }

    /**
     * Applies state in order: shared container (only when none exists and containment is
     * per-frame), nesting layout, shared location (only while the shared container is hidden), bar
     * and title flags, tool bars by index, then bounds and window state. Null state only
     * revalidates.
     */
    void restoreState(Object state_) {
        if (state_ != null) {
            State state = (State) state_;
            if (fSharedDocumentContainer == null && state.fDocumentContainerState != null
                    && fDesktop.getDocumentContainment() == Desktop.PER_FRAME) {
                createSharedDocumentContainer(state.fDocumentContainerState);
            }
            if (state.fNestState != null) {
                fNestingContainer.restoreState(state.fNestState);
            }
            if (!isSharedDocumentContainerShowing() && state.fDocumentContainerLocation != null) {
                fSharedDocumentLocation = state.fDocumentContainerLocation;
            }
            setStatusBarVisible(state.fIsStatusBarVisible);
            setTitlesShowing(state.fAreTitlesShowing);
            if (fToolBarContainer != null && state.fToolBarStates != null) {
                int numBars = state.fToolBarStates.size();
                for (int i = 0; i < numBars; i++) {
                    fToolBarContainer.restoreState(i, state.fToolBarStates
                            .get(i));
                }
            }
            if (state.fLocation != null) {
                // The saved location is refined like a new one, so a size or position from another
                // screen is fitted to this one.
                DTFloatingLocation location = refineLocation(state.fLocation);
                location.setFrame(this);
                if (fGroup != null) {
                    fGroup.setLocation(location);
                }
                fFrameLocation = location;
                setBounds(location.getFrameBounds());
                if (state.fLocation.isMaximized()) {
                    setExtendedState(MAXIMIZED_BOTH);
                } else if (state.fLocation.isMinimized()) {
                    setExtendedState(ICONIFIED);
                }
            }
        }
        invalidate();
        validate();
        repaint();
    }

    static Element stateToXML(Object state, Document doc) {
        return ((State) state).toXML(doc);
    }

    static Object stateFromXML(SimpleElement element) throws DataFormatException {
        return new DTMultipleClientFrame.State(
                element);
    }

    // client event handling

    public void propertyChange(PropertyChangeEvent event) {
        // Handles events from clients and from this frame's group or the merged container's group.
        Object source = event.getSource();
        if (source instanceof DTClient) {
            DTClient client = (DTClient) source;
            // Selection changes are handled for any client in this frame; the other properties are
            // handled only for the merged client.
            if (event.getPropertyName() == "Client Selected") {
                if (((Boolean) event.getNewValue()).booleanValue()) {
                    fIsClosing = false;
                    updateSelectedClient(client);
                    // Focus is expected to land in the selected client's internal frame, unless
                    // there is no focus owner or focus is already inside that internal frame.
                    fExpectedFocusFrame = client.getInternalFrame();
                    Component owner = KeyboardFocusManager
                            .getCurrentKeyboardFocusManager().getFocusOwner();
                    if (owner == null
                            || SwingUtilities.isDescendingFrom(owner,
                                    fExpectedFocusFrame)) {
                        fExpectedFocusFrame = null;
                    }
                } else {
                    if (client == fSelectedClient) {
                        updateSelectedClient(null);
                    }
                    // A deselected merged client stays merged if the frame is inactive or another
                    // client is selected, so its menus stay until something replaces them.
                    if (client == fMergedClient
                            && isActive()
                            && fDesktop.getSelectionManager()
                                    .getSelectedClient() == null) {
                        mergeClient(null);
                    }
                }
            } else if (fMergedClient != client) {
                return;
            }
            if (event.getPropertyName() == DTClientProperty.TITLE.toString()) {
                updateTitle();
            } else if (event.getPropertyName() == DTClientProperty.MENU_BAR
                    .toString()
                    || event.getPropertyName() == DTClientProperty.DONT_MERGE_MENU
                            .toString()) {
                updateMenuBar();
                updateToolBar();
                getRootPane().revalidate();
                repaint();
            } else if (event.getPropertyName() == DTClientProperty.TOOL_BAR
                    .toString()) {
                if (fDesktopMenu != null) {
                    fDesktopMenu.refreshClient(fMergedClient);
                }
            } else if (event.getPropertyName() == DTClientProperty.STATUS_BAR
                    .toString()) {
                updateStatusBar();
                getRootPane().revalidate();
                repaint();
            }
        } else if (source == fGroup
                || (fMergedContainer != null && source == fMergedContainer
                        .getGroup())) {
            if (event.getPropertyName() == DTGroupProperty.MENU_BAR.toString()) {
                updateMenuBar();
                updateToolBar();
                getRootPane().revalidate();
                repaint();
            } else if (event.getPropertyName() == DTGroupProperty.STATUS_BAR
                    .toString()) {
                if (source == fGroup) {
                    // A new status bar from this frame's own group becomes the shared fallback;
                    // one from the merged container's group only affects the current display.
                    fSharedStatusBar = (MJStatusBar) event.getNewValue();
                }
                updateStatusBar();
                getRootPane().revalidate();
                repaint();
            }
        }
    }

    // listener classes

    static class LocalWindowListener extends WindowAdapter {

        /**
         * One listener handles open, activate, deactivate, iconify, state-change and close events
         * for its frame.
         */
        final DTMultipleClientFrame frame;

        LocalWindowListener(DTMultipleClientFrame frame) {
            this.frame = frame;
        }

        public void windowOpened(WindowEvent e) {
            // A newly opened frame always marks focus as pending; the focus request below is
            // skipped for group frames during a layout restore.
            frame.fFocusRequestPending = true;
            if (frame.fMergedClient != null
                    && (!frame.fDesktop.isRestoringLayout() || frame.fIsMainFrame)) {
                // client has been added to this frame before
                // the frame opened. If the client requests
                // focus now, that is ignored because the frame
                // is not yet active. Post the focus request to be
                // done when the frame is active.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (frame.fMergedClient != null && frame.isActive()) {
                            frame.fMergedClient.requestFocus();
                            frame.fFocusRequestPending = false;
                        }
                    }
                });
            }
        }

        /**
         * The deferred task selects the merged client if nothing is selected, or asks the
         * selection manager to select it, and requests focus only when a request is pending. The
         * pending flag is cleared whether or not anything happened.
         */
        public void windowActivated(WindowEvent event) {
            // postponed to a later event
            // must be careful about calling requestFocus() when restoring layout
            if (!frame.fDesktop.isRestoringLayout()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        if (frame.fSelectedClient == null
                                && frame.fMergedClient != null
                                && frame.isActive()) {
                            if (frame.fMergedClient.isSelected()) {
                                frame.updateSelectedClient(frame.fMergedClient);
                                if (frame.fFocusRequestPending) {
                                    frame.fMergedClient.requestFocus();
                                }
                            } else {
                                frame.fDesktop.getSelectionManager()
                                        .selectClient(frame.fMergedClient,
                                                frame.fFocusRequestPending);
                            }
                        }
                        frame.fFocusRequestPending = false;
                    }
                });
            }
            frame.fFocusTracker.frameActivated();
        }

        /**
         * Deselects the client and container on deactivation but keeps them merged, so the frame
         * still shows their menus while in the background.
         */
        public void windowDeactivated(WindowEvent event) {
            if (frame.fSelectedClient != null) {
                frame.fSelectedClient.setSelected(false);
            }
            if (frame.fMergedContainer != null
                    && frame.fMergedContainer.isSelected()) {
                frame.fMergedContainer.setSelected(false);
            }
            frame.fFocusTracker.frameDeactivated();
        }

        /**
         * Saves the minimized flag in the group's last floating location so a rebuilt frame can
         * come back iconified.
         */
        public void windowIconified(WindowEvent event) {
            if (frame.fGroup != null) {
                frame.fGroup.getLastOutLocation().setMinimized(true);
            }
        }

        public void windowDeiconified(WindowEvent event) {
            if (frame.fGroup != null) {
                frame.fGroup.getLastOutLocation().setMinimized(false);
            }
        }

        public void windowStateChanged(WindowEvent e) {
            int state = frame.getExtendedState();
            // A state of -1 counts as not maximized; otherwise both maximize bits must be set.
            boolean maxed = state != -1
                    && (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            frame.fFrameLocation.setMaximized(maxed);
            if (frame.fGroup != null) {
                frame.fGroup.getLastOutLocation().setMaximized(maxed);
            }
        }

        public void windowClosing(WindowEvent event) {
            frame.attemptClose();
        }
    }

    /**
     * Listens to one component at a time, the frame's current focus owner. When focus leaves it
     * for good, the tracker follows to the new owner within this frame and selects the client
     * whose internal frame now holds focus.
     */
    private class FocusTracker implements FocusListener {

        private Component fFocusOwner = null;

        public void frameActivated() {
            // Focus outside this frame is not tracked.
            fFocusOwner = getMostRecentFocusOwner();
            if (fFocusOwner != null) {
                if (!SwingUtilities.isDescendingFrom(fFocusOwner,
                        DTMultipleClientFrame.this)) {
                    fFocusOwner = null;
                }
            }
            if (fFocusOwner != null) {
                fFocusOwner.addFocusListener(this);
            }
        }

        public void frameDeactivated() {
            if (fFocusOwner != null) {
                fFocusOwner.removeFocusListener(this);
                fFocusOwner = null;
            }
        }

        public void focusGained(FocusEvent e) {
            // focus gained events are ignored; only focus changes
            // reported through focusLost are tracked
        }

        /**
         * Temporary losses are ignored. The listener moves to the opposite component only when
         * that component is inside this frame.
         */
        public void focusLost(FocusEvent event) {
            if (event.isTemporary()) {
                return; // don't care
            }
            if (fFocusOwner != null) {
                fFocusOwner.removeFocusListener(this);
                fFocusOwner = null;
            }
            fFocusOwner = event.getOppositeComponent();
            if (fFocusOwner != null) {
                if (!SwingUtilities.isDescendingFrom(fFocusOwner,
                        DTMultipleClientFrame.this)) {
                    fFocusOwner = null;
                }
            }
            if (fFocusOwner != null) {
                fFocusOwner.addFocusListener(this);
                // Only an active frame turns focus changes into selection. The internal frame
                // ancestor is found through a Class object looked up once and cached.
                if (isActive()) {
                    DTInternalFrame intFrame = (DTInternalFrame) SwingUtilities
                            .getAncestorOfClass(
                                    internalFrameClass == null ? (internalFrameClass = classForName("com.mathworks.mwswing.desk.DTInternalFrame"))
                                            : internalFrameClass, fFocusOwner);
                    // When an expected internal frame is set, focus must land inside it; once a
                    // match is found, the expectation is cleared.
                    if (intFrame != null
                            && (fExpectedFocusFrame == null || intFrame == fExpectedFocusFrame)) {
                        if (intFrame.getParent() != null
                                && intFrame.getParent().isLightweight()
                        // only select clients whose internal frame sits in a lightweight parent
                        ) {
                            fDesktop.getSelectionManager().selectClient(
                                    intFrame.getClient(), false);
                        }
                        fExpectedFocusFrame = null;
                    }
                }
            }
        }
    };

    /**
     * Cached Class object for the internal frame type, filled the first time it is needed.
     */
    private static Class internalFrameClass;

    /**
     * Prints to standard output which client, named component or component holds focus.
     */
    private void logFocus(Component intFrame) {
        if (intFrame == null) {
            System.out.println("No focus owner");
        } else {
            DTInternalFrame intFrame2 = (DTInternalFrame) SwingUtilities
                    .getAncestorOfClass(
                            internalFrameClass == null ? (internalFrameClass = classForName("com.mathworks.mwswing.desk.DTInternalFrame"))
                                    : internalFrameClass, intFrame);
            if (intFrame2 != null) {
                System.out.println("Focus in "
                        + (intFrame2).getClient().getShortTitle());
            } else if (intFrame.getName() != null) {
                System.out.println(intFrame.getName() + " has focus");
            } else {
                System.out.println(intFrame.toString() + " has focus");
            }
        }
    }

    /**
     * Turns a failed lookup into an unchecked NoClassDefFoundError carrying the same message.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Snapshot of a frame's layout, built either from a live frame or from XML, and written back
     * out by toXML.
     */
    private static class State {

        DTFloatingLocation fLocation;

        boolean fIsStatusBarVisible;

        boolean fAreTitlesShowing;

        List fToolBarStates;

        Object fNestState;

        Object fDocumentContainerState;

        DTNestedLocation fDocumentContainerLocation;

        State(DTMultipleClientFrame frame, boolean exclude) {
            if (!exclude) {
                // The copy is detached from the frame and its container so it holds only geometry.
                // The minimized flag is set only for a non-main frame whose extended state equals
                // ICONIFIED exactly.
                fLocation = new DTFloatingLocation(frame.fFrameLocation);
                fLocation.setFrame(null);
                fLocation.setContainer(null);
                int state = frame.getExtendedState();
                fLocation.setMinimized(state == Frame.ICONIFIED
                        && !frame.isMainFrame());
            }
            fIsStatusBarVisible = frame.isStatusBarVisible();
            fAreTitlesShowing = frame.fAreTitlesShowing;
            DTToolBarContainer container = frame.fToolBarContainer;
            if (container != null) {
                fToolBarStates = new ArrayList();
                int numBars = container.getToolBarCount();
                for (int i = 0; i < numBars; i++) {
                    fToolBarStates.add(container.getState(i));
                }
            }
            // The exclude flag is also handed to the nesting container's state capture.
            fNestState = frame.fNestingContainer.getState(exclude);
            fDocumentContainerState = frame.fSharedDocumentContainer == null ? null
                    : frame.fSharedDocumentContainer.getState();
            // This is the frame's own location object, not a copy, so the size update below also
            // changes the frame's shared location.
            fDocumentContainerLocation = frame.fSharedDocumentLocation;
            if (frame.isSharedDocumentContainerShowing()) {
                fDocumentContainerLocation.setFrameSize(
                        frame.fSharedDocumentContainer.getWidth(),
                        frame.fSharedDocumentContainer.getHeight());
            }
        }

        /**
         * Rejects an element that is not a Frame through the assertion. Child elements fill the
         * fields: Location must be floating, each ToolBar is appended in order, any of the four
         * layout tags sets the nest state (the last one wins), and DocumentArea supplies container
         * state plus its first Location descendant, which must be nested.
         */
        State(SimpleElement element) throws DataFormatException {
            Assert
                    ._assert(DTMultipleClientFrame.FRAME_TAG.equals(element
                            .getTagName()));
            String showStatusBar = element
                    .getAttribute(DTMultipleClientFrame.STATUS_BAR_ATTRIBUTE);
            fIsStatusBarVisible = showStatusBar == null
                    || showStatusBar.length() == 0
                    || DTMultipleClientFrame.YES_VALUE
                            .equalsIgnoreCase(showStatusBar);
            String showTitles = element
                    .getAttribute(DTMultipleClientFrame.TITLES_ATTRIBUTE);
            fAreTitlesShowing = showTitles == null || showTitles.length() == 0
                    || DTMultipleClientFrame.YES_VALUE.equalsIgnoreCase(showTitles);
            SimpleNodeList nodes = element.getChildElements();
            int numNodes = nodes.getLength();
            for (int i = 0; i < numNodes; i++) {
                SimpleElement child = (SimpleElement) nodes.item(i);
                String childName = child.getNodeName();
                if ("Location".equals(childName)) {
                    DTLocation loc = DTLocation.fromXML(child);
                    if (loc instanceof DTFloatingLocation) {
                        fLocation = (DTFloatingLocation) loc;
                    } else {
                        throw new DataFormatException("Incorrect Location Type");
                    }
                } else if ("ToolBar".equals(childName)) {
                    if (fToolBarStates == null) {
                        fToolBarStates = new ArrayList();
                    }
                    fToolBarStates.add(DTToolBarContainer.stateFromXML(child));
                } else if ("Split".equals(childName)
                        || "Tabbed".equals(childName)
                        || "Documents".equals(childName)
                        || "View".equals(childName)) {
                    fNestState = DTNestingContainer.stateFromXML(child);
                } else if ("DocumentArea".equals(childName)) {
                    fDocumentContainerState = DTDocumentContainer
                            .stateFromXML(child);

                    SimpleNodeList locations = child.getElementsByTagName("Location");
                    if (locations.getLength() > 0) {
                        DTLocation loc = DTLocation
                                .fromXML((SimpleElement) locations.item(0));
                        if (loc instanceof DTNestedLocation) {
                            fDocumentContainerLocation = (DTNestedLocation) loc;
                        } else {
                            throw new DataFormatException(
                                    "Invalid Location for DocumentArea");
                        }
                    }
                } else {
                    // ignore
                }
            }
        }

        /**
         * Writes the two flag attributes, then tool bars in order, the location, the nesting
         * layout and the document area. The shared container's location is written inside the
         * document area element, which is where the XML constructor looks for it.
         */
        Element toXML(Document doc) {
            Element element = doc
                    .createElement(DTMultipleClientFrame.FRAME_TAG);
            element.setAttribute(DTMultipleClientFrame.STATUS_BAR_ATTRIBUTE,
                    fIsStatusBarVisible ? DTMultipleClientFrame.YES_VALUE
                            : DTMultipleClientFrame.NO_VALUE);
            element.setAttribute(DTMultipleClientFrame.TITLES_ATTRIBUTE,
                    fAreTitlesShowing ? DTMultipleClientFrame.YES_VALUE
                            : DTMultipleClientFrame.NO_VALUE);
            if (fToolBarStates != null) {
                int numBars = fToolBarStates.size();
                for (int i = 0; i < numBars; i++) {
                    element
                            .appendChild(DTToolBarContainer.stateToXML(
                                    fToolBarStates.get(i), doc));
                }
            }
            if (fLocation != null) {
                element.appendChild(fLocation.toXML(doc));
            }
            if (fNestState != null) {
                Element nest = DTNestingContainer.stateToXML(fNestState, doc);
                if (nest != null) {
                    element.appendChild(nest);
                }
            }
            if (fDocumentContainerState != null) {
                Element container = DTDocumentContainer.stateToXML(
                        fDocumentContainerState, doc);
                if (fDocumentContainerLocation != null) {
                    container.appendChild(fDocumentContainerLocation.toXML(doc));
                }
                element.appendChild(container);
            }
            return element;
        }
    }

    /**
     * Holds the client menus removed by augmentClientMenuBar with their original indices, the live
     * menus that replaced them, and the client bar's original border.
     */
    protected class ClientMenuInfo {

        JMenu fClientDesktopMenu;

        JMenu fClientWindowMenu;

        int fClientDesktopIndex;

        int fClientWindowIndex;

        DTDesktopMenu fTrueDesktopMenu;

        DTWindowMenu fTrueWindowMenu;

        Border fBorder;
    }

    static class ToggleTitlesAction extends MJAbstractAction {

        private final DTMultipleClientFrame frame;

        /**
         * Starts out checked to match the frame's current title setting.
         */
        public ToggleTitlesAction(DTMultipleClientFrame frame) {
            super(Desktop.sRes.getString("menuitem.Titles"));
            this.frame = frame;
            setComponentName("ToggleTitles");
            setSelected(frame.fAreTitlesShowing);
        }

        public void actionPerformed(ActionEvent event) {
            // The event source must be a button; its checked state becomes the new title setting.
            AbstractButton button = (AbstractButton) event.getSource();
            frame.setTitlesShowing(button.isSelected());
        }
    }
}
