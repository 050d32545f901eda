package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;

import javax.swing.SwingUtilities;

/**
 * Work in two steps: {@link #construct} runs on the engine's thread, where graphics objects may
 * be read, and {@link #finished} then gets its result on the event thread to update the display.
 */
public abstract class MatlabWorker {

    /**
     * Runs on the engine's thread once it is ready.
     *
     * @return the result handed to finished
     */
    public abstract Object construct();

    /**
     * Runs on the event thread after construct, with its result.
     */
    public abstract void finished(Object result);

    /**
     * Starts the work and returns at once.
     */
    public void start() {
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                final Object result = construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished(result);
                    }
                });
            }
        });
    }
}
