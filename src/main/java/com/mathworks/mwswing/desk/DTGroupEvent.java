package com.mathworks.mwswing.desk;

/**
 * A DTGroupEvent is posted to a DTGroupListener whenever a Group is docked or undocked.
 */
public class DTGroupEvent {
    protected String fGroupTitle;
    /**
     * Expected to be DOCKED or UNDOCKED. The constructor does not check, so other values pass
     * through.
     */
    protected int fType;

    /**
     * DOCKED indicates that the Group was just docked at the desktop.
     */
    public static final int DOCKED = 1;

    /**
     * UNDOCKED indicates that the Group has just been undocked from the desktop.
     */
    public static final int UNDOCKED = 2;

    public DTGroupEvent(final String groupTitle, final int type) {
        fGroupTitle = groupTitle;
        fType = type;
    }

    public final String getGroupTitle() {
        return fGroupTitle;
    }

    public final int getType() {
        return fType;
    }
}
