package com.mathworks.services;

/**
 * A node of a tree that a browser can show: its children, what to show for it and the object it
 * stands for. Listeners hear about children added, removed or changed.
 */
public interface Browseable
{
    int browseableChildCount();

    Browseable browseableChild(int index);

    /** True if the node can have children, even when it has none now. */
    boolean browseableCanHaveChildren();

    boolean browseableHasChildren();

    /** The node after this one under the same parent, or null for the last. */
    Browseable browseableNextSibling();

    /** The object to show for the node, or null to show its data object by name. */
    Object browseableDisplayObject();

    /** The object the node stands for. */
    Object browseableDataObject();

    void addBrowseableListener(BrowseableListener listener);

    void removeBrowseableListener(BrowseableListener listener);
}
