/*
 * Runs SplashScreen.splash on the test thread while a second thread polls the open windows for the
 * splash frame, then checks the image size, the frame's horizontal centring and that the frame no
 * longer shows.
 */
package com.mathworks.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import org.junit.Test;

/**
 * The splash screen: a centred frame with the splash image, shown for three seconds.
 */
public class SplashScreenTest
{
    /**
     * Returns the first showing Frame whose only child is a SplashScreen, or null when there is
     * none.
     */
    static Frame splashFrame()
    {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof Frame && windows[i].isShowing()
                && windows[i].getComponentCount() == 1 && windows[i].getComponent(0) instanceof SplashScreen)
                return (Frame) windows[i];
        return null;
    }

    @Test
    public void splashShowsCentredThenGoes() throws Exception
    {
        final Frame[] seen = new Frame[1];
        // Polls while splash() runs because the frame may be gone once the call returns; it gives
        // up after 100 tries 20 ms apart, about two seconds.
        Thread watcher = new Thread() {
            public void run() {
                for (int i = 0; i < 100 && seen[0] == null; i++) {
                    seen[0] = splashFrame();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.start();
        SplashScreen.splash();
        watcher.join();
        assertNotNull(seen[0]);
        SplashScreen image = (SplashScreen) seen[0].getComponent(0);
        assertEquals(new Dimension(400, 300), image.getPreferredSize());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals((screen.width - 400) / 2, seen[0].getX());
        // This empty task lets every event queued ahead of it run before isShowing is read.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertFalse(seen[0].isShowing());
    }
}
