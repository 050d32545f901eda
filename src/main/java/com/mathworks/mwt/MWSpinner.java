/*
 * Steps an integer value with two arrow buttons, as an Adjustable. A press picks the arrow from
 * the press point, takes one step at once and starts a timer that repeats the step while the
 * button is held; release stops it. Each step goes through setValue, which clamps to the range,
 * and only a step that changes the value reaches the adjustment listeners. paint and the hit test
 * share increaseArrow and decreaseArrow, so the drawn halves are the pressable ones.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * A pair of arrow buttons that step a value by the unit increment between a minimum and a
 * maximum, repeating while held. Orientation 0 stacks the arrows (the upper one increases),
 * orientation 1 puts them side by side (the right one increases). Each step the user makes
 * fires an adjustment event; setValue does not.
 */
public class MWSpinner extends MWComponent implements Adjustable {

    private int fOrientation;
    private int fValue;
    private int fMinimum;
    private int fMaximum = 100;
    private int fUnitIncrement = 1;
    private int fBlockIncrement = 10;
    private int fPressed;   // -1 decrease arrow held, +1 increase arrow held, 0 none
    private AdjustmentListener fListeners;
    private Timer fRepeat;

    public MWSpinner() {
        // After a 400 ms initial delay the timer steps every 60 ms until mouseReleased stops it.
        fRepeat = new Timer(60, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                step();
            }
        });
        fRepeat.setInitialDelay(400);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                // Any press outside the increase half counts as the decrease arrow.
                fPressed = increaseArrow().contains(e.getPoint()) ? 1 : -1;
                step();
                // restart, rather than start, makes every fresh press wait the full initial delay
                // again.
                fRepeat.restart();
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                fRepeat.stop();
                fPressed = 0;
                repaint();
            }
        });
    }

    private void step() {
        int old = fValue;
        setValue(fValue + fPressed * fUnitIncrement);
        // At a limit setValue leaves the value unchanged, so held repeats there fire nothing.
        if (fValue != old && fListeners != null) {
            int type = fPressed > 0 ? AdjustmentEvent.UNIT_INCREMENT
                                    : AdjustmentEvent.UNIT_DECREMENT;
            fListeners.adjustmentValueChanged(new AdjustmentEvent(
                this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, fValue));
        }
    }

    private Rectangle increaseArrow() {
        int w = getWidth();
        int h = getHeight();
        // In orientation 0 the top half increases: at the default 14 by 21 that is (0,0,14,10),
        // and the decrease half (0,10,14,11) takes the odd pixel. In orientation 1 the right half
        // increases: at 28 by 14 that is (14,0,14,14).
        return (fOrientation == 0) ? new Rectangle(0, 0, w, h / 2)
                                   : new Rectangle(w / 2, 0, w - w / 2, h);
    }

    private Rectangle decreaseArrow() {
        int w = getWidth();
        int h = getHeight();
        return (fOrientation == 0) ? new Rectangle(0, h / 2, w, h - h / 2)
                                   : new Rectangle(0, 0, w / 2, h);
    }

    public int getOrientation() {
        return fOrientation;
    }

    public void setOrientation(int orientation) {
        fOrientation = orientation;
        repaint();
    }

    public int getValue() {
        return fValue;
    }

    public void setValue(int value) {
        // Clamps to [minimum, maximum]; when the minimum is above the maximum the result is the
        // minimum.
        int v = Math.max(fMinimum, Math.min(fMaximum, value));
        if (v != fValue) {
            fValue = v;
        }
    }

    public int getMinimum() {
        return fMinimum;
    }

    public void setMinimum(int min) {
        fMinimum = min;
        // Re-clamps the current value against the new limit.
        setValue(fValue);
    }

    public int getMaximum() {
        return fMaximum;
    }

    public void setMaximum(int max) {
        fMaximum = max;
        setValue(fValue);
    }

    public int getUnitIncrement() {
        return fUnitIncrement;
    }

    public void setUnitIncrement(int u) {
        fUnitIncrement = u;
    }

    public int getBlockIncrement() {
        return fBlockIncrement;
    }

    public void setBlockIncrement(int b) {
        fBlockIncrement = b;
    }

    /**
     * The spinner shows no range, so its visible amount is always 0.
     */
    public int getVisibleAmount() {
        return 0;
    }

    public void setVisibleAmount(int v) {
    }

    public synchronized void addAdjustmentListener(AdjustmentListener l) {
        fListeners = java.awt.AWTEventMulticaster.add(fListeners, l);
    }

    public synchronized void removeAdjustmentListener(AdjustmentListener l) {
        fListeners = java.awt.AWTEventMulticaster.remove(fListeners, l);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return (fOrientation == 0) ? new Dimension(14, 21) : new Dimension(28, 14);
    }

    public void paint(Graphics g) {
        Rectangle up = increaseArrow();
        Rectangle down = decreaseArrow();
        // The arrow being held, chosen by the sign of fPressed, is passed as pressed so it draws
        // differently while held.
        Decorations.drawButtonBevel(g, up, fPressed > 0, false, true);
        Decorations.drawButtonBevel(g, down, fPressed < 0, false, true);
        g.setColor(isEnabled() ? Decorations.getColor(14) : Decorations.getColor(9));
        drawArrow(g, up, true);
        drawArrow(g, down, false);
    }

    private void drawArrow(Graphics g, Rectangle r, boolean increase) {
        int cx = r.x + r.width / 2;
        int cy = r.y + r.height / 2;
        // Each triangle has n rows, a quarter of the half's smaller side but at least 2; a 14 by
        // 10 half gives n = 2.
        int n = Math.max(2, Math.min(r.width, r.height) / 4);
        for (int i = 0; i < n; i++) {
            if (fOrientation == 0) {
                // Rows widen by one pixel on each side per step. The increase arrow starts narrow
                // at the top and points up, and the decrease arrow is mirrored. Orientation 1 does
                // the same in columns, so its arrows point right and left.
                int y = increase ? cy - n / 2 + i : cy + n / 2 - i;
                g.drawLine(cx - i, y, cx + i, y);
            } else {
                int x = increase ? cx + n / 2 - i : cx - n / 2 + i;
                g.drawLine(x, cy - i, x, cy + i);
            }
        }
    }
}
