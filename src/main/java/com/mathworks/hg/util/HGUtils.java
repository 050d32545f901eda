package com.mathworks.hg.util;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * The ordered queue that carries peer work from the engine's thread to the event thread. Work
 * runs on the event thread in the order it was queued, so each step can rely on the ones queued
 * before it (a control is created before it is added, added before its properties are set).
 */
public class HGUtils {

    /**
     * Tells {@link HGUtils#invokeAndWaitWithYield} whether the caller must go on waiting.
     */
    public interface WaitStatusProvider {
        boolean keepWaiting();
    }

    /**
     * Work not yet run, oldest first. Every entry added also posts one sRunNext to the event
     * queue, so there is always at least one pending sRunNext per entry.
     */
    private static final LinkedList sQueue = new LinkedList();

    private static final Runnable sRunNext = new Runnable() {
        public void run() {
            Runnable next;
            synchronized (sQueue) {
                if (sQueue.isEmpty())
                    return;     // its entry was replaced by a newer one that already ran
                next = (Runnable) sQueue.removeFirst();
            }
            next.run();
        }
    };

    /**
     * Queues the work to run later on the event thread, after all work queued before it. A
     * coalescable entry first drops the pending entries it supersedes, so for example of three
     * queued enable settings of one control only the last runs, in the place of the last.
     */
    public static void invokeLater(HGPeerRunnable work) {
        enqueue(work);
    }

    /**
     * Same as the three-argument form with the work run in queue order.
     */
    public static void invokeAndWaitWithYield(Runnable work, WaitStatusProvider status) {
        invokeAndWaitWithYield(work, status, true);
    }

    /**
     * Has the work run on the event thread and waits, yielding the processor, until the status
     * provider no longer asks to wait. On the event thread the work runs at once and nothing is
     * awaited, since waiting there would stop the very thread that has to make progress.
     *
     * @param inOrder true to run the work after the peer work already queued, false to post it
     *        straight to the event thread
     */
    public static void invokeAndWaitWithYield(Runnable work, WaitStatusProvider status, boolean inOrder) {
        if (SwingUtilities.isEventDispatchThread()) {
            work.run();
            return;
        }
        if (inOrder)
            enqueue(work);
        else
            SwingUtilities.invokeLater(work);
        while (status.keepWaiting())
            Thread.yield();
    }

    private static void enqueue(Runnable work) {
        synchronized (sQueue) {
            if (work instanceof HGPeerRunnable) {
                HGPeerRunnable newer = (HGPeerRunnable) work;
                for (Iterator it = sQueue.iterator(); it.hasNext(); ) {
                    Object older = it.next();
                    if (older instanceof HGPeerRunnable && newer.supersedes((HGPeerRunnable) older))
                        it.remove();
                }
            }
            sQueue.addLast(work);
        }
        SwingUtilities.invokeLater(sRunNext);
    }
}
