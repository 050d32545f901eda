/*
 * Stand-in for the host engine's native entry points (the numeric engine is not part of this
 * project).
 */
package com.mathworks.jmi;

/**
 * Native calls into the engine program.
 */
public class NativeMatlab {
    private NativeMatlab() {
    }

    /** Whether the caller runs on the engine thread. */
    public static boolean nativeIsMatlabThread() {
        return Matlab.isEngineThread();
    }

    /** The engine program draws no splash screen here, so there is none to close. */
    public static void nativeKillSplashScreen() {
        Matlab.log("nativeKillSplashScreen");
    }

    /** The engine program's own about box, which the stand-in does not have. */
    public static void nativeDisplayAboutBox(int parentWindow) {
        Matlab.log("nativeDisplayAboutBox " + parentWindow);
    }
}
