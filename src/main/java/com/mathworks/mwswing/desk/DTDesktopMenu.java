package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJRadioButtonMenuItem;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

///////////////////////////////////////////////////////////
/**
 * This menu provides access to common operations for a frame. It is populated as follows:
 *       <ul>If this is the main frame:
 *           <li>Layouts menu
 *           <li>Save Layout action
 *           <li>Organize Layouts action
 *           <li>Separator
 *           <li>List of singletons (if any)
 *           <li>Separator
 *       <ul>Else if desktop can have a main frame and doesn't yet have one:
 *           <li>Start Desktop action
 *           <li>Separator
 *       <li>Client dock/undock/dockAll actions as appropriate (if any)
 *       <li>Selection undock action (if there is no client and selection is container)
 *       <li>Separator (if any of those actions are showing)
 *       <li>Document bar menu (only if there is a document container)
 *       <li>List of toolbars for the desired tool bar container as checkboxes:
 *           <ul>frame's container if main frame or no client
 *           <li>selection's container if main frame and selection is a container
 *           <li>client's container or group's container if client offers toggles
 *       <li>Toggle checkboxes: Status Bar, and Titles for document windows
 * </ul>
 */
///////////////////////////////////////////////////////////

class DTDesktopMenu extends MJMenu implements MenuListener, DTClientList.Listener
{
    /** The desktop for this frame. */
    protected Desktop fDesktop;
    /** The frame which owns this menu. */
    protected DTFrame fFrame;
    /** The client owning our selection (may be null). */
    protected DTClient fClient;
    /** The client's/container's group. */
    protected DTGroup fGroup;
    /** The document container operated on by the document bar menu (may be null). */
    protected DTDocumentContainer fDocumentContainer;
    /** Our Layouts submenu, or null if not the main frame menu. */
    protected MJMenu fLayoutMenu;
    /** The document bar menu (only if there is a document container). */
    protected MJMenu fBarPositionMenu;
    /** The Start Desktop menu item (or null if not shown). */
    protected MJMenuItem fStartDesktopItem;
    /** The Status Bar toggle menu item. */
    protected JMenuItem fStatusBarToggleItem;
    /** A separator just after the Start Desktop item (if non-null). */
    protected JSeparator fStartDesktopSeparator;
    /** Number of client items (including trailing separator). */
    protected int fClientItemCount;
    /** Index of first singleton item (if there is one). */
    protected int fFirstSingletonIndex;
    /** Index of first toolbar item (if there is one). */
    protected int fToolBarItemIndex;
    /** Flag to indicate whether toolbar items have been added. */
    protected boolean fToolBarItemsAdded;
    /** Number of toolbar items added. */
    protected int fClientToolBarItemCount;
    /** Our "Organize Layouts" action. */
    protected Action fOrganizeLayoutsAction;

