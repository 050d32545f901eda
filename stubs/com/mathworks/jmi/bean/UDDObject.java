/*
 * Stand-in for the host engine's handle objects (the numeric engine is not part of this project).
 * The engine makes these; a run or test that plays the host's part makes them here.
 */
package com.mathworks.jmi.bean;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * An engine object with named properties (names match in any case). Setting a property sends
 * "PropertyPostSet" to the listeners of that property, found with {@link #findProperty}; the
 * event data holds the AffectedObject and the NewValue.
 */
public class UDDObject {
    private final TreeMap fValues = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private final Map fProperties = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    private final Vector fListeners = new Vector();
    private int fReferences;

    public UDDObject() {
    }

    /** An array value is handed out as a copy, as the engine hands out a fresh value each read. */
    public synchronized Object getPropertyValue(String name) {
        Object value = fValues.get(name);
        if (value == null || !value.getClass().isArray())
            return value;
        int length = Array.getLength(value);
        Object copy = Array.newInstance(value.getClass().getComponentType(), length);
        System.arraycopy(value, 0, copy, 0, length);
        return copy;
    }

    public void setPropertyValue(String name, Object value) {
        UDDObject property;
        synchronized (this) {
            fValues.put(name, value);
            property = (UDDObject) fProperties.get(name);
        }
        if (property != null) {
            UDDObject event = new UDDObject();
            event.setPropertyValue("Type", "PropertyPostSet");
            event.setPropertyValue("AffectedObject", this);
            event.setPropertyValue("NewValue", value);
            send(property, "PropertyPostSet", event);
        }
    }

    /**
     * The object describing one of this object's properties (its Name property holds the name),
     * or null if the object has no such property.
     */
    public synchronized UDDObject findProperty(String name) {
        UDDObject property = (UDDObject) fProperties.get(name);
        if (property == null && fValues.containsKey(name)) {
            property = new UDDObject();
            property.setPropertyValue("Name", fValues.ceilingKey(name));
            fProperties.put(name, property);
        }
        return property;
    }

    /**
     * Sends one of the object's own events, such as "ObjectChildAdded" with the child under
     * "Child" in the event data, to the listeners of that event on this object.
     */
    public void send(String eventName, UDDObject event) {
        send(this, eventName, event);
    }

    /** Keeps the object alive while a Java holder uses it. */
    public synchronized void acquireReference() {
        fReferences++;
    }

    public synchronized void releaseReference() {
        fReferences--;
    }

    void addListener(UDDListener listener) {
        fListeners.addElement(listener);
    }

    void removeListener(UDDListener listener) {
        fListeners.removeElement(listener);
    }

    private void send(UDDObject target, String eventName, UDDObject event) {
        Object[] listeners = fListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            UDDListener listener = (UDDListener) listeners[i];
            if (listener.listensTo(target, eventName))
                listener.deliver(target, event);
        }
    }
}
