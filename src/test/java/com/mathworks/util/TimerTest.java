/*
 * Exercises Timer in its one-shot and repeating forms, counting firings with a listener whose
 * count is guarded by its own lock. The once test starts, resets, changes the delay and holds the
 * timer, checking the count after each step. The repeat test waits for several firings, stops the
 * timer and checks that the count then stays put.
 */
package com.mathworks.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.junit.Test;

public class TimerTest
{
    private static class Counter implements ActionListener
    {
        int fCount;

        public synchronized void actionPerformed(ActionEvent e)
        {
            fCount++;
            notifyAll();
        }

        /**
         * Waits until at least count firings have happened or millis have passed, and returns the
         * count either way; wait is given at least 1, because wait(0) would block with no time
         * limit.
         */
        synchronized int await(int count, long millis) throws InterruptedException
        {
            long end = System.currentTimeMillis() + millis;
            while (fCount < count && System.currentTimeMillis() < end)
                wait(Math.max(1, end - System.currentTimeMillis()));
            return fCount;
        }
    }

    @Test
    public void onceFiresOncePerResetAndHoldStopsIt() throws Exception
    {
        Counter counter = new Counter();
        Timer timer = new Timer(20, counter, 2, "once");
        try {
            timer.start();
            assertEquals(1, counter.await(1, 2000));
            Thread.sleep(100);
            assertEquals(1, counter.fCount);       // no second firing without a reset

            timer.reset();
            assertEquals(2, counter.await(2, 2000));

            timer.setDelay(50);
            timer.reset();
            timer.hold();                          // held before it fires
            Thread.sleep(150);
            assertEquals(2, counter.fCount);
        } finally {
            timer.stop();
        }
    }

    @Test
    public void repeatKeepsFiringUntilStopped() throws Exception
    {
        Counter counter = new Counter();
        Timer timer = new Timer(10, null, 1, 5, "repeat");
        timer.addActionListener(counter);
        timer.start();
        assertTrue(counter.await(3, 2000) >= 3);
        timer.stop();
        // A count of Integer.MAX_VALUE is never reached, so this just lets up to 100 ms pass for a
        // firing already under way, then reads the count.
        int stopped = counter.await(Integer.MAX_VALUE, 100);
        Thread.sleep(100);
        assertEquals(stopped, counter.fCount);
    }
}
