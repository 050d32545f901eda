package com.mathworks.mwt.command;

/**
 * Receives numbered commands. Buttons, menu items and keys registered with an
 * {@link MWCommandCenter} end up here through the center.
 */
public interface MWCommandTarget {
    /**
     * Carries out the command with the given id.
     */
    void doCommand(int command);
}
