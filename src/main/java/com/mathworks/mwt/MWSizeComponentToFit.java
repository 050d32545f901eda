package com.mathworks.mwt;

/**
 * Marks a component of an {@link MWToolbar} that takes up the width the other components leave.
 */
public interface MWSizeComponentToFit {
}
