package com.mathworks.mlservices;

import javax.swing.JFrame;

/**
 * The running desktop, as tools that open windows over it see it.
 */
public interface MatlabDesktop {
    /**
     * The desktop's main window, or null when it is not a Swing frame.
     */
    JFrame getMainFrame();
}
