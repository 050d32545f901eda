package com.mathworks.ide.layout;

import com.mathworks.mwt.MWScrollbar;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
* DragTracker that handles a drag on a selected control's resize handles.
*/
class ResizeDrag implements DragTracker {

    /**
    * Direction that control is being resized.
    */
    private int fDirection;

    /**
    * Indicates that there is no constraint on resizing.
    */
    private static final int NO_CONSTRAINT          = 0;

    /**
    * Indicates that height must be constrained to preferred height.
    */
    private static final int CONSTRAIN_HEIGHT       = 1;

    /**
    * Indicates that height and width must be constrainted.
    */
    private static final int CONSTRAIN_HEIGHT_AND_WIDTH = 2;

    /**
    * Indicates that either width or height must be constrainted, depending
    * on what changed least.
    */
    private static final int CONSTRAIN_HEIGHT_OR_WIDTH = 3;

    /**
    * Resizing constraint.
    */
    private int fConstraint;

    /**
    * Minimum length that width and height can be made.
    */
    private static final int MIN_LENGTH = 50;

    /**
    * Layout that the object is being resized on.
    */
    private LayoutArea fLayout;

    /**
    * Wrapper of object being resized.
    */
    private LOControlWrapper fWrapper;

    /**
    * Initial location of wrapper.
    */
    private Point fStartLocation;

    /**
    * Anchored point at opposite end of resize handle.
    */
    private Point fAnchorPt;

    /**
    * Used as reference for snapping to vertical or horizontal movement.
    */
    private Point fSnapPt;

    /**
     * fStartPt is the press point. fCurrentPt stays null until the first drag, so drawMarquee has
     * nothing to erase on that first call.
     */
    private Point fStartPt;
    private Point fCurrentPt;
    private Dimension fMinSize;
    /**
     * Set to 1 in mousePressed when the dragged edge is the right edge (x) or the bottom edge (y),
     * and passed to snapToGrid with the dragged point.
     */
    private int fxfudge, fyfudge;


    /**
     * Constructor which setups the  overall layout area and the LOControlWrapper.
     * the ResizeDrag operates on as class variables.
     */
    ResizeDrag(LayoutArea layout, LOControlWrapper wrapper) {
        fLayout = layout;
        fWrapper = wrapper;
    } // ResizeDrag(LayoutArea, LOControlWrapper)


