package com.mathworks.hg.peer.event;

import java.util.EventObject;

import javax.swing.event.TableModelEvent;

/**
 * Sent to the engine's {@link DataChangedListener} when the data of a uitable changes. The
 * source is the table model; the model event tells which cells changed.
 */
public class DataChangedEvent extends EventObject {

    private final transient TableModelEvent fEvent;

    public DataChangedEvent(TableModelEvent event) {
        super(event.getSource());
        fEvent = event;
    }

    /** @return the table model event that tells which rows and column changed */
    public TableModelEvent getEvent() {
        return fEvent;
    }
}
