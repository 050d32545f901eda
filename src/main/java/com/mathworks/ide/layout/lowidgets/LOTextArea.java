/*
 * A text area that sets both scroll styles to 1 and owns an LOEvents bound to itself. setEvents
 * unwires the current object before wiring the replacement, which may be null.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWTextArea;

public class LOTextArea extends MWTextArea {
    
    private LOEvents fEvents;

    public LOTextArea(String txt) {
        super(txt);
		setHScrollStyle(1);
		setVScrollStyle(1);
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
