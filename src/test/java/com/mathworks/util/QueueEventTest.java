/*
 * Checks QueueEvent's two posting calls against the Swing event thread: postQueueEvent queues an
 * event, and postAndWait blocks until its event has run, or runs it at once when called on the
 * event thread. Each event built by record appends its name to a shared list and tags it when it
 * ran off the event thread, so the list shows both order and thread.
 */
package com.mathworks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class QueueEventTest
{
    private static QueueEvent record(final List log, final String name)
    {
        return new QueueEvent() {
            public void dispatch()
            {
                log.add(name + (SwingUtilities.isEventDispatchThread() ? "" : " off EDT"));
            }
        };
    }

    @Test
    public void eventsRunOnTheEventThreadInPostingOrder() throws Exception
    {
        // Synchronized because the events append from the event thread while the test thread reads
        // the list.
        final List log = Collections.synchronizedList(new ArrayList());
        QueueEvent.postQueueEvent(record(log, "first"));
        QueueEvent.postQueueEvent(record(log, "second"));
        // postAndWait runs after what was posted before it, and returns once it has run
        QueueEvent.postAndWait(record(log, "waited"));
        assertEquals(Arrays.asList("first", "second", "waited"), log);
    }

    @Test
    public void postAndWaitOnTheEventThreadRunsAtOnce() throws Exception
    {
        final List log = Collections.synchronizedList(new ArrayList());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                QueueEvent.postQueueEvent(record(log, "later"));
                QueueEvent.postAndWait(record(log, "now"));
                log.add("after postAndWait");
            }
        });
        // An empty invokeAndWait drains the queue, so the event posted as later has run before the
        // list is checked.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        // This order shows that on the event thread postAndWait ran its event inline, ahead of the
        // one posted before it.
        assertEquals(Arrays.asList("now", "after postAndWait", "later"), log);
        assertTrue(!SwingUtilities.isEventDispatchThread());
    }
}
