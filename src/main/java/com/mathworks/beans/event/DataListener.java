package com.mathworks.beans.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listens to a bean whose data has changed. The layout editor can connect a data event of one
 * bean to a method of another.
 */
public interface DataListener extends EventListener {
    void dataChanged(EventObject event);
}
