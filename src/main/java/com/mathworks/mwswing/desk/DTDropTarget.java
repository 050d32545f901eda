package com.mathworks.mwswing.desk;

/**
 * A target that presents feedback on a drag and accepts the drop.
 */
interface DTDropTarget {
    /** Return the proposed layout location, from the drag. */
    DTLocation getDropLocation(Object aDrop, int aX, int aY, DTLocation aLast);

    /** Answer the hint to communicate, depending on the drop location. */
    String getDropHint(Object aDrop, DTLocation aLocation);

    /** Draw the look of this drop. */
    void drawDropOutline(DTLocation aLocation);

    /** Leave aDrop where it has been proposed. */
     void drop(Object aDrop, DTLocation aLocation);
}
