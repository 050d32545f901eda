package com.mathworks.mwt.window;

import com.mathworks.mwswing.window.WindowActivator;

import java.awt.Component;

/**
 * Window listener that passes activation and closing of a window on to the component it shows:
 * an {@link MWWindowOwner} is told of activation and decides on closing; any other component's
 * window is disposed when closed.
 */
public class MWWindowActivater extends WindowActivator {

    public MWWindowActivater(Component activeComponent) {
        super(activeComponent);
    }
}
