package com.mathworks.mwswing.desk;

/**
 * Implemented by classes whose instances can be selected.
 */
interface DTSelectable
{
    /**
     * True while this instance is selected; changed through setSelected.
     */
    boolean isSelected();

    void setSelected(boolean selected);
}
