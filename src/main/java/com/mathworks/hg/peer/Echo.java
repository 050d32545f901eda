/*
 * Dispatches integer-ID echo events. Listeners are kept in a Vector guarded by its own monitor,
 * and fireEchoEvent queues delivery on the Swing event thread, where a copy of the list is
 * notified in registration order. Because delivery iterates over the copy, listeners added or
 * removed during a delivery affect only later events.
 */
package com.mathworks.hg.peer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class Echo {

  private transient Vector fEchoListeners = new Vector();


  /**
   * Register a listener for echo events.
   */
  public void addEchoListener(EchoListener el) {
    // Locks the same monitor as the clone in doFireEchoEvent, so a snapshot never sees a
    // half-finished change.
    synchronized (fEchoListeners) {
      fEchoListeners.addElement(el);
    }
  }
  /**
   * Remove an echo listener.
   */
  public void removeEchoListener(EchoListener el) {
    synchronized (fEchoListeners) {
    fEchoListeners.removeElement(el);
    }
  }

  /**
   * Fire an echo event.
   */
  public void fireEchoEvent(int eventID) {
    SwingUtilities.invokeLater(new FireRunnable(new EchoEvent(eventID)));
  }

  private class FireRunnable implements Runnable {
    EchoEvent fEvent;
    public FireRunnable(EchoEvent event) {
      fEvent = event;
    }
    public void run() {
      doFireEchoEvent(fEvent);
    }
  }

  private void doFireEchoEvent(EchoEvent evt) {
    if (null == fEchoListeners) {
      return;
    }
    Vector targets = null;
    synchronized (fEchoListeners) {
      // Iterating this copy outside the lock lets listeners register or unregister during the
      // callback.
      targets = (Vector)fEchoListeners.clone();
    }
    if (null == targets) {
      return;
    }
    Object[] listeners = null;

    // notify a snapshot of the listeners
    Enumeration e = targets.elements();
    while (e.hasMoreElements()) {
      EchoListener el = (EchoListener)e.nextElement();
      // A Vector accepts null elements, so null listeners are skipped.
      if (null != el) {
        el.echoEvent(evt);
      }
    }
  }
}
