/*
 * Keeps one static list of MessageListener objects shared across the process and delivers each
 * published string to every subscriber in subscription order.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import java.util.Vector;

public class MessageService {

    private static Vector listeners = new Vector();

    /**
     * A listener that is already subscribed is not added again, so it receives each message once.
     */
    public static void subscribe(MessageListener listener) {

        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public static void unsubscribe(MessageListener listener) {
        listeners.removeElement(listener);
        listener = null;
    }

    public static void publish(String message) {

        for (int i=0; i < listeners.size(); i++) {
            ((MessageListener)listeners.elementAt(i)).handleMessage(message);
        }
    }
}
