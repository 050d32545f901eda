/*
 * Stand-in for the host engine's handle-object event listener (the numeric engine is not part of
 * this project).
 */
package com.mathworks.jmi.bean;

/**
 * Listens for one named event of an object, sent either by the object itself or by one of its
 * property objects. execute gets the sender and the event data on the thread that sent the event,
 * which for the engine's own events is the engine thread (the listeners of the plot tools check
 * for it); the fourth constructor argument is kept as given. dispose stops listening.
 */
public abstract class UDDListener {
    private final UDDObject fSource;
    private final UDDObject fSender;
    private final String fEventName;

    public UDDListener(UDDObject source, UDDObject sender, String eventName) {
        this(source, sender, eventName, false);
    }

    public UDDListener(UDDObject source, UDDObject sender, String eventName, boolean flag) {
        fSource = source;
        fSender = sender;
        fEventName = eventName;
        source.addListener(this);
    }

    public abstract void execute(UDDObject sender, UDDObject event);

    public void dispose() {
        fSource.removeListener(this);
    }

    boolean listensTo(UDDObject sender, String eventName) {
        return sender == fSender && eventName.equals(fEventName);
    }

    void deliver(UDDObject sender, UDDObject event) {
        execute(sender, event);
    }
}
