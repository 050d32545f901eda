package com.mathworks.mwt.command;

/**
 * A command target that also answers whether a command is enabled. A command center built on a
 * chain asks it for the state of each command when the command is added or updated.
 */
public interface MWCommandChain extends MWCommandTarget {
    /**
     * Returns whether the command with the given id can be carried out now.
     */
    boolean isCommandEnabled(int command);
}
