package com.mathworks.timer;

import java.util.Date;
import java.util.Vector;

/**
 * Schedules and dispatches tasks for MWTimer
 */
public class MWCallbackScheduler implements Runnable {

    /*
     * Thread that continually checks the schedule and executes tasks
     */
    Thread scheduleThread = null;
    /**
     * Cleared by dispose(); the loop in run() stops at its next check.
     */
    private boolean schedulerActive = false;

    /*
     * Constructs a scheduler for callbacks. Starts a thread to
     * do the scheduling.
     */
    public MWCallbackScheduler() {
        super();
        schedulerActive = true;
        // Each instance starts its own scheduling thread from the constructor.
        scheduleThread = new Thread(this);

        scheduleThread.start();
    }

    /*
     * Stops the scheduling thread
     */
    public void dispose() {
        schedulerActive = false;
        scheduleThread.interrupt();
    }

    /*
     * Vector containing the tasks to execute.  Sorting this by time would
     * save time when a large number of timers were scheduled.
     */
    Vector callbackList = new Vector();

    /**
     * Shared instance with a reference count. Neither getScheduler() nor releaseScheduler() is
     * synchronized, so their calls must not overlap.
     */
    private static MWCallbackScheduler scheduler = null;
    static int references = 0;

    /*
     * Returns the existing scheduler, or creates a new one
     */
    public static MWCallbackScheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new MWCallbackScheduler();
        }
        // Each getScheduler() needs one matching releaseScheduler(). The last release clears all
        // tasks and stops the thread, and a release at count 0 is ignored.
        references++;
        return scheduler;
    }

    /*
     * Releases control of the scheduler.
     */
    public static void releaseScheduler() {
        if (references > 0) {
            references--;
        }
        if (references == 0 && scheduler != null) {
            scheduler.removeAll();
            scheduler.dispose();
            scheduler = null;
        }
    }

    /*
     * Schedules a callback to execute at the specified time.
     */
    public void schedule(MWCallback timer, Date eventTime) {
        // The Date is kept, not copied.
        schedule(new ScheduledTask(timer, eventTime, 0, false));
    }

    /*
     * Schedules a callback to execute after a given delay
     */
    public void schedule(MWCallback timer, long delay) {
        Date eventTime = new Date();
        // delay is in milliseconds from now.
        eventTime.setTime(eventTime.getTime() + delay);
        schedule(new ScheduledTask(timer, eventTime, 0, false));
    }

    /* 
     * Schedules a callback to execute after a given delay and repeatedly at
     * the given interval.
     */ 
    public void schedule(MWCallback timer, long delay, long period) {
        Date eventTime = new Date();
        eventTime.setTime(eventTime.getTime() + delay);
        schedule(new ScheduledTask(timer, eventTime, period, true));
    }

    /* 
     * Schedules a callback to execute at a given time and repeatedly at
     * the given interval.
     */ 
    public void schedule(MWCallback timer, Date eventTime, long period) {
        // The caller's Date is kept and advanced in place by checkSchedule() after each run.
        schedule(new ScheduledTask(timer, eventTime, period, true));
    }

    /* 
     * Adds a task to the list of tasks to execute
     */ 
    private synchronized void schedule(ScheduledTask task) {
        callbackList.add(task);
        // Wakes the sleeping thread so it recomputes its wait with the new task.
        scheduleThread.interrupt();
    }

    /*
     * Checks the schedule of tasks and executes any that have expired.
     * Runs in the scheduling thread.
     *
     * @return   Time (in ms since the epoch) at which the next timer expires
     */
    private synchronized long checkSchedule() {
        // Stays Long.MAX_VALUE when no task lies in the future, so run() sleeps until the next
        // interrupt.
        long delay = Long.MAX_VALUE;

        for (int i = 0; i < callbackList.size(); i++) {
            Date eventTime = new Date();
            ScheduledTask task = getScheduledTask(i);

            if (task == null) {
                continue;
            }
            
            // A task is due once the current time is not before its time.
            if (eventTime.before(task.getTime())) {
                // If timer is due sometime in the future, find the first
                // one of these and store it.  Otherwise, if a timer is due,
                // schedule it, then delete it or calculate its next
                // expiration.
                if (delay > task.getTime().getTime()) {
                    delay = task.getTime().getTime();
                }
            } else {
                // Call the timer
                task.getTimerClass().asyncExecute();

                // Reschedule or delete the timer
                if (task.getRepeat()) {
                    // Advances the stored Date by one period. The i-- below re-examines this slot,
                    // so a late task fires once per missed period: with a period of 100 ms and 350
                    // ms late, it fires 4 times in this pass.
                    Date now = task.getTime();
                    now.setTime(now.getTime() + task.getPeriod());
                } else {
                    // The i-- below keeps the element shifted into slot i from being skipped.
                    callbackList.remove(task);
                }
                i--;
            }
        }
        
        return delay;
    }

    /*
     * Converts an object on this callback list to a ScheduledTask
     */
    private ScheduledTask getScheduledTask(int i) {

        if (callbackList.size() > i) {
            return (ScheduledTask) callbackList.elementAt(i);
        }
        return null;
    }

    /*
     * Removes all callbacks corresponding to a timer from the callback list
     */
    public synchronized void removeCallback(MWCallback timer) {
        for (int i = 0; i < callbackList.size(); i++) {
            // Matches by identity; the i-- keeps the next element from being skipped.
            if (getScheduledTask(i).getTimerClass() == timer) {
                callbackList.remove(i);
                i--;
            } 
        }
    }

    /* 
     * Remove all timers from the callback list. Synchronizes access to
     * the callbackList Vector
     */
    private synchronized void removeAll() {
        callbackList.clear();
    }

    /*
     * Interrupts the scheduling thread so it will recalculate
     * the next callback time.
     */
    private void resetScheduler() {
        scheduleThread.interrupt();
    }

    /*
     * Starting point for scheduling thread
     */
    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        long waitTime = 0;
        while (schedulerActive) {
            // checkSchedule() returns an absolute time, and a wait of 0 or less means check again
            // at once. An interrupt during the sleep simply restarts the loop.
            waitTime = checkSchedule() - System.currentTimeMillis(); 
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException e) {}
            }
        }
     }

    /*
     * Structure for holding a task to be scheduled
     */
    public class ScheduledTask {

        private MWCallback _callback;
        private Date _nextRunTime;
        private boolean _repeat;
        private long _period;

        ScheduledTask(MWCallback callback, Date nextRunTime, long period, 
            boolean repeat) {
            _callback = callback;
            _nextRunTime = nextRunTime;
            _period = period;
            _repeat = repeat;
        }

        public Date getTime() {
            return _nextRunTime;
        }

        public void setTime(Date nextRunTime) {
            _nextRunTime = nextRunTime;
        }

        public boolean getRepeat() {
            return _repeat;
        }

        public long getPeriod() {
            return _period;
        }

        public MWCallback getTimerClass() {
            return _callback;
        }
        
    }
}
