/*
 * Builds the menu bar for a desktop frame. The constructor stores the desktop, frame, client and
 * group, then calls populate to add File, Edit, an optional Desktop menu and the Window menu. It
 * then merges in the client's own menu bar, or the group's bar when the client supplies none.
 * Top-level menus are matched by the DTMenuMergeTag attached to them: a matching client menu has
 * its items merged into the existing menu, and an unmatched one is inserted as a clone. dispose
 * detaches the frame's Window and Desktop menus before the superclass disposal runs.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.ChildAction;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractCutAction;
import com.mathworks.mwswing.action.AbstractPasteAction;
import com.mathworks.mwswing.action.AbstractRedoAction;
import com.mathworks.mwswing.action.AbstractUndoAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class DTMenuBar extends MJMenuBar {
    protected Desktop fDesktop;

    protected DTFrame fFrame;

    protected DTClient fClient;

    protected DTGroup fGroup;

    /**
     * Each bar gets its own Exit action holding this bar, so that firing it reaches this bar's
     * fDesktop; its constructor also tags it EXIT.
     */
    protected final Action fExitAction = new ExitAction(this);

    /**
     * The handler does nothing; the static block below tags this shared instance UNDO so tag
     * lookups can identify it. Every bar's Edit menu adds these same static instances.
     */
    public static final Action sUndoAction = new AbstractUndoAction() {
        public void actionPerformed(ActionEvent ev) {
        }
    };

    public static final Action sRedoAction = new AbstractRedoAction() {
        public void actionPerformed(ActionEvent ev) {
        }
    };

    public static final Action sCutAction = new AbstractCutAction() {
        public void actionPerformed(ActionEvent ev) {
        }
    };

    public static final Action sCopyAction = new AbstractCopyAction() {
        public void actionPerformed(ActionEvent ev) {
        }
    };

    public static final Action sPasteAction = new AbstractPasteAction() {
        public void actionPerformed(ActionEvent ev) {
        }
    };

    /**
     * Its constructor leaves this action disabled and tags it SELECT_ALL, with no accelerator and
     * the component name "SelectAll".
     */
    public static final Action sSelectAllAction = new PlaceHolderAction(
            Desktop.sRes.getString("menuitem.SelectAll"), //$NON-NLS-1$
            DTMenuMergeTag.SELECT_ALL, null, "SelectAll");

    static {
        // Tags are stored as values on the actions themselves. Static initialization finishes
        // before any constructor runs, so every bar sees tagged actions.
        DTMenuMergeTag.UNDO.setTag(sUndoAction);
        DTMenuMergeTag.REDO.setTag(sRedoAction);
        DTMenuMergeTag.CUT.setTag(sCutAction);
        DTMenuMergeTag.COPY.setTag(sCopyAction);
        DTMenuMergeTag.PASTE.setTag(sPasteAction);
    }

    /**
     * The fields must be set before populate, which reads them. populate must run before merge,
     * because merge finds existing menus by tag and inserts new ones at index 2, just after File
     * and Edit. The group's bar is used only when getClientBar returns null.
     */
    public DTMenuBar(Desktop desktop, DTFrame frame, DTClient client,
            DTGroup group) {
        setName("DesktopMenuBar");
        setBorder(DTBorderFactory.createMenuBarBorder());

        fDesktop = desktop;
        fFrame = frame;
        fClient = client;
        fGroup = group;

        populate();

        JMenuBar clientBar = getClientBar();
        if (clientBar != null) {
            merge(clientBar);
        } else if (group != null) {
            JMenuBar groupBar = group.getMenuBar();
            if (groupBar != null) {
                merge(groupBar);
            }
        }
    }

    protected void populate() {
        add(createFileMenu());
        add(createEditMenu());

        // main frame always gets the desktop menu. For subframed windows,
        // get it if it's available, up to the main frame to make it or not.
        if (fFrame.isMainFrame() || fDesktop.hasMainFrame()) {
            add(fFrame.getDesktopMenu());
        }

        // With the Desktop menu present, the bar reads File, Edit, Desktop, Window, so merged
        // client menus land between Edit and Desktop.
        add(fFrame.getWindowMenu());
    }

    protected JMenu createFileMenu() {
        MJMenu fileMenu = new DTMenu(Desktop.sRes.getString("menu.File")); //$NON-NLS-1$
        DTMenuMergeTag.FILE.setTag(fileMenu);

        // addFileCloseItems returns 0, 1 or 2. The separator is added only when at least one close
        // item is present, so Exit is never preceded by an empty section.
        if (addFileCloseItems(fileMenu) > 0) {
            fileMenu.addSeparator();
        }

        fileMenu.add(fExitAction);

        return fileMenu;
    }

    /**
     * Looks for a group-close action only on a DTMultipleClientFrame. A subframe uses the frame's
     * own close action; a main frame with a grouped client uses that group's document container;
     * otherwise it uses the frame's selection when that is a document container. A client close
     * item follows when there is a client. Each source action is wrapped in a ChildAction with its
     * icon set to NULL_VALUE.
     */
    protected int addFileCloseItems(JMenu fileMenu) {
        int count = 0;
        Action a = null;

        Action closeAction;
        JMenuItem mi;

        if (fFrame instanceof DTMultipleClientFrame) {
            if (!fFrame.isMainFrame()) {
                a = ((DTMultipleClientFrame) fFrame).getCloseAction();
            } else if (fClient != null && fClient.getGroup() != null) {
                // clients are responsible for their own group close actions
                // only our context tells us which group to close so this is OK
                DTGroup group = fClient.getGroup();
                if (group.hasDocumentContainer()) {
                    a = group.getDocumentContainer().getCloseAction();
                }
            } else {
                DTSelectable selection = ((DTMultipleClientFrame) fFrame)
                        .getSelection();
                if (selection instanceof DTDocumentContainer) {
                    a = ((DTDocumentContainer) selection).getCloseAction();
                }
            }

            if (a != null) {
                closeAction = new ChildAction(a);
                closeAction.putValue(Action.SMALL_ICON, ChildAction.NULL_VALUE);

                // We are the ones using this Action for the subframes, so we
                // know if there is a client or not. In this situation, we don't
                // want accelerator or mnemonics on the action that might
                // conflict with the ctrl-w that is supposed to close the frame
                closeAction.putValue(Action.MNEMONIC_KEY,
                        ChildAction.NULL_VALUE);
                // The menu-shortcut-plus-W accelerator is set here only when no client item will
                // be added.
                if (fClient == null) {
                    closeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke
                            .getKeyStroke(KeyEvent.VK_W,
                                    MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
                }

                mi = fileMenu.add(closeAction);
                // The item was built from closeAction, so setTag stores the tag on that wrapping
                // action rather than on the item.
                DTMenuMergeTag.CLOSE_GROUP.setTag(mi);
                count++;
            }
        }

        if (fClient != null) {
            closeAction = new ChildAction(fClient.getCloseAction());
            closeAction.putValue(Action.SMALL_ICON, ChildAction.NULL_VALUE);
            mi = fileMenu.add(closeAction);
            DTMenuMergeTag.CLOSE.setTag(mi);
            count++;
        }

        return count;
    }

    /**
     * Order of the menu: Undo and Redo, a separator, Cut, Copy and Paste, a separator, then Select
     * All, all using the shared static actions.
     */
    protected JMenu createEditMenu() {
        MJMenu editMenu = new DTMenu(Desktop.sRes.getString("menu.Edit")); //$NON-NLS-1$
        DTMenuMergeTag.EDIT.setTag(editMenu);

        editMenu.add(sUndoAction);
        editMenu.add(sRedoAction);

        editMenu.addSeparator();
        editMenu.add(sCutAction);
        editMenu.add(sCopyAction);
        editMenu.add(sPasteAction);

        editMenu.addSeparator();
        editMenu.add(sSelectAllAction);

        return editMenu;
    }

    /**
     * These two menus come from the frame rather than being created by this bar, so they are
     * removed before super.dispose is called.
     */
    public void dispose() {
        DTWindowMenu winMenu = fFrame.getWindowMenu();
        if (winMenu != null) {
            remove(winMenu);
        }

        DTDesktopMenu deskMenu = fFrame.getDesktopMenu();
        if (deskMenu != null) {
            remove(deskMenu);
        }

        super.dispose();
    }

    /**
     * Returns null when there is no client or the client has no bar; in either case the
     * constructor falls back to the group's bar.
     */
    protected JMenuBar getClientBar() {
        return (fClient != null ? fClient.getMenuBar() : null);
    }

    // Add client's menu bar content into frame menu
    protected void merge(JMenuBar clientMenuBar) {
        // Index 2 is just past File and Edit. Each unmatched menu is inserted there and the index
        // is advanced, which keeps the client's order. For example, untagged client menus View and
        // Tools end up at indices 2 and 3.
        int at = 2;
        for (int i = 0; i < clientMenuBar.getMenuCount(); i++) {
            JMenu existing = null;
            JMenu newMenu = clientMenuBar.getMenu(i);

            // Untagged client menus never match an existing menu and are always inserted.
            DTMenuMergeTag tag = DTMenuMergeTag.getTag(newMenu);
            if (tag != null) {
                existing = findMenu(this, tag);
            }

            if (existing != null) {
                // merge items into existing menu. must use special code
                // for DTMenu.
                if (existing instanceof DTMenu) {
                    ((DTMenu) existing).merge(newMenu);
                } else {
                    // Menus that are not DTMenu go through the static DTMenu.merge instead.
                    DTMenu.merge(existing, newMenu);
                }
            } else {
                // Adding a Swing component reparents it. Inserting the client's own menu object
                // would remove it from clientMenuBar and shift the indices this loop walks, so a
                // clone is inserted instead.
                add(DTMenu.clone(newMenu), at++);
            }
        }
    }

    /**
     * Returns the first top-level menu whose tag is the same instance as tag, or null if none
     * matches.
     */
    protected static JMenu findMenu(JMenuBar menuBar, DTMenuMergeTag tag) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if (DTMenuMergeTag.getTag(menu) == tag) {
                return menu;
            }
        }

        return null;
    }

    /**
     * Fired through the menu or its menu-shortcut-plus-Q accelerator, it asks the stored bar's
     * desktop to attempt closing.
     */
    static class ExitAction extends MJAbstractAction {
        private final DTMenuBar menuBar;

        public ExitAction(DTMenuBar mb) {
            super(Desktop.sRes.getString("menuitem.Exit")); //$NON-NLS-1$
            menuBar = mb;
            setComponentName("Exit");

            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                            MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
            DTMenuMergeTag.EXIT.setTag(this);
        }

        public void actionPerformed(ActionEvent e) {
            menuBar.fDesktop.attemptClose();
        }
    }

    /**
     * A disabled, no-op action that reserves a tagged slot. Its constructors chain to the
     * four-argument form, where a null keys or compName leaves that property unset. tag must be
     * non-null, because tag.setTag is called on it.
     */
    public static class PlaceHolderAction extends MJAbstractAction {
        public PlaceHolderAction(String label, DTMenuMergeTag tag) {
            this(label, tag, null);
        }

        public PlaceHolderAction(String label, DTMenuMergeTag tag,
                String compName) {
            this(label, tag, null, compName);
        }

        public PlaceHolderAction(String label, DTMenuMergeTag tag,
                KeyStroke keys, String compName) {
            super(label);
            tag.setTag(this);
            if (compName != null) {
                setComponentName(compName);
            }

            if (keys != null) {
                putValue(ACCELERATOR_KEY, keys);
            }

            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }
}
