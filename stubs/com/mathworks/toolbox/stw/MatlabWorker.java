// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.MatlabWorker), which
// is not served: runs work that waits on the engine off the event thread.
package com.mathworks.toolbox.stw;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread with what
 * construct() threw, or null if it returned normally.
 */
public abstract class MatlabWorker {
    public abstract void construct();

    public void finished(Object result) {
    }

    public void start() {
        Thread thread = new Thread("MatlabWorker") {
            public void run() {
                Throwable failure = null;
                try {
                    construct();
                } catch (Throwable t) {
                    failure = t;
                }
                final Object result = failure;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished(result);
                    }
                });
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
