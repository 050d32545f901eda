package com.mathworks.mwt.dnd;

import com.mathworks.mwt.MWContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A drag of data that starts with a mouse press on a component and follows the mouse while the
 * button is held. An outline of the dragged area follows the mouse. Over each
 * {@link MWContainer} under the mouse, innermost first, the drag asks willReceiveDrag; the first
 * that takes the data has its area highlighted and gets trackDrag with every move, and gets the
 * data through receiveDrop if the button is released over it.
 */
public class DragItem {

    /** A single string. */
    public static final DataFlavor STRING_FLAVOR = DataFlavor.stringFlavor;

    /** Several strings as one String[]. */
    public static final DataFlavor STRINGS_FLAVOR = new DataFlavor(String[].class, "Strings");

    private final Component fSource;
    private final Transferable fData;
    private final Rectangle fOutline;
    private final Point fStart;
    private Window fWindow;
    private Rectangle fDrawnOutline;
    private MWContainer fTarget;
    private Rectangle fDrawnHighlight;
    private final MouseAdapter fTracker;

    /**
     * Starts the drag. The area and the press point are in the source's coordinates.
     */
    public DragItem(Component source, Rectangle area, Point pressPoint, Transferable data) {
        fSource = source;
        fData = data;
        fOutline = new Rectangle(area);
        fStart = new Point(pressPoint);
        fWindow = SwingUtilities.getWindowAncestor(source);
        fTracker = new MouseAdapter() {
            public void mouseDragged(MouseEvent e) {
                track(e);
            }

            public void mouseReleased(MouseEvent e) {
                finish(e);
            }
        };
        source.addMouseMotionListener(fTracker);
        source.addMouseListener(fTracker);
    }

    private void track(MouseEvent e) {
        erase();
        Point p = e.getPoint();
        Rectangle r = new Rectangle(fOutline);
        r.translate(p.x - fStart.x, p.y - fStart.y);
        fDrawnOutline = SwingUtilities.convertRectangle(fSource, r, fWindow);

        MWContainer target = null;
        Rectangle highlight = new Rectangle();
        Component under = componentAt(e);
        for (Component c = under; c != null; c = c.getParent()) {
            if (c instanceof MWContainer) {
                MouseEvent local = SwingUtilities.convertMouseEvent(fSource, e, c);
                if (((MWContainer) c).willReceiveDrag(fData, local, highlight)) {
                    target = (MWContainer) c;
                    break;
                }
            }
        }
        fTarget = target;
        fDrawnHighlight = null;
        if (target != null) {
            fDrawnHighlight = SwingUtilities.convertRectangle(target, highlight, fWindow);
            Component src = (under != null) ? under : target;
            target.trackDrag(new DragMessage(src, SwingUtilities.convertMouseEvent(fSource, e,
                                                                                      src)));
        }
        fSource.setCursor(Cursor.getPredefinedCursor(target != null ? Cursor.HAND_CURSOR
                                                                    : Cursor.DEFAULT_CURSOR));
        draw();
    }

    private Component componentAt(MouseEvent e) {
        if (fWindow == null) {
            return null;
        }
        Point p = SwingUtilities.convertPoint(fSource, e.getPoint(), fWindow);
        return SwingUtilities.getDeepestComponentAt(fWindow, p.x, p.y);
    }

    private void finish(MouseEvent e) {
        fSource.removeMouseMotionListener(fTracker);
        fSource.removeMouseListener(fTracker);
        erase();
        fSource.setCursor(null);
        if (fTarget != null) {
            fTarget.receiveDrop(fData);
        }
        fTarget = null;
    }

    private void draw() {
        xor(fDrawnOutline);
        xor(fDrawnHighlight);
    }

    private void erase() {
        draw();
        fDrawnOutline = null;
        fDrawnHighlight = null;
    }

    private void xor(Rectangle r) {
        if (r == null || fWindow == null) {
            return;
        }
        Graphics g = fWindow.getGraphics();
        if (g != null) {
            g.setXORMode(Color.white);
            g.setColor(Color.black);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            g.dispose();
        }
    }
}
