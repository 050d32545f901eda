package com.mathworks.mwswing.desk;

import java.beans.PropertyChangeListener;

/**
 * <code>DTClientPropertyProvider</code> is an interface for providing access to
 * the client properties for a Desktop client.
 *
 * @see DTClient
 *
 */
public interface DTClientPropertyProvider {

    /**
     * Add a client property.
     *
     * @param property The client property to add, usually one of the constants defined by the
     * DTClientProperty class, such as TITLE or ICON.
     * @param value The value to associate with the client property.  This value
     * type depends on the type of property being added.
     */
    void putClientProperty(Object property, Object value);

    /**
     * Get the value of a client property.
     *
     * @param property  The client property whose value is requested, usually one of the constants
     * defined by the DTClientProperty class, such as TITLE or ICON.
     * @return The value of the property, or {@code null} if the property is not defined for the client.
     */
    Object getClientProperty(Object property);

    /**
     * Add a property change listener.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Remove a property change listener.
     */
    void removePropertyChangeListener(PropertyChangeListener listener);

}
