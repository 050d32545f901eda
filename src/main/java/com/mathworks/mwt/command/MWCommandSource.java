package com.mathworks.mwt.command;

/**
 * Something that issues a numbered command, such as a button or a menu item. The command center
 * sets its target and command when it is added, and enables or disables it with the command.
 * When the user acts on it, the source calls <code>getTarget().doCommand(getCommand())</code>.
 */
public interface MWCommandSource {
    void setTarget(MWCommandTarget target);

    MWCommandTarget getTarget();

    void setCommand(int command);

    int getCommand();

    /**
     * Enables or disables the source to follow the state of its command.
     */
    void enableCommand(boolean enabled);
}
