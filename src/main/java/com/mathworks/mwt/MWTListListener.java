package com.mathworks.mwt;

import java.util.EventListener;

/**
 * Told when the user opens or closes the twister of an item of an {@link MWTList}, and when the
 * list scrolls. The listener adds the children of an expanded item and removes those of a
 * collapsed one.
 */
public interface MWTListListener extends EventListener {

    public void expandItem(MWTListEvent e);

    public void collapseItem(MWTListEvent e);

    public void scrollList(MWTListEvent e);
}
