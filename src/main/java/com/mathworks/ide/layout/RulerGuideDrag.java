package com.mathworks.ide.layout;

import com.mathworks.mwt.MWUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
* Layout drag tracker that handes dragging Ruler Guides.
*/
final class RulerGuideDrag implements DragTracker {

    /**
     * Null until release when this drag creates a new guide.
     */
    private RulerGuide fGuide;
    private LayoutArea fLayoutArea;
    private Point fStartPt;
    private Point fCurrentPt;
    private int fOrientation;


    /**
     * Constuctor for <code>RulerGuideDrag</code> creating a new guide.
     */
    RulerGuideDrag(LayoutArea owner, int orientation) {
        fLayoutArea = owner;
        fOrientation = orientation;
    }// RulerGuideDrag(LayoutArea, int)


    /**
     * Constuctor for <code>RulerGuideDrag</code> moving an existing guide.
     */
    RulerGuideDrag(LayoutArea owner, RulerGuide guide) {
        fGuide = guide;
        fLayoutArea = owner;
        fOrientation = fGuide.getOrientation();
    }// RulerGuideDrag(LayoutArea, RulerGuide)


    /**
     * Start the drag.
     */
    public void mousePressed(MouseEvent e) {
        fStartPt = e.getPoint();
        // Correct the point to be in the LayoutArea co-ordinates
        if (e.getComponent() != fLayoutArea) {
            // Events may come from another component, such as a ruler. All stored points are in
            // LayoutArea coordinates, so the XOR line and the guide location agree.
            fStartPt = MWUtils.mapFromComponentToComponent(fStartPt, e.getComponent(), fLayoutArea);
        }
    }// mousePressed(MouseEvent)

    /**
     * Continue the drag.
     */
    public void mouseDragged(MouseEvent e) {
        Graphics g = getXORGraphics();
        // Erases the previously drawn line. On the first drag fCurrentPt is null, so nothing is
        // drawn.
        drawDragGuide(g);
        fCurrentPt = e.getPoint();
        // Correct the point to be in the LayoutArea co-ordinates
        if (e.getComponent() != fLayoutArea) {
            fCurrentPt = MWUtils.mapFromComponentToComponent(fCurrentPt, e.getComponent(), fLayoutArea);
        }
        drawDragGuide(g);
        g.dispose();
        g = null;
    }// mouseDragged(MouseEvent)


    /**
     * End the drag.
     */
    public void mouseReleased(MouseEvent e) {
        Graphics g = getXORGraphics();
        // Erase the drag line before the guide is committed.
        drawDragGuide(g);
        g.dispose();
        g = null;
        fCurrentPt = e.getPoint();
        // Correct the point to be in the LayoutArea co-ordinates
        if (e.getComponent() != fLayoutArea) {
            fCurrentPt = MWUtils.mapFromComponentToComponent(fCurrentPt, e.getComponent(), fLayoutArea);
        }
        if (fOrientation == 0) {
            // Releasing at x 0 or less removes an existing guide. For a new guide, nothing is
            // added.
            if (fCurrentPt.x > 0) {
                if (fGuide == null) {
                    fGuide = new RulerGuide(fCurrentPt.x, fOrientation);
                    fLayoutArea.getGrid().addGuide(fGuide);
                    
                } else {
                    fGuide.setLocation(fCurrentPt.x);
                }
                fLayoutArea.repaint();

            } else {
                // Remove the guideline if its dragged back onto the ruler
                if (fGuide != null) {
                    fLayoutArea.getGrid().removeGuide(fGuide);
                    fLayoutArea.repaint();
                }
            }
        } else {
            if (fCurrentPt.y > 0) {
                // Horizontal Ruler Guide
                if (fGuide == null) {
                    // We need to make a new Guide
                    fGuide = new RulerGuide(fCurrentPt.y, fOrientation);
                    fLayoutArea.getGrid().addGuide(fGuide);
                } else {
                    // This is a dragged Guide
                    fGuide.setLocation(fCurrentPt.y);
                }

                fLayoutArea.repaint();

            } else {
                // Remove the guideline if its dragged back onto the ruler
                if (fGuide != null) {
                    fLayoutArea.getGrid().removeGuide(fGuide);
                    fLayoutArea.repaint();
                }
            }
        }
    }// mouseReleased(MouseEvent)


    /**
     * Draw the dragged guide.
     */
    private void drawDragGuide(Graphics g) {
        if (fCurrentPt != null) {
            if (fOrientation == 0) {
                // Draw a line from top to bottom
                g.drawLine(fCurrentPt.x, 0, fCurrentPt.x, fLayoutArea.getSize().height);

            } else {
                // Draw a line from left to right
                g.drawLine(0, fCurrentPt.y, fLayoutArea.getSize().width, fCurrentPt.y);
            }
        }
    }// drawDragGuide(Graphics)

    /**
     * Returns a Graphics properly set up to do XOR drawing.
     */
    private Graphics getXORGraphics() {
        Graphics g = fLayoutArea.getGraphics();
        g.setColor(fLayoutArea.getBackground());
        // The XOR colour is corrected against the background so the line stays visible on it.
        g.setXORMode(LayoutArea.getCorrectedColor(fLayoutArea.getBackground(), Color.gray));
        return g;
    }// getXORGraphics()

}// class RulerGuideDrag
