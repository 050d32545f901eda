/*
 * Builds status-bar hint strings from resource patterns and draws drag outlines. Each hint getter
 * goes through getMessage, which fills the pattern's first argument with a title taken from the
 * dragged object. Outlines are drawn as screen polygons through the native library on Windows, or
 * otherwise as a 3-pixel XOR stroke on the given component. In the XOR path, drawing the same
 * outline twice restores the pixels, which erases it.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

class DTDragUtilities {
    static final int OUTLINE_THICKNESS = 3;
    static final int TAB_HEIGHT = 20;
    static final int TAB_WIDTH = 70;
    static final int TAB_SHOULDER = 5;
    static final int TAB_BEVEL = 2;

    static final String getToMoveThis(Object aObject) {
        return getMessage(aObject, "status.ToMoveThis");
    }

    static final String getToNorth(Object aObject) {
        return getMessage(aObject, "status.ReleasetoNorth");
    }

    static final String getToSouth(Object aObject) {
        return getMessage(aObject, "status.ReleasetoSouth");
    }

    static final String getToEast(Object aObject) {
        return getMessage(aObject, "status.ReleasetoEast");
    }

    static final String getToWest(Object aObject) {
        return getMessage(aObject, "status.ReleasetoWest");
    }

    static final String getToTab(Object aObject) {
        return getMessage(aObject, "status.ReleasetoTab");
    }

    static final String getToLeaveHint(Object aObject) {
        return getMessage(aObject, "status.ReleasetoLeave");
    }

    static final String getToOutlineHint(Object aObject) {
        return getMessage(aObject, "status.ReleasetoOutline");
    }

    static final String getToOutsideHint(Object aObject) {
        return getMessage(aObject, "status.ReleasetoOutside");
    }

    static String getDocumentElsewhereHint(Object aObject) {
        return Desktop.sRes.getString("status.MoveDocumentElsewhere");
    }

    /**
     * Objects of any other type, including null, leave the argument null, which MessageFormat
     * renders as the text "null".
     */
    static final String getMessage(Object aObject, String aKey) {
        String documents = null;
        if (aObject instanceof DTClient) {
            documents = ((DTClient) aObject).getShortTitle();
        } else if (aObject instanceof DTGroup) {
            documents = ((DTGroup) aObject).getTitle();
        } else if (aObject instanceof DTDocumentContainer) {
            documents = Desktop.sRes.getString("title.Documents");
        }

        Object[] params = {documents};
        return MessageFormat.format(Desktop.sRes.getString(aKey), params);
    }

    static void showHint(DTFrame aFrame, String aHint) {
        // Does nothing when hints are disabled or the frame is null; a null aHint is passed on
        // unchanged, which DTDragDetector.clearHint uses to remove the hint.
        if (Desktop.dragAndDropHintsEnabled() && aFrame != null) {
            aFrame.setStatusText(aHint);
        }
    }

    static void drawOutline(Component aCanvas, Rectangle aRect) {
        drawOutline(aCanvas, aRect.x, aRect.y, aRect.width, aRect.height, false);
    }

    static void drawOutline(Component aCanvas, int aX, int aY, int aWidth, int aHeight) {
        drawOutline(aCanvas, aX, aY, aWidth, aHeight, false);
    }

    static void drawOutline(Component aCanvas, int aX, int aY, int aWidth,
                            int aHeight, boolean aForceSwing) {
        if (PlatformInfo.isWindows() && NativeJava.nativeLibraryExists() && !aForceSwing) {
            Point o = new Point(aX, aY);
            // The native path draws in screen coordinates; with a null canvas, as DTExternalTarget
            // passes, the coordinates are taken as already on screen.
            if (aCanvas != null) {
                SwingUtilities.convertPointToScreen(o, aCanvas);
            }
            final int[] x = new int[5];
            final int[] y = new int[5];
            // Five points close the rectangle: the corners run clockwise from the top left, and
            // the first corner is repeated as the fifth.
            x[0] = x[4] = o.x;
            y[0] = y[4] = o.y;
            x[1] = x[0] + aWidth;
            y[1] = y[0];
            x[2] = x[1];
            y[2] = y[0] + aHeight;
            x[3] = x[0];
            y[3] = y[2];
            // Each pass moves every point one pixel up and left before drawing, so three passes
            // stack one-pixel outlines offset from (x-1, y-1) to (x-3, y-3).
            for (int i = 0; i < OUTLINE_THICKNESS; i++) {
                for (int j = 0; j < x.length; j++) {
                    x[j]--;
                    y[j]--;
                }
                NativeJava.drawScreenPolygon(x, y);
            }
            return;
        }
        // Graphics2D is needed for the stroke width
        if (aCanvas != null) {
            Graphics2D g = (Graphics2D) aCanvas.getGraphics();
            g.setXORMode(Color.gray);
            g.setStroke(new BasicStroke(OUTLINE_THICKNESS));
            int bevel = OUTLINE_THICKNESS - 1;
            // inset so the stroke stays within the bounds
            int bevelX2 = (OUTLINE_THICKNESS - 1) * 2;
            // The 3-pixel stroke is centred on the path, so insetting by 2 keeps it inside the
            // bounds: a 100 by 60 rectangle at (0, 0) is drawn at (2, 2) with size 96 by 56.
            g.drawRect(aX + bevel, aY + bevel, aWidth - bevelX2, aHeight - bevelX2);
            g.dispose();
        }
    }

    /**
     * Draw an outline of a rectangle with a tab hanging below its lower edge.
     * aX and aY are taken as the upper left corner of the outline; aWidth and
     * aHeight are the width and height of the outline, respectively.
     * The outline height must be taller than TAB_HEIGHT and the outline width
     * must be wider than TAB_SHOULDER. The width may be less than TAB_WIDTH.
     */
    static void drawTabbedOutline(Component aCanvas, int aX, int aY, int aWidth, int aHeight) {
        int bevel;
        Point o = new Point(aX, aY);
        // The native path only converts to screen coordinates; the Swing path instead insets the
        // origin and shrinks the size the same way drawOutline does.
        if (PlatformInfo.isWindows() && NativeJava.nativeLibraryExists()) {
            if (aCanvas != null) {
                SwingUtilities.convertPointToScreen(o, aCanvas);
            }
        } else {
            // inset so the stroke stays within the bounds
            bevel = OUTLINE_THICKNESS - 1;
            o.x += bevel;
            o.y += bevel;
            aWidth -= (OUTLINE_THICKNESS - 1) * 2;
            aHeight -= (OUTLINE_THICKNESS - 1) * 2;
        }
        final int[] x = new int[11];
        final int[] y = new int[11];

        // The tab is TAB_WIDTH wide when the tab and one shoulder fit; otherwise it narrows to the
        // width minus the shoulder, so a width of 60 gives a 55-pixel tab.
        int tabWidth = (TAB_WIDTH + TAB_SHOULDER) <= aWidth ? TAB_WIDTH : (aWidth - TAB_SHOULDER);
        // Points run down the left edge to the tab line, across to the tab, down with bevelled
        // corners, back up, right to the edge, up, and back to the start; a height of 200 from y 0
        // puts the tab line at 180 and the tab bottom at 200.
        x[0] = o.x;
        y[0] = o.y;
        x[1] = x[0];
        y[1] = y[0] + aHeight - TAB_HEIGHT;
        x[2] = x[0] + aWidth - tabWidth - TAB_SHOULDER;
        y[2] = y[1];
        x[3] = x[2];
        y[3] = y[0] + aHeight - OUTLINE_THICKNESS + 1;
        x[4] = x[3] + TAB_BEVEL;
        y[4] = y[3] + TAB_BEVEL;
        x[5] = x[2] + tabWidth - OUTLINE_THICKNESS + 1 - TAB_BEVEL;
        y[5] = y[4];
        x[6] = x[5] + TAB_BEVEL;
        y[6] = y[3];
        x[7] = x[6];
        y[7] = y[1];
        x[8] = x[0] + aWidth;
        y[8] = y[7];
        x[9] = x[8];
        y[9] = y[0];
        x[10] = x[0];
        y[10] = y[0];
        if (PlatformInfo.isWindows() && NativeJava.nativeLibraryExists()) {
            for (int i = 0; i < OUTLINE_THICKNESS; i++) {
                for (int j = 0; j < x.length; j++) {
                    x[j]--;
                    y[j]--;
                }
                NativeJava.drawScreenPolygon(x, y);
            }
            return;
        }
        // Graphics2D is needed for the stroke width
        if (aCanvas != null) {
            Graphics2D g = (Graphics2D) aCanvas.getGraphics();
            g.setXORMode(Color.gray);
            g.setStroke(new BasicStroke(OUTLINE_THICKNESS));
            // The eleventh point repeats the first and drawPolygon closes the shape itself, so
            // only ten points are passed.
            g.drawPolygon(x, y, x.length - 1);
            g.dispose();
        }
    }
}
