package com.mathworks.mwt;

import com.mathworks.mwswing.MGridLayout;

/**
 * The kit's name for the variable grid layout: the same rows, columns, gaps, sizing constraint
 * (COLUMN_VARIABLE, ROW_VARIABLE, EXPAND_COLUMN flags with the expand index in the low bits) and
 * alignments as {@link MGridLayout}.
 */
public class MWGridLayout extends MGridLayout {

    public MWGridLayout(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }

    public MWGridLayout(int rows, int cols, int hgap, int vgap, int gridConstraint) {
        super(rows, cols, hgap, vgap, gridConstraint);
    }

    public MWGridLayout(int rows, int cols, int hgap, int vgap, int gridConstraint,
                        Object colAlignment, Object rowAlignment) {
        super(rows, cols, hgap, vgap, gridConstraint, colAlignment, rowAlignment);
    }
}
