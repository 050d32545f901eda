package com.mathworks.ide.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Implement AddMode dragging functionality.
 * Handles grid snapping, aspect ratio constraints, and preventing a
 * drag from starting on another object.
 */
final class AddDrag extends MarqueeDrag implements MoveTracker {

    /** Table ID of tool to be used */
    private int fToolID;

    /** Parent Control of the control being added */
    private LOWrapperOwner fCurrentContainer;

    /** Indicator of whether we have drawn the first parent */
    private boolean fDrawnFirstParent;

    /**
     * Create a new AddDrag method for the given LayoutArea and ToolID.
     */
    AddDrag(LayoutArea area, int toolID) {
        super(area);
        fToolID = toolID;
        fDrawnFirstParent = false;
    }

    /**
     * Start the drag, snapping the start point to the grid.
     * @param event The mouse event and all its state
     */
    public void mousePressed(MouseEvent event) {
        // XOR drawing erases itself when repeated, so this removes the outline left by mouseMoved
        // before the drag starts.
        super.mousePressed(event);
        Graphics g = getXORGraphics();
        drawContainer(g);
        g.dispose();
        // Snap the anchor so the new object's origin lands on the grid.
        fLayoutArea.snapToGrid(fStartPt, 0, 0);

        // Clear the selection and redraw if anything changed.
        if (fLayoutArea.selectAll(false)) {
            fLayoutArea.drawNow();
        }

    }

    /**
     * Create and add a new object to the LayoutArea.  The bounds of the object
     * will be the bounds of the rubber band.
     * @param event The mouse event and all its state
     */
    public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        // buildObject may return null, in which case nothing is added. The container is whatever
        // mouseMoved last chose, or null if it has not run since the last reset.
        Object newObject = ToolRegistry.buildObject(fToolID);
        if (newObject != null) {
            fLayoutArea.addObject(ToolRegistry.getType(fToolID),
                                  newObject, getBounds(), fCurrentContainer);
        }
    }

    /**
     * Constrain the curPt to locations that are both snapped to grid and
     * constrained by an optional ratio.
     *
     * @param constrain if true will make a square
     */
    protected void constrainMarquee(boolean constrain) {
        if (constrain) {
            // x is the controlling dimension for now
            Point diff = new Point(fCurrentPt.x - fStartPt.x,
                                   fCurrentPt.y - fStartPt.y);
            // The square takes the larger signed delta for both sides. Start (10,10) with current
            // (50,30) gives diff (40,20), so current.y becomes 50. Snapping comes after, so the
            // corner still lands on the grid.
            if (diff.x > diff.y) {
                fCurrentPt.y = fStartPt.y + diff.x;
            }
            else {
                fCurrentPt.x = fStartPt.x + diff.y;
            }
        }
        fLayoutArea.snapToGrid(fCurrentPt, 0, 0);
    }

    /**
     * Track the container under the mouse and outline it.
     */
    public void mouseMoved(MouseEvent event) {
        fCurrentPt = event.getPoint();
        LOWrapperOwner theNewParent = fCurrentContainer;
		LOWrapperOwner theDefaultParent = fLayoutArea;
		LOWrapperOwner theRealParent = fLayoutArea.findContainer(fCurrentPt);

        // Outside any container the layout area is the parent. The ActiveX test below matches the
        // tool's name string exactly, so it must equal the name ToolRegistry reports.
        if (theRealParent == null) {
            theNewParent = theDefaultParent;
        } else {
            // An ActiveX control cannot be placed inside any other object, so it will
            // always be parented by the layout area.
            if (ToolRegistry.getName(fToolID).equals("ActiveX Control"))
                theNewParent = theDefaultParent;
            else
                theNewParent = theRealParent;
        }
        // Redraw only when the parent changes. The first XOR draw erases the old outline.
        // fDrawnFirstParent is set before the second draw because drawContainer draws nothing
        // until it is true.
        if (theNewParent != fCurrentContainer) {
            Graphics g = getXORGraphics();
            drawContainer(g);
            fCurrentContainer = theNewParent;
            fDrawnFirstParent = true;
            drawContainer(g);
            g.dispose();
        }
    }

    /**
     * Erase the container outline and reset the tool and container state.
     */
    void resetTracker() {
        // Erase any outline still showing before the state is cleared. The tool is then re-read
        // from the palette selection.
        Graphics g = getXORGraphics();
        drawContainer(g);
        g.dispose();
		fToolID = fLayoutArea.getPalette().getSelectedButtonIndex();
		fCurrentContainer = null;
		fDrawnFirstParent = false;
    }

    private Graphics getXORGraphics() {
        Graphics g = fLayoutArea.getGraphics();
        g.setColor(fLayoutArea.getBackground());
        // In XOR mode, drawing the same shape twice restores the pixels, which is how outlines are
        // erased.
        g.setXORMode(Color.gray);
        return g;
    }

    private void drawContainer(Graphics g) {
        Point boxUL;
        Dimension d;

        // Nothing is drawn until mouseMoved has picked a parent at least once since the last
        // reset.
        if ( fDrawnFirstParent && (fCurrentContainer != null) ) {
            if ( fCurrentContainer == fLayoutArea ) {
                fLayoutArea.drawDropOutline(g);
            } else {
                boxUL = ((LOControlWrapper)fCurrentContainer).getBaseLocation();
                d = ((LOControlWrapper)fCurrentContainer).getControl().getSize();

                // Two rectangles just outside the container's bounds give a 2-pixel outline
                // without painting over the control.
                g.drawRect(boxUL.x-1, boxUL.y-1, d.width+1, d.height+1);
                g.drawRect(boxUL.x-2, boxUL.y-2, d.width+3, d.height+3);
            }
        }
    }

}
