package com.mathworks.mwswing.desk;

import java.awt.Component;

/**
 * <code>DTClientEvent</code> is an event describing a change in state of a Desktop client.
 *
 * @see DTClientListener
 *
 */
public class DTClientEvent {

    /**
     * Client is in the process of being activated.
     */
    public static final int ACTIVATING = 1;

    /**
     * Client has been activated.
     */
    public static final int ACTIVATED = 2;

    /**
     * Client has been deactivated.
     */
    public static final int DEACTIVATED = 3;

    /**
     * Client is in the process of being docked.
     */
    public static final int DOCKING = 4;

    /**
     * Client has been docked.
     */
    public static final int DOCKED = 5;

    /**
     * Client is in the process of being undocked.
     */
    public static final int UNDOCKING = 6;

    /**
     * Client has been undocked.
     */
    public static final int UNDOCKED = 7;

    /**
     * Client has been relocated within the desktop.
     */
    public static final int RELOCATED = 8;

    /**
     * Client has been opened within the desktop.
     */
    public static final int OPENED = 9;

    /**
     * Client is in the process of being closed.
     */
    public static final int CLOSING = 10;

    /**
     * Client has been closed.
     */
    public static final int CLOSED = 11;

    /**
     * The client, type and data are protected, so a subclass can change them even though the
     * getters are final.
     */
    protected Component fClient;
    protected int fType;
    /**
     * This stays null unless setData is called. Only the constructor sets the client and type.
     */
    protected Object fData;

    /**
     * Create a desktop client event.
     *
     * @param client The desktop client indicated by the event.
     * @param type The type of event as defined by the type constants of this class.
     */
    public DTClientEvent(Component client, int type) {
        // The type is not checked, so any int is accepted, not only the constants 1 to 11.
        fClient = client;
        fType = type;
    }

    /**
     * Get the client associated with the event.
     *
     * @return The Component that is a desktop client.
     */
    public final Component getClient() {
        return fClient;
    }

    /**
     * Get the type of the event.
     *
     * @return The event type.
     */
    public final int getType() {
        return fType;
    }

    /**
     * Get auxiliary data for the event.  Certain event types carry additional
     * data.
     *
     * @return The data associated with the event, or {@code null}.
     */
    public final Object getData() {
        return fData;
    }

    /**
     * Set the data for the event.
     *
     * @param data The data for the event.
     */
    public void setData(Object data) {
        // The data can be replaced at any time, including after listeners have seen the event.
        fData = data;
    }
}
