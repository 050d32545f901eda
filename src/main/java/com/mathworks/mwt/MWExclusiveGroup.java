package com.mathworks.mwt;

/**
 * A set of {@link MWExclusiveGroupItem}s of which at most one is on, like radio buttons.
 * Selecting an item turns the previously selected one off; the items join the group through
 * their setGroup and report clicks and state changes here, so a subclass that overrides
 * {@link #setSelectedItem} sees every change of selection.
 */
public class MWExclusiveGroup {

    private MWExclusiveGroupItem fSelected;

    public MWExclusiveGroup() {
    }

    public MWExclusiveGroupItem getSelectedItem() {
        return fSelected;
    }

    /**
     * Makes the item the selected one (on) and turns the previous one off; null turns the
     * selection off.
     */
    public void setSelectedItem(MWExclusiveGroupItem item) {
        MWExclusiveGroupItem old = fSelected;
        fSelected = item;
        if (old != null && old != item) {
            old.setState(false);
        }
        if (item != null && !item.getState()) {
            item.setState(true);
        }
    }

    /**
     * Called by an item whose state is set from code. Turning on an item that is not yet the
     * selected one goes through setSelectedItem, which turns the item on itself; turning the
     * selected item off leaves the group without a selection. Returns whether the item still
     * has to set its own state.
     */
    boolean itemStateSet(MWExclusiveGroupItem item, boolean state) {
        if (state && getSelectedItem() != item) {
            setSelectedItem(item);
            return false;
        }
        if (!state) {
            itemDeselected(item);
        }
        return true;
    }

    /**
     * Called by an item that turned itself off or left the group: the group then has no
     * selection.
     */
    void itemDeselected(MWExclusiveGroupItem item) {
        if (fSelected == item) {
            fSelected = null;
        }
    }
}