    /**
     * Listen for mouse down events, to initialize the drag tracker.
     */
    public void mousePressed(MouseEvent e) {

        // Initialize some values
        fStartPt = e.getPoint();
        // Direction 1 drags the bottom-right corner, 2 the top-right, 3 the top-left and 4 the
        // bottom-left. Each case below anchors the opposite corner.
        fDirection = fWrapper.findResizeHandle(fStartPt);
        fMinSize = fWrapper.getControl().getMinimumSize();
        fStartLocation = fWrapper.getBaseLocation();

        // Some controls return zero as their minimum size, but we need
        // a positive size, so that the handles don't overlap on top of
        // one another.
        if (fMinSize.width < 8) fMinSize.width = 8;
        if (fMinSize.height < 8) fMinSize.height = 8;

        // Set anchor pt and snap pt.  The anchor pt in the opposite 
        // corner to the handle being dragged.  The snap pt is where
        // we want to snap movement to when a vertical or horizontal
        // constraint is encountered.

        fConstraint = NO_CONSTRAINT;

        // Real corners of the control: location (10,20) with size 100x40 gives corners (10,20) and
        // (110,60).
        Dimension dim = fWrapper.getControl().getSize();

        // The snap point starts as the dragged corner itself, so snapping without a constraint
        // keeps the original width or height.
        switch (fDirection) {
            case LOControlWrapper.BR_HANDLE:
                fxfudge = 1;
                fyfudge = 1;
                fAnchorPt = new Point(fStartLocation.x, fStartLocation.y);
                fSnapPt = new Point(fStartLocation.x + dim.width, fStartLocation.y + dim.height);
                break;

            case LOControlWrapper.TR_HANDLE:
                fxfudge = 1;
                fAnchorPt = new Point(fStartLocation.x, fStartLocation.y + dim.height);
                fSnapPt = new Point(fStartLocation.x + dim.width, fStartLocation.y);
                break;

            case LOControlWrapper.TL_HANDLE:
                fAnchorPt = new Point(fStartLocation.x + dim.width, fStartLocation.y + dim.height);
                fSnapPt = new Point(fStartLocation.x, fStartLocation.y);
                break;

            case LOControlWrapper.BL_HANDLE:
                fyfudge = 1;
                fAnchorPt = new Point(fStartLocation.x + dim.width, fStartLocation.y);
                fSnapPt = new Point(fStartLocation.x, fStartLocation.y + dim.height);
                break;
        }

        // Certain controls have a static height, so we have to setup vertical
        // constraints to make sure that they stay the same height.  All we do
        // is set up a constraint snap point, which encourages movement to stay
        // vertical or horizontal.

        int ctrltype = fWrapper.getControlType();

        // Only the height is fixed for these types; the width still follows the mouse.
        if (ctrltype == LayoutFormat.CHECKBOX ||
            ctrltype == LayoutFormat.RADIO_BUTTON ||
            ctrltype == LayoutFormat.POPUP_MENU ||
            ctrltype == LayoutFormat.COMBOBOX ||
            ctrltype == LayoutFormat.TEXT_FIELD) 
        {
            fConstraint = CONSTRAIN_HEIGHT;
            Dimension prefsize = fWrapper.getControl().getPreferredSize();

            switch (fDirection) {
                case LOControlWrapper.BR_HANDLE:
                case LOControlWrapper.BL_HANDLE:
                    // The anchor is on top, so the bottom snaps to the preferred height: start y
                    // 20 with preferred height 25 gives snap y 45.
                    fSnapPt.y = fStartLocation.y + prefsize.height;
                    break;

                case LOControlWrapper.TR_HANDLE:
                case LOControlWrapper.TL_HANDLE:
                    // The anchor is at the bottom: y 20, height 40 and preferred height 25 give
                    // snap y 35, a height of 25 above anchor y 60.
                    fSnapPt.y = fStartLocation.y + dim.height - prefsize.height;
                    break;
            }

        // For scrollbars, we set up a constraint which encourages constant
        // height and width, as well as encouraging resizing in the direction
        // of greatest change.

        } else if (ctrltype == LayoutFormat.SCROLLBAR) {
            fConstraint = CONSTRAIN_HEIGHT_OR_WIDTH;
            // Type 14 must be an MWScrollbar, or this cast throws ClassCastException.
            MWScrollbar scrollbar = (MWScrollbar) (fWrapper.getControl());
            // The same preferred width sets both the snap height and the snap width. constrainSize
            // applies only one of them, chosen by the drag.
            int prefwidth = scrollbar.getPreferredWidth();

            switch (fDirection) {
                case LOControlWrapper.BR_HANDLE:
                case LOControlWrapper.BL_HANDLE:
                    fSnapPt.y = fStartLocation.y + prefwidth;
                    break;

                case LOControlWrapper.TR_HANDLE:
                case LOControlWrapper.TL_HANDLE:
                    fSnapPt.y = fStartLocation.y + dim.height - prefwidth;
                    break;
            }

            switch (fDirection) {
                case LOControlWrapper.BR_HANDLE:
                case LOControlWrapper.TR_HANDLE:
                    fSnapPt.x = fStartLocation.x + prefwidth;
                    break;

                case LOControlWrapper.TL_HANDLE:
                case LOControlWrapper.BL_HANDLE:
                    fSnapPt.x = fStartLocation.x + dim.width - prefwidth;
                    break;
            }
        }

        // Clear any other selection, so this wrapper is the only one selected
        fLayout.selectAll(false);
        // Draw at once so the handles are current before any XOR drawing starts.
        fLayout.selectObject(fWrapper, true);
        fLayout.drawNow();

    } // mousePressed(MouseEvent)


    /**
     * Listen for mouse drags, and draw the resizing.
     */
    public void mouseDragged(MouseEvent e) {

        // XOR drawing the same outline twice restores the pixels. The first call erases the old
        // marquee and the second draws the new one, so both must see matching state.
        Graphics g = getXORGraphics();

        drawMarquee(g);

        // Get bounding box, snap to grid, and constrain dimensions if
        // need be.  The size constraints are intelligent about pushing
        // and pulling on the top left point to keep directions the same.

        fCurrentPt = e.getPoint();
        fLayout.constrainPoint(fCurrentPt);
        fLayout.snapToGrid(fCurrentPt, fxfudge, fyfudge);
        // Constraints are applied after grid snapping, so they override the grid.
        constrainSize(e.isShiftDown());

        drawMarquee(g);

        g.dispose();
        g = null;
        
        // Info tracking for LayoutArea
        // To avoid drawing over the handle and causing a repaint
        // Right and Bottom boundaries have to be one smaller
        // The left and top boundaries are not changed
        Point p = new Point(fCurrentPt.x, fCurrentPt.y);
        // Direction 3 drags only the top and left edges, so its point is left unchanged.
        switch (fDirection) {
        case LOControlWrapper.BR_HANDLE:
            p.translate(-1,-1);
            break;
        case LOControlWrapper.TR_HANDLE:
            p.translate(-1,0);
            break;
       case LOControlWrapper.BL_HANDLE:
            p.translate(0,-1);         
        }
        fLayout.getHRuler().doMouseTrackMouseMoved(p);
        fLayout.getVRuler().doMouseTrackMouseMoved(p);

    } // mouseDragged(MouseEvent)


