package com.mathworks.mwt;

import java.util.EventObject;

/**
 * Tells an {@link MWTListListener} of an item of an {@link MWTList} being expanded or collapsed,
 * or of the list scrolling (then with no item).
 */
public class MWTListEvent extends EventObject {

    private final int fItemId;

    public MWTListEvent(MWTList source, int itemId) {
        super(source);
        fItemId = itemId;
    }

    /**
     * The item concerned, or {@link MWTList#NO_ITEM}.
     */
    public int getItemId() {
        return fItemId;
    }
}
