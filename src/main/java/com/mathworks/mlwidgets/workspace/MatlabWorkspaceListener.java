package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.message.MWLooper;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Shares one whos result among observers. Workspace events mark a query as pending, a 300 ms timer
 * runs at most one query per tick, and each observer receives the whos text.
 */
class MatlabWorkspaceListener {
    /**
     * Means no query is pending; it must differ from every event type passed to startWhosQuery.
     */
    private final static int NO_EVENT = -10;

    private static Matlab         sMatlab                = null;
    private static MWLooper       sLooper                = null;
    private static Object         sInterestCookieScope   = null;
    private static Object         sInterestCookieAdd     = null;
    private static Object         sInterestCookieClear   = null;
    private static Object         sInterestCookieDelete  = null;
    private static Object         sInterestCookieAll     = null;
    private static String         sWhosString            = null;
    private static MatlabWorkspaceListener     sThis     = null;
    private static Vector         sCompletionObservers   = new Vector();
    private static int            sLastHashCode = 0;

    // Timer to handle repeated calls to whos.
    private static Timer sTimer = null;

    /**
     * sThis is set first because the inner observers need it. Without MATLAB, sMatlab stays null
     * and no events are registered.
     */
    private MatlabWorkspaceListener() {
        sThis = this;
        if(Matlab.isMatlabAvailable() && sMatlab==null) {
            sLooper = new MWLooper("MatlabWorkspaceListener");
            sMatlab = new Matlab(sLooper);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // INTERFACE
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static void addCompletionObserver(CompletionObserver co) {
        if(sThis==null) new MatlabWorkspaceListener();

        // Checked before adding: only the first observer starts listening and runs whos. Later
        // observers get the cached text at once.
        boolean lFirstListener = (sCompletionObservers.size()==0);

        sCompletionObservers.add(co);

        if(lFirstListener) {
            startListeningForWorkspaceEvents();
            startWhosQuery(co, 1);
        }
        else if(sWhosString==null && sMatlab!=null) {
            // The first observer's query has not completed yet, so run one for this observer.
            startWhosQuery(co, 1);
        }
        else {
            co.completed(1, sWhosString);
        }
    }

    public static void removeCompletionObserver(CompletionObserver co) {
        if(sThis!=null) {
            sCompletionObservers.removeElement(co);
            // The last removal unregisters the events and stops the timer; a later first observer
            // restarts both.
            if(sCompletionObservers.size()==0) stopListeningForWorkspaceEvents();
        }
    }

    private static void startListeningForWorkspaceEvents() {
        if(sMatlab!=null) {
            // Register for scope, add, clear, delete and general workspace change events
            sInterestCookieScope  = sMatlab.registerInterest(3, Integer.MIN_VALUE, sThis.new WorkspaceChangeObserver(Integer.MIN_VALUE));
            sInterestCookieAdd    = sMatlab.registerInterest(3, 1073741824, sThis.new WorkspaceChangeObserver(1073741824));
            sInterestCookieClear  = sMatlab.registerInterest(3, 536870912, sThis.new WorkspaceChangeObserver(536870912));
            sInterestCookieDelete = sMatlab.registerInterest(3, 268435456, sThis.new WorkspaceChangeObserver(268435456));
            sInterestCookieAll = sMatlab.registerInterest(3, 1, sThis.new WorkspaceChangeObserver(1));

            if (sTimer == null) {
                // create a timer to repeatedly call whos at most every 300 ms
                sTimer = new Timer();
                // Fixed-delay schedule: first run after 300 ms, then 300 ms after each run ends.
                sTimer.schedule(new TimerTask() {
                    public void run () {
                        timerCallback();
                    }
                }, 300, 300);
            }
        }
    }

    private static void stopListeningForWorkspaceEvents() {
        if(sMatlab!=null) {
            sMatlab.unregisterInterest(sInterestCookieScope);
            sMatlab.unregisterInterest(sInterestCookieAdd);
            sMatlab.unregisterInterest(sInterestCookieClear);
            sMatlab.unregisterInterest(sInterestCookieDelete);
            sMatlab.unregisterInterest(sInterestCookieAll);

            // A cancelled Timer cannot be scheduled again, so clearing it makes the next start
            // create a new one.
            sTimer.cancel();
            sTimer = null;
        }
    }

    class WorkspaceChangeObserver implements CompletionObserver {
        int fType = 0;
        WorkspaceChangeObserver(int type) {
            fType = type;
        }

        public void completed(int type, Object res) {
            // The reported type is ignored; the query is queued under the type this observer was
            // registered for.
            startWhosQuery(null, fType);
        }
    }

    /**
     * Volatile so that writes made on other threads are visible to the timer thread.
     */
    private static volatile int sType = NO_EVENT;

    /**
     * Handle notification that the workspace has changed.  This notification is done
     * either immediately or via polling, depending on whether or not a co completion
     * observer has been provided.
     */
    private static void startWhosQuery(CompletionObserver co, int type) {
        if (co != null) {
            // If co is provided, we want to run the query immediately.
            startWhosQueryImmediately(co, type);

        } else if (type != sType) {
            // Events are merged until the next tick. The first one is kept as is, and a different
            // one changes the pending type to 1. Example: an add then a clear yields one query
            // with type 1, while a repeated type changes nothing.
            if (sType == NO_EVENT) {
                // set the current event if there is no pending event
                sType = type;

            } else {
                // if the current type has changed, set event to the general type to force an update
                sType = 1;
            }
        }
    }

    /**
     * The timer task just calls timerCallback().  If an event has occurred, then the
     * sType variable will have been set to a value other than NO_EVENT.  The private
     * startWhosQueryImmediately() function queries the workspace and notifies listeners
     * about the change.
     */
    public static void timerCallback() {
        if (sType != NO_EVENT) {
            int type = sType;
            // Reset before querying, so events that arrive during the query mark the next tick.
            sType = NO_EVENT;
            startWhosQueryImmediately(null, type);
        }
    }

    private static void startWhosQueryImmediately(CompletionObserver co, int type) {
        if(sMatlab!=null) sMatlab.eval("whos", sThis.new WhosObserver(co, type));
    }

    /**
     * Queues a general-type query for the next timer tick.
     */
    static void startWhosQuery() {
        startWhosQuery(null, 1);
    }

    class WhosObserver implements CompletionObserver  {
        CompletionObserver fCO = null;
        int fType = 0;
        public WhosObserver(CompletionObserver co, int type) {
            fCO = co;
            fType = type;
        }

        public void completed(int type, Object resp) {
            String str = (String)resp;
            int newHashCode = str.hashCode();

            // Observers are notified either way; only a changed hash replaces the cached text.
            if(newHashCode!=sLastHashCode) {
                sLastHashCode = newHashCode;
                sWhosString = str;
                MatlabWorkspaceListener.this.notifyListeners(fCO, fType);
            }
            else {
                MatlabWorkspaceListener.this.notifyListeners(fCO, fType);
            }
        }
    }
    /**
     * With co, only that observer hears the result, as for the first observer's initial query;
     * otherwise every registered observer does.
     */
    private void notifyListeners(CompletionObserver co, int type) {
        // If co is present, just notify it.
        if (co == null) {
            Enumeration listeners = sCompletionObservers.elements();
            while(listeners.hasMoreElements()) {
                CompletionObserver fCO = (CompletionObserver)listeners.nextElement();
                fCO.completed(type, sWhosString);
            }
        } else {
            co.completed(type, sWhosString);
        }
    }
}
