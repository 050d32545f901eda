/*
 * Stand-in for the host engine's command-input channel (the numeric engine is not part of this
 * project).
 */
package com.mathworks.jmi;

import com.mathworks.services.message.MWMessage;

/**
 * Carries keys and text typed while the engine runs, and whether the Command Window waits for
 * input the engine asked for.
 */
public class MatlabLooper {
    private MatlabLooper() {
    }

    public static void setMatlabWaitingForCommandInput(boolean waiting) {
        Matlab.log("setMatlabWaitingForCommandInput " + waiting);
    }

    /**
     * Hands typed keys or text to the running evaluation; an engine with nothing running lets
     * them go.
     */
    public static void interruptMatlab(MWMessage message) {
        Matlab.log("interruptMatlab " + message.getType() + " " + message.findData("arguments", Object.class));
    }
}
