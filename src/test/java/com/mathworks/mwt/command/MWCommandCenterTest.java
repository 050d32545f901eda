/*
 * Checks MWCommandCenter as the hub between command sources and a target. Sources registered under
 * a number send through the center, which passes enabled commands on and pushes each command's
 * enabled state back to its sources. The state can come from explicit calls, from the center being
 * inactive, or from asking a chain of MWCommandPanel targets. Keys are also registered against
 * command numbers and dispatched through processKey.
 */
package com.mathworks.mwt.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

/**
 * Routing and enabling of numbered commands: sources reach the target through the center,
 * disabled commands stop there, a chain answers for its commands, and keys map to commands.
 */
public class MWCommandCenterTest {

    /** A button-like source that records its enabled state and sends its command when used. */
    static class Source implements MWCommandSource {
        /**
         * Set by the center when the source is registered; the test never sets it, and push goes
         * through it.
         */
        MWCommandTarget fTarget;
        int fCommand;
        /**
         * Starts true so the assertions can tell whether the center pushed a disabled state into
         * the source.
         */
        boolean fEnabled = true;

        public void setTarget(MWCommandTarget target) { fTarget = target; }
        public MWCommandTarget getTarget() { return fTarget; }
        public void setCommand(int command) { fCommand = command; }
        public int getCommand() { return fCommand; }
        public void enableCommand(boolean enabled) { fEnabled = enabled; }

        /**
         * Calls the target directly, so whether the command arrives depends only on what that
         * target, the center here, does with it.
         */
        void push() {
            fTarget.doCommand(fCommand);
        }
    }

    /**
     * Receives commands at the end of the route and keeps them in arrival order, so the number and
     * order of commands that got through can be checked.
     */
    static class Target implements MWCommandTarget {
        Vector fDone = new Vector();

        public void doCommand(int command) {
            fDone.addElement(new Integer(command));
        }
    }

    @Test
    public void sourcesRouteThroughTheCenterAndFollowTheirCommandsState() {
        Target target = new Target();
        MWCommandCenter center = new MWCommandCenter(target);
        Source cut = new Source();
        // Registering makes the center the source's target; the disabled case below shows pushes
        // pass through the center's own checks.
        center.addCommandSource(cut, 900);
        assertTrue(center.hasCommand(900));
        assertFalse(center.hasCommand(910));

        cut.push();
        assertEquals(1, target.fDone.size());
        assertEquals(new Integer(900), target.fDone.elementAt(0));

        // Disabling pushes enableCommand(false) into every source of 900, and the center also
        // swallows the command itself.
        center.setCommandEnabled(900, false);
        assertFalse(cut.fEnabled);
        cut.push();
        assertEquals("a disabled command stops at the center", 1, target.fDone.size());

        // a source added to a disabled command starts disabled; an inactive center greys all
        Source cut2 = new Source();
        center.addCommandSource(cut2, 900);
        assertFalse(cut2.fEnabled);
        center.setCommandEnabled(900, true);
        assertTrue(cut.fEnabled && cut2.fEnabled);
        // Being inactive greys every source whatever its command's state; becoming active again
        // restores each source to its command's own state.
        center.setActive(false);
        assertFalse(cut.fEnabled || cut2.fEnabled);
        center.setActive(true);
        assertTrue(cut.fEnabled);

        center.removeCommandSource(cut2, 900);
        center.setCommandEnabled(900, false);
        // cut2 keeps the enabled state it last got when 900 was re-enabled, since the center no
        // longer updates it.
        assertTrue("a removed source no longer follows", cut2.fEnabled);
    }

    @Test
    public void aChainOfPanelsAnswersForItsCommands() {
        // A one-element array lets the anonymous panel read a flag that the test flips later.
        final boolean[] dirty = new boolean[1];
        MWCommandPanel area = new MWCommandPanel() {
            public boolean isCommandEnabled(int command) {
                return command == -203 ? false : super.isCommandEnabled(command);
            }
        };
        final Vector done = new Vector();
        MWCommandPanel editor = new MWCommandPanel() {
            public void doCommand(int command) {
                done.addElement(new Integer(command));
            }

            public boolean isCommandEnabled(int command) {
                return command == -104 ? dirty[0] : super.isCommandEnabled(command);
            }
        };
        // Commands and state queries that area does not answer itself fall through to editor.
        area.setNextTarget(editor);
        MWCommandCenter center = new MWCommandCenter(area, 40);

        Source save = new Source();
        // With dirty still false, the editor reports -104 as disabled, so the new source starts
        // greyed.
        center.addCommandSource(save, -104);
        assertFalse("the state of a new command comes from the chain", save.fEnabled);
        dirty[0] = true;
        // updateCommand asks the chain again; without it the source would keep the stale disabled
        // state.
        center.updateCommand(-104);
        assertTrue(save.fEnabled);
        assertFalse(center.getCommandEnabled(-203));
        assertTrue("a command no link knows is enabled", center.getCommandEnabled(12345));

        // The push goes through the center to area, whose default doCommand hands it to the
        // editor, which records it.
        save.push();
        assertEquals("commands the area leaves go on to the editor", new Integer(-104),
            done.elementAt(0));
    }

    @Test
    public void keysMapToTheirCommands() {
        Target target = new Target();
        MWCommandCenter center = new MWCommandCenter(target);
        center.addCommand(910, true, KeyEvent.VK_C);
        // With the 0x80000000 bit set, the assertions below expect F3 to fire with no modifier and
        // not with Ctrl.
        center.addCommand(211, true, 0x80000000 | KeyEvent.VK_F3);
        // The assertions expect this key to fire on Ctrl+Shift+G.
        center.addKey(0x01000000 | KeyEvent.VK_G, 212);
        center.setCommandEnabled(212, false);
        Container c = new Container();

        KeyEvent ctrlC = key(c, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C);
        // A matched key is reported as handled and the event is consumed.
        assertTrue(center.processKey(ctrlC));
        assertTrue(ctrlC.isConsumed());
        assertFalse("C without Ctrl is not the copy key",
            center.processKey(key(c, 0, KeyEvent.VK_C)));
        assertTrue(center.processKey(key(c, 0, KeyEvent.VK_F3)));
        assertFalse(center.processKey(key(c, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F3)));
        assertTrue(center.processKey(key(c, InputEvent.CTRL_DOWN_MASK
            | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_G)));

        // Ctrl+Shift+G was reported handled, but 212 is disabled, so only 910 and 211 reached the
        // target.
        assertEquals(2, target.fDone.size());
        assertEquals(new Integer(910), target.fDone.elementAt(0));
        assertEquals(new Integer(211), target.fDone.elementAt(1));
    }

    /**
     * Builds a KEY_PRESSED event with time 0 and no character, since matching uses only the key
     * code and modifiers.
     */
    private static KeyEvent key(Container c, int modifiers, int code) {
        return new KeyEvent(c, KeyEvent.KEY_PRESSED, 0L, modifiers, code,
            KeyEvent.CHAR_UNDEFINED);
    }
}
