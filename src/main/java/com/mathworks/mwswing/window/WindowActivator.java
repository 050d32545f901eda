/*
 * Forwards window events to one component. If the component implements WindowOwner, closing asks
 * it to close and activation sets its active state. Otherwise closing disposes the window. On the
 * flagged platform, the component is also enabled or disabled as its window gains or loses
 * activation.
 */
package com.mathworks.mwswing.window;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowActivator extends WindowAdapter {
    // Platform code 0 denotes the Macintosh.
    private static boolean sMacintosh = (PlatformInfo.getPlatform() == 0);

    private WindowOwner    fOwner;
    private Component      fThing;

    public WindowActivator(Component activeComponent) {
        fThing = activeComponent;

        if (fThing instanceof WindowOwner) {
            fOwner = (WindowOwner) fThing;
        }
    }

    public void windowClosing(WindowEvent wws) {
        if (fOwner != null) {
            // Only an OK answer drops both references. After CANCEL the listener keeps the
            // component, so later events still reach it.
            if (fOwner.closeWindow() == WindowOwner.OK) {
                fOwner = null;
                fThing = null;
            }
        } else {
            Window frame = wws.getWindow();
            frame.dispose();
            fThing = null;
        }
    }

    public void windowDeactivated(WindowEvent wws) {
        if (fOwner != null) {
            fOwner.setActive(false);
        }

        if (sMacintosh && (fThing != null)) {
            fThing.setEnabled(false);
        }
    }

    public void windowActivated(WindowEvent wse) {
        if (fOwner != null) {
            fOwner.setActive(true);
        }

        if (sMacintosh && (fThing != null)) {
            fThing.setEnabled(true);
        }
    }
}
