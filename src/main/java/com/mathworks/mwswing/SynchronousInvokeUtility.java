/*
 * Runs work on the Swing event dispatch thread and makes the calling thread wait for it. On that
 * thread the event runs at once. Otherwise the caller's thread is recorded, the event is posted
 * with invokeLater, and its done flag is polled every 50 ms. The event catches any Error or
 * Exception, sets done in a finally block, and then interrupts the waiting thread unless that
 * thread is named "main".
 */
package com.mathworks.mwswing;

import com.mathworks.util.FactoryUtils;

import javax.swing.SwingUtilities;

/**
 * Synchronous alternative to SwingUtilities.invokeLater().
 */
public class SynchronousInvokeUtility {
    
    public static class SynchronousEventAdapter extends SynchronousEvent {
        Runnable fRunnable;
        
        public SynchronousEventAdapter(Runnable aRunnable) {
            fRunnable = aRunnable;
        }
        
        public void executeOnSwingThread() {
            if (fRunnable != null)
                fRunnable.run();
        }
    }
    
    public static void queueSynchronousEvent(SynchronousEvent sEvent) {
        if (!SwingUtilities.isEventDispatchThread()) {
            Thread currThread = Thread.currentThread();
            
            sEvent.setThread(currThread);
            
            SwingUtilities.invokeLater(sEvent);
            
            // wait for the event dispatch thread to finish processing the event.
            while (!sEvent.isDone()){
                // When this returns true, waiting stops before the event has finished and the
                // event is marked interrupt-pending, so callers can check isInterruptPending()
                // afterward.
                if (FactoryUtils.processPendingEvents()) {
                    sEvent.setInterruptPending(true);
                    break;
                }
                
                // An interrupt from run() ends the sleep early, so the loop sees the done flag
                // without waiting out the full 50 ms.
                try {
                    Thread.sleep(50);
                } catch(InterruptedException ie){}
            }
        }
        else {
            sEvent.executeOnSwingThread();
        }
    }
    
    
    public static abstract class SynchronousEvent implements Runnable {
        /**
         * Volatile because it is written on the event dispatch thread and polled by the waiting
         * thread.
         */
        private volatile boolean fDone = false;
        private Thread fThread;
        private boolean fInterruptPending = false;
        
        public abstract void executeOnSwingThread();
        
        public void run() {
            try {
                executeOnSwingThread();
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fDone = true;
            }
            
            // interupt the thread blocked in queueSychronousEvent
            if (fThread != null && !fThread.getName().equals("main"))
                fThread.interrupt();
        }
        
        void setInterruptPending(boolean b) {
            fInterruptPending = b;
        }
        
        public boolean isInterruptPending() {
            return fInterruptPending;
        }
        
        boolean isDone() {
            return fDone;
        }
        
        void setThread(Thread thread) {
            fThread = thread;
        }
    }
}