    /**
     * Listen for a mouse up event, indicating that resizing has been completed.
     * We then adjust the control wrapper's rectangle and set the control's
     * size properly.
     */
    public void mouseReleased(MouseEvent e) {
        // Erase the last marquee before the control is changed.
        Graphics g = getXORGraphics();

        drawMarquee(g);

        g.dispose();
        g = null;

        fCurrentPt = e.getPoint();
        fLayout.constrainPoint(fCurrentPt);
        fLayout.snapToGrid(fCurrentPt, fxfudge, fyfudge);
        constrainSize(e.isShiftDown());
        // Built while the wrapper still has its pre-drag rectangle and size.
        UndoResize undoResize = new UndoResize(fLayout, fWrapper);

        // Now set the control's size

        switch (fDirection) {
            case LOControlWrapper.BR_HANDLE:
                break;

            case LOControlWrapper.TR_HANDLE:
                // With the anchor at the bottom, the top edge moved, so the base location shifts
                // by the y change. Direction 1 keeps its top-left corner and needs no offset.
                fWrapper.offsetRect(0, fCurrentPt.y - fStartLocation.y);
                break;

            case LOControlWrapper.BL_HANDLE:
                fWrapper.offsetRect(fCurrentPt.x - fStartLocation.x, 0);
                break;

            case LOControlWrapper.TL_HANDLE:
                fWrapper.offsetRect(fCurrentPt.x - fStartLocation.x,
                                    fCurrentPt.y - fStartLocation.y);
                break;
        }

        // The dragged point always ends on the far side of the anchor, so these are the new
        // dimensions: anchor (10,60) and current (110,35) give 100x25.
        int iWidth  = Math.abs(fCurrentPt.x - fAnchorPt.x);
        int iHeight = Math.abs(fCurrentPt.y - fAnchorPt.y);
        fWrapper.getControl().setSize (iWidth,iHeight); 
                
        // Lay out the control explicitly if it needs it
        
        if (fWrapper.getNeedsLayout()) {
            // The control must be a Container when getNeedsLayout() is true.
            LayoutArea.forceLayout((Container) fWrapper.getControl());
        }
        
        if (undoResize.resizeComplete()) {
            // need to redraw the handles
            fLayout.updateSelection();
            
            // Tell the world that the content changed
            fLayout.fireContentChangedEvent();
            
            // Add ourself to the Undo Manager
            fLayout.fireUndoEvent(undoResize);
            
            // Tell the information manager that the object changed
            if (fWrapper.isGObject())
                ((GObjectWrapper)fWrapper).updatePosition();
            else
                fLayout.fireObjectChangedEvent(fWrapper);
        } // if (undoResize.resizeComplete())
    } // mouseReleased(MouseEvent)

