package com.mathworks.mlservices;

import java.lang.reflect.Method;

import javax.swing.JFrame;

/**
 * Reaches the running desktop from anywhere. The desktop is the one the desktop package started,
 * found by class name.
 */
public class MatlabDesktopServices {

    private static final String DESKTOP = "com.mathworks.ide.desktop.MLDesktop";

    /**
     * The running desktop, or null when none has been started.
     */
    public static MatlabDesktop getDesktop() {
        final Object desktop;
        try {
            desktop = Class.forName(DESKTOP).getMethod("getMLDesktop").invoke(null);
        } catch (Exception e) {
            return null;
        }
        if (desktop == null)
            return null;
        return new MatlabDesktop() {
            public JFrame getMainFrame() {
                try {
                    Method m = desktop.getClass().getMethod("getMainFrame");
                    Object frame = m.invoke(desktop);
                    return (frame instanceof JFrame) ? (JFrame) frame : null;
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }
}
