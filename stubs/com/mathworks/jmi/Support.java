/*
 * Stand-in for the host engine's desktop switch (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

/**
 * Which desktop the engine runs.
 */
public class Support {
    private Support() {
    }

    /** The program runs the ide.desktop desktop, not the newer one. */
    public static boolean useNewDesktop() {
        return false;
    }
}
