package com.mathworks.mwswing.desk;

/**
 * Receives DTGroupEvent notifications, with one method per event type.
 */
public interface DTGroupListener {

    /**
     * The Group has been docked at the Desktop.
     */
    void groupDocked(DTGroupEvent groupEvent);

    /**
     * The Group has been undocked from the Desktop.
     */
    void groupUndocked(DTGroupEvent groupEvent);

}
