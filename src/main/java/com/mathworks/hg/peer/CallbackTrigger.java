/*
 * A pair of calls bracketing the firing of a callback.
 */
package com.mathworks.hg.peer;

public interface CallbackTrigger {
    void startFireCallback();
    void stopFireCallback();
}
