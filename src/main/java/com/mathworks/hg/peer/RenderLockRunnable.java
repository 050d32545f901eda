package com.mathworks.hg.peer;

class RenderLockRunnable implements Runnable
{
    // This runnable holds the figure tree lock on request, so that the AWT
    // cannot take the lock while it is held here.
    // blockAWT() asks the thread to take the lock, unBlockAWT() asks it to
    // release it, and isAWTBlocked() tells whether the lock is currently held.
    
    /** This is the Figure Tree Lock.*/
    private Object fTreeLock;
    
    /** 
     * Creates the runnable that holds the given Figure Tree Lock on request.
     */
    public RenderLockRunnable(Object treeLockObject) {
        this.fTreeLock = treeLockObject;
    }
    
    /** A flag set by this thread indicating if the AWT is currently Blocked by the Figure Tree Lock or not*/
    boolean fIsAWTBlocked = false;
    
    /** Returns true if the Lock thread currently holds the Figure Tree Lock */
    public boolean isAWTBlocked() { return fIsAWTBlocked; }
    
    /**
     * Unless blocking is already requested, waits with no timeout until blockAWT or unBlockAWT notifies. Interrupts are swallowed, and
     * the run loop rechecks the flag.
     */
    private synchronized void waitforever() {    
        try {if (!fBlockAWT) this.wait();
        } catch (InterruptedException iex) { }
    }
    
    /**
     * In milliseconds: the tree lock is held at most 10 s per wait. If fBlockAWT is still true
     * afterwards, the loop takes it again.
     */
    private int fTimeout = 10000;
    private synchronized void waituntiltimeout() {  // a timer.
        try {this.wait(fTimeout);
        } catch (InterruptedException iex) { }
    }
    
    // This is the flag to indicate if we are blocking or not
    private boolean fBlockAWT = false;
    public synchronized void blockAWT() {
        fBlockAWT = true;
        // Both waits use this object's monitor, so notify wakes the lock thread in either one.
        this.notify();
    }
    
    public synchronized void unBlockAWT() {
        fBlockAWT = false;
        this.notify();
    }
    
    public void run() {
        
        Thread.currentThread().setName("FigureTreeLockThread");
        
        while(true) {
            if (fBlockAWT) {
                
                // wait() inside releases only this object's monitor, not fTreeLock, so the tree
                // lock stays held for the whole wait.
                synchronized(fTreeLock) {
                    fIsAWTBlocked = true;
                    waituntiltimeout();
                }
                
                // Woken by unBlockAWT() or the timeout.
                
                fIsAWTBlocked = false;
            } else {
               waitforever();
            }
        }
    }
}
