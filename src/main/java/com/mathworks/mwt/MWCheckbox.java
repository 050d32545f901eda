package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandSource;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box or radio button with a label. Appearance 0 draws a check box, 1 a radio button;
 * behavior 0 toggles on each click, 1 only turns on (as radio buttons do). A box given an
 * {@link MWExclusiveGroup} is a radio button of that group: turning it on turns the group's other
 * items off. A box may show a mixed state (neither on nor off) until it is next set or clicked.
 * State changes fire item events. As a command source it sends its command to its target each
 * time the user clicks it, after the state has changed.
 */
public class MWCheckbox extends JCheckBox implements MWExclusiveGroupItem, MWCommandSource {

    private static final int CHECKBOX = 0;
    private static final int RADIO = 1;
    private static final int TOGGLE = 0;
    private static final int EXCLUSIVE = 1;

    private int fAppearance = CHECKBOX;
    private int fBehavior = TOGGLE;
    private boolean fMixed;
    private MWExclusiveGroup fGroup;
    private int fCommand;
    private MWCommandTarget fTarget;
    private boolean fUserClick;

    /**
     * Like an AWT check box, only a user's click tells the item listeners, and only for the
     * box clicked.
     */
    protected void fireItemStateChanged(java.awt.event.ItemEvent e) {
        if (fUserClick) {
            super.fireItemStateChanged(e);
        }
    }

    public MWCheckbox() {
        this("", false);
    }

    public MWCheckbox(String label) {
        this(label, false);
    }

    public MWCheckbox(String label, boolean state) {
        super(label);
        setModel(new Model());
        setIcon(new StateIcon());
        setOpaque(false);
        setSelected(state);
        addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (fTarget != null) {
                    fTarget.doCommand(fCommand);
                }
            }
        });
    }

    public MWCheckbox(String label, boolean state, MWExclusiveGroup group) {
        this(label, false);
        if (group != null) {
            setAppearance(RADIO);
            setBehavior(EXCLUSIVE);
            setGroup(group);
        }
        setState(state);
    }

    public boolean getState() {
        return isSelected();
    }

    public void setState(boolean state) {
        fMixed = false;
        if (fGroup == null || fGroup.itemStateSet(this, state)) {
            setSelected(state);
            repaint();
        }
    }

    public MWExclusiveGroup getGroup() {
        return fGroup;
    }

    public void setGroup(MWExclusiveGroup group) {
        if (fGroup != null) {
            fGroup.itemDeselected(this);
        }
        fGroup = group;
    }

    /**
     * 0 check box, 1 radio button.
     */
    public void setAppearance(int appearance) {
        fAppearance = appearance;
        repaint();
    }

    /**
     * 0 toggles on each click, 1 a click only turns the box on.
     */
    public void setBehavior(int behavior) {
        fBehavior = behavior;
    }

    /**
     * Shows the box as neither on nor off.
     */
    public void setMixedState(boolean mixed) {
        fMixed = mixed;
        repaint();
    }

    /**
     * Unlimited unless set: a box may be sized beyond its preferred size.
     */
    public Dimension getMaximumSize() {
        return isMaximumSizeSet() ? super.getMaximumSize()
                                  : new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    // MWCommandSource

    public void setTarget(MWCommandTarget target) {
        fTarget = target;
    }

    public MWCommandTarget getTarget() {
        return fTarget;
    }

    public void setCommand(int command) {
        fCommand = command;
    }

    public int getCommand() {
        return fCommand;
    }

    public void enableCommand(boolean enabled) {
        setEnabled(enabled);
    }

    private class Model extends DefaultButtonModel {
        public void setPressed(boolean b) {
            if (!b && isPressed() && isArmed() && isEnabled()) {
                fUserClick = true;
                try {
                boolean wasMixed = fMixed;
                fMixed = false;
                if (fGroup != null) {
                    fGroup.setSelectedItem(MWCheckbox.this);
                } else if (fBehavior == EXCLUSIVE || wasMixed) {
                    setSelected(true);
                } else {
                    setSelected(!isSelected());
                }
                } finally {
                    fUserClick = false;
                }
            }
            super.setPressed(b);
        }
    }

    /**
     * The look's check box mark, or a round radio button mark, with a dash over the box in the
     * mixed state.
     */
    private class StateIcon implements Icon {
        private static final int RADIO_SIZE = 13;

        private Icon box() {
            return UIManager.getIcon("CheckBox.icon");
        }

        public int getIconWidth() {
            Icon b = box();
            return (fAppearance == RADIO || b == null) ? RADIO_SIZE : b.getIconWidth();
        }

        public int getIconHeight() {
            Icon b = box();
            return (fAppearance == RADIO || b == null) ? RADIO_SIZE : b.getIconHeight();
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Icon b = box();
            if (fAppearance == RADIO || b == null) {
                paintRadio(g, x, y);
            } else {
                b.paintIcon(c, g, x, y);
            }
            if (fMixed) {
                int w = getIconWidth();
                int h = getIconHeight();
                g.setColor(isEnabled() ? Color.black : Color.gray);
                g.fillRect(x + w / 4, y + h / 2 - 1, w - w / 2, 2);
            }
        }

        private void paintRadio(Graphics g, int x, int y) {
            int n = RADIO_SIZE - 1;
            g.setColor(isEnabled() ? Decorations.getColor(0) : Decorations.getColor(1));
            g.fillOval(x, y, n, n);
            g.setColor(Decorations.getColor(9));
            g.drawOval(x, y, n, n);
            if (isSelected() && !fMixed) {
                g.setColor(isEnabled() ? Decorations.getColor(3) : Decorations.getColor(9));
                g.fillOval(x + 3, y + 3, n - 5, n - 5);
            }
        }
    }
}
