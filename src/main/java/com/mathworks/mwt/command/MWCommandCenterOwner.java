package com.mathworks.mwt.command;

/**
 * A component that owns a command center. Frames use it to find the commands of the component
 * that is active in them.
 */
public interface MWCommandCenterOwner {
    MWCommandCenter getCommandCenter();
}
