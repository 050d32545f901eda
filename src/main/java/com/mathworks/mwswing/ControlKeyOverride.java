package com.mathworks.mwswing;

/**
 * {@code ControlKeyOverride} is a marker interface that tags {@code Component} objects with special handling of
 * control-key keystrokes.
 */
public interface ControlKeyOverride {
    // no methods
}
