/*
 * Checks HGUtils queueing: peer work runs later on the event thread in queue order, and pending
 * coalescable work is dropped when later work of the same kind arrives. Work that is not
 * coalescable always runs. invokeAndWaitWithYield blocks the calling thread until its status says
 * done. Each runnable records its name in a shared log, which the tests compare with the expected
 * order.
 */
package com.mathworks.hg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class HGUtilsTest
{
    private static final HGPeerQueueUser PEER = new HGPeerQueueUser() { };
    private static final HGPeerQueueUser OTHER = new HGPeerQueueUser() { };

    /**
     * Synchronized because it is written on the event thread and read on the test thread.
     */
    private final List fLog = Collections.synchronizedList(new ArrayList());

    /** A set of one property (method 5) of a peer, coalescable as the uicontrol setters are. */
    private class Set extends HGPeerRunnable
    {
        private final String fName;

        Set(HGPeerQueueUser user, int method, String name)
        {
            // Every Set is made coalescable. Whether two Sets coalesce is expected to depend on
            // the user and the method number, not on the name.
            super(user, method, 7, true);
            fName = name;
        }

        public void run()
        {
            // A Set run off the event thread adds " off EDT" to its entry, so every expected list
            // also proves where the work ran.
            fLog.add(fName + (SwingUtilities.isEventDispatchThread() ? "" : " off EDT"));
        }
    }

    private class Replace extends HGPeerReplaceRunnable
    {
        private final String fName;

        Replace(HGPeerQueueUser target, String name)
        {
            // The source is always PEER. Only the target differs between instances, and the test
            // expects only a matching target to coalesce.
            super(PEER, target, 9, 0, true);
            fName = name;
        }

        public void run()
        {
            fLog.add(fName + (getSourcePeer() == PEER ? "" : " wrong source"));
        }
    }

    private HGPeerRunnable plain(final String name)
    {
        // Built without the coalescing flag, unlike Set and Replace, so these runnables are never
        // dropped.
        return new HGPeerRunnable(PEER, 2, 2) {
            public void run()
            {
                fLog.add(name);
            }
        };
    }

    /** Queues the work from inside one event, so all of it is still pending when queued. */
    private void queueWhilePending(final HGPeerRunnable[] work) throws Exception
    {
        // While this event runs, the event thread is busy, so nothing queued from it can start
        // until it ends; "queued" is therefore always logged first. The empty invokeAndWait that
        // follows returns only after the events queued before it have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                for (int i = 0; i < work.length; i++)
                    HGUtils.invokeLater(work[i]);
                fLog.add("queued");
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    @Test
    public void workRunsLaterOnTheEventThreadInQueueOrder() throws Exception
    {
        HGUtils.invokeLater(plain("create"));
        HGUtils.invokeLater(new Replace(OTHER, "add"));
        HGUtils.invokeLater(new Set(PEER, 5, "set"));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        // Each kind of runnable runs in submission order. The log holds no " off EDT" or " wrong
        // source" suffix.
        assertEquals(Arrays.asList("create", "add", "set"), fLog);
    }

    @Test
    public void aLaterSetOfTheSamePropertyReplacesThePendingOneInItsOwnPlace() throws Exception
    {
        queueWhilePending(new HGPeerRunnable[] {
            new Set(PEER, 5, "enable off"), new Set(PEER, 6, "string"), new Set(OTHER, 5, "other enable"),
            new Set(PEER, 5, "enable on")
        });
        // The earlier method-5 set on PEER is dropped, while the set of the same method on OTHER
        // is kept. The later one, "enable on", runs after the other two.
        assertEquals(Arrays.asList("queued", "string", "other enable", "enable on"), fLog);
    }

    @Test
    public void workThatIsNotCoalescableIsNeverDropped() throws Exception
    {
        queueWhilePending(new HGPeerRunnable[] { plain("create 1"), plain("create 2") });
        assertEquals(Arrays.asList("queued", "create 1", "create 2"), fLog);
    }

    @Test
    public void aReplaceRunnableReplacesOnlyOneWithTheSameTarget() throws Exception
    {
        queueWhilePending(new HGPeerRunnable[] {
            new Replace(OTHER, "replace other 1"), new Replace(PEER, "replace self"),
            new Replace(OTHER, "replace other 2")
        });
        // The second replace aimed at OTHER drops the first one, while the one aimed at PEER is
        // kept.
        assertEquals(Arrays.asList("queued", "replace self", "replace other 2"), fLog);
    }

    @Test
    public void invokeAndWaitWithYieldReturnsOnceTheStatusSaysDone() throws Exception
    {
        // A one-element array lets the anonymous classes share a mutable flag.
        final boolean[] done = {false};
        HGUtils.invokeLater(new Set(PEER, 5, "queued before"));
        HGUtils.invokeAndWaitWithYield(new Runnable() {
            public void run()
            {
                fLog.add("work");
                done[0] = true;
            }
        }, new HGUtils.WaitStatusProvider() {
            public boolean keepWaiting()
            {
                return !done[0];
            }
        });
        // The Set queued earlier runs before the waited-for work, and the call returns on the test
        // thread once keepWaiting turns false.
        assertEquals(Arrays.asList("queued before", "work"), fLog);
        assertFalse(SwingUtilities.isEventDispatchThread());
    }
}