    /**
     * Given any potential constraints, make sure that this movement conforms
     * to them, and if it doesn't, constrain it.
     */
    private void constrainSize(boolean shiftKeyHit) {

        switch (fConstraint) {

            // If we can only resize in one direction, set both the current
            // point and the snap point to the same vertical distance.

            case CONSTRAIN_HEIGHT_AND_WIDTH:
                // No break: this falls through, so y is pinned as well.
                fCurrentPt.x = fSnapPt.x;

            case CONSTRAIN_HEIGHT:
                fCurrentPt.y = fSnapPt.y;
                break;

            // Encourage resizing along the appropriate axis

            case CONSTRAIN_HEIGHT_OR_WIDTH:
                // With anchor (100,100) and current (300,130), dx 200 beats dy 30. The height
                // snaps, and the width must be at least MIN_LENGTH.
                int dx = Math.abs(fCurrentPt.x - fAnchorPt.x);
                int dy = Math.abs(fCurrentPt.y - fAnchorPt.y);

                if (dx > dy) {
                    fCurrentPt.y = fSnapPt.y;

                    switch (fDirection) {
                        case LOControlWrapper.BR_HANDLE:
                        case LOControlWrapper.TR_HANDLE:
                            if (fCurrentPt.x < fAnchorPt.x + MIN_LENGTH) {
                                fCurrentPt.x = fAnchorPt.x + MIN_LENGTH;
                            }

                            break;

                        case LOControlWrapper.BL_HANDLE:
                        case LOControlWrapper.TL_HANDLE:
                            if (fCurrentPt.x > fAnchorPt.x - MIN_LENGTH) {
                                fCurrentPt.x = fAnchorPt.x - MIN_LENGTH;
                            }

                            break;
                    }
                } else {
                    fCurrentPt.x = fSnapPt.x;

                    switch (fDirection) {
                        case LOControlWrapper.BR_HANDLE:
                        case LOControlWrapper.BL_HANDLE:
                            if (fCurrentPt.y < fAnchorPt.y + MIN_LENGTH) {
                                fCurrentPt.y = fAnchorPt.y + MIN_LENGTH;
                            }

                            break;

                        case LOControlWrapper.TR_HANDLE:
                        case LOControlWrapper.TL_HANDLE:
                            if (fCurrentPt.y > fAnchorPt.y - MIN_LENGTH) {
                                fCurrentPt.y = fAnchorPt.y - MIN_LENGTH;
                            }

                            break;
                    }
                }

                // Returning here skips the minimum-size clamp below, so MIN_LENGTH is the only
                // floor for this constraint.
                return;

            // The default case just snaps to vertical or horizontal movement,
            // if the shift key is down.
            
            default:
                 
                // Shift keeps the axis that moved more from the snap point and pins the other
                // axis.
                if (shiftKeyHit) {
                    int snapdx = Math.abs(fCurrentPt.x - fSnapPt.x);
                    int snapdy = Math.abs(fCurrentPt.y - fSnapPt.y);

                    if (snapdx > snapdy) {
                        fCurrentPt.y = fSnapPt.y;
                    } else {
                        fCurrentPt.x = fSnapPt.x;
                    }
                }

                break;
        }

        // Enforce the minimum size for the control being resized.  Only the
        // point being dragged is adjusted.

        switch (fDirection) {
            // The dragged point must stay at least the minimum size beyond the anchor, which also
            // stops the rectangle from flipping over.
            case LOControlWrapper.BR_HANDLE:

                if (fCurrentPt.x < fAnchorPt.x + fMinSize.width) {
                    fCurrentPt.x = fAnchorPt.x + fMinSize.width;
                }

                if (fCurrentPt.y < fAnchorPt.y + fMinSize.height) {
                    fCurrentPt.y = fAnchorPt.y + fMinSize.height;
                }

                break;

            case LOControlWrapper.TR_HANDLE:

                if (fCurrentPt.x < fAnchorPt.x + fMinSize.width) {
                    fCurrentPt.x = fAnchorPt.x + fMinSize.width;
                }

                if (fCurrentPt.y > fAnchorPt.y - fMinSize.height) {
                    fCurrentPt.y = fAnchorPt.y - fMinSize.height;
                }

                break;

            case LOControlWrapper.TL_HANDLE:

                if (fCurrentPt.x > fAnchorPt.x - fMinSize.width) {
                    fCurrentPt.x = fAnchorPt.x - fMinSize.width;
                }

                if (fCurrentPt.y > fAnchorPt.y - fMinSize.height) {
                    fCurrentPt.y = fAnchorPt.y - fMinSize.height;
                }

                break;

            case LOControlWrapper.BL_HANDLE:

                if (fCurrentPt.x > fAnchorPt.x - fMinSize.width) {
                    fCurrentPt.x = fAnchorPt.x - fMinSize.width;
                }

                if (fCurrentPt.y < fAnchorPt.y + fMinSize.height) {
                    fCurrentPt.y = fAnchorPt.y + fMinSize.height;
                }

                break;
        }
    } // constrainSize(boolean)

    /**
     * Draw the marquee that shows the current resize.
     */
    private void drawMarquee(Graphics g) {
        if (fCurrentPt != null) {
            int x = Math.min(fCurrentPt.x, fAnchorPt.x);
            int y = Math.min(fCurrentPt.y, fAnchorPt.y);
            int width = Math.abs(fCurrentPt.x - fAnchorPt.x);
            int height = Math.abs(fCurrentPt.y - fAnchorPt.y);

            // Outlines of 1 pixel or less are skipped. drawRect covers width+1 pixels, hence the
            // -1.
            if ((width > 1) && (height > 1)) {
                g.drawRect(x, y, width - 1, height - 1);
            }
        }
    } // drawMarquee(Graphics)

   /**
    * The caller must dispose the returned Graphics.
    */
   private Graphics getXORGraphics() {
        Graphics g = fLayout.getGraphics();
        g.setColor(fLayout.getBackground());
        g.setXORMode(Color.gray);
        return g;
    } // getXORGraphics()
} // class ResizeDrag
