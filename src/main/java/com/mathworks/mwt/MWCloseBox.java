/*
 * A fixed 16×16 button that draws a cross and issues the Close command. The command is registered
 * through the given command center, or set directly when no center is given.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandCenter;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A small button marked with a cross that issues the Close command (-103) through a command
 * center.
 */
public class MWCloseBox extends MWButton {

    private static final int CLOSE = -103;

    public MWCloseBox(MWCommandCenter center, String toolTip) {
        super();
        if (center != null) {
            center.addCommandSource(this, CLOSE);
        } else {
            setCommand(CLOSE);
        }
        new MWToolTip(this, toolTip);
    }

    public Dimension getPreferredSize() {
        return new Dimension(16, 16);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        super.paint(g);
        int w = getWidth();
        int h = getHeight();
        // The cross spans half the shorter side and is two pixels thick. In a 16×16 box n is 4,
        // and the lines run from (4,4) to (11,11) around the centre (8,8), shifted one pixel down
        // and right while pressed.
        int n = Math.min(w, h) / 4;
        int cx = w / 2 + (getModel().isPressed() ? 1 : 0);
        int cy = h / 2 + (getModel().isPressed() ? 1 : 0);
        g.setColor(isEnabled() ? getForeground() : java.awt.Color.gray);
        for (int d = 0; d < 2; d++) {
            g.drawLine(cx - n + d, cy - n, cx + n - 1 + d, cy + n - 1);
            g.drawLine(cx - n + d, cy + n - 1, cx + n - 1 + d, cy - n);
        }
    }
}
