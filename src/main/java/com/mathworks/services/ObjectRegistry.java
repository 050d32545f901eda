package com.mathworks.services;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Vector;

/**
 * A tree of objects that desktop tools share, with a selection. A tool registers its objects
 * under a parent (null for the top level) with the {@link ObjectOwner} that answers for them;
 * other tools (the Property Inspector, object browsers, tab order and menu editors) show and
 * select them.
 * <p>
 * Registering, unregistering, changing and moving objects, and the start and end of a
 * transaction, are told to the {@link ObjectRegistryListener}s; selection changes go to the
 * item listeners as an {@link ItemEvent} whose item is the array of objects concerned. Both
 * are sent on the calling thread before the call returns. The tree can also be browsed: each
 * registered object has a {@link Browseable} node, and {@link #getFullRegistry()} is the root of
 * the default registry.
 * <p>
 * Objects are told apart by {@code equals}. The selection does not depend on registration: any
 * object can be selected.
 */
public class ObjectRegistry implements ItemSelectable
{
    private static ObjectRegistry sRegistry;
    private static ObjectRegistry sLayoutRegistry;

    /** Registered objects (and parents named before being registered) to their nodes. */
    private final HashMap fNodes = new HashMap();
    /** The node of the top level. */
    private final Node fRoot = new Node(null);
    private final Vector fSelection = new Vector();
    private final Vector fItemListeners = new Vector();
    private final Vector fRegistryListeners = new Vector();
    private int fNextTransaction = 1;

    private static final int REGISTERED = 0;
    private static final int UNREGISTERED = 1;
    private static final int CHANGED = 2;
    private static final int MOVED = 3;
    private static final int TRANSACTION_STARTED = 4;
    private static final int TRANSACTION_ENDED = 5;

    public ObjectRegistry()
    {
        fRoot.fRegistered = true;
        fRoot.fParental = true;
    }

    /** The default registry: workspace, path and other objects shown in the object browser. */
    public static synchronized ObjectRegistry getRegistry()
    {
        if (sRegistry == null)
            sRegistry = new ObjectRegistry();
        return sRegistry;
    }

    /** The registry of the layout editor's objects, shown by the Property Inspector. */
    public static synchronized ObjectRegistry getLayoutRegistry()
    {
        if (sLayoutRegistry == null)
            sLayoutRegistry = new ObjectRegistry();
        return sLayoutRegistry;
    }

    /** The whole tree of the default registry, for browsing from its top-level objects down. */
    public static Browseable getFullRegistry()
    {
        return getRegistry().fRoot;
    }

    // ---- registration ---------------------------------------------------------------------

    /** Registers obj at the end of parent's children, with no owner and no children of its own. */
    public void register(Object obj, Object parent)
    {
        register(new Object[] { obj }, parent, -1, null, false);
    }

    public void register(Object obj, Object parent, int index, ObjectOwner owner, boolean parental)
    {
        register(new Object[] { obj }, parent, index, owner, parental);
    }

