/*
 * Tests the message looper: a posted message reaches its handler with its data, and a message
 * filter holds back the messages it does not pass until the filter is cleared. A Recorder handler
 * logs each message's type and "value" entry in thread-safe lists, then counts down a latch that
 * the test thread awaits with a timeout. FilteredLooper exposes setFilter so a test can install or
 * clear the filter after start.
 */
package com.mathworks.services.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * MWLooper: posted messages reach their handler on the looper's thread; a filter holds them.
 */
public class MWLooperTest {

    /** Records the type of every message it gets. */
    private static final class Recorder extends MWHandler {
        /**
         * CopyOnWriteArrayList because messageReceived adds from the looper's thread while the
         * test thread reads.
         */
        final List<Integer> types = new CopyOnWriteArrayList<Integer>();
        final List<Object> data = new CopyOnWriteArrayList<Object>();
        /**
         * Not final, so a test can replace it with a higher count before start.
         */
        CountDownLatch latch = new CountDownLatch(1);

        protected void messageReceived(MWMessage message) {
            types.add(message.getType());
            // Reads the "value" entry as an Integer; the first test expects 42 here.
            data.add(message.findData("value", Integer.class));
            latch.countDown();
        }
    }

    /** A looper whose filter can be set from the test. */
    private static final class FilteredLooper extends MWLooper {
        FilteredLooper() {
            super("test");
        }

        void filter(MWMessageFilter filter) {
            // Takes null to clear the filter.
            setFilter(filter);
        }
    }

    @Test
    public void postedMessageReachesItsHandler() throws Exception {
        MWLooper looper = new MWLooper("test");
        Recorder handler = new Recorder();
        looper.addHandler(handler);
        looper.start();
        MWMessage message = new MWMessage(7);
        message.addInteger("value", 42);

        looper.postMessage(message, handler, null);

        // Waits up to 5 s for delivery rather than sleeping a fixed time.
        assertTrue(handler.latch.await(5, TimeUnit.SECONDS));
        assertEquals(7, (int) handler.types.get(0));
        assertEquals(42, handler.data.get(0));
        looper.quit();
    }

    @Test
    public void filterHoldsMessagesUntilItPassesThem() throws Exception {
        final FilteredLooper looper = new FilteredLooper();
        Recorder handler = new Recorder();
        handler.latch = new CountDownLatch(2);
        looper.addHandler(handler);
        // The preferred handler receives the messages posted by type alone, such as postMessage(2)
        // below.
        looper.setPreferredHandler(handler);
        // Only odd types pass.
        looper.filter(new MWMessageFilter() {
            public int filterMessage(MWMessage message) {
                // Returns 1 for odd types and 0 for even, and 0 holds the message; type 2 gives 0
                // and is held, while type 3 gives 1 and is delivered.
                return message.getType() % 2;
            }
        });
        looper.start();

        looper.postMessage(2);
        looper.postMessage(3);
        // Gives the looper time to deliver; only 3 arrives, while 2 stays held.
        Thread.sleep(300);
        assertEquals("[3]", handler.types.toString());

        // Clearing the filter delivers the held 2 before the new 5, giving 3, 2, 5.
        looper.filter(null);
        looper.postMessage(5);

        assertTrue(handler.latch.await(5, TimeUnit.SECONDS));
        // The latch of 2 can reach zero after 3 and 2, so this pause lets 5 arrive before the
        // check.
        Thread.sleep(300);
        assertEquals("[3, 2, 5]", handler.types.toString());
        looper.quit();
    }

    @Test
    public void clearingTheFilterReleasesHeldMessagesAtOnce() throws Exception {
        FilteredLooper looper = new FilteredLooper();
        Recorder handler = new Recorder();
        looper.addHandler(handler);
        looper.setPreferredHandler(handler);
        looper.filter(new MWMessageFilter() {
            public int filterMessage(MWMessage message) {
                // Holds every message.
                return 0;
            }
        });
        looper.start();
        looper.postMessage(2);
        Thread.sleep(300);

        // No new message is posted; clearing the filter alone must release the held 2.
        looper.filter(null);

        assertTrue(handler.latch.await(5, TimeUnit.SECONDS));
        assertEquals("[2]", handler.types.toString());
        looper.quit();
    }
}
