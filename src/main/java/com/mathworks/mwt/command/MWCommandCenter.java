package com.mathworks.mwt.command;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps numbered commands to a target. Each command has an enabled state, the sources (buttons,
 * menu items) that issue it, and optionally keys. Sources follow the enabled state of their
 * command, and a source that is used sends its command through the center to the target.
 * <p>
 * When the target is an {@link MWCommandChain}, the state of a command is taken from the chain
 * when the command is first seen and whenever {@link #updateCommand} is called.
 * <p>
 * A key is a key code with optional flags: by default the menu shortcut modifier (Ctrl) must be
 * down; <code>0x80000000</code> means the key is used without it and <code>0x01000000</code> adds
 * Shift. A key of 0 means none.
 */
public class MWCommandCenter implements MWCommandTarget {
    private static final int NO_SHORTCUT = 0x80000000;
    private static final int SHIFT = 0x01000000;

    private MWCommandTarget fTarget;
    private Hashtable fCommands;
    private Hashtable fKeys = new Hashtable();
    private boolean fActive = true;

    public MWCommandCenter(MWCommandTarget target) {
        this(target, 10);
    }

    public MWCommandCenter(MWCommandTarget target, int capacity) {
        fTarget = target;
        fCommands = new Hashtable(Math.max(capacity, 1));
    }

    /**
     * Adds a command with its enabled state and key (0 for none).
     */
    public void addCommand(int command, boolean enabled, int key) {
        Command cmd = getOrMake(command, Boolean.valueOf(enabled));
        cmd.fEnabled = enabled;
        if (key != 0) {
            addKey(key, command);
        }
        cmd.notifySources();
    }

    /**
     * Binds one more key to a command.
     */
    public void addKey(int key, int command) {
        getOrMake(command, null);
        fKeys.put(new Integer(key), new Integer(command));
    }

    public boolean hasCommand(int command) {
        return fCommands.containsKey(new Integer(command));
    }

    /**
     * Makes the source issue the command through this center and sets it to the command's state.
     */
    public void addCommandSource(MWCommandSource source, int command) {
        Command cmd = getOrMake(command, null);
        if (!cmd.fSources.contains(source)) {
            cmd.fSources.addElement(source);
        }
        source.setCommand(command);
        source.setTarget(this);
        source.enableCommand(fActive && cmd.fEnabled);
    }

    public void removeCommandSource(MWCommandSource source, int command) {
        Command cmd = (Command) fCommands.get(new Integer(command));
        if (cmd != null && cmd.fSources.removeElement(source)) {
            if (source.getTarget() == this) {
                source.setTarget(null);
            }
        }
    }

    public void setCommandEnabled(int command, boolean enabled) {
        Command cmd = getOrMake(command, Boolean.valueOf(enabled));
        cmd.fEnabled = enabled;
        cmd.notifySources();
    }

    /**
     * Returns the state of the command. A command the center has never seen is asked of the chain
     * when the target is one, and is otherwise enabled.
     */
    public boolean getCommandEnabled(int command) {
        Command cmd = (Command) fCommands.get(new Integer(command));
        if (cmd != null) {
            return cmd.fEnabled;
        }
        if (fTarget instanceof MWCommandChain) {
            return ((MWCommandChain) fTarget).isCommandEnabled(command);
        }
        return true;
    }

    /**
     * Asks the chain again for the state of the command and passes it on to its sources.
     */
    public void updateCommand(int command) {
        Command cmd = getOrMake(command, null);
        if (fTarget instanceof MWCommandChain) {
            cmd.fEnabled = ((MWCommandChain) fTarget).isCommandEnabled(command);
        }
        cmd.notifySources();
    }

    /**
     * An inactive center (of a window that is not active) shows all its sources disabled; made
     * active again, each source follows its command.
     */
    public void setActive(boolean active) {
        if (active != fActive) {
            fActive = active;
            for (java.util.Enumeration e = fCommands.elements(); e.hasMoreElements();) {
                ((Command) e.nextElement()).notifySources();
            }
        }
    }

    /**
     * Sends an enabled command to the target; a disabled one is ignored.
     */
    public void doCommand(int command) {
        if (fTarget != null && getCommandEnabled(command)) {
            fTarget.doCommand(command);
        }
    }

    /**
     * Carries out the command bound to the key of a key-pressed event, if any, and consumes the
     * event. Returns whether a command was bound to the key.
     */
    public boolean processKey(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_PRESSED || e.isConsumed()) {
            return false;
        }
        int modifiers = e.getModifiersEx();
        int key = e.getKeyCode();
        if ((modifiers & getShortcutMask()) == 0) {
            key |= NO_SHORTCUT;
        }
        if ((modifiers & InputEvent.SHIFT_DOWN_MASK) != 0) {
            key |= SHIFT;
        }
        Integer command = (Integer) fKeys.get(new Integer(key));
        if (command == null) {
            return false;
        }
        e.consume();
        doCommand(command.intValue());
        return true;
    }

    private static int getShortcutMask() {
        if (!GraphicsEnvironment.isHeadless()) {
            try {
                return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
            } catch (Exception e) {
                // fall through to Ctrl
            }
        }
        return InputEvent.CTRL_DOWN_MASK;
    }

    /**
     * Finds the record of a command, making it if needed with the given state, or with the state
     * from the chain (enabled without one) when no state is given.
     */
    private Command getOrMake(int command, Boolean state) {
        Integer id = new Integer(command);
        Command cmd = (Command) fCommands.get(id);
        if (cmd == null) {
            boolean enabled = true;
            if (state != null) {
                enabled = state.booleanValue();
            } else if (fTarget instanceof MWCommandChain) {
                enabled = ((MWCommandChain) fTarget).isCommandEnabled(command);
            }
            cmd = new Command(enabled);
            fCommands.put(id, cmd);
        }
        return cmd;
    }

    private class Command {
        boolean fEnabled;
        Vector fSources = new Vector(2);

        Command(boolean enabled) {
            fEnabled = enabled;
        }

        void notifySources() {
            for (int i = 0; i < fSources.size(); i++) {
                ((MWCommandSource) fSources.elementAt(i)).enableCommand(fActive && fEnabled);
            }
        }
    }
}
