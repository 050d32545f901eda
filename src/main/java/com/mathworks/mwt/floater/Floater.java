package com.mathworks.mwt.floater;

/**
 * A component shown floating above a window on behalf of an owner (a drop-down list, for
 * example), which collapses back into the owner when done.
 */
public interface Floater {

    public void setFloaterOwner(FloaterOwner owner);

    public FloaterOwner getFloaterOwner();
}
