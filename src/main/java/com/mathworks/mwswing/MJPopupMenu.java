/*
 * Removes keyboard mnemonics from every item added to or inserted into the popup, descending
 * through submenus, and hides the owning frame's glass pane while the popup is showing. show hides
 * the glass pane and remembers it in fGlass, and popupMenuWillBecomeInvisible shows it again and
 * clears the field, so each show is paired with one close. Static helpers tell whether a container
 * sits inside such a popup and dispose a menu's direct children.
 */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MJPopupMenu extends JPopupMenu implements PopupMenuListener
{
    /**
     * Glass pane that show hid and the close handler must show again; null when there is nothing
     * to restore.
     */
    private Component fGlass;

    public MJPopupMenu()
    {
        super();
        // The menu listens to its own popup events so that closing it restores the glass pane.
        addPopupMenuListener(this);
    }

    public MJPopupMenu(String label)
    {
        super(label);
        addPopupMenuListener(this);
    }

    public JMenuItem add(Action action)
    {
        MJMenuItem menuItem = new MJMenuItem(action);
        removeMnemonic(menuItem);
        super.add(menuItem);
        return menuItem;
    }

    public JMenuItem add(JMenuItem menuItem) {
        removeMnemonic(menuItem);
        return super.add(menuItem);
    }

    /**
     * The mnemonic is cleared first. A label ending in a parenthesised character equal to the old
     * mnemonic key code is then trimmed, so "Open (O)" with mnemonic 'O' becomes "Open ".
     */
    static void removeMnemonic(MenuElement item) {
        if (item instanceof JMenuItem) {
            final int mnemonic = ((JMenuItem)item).getMnemonic();
            if (mnemonic != 0) {
                ((JMenuItem)item).setMnemonic('\0');
                final String text = ((JMenuItem)item).getText();
                // The "(" must be third from the end, so only a one-character suffix such as "(O)"
                // is trimmed.
                if (text != null && text.endsWith(")")
                        && text.length() >= 3
                        && text.lastIndexOf("(") == text.length() - 3) {
                    final char last = text.charAt(text.length() - 2);
                    if (last == mnemonic) {
                        ((JMenuItem)item).setText(
                                text.substring(0, text.length() - 3));
                    }
                }
            }
        }
        // Sub-elements are visited whatever the element's type, so items nested in submenus are
        // cleared as well.
        final MenuElement[] subs = item.getSubElements();
        if (subs != null) {
            for (int i = 0; i < subs.length; i++) {
                removeMnemonic(subs[i]);
            }
        }
    }

    static boolean isInContextMenu(Container container)
    {
        if (container == null) {
            return false;
        }
        if (container instanceof MJPopupMenu) {
            return true;
        }
        // The check climbs the parent chain and ends with false once a null parent is reached.
        return isInContextMenu(container.getParent());
    }
    
    
    public void insert(Action action, int index) {
        MJMenuItem menuItem = new MJMenuItem(action);
        removeMnemonic(menuItem);
        super.insert(menuItem, index);
    }

    public void insert(Component component, int index) {
        if (component instanceof MenuElement) {
            removeMnemonic((MenuElement)component);
        }
        super.insert(component, index);
    }
    
    public void dispose()
    {
        dispose(this);
    }
    
    public static void dispose(JPopupMenu menu)
    {
        int numComponents = menu.getComponentCount();
        // Only direct children are visited here; nested menus are left to MJMenu.dispose.
        for (int index = 0; index < numComponents; index++) {
            Component child = menu.getComponent(index);
            if (child instanceof JMenu) {
                MJMenu.dispose((JMenu)child);
            } else if (child instanceof AbstractButton) {
                MJUtilities.dispose((AbstractButton)child);
            }
        }
    }

    public void show(Component invoker, int x, int y)
    {
        Component root = SwingUtilities.getRoot(invoker);
        // Only a JFrame root has its glass pane handled; with any other root, fGlass is left as it
        // was.
        if (root instanceof JFrame)
        {
            fGlass = ((JFrame)root).getGlassPane();
            if (fGlass.isVisible()) {
                fGlass.setVisible(false);
            } else {
                // The glass pane was hidden already; don't show it when the popup closes
                fGlass = null;
            }
        }

        super.show(invoker, x, y);
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent popupmenuevent)
    {                
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupmenuevent)
    {
        if (fGlass != null) {
            fGlass.setVisible(true);
            // Clearing the field means a later close event does not show the pane again.
            fGlass = null;
        }
    }
    
    public void popupMenuCanceled(PopupMenuEvent popupmenuevent)
    {                
    }
}
