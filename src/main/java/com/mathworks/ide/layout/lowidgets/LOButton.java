/*
 * A push button that carries an LOEvents bound to itself; setEvents unwires the old events before
 * it stores and wires new ones, and null leaves none wired.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWButton;

public class LOButton extends MWButton {
    private LOEvents fEvents = new LOEvents (this);

    public LOButton(String name) {
        super(name);
    }
    
    public LOEvents getEvents() {
        return fEvents;
    }

    public void setEvents(LOEvents events) {
        if (fEvents != null) {
            fEvents.unwireEvents();
        }
        fEvents = events;
        if (fEvents != null) {
            fEvents.wireEvents();
        }
    }
}
