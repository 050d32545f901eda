/*
 * Tests the timer object: each callback reaches the engine as a "timercb" call whose second
 * argument names it, timed by period, execution mode and busy mode. The stub installed by
 * answerTimercb logs each call's name and arrival time under the fCalls monitor and notifies
 * waiters. It then sleeps during the first call so the engine looks busy. awaitCalls waits on that
 * monitor until enough calls of a name arrive or time runs out, and timerFcnTimes turns TimerFcn
 * arrival times into offsets from the first. newTask keeps each task in fTasks so tearDown can
 * stop, drain and dispose it.
 */
package com.mathworks.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The timer object as the engine's timer(...) drives it: its callbacks reach the engine as
 * timercb calls, timed by the execution mode and busy mode.
 */
public class TimerTaskTest
{
    /** The timercb calls the engine received: description and start time in ms. */
    private final List fCalls = new ArrayList();
    /**
     * Arrival time of each call, at the same index as in fCalls and guarded by fCalls's monitor.
     */
    private final List fTimes = new ArrayList();
    /**
     * Every task created by a test, for tearDown to stop and dispose.
     */
    private final List fTasks = new ArrayList();
    private volatile long fFirstCallMillis;

    @After
    public void tearDown() throws Throwable
    {
        // Stops run before the drain, so the StopFcn calls they queue are the ones waited out.
        for (int i = 0; i < fTasks.size(); i++)
            ((TimerTask) fTasks.get(i)).stop();
        // Lets the engine run the callbacks the stops queued, so none reaches the next test.
        final CountDownLatch drained = new CountDownLatch(1);
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                drained.countDown();
            }
        });
        drained.await(10, TimeUnit.SECONDS);
        // Disposed only after the drain, once no callback for them is pending.
        for (int i = 0; i < fTasks.size(); i++)
            ((TimerTask) fTasks.get(i)).dispose();
        // Clears the stub so the next test starts with no answer installed.
        Matlab.setAnswer("timercb", null);
    }

    private static MLArrayRef string(String text)
    {
        // A 1-by-length array holding the text, the shape the callback setters take; a 2-by-3 text
        // is refused in invalidSettingsThrow.
        return new MLArrayRef(4, new int[] { 1, text.length() }, text);
    }

    /**
     * Records every timercb call; the first TimerFcn call takes firstMillis, the others none.
     */
    private void answerTimercb(final long firstMillis)
    {
        Matlab.setAnswer("timercb", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                // Decided inside the lock, but the sleep happens outside it, so later calls can be
                // logged and waiters can read while the first call is held up.
                boolean first;
                synchronized (fCalls) {
                    fCalls.add(args[1]);
                    fTimes.add(new Long(System.currentTimeMillis()));
                    // True only for the first call logged since fCalls was last cleared.
                    first = fCalls.size() == 1;
                    // Wakes awaitCalls so it can recount.
                    fCalls.notifyAll();
                }
                if (first)
                    Thread.sleep(firstMillis);
                return null;
            }
        });
    }

    /**
     * Sets both TimerFcn and StopFcn so both reach the engine. The period is in seconds, and tasks
     * is a double so infinity means running until stopped.
     */
    private TimerTask newTask(int mode, double period, double tasks) throws Exception
    {
        TimerTask task = new TimerTask();
        fTasks.add(task);
        task.setTimerFcn(string("disp(1)"));
        task.setStopFcn(string("disp(2)"));
        task.setMode(mode);
        task.setRate(period);
        task.setTaskRepeat(tasks);
        return task;
    }

    private int awaitCalls(String description, int count, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        synchronized (fCalls) {
            while (count(description) < count && System.currentTimeMillis() < end)
                fCalls.wait(Math.max(1, end - System.currentTimeMillis()));
            // On timeout, this can be below count; callers assert the exact number.
            return count(description);
        }
    }

    private int count(String description)
    {
        int n = 0;
        for (int i = 0; i < fCalls.size(); i++)
            if (fCalls.get(i).equals(description))
                n++;
        return n;
    }

    /** Start times of the TimerFcn calls, in ms after the first. */
    private long[] timerFcnTimes()
    {
        synchronized (fCalls) {
            List times = new ArrayList();
            for (int i = 0; i < fCalls.size(); i++)
                if (fCalls.get(i).equals("TimerFcn"))
                    times.add(fTimes.get(i));
            long[] result = new long[times.size()];
            for (int i = 0; i < result.length; i++)
                result[i] = ((Long) times.get(i)).longValue() - ((Long) times.get(0)).longValue();
            return result;
        }
    }

    @Test
    public void timerFcnReachesTheEngineAtThePeriodUntilTasksAreDone() throws Exception
    {
        answerTimercb(0);
        TimerTask task = newTask(TimerTask.MODE_FIXEDRATE, 0.1, 5);
        task.start();

        // StopFcn marks the end of the run; this waits up to 5 s for it.
        assertEquals(1, awaitCalls("StopFcn", 1, 5000));
        long[] times = timerFcnTimes();
        assertEquals(5, times.length);
        // Five calls 100 ms apart put the last at 400 ms, checked within 350 to 600.
        assertTrue("400 ms expected, was " + times[4], times[4] >= 350 && times[4] < 600);
        assertEquals(5.0, task.getTasksExecuted(), 0);
        assertEquals(0, task.isRunning());
        assertEquals(0.1, task.getAverageRate(), 0.05);
    }

    @Test
    public void singleShotCallsOnceThenStops() throws Exception
    {
        answerTimercb(0);
        TimerTask task = newTask(TimerTask.MODE_SINGLESHOT, 0.05, 5);
        task.start();

        assertEquals(1, awaitCalls("StopFcn", 1, 5000));
        // The pause after StopFcn gives any extra TimerFcn call time to show up before counting.
        Thread.sleep(200);
        assertEquals(1, count("TimerFcn"));
        assertEquals(0, task.isRunning());
    }

    /**
     * The first call takes 450 ms, the later ones none; the period is 300 ms. fixedRate keeps its
     * grid from the start (0, 450, 600, 900), fixedDelay counts from each call's start (0, 450,
     * 750, 1050) and fixedSpacing from each call's end (0, 750, 1050, 1350).
     */
    @Test
    public void executionModesTimeTheNextCallFromTheirOwnMark() throws Exception
    {
        int[] modes = { TimerTask.MODE_FIXEDRATE, TimerTask.MODE_FIXEDDELAY, TimerTask.MODE_FIXEDSPACING };
        // Expected offset of the fourth call for each mode, in the order of modes and as in the
        // comment above; each must fall within 75 ms.
        long[] fourth = { 900, 1050, 1350 };
        for (int m = 0; m < modes.length; m++) {
            synchronized (fCalls) {
                fCalls.clear();
                fTimes.clear();
            }
            // Reinstalled each round so the 450 ms first-call sleep applies again after the log is
            // cleared.
            answerTimercb(450);
            TimerTask task = newTask(modes[m], 0.3, 4);
            task.start();
            assertEquals(1, awaitCalls("StopFcn", 1, 5000));
            long[] times = timerFcnTimes();
            assertEquals(4, times.length);
            assertTrue("mode " + modes[m] + ": fourth call at " + times[3] + " ms, expected " + fourth[m],
                       Math.abs(times[3] - fourth[m]) < 75);
        }
    }

    /**
     * fixedRate at 100 ms while the first call takes 450 ms: queue keeps every tick and runs the
     * waiting calls as soon as the engine is free; drop keeps only the one already waiting; error
     * stops the timer and calls the ErrorFcn.
     */
    @Test
    public void busyModesQueueDropOrStop() throws Exception
    {
        // The assertions below treat 1 as queuing and 0 as dropping; 2, used further down, is
        // treated as stopping with an error.
        int[] busy = { 1, 0 };
        for (int b = 0; b < busy.length; b++) {
            synchronized (fCalls) {
                fCalls.clear();
                fTimes.clear();
            }
            answerTimercb(450);
            TimerTask task = newTask(TimerTask.MODE_FIXEDRATE, 0.1, Double.POSITIVE_INFINITY);
            task.setOverrateAction(busy[b]);
            task.start();
            // 480 ms covers the 450 ms first call, during which about four 100 ms ticks fall due.
            Thread.sleep(480);
            task.stop();
            // Counted right after stop. Queuing must have run at least 4 calls, the first plus the
            // waiting ticks, while dropping keeps at most the first and one waiting.
            int calls = count("TimerFcn");
            assertEquals(1, awaitCalls("StopFcn", 1, 5000));
            if (busy[b] == 1)
                assertTrue("queued calls: " + calls, calls >= 4);
            else
                assertTrue("calls kept: " + calls, calls <= 2);
        }

        synchronized (fCalls) {
            fCalls.clear();
            fTimes.clear();
        }
        answerTimercb(450);
        TimerTask task = newTask(TimerTask.MODE_FIXEDRATE, 0.1, Double.POSITIVE_INFINITY);
        task.setErrorFcn(string("disp(3)"));
        task.setOverrateAction(2);
        task.start();
        // With the error action, ErrorFcn and then StopFcn arrive, and only the first TimerFcn
        // ran.
        assertEquals(1, awaitCalls("ErrorFcn", 1, 5000));
        assertEquals(1, awaitCalls("StopFcn", 1, 5000));
        assertEquals(0, task.isRunning());
        assertEquals(1, count("TimerFcn"));
    }

    @Test
    public void invalidSettingsThrow() throws Exception
    {
        answerTimercb(0);
        TimerTask task = newTask(TimerTask.MODE_FIXEDRATE, 1, Double.POSITIVE_INFINITY);
        // Each setting is refused: a 0.0005 s period, a negative start delay, zero tasks, a 2-by-3
        // text callback and a numeric callback.
        expectFailure(task, "Period", new Double(0.0005));
        expectFailure(task, "StartDelay", new Double(-1));
        expectFailure(task, "TasksToExecute", new Double(0));
        expectFailure(task, "TimerFcn", new MLArrayRef(4, new int[] { 2, 3 }, "abcdef"));
        expectFailure(task, "TimerFcn", new MLArrayRef(6, new int[] { 1, 1 }, new double[] { 1 }));

        // A task with no TimerFcn cannot start, and the exact message is checked.
        TimerTask empty = new TimerTask();
        fTasks.add(empty);
        try {
            empty.start();
            fail("started without a TimerFcn");
        } catch (TimerTaskException e) {
            assertEquals("Cannot start timer without specifying a TimerFcn callback", e.getMessage());
        }

        // While the task runs, a second start and changes to Period and ExecutionMode each throw
        // TimerTaskException.
        task.start();
        try {
            task.start();
            fail("started twice");
        } catch (TimerTaskException e) {
            // already running
        }
        expectFailure(task, "Period", new Double(2));
        expectFailure(task, "ExecutionMode", new Integer(0));
    }

    /**
     * Sends the value to the setter named by property; any other name goes to setTimerFcn. fail
     * throws an AssertionError, which the TimerTaskException catch does not take, so an accepted
     * value fails the test.
     */
    private static void expectFailure(TimerTask task, String property, Object value) throws Exception
    {
        try {
            if (property.equals("Period"))
                task.setRate(((Double) value).doubleValue());
            else if (property.equals("StartDelay"))
                task.setStartDelay(((Double) value).doubleValue());
            else if (property.equals("TasksToExecute"))
                task.setTaskRepeat(((Double) value).doubleValue());
            else if (property.equals("ExecutionMode"))
                task.setMode(((Integer) value).intValue());
            else
                task.setTimerFcn((MLArrayRef) value);
            fail(property + " accepted " + value);
        } catch (TimerTaskException e) {
            // expected
        }
    }
}