    /**
     * Registers the objects as children of parent (null for the top level), starting at index
     * (-1 for the end). An object registered already is moved there without being told as a move;
     * null objects are skipped.
     *
     * @param owner    the owner answering for the objects, or null
     * @param parental true if the objects can have children
     */
    public void register(Object[] objects, Object parent, int index, ObjectOwner owner,
                         boolean parental)
    {
        Node parentNode;
        Vector nodes = new Vector(objects.length);
        Object[] oldParents = new Object[objects.length];
        Node[] oldParentNodes = new Node[objects.length];
        Node[] oldNodes = new Node[objects.length];
        int[] oldPositions = new int[objects.length];
        int position;
        synchronized (this) {
            parentNode = nodeFor(parent);
            position = (index < 0 || index > parentNode.fChildren.size())
                ? parentNode.fChildren.size() : index;
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] == null)
                    continue;
                Node node = nodeFor(objects[i]);
                if (node.fRegistered) {
                    oldParents[i] = node.fParent.fObject;
                    oldParentNodes[i] = node.fParent;
                    oldNodes[i] = node;
                    oldPositions[i] = node.fParent.fChildren.indexOf(node);
                    // Keeps the nodes inserted so far together, and reports the old position
                    // without them.
                    if (node.fParent == parentNode && oldPositions[i] >= position)
                        oldPositions[i] -= nodes.size();
                    else if (node.fParent == parentNode && !nodes.isEmpty())
                        position--;
                    detach(node);
                    position = Math.min(position, parentNode.fChildren.size());
                }
                node.fRegistered = true;
                node.fOwner = owner;
                node.fParental = parental;
                node.fParent = parentNode;
                parentNode.fChildren.insertElementAt(node, position + nodes.size());
                nodes.addElement(node);
            }
        }
        fireRegistryEvent(REGISTERED, new ObjectRegistryEvent(this, objects, parent,
            index < 0 ? -1 : position, oldParents, null));
        for (int i = 0; i < objects.length; i++) {
            if (oldParentNodes[i] != null)
                oldParentNodes[i].fireBrowseable(UNREGISTERED, new Node[] { oldNodes[i] },
                    oldPositions[i]);
        }
        Node[] added = new Node[nodes.size()];
        nodes.copyInto(added);
        parentNode.fireBrowseable(REGISTERED, added, position);
    }

    /**
     * The same as {@link #register(Object[], Object, int, ObjectOwner, boolean)}, as part of a
     * transaction.
     */
    public void register(Object[] objects, Object parent, int index, ObjectOwner owner,
                         boolean parental, int transaction)
    {
        register(objects, parent, index, owner, parental);
    }

    public void unregister(Object obj)
    {
        unregister(new Object[] { obj });
    }

    /**
     * Unregisters the objects together with everything under them. Objects not registered are
     * skipped. The selection is left as it is.
     */
    public void unregister(Object[] objects)
    {
        Vector removed = new Vector();
        Vector removedNodes = new Vector();
        Vector oldParents = new Vector();
        Vector parentNodes = new Vector();
        Vector positions = new Vector();
        synchronized (this) {
            for (int i = 0; i < objects.length; i++) {
                Node node = (Node) fNodes.get(objects[i]);
                if (node == null || !node.fRegistered)
                    continue;
                removed.addElement(objects[i]);
                removedNodes.addElement(node);
                oldParents.addElement(node.fParent.fObject);
                parentNodes.addElement(node.fParent);
                positions.addElement(Integer.valueOf(node.fParent.fChildren.indexOf(node)));
                detach(node);
                forget(node);
            }
        }
        if (removed.isEmpty())
            return;
        fireRegistryEvent(UNREGISTERED, new ObjectRegistryEvent(this, removed.toArray(), null, -1,
            oldParents.toArray(), null));
        for (int i = 0; i < removed.size(); i++) {
            Node parentNode = (Node) parentNodes.elementAt(i);
            parentNode.fireBrowseable(UNREGISTERED, new Node[] { (Node) removedNodes.elementAt(i) },
                ((Integer) positions.elementAt(i)).intValue());
        }
    }

    /** Unregisters all children of parent (null for the top level). */
    public void unregisterChildren(Object parent)
    {
        unregister(getChildren(parent).toArray());
    }

    /** The same as {@link #unregisterChildren(Object)}, as part of a transaction. */
    public void unregisterChildren(Object parent, int transaction)
    {
        unregisterChildren(parent);
    }

    /** Tells the listeners that the objects changed. */
    public void change(Object[] objects)
    {
        change(objects, null);
    }

    /** Tells the listeners that the objects changed, and who changed them. */
    public void change(Object[] objects, Object changeSource)
    {
        fireRegistryEvent(CHANGED, new ObjectRegistryEvent(this, objects, null, -1, null,
            changeSource));
        for (int i = 0; i < objects.length; i++) {
            Node node;
            synchronized (this) {
                node = (Node) fNodes.get(objects[i]);
            }
            if (node != null && node.fRegistered) {
                Node parentNode = node.fParent;
                parentNode.fireBrowseable(CHANGED, new Node[] { node },
                    parentNode.fChildren.indexOf(node));
            }
        }
    }

    /**
     * Moves registered objects under parent (null for the top level), starting at index (-1 for
     * the end). Objects not registered are skipped.
     */
    public void move(Object[] objects, Object parent, int index)
    {
        Vector moved = new Vector();
        Vector nodes = new Vector();
        Vector oldParents = new Vector();
        Vector oldParentNodes = new Vector();
        Vector oldPositions = new Vector();
        Node parentNode;
        int position;
        synchronized (this) {
            parentNode = nodeFor(parent);
            for (int i = 0; i < objects.length; i++) {
                Node node = (Node) fNodes.get(objects[i]);
                if (node == null || !node.fRegistered)
                    continue;
                moved.addElement(objects[i]);
                nodes.addElement(node);
                oldParents.addElement(node.fParent.fObject);
                oldParentNodes.addElement(node.fParent);
                oldPositions.addElement(Integer.valueOf(node.fParent.fChildren.indexOf(node)));
                detach(node);
            }
            position = (index < 0 || index > parentNode.fChildren.size())
                ? parentNode.fChildren.size() : index;
            for (int i = 0; i < nodes.size(); i++) {
                Node node = (Node) nodes.elementAt(i);
                node.fParent = parentNode;
                node.fRegistered = true;
                parentNode.fChildren.insertElementAt(node, position + i);
            }
        }
        if (moved.isEmpty())
            return;
        fireRegistryEvent(MOVED, new ObjectRegistryEvent(this, moved.toArray(), parent,
            index < 0 ? -1 : position, oldParents.toArray(), null));
        for (int i = 0; i < nodes.size(); i++) {
            ((Node) oldParentNodes.elementAt(i)).fireBrowseable(UNREGISTERED,
                new Node[] { (Node) nodes.elementAt(i) },
                ((Integer) oldPositions.elementAt(i)).intValue());
        }
        Node[] added = new Node[nodes.size()];
        nodes.copyInto(added);
        parentNode.fireBrowseable(REGISTERED, added, position);
    }

    /**
     * Starts a transaction: a group of changes that views may show together once it ends.
     *
     * @return the transaction's id, for the calls within it and for {@link #endTransaction}
     */
    public int beginTransaction()
    {
        int id;
        synchronized (this) {
            id = fNextTransaction++;
        }
        fireRegistryEvent(TRANSACTION_STARTED, new ObjectRegistryEvent(this, new Object[0], null,
            -1, new Object[0], null));
        fRoot.fireBrowseable(TRANSACTION_STARTED, new Node[0], -1);
        return id;
    }

    public void endTransaction(int transaction)
    {
        fireRegistryEvent(TRANSACTION_ENDED, new ObjectRegistryEvent(this, new Object[0], null,
            -1, new Object[0], null));
        fRoot.fireBrowseable(TRANSACTION_ENDED, new Node[0], -1);
    }

    // ---- the tree -------------------------------------------------------------------------

    /** The parent of a registered object, or null for a top-level or unknown object. */
    public synchronized Object getParent(Object obj)
    {
        Node node = (Node) fNodes.get(obj);
        return (node == null || !node.fRegistered) ? null : node.fParent.fObject;
    }

    /** A new Vector of the registered children of parent (null for the top level). */
    public synchronized Vector getChildren(Object parent)
    {
        Vector children = new Vector();
        Node node = parent == null ? fRoot : (Node) fNodes.get(parent);
        if (node != null) {
            for (int i = 0; i < node.fChildren.size(); i++)
                children.addElement(((Node) node.fChildren.elementAt(i)).fObject);
        }
        return children;
    }

    public Vector getTopLevelObjects()
    {
        return getChildren(null);
    }

    /** The owner a registered object was registered with, or null. */
    public synchronized ObjectOwner getOwner(Object obj)
    {
        Node node = (Node) fNodes.get(obj);
        return (node == null || !node.fRegistered) ? null : node.fOwner;
    }

    /** True if obj is registered as able to have children. */
    public synchronized boolean isParental(Object obj)
    {
        Node node = (Node) fNodes.get(obj);
        return node != null && node.fRegistered && node.fParental;
    }

    /** The node of obj, a new one when obj has none yet. Null gives the top level. */
    private Node nodeFor(Object obj)
    {
        if (obj == null)
            return fRoot;
        Node node = (Node) fNodes.get(obj);
        if (node == null) {
            node = new Node(obj);
            fNodes.put(obj, node);
        }
        return node;
    }

    private void detach(Node node)
    {
        node.fParent.fChildren.removeElement(node);
        node.fRegistered = false;
    }

    /** Drops node and everything under it from the registry. */
    private void forget(Node node)
    {
        for (int i = 0; i < node.fChildren.size(); i++)
            forget((Node) node.fChildren.elementAt(i));
        node.fChildren.removeAllElements();
        fNodes.remove(node.fObject);
    }

    // ---- selection ------------------------------------------------------------------------

    /** Makes the objects the whole selection, or deselects them. */
    public void setSelected(Object[] objects, boolean selected)
    {
        setSelected(objects, selected, true);
    }

    /**
     * Selects or deselects objects. Selecting with exclusive true makes them the whole selection;
     * with exclusive false adds them to it. Deselecting null deselects everything.
     * <p>
     * Deselected objects are told in one DESELECTED event. A selection is always told in a
     * SELECTED event with all the given objects, even when they were selected already, so that
     * views showing the selection refresh.
     */
    public void setSelected(Object[] objects, boolean selected, boolean exclusive)
    {
        Vector deselected = new Vector();
        synchronized (this) {
            if (selected) {
                if (exclusive) {
                    for (int i = 0; i < fSelection.size(); i++) {
                        if (!contains(objects, fSelection.elementAt(i)))
                            deselected.addElement(fSelection.elementAt(i));
                    }
                    fSelection.removeAllElements();
                }
                for (int i = 0; objects != null && i < objects.length; i++) {
                    if (!fSelection.contains(objects[i]))
                        fSelection.addElement(objects[i]);
                }
            } else {
                for (int i = fSelection.size() - 1; i >= 0; i--) {
                    Object obj = fSelection.elementAt(i);
                    if (objects == null || contains(objects, obj)) {
                        deselected.insertElementAt(obj, 0);
                        fSelection.removeElementAt(i);
                    }
                }
            }
        }
        if (!deselected.isEmpty())
            fireItemEvent(deselected.toArray(), ItemEvent.DESELECTED);
        if (selected && objects != null)
            fireItemEvent(objects, ItemEvent.SELECTED);
    }

    public synchronized boolean isSelected(Object obj)
    {
        return fSelection.contains(obj);
    }

    /** The selected objects in the order they were selected; an empty array for none. */
    public synchronized Object[] getSelectedObjects()
    {
        return fSelection.toArray();
    }

    private static boolean contains(Object[] objects, Object obj)
    {
        for (int i = 0; objects != null && i < objects.length; i++) {
            if (obj == null ? objects[i] == null : obj.equals(objects[i]))
                return true;
        }
        return false;
    }

    // ---- listeners ------------------------------------------------------------------------

    public void addItemListener(ItemListener listener)
    {
        fItemListeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener)
    {
        fItemListeners.removeElement(listener);
    }

    public void addObjectRegistryListener(ObjectRegistryListener listener)
    {
        fRegistryListeners.addElement(listener);
    }

    public void removeObjectRegistryListener(ObjectRegistryListener listener)
    {
        fRegistryListeners.removeElement(listener);
    }

    private void fireItemEvent(Object[] objects, int stateChange)
    {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, objects, stateChange);
        Object[] listeners = fItemListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((ItemListener) listeners[i]).itemStateChanged(event);
    }

    private void fireRegistryEvent(int kind, ObjectRegistryEvent event)
    {
        Object[] listeners = fRegistryListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ObjectRegistryListener listener = (ObjectRegistryListener) listeners[i];
            switch (kind) {
                case REGISTERED:          listener.objectRegistered(event); break;
                case UNREGISTERED:        listener.objectUnregistered(event); break;
                case CHANGED:             listener.objectChanged(event); break;
                case MOVED:               listener.objectMoved(event); break;
                case TRANSACTION_STARTED: listener.transactionStarted(event); break;
                default:                  listener.transactionEnded(event); break;
            }
        }
    }

    /**
     * A place in the tree: an object, its parent and children, and what it was registered with.
     * As a {@link Browseable} its data object is the registered object.
     */
    private static class Node implements Browseable
    {
        private final Object fObject;
        private Node fParent;
        private final Vector fChildren = new Vector();
        private ObjectOwner fOwner;
        private boolean fParental;
        private boolean fRegistered;
        private final Vector fListeners = new Vector();

        Node(Object obj)
        {
            fObject = obj;
        }

        public int browseableChildCount() { return fChildren.size(); }

        public Browseable browseableChild(int index)
        {
            return (Browseable) fChildren.elementAt(index);
        }

        public boolean browseableCanHaveChildren() { return fParental; }

        public boolean browseableHasChildren() { return !fChildren.isEmpty(); }

        public Browseable browseableNextSibling()
        {
            if (fParent == null)
                return null;
            int next = fParent.fChildren.indexOf(this) + 1;
            return (next == 0 || next == fParent.fChildren.size())
                ? null : (Browseable) fParent.fChildren.elementAt(next);
        }

        public Object browseableDisplayObject() { return null; }

        public Object browseableDataObject() { return fObject; }

        public void addBrowseableListener(BrowseableListener listener)
        {
            fListeners.addElement(listener);
        }

        public void removeBrowseableListener(BrowseableListener listener)
        {
            fListeners.removeElement(listener);
        }

        void fireBrowseable(int kind, Node[] items, int position)
        {
            BrowseableEvent event = new BrowseableEvent(this, items, position);
            Object[] listeners = fListeners.toArray();
            for (int i = 0; i < listeners.length; i++) {
                BrowseableListener listener = (BrowseableListener) listeners[i];
                switch (kind) {
                    case REGISTERED:          listener.childAdded(event); break;
                    case UNREGISTERED:        listener.childRemoved(event); break;
                    case CHANGED:             listener.childChanged(event); break;
                    case TRANSACTION_STARTED: listener.transactionStarted(event); break;
                    default:                  listener.transactionEnded(event); break;
                }
            }
        }
    }
}
