package com.mathworks.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * A piece of work to run on the AWT event thread. Subclasses put the work in
 * {@link #dispatch()}; posted events run one at a time in the order they were posted, after the
 * events already waiting in the queue.
 */
public abstract class QueueEvent
{
    /** The work; runs on the event thread. */
    public abstract void dispatch();

    /** Queues the event and returns at once. */
    public static void postQueueEvent(final QueueEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                event.dispatch();
            }
        });
    }

    /**
     * Runs the event on the event thread and returns when it has run. On the event thread itself
     * it runs at once; elsewhere what the event throws is printed, not passed on.
     */
    public static void postAndWait(final QueueEvent event)
    {
        if (EventQueue.isDispatchThread()) {
            event.dispatch();
            return;
        }
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run()
                {
                    event.dispatch();
                }
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        }
    }
}
