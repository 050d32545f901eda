/*
 * Keeps one shared registry of window owners and weak references to every Window menu it has
 * built. Registering or unregistering an owner rebuilds each live menu, so all menus list the same
 * owners in registration order. Each menu item, when chosen, restores and raises the top-level
 * window holding its owner.
 */
package com.mathworks.mwt.window;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWMenuItem;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.command.MWCommandTarget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * The tool windows open in the program. Each frame may show them in a Window menu; choosing an
 * entry brings that tool's window to the front. The menus follow registrations as they come and
 * go.
 */
public class WindowRegistry {

    /**
     * Created on first call to getRegistry, which is synchronized on the class so only one
     * instance is made.
     */
    private static WindowRegistry sRegistry;

    private final Vector fOwners = new Vector();
    /**
     * Weak references, so a menu whose frame is gone can be collected; cleared entries are dropped
     * in refreshMenus.
     */
    private final Vector fMenus = new Vector();

    private WindowRegistry() {
    }

    public static synchronized WindowRegistry getRegistry() {
        if (sRegistry == null) {
            sRegistry = new WindowRegistry();
        }
        return sRegistry;
    }

    public synchronized void register(MWWindowOwner owner) {
        if (!fOwners.contains(owner)) {
            fOwners.addElement(owner);
            refreshMenus();
        }
    }

    public synchronized void unregister(MWWindowOwner owner) {
        if (fOwners.removeElement(owner)) {
            refreshMenus();
        }
    }

    /**
     * A Window menu for the frame, listing the registered tools by their long names.
     */
    public synchronized MWMenu getWindowMenu(MWFrame frame) {
        MWMenu menu = new MWMenu("Window");
        menu.setName("WindowMenu");
        fMenus.addElement(new WeakReference(menu));
        fill(menu);
        return menu;
    }

    private void refreshMenus() {
        // Walks backward so removing a cleared entry does not shift the next one out of the loop.
        for (int i = fMenus.size() - 1; i >= 0; i--) {
            MWMenu menu = (MWMenu) ((WeakReference) fMenus.elementAt(i)).get();
            if (menu == null) {
                fMenus.removeElementAt(i);
            } else {
                fill(menu);
            }
        }
    }

    private void fill(MWMenu menu) {
        // Cleared first so a rebuild replaces the items instead of appending duplicates.
        menu.removeAll();
        for (int i = 0; i < fOwners.size(); i++) {
            // Final so the anonymous target keeps this owner; the command number it receives is
            // ignored.
            final MWWindowOwner owner = (MWWindowOwner) fOwners.elementAt(i);
            MWMenuItem item = new MWMenuItem(owner.getLongName());
            item.setTarget(new MWCommandTarget() {
                public void doCommand(int command) {
                    bringForward(owner);
                }
            });
            menu.add(item);
        }
    }

    private static void bringForward(MWWindowOwner owner) {
        // Owners that are not components are ignored, as there is no window to find.
        if (owner instanceof Component) {
            Window w = MWUtils.getTopLevelWindow((Component) owner);
            if (w != null) {
                // An iconified frame is set back to normal before it is shown and raised.
                if (w instanceof Frame && ((Frame) w).getState() == Frame.ICONIFIED) {
                    ((Frame) w).setState(Frame.NORMAL);
                }
                w.setVisible(true);
                w.toFront();
            }
        }
    }
}
