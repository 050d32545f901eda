package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandSource;
import com.mathworks.mwt.command.MWCommandTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A push button with a label, an image or both. Its behavior makes it a push button (0), a
 * toggle (1 and 3) or a button that a click only turns on (2); a button in an
 * {@link MWExclusiveGroup} is turned on by a click and off when another is chosen. A toggle's
 * state changes fire item events. As a command source it sends its command to its target when
 * pushed. Drag listeners follow drags that start on it.
 * <p>
 * Text and graphic alignment: 0 centre, 1 left, 2 right. Text placement relative to the image:
 * 0 over it, 1 above, 2 left, 3 below, 4 right.
 */
public class MWButton extends JButton implements MWCommandSource, MWExclusiveGroupItem {

    private static final int PUSH = 0;
    private static final int EXCLUSIVE = 2;

    private int fBehavior = PUSH;
    private int fCommand;
    private MWCommandTarget fTarget;
    private MWExclusiveGroup fGroup;
    private boolean fDefault;
    private boolean fMouseIn;
    private boolean fTracking;
    private Vector fDragListeners;

    public MWButton() {
        this((String) null);
    }

    public MWButton(String label) {
        super(label);
        setModel(new Model());
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fTarget != null) {
                    fTarget.doCommand(fCommand);
                }
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                fMouseIn = true;
            }

            public void mouseExited(MouseEvent e) {
                fMouseIn = false;
            }

            public void mousePressed(MouseEvent e) {
                fTracking = isEnabled();
            }

            public void mouseReleased(MouseEvent e) {
                fTracking = false;
            }
        });
    }

    public MWButton(MWImageResource image) {
        this((String) null);
        setImageResource(image);
    }

    public MWButton(Image image, MWExclusiveGroup group) {
        this((String) null);
        setImage(image);
        setGroup(group);
    }

    public void setImage(Image image) {
        setIcon(image == null ? null : new ImageIcon(image));
    }

    public void setImageResource(MWImageResource image) {
        setImage(image == null ? null : image.getImage());
    }

    /**
     * 0 push button, 1 and 3 toggle, 2 turned on by a click and never off by one.
     */
    public void setBehavior(int behavior) {
        fBehavior = behavior;
        updateUI();
    }

    /**
     * Toggles and grouped buttons are drawn by the toggle-button look, which shows the state.
     */
    public String getUIClassID() {
        return (fBehavior != PUSH || fGroup != null) ? "ToggleButtonUI" : "ButtonUI";
    }

    public boolean getState() {
        return isSelected();
    }

    public void setState(boolean state) {
        if (fGroup == null || fGroup.itemStateSet(this, state)) {
            setSelected(state);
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
        updateUI();
    }

    public void setTextPlacement(int placement) {
        switch (placement) {
        case SwingConstants.TOP:
        case SwingConstants.BOTTOM:
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(placement);
            break;
        case SwingConstants.LEFT:
        case SwingConstants.RIGHT:
            setHorizontalTextPosition(placement);
            setVerticalTextPosition(SwingConstants.CENTER);
            break;
        default:
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.CENTER);
            break;
        }
    }

    public void setGraphicAlignment(int alignment) {
        setHorizontalAlignment(toSwing(alignment));
    }

    public void setTextAlignment(int alignment) {
        setHorizontalAlignment(toSwing(alignment));
    }

    public int getTextAlignment() {
        switch (getHorizontalAlignment()) {
        case SwingConstants.LEFT:
        case SwingConstants.LEADING:
            return 1;
        case SwingConstants.RIGHT:
        case SwingConstants.TRAILING:
            return 2;
        default:
            return 0;
        }
    }

    private static int toSwing(int alignment) {
        switch (alignment) {
        case 1:
            return SwingConstants.LEFT;
        case 2:
            return SwingConstants.RIGHT;
        default:
            return SwingConstants.CENTER;
        }
    }

    /**
     * Whether the button takes the keyboard focus.
     */
    public void setFocusBehavior(boolean focusable) {
        setFocusable(focusable);
    }

    /**
     * Marks the button as its window's default one, drawn with a dark ring.
     */
    public void setDefault(boolean isDefault) {
        fDefault = isDefault;
        repaint();
    }

    public boolean isMouseIn() {
        return fMouseIn;
    }

    /**
     * True while the mouse button is held after a press on the button.
     */
    public boolean isTracking() {
        return fTracking;
    }

    public void addDragListener(MWDragListener listener) {
        if (fDragListeners == null) {
            fDragListeners = new Vector();
            MouseAdapter forwarder = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    for (int i = 0; i < fDragListeners.size(); i++) {
                        ((MWDragListener) fDragListeners.elementAt(i)).startDrag(e);
                    }
                }

                public void mouseDragged(MouseEvent e) {
                    for (int i = 0; i < fDragListeners.size(); i++) {
                        ((MWDragListener) fDragListeners.elementAt(i)).continueDrag(e);
                    }
                }

                public void mouseReleased(MouseEvent e) {
                    for (int i = 0; i < fDragListeners.size(); i++) {
                        ((MWDragListener) fDragListeners.elementAt(i)).finishDrag(e);
                    }
                }
            };
            addMouseListener(forwarder);
            addMouseMotionListener(forwarder);
        }
        fDragListeners.addElement(listener);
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

    /**
     * Unlimited unless set: a button may be sized beyond its preferred size.
     */
    public Dimension getMaximumSize() {
        return isMaximumSizeSet() ? super.getMaximumSize()
                                  : new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (fDefault) {
            g.setColor(Color.black);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }

    /**
     * Pressing and releasing the mouse also changes the state of a toggle, a grouped or an
     * exclusive button.
     */
    private class Model extends DefaultButtonModel {
        public void setPressed(boolean b) {
            if (!b && isPressed() && isArmed() && isEnabled()) {
                if (fGroup != null) {
                    fGroup.setSelectedItem(MWButton.this);
                } else if (fBehavior == EXCLUSIVE) {
                    setSelected(true);
                } else if (fBehavior != PUSH) {
                    setSelected(!isSelected());
                }
            }
            super.setPressed(b);
        }
    }
}
