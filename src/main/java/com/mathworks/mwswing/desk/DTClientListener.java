package com.mathworks.mwswing.desk;

/**
 * <code>DTClientListener</code> is a listener definition for receiving notifications
 * of changes in state for a Desktop client.
 */
public interface DTClientListener {

    /**
     * Invoked when client is in the process of being activated.
     */
    void clientActivating(DTClientEvent event);

    /**
     * Invoked when client has been activated.
     */
    void clientActivated(DTClientEvent event);

    /**
     * Invoked when client has been deactivated.
     */
    void clientDeactivated(DTClientEvent event);

    /**
     * Invoked when client is in the process of being docked.
     */
    void clientDocking(DTClientEvent event);

    /**
     * Invoked when client has docked.
     */
    void clientDocked(DTClientEvent event);

    /**
     * Invoked when client is in the process of being undocked.
     */
    void clientUndocking(DTClientEvent event);

    /**
     * Invoked when client has undocked.
     */
    void clientUndocked(DTClientEvent event);

    /**
     * Invoked when client has been relocated within the desktop.
     */
    void clientRelocated(DTClientEvent event);


    /**
     * Invoked when client is in the process of being closed.
     */
    void clientClosing(DTClientEvent event);

    /**
     * Invoked when client is closed
     */
    void clientClosed(DTClientEvent event);

}
