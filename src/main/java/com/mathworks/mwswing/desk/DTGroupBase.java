package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJStatusBar;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Base class for a group that holds its own set of group properties and notifies registered
 * listeners when they change.
 */
public abstract class DTGroupBase implements DTGroupPropertyProvider {

    private Desktop fDesktop;

    // The group's own properties and the listeners notified of their changes.
    private PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);
    /**
     * Hashtable takes no null keys or values, which is why a null value removes the entry. Passing
     * a null property throws from get().
     */
    private Hashtable fProperties = new Hashtable(5);

    /**
     * Returns the parent Desktop for this DTGroupBase, if any.
     *
     * @return parent Desktop, or null if none.
     */
    protected Desktop getParentDesktop() {
        return fDesktop;
    }

    void setParentDesktop(final Desktop desktop) {
        fDesktop = desktop;
    }

    /**
     * Sets the title for this DTGroupBase.
     */
    protected void setTitle(final String title) {
        putGroupProperty(DTGroupProperty.TITLE, title);
    }

    /**
     * Sets the icon for this DTGroupBase.
     */
    protected void setIcon(final Icon icon) {
        putGroupProperty(DTGroupProperty.ICON, icon);
    }

    /**
     * Sets the small icon for this DTGroupBase.
     */
    protected void setSmallIcon(final Icon smallIcon) {
        putGroupProperty(DTGroupProperty.SMALL_ICON, smallIcon);
    }

    /**
     * Sets the menu bar for this DTGroupBase.
     */
    protected void setMenuBar(final JMenuBar menuBar) {
        putGroupProperty(DTGroupProperty.MENU_BAR, menuBar);
    }

    /**
     * Sets the primary tool bar for this DTGroupBase.
     */
    protected void setToolBar(final JToolBar toolBar) {
        putGroupProperty(DTGroupProperty.TOOL_BAR, toolBar);
    }

    /**
     * Sets multiple tool bars for this DTGroupBase, stored under the same property as a single
     * tool bar.
     */
    protected void setToolBars(final JToolBar[] toolBars) {
        // The TOOL_BAR value may be a JToolBar or a JToolBar[], so readers and listeners must
        // check its type.
        putGroupProperty(DTGroupProperty.TOOL_BAR, toolBars);
    }

    /**
     * Sets the status bar for this DTGroupBase.
     */
    protected void setStatusBar(final MJStatusBar statusBar) {
        putGroupProperty(DTGroupProperty.STATUS_BAR, statusBar);
    }

    /**
     * Puts any property of any sort into the DTGroupBase. A null value removes the property.
     */
    public void putGroupProperty(final Object property, final Object value) {
        // Setting null on an absent property returns without firing an event.
        Object oldValue = fProperties.get(property);

        if (value != null) {
            fProperties.put(property, value);
        } else if (oldValue == null) {
            return;
        } else {
            fProperties.remove(property);
        }

        // Report a null old value so that the event is fired even when the same object is set again.
        if (oldValue == value) {
            oldValue = null;
        }

        // Listeners see the event named by property.toString(), for example "Title" or "Tool Bar".
        fChangeSupport.firePropertyChange(property.toString(), oldValue, value);
    }

    /**
     * Returns the value stored for the given property, or null if none.
     */
    public Object getGroupProperty(final Object property) {
        return fProperties.get(property);
    }

    /**
     * Registers a listener for changes of the group properties.
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
    }
}
