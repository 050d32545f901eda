// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.event.IndexedPropertyChangeEvent), which is not served: a change of
// one element of a list property, telling whether it was set, added, removed or moved.
package com.mathworks.toolbox.stw.event;

/**
 * A list change. For MOVE the old and new values are the Integer positions and the index is -1.
 */
public class IndexedPropertyChangeEvent extends java.beans.IndexedPropertyChangeEvent {
    public static final int SET = 0;
    public static final int ADD = 1;
    public static final int REMOVE = 2;
    public static final int MOVE = 3;

    private final int fChangeType;

    public IndexedPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue,
                                      int index, int changeType) {
        super(source, propertyName, oldValue, newValue, index);
        fChangeType = changeType;
    }

    /** SET, ADD, REMOVE or MOVE. */
    public int getChangeType() {
        return fChangeType;
    }
}
