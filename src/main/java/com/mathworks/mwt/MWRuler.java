/*
 * Draws a measuring scale for the area beside it and marks live mouse positions on it. paint
 * builds the picture from the stored intervals and label settings. The interval and unit setters,
 * whose values paint steps by or divides by, hold them at 1 or more, and every setter repaints.
 * The doMouse methods store copies of a point or rectangle that paint draws until the matching
 * XOROff call clears it, and setShowTracker gates both marks.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A ruler along one edge of a drawing area: horizontal (orientation 1) or vertical (0). It has a
 * short tick every minor interval and a long tick every major interval, labelled (where the label
 * fits) with labelStart + position * labelInterval / labelUnit, so a negative interval counts
 * down. While its tracker is shown it marks the mouse position and the extent of a dragged
 * rectangle, given in the coordinates of the area it measures.
 */
public class MWRuler extends MWComponent {

    /**
     * Default depth across the ruler; tick lengths are fractions of the actual depth, so at 18 a
     * major tick is 9 pixels long and a minor one 4.
     */
    private static final int THICKNESS = 18;
    private static final Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 9);

    private final int fOrientation;
    private int fMinorInterval;
    private int fMajorInterval;
    private int fLabelStart;
    /**
     * Label interval and unit form a ratio applied to the pixel position; with interval 1 and unit
     * 10, the major tick at pixel 50 reads labelStart + 5.
     */
    private int fLabelInterval = 1;
    private int fLabelUnit = 1;
    private boolean fShowTracker = true;
    private Point fTrack;
    private Rectangle fDrag;

    public MWRuler(int orientation, int minorInterval, int majorInterval) {
        fOrientation = orientation;
        // Both intervals are kept at least 1: paint steps by the minor interval and takes the
        // position modulo the major one, so zero would loop forever or divide by zero.
        fMinorInterval = Math.max(1, minorInterval);
        fMajorInterval = Math.max(1, majorInterval);
        setOpaque(true);
    }

    public int getOrientation() {
        return fOrientation;
    }

    /**
     * Only orientation 1 is horizontal; any other value is drawn as vertical.
     */
    private boolean isHorizontal() {
        return fOrientation == 1;
    }

    public int getMajorInterval() {
        return fMajorInterval;
    }

    public void setMajorInterval(int interval) {
        fMajorInterval = Math.max(1, interval);
        repaint();
    }

    public int getLabelStart() {
        return fLabelStart;
    }

    public void setLabelStart(int start) {
        fLabelStart = start;
        repaint();
    }

    public void setLabelInterval(int interval) {
        // Not clamped: zero labels every major tick with labelStart, and a negative value makes
        // the labels decrease along the ruler.
        fLabelInterval = interval;
        repaint();
    }

    public void setLabelUnit(int unit) {
        // The unit is a divisor in paint, so it is held at 1 or more.
        fLabelUnit = Math.max(1, unit);
        repaint();
    }

    public void setShowTracker(boolean show) {
        fShowTracker = show;
        if (!show) {
            // Clearing the marks while hiding keeps stale ones from reappearing when the tracker
            // is shown again.
            fTrack = null;
            fDrag = null;
        }
        repaint();
    }

    /**
     * Marks the mouse position on the ruler.
     */
    public void doMouseTrackMouseMoved(Point p) {
        // Copied, so the caller may reuse its Point without moving the mark.
        fTrack = new Point(p);
        repaint();
    }

    public void doMouseTrackXOROff() {
        fTrack = null;
        repaint();
    }

    /**
     * Marks the extent of a dragged rectangle on the ruler.
     */
    public void doMouseDragMouseMoved(Rectangle r) {
        fDrag = new Rectangle(r);
        repaint();
    }

    public void doMouseDragXOROff() {
        fDrag = null;
        repaint();
    }

    /**
     * Paints the corner block where a horizontal and a vertical ruler meet.
     */
    public static void drawMitre(Graphics g, Dimension size) {
        // Uses the ruler's background and edge colours, with edge lines on the right and bottom,
        // so the corner block matches the rulers beside it.
        g.setColor(Decorations.getColor(1));
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Decorations.getColor(9));
        g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1);
        g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Unless a size was set, the ruler is one major interval long and THICKNESS deep.
        return isHorizontal() ? new Dimension(fMajorInterval, THICKNESS)
                              : new Dimension(THICKNESS, fMajorInterval);
    }

    public void paint(Graphics g) {
        int length = isHorizontal() ? getWidth() : getHeight();
        int depth = isHorizontal() ? getHeight() : getWidth();
        g.setColor(Decorations.getColor(1));
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Decorations.getColor(9));
        if (isHorizontal()) {
            // The edge line runs along the side facing the measured area: the bottom for a
            // horizontal ruler, the right for a vertical one.
            g.drawLine(0, depth - 1, length, depth - 1);
        } else {
            g.drawLine(depth - 1, 0, depth - 1, length);
        }
        // The drag band is filled before the ticks and labels so they stay visible over it; it
        // covers only the rectangle's extent along the ruler.
        if (fDrag != null && fShowTracker) {
            g.setColor(Decorations.getColor(8));
            if (isHorizontal()) {
                g.fillRect(fDrag.x, 0, fDrag.width, depth - 1);
            } else {
                g.fillRect(0, fDrag.y, depth - 1, fDrag.height);
            }
        }
        g.setFont(LABEL_FONT);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Decorations.getColor(11));
        int lastLabelEnd = Integer.MIN_VALUE;
        for (int p = 0; p <= length; p += fMinorInterval) {
            // A tick is major only when its position is a multiple of both intervals: with minor
            // 10 and major 25, ticks fall at 0, 10, 20, 30, 40 and 50, and only 0 and 50 are
            // major.
            boolean major = (p % fMajorInterval) == 0;
            int tick = major ? depth / 2 : depth / 4;
            if (isHorizontal()) {
                g.drawLine(p, depth - 1 - tick, p, depth - 1);
            } else {
                g.drawLine(depth - 1 - tick, p, depth - 1, p);
            }
            if (major) {
                // Integer arithmetic: with start 100, interval -1 and unit 1, the tick at pixel 30
                // reads 70.
                String label = Integer.toString(fLabelStart + p * fLabelInterval / fLabelUnit);
                int size = isHorizontal() ? fm.stringWidth(label) : fm.getAscent();
                // A label is skipped when it would start within 4 pixels of the end of the last
                // one drawn. For example, a 15-pixel label at 0 reaches 21, so the next label is
                // drawn at tick 20 (start 22) but not at tick 10. On a vertical ruler the ascent
                // is used as the label's length.
                if (p + 2 > lastLabelEnd) {
                    if (isHorizontal()) {
                        g.drawString(label, p + 2, fm.getAscent());
                    } else {
                        g.drawString(label, 1, p + 1 + fm.getAscent());
                    }
                    lastLabelEnd = p + 2 + size + 4;
                }
            }
        }
        // The tracker line is drawn last so it lies over the ticks and labels, at the same
        // coordinate the caller gave in the measured area.
        if (fTrack != null && fShowTracker) {
            g.setColor(Color.black);
            if (isHorizontal()) {
                g.drawLine(fTrack.x, 0, fTrack.x, depth - 1);
            } else {
                g.drawLine(0, fTrack.y, depth - 1, fTrack.y);
            }
        }
    }
}
