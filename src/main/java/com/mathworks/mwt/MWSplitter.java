/*
 * Lays out two child components along one axis with a DIVIDER-pixel strip between them that the
 * mouse can drag. The position is either a fraction (fLocation -1) or a fixed pixel count.
 * doLayout rescales a fixed count by the change in available length since it was set, so the split
 * keeps its proportion. The mouse adapter holds the drag state and moves the divider through
 * setDividerLocation(int), which switches to the fixed mode.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Two components split by a divider the user can drag. Orientation 0 puts them side by side
 * (first on the left), orientation 1 stacks them (first on top). The divider location is the
 * size of the first component along the split; it may be given as a fraction of the size across
 * the split, and it keeps its share of the size when the splitter is resized.
 */
public class MWSplitter extends MWContainer {

    private static final int DIVIDER = 5;

    private final int fOrientation;
    private Component fFirst;
    private Component fSecond;
    /**
     * -1 means the divider follows fFraction; 0 or more is a pixel location.
     */
    private int fLocation = -1;
    private double fFraction = 0.5;
    /**
     * The length across the split when the fixed location was last set or laid out; doLayout uses
     * it to rescale on resize.
     */
    private int fLastAcross = -1;

    public MWSplitter(int orientation) {
        fOrientation = orientation;
        MouseAdapter drag = new MouseAdapter() {
            private boolean fDragging;

            private boolean onDivider(MouseEvent e) {
                int pos = (fOrientation == 0) ? e.getX() : e.getY();
                int loc = getDividerLocation();
                // The divider is hit in [loc, loc + DIVIDER).
                return pos >= loc && pos < loc + DIVIDER;
            }

            public void mouseMoved(MouseEvent e) {
                // A null cursor makes the component use its parent's cursor again once the mouse
                // is off the divider.
                setCursor(onDivider(e) ? Cursor.getPredefinedCursor(
                    fOrientation == 0 ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR) : null);
            }

            public void mousePressed(MouseEvent e) {
                fDragging = onDivider(e);
            }

            public void mouseReleased(MouseEvent e) {
                fDragging = false;
            }

            public void mouseDragged(MouseEvent e) {
                if (fDragging) {
                    int pos = (fOrientation == 0) ? e.getX() : e.getY();
                    // Centres the divider on the mouse and clamps it to [0, getSizeAcrossSplit()].
                    setDividerLocation(Math.max(0, Math.min(getSizeAcrossSplit(),
                                                            pos - DIVIDER / 2)));
                }
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    public int getOrientation() {
        return fOrientation;
    }

    public Component getFirstComponent() {
        return fFirst;
    }

    public Component getSecondComponent() {
        return fSecond;
    }

    public void setFirstComponent(Component c) {
        // The old component is removed only if it is still a child here, since it may have been
        // moved to another container.
        if (fFirst != null && fFirst.getParent() == this) {
            remove(fFirst);
        }
        fFirst = c;
        if (c != null) {
            add(c);
        }
        revalidate();
    }

    public void setSecondComponent(Component c) {
        if (fSecond != null && fSecond.getParent() == this) {
            remove(fSecond);
        }
        fSecond = c;
        if (c != null) {
            add(c);
        }
        revalidate();
    }

    /**
     * The length the divider can move over: the size along the split less the divider.
     */
    public int getSizeAcrossSplit() {
        int size = (fOrientation == 0) ? getWidth() : getHeight();
        return Math.max(0, size - DIVIDER);
    }

    public int getDividerLocation() {
        if (fLocation < 0) {
            // Rounded: a width of 400 gives 395 across, and a fraction of 0.5 gives 198.
            return (int) Math.round(fFraction * getSizeAcrossSplit());
        }
        return fLocation;
    }

    public void setDividerLocation(int location) {
        fLocation = location;
        // Records the length at this moment so that a later resize can scale the location.
        fLastAcross = getSizeAcrossSplit();
        revalidate();
        repaint();
    }

    /**
     * Places the divider at a fraction (0 to 1) of the size across the split.
     */
    public void setDividerLocation(double fraction) {
        fFraction = Math.max(0.0, Math.min(1.0, fraction));
        fLocation = -1;
        revalidate();
        repaint();
    }

    public void doLayout() {
        int across = getSizeAcrossSplit();
        // Example: a location of 100 set at width 400 (395 across), then a width of 800 (795
        // across), gives 100 * 795 / 395 = 201.
        if (fLocation >= 0 && fLastAcross > 0 && across > 0 && across != fLastAcross) {
            fLocation = (int) Math.round((double) fLocation * across / fLastAcross);
        }
        // A zero length, as before the first layout, does not replace the reference, so the
        // proportion survives.
        if (across > 0) fLastAcross = across;
        int loc = Math.max(0, Math.min(across, getDividerLocation()));
        int w = getWidth();
        int h = getHeight();
        if (fOrientation == 0) {
            if (fFirst != null) fFirst.setBounds(0, 0, loc, h);
            // The second component takes what is left after the divider; with width 400 and loc
            // 198 it starts at 203 and is 197 wide.
            if (fSecond != null) fSecond.setBounds(loc + DIVIDER, 0, w - loc - DIVIDER, h);
        } else {
            if (fFirst != null) fFirst.setBounds(0, 0, w, loc);
            if (fSecond != null) fSecond.setBounds(0, loc + DIVIDER, w, h - loc - DIVIDER);
        }
    }

    public Dimension getPreferredSize() {
        return combine(fFirst == null ? null : fFirst.getPreferredSize(),
                       fSecond == null ? null : fSecond.getPreferredSize());
    }

    public Dimension getMinimumSize() {
        return combine(fFirst == null ? null : fFirst.getMinimumSize(),
                       fSecond == null ? null : fSecond.getMinimumSize());
    }

    private Dimension combine(Dimension a, Dimension b) {
        if (a == null) a = new Dimension();
        if (b == null) b = new Dimension();
        if (fOrientation == 0) {
            // Along the split the two sizes add up with the divider; across it the larger one
            // wins. A missing component counts as zero.
            return new Dimension(a.width + DIVIDER + b.width, Math.max(a.height, b.height));
        }
        return new Dimension(Math.max(a.width, b.width), a.height + DIVIDER + b.height);
    }

    public void paint(Graphics g) {
        int loc = Math.max(0, Math.min(getSizeAcrossSplit(), getDividerLocation()));
        g.setColor(Decorations.getColor(1));
        if (fOrientation == 0) {
            // Only the divider strip is filled here; super.paint then draws the children over
            // their own areas.
            g.fillRect(loc, 0, DIVIDER, getHeight());
        } else {
            g.fillRect(0, loc, getWidth(), DIVIDER);
        }
        super.paint(g);
    }
}
