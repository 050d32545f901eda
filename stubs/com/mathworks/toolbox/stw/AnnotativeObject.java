// Stand-in for the test-workbench host framework (com.mathworks.toolbox.stw.AnnotativeObject),
// another program that loads the instrument steps as plug-ins and is not served: an object that
// carries states (such as errors on one of its properties), icons and property-change listeners.
package com.mathworks.toolbox.stw;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * An object with states. Adding or removing a state fires the property "state".
 */
public abstract class AnnotativeObject implements Cloneable {
    /** The type of a state that marks an error. */
    public static final int ERROR = 2;

    private List<AnnotativeState> fStates = new ArrayList<AnnotativeState>();
    private Map<String, Icon> fIcons = new HashMap<String, Icon>();
    private PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);

    public void addState(AnnotativeState state) {
        if (!fStates.contains(state)) {
            fStates.add(state);
            firePropertyChange(new PropertyChangeEvent(this, "state", null, state));
        }
    }

    public void removeState(AnnotativeState state) {
        if (fStates.remove(state)) {
            firePropertyChange(new PropertyChangeEvent(this, "state", state, null));
        }
    }

    /** True if any error state is present. */
    public boolean isError() {
        for (AnnotativeState state : fStates) {
            if (state.getType() == ERROR) {
                return true;
            }
        }
        return false;
    }

    /** True if an error state names this property. */
    public boolean isError(String propertyName) {
        return errorState(propertyName) != null;
    }

    /** The message of the error state on this property, or null if it has none. */
    public String getErrorMessage(String propertyName) {
        AnnotativeState state = errorState(propertyName);
        return state == null ? null : state.getMessage();
    }

    /** Keeps an icon, e.g. "readyIcon" and "errorIcon". */
    public void putIcon(String key, Icon icon) {
        fIcons.put(key, icon);
    }

    /** The "errorIcon" while in error, else the "readyIcon"; null if that icon is not set. */
    public Icon getIcon() {
        return fIcons.get(isError() ? "errorIcon" : "readyIcon");
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /** Removes the listener from all properties it listens to. */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
        for (PropertyChangeListener l : fChangeSupport.getPropertyChangeListeners()) {
            if (l instanceof PropertyChangeListenerProxy && ((PropertyChangeListenerProxy) l).getListener() == listener) {
                fChangeSupport.removePropertyChangeListener(((PropertyChangeListenerProxy) l).getPropertyName(), listener);
            }
        }
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        fChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    protected void firePropertyChange(PropertyChangeEvent event) {
        fChangeSupport.firePropertyChange(event);
    }

    /** A copy with the same states and icons and no listeners. */
    public Object clone() throws CloneNotSupportedException {
        AnnotativeObject copy = (AnnotativeObject) super.clone();
        copy.fStates = new ArrayList<AnnotativeState>(fStates);
        copy.fIcons = new HashMap<String, Icon>(fIcons);
        copy.fChangeSupport = new PropertyChangeSupport(copy);
        return copy;
    }

    private AnnotativeState errorState(String propertyName) {
        for (AnnotativeState state : fStates) {
            if (state.getType() == ERROR && state.getPropertyName().equals(propertyName)) {
                return state;
            }
        }
        return null;
    }

    /**
     * A state of an object: its type, the property it concerns and a message.
     */
    public static class AnnotativeState {
        private final int fType;
        private String fPropertyName = "";
        private String fMessage = "";

        public AnnotativeState(int type) {
            fType = type;
        }

        public int getType() {
            return fType;
        }

        public String getPropertyName() {
            return fPropertyName;
        }

        public void setPropertyName(String propertyName) {
            fPropertyName = propertyName;
        }

        public String getMessage() {
            return fMessage;
        }

        public void setMessage(String message) {
            fMessage = message;
        }
    }
}
