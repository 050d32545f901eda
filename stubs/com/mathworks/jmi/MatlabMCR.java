/*
 * Stand-in for the host engine's per-runtime interface (the numeric engine is not part of this
 * project).
 */
package com.mathworks.jmi;

/**
 * The engine of one runtime instance; it takes the same requests as {@link Matlab}.
 */
public class MatlabMCR extends Matlab {
    MatlabMCR() {
    }
}