    ///////////////////////////////////////////////////////////
    /**
     * Constructs an instance for the desired frame.
     */
    ///////////////////////////////////////////////////////////
    public DTDesktopMenu (Desktop desktop, DTFrame frame, DTClient client,
                          DTGroup group) {
        super(Desktop.sRes.getString("menu.Desktop"));
        setName("DesktopMenu");
        DTMenuMergeTag.DESKTOP.setTag(this);
        fDesktop = desktop;
        fFrame = frame;
        fGroup = group;
        if (frame.isMainFrame()) {
            fLayoutMenu = new LayoutMenu(this);
            add(fLayoutMenu);
            add(new SaveLayoutAction(this));
            fOrganizeLayoutsAction = new OrganizeLayoutsAction(this);
            add(fOrganizeLayoutsAction);
            addSeparator();
            // The Layouts submenu, Save Layout, Organize Layouts and the separator fill indices 0
            // to 3, so singleton items start at 4. setClient later adds the client item count,
            // because client items are inserted above everything else.
            fFirstSingletonIndex = 4;
            DTClientList singletons = fDesktop.getSingletons();
            singletons.addListener(this);
            if (singletons.size() > 0) {
                int nc = singletons.size();
                for (int i=0; i<nc; i++) {
                    DTClient singleton = (DTClient)singletons.get(i);
                    add(new MJCheckBoxMenuItem(singleton.getToggleAction()));
                }
                addSeparator();
            }
        }
        else if ( ! fDesktop.hasMainFrame() && fDesktop.canHaveMainFrame()) {
            fStartDesktopItem = new MJMenuItem(
                Desktop.sRes.getString("menuitem.StartDesktop"));
            fStartDesktopItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    fDesktop.initMainFrame(false);
                }
            });
            add(fStartDesktopItem);
            fStartDesktopSeparator = new JSeparator();
            add(fStartDesktopSeparator);
        }
        setClient(client);
        // Read after setClient, so toolbar toggles are inserted after the client items and any
        // singleton or Start Desktop items. They come before the Status Bar and Titles toggles
        // added next.
        fToolBarItemIndex = getMenuComponentCount();
        fStatusBarToggleItem = new MJCheckBoxMenuItem(fFrame.getToggleStatusBarAction());
        if (!PlatformInfo.isMacintosh())
            add(fStatusBarToggleItem);
        if (fFrame.isMainFrame())
            add(new MJCheckBoxMenuItem(
                ((DTMultipleClientFrame)fFrame).getToggleTitlesAction()));
        
        addMenuListener(this);
    }

    ///////////////////////////////////////////////////////////
    /**
     * Sets the client whose dock/undock actions are shown, rebuilding the
     * client items and discarding any toolbar items.
     * @param client the client (may be null).
     */
    ///////////////////////////////////////////////////////////
    void setClient (DTClient client) {
        // Only a repeated non-null client is skipped. A repeated null still rebuilds, because the
        // selection undock item below depends on the frame's current selection.
        if (client == fClient && fClient != null)
            return;         // duplicate request
        fClient = client;
        // Client items always occupy indices 0 to fClientItemCount-1, so the toolbar index drops
        // by that count as they are removed. Line 219 adds the new count back. Example: 2 old
        // items and index 9 gives 7, then 3 new items give 10.
        fToolBarItemIndex -= fClientItemCount;
        if (fClientItemCount > 0) {
            while (fClientItemCount > 0) {
                Component c = getMenuComponent(0);
                remove(0);
                if (c instanceof JMenuItem)
                    MJUtilities.dispose((AbstractButton)c);
                --fClientItemCount;
            }
        }
        if (fClientToolBarItemCount > 0) {
            while (fClientToolBarItemCount > 0) {
                // The toolbar toggles sit directly before fToolBarItemIndex, because
                // addToolBarToggles advances the index past each one. Removing with a
                // pre-decrement deletes them from last to first and leaves the index at the first
                // toggle's slot.
                Component c = getMenuComponent(--fToolBarItemIndex);
                remove(fToolBarItemIndex);
                if (c instanceof JMenuItem)
                    MJUtilities.dispose((AbstractButton)c);
                --fClientToolBarItemCount;
            }
        }
        // Forces menuSelected to rebuild the toolbar toggles for the new client the next time the
        // menu opens.
        fToolBarItemsAdded = false;
        // Each item below is inserted at index 0, ahead of the earlier ones. The final order from
        // the top is therefore: selection undock or client dock/undock, Dock All, then the group
        // dock/undock.
        if (fDesktop.hasMainFrame() && fFrame instanceof DTMultipleClientFrame
          && (fClient == null || fClient.isDockable())) {
            DTGroup group = fClient != null ? fClient.getGroup() : fGroup;
            if (group != null && group.getTitle() != null
              && group.getLocation() != null) {
                insert(group.getLocation().isDocked() ?
                    group.getUndockAction() : group.getDockAction(), 0);
                ++fClientItemCount;
            }
        }
        if (fClient != null && fClient.getGroup() != null
          && fFrame instanceof DTSingleClientFrame) {
            insert(fClient.getGroup().getDockAllAction(), 0);
            ++fClientItemCount;
        }
        if (fClient != null && fClient.isDockable() && fClient.getLocation() != null
          && ( ! fClient.isSingleton() || fDesktop.hasMainFrame()
          || fClient.getGroup() != null)) {
            insert(fClient.getLocation().isDocked() ?
                fClient.getUndockAction() : fClient.getDockAction(), 0);
            ++fClientItemCount;
        }
        if (fClient == null && fFrame instanceof DTMultipleClientFrame) {
            DTSelectable selection = ((DTMultipleClientFrame)fFrame).getSelection();
            if (selection instanceof DTDocumentContainer) {
                DTDocumentContainer container = (DTDocumentContainer)selection;
                if (container.getGroup() != null) {
                    insert(container.getGroup().getUndockAction(), 0);
                    ++fClientItemCount;
                }
            }
        }
        if (fClientItemCount > 0)
            insertSeparator(fClientItemCount++);
        // The singleton index is only used by the main frame, which registers as a singleton
        // listener in the constructor.
        fFirstSingletonIndex = 4 + fClientItemCount;
        fToolBarItemIndex += fClientItemCount;
    }

    ///////////////////////////////////////////////////////////
    /**
     * Rebuilds the client items, even if the client hasn't changed.
     */
    ///////////////////////////////////////////////////////////
    void refreshClient (DTClient client) {
        fClient = null;
        setClient(client);
    }

    ///////////////////////////////////////////////////////////
    /**
     * Called when the main frame has been created. Removes the Start Desktop
     * item (if present) and rebuilds the client items.
     */
    ///////////////////////////////////////////////////////////
    void mainFrameCreated () {
        if (fStartDesktopItem != null) {
            // menuSelected may already have dropped the separator, so count what goes.
            int count = getMenuComponentCount();
            remove(fStartDesktopItem);
            remove(fStartDesktopSeparator);
            fStartDesktopItem = null;
            fStartDesktopSeparator = null;
            fToolBarItemIndex -= count - getMenuComponentCount();
        }
        refreshClient(fClient);
    }

    ///////////////////////////////////////////////////////////
    /**
     * Establishes the document container to be operated on by the
     * items for the document bar.
     *
     * @param container the document container, or null.
     */
    ///////////////////////////////////////////////////////////
    void setDocumentContainer (DTDocumentContainer container) {
        if (fDocumentContainer == container)
            return;         // duplicate request
        DTDocumentContainer oldContainer = fDocumentContainer;
        fDocumentContainer = container;
        // With no client, the item at index 0 can be the old container's group undock action
        // inserted by setClient. It is removed so the menu does not offer to undock a container
        // that is no longer current. Every index that follows it shifts down by one.
        if (oldContainer != null && oldContainer.getGroup() != null && fClient == null
          && fClientItemCount > 0) {
            Component c = getMenuComponent(0);
            if (c instanceof JMenuItem && (((JMenuItem)c).getAction()
              == oldContainer.getGroup().getUndockAction())) {
                remove(0);
                --fClientItemCount;
                --fFirstSingletonIndex;
                --fToolBarItemIndex;
                // Only the trailing separator is left, so it goes too. The client item count
                // returns to zero.
                if (fClientItemCount == 1) {
                    remove(0);
                    fClientItemCount = 0;
                    --fFirstSingletonIndex;
                    --fToolBarItemIndex;
                }
            }
        }
        // The Document Bar menu is rebuilt for each new container because its items are bound to
        // that container's actions. It is appended at the end, so removing it shifts no tracked
        // index.
        if (fBarPositionMenu != null) {
            remove(fBarPositionMenu);
            fBarPositionMenu.dispose();
            fBarPositionMenu = null;
        }
        if (fDocumentContainer != null) {
            fBarPositionMenu = new MJMenu(Desktop.sRes.getString("menu.DocumentBar"));
            // Groups all five items, including Hide, so only one bar position shows as selected.
            ButtonGroup buttonGroup = new ButtonGroup();
            MJRadioButtonMenuItem item = new MJRadioButtonMenuItem(
                fDocumentContainer.getBarToNorthAction());
            buttonGroup.add(item);
            fBarPositionMenu.add(item);
            item = new MJRadioButtonMenuItem(fDocumentContainer.getBarToSouthAction());
            buttonGroup.add(item);
            fBarPositionMenu.add(item);
            item = new MJRadioButtonMenuItem(fDocumentContainer.getBarToEastAction());
            buttonGroup.add(item);
            fBarPositionMenu.add(item);
            item = new MJRadioButtonMenuItem(fDocumentContainer.getBarToWestAction());
            buttonGroup.add(item);
            fBarPositionMenu.add(item);
            fBarPositionMenu.addSeparator();
            item = new MJRadioButtonMenuItem(fDocumentContainer.getBarHideAction());
            buttonGroup.add(item);
            fBarPositionMenu.add(item);
            add(fBarPositionMenu);
        }
    }

    ///////////////////////////////////////////////////////////
    /** Cleans up. */
    ///////////////////////////////////////////////////////////
    public void dispose() {
        super.dispose();
        // Mirrors the constructor, which registers the singleton listener only for the main frame.
        if (fFrame.isMainFrame())
            fDesktop.getSingletons().removeListener(this);
    }

    ///////////////////////////////////////////////////////////
    /** Called when a singleton client is added.
     *
     * @param client the singleton client.
     * @param location the location (index relative to start of singleton list).
     * @see com.mathworks.mwswing.desk.DTClientList.Listener
     */
    ///////////////////////////////////////////////////////////
    public void clientAdded (DTClient client, int location) {
        add(new MJCheckBoxMenuItem(client.getToggleAction()), fFirstSingletonIndex + location);
        ++fToolBarItemIndex;
        // A size of one means this is the only singleton. The constructor adds the trailing
        // separator only when singletons exist, so it is added here, behind the new item.
        if (fDesktop.getSingletons().size() == 1) {
            add(new JSeparator(), fFirstSingletonIndex+1);
            ++fToolBarItemIndex;
        }
    }

    ///////////////////////////////////////////////////////////
    /** Called when a singleton client is removed.
     *
     * @param client the singleton client.
     * @param location the location (index relative to start of singleton list).
     * @see com.mathworks.mwswing.desk.DTClientList.Listener
     */
    ///////////////////////////////////////////////////////////
    public void clientRemoved (DTClient client, int location) {
        int index = fFirstSingletonIndex + location;
        JMenuItem item = (JMenuItem)getMenuComponent(index);
        remove(index);
        --fToolBarItemIndex;
        MJUtilities.dispose(item);
        // With the last singleton gone, its trailing separator has moved up to the first singleton
        // index.
        if (fDesktop.getSingletons().isEmpty()) {
            remove(fFirstSingletonIndex);
            --fToolBarItemIndex;
        }
    }

    ///////////////////////////////////////////////////////////
    /** Called when a singleton client moves within the singleton list.
     *
     * @param client the singleton client.
     * @param oldLocation the old index relative to start of singleton list.
     * @param newLocation the new index relative to start of singleton list.
     * @see com.mathworks.mwswing.desk.DTClientList.Listener
     */
    ///////////////////////////////////////////////////////////
    public void clientMoved (DTClient client, int oldLocation, int newLocation) {
        // The item is removed before it is reinserted, so newIndex is its final position. Example:
        // with the first singleton at 4, moving 0 to 2 removes index 4 and inserts at 6.
        int oldIndex = oldLocation + fFirstSingletonIndex;
        int newIndex = newLocation + fFirstSingletonIndex;
        Component comp = getMenuComponent(oldIndex);
        remove(oldIndex);
        add(comp, newIndex);
    }

    ///////////////////////////////////////////////////////////
    /**
     * Implements the handler of the {@link DTClientList.Listener} interface but does
     * nothing.
     *
     * @param reorderedList the reordered list.
     * @see com.mathworks.mwswing.desk.DTClientList.Listener
     */
    ///////////////////////////////////////////////////////////
    public void clientsReordered (DTClientList reorderedList) {
    }

    ///////////////////////////////////////////////////////////
    /**
     * <ul>
     * <li> Adds the proper status bar and toolbar toggle menu options.
     * <li> Implements the {@link javax.swing.event.MenuListener} interface.
     * </ul>
     *
     * @param event ignored.
     */
    ///////////////////////////////////////////////////////////
    public void menuSelected (MenuEvent event) {
        // Layouts is disabled when the library is empty. Organize Layouts needs at least one user
        // layout, since factory layouts are not counted.
        if (fLayoutMenu != null)
            fLayoutMenu.setEnabled(fDesktop.getLayoutLibrary().layoutCount() > 0);
        if (fOrganizeLayoutsAction != null) {
            fOrganizeLayoutsAction.setEnabled(
                fDesktop.getLayoutLibrary().userLayoutCount() > 0);
        }
        // Toolbar toggles are built lazily on the first open after a client change. The count is
        // kept so setClient can remove exactly these items.
        if ( ! fToolBarItemsAdded) {
            fClientToolBarItemCount = 0;
            if (fFrame.isMainFrame() || fClient == null) {
                fClientToolBarItemCount +=
                    addToolBarToggles(fFrame.getToolBarContainer());
                if (fFrame.isMainFrame()) {
                    DTSelectable selection = ((DTMultipleClientFrame)fFrame).getSelection();
                    if (selection instanceof DTDocumentContainer) {
                        DTDocumentContainer container = (DTDocumentContainer)selection;
                        fClientToolBarItemCount +=
                            addToolBarToggles(container.getToolBarContainer());
                    }
                }
            }
            if (fClient != null && fClient.offerToolBarToggles()) {
                if (fFrame instanceof DTSingleClientFrame) {
                    fClientToolBarItemCount +=
                        addToolBarToggles(fClient.getInternalFrame().getToolBarContainer());
                }
                else {
                    DTGroup group = fClient.getGroup();
                    if ( ! fClient.isSingleton() && group != null && group.hasDocumentContainer()) {
                        fClientToolBarItemCount +=
                            addToolBarToggles(group.getDocumentContainer().getToolBarContainer());
                    }
                    if (fFrame.isMainFrame() && fClient.getToolBars().length > 0) {
                        fClientToolBarItemCount +=
                            addToolBarToggles(fClient.getInternalFrame().getToolBarContainer());
                    }
                }
            }
            fToolBarItemsAdded = true;
        }
        // The Status Bar toggle is offered only while the frame has a status bar that is hidden.
        // On the Macintosh the item is never added to the menu, so these calls have no visible
        // effect there.
        boolean showIt = fFrame.hasStatusBar() && ! fFrame.isStatusBarVisible();
        fStatusBarToggleItem.setVisible(showIt);
        fStatusBarToggleItem.setEnabled(showIt);
        // drop a separator that has nothing to separate
        if ( ! fFrame.isMainFrame() && fToolBarItemIndex > 0 && fToolBarItemIndex <= getMenuComponentCount()
          && fClientToolBarItemCount == 0 && ! showIt && fBarPositionMenu == null
          && getMenuComponent(fToolBarItemIndex-1) instanceof JSeparator) {
            remove(fToolBarItemIndex-1);
            if (fToolBarItemIndex == fClientItemCount)
                --fClientItemCount;
            --fToolBarItemIndex;
        }
    }

    ///////////////////////////////////////////////////////////
    /**
     * Adds toolbar toggles for the tool bars of the specified container.
     *
     * @param container the container whose tool bars get toggles (may be null).
     * @return the number of toolbar toggles added.
     */
    ///////////////////////////////////////////////////////////
    private int addToolBarToggles (DTToolBarContainer container) {
        if (container == null)
            return 0;
        int nt = container.getToolBarCount();
        for (int i=0; i<nt; i++)
            add(new MJCheckBoxMenuItem(container.getToggleAction(i)), fToolBarItemIndex++);
        return container.getToolBarCount();
    }

    ///////////////////////////////////////////////////////////
    /** Implements the {@link javax.swing.event.MenuListener} interface (ignored). */
    ///////////////////////////////////////////////////////////
    public void menuDeselected (MenuEvent event) {
    }

    ///////////////////////////////////////////////////////////
    /** Implements the {@link javax.swing.event.MenuListener} interface (ignored). */
    ///////////////////////////////////////////////////////////
    public void menuCanceled (MenuEvent event) {
    }

    ///////////////////////////////////////////////////////////
    /** The layout menu is dynamically populated as a menu item for each available
     * layout. We remove all of the menu items when the menu is deselected.
     */
    ///////////////////////////////////////////////////////////
    static class LayoutMenu extends MJMenu implements MenuListener
    {
        private final DTDesktopMenu menu;
        
        ///////////////////////////////////////////////////////////
        /** Ordinary constructor. */
        ///////////////////////////////////////////////////////////
        LayoutMenu (DTDesktopMenu desktopMenu) {
            super(Desktop.sRes.getString("menu.DesktopLayout"));
            menu = desktopMenu;
            addMenuListener(this);
        }

        ///////////////////////////////////////////////////////////
        /** Implements the {@link MenuListener} interface. */
        ///////////////////////////////////////////////////////////
        public void menuSelected (MenuEvent event) {
            DTLayoutLibrary library = menu.fDesktop.getLayoutLibrary();
            // A separator is placed before the first user layout, but only when factory layouts
            // precede it.
            boolean sep = library.factoryLayoutCount() > 0;
            int n = library.layoutCount();
            for (int i=0; i<n; i++) {
                if (sep && library.isUserLayout(i)) {
                    addSeparator();
                    sep = false;
                }
                add(new RestoreLayoutAction(menu, i));
            }
        }

        ///////////////////////////////////////////////////////////
        /** Implements the {@link MenuListener} interface. */
        ///////////////////////////////////////////////////////////
        public void menuDeselected (MenuEvent event) {
            // Items are discarded on close and recreated on the next open, so saved or deleted
            // layouts appear without extra bookkeeping. It also keeps each RestoreLayoutAction's
            // index current.
            removeAll();
        }

        ///////////////////////////////////////////////////////////
        /** Implements the {@link MenuListener} interface. */
        ///////////////////////////////////////////////////////////
        public void menuCanceled (MenuEvent event) {
            // A cancelled menu is cleared the same way as a deselected one.
            menuDeselected(event);
        }
    }

    ///////////////////////////////////////////////////////////
    /**
     * Saves the current layout under a name entered by the user.
     */
    ///////////////////////////////////////////////////////////
    static class SaveLayoutAction extends MJAbstractAction
    {
        private final DTDesktopMenu menu;
        
        ///////////////////////////////////////////////////////////
        SaveLayoutAction (DTDesktopMenu desktopMenu) {
            super(Desktop.sRes.getString("menuitem.SaveLayout"));
            menu = desktopMenu;
            setComponentName("SaveLayout");
        }

        ///////////////////////////////////////////////////////////
        /**
         * Implements the {@link java.awt.event.ActionListener} interface. Pops
         * up a dialog to enter a new name or pick an existing one, confirming
         * before an existing layout is overwritten.
         *
         * @param event the action event, used to find the parent frame
         * @see java.awt.event.ActionListener
         */
        ///////////////////////////////////////////////////////////
        public void actionPerformed (ActionEvent event) {
            final DTLayoutLibrary library = menu.fDesktop.getLayoutLibrary();
            final MJComboBox box1 = new MJComboBox();
            box1.setEditable(true);
            // Enter and Escape pressed in the editable combo box editor are mapped to OK and
            // Cancel. The listener walks up to the enclosing JOptionPane and sets its value, which
            // closes the dialog. The event is consumed so the combo box does not also act on the
            // key.
            box1.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent event) {
                    int code = event.getKeyCode();
                    if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE) {
                        Component comp = (Component)event.getSource();
                        while ( ! (comp instanceof JOptionPane) && comp != null)
                            comp = comp.getParent();
                        if (comp instanceof JOptionPane) {
                            int rc = code == KeyEvent.VK_ENTER ?
                                JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION;
                            ((JOptionPane)comp).setValue(new Integer(rc));
                        }
                        event.consume();
                    }
                }
            });
            int n = library.userLayoutCount();
            for (int i=0; i<n; i++)
                box1.addItem(library.getUserLayoutName(i));
            // Starts with no selection, so the editor is empty instead of showing the first
            // existing layout name.
            box1.setSelectedIndex(-1);
            // Now try to limit their input
            Component comp = box1.getEditor().getEditorComponent();
            if (comp instanceof JTextComponent)
                ((JTextComponent)comp).setDocument(new LayoutNameDocument(menu));
            Object[] message = new Object[] {
                Desktop.sRes.getString("message.EnterLayoutName"), box1
            };
            JOptionPane optionPane = new MJOptionPane(message, JOptionPane.PLAIN_MESSAGE,
              JOptionPane.OK_CANCEL_OPTION) {
                // An OK is intercepted to confirm overwriting an existing user layout. Returning
                // without calling super.setValue keeps the dialog open so another name can be
                // entered.
                public void setValue(Object value) {
                    if (value instanceof Integer && ((Integer)value).intValue() == JOptionPane.OK_OPTION) {
                        // A chosen list item takes precedence. Otherwise the typed editor text is
                        // used, the same way the save code below does.
                        String name = (String)box1.getSelectedItem();
                        if (name == null)
                            name = (String)box1.getEditor().getItem();
                        if (name != null && library.hasUserLayoutName(name)) {
                            Object [] formatArgs = new Object[] {name};
                            int rc = MJOptionPane.showConfirmDialog(this,
                                MessageFormat.format(Desktop.sRes.getString("message.OverwriteLayout"), formatArgs),
                                Desktop.sRes.getString("title.LayoutExists"), JOptionPane.YES_NO_OPTION);
                            if (rc != JOptionPane.YES_OPTION)
                                return;         // cancel the close
                        }
                    }
                    super.setValue(value);
                }
            };
            MJDialog dialog = (MJDialog)optionPane.createDialog(getFrame(event),
                Desktop.sRes.getString("title.SaveLayout"));
            // give the name editor the initial focus
            dialog.setFocusTarget(box1.getEditor().getEditorComponent());
            dialog.show();
            // The value is read after the dialog closes. It may be the Integer set through
            // setValue or the keys above, or something else if the window was closed another way.
            Object value = optionPane.getValue();
            if (value instanceof Integer && ((Integer)value).intValue()
              == JOptionPane.OK_OPTION) {
                String layoutName = (String)box1.getSelectedItem();
                if (layoutName == null)
                 layoutName = (String)box1.getEditor().getItem();
                // An empty or missing name is ignored without saving or showing a message.
                if (layoutName != null && layoutName.length() > 0) {
                    boolean success = menu.fDesktop.saveLayout(layoutName);
                    if ( ! success) {
                        MJOptionPane.showMessageDialog(getFrame(event),
                            Desktop.sRes.getString("error.FailureDuringSave"),
                            Desktop.sRes.getString("title.LayoutSaveError"),
                            JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////
    /** Used inside our Layouts submenu. */
    ///////////////////////////////////////////////////////////
    static class RestoreLayoutAction extends MJAbstractAction
    {
        /**
         * The index is valid only while the library is unchanged. The Layouts submenu recreates
         * these actions every time it opens.
         */
        int fLayoutIndex;
        private final DTDesktopMenu menu;
        
        RestoreLayoutAction (DTDesktopMenu desktopMenu, int layoutIndex)
        {
            menu = desktopMenu;
            setName(menu.fDesktop.getLayoutLibrary().getLayoutName(layoutIndex));
            setComponentName("RestoreLayout" + getName());
            fLayoutIndex = layoutIndex;
        }

        public void actionPerformed (ActionEvent event) {
            // The previous cursor is saved so it can be put back once the restore returns.
            Cursor cursor = menu.fFrame.getCursor();
            menu.fFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            menu.fDesktop.restoreLayout(fLayoutIndex);
            menu.fFrame.setCursor(cursor);
        }
    }

    ///////////////////////////////////////////////////////////
    /** Opens the "Organize Layouts" dialog. */
    ///////////////////////////////////////////////////////////
    static class OrganizeLayoutsAction extends MJAbstractAction
    {
        private final DTDesktopMenu menu;
        
        OrganizeLayoutsAction (DTDesktopMenu desktopMenu) {
            super(Desktop.sRes.getString("menuitem.OrganizeLayouts"));
            menu = desktopMenu;
            setComponentName("OrganizeLayouts");
        }

        public void actionPerformed (ActionEvent event) {
            DTOrganizeLayoutsDialog dialog = new DTOrganizeLayoutsDialog(
                menu.fDesktop.getLayoutLibrary(), getFrame(event));
            dialog.setVisible(true);
        }
    }

    ///////////////////////////////////////////////////////////
    /** Used for the layout name editor to prevent illegal characters. */
    ///////////////////////////////////////////////////////////
    static class LayoutNameDocument extends PlainDocument
    {
        private final DTDesktopMenu menu;
        
        LayoutNameDocument (DTDesktopMenu desktopMenu) {
            super();
            menu = desktopMenu;
        }

        public void insertString (int offset, String string, AttributeSet attribs)
          throws BadLocationException {
            // A single disallowed character rejects the whole insertion with a beep. Example:
            // pasting "a/b" inserts nothing. Allowed are Java identifier parts plus space, period,
            // plus, minus and ampersand, so "Layout 2.1" is accepted.
            int i = 0;
            while (i < string.length()) {
                char c = string.charAt(i);
                if ( ! (Character.isJavaIdentifierPart(c) ||
                                   // spaces and periods
                  c == ' ' || c == '.' ||
                  c == '+' || c == '-' || c == '&')) {
                    MJUtilities.beep();
                    return;
                }
                ++i;
            }
            super.insertString(offset, string, attribs);
        }
    }
}
