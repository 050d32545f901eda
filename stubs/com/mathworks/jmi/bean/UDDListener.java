/*
 * Stand-in for the host engine's handle-object event listener (the numeric engine is not part of
 * this project).
 */
package com.mathworks.jmi.bean;

import java.awt.EventQueue;

/**
 * Listens for one named event of an object, sent either by the object itself or by one of its
 * property objects. execute gets the sender and the event data, on the event thread when asked
 * for, else on the thread that caused the event. dispose stops listening.
 */
public abstract class UDDListener {
    private final UDDObject fSource;
    private final UDDObject fSender;
    private final String fEventName;
    private final boolean fOnEventThread;

    public UDDListener(UDDObject source, UDDObject sender, String eventName) {
        this(source, sender, eventName, false);
    }

    public UDDListener(UDDObject source, UDDObject sender, String eventName, boolean onEventThread) {
        fSource = source;
        fSender = sender;
        fEventName = eventName;
        fOnEventThread = onEventThread;
        source.addListener(this);
    }

    public abstract void execute(UDDObject sender, UDDObject event);

    public void dispose() {
        fSource.removeListener(this);
    }

    boolean listensTo(UDDObject sender, String eventName) {
        return sender == fSender && eventName.equals(fEventName);
    }

    void deliver(final UDDObject sender, final UDDObject event) {
        if (fOnEventThread && !EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    execute(sender, event);
                }
            });
        } else {
            execute(sender, event);
        }
    }
}
