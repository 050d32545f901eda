package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

//
// The following thread-safety rules must be followed by subclasses and users of this class:
// - populateIfNecessary (and populate) must be called on the EDT, as it may fire off events.
// - Subclasses should override populate (not populateIfNecessary) so that Swing can populate
//   the menu lazily.
// - CAUTION: when a menu is set to populate lazily, ensurePopulated should be called in each
//   case where we want to ensure that the menu has already been populated prior to any
//   subsequent operations.
// - since merge() calls populateIfNecessary(), it must be called from the EDT.
//

/**
 * DTMenu defines a base class for a desktop-specific menu. Can be populated
 * lazily when the menu is first selected.
 * <p>
 * For more information, see the thread-safety rules above this class.
 */
public class DTMenu extends MJMenu implements MenuListener {
    /**
     * Guards populate so that it runs at most once.
     */
    protected boolean fHasBeenPopulated;
    // contains all the child actions that have been set up on this menu
    // or any of its submenus
    protected List fChildActionList;
    
    public DTMenu(String label) {
        this(label, false);
    }
    
    public DTMenu(String label, boolean populateOnSelect) {
        super(label);
        
        // set the name of this menu accordingly.
        setName("Desktop" + this.getText() +"Menu");

        if (populateOnSelect) {
            // either listen on events to populate later,
            // or populate immediately ourselves.
            addMenuListener(this);
        }
        else {
            // The eager path calls an overridden populate from this constructor, before the
            // subclass's own field initializers have run.
            populate();
            fHasBeenPopulated = true;
        }
    }

    /**
     * Empty by default; subclasses add their items here.
     */
    protected void populate() {}

    /**
     * Populates the menu if it hasn't been already, then merges the given menu into it.
     */
    void merge(JMenu inFileMenu) {
        // Merge anchors are found by tag in the populated items, so population must come first.
        populateIfNecessary();
        
        merge(this, inFileMenu);
    }
    
    public void dispose() {
        // Detaches every child action that merge recorded; the list is then cleared, so a second
        // dispose skips them.
        if (fChildActionList != null) {
            int nChildren = fChildActionList.size();
            for (int i = 0; i < nChildren; i++) {
                ((DTChildAction)fChildActionList.get(i)).setParent(null);
            }
            fChildActionList.clear();
        }
        super.dispose();
    }
    
    // The menu is populated first so that the accessible context sees its items.
    public AccessibleContext getAccessibleContext() {
        populateIfNecessary();
        return super.getAccessibleContext();
    }
    
