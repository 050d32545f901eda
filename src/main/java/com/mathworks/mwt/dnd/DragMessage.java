package com.mathworks.mwt.dnd;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * One move of a drag over a target: the source is the component under the mouse, and the mouse
 * event is given in that component's coordinates.
 */
public class DragMessage extends EventObject {

    private final MouseEvent fMouseEvent;

    public DragMessage(Component under, MouseEvent mouseEvent) {
        super(under);
        fMouseEvent = mouseEvent;
    }

    public MouseEvent getMouseEvent() {
        return fMouseEvent;
    }
}
