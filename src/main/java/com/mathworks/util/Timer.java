package com.mathworks.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Calls its action listeners after a delay, once or over and over, on a thread of its own that
 * carries the timer's name and priority.
 * <p>
 * {@link #start()} and {@link #reset()} (re)start the count from now with the current delay;
 * {@link #hold()} stops the count until the next reset or start; {@link #stop()} ends the timer's
 * thread.
 */
public class Timer
{
    /** Mode: fire every delay milliseconds (any other mode fires once per start or reset). */
    private static final int REPEAT = 1;

    private final Vector fListeners = new Vector();
    private final int fMode;
    private final int fPriority;
    private final String fName;
    private int fDelay;
    private boolean fArmed;
    private long fDeadline;
    private Thread fThread;

    /**
     * @param delay    milliseconds
     * @param listener first listener, or null
     * @param mode     1 to fire every delay milliseconds, 2 to fire once per start or reset
     * @param name     name of the thread
     */
    public Timer(int delay, ActionListener listener, int mode, String name)
    {
        this(delay, listener, mode, Thread.NORM_PRIORITY, name);
    }

    /**
     * @param priority priority of the thread
     */
    public Timer(int delay, ActionListener listener, int mode, int priority, String name)
    {
        fDelay = delay;
        fMode = mode;
        fPriority = priority;
        fName = name;
        if (listener != null)
            fListeners.addElement(listener);
    }

    public void addActionListener(ActionListener listener)
    {
        fListeners.addElement(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        fListeners.removeElement(listener);
    }

    /** Sets the delay used from the next start or reset on. */
    public synchronized void setDelay(int delay)
    {
        fDelay = delay;
    }

    /** Starts the count from now, making the thread if there is none. */
    public synchronized void start()
    {
        if (fThread == null) {
            fThread = new Thread(new Runnable() {
                public void run()
                {
                    runTimer(Thread.currentThread());
                }
            }, fName);
            fThread.setPriority(fPriority);
            fThread.setDaemon(true);
            fThread.start();
        }
        reset();
    }

    /** Starts the count again from now with the current delay, also after a hold. */
    public synchronized void reset()
    {
        fArmed = true;
        fDeadline = System.currentTimeMillis() + fDelay;
        notifyAll();
    }

    /** Stops the count; nothing fires until the next reset or start. */
    public synchronized void hold()
    {
        fArmed = false;
        notifyAll();
    }

    /** Stops the count and ends the thread. */
    public synchronized void stop()
    {
        fArmed = false;
        fThread = null;
        notifyAll();
    }

    private void runTimer(Thread self)
    {
        while (true) {
            synchronized (this) {
                while (fThread == self) {
                    long remaining = fDeadline - System.currentTimeMillis();
                    if (fArmed && remaining <= 0)
                        break;
                    try {
                        wait(fArmed ? remaining : 0);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (fThread != self)
                    return;
                if (fMode == REPEAT)
                    fDeadline = Math.max(fDeadline + fDelay, System.currentTimeMillis());
                else
                    fArmed = false;
            }
            fire();
        }
    }

    private void fire()
    {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, fName);
        Object[] listeners = fListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            try {
                ((ActionListener) listeners[i]).actionPerformed(event);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
