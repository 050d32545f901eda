package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A slider: a thumb moved along a track between a minimum and a maximum value, horizontal
 * (orientation 0) or vertical (1). The mouse drags the thumb; the arrow keys move it by the unit
 * increment and Page Up/Down by the block increment. All geometry is taken from getSize(), and
 * mouse moves go through {@link #moveIt}, so a subclass that reports a smaller size while it
 * paints and moves gets the track laid out within that size. While focused the slider draws a
 * focus rectangle, unless told not to by {@link #setFocusState}.
 */
public class MWSlider extends MWComponent {

    private static final int THUMB_LENGTH = 10;
    private static final int THICKNESS = 20;

    private int fOrientation;
    private int fValue;
    private int fMinimum;
    private int fMaximum;
    private boolean fFocusState;

    public MWSlider(int orientation, int value, int minimum, int maximum) {
        fOrientation = orientation;
        fMinimum = minimum;
        fMaximum = Math.max(minimum, maximum);
        fValue = clamp(value);
        setFocusable(false);
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (isEnabled()) {
                    if (isFocusable()) {
                        requestFocus();
                    }
                    moveIt(e.getPoint());
                }
            }

            public void mouseDragged(MouseEvent e) {
                if (isEnabled()) {
                    moveIt(e.getPoint());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_DOWN:
                    setValue(fValue - getUnitIncrement());
                    break;
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_UP:
                    setValue(fValue + getUnitIncrement());
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    setValue(fValue - getBlockIncrement());
                    break;
                case KeyEvent.VK_PAGE_UP:
                    setValue(fValue + getBlockIncrement());
                    break;
                default:
                    return;
                }
                e.consume();
            }
        });
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                fFocusState = true;
                repaint();
            }

            public void focusLost(FocusEvent e) {
                fFocusState = false;
                repaint();
            }
        });
    }

    public int getValue() {
        return fValue;
    }

    public void setValue(int value) {
        value = clamp(value);
        if (value != fValue) {
            fValue = value;
            repaint();
        }
    }

    public int getMinimum() {
        return fMinimum;
    }

    public int getMaximum() {
        return fMaximum;
    }

    public int getUnitIncrement() {
        return 1;
    }

    public int getBlockIncrement() {
        return Math.max(1, (fMaximum - fMinimum) / 10);
    }

    /**
     * Whether the slider takes the keyboard focus.
     */
    public void setFocusBehavior(boolean focusable) {
        setFocusable(focusable);
    }

    /**
     * Sets whether the focus rectangle is drawn and returns the previous setting.
     */
    public boolean setFocusState(boolean state) {
        boolean old = fFocusState;
        fFocusState = state;
        return old;
    }

    /**
     * The length of the thumb along the track.
     */
    protected int sliderThumbLength() {
        return THUMB_LENGTH;
    }

    /**
     * Moves the thumb so that it is centred on the point, as near as the values allow.
     */
    protected void moveIt(Point newLoc) {
        Dimension size = getSize();
        int len = sliderThumbLength();
        int span = (fOrientation == 0 ? size.width : size.height) - len;
        int pos = (fOrientation == 0 ? newLoc.x : size.height - newLoc.y) - len / 2;
        int range = fMaximum - fMinimum;
        if (span > 0) {
            setValue(fMinimum + (int) Math.round((double) pos * range / span));
        }
    }

    private int clamp(int value) {
        return Math.max(fMinimum, Math.min(fMaximum, value));
    }

    private Rectangle thumbBounds(Dimension size) {
        int len = sliderThumbLength();
        int range = Math.max(1, fMaximum - fMinimum);
        if (fOrientation == 0) {
            int x = (size.width - len) * (fValue - fMinimum) / range;
            return new Rectangle(x, 2, len, Math.max(0, size.height - 4));
        }
        int y = (size.height - len) - (size.height - len) * (fValue - fMinimum) / range;
        return new Rectangle(2, y, Math.max(0, size.width - 4), len);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return (fOrientation == 0) ? new Dimension(100, THICKNESS)
                                   : new Dimension(THICKNESS, 100);
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        if (fOrientation == 0) {
            int y = size.height / 2 - 2;
            Decorations.drawBevelFrame(g, 0, y, size.width, 4);
        } else {
            int x = size.width / 2 - 2;
            Decorations.drawBevelFrame(g, x, 0, 4, size.height);
        }
        Decorations.drawButtonBevel(g, thumbBounds(size), false, false, true);
        if (fFocusState) {
            g.setColor(getForeground());
            g.drawRect(0, 0, size.width - 1, size.height - 1);
        }
    }
}
