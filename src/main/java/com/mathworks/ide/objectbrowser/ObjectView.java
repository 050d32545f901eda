/*
 * Keeps an MWTList in step with an ObjectRegistry through two maps, object to cell id and cell id
 * to object, which addCell, removeCell, removeChildCells and setRegistry update together. Each
 * registry notification is wrapped in a RegistryHandlerWorker and posted to the event thread, so
 * changes are applied there in the order they arrived and are dropped if setRegistry has switched
 * registries meanwhile. The remembered expanded objects outlive their cells, so an object whose
 * cell is removed and added again reopens with its children. While the registry is inside a
 * transaction, or while one change is being applied, the panel is hidden and shown again
 * afterwards.
 */
package com.mathworks.ide.objectbrowser;

import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWTListEvent;
import com.mathworks.mwt.MWTListListener;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.services.ObjectRegistryEvent;
import com.mathworks.services.ObjectRegistryListener;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.BrowserInfo;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The tree of the objects in an ObjectRegistry that the object browser shows. Each shown object
 * has a cell; a parent's children get cells when the parent is expanded, by the user or, with
 * auto-expand on, as soon as children are registered under it. The view follows the registry's
 * changes and selection, and hands the user's selection back to the registry. A double click or
 * Enter tells the action listeners, which read {@link #getSelectedObjects}.
 */
public class ObjectView extends MWPanel
{
    /**
     * The tree widget; each item id is a cell id taken from fNextCell, and -1 as a parent id
     * stands for the top level.
     */
    MWTList fList;
    /** The objects whose children are shown, or are to be shown once they have cells. */
    Vector fExpandedNodes = new Vector();
    /**
     * Nesting depth of the registry's open transactions, raised by transactionStarted and lowered
     * by transactionEnded but kept at zero or above; the panel is shown again only when it returns
     * to zero.
     */
    int fTransactionCount = 0;
    /**
     * When on, new children open their parent at once, select opens the way to the chosen object,
     * and a move opens the path to the new parent.
     */
    boolean fAutoExpand = false;

    private ObjectRegistry fRegistry;
    /**
     * Object to Integer cell id; an object has at most one cell, since addCell skips objects
     * already in this map.
     */
    private Hashtable fCells = new Hashtable();
    /**
     * Integer cell id back to its object, the inverse of fCells.
     */
    private Hashtable fObjects = new Hashtable();
    /**
     * Next cell id to hand out; it only counts up and setRegistry does not reset it, so a re-added
     * object gets a fresh id.
     */
    private int fNextCell = 0;
    private RegistryHandler fRegistryHandler = new RegistryHandler();
    /**
     * Chain built with AWTEventMulticaster; null until the first addActionListener.
     */
    private ActionListener fActionListener;

    public ObjectView(ObjectRegistry registry)
    {
        // Multi-selection with whole-item select lets the user pick several objects, whose set
        // SelectionHandler sends to the registry; the registry is attached last because
        // setRegistry fills the list and needs it and its listeners in place.
        super(new BorderLayout());
        fList = new MWTList(false, true);
        fList.setMultiSelection(true);
        fList.setWholeItemSelect(true);
        fList.addItemListener(new SelectionHandler());
        fList.addActionListener(new ActionHandler());
        fList.addMWTListListener(new TwistHandler());
        add(fList, BorderLayout.CENTER);
        setRegistry(registry);
    }

    public void addActionListener(ActionListener l)
    {
        // AWTEventMulticaster.add with a null listener leaves the chain as it was.
        fActionListener = AWTEventMulticaster.add(fActionListener, l);
    }

    public boolean getAutoExpand()
    {
        return fAutoExpand;
    }

    public void setAutoExpand(boolean autoExpand)
    {
        // Affects only later changes; cells already shown are neither opened nor closed here.
        fAutoExpand = autoExpand;
    }

    /**
     * Shows another registry; null leaves the view empty and detached.
     */
    public void setRegistry(ObjectRegistry registry)
    {
        // Listening to the old registry stops first; events it has already queued are dropped by
        // the source check in RegistryHandlerWorker.start.
        if (fRegistry != null)
        {
            fRegistry.removeItemListener(fRegistryHandler);
            fRegistry.removeObjectRegistryListener(fRegistryHandler);
        }
        // All cells, both maps and the remembered expansions belong to the old registry and are
        // discarded.
        fList.removeAll();
        fCells.clear();
        fObjects.clear();
        fExpandedNodes.removeAllElements();
        fRegistry = registry;
        if (fRegistry != null)
        {
            fRegistry.addItemListener(fRegistryHandler);
            fRegistry.addObjectRegistryListener(fRegistryHandler);
            // Top-level objects are remembered as expanded before their cells are added, so
            // addCell opens each one that has children straight away.
            Vector top = fRegistry.getTopLevelObjects();
            for (int i = 0; i < top.size(); i++)
            {
                fExpandedNodes.addElement(top.elementAt(i));
                addCell(top.elementAt(i), -1);
            }
        }
    }

    /**
     * Selects, in the registry, the registered object whose label is 'label' (or which is
     * 'label' itself).
     */
    public void select(Object label)
    {
        if (fRegistry != null)
        {
            // The search walks the registry tree, not just the shown cells, so an object under a
            // closed parent can be found; with auto-expand its parent chain is opened first so
            // that it has a cell.
            Object obj = findObject(null, label);
            if (obj != null)
            {
                if (fAutoExpand)
                    expandToHere(fRegistry.getParent(obj));
                fRegistry.setSelected(new Object[] { obj }, true);
            }
        }
    }

    /**
     * The objects of the selected cells, in the order shown.
     */
    public Object[] getSelectedObjects()
    {
        // Ids with no known object are skipped, so the array can be shorter than the list's
        // selection.
        int[] ids = fList.getSelectedIds();
        Vector objects = new Vector();
        for (int i = 0; i < ids.length; i++)
        {
            Object obj = fObjects.get(new Integer(ids[i]));
            if (obj != null)
                objects.addElement(obj);
        }
        return objects.toArray();
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        // The null check covers calls made before the constructor has created fList.
        if (fList != null)
            fList.setFont(font);
    }

    public void requestFocus()
    {
        fList.requestFocus();
    }

    /**
     * At least 300 by 300, so that a new browser window has room for its tree.
     */
    public Dimension getPreferredSize()
    {
        // A size set from outside wins; otherwise each side of the list's own size is raised to
        // 300, e.g. 120 by 500 gives 300 by 500.
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        Dimension size = fList.getPreferredSize();
        return new Dimension(Math.max(size.width, 300), Math.max(size.height, 300));
    }

    /**
     * The text shown for an object: its browser label, else its bean name followed by the
     * component's name when it has one.
     */
    String getLabel(Object obj)
    {
        if (obj instanceof BrowserInfo)
            return ((BrowserInfo) obj).getBrowserLabel();
        String label = obj.getClass().getName();
        // Without a dot lastIndexOf gives -1 and the whole name is kept; a.b.Foo becomes Foo.
        label = label.substring(label.lastIndexOf('.') + 1);
        try
        {
            // The bean display name replaces the short class name when introspection succeeds; any
            // exception keeps the short name.
            label = Introspector.getBeanInfo(obj.getClass()).getBeanDescriptor().getDisplayName();
        }
        catch (Exception e)
        {
            // keep the class name
        }
        // A component with a non-empty name gets it appended, e.g. display name Foo and name ok
        // give Foo (ok).
        if (obj instanceof Component)
        {
            String name = ((Component) obj).getName();
            if (name != null && name.length() > 0)
                label = label + " (" + name + ")";
        }
        return label;
    }

    /**
     * The 16x16 colour icon of the object's bean info, or null.
     */
    Image getIcon(Object obj)
    {
        try
        {
            // Failed introspection and a bean info without a 16x16 colour icon both give null.
            return Introspector.getBeanInfo(obj.getClass()).getIcon(BeanInfo.ICON_COLOR_16x16);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The cell of an object, or -1 when it is not shown.
     */
    int findCell(Object obj)
    {
        // A null object never has a cell, so it maps to -1 without a lookup.
        Integer cell = (obj == null) ? null : (Integer) fCells.get(obj);
        return (cell == null) ? -1 : cell.intValue();
    }

    /**
     * Adds a cell for the object at the end of the parent cell's children (-1 for the top level).
     * It is opened at once if it is remembered as expanded, and selected if the registry has it
     * selected.
     */
    void addCell(Object obj, int parentCell)
    {
        // Null and already shown objects are ignored, which keeps each object to one cell; a
        // registry must be attached, as it is read below.
        if (obj == null || findCell(obj) != -1)
            return;
        int cell = fNextCell++;
        // The expander appears only if the registry lists children now; objectRegistered and
        // expandToHere turn it on later.
        boolean kiddable = fRegistry.getChildren(obj).size() > 0;
        fList.add(parentCell, cell, getLabel(obj), getIcon(obj), kiddable);
        // Both maps are filled before the recursive expand below, so its findCell calls already
        // see this cell.
        fCells.put(obj, new Integer(cell));
        fObjects.put(new Integer(cell), obj);
        // New cells copy the registry's selection, so an object selected while it had no cell
        // shows as selected once it appears.
        if (fRegistry.isSelected(obj))
            fList.selectItem(cell);
        // Opening recurses: expand adds the children with addCell, which opens each remembered
        // child in turn.
        if (kiddable && fExpandedNodes.contains(obj))
        {
            fList.setItemTwisted(cell, true);
            expand(cell);
        }
    }

    /**
     * Adds a cell for the object at the position among the parent cell's children; the cells from
     * that position on are put back after it.
     */
    void insertCell(Object obj, int parentCell, int position)
    {
        int[] siblings = fList.getChildren(parentCell);
        // The position counts among the parent's current child cells; one outside 0..length-1
        // appends instead.
        if (position < 0 || position >= siblings.length)
        {
            addCell(obj, parentCell);
            return;
        }
        // Example: children A, B, C and position 1 remove B and C with their subtrees, add X, then
        // add B and C back, giving A, X, B, C; the re-added cells get new ids, and addCell
        // restores their expansion and selection.
        Object[] after = new Object[siblings.length - position];
        for (int i = 0; i < after.length; i++)
        {
            after[i] = fObjects.get(new Integer(siblings[position + i]));
            removeCell(after[i]);
        }
        addCell(obj, parentCell);
        for (int i = 0; i < after.length; i++)
            addCell(after[i], parentCell);
    }

    /**
     * Gives the cell's object's registered children cells, replacing any it had.
     */
    void expand(int cell)
    {
        Object obj = fObjects.get(new Integer(cell));
        // An unknown cell id does nothing.
        if (obj == null)
            return;
        // Old child cells go first so the children follow the registry's current order; otherwise
        // addCell would skip children already shown and leave them where they were.
        removeChildCells(cell);
        Vector children = fRegistry.getChildren(obj);
        for (int i = 0; i < children.size(); i++)
            addCell(children.elementAt(i), cell);
    }

    /**
     * Opens the parents down to the object and the object itself, so that its children are
     * shown. Returns true if this opened something, which then shows the object's children as the
     * registry has them now.
     */
    boolean expandToHere(Object obj)
    {
        // Recursion stops above the top of the parent chain, where getParent gives null, and when
        // no registry is attached.
        if (obj == null || fRegistry == null)
            return false;
        boolean expanded = false;
        int cell = findCell(obj);
        if (cell == -1)
        {
            // Opening the parent adds a cell for each of its registered children; if obj still has
            // none, the chain is given up.
            expanded = expandToHere(fRegistry.getParent(obj));
            cell = findCell(obj);
            if (cell == -1)
                return expanded;
        }
        // Remembered even when the cell is already open, so the object reopens if its cell is
        // rebuilt later.
        if (!fExpandedNodes.contains(obj))
            fExpandedNodes.addElement(obj);
        if (!fList.isItemTwisted(cell))
        {
            // The expander is forced on because the object may have had no children when its cell
            // was made.
            if (!fList.isItemKiddable(cell))
                fList.setItemKiddable(cell, true);
            fList.setItemTwisted(cell, true);
            expand(cell);
            expanded = true;
        }
        return expanded;
    }

    /**
     * Drops the object's cell and the cells under it.
     */
    private void removeCell(Object obj)
    {
        int cell = findCell(obj);
        if (cell != -1)
        {
            // Descendants go first, while their ids can still be read from the list;
            // fExpandedNodes is left as it is, so a re-added object reopens.
            removeChildCells(cell);
            fList.remove(cell);
            fCells.remove(obj);
            fObjects.remove(new Integer(cell));
        }
    }

    private void removeChildCells(int cell)
    {
        // Ids are read before the list drops the descendants, since both maps are cleared from
        // them afterwards.
        int[] cells = fList.getDescendants(cell);
        fList.removeDescendants(cell);
        for (int i = 0; i < cells.length; i++)
        {
            Object obj = fObjects.remove(new Integer(cells[i]));
            if (obj != null)
                fCells.remove(obj);
        }
    }

    /**
     * Finds, under parent, the registered object shown as 'label' or equal to it.
     */
    private Object findObject(Object parent, Object label)
    {
        // Each level checks all its children before searching under any of them, so a direct child
        // of parent wins over any deeper match; the first match in that order is returned.
        Vector children = fRegistry.getChildren(parent);
        for (int i = 0; i < children.size(); i++)
        {
            Object obj = children.elementAt(i);
            // Equal objects match directly; otherwise the shown label is compared, which can only
            // be equal when label is that String.
            if (obj.equals(label) || getLabel(obj).equals(label))
                return obj;
        }
        for (int i = 0; i < children.size(); i++)
        {
            Object obj = findObject(children.elementAt(i), label);
            if (obj != null)
                return obj;
        }
        return null;
    }

    /**
     * Hands the cells the user selects to the registry, as its whole selection.
     */
    private class SelectionHandler implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (fRegistry == null)
                return;
            // The list's selection is sent only when it differs from the registry's: equal counts
            // with every list-selected object already selected count as the same. Example: list A,
            // B against registry A differ in count, so the registry is set to A, B.
            Object[] selected = getSelectedObjects();
            Object[] current = fRegistry.getSelectedObjects();
            boolean same = selected.length == current.length;
            for (int i = 0; same && i < selected.length; i++)
                same = fRegistry.isSelected(selected[i]);
            if (!same)
                fRegistry.setSelected(selected, true);
        }
    }

    private class ActionHandler implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Re-fired with this view as the source and the list's action command, so listeners
            // can call getSelectedObjects on it.
            ActionListener l = fActionListener;
            if (l != null)
                l.actionPerformed(new ActionEvent(ObjectView.this, ActionEvent.ACTION_PERFORMED,
                                                  e.getActionCommand()));
        }
    }

    /**
     * Opening a cell's twister shows its children and remembers it as expanded; closing drops
     * them.
     */
    private class TwistHandler implements MWTListListener
    {
        public void expandItem(MWTListEvent e)
        {
            // Remembered before expanding, so later rebuilds of this cell reopen it.
            Object obj = fObjects.get(new Integer(e.getItemId()));
            if (obj != null && !fExpandedNodes.contains(obj))
                fExpandedNodes.addElement(obj);
            expand(e.getItemId());
        }

        public void collapseItem(MWTListEvent e)
        {
            // Only this object is forgotten; remembered descendants stay, so reopening it reopens
            // them as well.
            fExpandedNodes.removeElement(fObjects.get(new Integer(e.getItemId())));
            removeChildCells(e.getItemId());
        }

        public void scrollList(MWTListEvent e)
        {
        }
    }

    /**
     * One change to the registry, applied to the cells on the event thread after the changes
     * before it, unless the view has been given another registry meanwhile. construct does the
     * work; finished gets its result.
     */
    abstract class RegistryHandlerWorker
    {
        /**
         * The ItemEvent or ObjectRegistryEvent being applied, read back by construct.
         */
        Object fRegistryEvent;

        RegistryHandlerWorker(Object registryEvent)
        {
            fRegistryEvent = registryEvent;
        }

        public abstract Object construct();

        public abstract void finished(Object result);

        void start()
        {
            // invokeLater runs tasks in the order they were posted, so changes apply in the order
            // reported; construct and finished both run on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    // An event from a registry that setRegistry has since replaced is dropped, as
                    // its objects have no cells here.
                    if (((EventObject) fRegistryEvent).getSource() == fRegistry)
                        finished(construct());
                }
            });
        }
    }

    /**
     * Follows the registry's changes and selection.
     */
    class RegistryHandler implements ObjectRegistryListener, ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    ItemEvent itemEvent = (ItemEvent)this.fRegistryEvent;
                    // The item is an array of objects that changed together, all to the same
                    // state.
                    Object[] items = (Object[])itemEvent.getItem();
                    boolean selected = itemEvent.getStateChange() == ItemEvent.SELECTED;
                    // The panel is hidden while cells change and shown again only if it was
                    // visible before, so an update inside a transaction leaves it hidden.
                    boolean wasVisible = isVisible();
                    if(wasVisible) {
                        setVisible(false);
                    }

                    for(int i = 0; i < items.length; ++i) {
                        int cell = findCell(items[i]);
                        // Objects without cells are skipped, as addCell picks up their selection
                        // when they appear; cells already in the wanted state are left alone.
                        if(cell != -1 && fList.isSelected(cell) != selected) {
                            if(selected) {
                                fList.selectItem(cell);
                            } else {
                                fList.unselectItem(cell);
                            }
                        }
                    }

                    if(wasVisible) {
                        setVisible(true);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void objectRegistered(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
                    Object[] objects = registryEvent.getObjects();
                    Object parent = registryEvent.getParent();
                    // findCell gives -1 both for a null parent and for one not shown; the branches
                    // below tell these apart.
                    int parentCell = findCell(parent);
                    int position = registryEvent.getPosition();
                    boolean wasVisible = isVisible();
                    if(wasVisible) {
                        setVisible(false);
                    }

                    // For a shown parent: with auto-expand a closed parent is opened; without it,
                    // a parent remembered as expanded is reopened; otherwise an open parent gets
                    // only the new cells. The first two rebuild all of the parent's child cells
                    // from the registry.
                    if(parentCell != -1) {
                        if(!fList.isItemKiddable(parentCell)) {
                            fList.setItemKiddable(parentCell, true);
                        }

                        if(fAutoExpand && !fList.isItemTwisted(parentCell)) {
                            if(!fExpandedNodes.contains(parent)) {
                                fExpandedNodes.addElement(parent);
                            }

                            fList.setItemTwisted(parentCell, true);
                            expand(parentCell);
                        } else if(!fAutoExpand && fExpandedNodes.contains(parent)) {
                            fList.setItemTwisted(parentCell, true);
                            expand(parentCell);
                        } else if(fList.isItemTwisted(parentCell)) {
                            int i;
                            // Each object goes to position + i so the batch keeps its order, e.g.
                            // X and Y at position 2 land at 2 and 3.
                            if(position != -1) {
                                for(i = 0; i < objects.length; ++i) {
                                    insertCell(objects[i], parentCell, position + i);
                                }
                            } else {
                                for(i = 0; i < objects.length; ++i) {
                                    addCell(objects[i], parentCell);
                                }
                            }
                        }
                    } else if(parent == null) {
                        // New top-level objects are remembered as expanded, as in setRegistry, so
                        // they open once they have children.
                        for(int i = 0; i < objects.length; ++i) {
                            fExpandedNodes.addElement(objects[i]);
                            addCell(objects[i], -1);
                        }
                    } else if(fAutoExpand) {
                        // A parent without a cell is opened along with its parent chain; without
                        // auto-expand nothing is shown until the user opens it.
                        expandToHere(parent);
                    }

                    if(wasVisible) {
                        setVisible(true);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void objectUnregistered(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
                    Object[] objects = registryEvent.getObjects();
                    Object[] oldParents = registryEvent.getOldParents();
                    boolean wasVisible = isVisible();
                    // Emptied old parents are only checked below when the appearance code is not
                    // 0.
                    boolean defaultAppearance = PlatformInfo.getAppearance() == 0;
                    if(wasVisible) {
                        setVisible(false);
                    }

                    int i;
                    for(i = 0; i < objects.length; ++i) {
                        // removeCell also drops the subtrees and skips objects without cells.
                        removeCell(objects[i]);
                    }

                    if(!defaultAppearance) {
                        // old parents left without children lose their expander
                        for(i = 0; i < oldParents.length; ++i) {
                            if(registryEvent.getObjectRegistry().getChildren(oldParents[i]).size() == 0) {
                                int cell = findCell(oldParents[i]);
                                if(cell != -1 && fList.isItemKiddable(cell)) {
                                    fList.setItemKiddable(cell, false);
                                }
                            }
                        }
                    }

                    if(wasVisible) {
                        setVisible(true);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void objectChanged(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
                    Object[] objects = registryEvent.getObjects();
                    // Only existing cells are refreshed, and the list is repainted, within 5 ms,
                    // only if one of them changed; the panel is not hidden here.
                    boolean changed = false;

                    for(int i = 0; i < objects.length; ++i) {
                        int cell = findCell(objects[i]);
                        if(cell != -1) {
                            fList.setItemString(cell, getLabel(objects[i]));
                            fList.setItemIcon(cell, getIcon(objects[i]));
                            changed = true;
                        }
                    }

                    if(changed) {
                        fList.repaint(5L);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void objectMoved(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    ObjectRegistryEvent registryEvent = (ObjectRegistryEvent)this.fRegistryEvent;
                    Object[] objects = registryEvent.getObjects();
                    Object[] oldParents = registryEvent.getOldParents();
                    // Found before any cells are removed or opened; for a null parent it is -1,
                    // which addCell and insertCell take as the top level.
                    int parentCell = findCell(registryEvent.getParent());
                    int position = registryEvent.getPosition();
                    // Selection states are read from the registry before removal, one per object,
                    // so they can be written back after the cells are rebuilt.
                    boolean[] selection = new boolean[objects.length];
                    boolean wasVisible = isVisible();
                    boolean defaultAppearance = PlatformInfo.getAppearance() == 0;
                    boolean addCells = true;
                    if(wasVisible) {
                        setVisible(false);
                    }

                    // remember the selection state before the cells are removed
                    int i;
                    for(i = 0; i < objects.length; ++i) {
                        selection[i] = registryEvent.getObjectRegistry().isSelected(objects[i]);
                        removeCell(objects[i]);
                    }

                    if(fAutoExpand) {
                        // When expandToHere opens something, the new parent's children were
                        // rebuilt from the registry, so adding the moved objects again is skipped.
                        addCells = !expandToHere(registryEvent.getParent());
                    }

                    // Cells are added only at the root (null parent) or under a parent already shown and twisted
                    // open, so a collapsed or hidden parent gets none.
                    if(addCells && (registryEvent.getParent() == null
                                    || (parentCell != -1 && fList.isItemTwisted(parentCell)))) {
                        for(i = 0; i < objects.length; ++i) {
                            if(position != -1) {
                                // As in objectRegistered, position + i keeps the moved objects in
                                // their order.
                                insertCell(objects[i], parentCell, position + i);
                            } else {
                                addCell(objects[i], parentCell);
                            }
                        }
                    }

                    // Each object's state read before the move is written back to the registry,
                    // one object per call.
                    for(i = 0; i < objects.length; ++i) {
                        Object[] single = new Object[]{objects[i]};
                        registryEvent.getObjectRegistry().setSelected(single, selection[i], false);
                    }

                    // As in objectUnregistered, old parents left without children lose their
                    // expander unless the appearance code is 0.
                    if(!defaultAppearance) {
                        for(i = 0; i < oldParents.length; ++i) {
                            if(registryEvent.getObjectRegistry().getChildren(oldParents[i]).size() == 0) {
                                int cell = findCell(oldParents[i]);
                                if(cell != -1 && fList.isItemKiddable(cell)) {
                                    fList.setItemKiddable(cell, false);
                                }
                            }
                        }
                    }

                    if(wasVisible) {
                        setVisible(true);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void transactionStarted(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    // The panel is hidden at the first start; nested starts only raise the count.
                    fTransactionCount++;
                    if(isVisible()) {
                        setVisible(false);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }

        public void transactionEnded(ObjectRegistryEvent event)
        {
            new RegistryHandlerWorker(event) {
                public Object construct() {
                    // Example: two starts give 2; the first end leaves 1 and the panel hidden, the
                    // second reaches 0 and shows it. An end without a start is clamped at 0 and
                    // still shows the panel.
                    fTransactionCount--;
                    if(fTransactionCount < 0) {
                        fTransactionCount = 0;
                    }

                    if(fTransactionCount == 0) {
                        setVisible(true);
                    }

                    return null;
                }

                public void finished(Object result) {
                }
            }.start();
        }
    }
}
