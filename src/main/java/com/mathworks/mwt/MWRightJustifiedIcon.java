package com.mathworks.mwt;

/**
 * Marks a component that draws its icon at its right end.
 */
public interface MWRightJustifiedIcon {
}
