/*
 * Shows a single DTClient as its own undocked top-level window and keeps the frame and that client
 * in step. addClient accepts at most one client and throws on a second. It fills in a floating
 * location through refineLocation, puts the client's internal frame in the content pane, and
 * chooses the icons, menu bar, dock button placement and status bar. The window and component
 * listeners write moves, resizes, minimize and maximize changes back into the client's last
 * undocked location, and route focus and selection through the desktop. propertyChange mirrors
 * later client property changes onto the frame, and removeClient detaches the client and disposes
 * the frame.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collections;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class DTSingleClientFrame extends DTFrame implements DTMenuContributor
{
    /**
     * Set once by addClient and cleared at the end of removeClient, so listeners and deferred
     * runnables test it for null before use.
     */
    protected DTClient fClient; // single DTClient managed by this frame
    private DTTitleButton fDockButton; // dock button shown when there is no title bar
    private Box fDockButtonBox; // container holding the dock button
    /**
     * One action per frame, bound to this frame at construction.
     */
    private Action fFullScreenAction = new FullScreenAction(this);
    /**
     * Set to true on every windowOpened and cleared by whichever deferred focus request or
     * selection runs first; its value is passed to selectClient.
     */
    boolean fFocusRequestPending = false;
    /**
     * Original border of a client-supplied menu bar that setMenuBarBorder replaced; null when
     * nothing is saved, so only one border can be held at a time.
     */
    private Border fSavedMenuBarBorder;

    public DTSingleClientFrame(Desktop desktop, String title)
    {
        super(desktop, title);

        // Closing is not done by Swing; windowClosing starts a DTCloseTransaction for the client
        // instead.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // A single listener instance receives both window events and window-state events, so
        // minimize and maximize tracking share the same frame reference.
        LocalWindowListener listener = new LocalWindowListener(this);
        addWindowListener(listener);
        addWindowStateListener(listener);
        // tracks the frame's location and size in the client's undocked location
        addComponentListener(new LocalComponentListener(this));
    }

    public DTDesktopMenu getDesktopMenu()
    {
        // Built lazily, and only once a client exists; before addClient this returns whatever
        // fDesktopMenu already holds, possibly null.
        if (fDesktopMenu == null && fClient != null)
        {
            fDesktopMenu = new DTDesktopMenu(fDesktop, this, fClient, null);
        }

        return fDesktopMenu;
    }

    public void addClient(final DTClient client, DTLocation location)
    {
        // The superclass registration runs first, then the single-client rule is enforced.
        super.addClient(client, location);

        if (fClient != null)
            throw new IllegalStateException("Attempting to add a second client");
        fClient = client;

        // For example, a client whose component name is "Editor" gives a frame named
        // "EditorFrame".
        setName(client.getComponentName() + "Frame");

        // Docking decoration shown only for a dockable client that has a main frame or a group
        final boolean showDockUI = client.isDockable() && (fDesktop.hasMainFrame() || client.getGroup() != null);

        if (fTitleBar != null && showDockUI)
        {
            fTitleBar.setDockListener(client.getDockAction(), false);
        }

        // Stays null when a title bar exists, so the corner and neighbor setters below receive
        // null and show no separate dock button.
        fDockButtonBox = null;
        // Without a title bar, a standalone dock button is centered vertically between two glues.
        // Its box is hidden rather than omitted when docking is not offered, so a later DOCKABLE
        // change can simply show it.
        if (fTitleBar == null)
        {
            fDockButton = new DTTitleButton(DTTitleButton.DOCK, client.getShortTitle(), false);
            fDockButton.addActionListener(client.getDockAction());

            fDockButtonBox = Box.createVerticalBox();
            // Two pixels of padding on the top, left and bottom, and none on the right.
            fDockButtonBox.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));

            fDockButtonBox.add(Box.createVerticalGlue());
            fDockButtonBox.add(fDockButton);
            fDockButtonBox.add(Box.createVerticalGlue());
            fDockButtonBox.setVisible(showDockUI);

            if (PlatformInfo.isMacintosh())
            {
                // on OSX a vertical separator is placed next to the button
                JPanel sep = new MJPanel(new BorderLayout());
                sep.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
                sep.add(new JSeparator(JSeparator.VERTICAL), BorderLayout.CENTER);
                Box hbox = Box.createHorizontalBox();
                hbox.add(fDockButtonBox);
                hbox.add(sep);
                // On the Mac the field is replaced by the horizontal wrapper, so the separator is
                // placed together with the button.
                fDockButtonBox = hbox;
            }
        }

        // adding a client might give an incomplete location
        DTFloatingLocation floatingLocation = refineLocation(location);

        // Links the location back to this frame before the client is given that location.
        floatingLocation.setFrame(this);

        client.prepareToShowComponent();
        getContentPane().add(client.getInternalFrame(),
                             BorderLayout.CENTER);
        // The outer frame supplies the title and border, so the internal frame's own are hidden.
        client.getInternalFrame().setTitleBarVisible(false);
        client.getInternalFrame().setBorderVisible(false);
        client.setLocation(floatingLocation);

        // fall back to the group's icons if the client has none
        Icon frameIcon = client.getIcon();
        Icon frameSmallIcon = client.getSmallIcon();
        // The group fallback applies only when the large icon is missing, and it then replaces the
        // small icon as well, even if the client had one.
        if (frameIcon == null && client.getGroup() != null)
        {
            frameIcon = client.getGroup().getIcon();
            frameSmallIcon = client.getGroup().getSmallIcon();
        }

        setIcon(frameIcon);
        setSmallIcon(frameSmallIcon);

        // Retargets a desktop menu that already exists at this client.
        if (fDesktopMenu != null)
        {
            fDesktopMenu.setClient(client);
        }

        JMenuBar menuBar = null;
        // With merging on, the desktop builds the bar. Otherwise the client's own bar, possibly
        // null, is used and given the desktop border, with its original border saved.
        if (client.isMenuMergeEnabled())
        {
            menuBar = fDesktop.createMenuBar(this, client, null);
        }
        else
        {
            // use client's menu bar (if it has one)
            menuBar = client.getMenuBar();
            setMenuBarBorder(menuBar);
        }

        // The dock box goes in the toolbar container's left corner on the Mac. Elsewhere it goes
        // in the right corner when there is no menu bar and beside the menu bar when there is one;
        // propertyChange moves it when a bar appears or disappears.
        if (PlatformInfo.isMacintosh())
        {
            getToolBarContainer().setLeftCorner(fDockButtonBox);
        }
        else
        {
            if (menuBar == null)
            {
                getToolBarContainer().setRightCorner(fDockButtonBox);
            }
            else
            {
                // Place the docking button next to the menu bar.
                setMenuBarNeighbor(fDockButtonBox);
            }
        }
        setJMenuBar(menuBar);

        MJStatusBar statusBar = client.getStatusBar();
        // A missing status bar gets a fresh empty one, while the NULL_STATUS_BAR sentinel means
        // the frame sets none.
        if (statusBar == null)
        {
            setStatusBar(new MJStatusBar());
        }
        else if (statusBar != DTClientProperty.NULL_STATUS_BAR)
        {
            setStatusBar(statusBar);
        }
        // Restores the visibility that saveState recorded through saveStatusBarVisible.
        setStatusBarVisible(client.wasStatusBarVisible());

        // set bounds from the floating location
        setBounds(floatingLocation.getFrameBounds());

        // Determine maximization.
        if (floatingLocation.isMaximized())
        {
            // Bounds are applied before the extended state, so the floating size is the frame's
            // normal size underneath a maximized or iconified state.
            setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        else if (floatingLocation.isMinimized())
        {
            setExtendedState(Frame.ICONIFIED);
        }
    }

    /**
     * Turns a possibly partial location into a complete floating location sized and placed on
     * screen. It reads fClient, so addClient must assign it first. Despite its name, mainFrameSize
     * is the default toolkit's screen size.
     */
    private DTFloatingLocation refineLocation(DTLocation location)
    {
        Dimension mainFrameSize = Toolkit.getDefaultToolkit().getScreenSize();

        // client might have only an incomplete location, so fill in missing stuff
        DTFloatingLocation floatingLocation = null;

        // A location of any other kind, such as a docked one, is treated as absent and replaced by
        // a default.
        if (location instanceof DTFloatingLocation)
        {
            floatingLocation = (DTFloatingLocation) location;
        }

        boolean hasRecentDockedSize = false;
        // Aspect matching is considered only when the client asks for it and its last docked
        // location is itself a DTFloatingLocation that carries a frame size.
        if (fClient.maintainAspectRatio())
        {
            hasRecentDockedSize = fClient.getLastDockedLocation() instanceof DTFloatingLocation;
        }

        boolean hasRecentLocation = false;
        if (fClient.getLastLocation() != null)
        {
            // True when the client was last docked and is now being undocked to the very same
            // object stored as its last undocked location.
            hasRecentLocation = fClient.getLastLocation().isDocked() && floatingLocation == fClient.getLastUndockedLocation();
        }

        final boolean floatingLocationSizeInitialized = floatingLocation != null && floatingLocation.isSizeInitialized();
        // Separates an absolute size from a normalized one that still has to be scaled to the
        // screen.
        final boolean floatingLocationHasSize = floatingLocation != null &&
                (floatingLocation.isSizeInitialized() || floatingLocation.hasNormalizedSize());

        // Without an absolute size, the default is a third of the screen in each direction, e.g.
        // 640x360 on a 1920x1080 screen. A normalized size is scaled instead, and an existing
        // location object gets the default size.
        if (!floatingLocationSizeInitialized)
        {
            Dimension newFrameSize = new Dimension(mainFrameSize.width / 3, mainFrameSize.height / 3);
            if (floatingLocation == null)
            {
                floatingLocation = new DTFloatingLocation(newFrameSize.width, newFrameSize.height, true);
            }
            else if (floatingLocation.hasNormalizedSize())
            {
                floatingLocation.initializeSize(mainFrameSize);
            }
            else
            {
                floatingLocation.setFrameSize(newFrameSize);
            }
        }

        // fill in a missing location
        if (!floatingLocation.isLocationInitialized())
        {
            // A normalized location is resolved against the screen bounds; otherwise the frame is
            // cascaded using the size just chosen.
            if (floatingLocation.hasNormalizedLocation())
            {
                floatingLocation.initializeLocation(MJUtilities.getScreenBounds());
            }
            else
            {
                floatingLocation.setFrameLocation(getCascadeLocation(floatingLocation.getFrameSize()));
            }
        }

        if (hasRecentDockedSize)
        {
            // Reshapes only when undocking back to the remembered spot or when the given location
            // carried no size of its own.
            if (hasRecentLocation || !floatingLocationHasSize)
            {
                // keep the aspect ratio of the last docked size
                int lastDockedWidth = fClient.getLastDockedLocation().getFrameWidth();
                int lastDockedHeight = fClient.getLastDockedLocation().getFrameHeight();
                int newWidth = floatingLocation.getFrameWidth();
                int newHeight = floatingLocation.getFrameHeight();

                // Compares lastW/lastH with newW/newH by cross-multiplying, with a slack of
                // lastDockedHeight+newWidth or lastDockedWidth+newHeight to absorb rounding. For
                // example, last docked 800x400 against a new 640x360 gives a=288000 and b=256000;
                // a exceeds 257040, so the frame is reshaped.
                int a = lastDockedWidth * newHeight;
                int b = lastDockedHeight * newWidth;
                if (a > b + lastDockedHeight + newWidth || b > a + lastDockedWidth + newHeight)
                {
                    // Keeps the new area but takes the docked proportions. Continuing the example,
                    // newA=sqrt(230400)=480 and lastA=(int)565.68=565, giving 800*480/565=679 by
                    // 400*480/565=339.
                    int newA = (int) Math.sqrt(newWidth * newHeight);
                    int lastA = (int) Math.sqrt(lastDockedWidth * lastDockedHeight);

                    newWidth = lastDockedWidth * newA / lastA;
                    newHeight = lastDockedHeight * newA / lastA;

                    // prevent this from going off the edge of the screen
                    int maxWidth = mainFrameSize.width - floatingLocation.getFrameX() - 5;
                    int maxHeight = mainFrameSize.height - floatingLocation.getFrameY() - 5;
                    if (maxWidth > 0 && newWidth > maxWidth)
                    {
                        newHeight = newHeight * maxWidth / newWidth;
                        newWidth = maxWidth;
                    }
                    if (maxHeight > 0 && newHeight > maxHeight)
                    {
                        newWidth = newWidth * maxHeight / newHeight;
                        newHeight = maxHeight;
                    }
                }

                floatingLocation.setFrameSize(newWidth, newHeight);
            }
        }

        // ensure not off screen
        floatingLocation.ensureVisible(MJUtilities.getScreenBounds());

        // on Linux, move a frame with a negative x location to x = 0
        if (floatingLocation.getFrameX() < 0 && System.getProperty("os.name").indexOf("Linux") != -1)
        {
            floatingLocation.setFrameLocation(0, floatingLocation.getFrameY());
        }

        return floatingLocation;
    }

    public void removeClient(DTClient client)
    {
        // The corners are cleared while fClient is still set, because getToolBarContainer reaches
        // the container through it.
        DTToolBarContainer toolBarContainer = getToolBarContainer();
        if (toolBarContainer != null)
        {
            if (PlatformInfo.isMacintosh())
            {
                toolBarContainer.setLeftCorner(null);
            }
            else
            {
                toolBarContainer.setRightCorner(null);
            }
        }
        super.removeClient(client);
        fClient.setLocation(null);
        // dispose also restores the original border of a client-supplied menu bar; fClient is
        // cleared only afterwards.
        dispose();

        fClient = null;
    }

    DTClient getClient()
    {
        return fClient;
    }

    protected DTToolBarContainer getToolBarContainer()
    {
        // The toolbar container belongs to the client's internal frame, so there is none without a
        // client.
        if (fClient != null)
        {
            return fClient.getInternalFrame().getToolBarContainer();
        }

        return null;
    }

    /**
     * Requires a client. Turning on borrows the internal frame's toolbars and removes the
     * inherited south status panel if it is showing; turning off returns the toolbars and re-adds
     * the panel.
     */
    public void setFullScreen(boolean on)
    {
        super.setFullScreen(on);

        if (on)
        {
            fClient.getInternalFrame().borrowToolBars();
            if (fIsStatusBarVisible)
            {
                getContentPane().remove(fSouthPanel);
            }
        }
        else
        {
            fClient.getInternalFrame().returnToolBars();
            if (fIsStatusBarVisible)
            {
                getContentPane().add(fSouthPanel, BorderLayout.SOUTH);
            }
        }
    }

    Action getFullScreenAction()
    {
        return fFullScreenAction;
    }

    private void setMenuBarBorder(JMenuBar menuBar)
    {
        // Desktop-built DTMenuBar instances keep their own border; only a foreign bar has its
        // border saved and replaced.
        if (menuBar != null && !(menuBar instanceof DTMenuBar))
        {
            fSavedMenuBarBorder = menuBar.getBorder();
            menuBar.setBorder(DTBorderFactory.createMenuBarBorder());
        }
    }

    /**
     * Always clears the saved border, even when nothing was put back, so the next setMenuBarBorder
     * starts empty.
     */
    private void restoreMenuBarBorder(JMenuBar menuBar)
    {
        if (menuBar != null && !(menuBar instanceof DTMenuBar) && fSavedMenuBarBorder != null)
        {
            menuBar.setBorder(fSavedMenuBarBorder);
        }
        fSavedMenuBarBorder = null;
    }

    public void setVisible(boolean visible)
    {
        // For a non-singleton client, the window registry is told the new visibility before the
        // frame itself is shown or hidden.
        if (fClient != null && !fClient.isSingleton())
        {
            fDesktop.getWindowRegistry().setVisible(fClient, visible);
        }
        super.setVisible(visible);
    }

    public void dispose()
    {
        // The bar is captured before super.dispose so its border can be put back afterwards.
        JMenuBar menuBar = getJMenuBar();
        super.dispose();
        restoreMenuBarBorder(menuBar);
    }

    void saveState()
    {
        if (fClient != null)
        {
            // Toolbar states are saved only for non-singleton clients, while status-bar visibility
            // is saved for any client; addClient reads it back through wasStatusBarVisible.
            if (!fClient.isSingleton())
            {
                fClient.saveToolBarStates();
            }
            fClient.saveStatusBarVisible(isStatusBarVisible());
        }
    }

    // contribute dock all menu item to state menu
    public void contributeToMenu(JPopupMenu menu, MouseEvent e)
    {
        // don't show this item if no docking title bar
        if (fTitleBar != null && fClient != null)
        {
            // The group's dock-all action goes in at popup index 1, and only when the frame has a
            // title bar and the client belongs to a group.
            if (fClient.getGroup() != null)
            {
                menu.insert(fClient.getGroup().getDockAllAction(), 1);
            }
        }
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        // Events must come from this frame's own client. The property name chooses which part of
        // the frame to update.
        DTClient client = (DTClient) e.getSource();
        Assert._assert(client == fClient);

        if (e.getPropertyName() == DTClientProperty.TITLE.toString())
        {
            setTitle((String) e.getNewValue());
        }
        else if (e.getPropertyName() == DTClientProperty.SHORT_TITLE.toString())
        {
            if (fDockButton != null)
            {
                fDockButton.setTargetName((String) e.getNewValue());
            }
        }
        else if (e.getPropertyName() == DTClientProperty.ICON.toString())
        {
            setIcon((Icon) e.getNewValue());
        }
        else if (e.getPropertyName() == DTClientProperty.SMALL_ICON.toString())
        {
            setSmallIcon((Icon) e.getNewValue());
        }
        else if (e.getPropertyName() == DTClientProperty.MENU_BAR.toString() ||
                e.getPropertyName() == DTClientProperty.DONT_MERGE_MENU.toString())
        {
            JMenuBar oldMenuBar = getJMenuBar();
            // The old bar's border is restored before a replacement is chosen. A previously merged
            // DTMenuBar is disposed when it is replaced.
            restoreMenuBarBorder(oldMenuBar);

            // In the non-merge branch, a previously merged DTMenuBar is disposed only when a
            // different bar replaces it.
            JMenuBar menuBar = null;
            if (fClient.isMenuMergeEnabled())
            {
                if (oldMenuBar instanceof DTMenuBar)
                {
                    ((DTMenuBar) oldMenuBar).dispose();
                }
                menuBar = fDesktop.createMenuBar(this, fClient, null);
            }
            else
            {
                menuBar = client.getMenuBar();
                setMenuBarBorder(menuBar);
                if (oldMenuBar instanceof DTMenuBar && oldMenuBar != menuBar)
                {
                    ((DTMenuBar) oldMenuBar).dispose();
                }
            }

            setJMenuBar(menuBar);

            // move the dock button when the menu bar appears or disappears
            if (!PlatformInfo.isMacintosh())
            {
                // The dock box moves only off the Mac, and only when the bar goes from none to
                // some or from some to none; a swap between two bars leaves it beside the menu
                // bar.
                if (oldMenuBar != menuBar)
                {
                    if (oldMenuBar == null || menuBar == null)
                    {
                        if (fDockButtonBox != null)
                        {
                            if (menuBar != null)
                            {
                                getToolBarContainer().setRightCorner(null);
                                setMenuBarNeighbor(fDockButtonBox);
                            }
                            else
                            {
                                setMenuBarNeighbor(null);
                                getToolBarContainer().setRightCorner(fDockButtonBox);
                            }
                        }
                    }
                }
            }

            // The menu bar and the corner components may both have changed, so the whole root pane
            // is laid out again.
            getRootPane().revalidate();
        }
        else if (e.getPropertyName() == DTClientProperty.TOOL_BAR.toString())
        {
            if (fDesktopMenu != null)
            {
                fDesktopMenu.refreshClient(fClient);
            }
        }
        else if (e.getPropertyName() == DTClientProperty.STATUS_BAR.toString())
        {
            // The frame adopts the new status bar directly, without the null or sentinel handling
            // that addClient applies.
            setStatusBar((MJStatusBar) e.getNewValue());
        }
        else if (e.getPropertyName() == DTClientProperty.DOCKABLE.toString())
        {
            // dockability of client changed while frame is open
            if (fDesktopMenu != null)
            {
                fDesktopMenu.refreshClient(fClient);
            }
            // Docking decoration shown only for a dockable client that has a main frame or a group
            boolean showDockUI = ((Boolean) e.getNewValue()) && (fDesktop != null && fDesktop.hasMainFrame() || fClient.getGroup() != null);
            if (fTitleBar != null)
            {
                if (showDockUI)
                {
                    fTitleBar.setDockListener(fClient.getDockAction(), false);
                }
                else
                {
                    fTitleBar.setDockListener(null, false);
                }
            }
            if (fDockButton != null)
            {
                // The button's parent is its vertical box, so hiding the parent also hides the
                // surrounding glue.
                fDockButton.getParent().setVisible(showDockUI);
            }
        }
        else if (e.getPropertyName() == "Client Selected")
        {
            // bring the frame to front later if the client is selected while the frame is inactive
            if ((Boolean) e.getNewValue() && !isActive())
            {
                // The conditions are checked again when the task runs, because the client may have
                // been deselected or removed, or the frame activated, in the meantime.
                SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            if (fClient != null && fClient.isSelected() && !isActive())
                            {
                                toFront();
                            }
                        }
                    });
            }
        }
    }

    /**
     * Holds its frame and reads and writes the frame's package-visible fields directly.
     */
    static class LocalWindowListener extends WindowAdapter
    {
        final DTSingleClientFrame frame;

        LocalWindowListener(DTSingleClientFrame sclient)
        {
            frame = sclient;
        }

        public void windowOpened(WindowEvent e)
        {
            frame.fFocusRequestPending = true;
            // During a layout restore only the selected client's frame takes focus.
            if (frame.fDesktop != null && frame.fClient != null &&
                    (!frame.fCreatedDuringLayoutRestore || frame.fClient.isSelected()))
            {
                if (!frame.fCreatedDuringLayoutRestore)
                {
                    // The immediate transferFocus and a true argument to requestFocus apply only
                    // to frames not created by a layout restore; the deferred request waits until
                    // the frame is actually active.
                    frame.fClient.getComponent().transferFocus();
                }

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (frame.isActive() && frame.fClient != null)
                        {
                            frame.fClient.requestFocus(!frame.fCreatedDuringLayoutRestore);
                            frame.fFocusRequestPending = false;
                        }
                    }
                });
            }
        }

        public void windowActivated(WindowEvent e)
        {
            // Selection is left alone while the desktop is restoring a layout.
            if (frame.fDesktop != null && !frame.fDesktop.isRestoringLayout())
            {
                if (frame.fClient != null && !frame.fClient.isSelected())
                {
                    // skip selection when focus comes back from a dialog owned by this frame
                    // while a client is selected
                    boolean skip = false;
                    // Activation coming back from a JDialog owned by this frame leaves the current
                    // selection in place when any client is selected.
                    Window w = e.getOppositeWindow();
                    if (w instanceof JDialog)
                    {
                        if (w.getOwner() == frame)
                        {
                            if (frame.fDesktop.getSelectionManager().getSelectedClient() != null)
                            {
                                skip = true;
                            }
                        }
                    }

                    if (!skip)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                if (frame.isActive() && frame.fClient != null)
                                {
                                    // Passes the pending flag, so the first activation after
                                    // opening also asks for focus, and then clears the flag.
                                    frame.fDesktop.getSelectionManager().selectClient(
                                                                                           frame.fClient, frame.fFocusRequestPending);
                                    frame.fFocusRequestPending = false;
                                }
                            }
                        });
                    }
                }
            }
        }

        public void windowDeactivated(WindowEvent e)
        {
            if (frame.fClient != null && frame.fClient.isSelected())
            {
                frame.fClient.setSelected(false);
            }
        }

        public void windowIconified(WindowEvent e)
        {
            // The minimized flag stored here is what addClient reads through isMinimized to start
            // the frame iconified.
            if (frame.fClient != null && frame.fClient.getLastUndockedLocation() != null)
            {
                frame.fClient.getLastUndockedLocation().setMinimized(true);
            }
        }

        public void windowDeiconified(WindowEvent e)
        {
            if (frame.fClient != null && frame.fClient.getLastUndockedLocation() != null)
            {
                frame.fClient.getLastUndockedLocation().setMinimized(false);
            }
        }

        public void windowStateChanged(WindowEvent e)
        {
            if (frame.fClient != null && frame.fClient.getLastUndockedLocation() != null)
            {
                int state = frame.getExtendedState();
                // Both MAXIMIZED_BOTH bits must be set, and a state of -1 counts as not maximized.
                boolean maximized = (state != -1) && (state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
                frame.fClient.getLastUndockedLocation().setMaximized(maximized);
            }
        }

        public void windowClosing(WindowEvent e)
        {
            // Close button pressed on title bar
            if (frame.fClient != null)
            {
                // The frame is not closed here; the transaction over this single client decides
                // what happens next.
                new DTCloseTransaction(Collections.singleton(frame.fClient)).start();
            }
        }
    }

    /**
     * Writes the frame's normal position and size into the client's last undocked location, which
     * refineLocation later reuses.
     */
    static class LocalComponentListener extends ComponentAdapter
    {
        private final DTSingleClientFrame frame;

        LocalComponentListener(DTSingleClientFrame sclient)
        {
            frame = sclient;
        }

        public void componentMoved(ComponentEvent e)
        {
            if (frame.fClient != null && frame.fClient.getLastUndockedLocation() != null)
            {
                // only count normal move events
                boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
                // Moves while maximized are ignored, so the stored position stays the normal one.
                if (!maximized)
                {
                    frame.fClient.getLastUndockedLocation().setFrameLocation(frame.getX(), frame.getY());
                }
            }
        }

        public void componentResized(ComponentEvent e)
        {
            if (frame.fClient != null && frame.fClient.getLastUndockedLocation() != null)
            {
                boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
                // update maximization state
                frame.fClient.getLastUndockedLocation().setMaximized(maximized);

                // only store size for normal state
                if (!maximized)
                {
                    frame.fClient.getLastUndockedLocation().setFrameSize(frame.getWidth(), frame.getHeight());
                }
            }
        }
    }

    /**
     * Menu action that always switches the frame into full screen and never out of it.
     */
    static class FullScreenAction extends MJAbstractAction
    {
        private final DTSingleClientFrame frame;

        public FullScreenAction(DTSingleClientFrame sclient)
        {
            // The label comes from the desktop resource bundle under the key menuitem.FullScreen.
            super(Desktop.sRes.getString("menuitem.FullScreen"));
            frame = sclient;
        }

        public void actionPerformed(ActionEvent e)
        {
            frame.setFullScreen(true);
        }
    }
}
