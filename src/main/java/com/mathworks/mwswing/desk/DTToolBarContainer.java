/*
 * Stacks toolbars vertically in a panel with no layout manager. Each toolbar is wrapped in a
 * bordered BorderLayout panel, and a wrapper's position among this panel's children matches its
 * entry in the ToolBarData list. Visibility and floating state are read from and applied to either
 * the wrapper or the floating window. Changes are reported to registered listeners and captured in
 * State objects that round-trip through XML elements. Mouse listeners are attached recursively to
 * every toolbar descendant and kept current through container events. A popup trigger anywhere in
 * that area builds a menu of per-toolbar toggles plus items from DTMenuContributor ancestors.
 * Optional corner components follow the first visible toolbar's wrapper.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.util.Assert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ToolBarUI;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DTToolBarContainer extends MJPanel implements MouseListener, ContainerListener {

    /**
     * Pairs a toolbar with its display name and a lazily created toggle action. Equality compares
     * only the toolbar, by identity, so List.indexOf finds an entry by toolbar whatever its name.
     */
    private class ToolBarData {
        Component fToolBar;
        String fName;
        MJAbstractAction fToggleAction;

        /**
         * Leaves every field null; used only for fTargetData, whose fToolBar is set before each
         * lookup.
         */
        ToolBarData() {}  // For searching the list

        ToolBarData(final Component toolBar, final String name) {
            fToolBar = toolBar;
            fName = name;
        }

        public boolean equals(final Object o) {
            if (!(o instanceof ToolBarData)) {
                return false;
            }

            return (((ToolBarData)o).fToolBar == fToolBar);
        }
    }

    // Rather than either searching the toolbars in each call, or creating a new
    // ToolBarData object for each search, reuse an object:
    private ToolBarData fTargetData = new ToolBarData();
    /**
     * Entry i must match child i of this panel, since getFirstVisibleToolBar and setToolBarVisible
     * map one onto the other by position.
     */
    private List fToolBars = new ArrayList();  // elements are ToolBarData objects
    /**
     * Created by the first addListener call; while null, fireStateChange treats it as no
     * listeners.
     */
    private List fListeners;                   // elements are Listener objects
    /**
     * Both corners are placed WEST and EAST in the wrapper of the first visible toolbar;
     * updateCorners keeps them there.
     */
    private Component fLeftCorner;
    private Component fRightCorner;

    // default to offering toggles
    private boolean fOfferToggles = true;

    // XML elements and their attributes:
    static final String TOOLBAR_TAG = "ToolBar";
    private static final String NAME_ATTRIBUTE = "Name";
    private static final String SHOWING_ATTRIBUTE = "Showing";
    private static final String FLOATING_ATTRIBUTE = "Floating";
    private static final String X_ATTRIBUTE = "X";
    private static final String Y_ATTRIBUTE = "Y";
    private static final String Z_ATTRIBUTE = "Z";
    private static final String WIDTH_ATTRIBUTE = "Width";
    private static final String HEIGHT_ATTRIBUTE = "Height";
    private static final String YES_VALUE = "yes";
    private static final String NO_VALUE = "no";

    /**
     * With a null layout, doLayout and getPreferredSize below do the stacking. The panel listens
     * to its own mouse events so that a popup trigger on empty space also opens the menu.
     */
    public DTToolBarContainer() {
        super();
        setName("ToolBarContainer");
        setLayout(null);

        addMouseListener(this);
    }

    public void addToolBar(final Component toolBar, final String name) {
        // Clear the toolbar's own border; the wrapper panel carries the toolbar border.
        if (toolBar instanceof JComponent) {
            ((JComponent)toolBar).setBorder(null);
        }

        // The wrapper, not the toolbar, is the direct child of this panel; docked visibility and
        // the corners are applied to it.
        final JPanel wrapper = new MJPanel(new BorderLayout());
        wrapper.setBorder(DTBorderFactory.createToolBarBorder());
        wrapper.add(toolBar, BorderLayout.CENTER);

        add(wrapper);
        // Covers the toolbar and its whole subtree, and through container listeners any buttons
        // added later.
        addContextListener(toolBar);

        // Appending right after add(wrapper) keeps the list index equal to the child index.
        fToolBars.add(new ToolBarData(toolBar, name));
        // If no wrapper was visible before, the new one becomes the corner holder.
        updateCorners();
    }

    /**
     * Does nothing to the list if the toolbar is not held. A floating toolbar's window is
     * disposed; its wrapper, like a docked one's, is taken out of this panel.
     */
    public void removeToolBar(final Component toolBar) {
        // equals compares only fToolBar, so this reused probe finds the entry without allocating a
        // new one.
        fTargetData.fToolBar = toolBar;
        final int index = fToolBars.indexOf(fTargetData);
        if (index != -1) fToolBars.remove(index);

        // For a floating toolbar, getParent is not the wrapper, so the wrapper is removed by its
        // position, which equals the list index.
        if (isFloating(toolBar)) {
            closeFloating(toolBar);
            if (index != -1) remove(index);
        }
        else {
            // When docked, the parent is the wrapper made in addToolBar; it is dropped from this
            // panel and emptied.
            final Container wrapper = toolBar.getParent();
            remove(wrapper);
            wrapper.remove(toolBar);
        }

        // Detaches the listeners from the whole subtree, mirroring addContextListener.
        removeContextListener(toolBar);
        // The removed wrapper may have held the corners, so they may move to the next visible one.
        updateCorners();
    }

    /**
     * Indexes at or past the count are ignored. A negative index reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    public void removeToolBar(final int which) {
        if (which >= fToolBars.size()) return;

        final ToolBarData data = (ToolBarData)fToolBars.get(which);
        fToolBars.remove(which);

        if (isFloating(data.fToolBar)) {
            closeFloating(data.fToolBar);
            remove(which);
        }
        else {
            final Container wrapper = data.fToolBar.getParent();
            remove(wrapper);
            wrapper.remove(data.fToolBar);
        }

        removeContextListener(data.fToolBar);
        updateCorners();
    }

    public int getToolBarCount() { return fToolBars.size(); }

    /**
     * Moves the new corner into the container that held the old one, or else into the first
     * visible toolbar's wrapper. With no visible toolbar it stays detached until updateCorners
     * places it; passing null only removes the old corner.
     */
    void setRightCorner(final Component corner) {
        Container oldContainer = null;

        if (fRightCorner != null) {
            oldContainer = fRightCorner.getParent();
            if (oldContainer != null) {
                oldContainer.remove(fRightCorner);
            }
        }

        fRightCorner = corner;

        if (fRightCorner != null) {
            // Find the proper container:
            if (oldContainer == null) {
                final Component toolBar = getFirstVisibleToolBar();
                if (toolBar != null) {
                    oldContainer = toolBar.getParent();
                }
            }

            if (oldContainer != null) {
                oldContainer.add(fRightCorner, BorderLayout.EAST);
            }
        }
    }

    /**
     * Same steps as setRightCorner, on the WEST side.
     */
    void setLeftCorner(final Component corner) {
        Container oldContainer = null;

        if (fLeftCorner != null) {
            oldContainer = fLeftCorner.getParent();
            if (oldContainer != null) {
                oldContainer.remove(fLeftCorner);
            }
        }

        fLeftCorner = corner;

        if (fLeftCorner != null) {
            // Find the proper container:
            if (oldContainer == null) {
                final Component toolBar = getFirstVisibleToolBar();
                if (toolBar != null) {
                    oldContainer = toolBar.getParent();
                }
            }

            if (oldContainer != null) {
                oldContainer.add(fLeftCorner, BorderLayout.WEST);
            }
        }
    }

    /**
     * Applies visibility to the wrapper or floating window and keeps the toggle's check in step.
     * It then tells listeners, with a fresh State snapshot, and refreshes the layout.
     */
    public void setToolBarVisible(final int which, final boolean show) {
        if (which >= fToolBars.size()) return;

        final ToolBarData data = (ToolBarData)fToolBars.get(which);
        setVisible(data.fToolBar, show);
        if (data.fToggleAction != null) {
            data.fToggleAction.setSelected(show);
        }
        fireStateChange(data.fToolBar, which, getState(which));

        // Revalidates visible children from which down to zero; for docked toolbars child index
        // equals list index, so which names its wrapper.
        for (int i = which; i >= 0; i--) {
            final Component comp = getComponent(i);
            if (comp instanceof JComponent && comp.isVisible()) {
                final JComponent jComp = (JComponent)comp;
                jComp.revalidate();
                jComp.repaint();
            }
        }

        // Showing or hiding can change which wrapper is first visible, so the corners may move.
        updateCorners();
    }

    /**
     * Indexes at or past the count report false.
     */
    public boolean isToolBarVisible(final int which) {
        if (which >= fToolBars.size()) return false;
        return isVisible(((ToolBarData)fToolBars.get(which)).fToolBar);
    }

    /**
     * When false, showContextMenu adds no toggles and shows only contributed items, if any.
     */
    void setOfferToggles(final boolean offer) {
        fOfferToggles = offer;
    }

    boolean offerToggles() { return fOfferToggles; }

    /**
     * Scans from the end and refreshes only the last visible child.
     */
    void refreshLastVisible() {
        for (int i = getComponentCount() - 1; i >= 0; i--) {
            final Component comp = getComponent(i);
            if (comp instanceof JComponent && comp.isVisible()) {
                final JComponent jComp = (JComponent)comp;
                jComp.revalidate();
                jComp.repaint();
                break;
            }
        }

    }

    void refreshAll() {
        final int size = getComponentCount();
        for (int i = 0; i < size; i++) {
            final Component comp = getComponent(i);
            if (comp instanceof JComponent && comp.isVisible()) {
                final JComponent jComp = (JComponent)comp;
                jComp.revalidate();
                jComp.repaint();
            }
        }
    }

    /**
     * Takes the current holder from the left corner's parent, falling back to the right one's.
     * Both corners move together to the first visible toolbar's wrapper, or are just detached when
     * no toolbar is visible. It returns early when the holder is unchanged.
     */
    private void updateCorners() {
        if (fLeftCorner == null && fRightCorner == null) return;

        Container currentContainer = null;
        if (fLeftCorner != null) {
            currentContainer = fLeftCorner.getParent();
        }
        if (currentContainer == null && fRightCorner != null) {
            currentContainer = fRightCorner.getParent();
        }
        Container newContainer = null;

        Component toolBar = getFirstVisibleToolBar();
        if (toolBar != null) {
            newContainer = toolBar.getParent();
        }

        if (newContainer == currentContainer) return;

        if (currentContainer != null) {
            if (fLeftCorner != null) {
                currentContainer.remove(fLeftCorner);
            }
            if (fRightCorner != null) {
                currentContainer.remove(fRightCorner);
            }
        }

        if (newContainer != null) {
            if (fLeftCorner != null) {
                newContainer.add(fLeftCorner, BorderLayout.WEST);
            }
            if (fRightCorner != null) {
                newContainer.add(fRightCorner, BorderLayout.EAST);
            }
        }

    }

    ////////////////////////////////////////////////
    public void addListener(final Listener listener) {
        if (fListeners == null) {
            fListeners = new ArrayList();
        }
        fListeners.add(listener);
    }

    public void removeListener(final Listener listener) {
        if (fListeners != null) {
            fListeners.remove(listener);
        }
    }

    ////////////////////////////////////////////////
    // contextual menu

    private void addContextListener(final Component comp) {
        // JTextFields get no context listener:
        if (!(comp instanceof JTextField)) {
            comp.addMouseListener(this);
        }

        // Recurses through all descendants. The container listener routes children added later
        // back here via componentAdded.
        if (comp instanceof Container) {
            final Container container = (Container)comp;
            container.addContainerListener(this);

            final int max = container.getComponentCount();
            for (int i = 0; i < max; i++) {
                addContextListener(container.getComponent(i));
            }
        }
    }

    private void removeContextListener(final Component comp) {
        // JTextFields have no context listener:
        if (!(comp instanceof JTextField)) {
            comp.removeMouseListener(this);
        }

        if (comp instanceof Container) {
            final Container container = (Container)comp;
            // Mirrors addContextListener so no listener stays on a removed subtree.
            container.removeContainerListener(this);

            final int max = container.getComponentCount();
            for (int i = 0; i < max; i++) {
                removeContextListener(container.getComponent(i));
            }
        }
    }

    /**
     * Fires for any container in a registered subtree, so new components gain the listeners too.
     */
    public void componentAdded(final ContainerEvent evt) {
        addContextListener(evt.getChild());
    }

    public void componentRemoved(final ContainerEvent evt) {
        removeContextListener(evt.getChild());
    }

    ////////////////////////////////////////////////

    private static void setVisible(final Component toolBar, final boolean show) {
        // A floating toolbar's visibility belongs to its window; a docked one's belongs to its
        // wrapper.
        if (isFloating(toolBar)) {
            final Window window = SwingUtilities.windowForComponent(toolBar);
            if (window != null) window.setVisible(show);
        }
        else {
            toolBar.getParent().setVisible(show);
        }
    }

    private static boolean isVisible(final Component toolBar) {
        if (isFloating(toolBar)) {
            final Window window = SwingUtilities.windowForComponent(toolBar);
            // A floating toolbar without a window counts as hidden.
            return (window == null) ? false : window.isVisible();
        }
        else {
            return toolBar.getParent().isVisible();
        }
    }

    ////////////////////////////////////////////////
    // get or check toolbar attributes (floating, visible, etc.)

    private Component getFirstVisibleToolBar() {
        // Child i is taken as list entry i. It returns the toolbar, not its wrapper, so callers
        // use getParent to reach the wrapper; null means nothing is visible.
        final int max = getComponentCount();
        for (int i = 0; i < max; i++) {
            if (getComponent(i).isVisible()) {
                return ((ToolBarData)fToolBars.get(i)).fToolBar;
            }
        }
        return null;
    }

    private static boolean isFloating(final Component toolBar) {
        // Only an MJToolBar can report floating; any other component counts as docked.
        return (toolBar instanceof MJToolBar) ? ((MJToolBar)toolBar).isFloating() : false;
    }

    private static Rectangle getFloatingBounds(final Component toolBar) {
        final Window window = SwingUtilities.windowForComponent(toolBar);
        // Null when the toolbar has no window; State keeps that null.
        return (window == null) ? null : window.getBounds();
    }

    private static void setFloating(final Component toolBar,
                                    final boolean floating,
                                    final Rectangle bounds) {
        // Returns when already in the requested state, so a toolbar restored as docked that is
        // already docked is left alone.
        if (floating == isFloating(toolBar)) return;

        // Only a JToolBar with a BasicToolBarUI changes state here; for other components the call
        // does nothing.
        if (toolBar instanceof JToolBar) {
            final ToolBarUI tui = ((JToolBar)toolBar).getUI();
            if (tui instanceof BasicToolBarUI) {
                // bounds must be non-null when floating; State(SimpleElement) supplies one
                // whenever its floating flag is set.
                if (floating) {
                    ((BasicToolBarUI)tui).setFloating(true, bounds.getLocation());
                    final Window window = SwingUtilities.windowForComponent(toolBar);
                    if (window != null) {
                        window.setLocation(bounds.x, bounds.y); // and correct the location
                    }
                }
                else {
                    ((BasicToolBarUI)tui).setFloating(false, null);
                }
            }
        }
    }

    private static void closeFloating(final Component toolBar) {
        final Window window = SwingUtilities.windowForComponent(toolBar);
        // Disposes the floating window without redocking the toolbar.
        if (window != null) window.dispose();
    }

    // fire the state listeners
    private void fireStateChange(final Component toolBar, final int index,
                                 final Object state) {
        // Listeners are called in registration order, all with the same state object.
        if (fListeners == null) return;

        final int max = fListeners.size();
        for (int i = 0; i < max; i++) {
            ((Listener)fListeners.get(i)).toolBarStateChanged(toolBar, index, state);
        }
    }

    ////////////////////////////////////////////////
    // Generate an action for the toolbar list
    public MJAbstractAction getToggleAction(final int which) {
        // Creates the action on first request and caches it in the entry, so the menu and any
        // other caller share one action and its check state. Returns null past the end.
        if (which >= fToolBars.size()) return null;

        final ToolBarData data = (ToolBarData)fToolBars.get(which);
        final MJAbstractAction action = data.fToggleAction;
        if (data.fToggleAction == null) {
            // The index is only a starting value; ToggleAction finds its entry again on each use.
            data.fToggleAction = new ToggleAction(this, which, data);
        }
        return data.fToggleAction;
    }

    ////////////////////////////////////////////////
    // No layout manager is used: the visible components are laid out
    // in a vertical stack, each at its preferred height and full width.
    public void doLayout() {
        // yCurr is the top of the next component's bounds.
        final Insets insets = getInsets();
        // Each visible child gets the full inner width; hidden ones take no space.
        final int width = getWidth() - insets.left - insets.right;
        int yCurr = insets.top;
        for (int i = 0, max = getComponentCount(); i < max; i++) {
            final Component comp = getComponent(i);
            if (comp.isVisible()) {
                final Dimension dim = comp.getPreferredSize();
                comp.setBounds(insets.left, yCurr, width, dim.height);
                // Example: with a top inset of 2 and visible children of heights 30 and 28, the
                // bounds start at y 2 and 32, and yCurr ends at 60.
                yCurr += dim.height;
            }
        }
    }

    public Dimension getPreferredSize() {
        // Height is the sum of the visible children, width their maximum.
        final Dimension rs = new Dimension();

        // Example: visible children of 400x30 and 250x28 with insets of 1 on every side give
        // 402x60.
        for (int i = 0, max = getComponentCount(); i < max; i++) {
            final Component comp = getComponent(i);
            if (comp.isVisible()) {
                final Dimension dim = comp.getPreferredSize();
                rs.height += dim.height;
                if (dim.width > rs.width) {
                    rs.width = dim.width;
                }
            }
        }

        // Add on the insets:
        final Insets insets = getInsets();
        rs.width = rs.width + insets.left + insets.right;
        rs.height = rs.height + insets.top + insets.bottom;
        return rs;
    }

    ////////////////////////////////////////////////
    // MouseListener implementation
    public void mouseClicked(final MouseEvent evt) {
    }

    public void mouseEntered(final MouseEvent evt) {
    }

    public void mouseExited(final MouseEvent evt) {
    }

    public void mousePressed(final MouseEvent evt) {
        // Both press and release are checked because platforms differ on which one carries the
        // popup trigger.
        checkContextTrigger(evt);
    }

    public void mouseReleased(final MouseEvent evt) {
        checkContextTrigger(evt);
    }

    void checkContextTrigger(final MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            showContextMenu(evt);
            evt.consume();
        }
    }

    private void showContextMenu(final MouseEvent evt) {
        // The source can be this panel or any component in a toolbar subtree, since all of them
        // carry this listener.
        final Component originator = (Component)evt.getSource();

        final MJPopupMenu menu = new MJPopupMenu();

        if (fOfferToggles) {
            for (int i = 0, max = fToolBars.size(); i < max; i++) {
                // One check box per toolbar in list order, each bound to its cached toggle action.
                menu.add(new MJCheckBoxMenuItem(getToggleAction(i)));
            }
        }

        // Now let clients add their own items, starting at
        // the originator of the event and working back up to
        // this component.
        Component comp = originator;
        while ((comp != this) && (comp != null)) {
            if (comp instanceof DTMenuContributor) {
                ((DTMenuContributor)comp).contributeToMenu(menu, evt);
            }

            comp = comp.getParent();
        }

        // With no toggles and no contributions, no empty menu is shown.
        if (menu.getComponentCount() > 0) {
            menu.show(originator, evt.getX(), evt.getY());
        }
    }

    /**
     * Looks up its toolbar's current index and drives setToolBarVisible from the check box
     * state.
     */
    static class ToggleAction extends MJAbstractAction {
        /**
         * Refreshed on each action, since removals shift list positions.
         */
        int fIndex;
        private final DTToolBarContainer fContainer;
        private final ToolBarData fData;

        public ToggleAction(final DTToolBarContainer container, final int index, final ToolBarData data) {
            super(data.fName);
            fContainer = container;
            fData = data;
            setComponentName("Toggle" + MJUtilities.exciseAmpersand(data.fName));
            fIndex = index;

            // set initial state
            setSelected(data.fToolBar.getParent().isVisible());
        }

        public void actionPerformed(final ActionEvent e) {
            final AbstractButton button = (AbstractButton)e.getSource();
            // Found by toolbar identity through ToolBarData.equals; -1 means the toolbar was
            // removed, and the click is then ignored.
            fIndex = fContainer.fToolBars.indexOf(fData);
            if (fIndex != -1) {
                // A check box menu item has already flipped its selection when the action fires,
                // so this is the requested visibility.
                fContainer.setToolBarVisible(fIndex, button.isSelected());
            }
        }
    }

    ////////////////////////////////////////////////
    // Notified when a toolbar's state changes
    public interface Listener {
        /**
         * index is the list position at the time of the change. state is a State snapshot, opaque
         * outside this class.
         */
        void toolBarStateChanged(Component toolBar, int index, Object state);
    }

    // Package-scope access to the saved state of a toolbar.
    Object getState(final int which) {
        // Returns a new snapshot on each call, or null past the end; callers hold it as Object
        // because State is private.
        if (which >= fToolBars.size()) return null;

        final ToolBarData data = (ToolBarData)fToolBars.get(which);
        return new State(this, data);
    }

    void restoreState(final int index, final Object rawInfo) {
        // A null state or an out-of-range index leaves the toolbar alone.
        if ((rawInfo == null) || (index >= fToolBars.size())) return;
        // rawInfo must come from getState or stateFromXML; anything else fails the cast.
        final State info = (State)rawInfo;

        final ToolBarData data = (ToolBarData)fToolBars.get(index);

        // Floating state is restored before visibility.
        setFloating(data.fToolBar, info.fIsFloating, info.fFloatingBounds);
        // setVisible chooses between window and wrapper by the current floating state, so it must
        // run after setFloating.
        setVisible(data.fToolBar, info.fIsVisible);

        // Keeps an existing check box in step; unlike setToolBarVisible, no listeners are told.
        if (data.fToggleAction != null) {
            data.fToggleAction.setSelected(info.fIsVisible);
        }
    }

    static Element stateToXML(final Object state, final Document doc) {
        // state must come from getState or stateFromXML.
        return ((State)state).toXML(doc);
    }

    static Object stateFromXML(final SimpleElement elem) throws java.util.zip.DataFormatException {
        // Throws DataFormatException when a bounds attribute is present but not an integer.
        return new State(elem);
    }

    private static class State {
        String fName;
        boolean fIsVisible;
        boolean fIsFloating;
        Rectangle fFloatingBounds;

        /**
         * Samples name, visibility, floating flag and window bounds at this moment; the bounds are
         * null when the toolbar has no window.
         */
        State(final DTToolBarContainer handler, final ToolBarData data) {
            fName = data.fName;
            fIsVisible = DTToolBarContainer.isVisible(data.fToolBar);
            fIsFloating = DTToolBarContainer.isFloating(data.fToolBar);
            fFloatingBounds = DTToolBarContainer.getFloatingBounds(data.fToolBar);
        }

        State(final SimpleElement elem) throws java.util.zip.DataFormatException {
            Assert._assert(TOOLBAR_TAG.equals(elem.getTagName()));
            fName = elem.getAttribute(NAME_ATTRIBUTE);
            // Only "yes", in any letter case, reads as true; missing or other values read as
            // false.
            fIsVisible = YES_VALUE.equalsIgnoreCase(elem.getAttribute(SHOWING_ATTRIBUTE));
            fIsFloating = YES_VALUE.equalsIgnoreCase(elem.getAttribute(FLOATING_ATTRIBUTE));
            // Bounds are read only for floating toolbars; a docked state keeps null bounds.
            if (fIsFloating) {
                fFloatingBounds = new Rectangle();
                fFloatingBounds.x = getIntegerAttribute(elem, X_ATTRIBUTE);
                fFloatingBounds.y = getIntegerAttribute(elem, Y_ATTRIBUTE);
                fFloatingBounds.width = getIntegerAttribute(elem, WIDTH_ATTRIBUTE);
                fFloatingBounds.height = getIntegerAttribute(elem, HEIGHT_ATTRIBUTE);
            }
        }

        int getIntegerAttribute(final SimpleElement elem, final String attribute)
                throws java.util.zip.DataFormatException {
            // A missing or empty attribute yields -1; only a present non-numeric value throws. For
            // example, "12" gives 12, "" gives -1, and "1x" throws an exception naming the
            // attribute.
            int value = -1;
            final String valueString = elem.getAttribute(attribute);
            if ((valueString != null) && (valueString.length() > 0)) {
                try {
                    value = Integer.parseInt(valueString);
                }
                catch (final NumberFormatException e) {
                    throw new java.util.zip.DataFormatException("Invalid " + attribute + ": " + valueString);
                }
            }
            return value;
        }

        Element toXML(final Document doc) {
            final Element elem = doc.createElement(TOOLBAR_TAG);
            // The name is written through exciseAmpersand, while State(SimpleElement) keeps the
            // attribute as read.
            elem.setAttribute(NAME_ATTRIBUTE, MJUtilities.exciseAmpersand(fName));
            elem.setAttribute(SHOWING_ATTRIBUTE, fIsVisible ? YES_VALUE : NO_VALUE);
            elem.setAttribute(FLOATING_ATTRIBUTE, fIsFloating ? YES_VALUE : NO_VALUE);
            // Written only when floating, matching the reader; fFloatingBounds must then be
            // non-null.
            if (fIsFloating) {
                elem.setAttribute(X_ATTRIBUTE, Integer.toString(fFloatingBounds.x));
                elem.setAttribute(Y_ATTRIBUTE, Integer.toString(fFloatingBounds.y));
                elem.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(fFloatingBounds.width));
                elem.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(fFloatingBounds.height));
            }

            return elem;
        }
    }
}
