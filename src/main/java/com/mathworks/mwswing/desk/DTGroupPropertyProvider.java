package com.mathworks.mwswing.desk;

import java.beans.PropertyChangeListener;

/**
 * A source of group properties that notifies registered listeners when they change.
 */
public interface DTGroupPropertyProvider {

    /**
     * Get the property represented by property. Can return null.
     */
    Object getGroupProperty(Object property);

    /**
     * Register for property changes.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Unregister from property changes.
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
}
