/*
 * Stand-in for the host engine's event listener interface (the numeric engine is not part of this
 * project).
 */
package com.mathworks.jmi;

import java.util.EventListener;

/**
 * Hears of the engine's events: a request that ended, or the engine quitting.
 */
public interface MatlabListener extends EventListener {
    void matlabEvent(MatlabEvent event);
}
