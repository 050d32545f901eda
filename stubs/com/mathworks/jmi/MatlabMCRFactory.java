/*
 * Stand-in for the host engine's runtime lookup (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

/**
 * Finds the engine of the runtime the caller runs in. There is one runtime.
 */
public class MatlabMCRFactory {
    private static MatlabMCR sCurrent;

    private MatlabMCRFactory() {
    }

    public static synchronized MatlabMCR getForCurrentMCR() {
        if (sCurrent == null)
            sCurrent = new MatlabMCR();
        return sCurrent;
    }
}