    public void ensurePopulated() {
        // Off the EDT this blocks until population has run. Interrupts and exceptions from
        // populate are swallowed, so the menu may still be unpopulated afterwards.
        if (SwingUtilities.isEventDispatchThread()) {
            populateIfNecessary();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        populateIfNecessary();
                    }
                });
            } catch (InterruptedException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            }
        }
    }

    /**
     * Populates the menu if it hasn't been already (called in the EDT).
     */
    protected void populateIfNecessary() {
        if (!fHasBeenPopulated) {
            // The flag is set only after populate returns, so a populate that throws runs again on
            // the next call.
            populate();
            fHasBeenPopulated = true;
        }
    }

    public void menuSelected(MenuEvent inEvent) {
        // The listener stays attached; after the first selection these calls do nothing.
        populateIfNecessary();
    }

    public void menuDeselected(MenuEvent inEvent) {}
    public void menuCanceled(MenuEvent inEvent) {}

    // used as a static method to recursively merge top-level menus.
    // merges or copies menu items/separators from the right side menu
    // into the left side menu, placing them by their merge tags
    protected static void merge(JMenu inLeftMenu, JMenu inRightMenu) {
        // column -1 means append at the end. plugged counts items appended since the last anchor,
        // so they can be moved in front of a later-found anchor.
        int column = -1; // column for insertion
        int plugged = 0; // the number of inserted items
        boolean hadSeparators = false; // whether we had any separators in inRightMenu
        for (int i = 0; i < inRightMenu.getMenuComponentCount(); i++) {
            Component comp = inRightMenu.getMenuComponent(i);
            // if right side menu item/separator is a separator, insert an item/separator at the same place.
            if (comp instanceof JSeparator) {
                hadSeparators = true;
                if (column == -1) {
                    inLeftMenu.addSeparator();
                    // Only appended entries are counted in plugged; entries inserted at column are
                    // already in place.
                    plugged++;
                } else {
                    inLeftMenu.insertSeparator(column++);
                }
            } else if (comp instanceof DTMenuBoundary) {
                DTMenuMergeTag tag = ((DTMenuBoundary)comp).getTag();
                if (tag == DTMenuMergeTag.START_OF_MENU) {
                    // Items appended before START_OF_MENU are moved to the front, and later items
                    // are inserted right after them.
                    if (plugged > 0) {
                        // move items to the beginning
                        moveBefore(inLeftMenu, 0, plugged);
                    }
                    column = plugged;
                    plugged = 0;
                } else if (tag == DTMenuMergeTag.END_OF_MENU) {
                    // stick all added remaining items at the end
                    column = -1;
                } else {
                    // A boundary with no tag, or with a tag absent from the left menu, leaves
                    // column and plugged unchanged.
                    int index = tag == null ? -1 : findItemIndex(inLeftMenu, tag);
                    if (index != -1) {
                        if (plugged > 0) {
                            moveBefore(inLeftMenu, index, plugged);
                        }
                        // Moving the tail shifts the anchor by plugged. With the anchor at 2 and 3
                        // plugged items, they land at 2..4, the anchor moves to 5, and column
                        // becomes 6.
                        column = index + plugged + 1;
                        plugged = 0;
                    }
                }
            } else if (comp instanceof JMenuItem) {
                JMenuItem rightItem = (JMenuItem)comp;
                JMenuItem leftItem = null;
                Action action = rightItem.getAction();
                int index = -1;
                // A tagged right item that matches a left item is merged at that item's position;
                // an untagged one is always copied.
                DTMenuMergeTag tag = DTMenuMergeTag.getTag(rightItem);
                if (tag != null) {
                    index = findItemIndex(inLeftMenu, tag);
                }
                // if the menu item has no action - wrap the item in a proxy action
                if (action == null) {
                    // Items without an Action are wrapped so they can be rebuilt from an action
                    // and still click the original.
                    action = new ProxyAction(rightItem);
                }
                if (index != -1) {
                    leftItem = inLeftMenu.getItem(index);
                    if (plugged > 0) {
                        moveBefore(inLeftMenu, index, plugged);
                    }
                    index += plugged;
                    column = index + 1;
                    plugged = 0;
                }
                // if a matching left item exists - use it
                if (leftItem != null) {
                    // if we're merging with a submenu.
                    if (leftItem instanceof JMenu) {
                        // if merged menu item is a submenu too, then try to merge two submenus (recursive call)
                        if (rightItem instanceof JMenu) {
                            // if its a DTMenu - use its merge method
                            if (leftItem instanceof DTMenu) {
                                ((DTMenu) leftItem).merge((JMenu) rightItem);
                            }
                            // otherwise - use static merge method.
                            else {
                                // A plain JMenu on the left has no merge method of its own, so the
                                // static merge recurses.
                                merge((JMenu) leftItem, (JMenu) rightItem);
                            }
                        } else {
                            // otherwise - remove menu and replace it with the merging item's action
                            inLeftMenu.remove(index);
                            // dispose the old menu
                            MJMenu.dispose((JMenu) leftItem);
                            // The submenu is replaced by a plain item built from the right item's
                            // action.
                            inLeftMenu.insert(action, index);
                        }
                    } else {
                        // if merged menu item is a submenu, then remove a regular item and replace it with
                        // a clone of a submenu
                        if (rightItem instanceof JMenu) {
                            inLeftMenu.remove(index);
                            // A plain left item is replaced by a copy of the right submenu, not by
                            // the submenu itself.
                            inLeftMenu.insert(clone((JMenu) rightItem), index);
                        } else {
                            // if there are child actions, record that the right action is a child
                            // of the saved one.
                            if (action instanceof DTChildAction) {
                                ((DTChildAction) action).setParent(leftItem.getAction());
                                // see if we can get at the child action list
                                if (inLeftMenu instanceof DTMenu) {
                                    DTMenu dtMenu = (DTMenu) inLeftMenu;
                                    // make our list if necessary.
                                    if (dtMenu.fChildActionList == null) {
                                        // The list lives on the left DTMenu so that its dispose
                                        // can detach these actions later.
                                        dtMenu.fChildActionList = new ArrayList();
                                    }
                                    dtMenu.fChildActionList.add(action);
                                }
                            }
                            // set the new action for this menu item
                            leftItem.setAction(action);
                        }
                    }
                } else {
                    // if no left item was found - simply copy/clone the item
                    if (column == -1) {
                        // Appended entries count toward plugged; inserted entries advance column
                        // so the next one follows them. JMenu is tested before JCheckBoxMenuItem,
                        // and checkbox items are rebuilt as MJCheckBoxMenuItem so the check state
                        // stays.
                        if (rightItem instanceof JMenu) {
                            inLeftMenu.add(clone((JMenu) rightItem));
                        } else if (rightItem instanceof JCheckBoxMenuItem) {
                            inLeftMenu.add(new MJCheckBoxMenuItem(action));
                        } else {
                            inLeftMenu.add(action);
                        }
                        plugged++;
                    } else {
                        if (rightItem instanceof JMenu) {
                            inLeftMenu.insert(clone((JMenu) rightItem), column++);
                        } else if (rightItem instanceof JCheckBoxMenuItem) {
                            inLeftMenu.insert(new MJCheckBoxMenuItem(action), column++);
                        } else {
                            inLeftMenu.insert(action, column++);
                        }
                    }
                }
            }
        }

        // if the merged menu had separators - clean up after merging.
        if (hadSeparators) {
            // after merging two menus, clean up the separators
            // that are next to each other
            boolean addedSeparator = false;
            // Runs of adjacent separators across the whole left menu collapse into one; a leading
            // or trailing separator is kept.
            for (int i = 0; i < inLeftMenu.getMenuComponentCount(); i++) {
                Component comp = inLeftMenu.getMenuComponent(i);
                // if component is a separator
                if (comp instanceof JSeparator) {
                    // if the previous component is also a separator - remove it.
                    if (addedSeparator) {
                        inLeftMenu.remove(i);
                        // adjust the index.
                        i--;
                    }
                    // otherwise - mark it
                    else {
                        addedSeparator = true;
                    }
                }
                // if current component is not a separator - reset "separator" flag
                else {
                    addedSeparator = false;
                }
            }
        }
    }

    // used as static method to find and return the menu item with the given merge tag,
    // or null if there is none.
    protected static JMenuItem findItem(JMenu inMenu, DTMenuMergeTag inTag) {
        int i = findItemIndex(inMenu, inTag);
        return i == -1 ? null : inMenu.getItem(i);
    }

    // used as static method to find and return the index of the menu item with the given
    // merge tag, or -1 if there is none.
    protected static int findItemIndex(JMenu inMenu, DTMenuMergeTag inTag) {
        // The first match wins. Tags are compared by identity, and getItem returns null for
        // entries that are not menu items, such as separators.
        for (int i = 0; i < inMenu.getItemCount(); i++) {
            JMenuItem item = inMenu.getItem(i);
            // if found a matching menu item at the index - return it
            if (item != null && DTMenuMergeTag.getTag(item) == inTag) {
                return i;
            }
        }
        return -1;
    }

    // clones menu items and submenu items using the actions
    // as the model (no other way)
    protected static JMenu clone(JMenu inMenu) {
        // With an Action the copy is built from it; otherwise only text and mnemonic are copied.
        MJMenu menu;
        Action action = inMenu.getAction();
        if (action != null) {
            menu = new MJMenu(action);
        }
        else {
            menu = new MJMenu(inMenu.getText());
            menu.setMnemonic(inMenu.getMnemonic());
        }        
        Component[] items = inMenu.getMenuComponents();
        for (int i = 0; i < items.length; i++) {
            // JMenu extends JMenuItem, so submenus must be tested first. Component types other
            // than menus, items and separators are not copied.
            if (items[i] instanceof JMenu) {
                menu.add(clone((JMenu) items[i]));
            }
            else if (items[i] instanceof JMenuItem) {
                JMenuItem item = (JMenuItem)items[i];
                action = item.getAction();
                if (action == null) {
                    action = new ProxyAction(item);
                }
                // checkbox items become MJCheckBoxMenuItems, others plain action items
                if (item instanceof JCheckBoxMenuItem) {
                    menu.add(new MJCheckBoxMenuItem(action));
                } else if (item instanceof JMenuItem) {
                    menu.add(action);
                }
            }
            else if (items[i] instanceof JSeparator) {
                menu.addSeparator();
            }
        }
        return menu;
    }
    
    // shift the tail elements into the given index at the given menu.
    protected static void moveBefore(JMenu inMenu, int inIndex, int inNPlugged) {
        while (inNPlugged > 0) {
            // Takes the last inNPlugged components in order. For [A,B,C,x,y] with index 1 and 2
            // plugged: x goes to 1, then y to 2, giving [A,x,y,B,C].
            int i = inMenu.getMenuComponentCount() - inNPlugged;
            Component comp = inMenu.getMenuComponent(i);
            inMenu.remove(i);
            if (comp instanceof JMenuItem) {
                inMenu.insert((JMenuItem) comp, inIndex);
            }
            else if (comp instanceof JSeparator) {
                // Separators are recreated rather than moved; other component types are removed
                // and not reinserted.
                inMenu.insertSeparator(inIndex);
            }
            inIndex++;
            inNPlugged--;
        }
    }

    //--------------------------------------------------------------------------
    // ProxyAction is an action that keeps track of a single JMenuItem.
    // This proxy action is used to transparently merge existing menu items
    // into the Desktop menus without affecting the look of the menu items.
    //--------------------------------------------------------------------------
    static class ProxyAction extends MJAbstractAction  {
        JMenuItem fMenuItem;
        
        ProxyAction(JMenuItem inItem) {
            // Text, icon, accelerator, mnemonic, check state and enabled state are copied once, so
            // later changes to the item are not reflected. A mnemonic of 0 means none.
            super(inItem.getText(), inItem.getIcon());
            fMenuItem = inItem;
            setAccelerator(fMenuItem.getAccelerator());
            if (inItem.getMnemonic() != 0) {
                putValue(MNEMONIC_KEY, new Integer(inItem.getMnemonic()));
            }
            // if its a checkbox menu item
            if (inItem instanceof JCheckBoxMenuItem) {
                setSelected(((JCheckBoxMenuItem) inItem).isSelected());
            }
            setEnabled(inItem.isEnabled());
        }
        
        public void actionPerformed(ActionEvent inEvent) {
            // Clicking the original item runs its own listeners, so behaviour stays with the
            // original item.
            fMenuItem.doClick();
        }
    }
}
