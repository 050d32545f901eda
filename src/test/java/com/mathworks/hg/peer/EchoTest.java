/*
 * Checks that Echo delivers its event on the Swing event thread, and only after a task queued
 * earlier with invokeLater. Both append to one synchronized list, and HostPart.sync drains the
 * event queue before the order is read.
 */
package com.mathworks.hg.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The engine's echo comes back on the event thread after the work queued before it.
 */
public class EchoTest {

    @Test
    public void echoComesBackAfterTheWorkQueuedBeforeIt() throws Exception {
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        Echo echo = new Echo();
        echo.addEchoListener(new EchoListener() {
            public void echoEvent(EchoEvent e) {
                assertTrue(SwingUtilities.isEventDispatchThread());
                order.add("echo " + e.getId());
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                order.add("work");
            }
        });
        // The echo is fired after invokeLater, so work comes first only if the echo is queued
        // behind it.
        echo.fireEchoEvent(7);
        HostPart.sync();
        assertEquals("[work, echo 7]", order.toString());
    }
}
