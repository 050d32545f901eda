package com.mathworks.mwt.floater;

/**
 * The owner of a {@link Floater}, told when the floater collapsed by itself.
 */
public interface FloaterOwner {

    public void floaterAutoCollapsed(Floater floater);
}
