package com.mathworks.mwt.window;

import java.awt.Component;
import java.awt.event.WindowEvent;

/**
 * Window listener for a window that is kept for reuse: closing it only hides it. Activation is
 * passed on as by {@link MWWindowActivater}.
 */
public class MWWindowHider extends MWWindowActivater {

    public MWWindowHider(Component activeComponent) {
        super(activeComponent);
    }

    public void windowClosing(WindowEvent e) {
        e.getWindow().setVisible(false);
    }
}
