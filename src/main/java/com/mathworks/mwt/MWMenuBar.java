package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandSource;

import java.util.Vector;

import javax.swing.JMenuBar;

/**
 * A row of menus across the top of an {@link MWFrame}. Menus made through the bar issue their
 * items' commands through its command center.
 */
public class MWMenuBar {

    private final MWCommandCenter fCenter;
    private final Vector fMenus = new Vector();
    private final JMenuBar fPeer = new JMenuBar();

    public MWMenuBar(MWCommandCenter center) {
        fCenter = center;
    }

    JMenuBar getPeer() {
        return fPeer;
    }

    public MWMenu addMenu(String label) {
        MWMenu menu = new MWMenu(label, fCenter);
        add(menu);
        return menu;
    }

    /**
     * Adds a menu whose own command number (for updating the commands of the menu as a group)
     * is given.
     */
    public MWMenu addMenu(String label, int command) {
        MWMenu menu = addMenu(label);
        menu.setCommand(command);
        return menu;
    }

    public void add(MWMenu menu) {
        Object old = menu.getParent();
        if (old instanceof MWMenu) {
            ((MWMenu) old).remove(menu);
        } else if (old instanceof MWMenuBar) {
            ((MWMenuBar) old).remove(menu);
        }
        fMenus.addElement(menu);
        menu.setParent(this);
        fPeer.add(menu.getPeer());
        fPeer.revalidate();
    }

    void remove(MWMenu menu) {
        if (fMenus.removeElement(menu)) {
            menu.setParent(null);
            fPeer.remove(menu.getPeer());
            fPeer.revalidate();
        }
    }

    public int getMenuCount() {
        return fMenus.size();
    }

    public MWMenu getMenu(int index) {
        return (MWMenu) fMenus.elementAt(index);
    }

    /**
     * The item at any depth in the bar's menus that issues the command, or null.
     */
    public MWCommandSource findCommandSource(int command) {
        for (int i = 0; i < fMenus.size(); i++) {
            MWMenuComponent c = getMenu(i).findMenuComponent(command);
            if (c instanceof MWCommandSource) {
                return (MWCommandSource) c;
            }
        }
        return null;
    }

    /**
     * Shows this bar at the top of the frame.
     */
    public void attachTo(MWFrame frame) {
        frame.setMWMenuBar(this);
    }
}
