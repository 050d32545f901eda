package com.mathworks.mwt;

/**
 * A two-state control that can belong to an {@link MWExclusiveGroup}, in which at most one item
 * is on.
 */
public interface MWExclusiveGroupItem {

    public MWExclusiveGroup getGroup();

    public void setGroup(MWExclusiveGroup group);

    public boolean getState();

    /**
     * Turns the item on or off. Turning on an item of a group makes it the group's selected item
     * and turns the others off.
     */
    public void setState(boolean state);
}
