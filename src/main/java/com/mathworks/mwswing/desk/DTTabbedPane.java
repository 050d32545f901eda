/*
 * Hosts desktop clients and document containers as tabs and keeps the selected tab in step with
 * client and container selection. Programmatic tab changes set fIgnoreSelection, so stateChanged
 * does not push the selection back onto clients. When the user changes tabs, the new client or
 * container is selected; if a mouse press is in progress, its focus request waits until release.
 * Two static listeners, shared by every instance, handle tab presses, context menus and drags, and
 * each finds its pane from the event. When a tab is removed, the tab with the highest selection
 * order is reselected, and getNext and getPrevious walk the tabs for navigation.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.ControlKeyOverride;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.Assert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

class DTTabbedPane extends MJTabbedPane implements DTContainer, ChangeListener, PropertyChangeListener, ItemListener, ControlKeyOverride {
    /**
     * While true, stateChanged only prepares a newly shown client and does not select it. It is
     * set around each programmatic add, remove and select in this class.
     */
    private boolean fIgnoreSelection;
    /**
     * True from a popup press until mouse release; setSelectedIndex is then a no-op, so opening a
     * tab menu does not switch tabs.
     */
    private boolean fHandlingPopupTrigger;
    /**
     * True between a press and release on a tab. A selection made in that window skips the
     * immediate focus step and records its target in one of the two awaiting-focus fields.
     */
    private boolean fMouseDownOnTab;
    /**
     * Client or container selected during a press. mouseReleased asks it to take focus later and
     * then clears it; if both are set, only the client is handled.
     */
    private DTClient fClientAwaitingFocus;
    private DTDocumentContainer fContainerAwaitingFocus;
    /**
     * Stateless listeners shared by all instances; each one resolves its pane from the event
     * through getTabbedPane.
     */
    private static MouseListener sLocalMouseListener;
    private static TabDragDetector sTabDragDetector;
    /**
     * Lazily cached Class objects used for ancestor lookups in getTabbedPane and startDrag.
     */
    static Class nestingContainerClass;
    static Class tabbedPaneClass;
    
    static {
        DTTabbedPane.sLocalMouseListener = new LocalMouseListener();
        DTTabbedPane.sTabDragDetector = new TabDragDetector();
    }
    
    DTTabbedPane() {
        // Placement 3 is SwingConstants.BOTTOM, so tabs sit below the content by default.
        this(3);
    }
    
    DTTabbedPane(final int tabPlacement) {
        super(tabPlacement);
        // Tabs stay on one row.
        this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        this.setName("DesktopTabbedPane");
        if (DTSplitPane.needBottomRightBorder()) {
            this.setBorder(DTSplitPane.getBottomRightBorder());
        }
        // Listens to its own selection model; see stateChanged.
        this.addChangeListener(this);
        this.addTabListener(DTTabbedPane.sLocalMouseListener);
        this.addTabListener(DTTabbedPane.sTabDragDetector);
        // Mask the tabbed pane's own Ctrl+Tab, Ctrl+Shift+Tab, Ctrl+Up and Ctrl+KP_Up bindings
        final KeyStroke[] keys = { KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, InputEvent.CTRL_MASK) };
        // These bindings apply while focus is anywhere inside the pane. Only keystrokes the pane
        // actually binds are shadowed.
        final InputMap parent = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap ourMap = null;
        // A child map is created only when at least one of the keys is bound, so a pane with none
        // of these bindings keeps its input map untouched.
        for (int i = 0; i < keys.length; ++i) {
            if (parent.get(keys[i]) != null) {
                if (ourMap == null) {
                    ourMap = new InputMap();
                }
                // A child entry hides the parent entry for the same keystroke, so the tabbed
                // pane's own action for that key no longer runs.
                ourMap.put(keys[i], "do nothing");
            }
        }
        if (ourMap != null) {
            // Chaining to the parent keeps every other existing binding working.
            ourMap.setParent(parent);
            this.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, ourMap);
        }
    }
    
    public void add(final DTClient client, final DTLocation location) {
        final String toolTip = client.getTitle();
        final String title = client.getShortTitle();
        // Adding the first tab selects it and fires a change; the flag stops that change from
        // selecting the client. The new tab is always appended, so its index is tabCount - 1.
        this.fIgnoreSelection = true;
        this.add(title, client.getInternalFrame());
        this.fIgnoreSelection = false;
        final int tabCount = this.getTabCount();
        final int ix = tabCount - 1;
        // A tooltip is set only when getTitle and getShortTitle return different references.
        if (toolTip != title) {
            this.setToolTipTextAt(ix, toolTip);
        }
        if (client.isSelected()) {
            // When other tabs exist, focus first moves to the parent. The tab itself is selected
            // after pending events by DeferredSelection, which rechecks that the client is still
            // selected.
            if (this.getTabCount() > 1 && this.getParent() != null) {
                this.getParent().requestFocus();
            }
            SwingUtilities.invokeLater(new DeferredSelection(client));
        }
        // From here on, tab title, tooltip and selection follow this client's property changes;
        // remove unregisters the listener.
        client.addPropertyListener(this);
    }
    
    public void remove(final DTClient client) {
        client.removePropertyListener(this);
        final int ix = this.indexOfComponent(client.getInternalFrame());
        this.fIgnoreSelection = true;
        // Removing a tab can change the selection; the flag keeps that change, and the reselection
        // below, from selecting clients.
        this.removeTabAt(ix);
        // Reselects the tab with the highest selection order. When no tabs remain,
        // getMostRecentIndex returns 0, and the bound check skips the call.
        final int prevIndex = this.getMostRecentIndex();
        if (prevIndex != -1 && prevIndex < this.getTabCount()) {
            this.setSelectedIndex(prevIndex);
        }
        this.fIgnoreSelection = false;
    }
    
    /**
     * Finds the next item for navigation. With skipGroups it looks only at the selected tab and
     * returns that tab's client, container or group, or null if c already is that item or lies
     * inside it. Otherwise it returns the item in the tab after c's tab; if c is not found here
     * its index is -1, so the first tab is used.
     */
    public DTSelectable getNext(final DTSelectable c, final boolean skipGroups) {
        if (skipGroups) {
            final Component tabComp = this.getSelectedComponent();
            if (tabComp instanceof DTInternalFrame) {
                final DTClient client = ((DTInternalFrame)tabComp).getClient();
                return (c == client) ? null : client;
            }
            if (tabComp instanceof DTDocumentContainer) {
                if (c instanceof DTClient) {
                    final DTClient client = (DTClient)c;
                    final DTLocation loc = client.getLocation();
                    return (loc == null || !loc.isIn((DTDocumentContainer)tabComp)) ? ((DTSelectable)tabComp) : null;
                }
                if (c == tabComp) {
                    return null;
                }
                final DTGroup group = ((DTDocumentContainer)tabComp).getGroup();
                if (c == group) {
                    return null;
                }
                return (group != null) ? group : ((DTSelectable)tabComp);
            }
        }
        else {
            int index = -1;
            if (c instanceof DTClient) {
                final DTClient client = (DTClient)c;
                // A singleton client has its own tab; any other client lives in its group's
                // document container tab.
                index = (client.isSingleton() ? this.indexOfComponent(((DTClient)c).getInternalFrame()) : this.indexOfComponent(client.getGroup().getDocumentContainer()));
            }
            else if (c instanceof DTGroup) {
                index = this.indexOfComponent(((DTGroup)c).getDocumentContainer());
            }
            else if (c instanceof DTDocumentContainer) {
                index = this.indexOfComponent((Component)c);
            }
            // The last tab has no next tab, so null is returned; for example, with 3 tabs, index 2
            // fails the test 2 < 2.
            if (index < this.getTabCount() - 1) {
                final Component target = this.getComponentAt(index + 1);
                if (target instanceof DTInternalFrame) {
                    return ((DTInternalFrame)target).getClient();
                }
                if (target instanceof DTDocumentContainer) {
                    // Delegates to the container with no starting item and lets it choose which
                    // entry to return.
                    return ((DTDocumentContainer)target).getNext(null, skipGroups);
                }
            }
        }
        return null;
    }
    
    /**
     * Mirror of getNext. With skipGroups the result matches getNext's; otherwise it steps to the
     * tab before c's tab.
     */
    public DTSelectable getPrevious(final DTSelectable c, final boolean skipGroups) {
        if (skipGroups) {
            final Component tabComp = this.getSelectedComponent();
            if (tabComp instanceof DTInternalFrame) {
                final DTClient client = ((DTInternalFrame)tabComp).getClient();
                return (c == client) ? null : client;
            }
            if (tabComp instanceof DTDocumentContainer) {
                if (c instanceof DTClient) {
                    final DTClient client = (DTClient)c;
                    final DTLocation loc = client.getLocation();
                    return (loc == null || !loc.isIn((DTDocumentContainer)tabComp)) ? ((DTSelectable)tabComp) : null;
                }
                if (c == tabComp) {
                    return null;
                }
                final DTGroup group = ((DTDocumentContainer)tabComp).getGroup();
                if (c == group) {
                    return null;
                }
                return (group != null) ? group : ((DTSelectable)tabComp);
            }
        }
        else {
            int index = -1;
            if (c instanceof DTClient) {
                final DTClient client = (DTClient)c;
                index = (client.isSingleton() ? this.indexOfComponent(((DTClient)c).getInternalFrame()) : this.indexOfComponent(client.getGroup().getDocumentContainer()));
            }
            else if (c instanceof DTGroup) {
                index = this.indexOfComponent(((DTGroup)c).getDocumentContainer());
            }
            else if (c instanceof DTDocumentContainer) {
                index = this.indexOfComponent((Component)c);
            }
            // The first tab has no predecessor.
            if (index == 0) {
                return null;
            }
            // A c not found here (-1) wraps to the last tab; for example, with 4 tabs, -1 becomes
            // 3 and 2 becomes 1.
            index = ((index == -1) ? (this.getTabCount() - 1) : ((index > 0) ? (index - 1) : index));
            final Component target = this.getComponentAt(index);
            if (target instanceof DTInternalFrame) {
                return ((DTInternalFrame)target).getClient();
            }
            if (target instanceof DTDocumentContainer) {
                return ((DTDocumentContainer)target).getPrevious(null, skipGroups);
            }
        }
        return null;
    }
    
    public void replaceChild(final Component component, final Component replacement) {
    }
    
    /**
     * Brings the client's tab to the front, and does nothing if the tab is missing or already
     * selected. The client gets a new selection order even when the switch is then skipped because
     * inSameGroup is true and the current tab is not a frame of the same group.
     */
    public void toFront(final DTClient client, final boolean inSameGroup) {
        final int index = this.indexOfComponent(client.getInternalFrame());
        final int currentSelection = this.getSelectedIndex();
        if (index != -1 && index != currentSelection) {
            final Desktop dt = client.getDesktop();
            client.setSelectionOrder(dt.getSelectionManager().getNextSelectionOrder());
            final Component currentComponent = this.getSelectedComponent();
            if (inSameGroup && (!(currentComponent instanceof DTInternalFrame) || ((DTInternalFrame)currentComponent).getClient().getGroup() != client.getGroup())) {
                return;
            }
            // The outgoing tab is deselected here because the switch below runs with
            // fIgnoreSelection set, so stateChanged will not update selection.
            if (currentComponent instanceof DTInternalFrame) {
                ((DTInternalFrame)currentComponent).setSelected(false);
            }
            else if (currentComponent instanceof DTDocumentContainer) {
                ((DTDocumentContainer)currentComponent).setSelected(false);
            }
            this.fIgnoreSelection = true;
            this.setSelectedIndex(index);
            this.fIgnoreSelection = false;
        }
    }
    
    /**
     * A group is shown as its document container's tab.
     */
    void add(final DTGroup group) {
        this.add(group.getDocumentContainer());
    }
    
    void remove(final DTGroup group) {
        this.remove(group.getDocumentContainer());
    }
    
    void toFront(final DTGroup group) {
        this.toFront(group.getDocumentContainer());
    }
    
    void add(final DTDocumentContainer container) {
        this.fIgnoreSelection = true;
        this.add(container.getShortTitle(), container);
        this.fIgnoreSelection = false;
        // The container's item events then bring its tab to the front through itemStateChanged.
        container.addItemListener(this);
    }
    
    void remove(final DTDocumentContainer container) {
        // A container not present here is still unregistered below.
        final int ix = this.indexOfComponent(container);
        if (ix != -1) {
            this.fIgnoreSelection = true;
            this.removeTabAt(ix);
            final int prevIndex = this.getMostRecentIndex();
            if (prevIndex != -1 && prevIndex < this.getTabCount()) {
                this.setSelectedIndex(prevIndex);
            }
            this.fIgnoreSelection = false;
        }
        container.removeItemListener(this);
    }
    
    void toFront(final DTDocumentContainer container) {
        final int index = this.indexOfComponent(container);
        final int currentSelection = this.getSelectedIndex();
        if (index == -1 || index == currentSelection) {
            return;
        }
        // Raising the selection order makes this tab the one getMostRecentIndex picks if the
        // current tab is later removed.
        container.setSelectionOrder(container.getDesktop().getSelectionManager().getNextSelectionOrder());
        final Component currentComponent = this.getSelectedComponent();
        if (currentComponent instanceof DTInternalFrame) {
            ((DTInternalFrame)currentComponent).setSelected(false);
        }
        else if (currentComponent instanceof DTDocumentContainer) {
            ((DTDocumentContainer)currentComponent).setSelected(false);
        }
        this.fIgnoreSelection = true;
        this.setSelectedIndex(index);
        this.fIgnoreSelection = false;
    }
    
    void setTitleBarsVisible(final boolean visible) {
        for (int i = 0; i < this.getTabCount(); ++i) {
            final Component component = this.getComponentAt(i);
            // Only frame tabs change; container tabs are left as they are.
            if (component instanceof DTInternalFrame) {
                ((DTInternalFrame)component).setTitleBarVisible(visible);
            }
        }
    }
    
    /**
     * Returns the index of the tab with the largest positive selection order, taking the first one
     * on ties. It returns 0 when no order is positive or there are no tabs. For example, orders 3,
     * 7, 5 give index 1.
     */
    int getMostRecentIndex() {
        int index = 0;
        int max = 0;
        for (int i = 0; i < this.getTabCount(); ++i) {
            final Component component = this.getComponentAt(i);
            int order = 0;
            if (component instanceof DTInternalFrame) {
                order = ((DTInternalFrame)component).getClient().getSelectionOrder();
            }
            else if (component instanceof DTDocumentContainer) {
                order = ((DTDocumentContainer)component).getSelectionOrder();
            }
            if (order > max) {
                index = i;
                max = order;
            }
        }
        return index;
    }
    
    @Override
    public void setSelectedIndex(final int index) {
        // Ignored during a popup press, so right-clicking a tab opens its menu without switching
        // to it.
        if (!this.fHandlingPopupTrigger) {
            super.setSelectedIndex(index);
        }
    }
    
    void allRestored() {
        final Component c = this.getSelectedComponent();
        // Only a selected frame tab is prepared; a selected container tab is left as is.
        if (c instanceof DTInternalFrame) {
            ((DTInternalFrame)c).getClient().prepareToShowComponent();
        }
    }
    
    /**
     * Selects each heavy container tab in turn, then restores the saved selection. These
     * selections are not suppressed here, so stateChanged handles them unless the caller has set
     * ignoreSelection.
     */
    void refresh() {
        final int savedIndex = this.getSelectedIndex();
        for (int i = 0; i < this.getTabCount(); ++i) {
            final Component c = this.getComponentAt(i);
            if (c instanceof DTDocumentContainer) {
                final DTDocumentContainer cont = (DTDocumentContainer)c;
                if (cont.isHeavy()) {
                    this.setSelectedIndex(i);
                }
            }
        }
        if (this.getSelectedIndex() != savedIndex) {
            this.setSelectedIndex(savedIndex);
        }
    }
    
    /**
     * Lets callers suppress selection handling in stateChanged around their own batch changes; the
     * caller must reset it to false afterwards.
     */
    final void ignoreSelection(final boolean ignoreSelection) {
        this.fIgnoreSelection = ignoreSelection;
    }
    
    @Override
    public void stateChanged(final ChangeEvent e) {
        final Component c = this.getSelectedComponent();
        // With the flag set, a newly shown frame tab is only prepared to show, and not even that
        // while the desktop is restoring, closing or clearing its layout.
        if (this.fIgnoreSelection) {
            if (c instanceof DTInternalFrame) {
                final DTClient client = ((DTInternalFrame)c).getClient();
                final Desktop dt = client.getDesktop();
                if (!dt.isRestoringLayout() && !dt.isClosing() && !dt.isClearingLayout()) {
                    client.prepareToShowComponent();
                }
            }
            return;
        }
        // Otherwise the selected client or container is selected. During a tab press the last
        // argument is false, and the item waits in an awaiting-focus field for mouseReleased.
        if (c instanceof DTInternalFrame) {
            final DTClient client = ((DTInternalFrame)c).getClient();
            client.setSelected(true, !this.fMouseDownOnTab);
            if (this.fMouseDownOnTab) {
                this.fClientAwaitingFocus = client;
            }
        }
        else if (c instanceof DTDocumentContainer) {
            final DTDocumentContainer cont = (DTDocumentContainer)c;
            cont.setSelected(true, true, !this.fMouseDownOnTab);
            if (this.fMouseDownOnTab) {
                this.fContainerAwaitingFocus = cont;
            }
        }
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        // This listener is registered only on clients added through add(DTClient, DTLocation), so
        // the source is a client whose frame should be a tab here, as the assertion expects.
        final DTClient client = (DTClient)e.getSource();
        final int ix = this.indexOfComponent(client.getInternalFrame());
        Assert._assert(ix != -1);
        // A title change alters only the tooltip. A short title change alters the tab text and
        // then the tooltip, since the tooltip depends on both titles.
        if (e.getPropertyName() == DTClientProperty.TITLE.toString()) {
            this.updateTabTip(client, ix);
        }
        else if (e.getPropertyName() == DTClientProperty.SHORT_TITLE.toString()) {
            this.setTitleAt(ix, (String)e.getNewValue());
            this.updateTabTip(client, ix);
        }
        else if (e.getPropertyName() == "Client Selected" && (Boolean)e.getNewValue() && this.getSelectedIndex() != ix) {
            this.setSelectedIndex(ix);
        }
    }
    
    /**
     * Deselection events are ignored.
     */
    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            final DTDocumentContainer cont = (DTDocumentContainer)e.getItem();
            // A null item is skipped; a selected container's tab is brought to the front through
            // toFront.
            if (cont != null) {
                this.toFront(cont);
            }
        }
    }
    
    @Override
    public Dimension getMinimumSize() {
        // A zero minimum lets layouts that honor minimum sizes, such as split panes, shrink the
        // pane fully.
        return new Dimension(0, 0);
    }
    
    @Override
    public boolean isFocusTraversable() {
        // The pane never takes focus itself: traversal skips it and requestFocus does nothing, so
        // focus goes to the tab contents.
        return false;
    }
    
    @Override
    public void requestFocus() {
    }
    
    private void updateTabTip(final DTClient client, final int tabIndex) {
        final String longName = client.getTitle();
        final String shortName = client.getShortTitle();
        // The tooltip is cleared when getTitle and getShortTitle return the same reference;
        // otherwise it shows the long title.
        this.setToolTipTextAt(tabIndex, (longName == shortName) ? null : longName);
    }
    
    /**
     * Listeners can receive events from a child of the pane, so the pane is either the event
     * component or its nearest DTTabbedPane ancestor. The Class object is loaded once and then
     * cached.
     */
    static DTTabbedPane getTabbedPane(final MouseEvent event) {
        final Component component = event.getComponent();
        if (component instanceof DTTabbedPane) {
            return (DTTabbedPane)component;
        }
        return (DTTabbedPane)SwingUtilities.getAncestorOfClass((DTTabbedPane.tabbedPaneClass == null) ? (DTTabbedPane.tabbedPaneClass = loadClass("com.mathworks.mwswing.desk.DTTabbedPane")) : DTTabbedPane.tabbedPaneClass, component);
    }
    
    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that carries the same message.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Runs after pending events and selects the tab only if the client is still selected and still
     * has a tab here at that point.
     */
    class DeferredSelection implements Runnable
    {
        DTClient fClient;
        
        DeferredSelection(final DTClient client) {
            this.fClient = client;
        }
        
        public void run() {
            if (!this.fClient.isSelected()) {
                return;
            }
            final int index = DTTabbedPane.this.indexOfComponent(this.fClient.getInternalFrame());
            if (index != -1) {
                DTTabbedPane.this.setSelectedIndex(index);
            }
        }
    }
    
    /**
     * Tracks presses on tabs so it can open context menus, hold off tab switches during popup
     * gestures, and route focus to the pressed item after release.
     */
    private static class LocalMouseListener extends MouseInputAdapter
    {
        @Override
        public void mousePressed(final MouseEvent event) {
            final DTTabbedPane tabbedPane = DTTabbedPane.getTabbedPane(event);
            tabbedPane.fMouseDownOnTab = true;
            if (event.isPopupTrigger()) {
                tabbedPane.fHandlingPopupTrigger = true;
                this.showMenu(tabbedPane, event);
                event.consume();
            }
            else if (MJUtilities.isPopupPrecursor(event)) {
                tabbedPane.fHandlingPopupTrigger = true;
            }
            else {
                final int pressedIndex = tabbedPane.indexFromMouse(event);
                final int selectedIndex = tabbedPane.getSelectedIndex();
                // Pressing the tab that is already selected fires no selection change, so
                // stateChanged never runs. An unselected client or container in that tab is
                // therefore selected here directly, and its focus is deferred to release.
                if (pressedIndex != -1 && pressedIndex == selectedIndex) {
                    final Component pressedComponent = tabbedPane.getComponentAt(pressedIndex);
                    if (pressedComponent instanceof DTInternalFrame) {
                        final DTInternalFrame internalFrame = (DTInternalFrame)pressedComponent;
                        final DTClient client = internalFrame.getClient();
                        if (!client.isSelected()) {
                            client.setSelected(true, false);
                            internalFrame.requestFocusInWindow();
                            tabbedPane.fClientAwaitingFocus = client;
                        }
                    }
                    else if (pressedComponent instanceof DTDocumentContainer) {
                        final DTDocumentContainer container = (DTDocumentContainer)pressedComponent;
                        if (!container.isSelected()) {
                            container.setSelected(true, true, false);
                            container.getTitleBar().requestFocusInWindow();
                            tabbedPane.fContainerAwaitingFocus = container;
                        }
                    }
                }
            }
        }
        
        @Override
        public void mouseReleased(final MouseEvent event) {
            final DTTabbedPane tabbedPane = DTTabbedPane.getTabbedPane(event);
            // Depending on the platform, popup triggers can arrive on release instead of press, so
            // the menu is offered here as well.
            if (event.isPopupTrigger()) {
                this.showMenu(tabbedPane, event);
                event.consume();
            }
            // Pending focus is requested once the press completes; only one of the two fields is
            // serviced per release.
            if (tabbedPane.fClientAwaitingFocus != null) {
                tabbedPane.fClientAwaitingFocus.requestFocusLater();
                tabbedPane.fClientAwaitingFocus = null;
            }
            else if (tabbedPane.fContainerAwaitingFocus != null) {
                tabbedPane.fContainerAwaitingFocus.requestFocusLater();
                tabbedPane.fContainerAwaitingFocus = null;
            }
            // Clearing both flags restores normal tab selection and focus handling.
            tabbedPane.fHandlingPopupTrigger = false;
            tabbedPane.fMouseDownOnTab = false;
        }
        
        /**
         * Builds a menu for the tab under the mouse. A frame tab gets close and undock; a
         * container tab gets close plus either its group's undock or undock-all. No menu appears
         * over empty space or over any other kind of component.
         */
        void showMenu(final DTTabbedPane tabbedPane, final MouseEvent event) {
            final int ix = tabbedPane.indexFromMouse(event);
            if (ix == -1) {
                return;
            }
            final MJPopupMenu menu = new MJPopupMenu();
            final Component c = tabbedPane.getComponentAt(ix);
            if (c instanceof DTInternalFrame) {
                final DTInternalFrame fr = (DTInternalFrame)c;
                final DTClient client = fr.getClient();
                menu.add(client.getCloseAction());
                menu.add(client.getUndockAction());
            }
            else {
                if (!(c instanceof DTDocumentContainer)) {
                    return;
                }
                final DTDocumentContainer cont = (DTDocumentContainer)c;
                menu.add(cont.getCloseAction());
                if (cont.getGroup() != null) {
                    menu.add(cont.getGroup().getUndockAction());
                }
                else {
                    menu.add(cont.getUndockAllAction());
                }
            }
            menu.show(event.getComponent(), event.getX(), event.getY());
        }
    }
    
    /**
     * Drags a tab's contents. The payload is the client for a frame tab, the group for a grouped
     * container tab, and otherwise the container itself.
     */
    private static class TabDragDetector extends DTDragDetector
    {
        @Override
        protected Object getLoad(final MouseEvent event) {
            final DTTabbedPane tabbedPane = DTTabbedPane.getTabbedPane(event);
            final int tabIndex = tabbedPane.indexFromMouse(event);
            if (tabIndex == -1) {
                return null;
            }
            final Component tabComponent = tabbedPane.getComponentAt(tabIndex);
            if (tabComponent instanceof DTInternalFrame) {
                return ((DTInternalFrame)tabComponent).getClient();
            }
            if (tabComponent instanceof DTDocumentContainer) {
                return ((DTDocumentContainer)tabComponent).getGroup() != null ? ((DTDocumentContainer)tabComponent).getGroup() : ((DTDocumentContainer)tabComponent);
            }
            return null;
        }
        
        @Override
        protected void startDrag(final MouseEvent event) {
            // With no payload, such as after a press outside any tab, no drag begins.
            if (this.fLoad == null) {
                return;
            }
            super.startDrag(event);
            final Component tabbedPane = (Component)event.getSource();
            // The nearest nesting container ancestor runs the drag; if none is found, only the
            // base drag step runs.
            final DTNestingContainer docRoot = (DTNestingContainer)SwingUtilities.getAncestorOfClass((DTTabbedPane.nestingContainerClass == null) ? (DTTabbedPane.nestingContainerClass = loadClass("com.mathworks.mwswing.desk.DTNestingContainer")) : DTTabbedPane.nestingContainerClass, tabbedPane);
            if (docRoot != null) {
                docRoot.startDrag(this.fLoad, tabbedPane);
            }
        }
    }
}
