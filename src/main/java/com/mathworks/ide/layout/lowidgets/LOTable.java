/*
 * A table that owns an LOEvents bound to itself. setEvents unwires the current object before
 * wiring the new one, and passing null leaves none wired.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWTable;

public class LOTable extends MWTable {
    
    private LOEvents fEvents;

    public LOTable() {
        super();
        fEvents = new LOEvents(this);
    }

    public LOEvents getEvents() {
        return fEvents;
    }

    public void setEvents(LOEvents events) {
        if (fEvents != null)
            fEvents.unwireEvents();
        fEvents = events;
        if (fEvents != null)
            fEvents.wireEvents();
    }
}
