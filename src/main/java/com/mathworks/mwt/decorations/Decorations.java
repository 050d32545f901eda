package com.mathworks.mwt.decorations;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.awt.Toolkit;

/**
 * The kit's shared look: numbered system colours, the default font, and the bevels, frames,
 * labels and button faces the widgets and their callers paint with.
 * <p>
 * Colours: 0 text background, 1 panel background, 2 list and grid chrome, 3 text, 4 selection
 * background, 5 selection text, 6 button face, 7 bevel highlight, 8 light bevel shade,
 * 9 bevel shadow, 10 dark bevel shadow, 11 control text, 12 menu, 13 menu text, 14 button text,
 * 15 inactive (gray) text, 16/17 active title bar and its text, 18/19 inactive title bar and its
 * text.
 */
public class Decorations {

    private static final Color[] sColors = {
        SystemColor.text,                 // 0
        SystemColor.control,              // 1
        SystemColor.control,              // 2
        SystemColor.textText,             // 3
        SystemColor.textHighlight,        // 4
        SystemColor.textHighlightText,    // 5
        SystemColor.control,              // 6
        SystemColor.controlLtHighlight,   // 7
        SystemColor.controlHighlight,     // 8
        SystemColor.controlShadow,        // 9
        SystemColor.controlDkShadow,      // 10
        SystemColor.controlText,          // 11
        SystemColor.menu,                 // 12
        SystemColor.menuText,             // 13
        SystemColor.controlText,          // 14
        SystemColor.textInactiveText,     // 15
        SystemColor.activeCaption,        // 16
        SystemColor.activeCaptionText,    // 17
        SystemColor.inactiveCaption,      // 18
        SystemColor.inactiveCaptionText,  // 19
    };

    private static final Font[] sFonts = {
        new Font("Dialog", Font.PLAIN, 12), // 0: the default control font
    };

    private Decorations() {
    }

    public static Color getColor(int which) {
        return sColors[which];
    }

    /**
     * The colour for a part that may sit in an inactive (unfocused) place. While active this is
     * getColor(which); otherwise the given inactive colour, or when that is null the kit's own
     * inactive choice (the selection turns panel-gray with plain text).
     */
    public static Color getColor(int which, boolean active, Color inactive) {
        if (active) {
            return getColor(which);
        }
        if (inactive != null) {
            return inactive;
        }
        switch (which) {
        case 4:
            return SystemColor.control;
        case 5:
            return SystemColor.controlText;
        default:
            return getColor(which);
        }
    }

    public static Font getFont(int which) {
        return sFonts[which];
    }

    /**
     * A sunken two-pixel frame on the rectangle's edge, as around a text field.
     */
    public static void drawBevelFrame(Graphics g, int x, int y, int w, int h) {
        drawBevel(g, x, y, w, h, getColor(9), getColor(7));
        drawBevel(g, x + 1, y + 1, w - 2, h - 2, getColor(10), getColor(8));
    }

    /**
     * A button face: filled, raised when up and sunken when pressed or selected (a toggle that is
     * on).
     */
    public static void drawButtonBevel(Graphics g, Rectangle r, boolean pressed, boolean selected,
                                       boolean fill) {
        boolean down = pressed || selected;
        if (fill) {
            g.setColor(selected && !pressed ? getColor(8) : getColor(6));
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        if (down) {
            drawBevel(g, r.x, r.y, r.width, r.height, getColor(10), getColor(7));
            drawBevel(g, r.x + 1, r.y + 1, r.width - 2, r.height - 2, getColor(9), getColor(8));
        } else {
            drawBevel(g, r.x, r.y, r.width, r.height, getColor(7), getColor(10));
            drawBevel(g, r.x + 1, r.y + 1, r.width - 2, r.height - 2, getColor(8), getColor(9));
        }
    }

    /**
     * An image on a button face: one pixel down and right while pressed, grayed when disabled.
     */
    public static void drawButtonImage(Graphics g, Image img, int x, int y, boolean pressed,
                                       boolean enabled) {
        if (img == null) {
            return;
        }
        if (pressed) {
            x++;
            y++;
        }
        g.drawImage(enabled ? img : getDisabledImage(img), x, y, null);
    }

    /**
     * A string at the baseline point. Disabled text is etched (highlight under shadow); a
     * highlighted label uses the selection text colour, a plain one keeps the current colour.
     */
    public static void drawLabel(Graphics g, String s, int x, int y, boolean highlighted,
                                 boolean enabled) {
        if (s == null) {
            return;
        }
        if (!enabled) {
            g.setColor(getColor(7));
            g.drawString(s, x + 1, y + 1);
            g.setColor(getColor(9));
        } else if (highlighted) {
            g.setColor(getColor(5));
        }
        g.drawString(s, x, y);
    }

    /**
     * The frame drawn round a docked desktop pane: a raised bevel of the given thickness.
     */
    public static void drawDesktopFrame(Graphics g, Rectangle r, int thickness) {
        g.setColor(getColor(1));
        for (int i = 0; i < thickness; i++) {
            g.drawRect(r.x + i, r.y + i, r.width - 1 - 2 * i, r.height - 1 - 2 * i);
        }
        drawBevel(g, r.x, r.y, r.width, r.height, getColor(7), getColor(10));
        if (thickness > 1) {
            drawBevel(g, r.x + thickness - 1, r.y + thickness - 1,
                      r.width - 2 * (thickness - 1), r.height - 2 * (thickness - 1),
                      getColor(9), getColor(7));
        }
    }

    /**
     * The face of a drop-down control: a button at the right end of the rectangle holding a down
     * arrow. Pressed while the list is open; a rollover face is drawn raised even when flat.
     */
    public static void drawComboControl(Graphics g, Rectangle r, boolean pressed, boolean enabled,
                                        boolean rollover) {
        int bw = Math.min(r.width, 16);
        Rectangle b = new Rectangle(r.x + r.width - bw, r.y, bw, r.height);
        drawButtonBevel(g, b, pressed, false, true);
        int cx = b.x + b.width / 2 + (pressed ? 1 : 0);
        int cy = b.y + b.height / 2 + (pressed ? 1 : 0);
        g.setColor(enabled ? getColor(14) : getColor(9));
        for (int i = 0; i < 4; i++) {
            g.drawLine(cx - 3 + i, cy - 2 + i, cx + 3 - i, cy - 2 + i);
        }
    }

    private static void drawBevel(Graphics g, int x, int y, int w, int h, Color topLeft,
                                  Color bottomRight) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.setColor(topLeft);
        g.drawLine(x, y, x + w - 1, y);
        g.drawLine(x, y, x, y + h - 1);
        g.setColor(bottomRight);
        g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    }

    private static Image getDisabledImage(Image img) {
        RGBImageFilter gray = new RGBImageFilter() {
            {
                canFilterIndexColorModel = true;
            }

            public int filterRGB(int x, int y, int rgb) {
                int a = rgb & 0xff000000;
                int r = (rgb >> 16) & 0xff;
                int gr = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int v = 128 + (r + gr + b) / 6;
                return a | (v << 16) | (v << 8) | v;
            }
        };
        return Toolkit.getDefaultToolkit().createImage(
            new FilteredImageSource(img.getSource(), gray));
    }
}
