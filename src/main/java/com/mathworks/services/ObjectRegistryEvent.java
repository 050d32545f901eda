package com.mathworks.services;

import java.util.EventObject;

/**
 * A change to the objects of an {@link ObjectRegistry}: which objects, under which parent and
 * at which position, the parents they had before, and who made the change.
 */
public class ObjectRegistryEvent extends EventObject
{
    private final Object[] fObjects;
    private final Object fParent;
    private final int fPosition;
    private final Object[] fOldParents;
    private final Object fChangeSource;

    /**
     * @param objects      the objects concerned (empty for a transaction)
     * @param parent       their parent after the change (null for top level)
     * @param position     their index under it, or -1 for the end
     * @param oldParents   their parents before the change, one per object
     * @param changeSource who changed them, or null
     */
    public ObjectRegistryEvent(ObjectRegistry registry, Object[] objects, Object parent,
                               int position, Object[] oldParents, Object changeSource)
    {
        super(registry);
        fObjects = objects;
        fParent = parent;
        fPosition = position;
        fOldParents = oldParents;
        fChangeSource = changeSource;
    }

    public ObjectRegistry getObjectRegistry() { return (ObjectRegistry) getSource(); }

    public Object[] getObjects() { return fObjects; }

    public Object getParent() { return fParent; }

    public int getPosition() { return fPosition; }

    public Object[] getOldParents() { return fOldParents; }

    public Object getChangeSource() { return fChangeSource; }
}
