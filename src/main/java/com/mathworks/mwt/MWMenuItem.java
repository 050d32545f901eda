package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandSource;
import com.mathworks.mwt.command.MWCommandTarget;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A menu item that issues its command when chosen: to its target, or, without one, through the
 * command center of the nearest menu above it that has one. It may carry a keyboard shortcut and
 * a check mark.
 * <p>
 * A shortcut is a key code, by default with the menu shortcut modifier (Ctrl); the flag
 * 0x80000000 means the key alone and 0x01000000 adds Shift; -1 means none.
 */
public class MWMenuItem extends MWMenuComponent implements MWCommandSource {

    private static final int NO_SHORTCUT = 0x80000000;
    private static final int SHIFT = 0x01000000;

    private MWCommandTarget fTarget;
    private int fKey = -1;
    private boolean fState;
    private JMenuItem fPeer;

    public MWMenuItem(String label) {
        super(label);
    }

    public MWMenuItem(String label, int key) {
        super(label);
        setKey(key);
    }

    /**
     * Makes the Swing item of this entry.
     */
    JMenuItem makePeer() {
        return new JMenuItem();
    }

    JComponent getPeer() {
        if (fPeer == null) {
            fPeer = makePeer();
            initPeer(fPeer);
            fPeer.setText(getLabel());
            fPeer.setAccelerator(keyStroke(fKey));
            showState();
            fPeer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chosen();
                }
            });
        }
        return fPeer;
    }

    /**
     * Called when the user chooses the item: issues its command.
     */
    void chosen() {
        MWCommandTarget target = fTarget;
        for (Object p = getParent(); target == null && p instanceof MWMenuComponent;
             p = ((MWMenuComponent) p).getParent()) {
            if (p instanceof MWMenu) {
                target = ((MWMenu) p).getCenter();
            }
        }
        if (target != null) {
            target.doCommand(getCommand());
        }
    }

    public void setLabel(String label) {
        super.setLabel(label);
        ((JMenuItem) getPeer()).setText(label);
    }

    public void setKey(int key) {
        fKey = key;
        ((JMenuItem) getPeer()).setAccelerator(keyStroke(key));
    }

    static KeyStroke keyStroke(int key) {
        if (key == -1) {
            return null;
        }
        int modifiers = 0;
        if ((key & NO_SHORTCUT) == 0) {
            modifiers = shortcutMask();
        }
        if ((key & SHIFT) != 0) {
            modifiers |= InputEvent.SHIFT_DOWN_MASK;
        }
        return KeyStroke.getKeyStroke(key & 0xFFFF, modifiers);
    }

    private static int shortcutMask() {
        try {
            return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        } catch (Exception e) {
            return InputEvent.CTRL_DOWN_MASK;
        }
    }

    public boolean getState() {
        return fState;
    }

    /**
     * Shows or hides the item's check mark.
     */
    public void setState(boolean state) {
        fState = state;
        showState();
    }

    void showState() {
        if (fPeer != null) {
            fPeer.setSelected(fState);
            if (fPeer.getClass() == JMenuItem.class) {
                Icon check = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
                fPeer.setIcon(fState ? check : null);
            }
        }
    }

    // MWCommandSource

    public void setTarget(MWCommandTarget target) {
        fTarget = target;
    }

    public MWCommandTarget getTarget() {
        return fTarget;
    }
}
