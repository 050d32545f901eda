package com.mathworks.widgets.spreadsheet;

/**
 * Control over the navigation preferences of a spreadsheet.
 */
public interface ISpreadsheetNavPrefControl {
    /** Directions of motion on Enter. */
    public static final int MOTION_DOWN = 0;
    /**
     * The values do not follow declaration order (down 0, right 1, up 2, left 3), so compare
     * against these constants, never against positions.
     */
    public static final int MOTION_UP = 2;
    public static final int MOTION_LEFT = 3;
    public static final int MOTION_RIGHT = 1;

    public void setMotionOnEnter(boolean motion) ;
    public boolean isMotionOnEnter();
    public void setMotionOnEnterDirection(int dir);
    public int getMotionOnEnterDirection();
}
