package com.mathworks.services;

import java.util.EventObject;

/**
 * Children of a {@link Browseable} added, removed or changed.
 */
public class BrowseableEvent extends EventObject
{
    private final Browseable[] fItems;
    private final int fPosition;

    /**
     * @param source   the parent whose children changed
     * @param items    the children concerned
     * @param position index of the first of them among the parent's children
     */
    public BrowseableEvent(Browseable source, Browseable[] items, int position)
    {
        super(source);
        fItems = items;
        fPosition = position;
    }

    public Browseable getSource() { return (Browseable) super.getSource(); }

    public Browseable[] getItems() { return fItems; }

    public int getPosition() { return fPosition; }
}
