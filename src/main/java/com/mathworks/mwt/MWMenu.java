package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandCenter;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu: a list of entries shown as a submenu of a menu bar or another menu, or as a pop-up
 * menu over a component. Items added by label and command are sources of the menu's command
 * center, when it has one. Opening the menu calls {@link #show} with the menu's own Swing peer as
 * the origin, so a subclass can fill the menu just before it appears.
 */
public class MWMenu extends MWMenuComponent {

    private final MWCommandCenter fCenter;
    private final Vector fItems = new Vector();
    private JMenu fPeer;
    private Component fAttached;

    public MWMenu(String label) {
        this(label, null);
    }

    public MWMenu(String label, MWCommandCenter center) {
        super(label);
        fCenter = center;
    }

    MWCommandCenter getCenter() {
        return fCenter;
    }

    JComponent getPeer() {
        if (fPeer == null) {
            fPeer = new JMenu(getLabel());
            initPeer(fPeer);
            fPeer.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    show(fPeer, 0, 0);
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
        }
        return fPeer;
    }

    private JPopupMenu popup() {
        return ((JMenu) getPeer()).getPopupMenu();
    }

    public void setLabel(String label) {
        super.setLabel(label);
        ((JMenu) getPeer()).setText(label);
    }

    public MWMenuItem addMenuItem(String label, int command) {
        return addMenuItem(label, command, -1);
    }

    /**
     * Adds an item issuing the command, with a shortcut key (-1 for none; see
     * {@link MWMenuItem}).
     */
    public MWMenuItem addMenuItem(String label, int command, int key) {
        MWMenuItem item = new MWMenuItem(label, key);
        item.setCommand(command);
        add(item);
        if (fCenter != null) {
            fCenter.addCommandSource(item, command);
        }
        return item;
    }

    public void addSeparator() {
        add(new MWMenuSeparator());
    }

    public void add(MWMenuComponent item) {
        insert(item, fItems.size());
    }

    /**
     * Puts the entry at the position, moving it out of any menu it was in.
     */
    public void insert(MWMenuComponent item, int index) {
        Object old = item.getParent();
        if (old instanceof MWMenu) {
            ((MWMenu) old).remove(item);
        } else if (old instanceof MWMenuBar) {
            ((MWMenuBar) old).remove((MWMenu) item);
        }
        index = Math.max(0, Math.min(index, fItems.size()));
        fItems.insertElementAt(item, index);
        item.setParent(this);
        popup().insert(item.getPeer(), index);
    }

    public void remove(int index) {
        MWMenuComponent item = (MWMenuComponent) fItems.elementAt(index);
        fItems.removeElementAt(index);
        item.setParent(null);
        popup().remove(item.getPeer());
    }

    void remove(MWMenuComponent item) {
        int i = fItems.indexOf(item);
        if (i >= 0) {
            remove(i);
        }
    }

    public void removeAll() {
        while (!fItems.isEmpty()) {
            remove(fItems.size() - 1);
        }
    }

    public int getItemCount() {
        return fItems.size();
    }

    public MWMenuComponent getItem(int index) {
        return (MWMenuComponent) fItems.elementAt(index);
    }

    /**
     * The entry of this menu that has the command, or null.
     */
    public MWMenuComponent getMenuComponent(int command) {
        for (int i = 0; i < fItems.size(); i++) {
            if (getItem(i).getCommand() == command) {
                return getItem(i);
            }
        }
        return null;
    }

    /**
     * This menu or the entry at any depth below it that has the command, or null.
     */
    public MWMenuComponent findMenuComponent(int command) {
        if (getCommand() == command) {
            return this;
        }
        for (int i = 0; i < fItems.size(); i++) {
            MWMenuComponent c = getItem(i);
            if (c instanceof MWMenu) {
                MWMenuComponent found = ((MWMenu) c).findMenuComponent(command);
                if (found != null) {
                    return found;
                }
            } else if (c.getCommand() == command) {
                return c;
            }
        }
        return null;
    }

    /**
     * Ties the menu to the component it will be shown over.
     */
    public void attachTo(Component c) {
        fAttached = c;
    }

    public void disconnect() {
        fAttached = null;
        popup().setVisible(false);
    }

    /**
     * Shows the menu as a pop-up at the point of the component. When the menu opens as a submenu
     * it is called with its own peer as the origin, and then only prepares the entries.
     */
    public void show(Component origin, int x, int y) {
        if (origin == fPeer) {
            return;
        }
        if (origin == null) {
            origin = fAttached;
        }
        popup().show(origin, x, y);
    }
}
