/*
 * Stand-in for the host engine's event class (the numeric engine is not part of this project).
 */
package com.mathworks.jmi;

import java.util.EventObject;

/**
 * An engine event: a request that ended (type 0) or the engine quitting (type 1), with the packed
 * status word (see {@link Matlab}) and the result.
 */
public class MatlabEvent extends EventObject {
    static final int COMPLETED = 0;
    static final int QUIT = 1;

    private final int fEventType;
    private final int fStatus;
    private final transient Object fResult;

    MatlabEvent(Object source, int eventType, int status, Object result) {
        super(source);
        fEventType = eventType;
        fStatus = status;
        fResult = result;
    }

    public int getEventType() {
        return fEventType;
    }

    public int getStatus() {
        return fStatus;
    }

    public Object getResult() {
        return fResult;
    }
}
