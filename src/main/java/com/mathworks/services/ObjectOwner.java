package com.mathworks.services;

/**
 * The tool that owns objects registered in an {@link ObjectRegistry}. Other views of the
 * registry (such as an object browser) ask the owner to act on its objects.
 */
public interface ObjectOwner
{
    /** Adds the objects under parent at index (-1 appends). */
    void add(Object[] objects, Object parent, int index);

    void remove(Object[] objects);

    /** Moves the objects under parent at index (-1 appends). */
    void move(Object[] objects, Object parent, int index);

    void copy(Object[] objects);

    /** Pastes what was copied under parent at index (-1 appends). */
    void paste(Object parent, int index);

    void refresh(Object[] objects);

    /**
     * @param exclusive true to make the objects the whole selection
     */
    void setSelected(Object[] objects, boolean selected, boolean exclusive);

    void setSelected(Object[] objects, boolean selected);
}
