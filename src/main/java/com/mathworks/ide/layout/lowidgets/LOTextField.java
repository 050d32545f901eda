/*
 * A text field that owns an LOEvents bound to itself. setEvents unwires the old object before
 * wiring the new one, and it accepts null to leave none wired.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWTextField;

public class LOTextField extends MWTextField {
    
    private LOEvents fEvents;

    public LOTextField(String txt) {
        super(txt);
        fEvents = new LOEvents(this);
    }


    public void setEvents(LOEvents event) {
        if(null != fEvents) {
            fEvents.unwireEvents();
        }
        fEvents = event;
        if(null != fEvents) {
            fEvents.wireEvents();
        }
    }

    public LOEvents getEvents() {
        return fEvents;
    }
}
