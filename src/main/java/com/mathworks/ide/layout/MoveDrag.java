/*
 * Moves or duplicates the selected controls of a layout area while the mouse drags them.
 * mousePressed must run first: it records the start point, selects the pressed control if needed,
 * takes the union of the selection's bounds and finds the starting parent. mouseDragged draws XOR
 * outlines at the offset position, which is constrained to the area and snapped, and it highlights
 * the container under the pointer. mouseReleased commits the change as a duplicate, a plain move
 * or a reparent, fires undo and change events, and restores the rulers. Each XOR shape is drawn
 * twice, once to show it and once to erase it.
 */
package com.mathworks.ide.layout;

import com.mathworks.services.ObjectRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

final class MoveDrag implements DragTracker
{
	/**
	 * A drag starts only once the pointer has moved more than 3 pixels on either axis: (4,0)
	 * starts a drag, while (3,3) does not.
	 */
	private static final int MOVE_THRESHOLD = 3;
	private LayoutArea fLayout;
	private LOControlWrapper fWrapper;
	private Point fStartPt, fCurrentPt;
	private Rectangle fBounds;
	private Vector fSelection;

	private LOControlWrapper fOriginalParent, fCurrentParent;
	private boolean fThreshold;
	private boolean fHasLeftParent;
	/**
	 * This stays true only if every selected wrapper is enclosable. Only then are target
	 * containers tracked; otherwise both parent fields stay null, so a release always takes the
	 * plain move path.
	 */
	private boolean fControlOnly;
	private boolean fDuplicate;

	MoveDrag(LayoutArea layout, LOControlWrapper wrapper, boolean dup)
	{
		fLayout = layout;
		fWrapper = wrapper;
		fThreshold = false;
		fHasLeftParent = false;
		fControlOnly = true;

		fDuplicate = dup;
	}

	public void mousePressed(MouseEvent ev)
	{
		fStartPt = ev.getPoint();		
		if (!fWrapper.isSelected()) {
			// A press on an unselected control without Shift or Control replaces the selection.
			// With either key held, the control is added to the selection.
			if (!ev.isShiftDown() && !ev.isControlDown())
			    fLayout.selectAll(false);
			fLayout.selectObject(fWrapper, true); 
			fLayout.drawNow();
			fLayout.updateSelection();
		}

		fSelection = fLayout.getSelectedControls();
		Point location = fWrapper.getBaseLocation();
		Dimension dim = fWrapper.getControl().getSize();
		
		// The bounds start with the pressed control and grow to cover every selected control, in
		// base coordinates. pinPointWithSnap uses them to keep the whole group inside the area.
		fBounds = new Rectangle(location.x, location.y, dim.width, dim.height);

		Enumeration e = fSelection.elements();
		while (e.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();
			location = wrapper.getBaseLocation();
			dim = wrapper.getControl().getSize();
			fBounds.add(location);
			fBounds.add(location.x + dim.width, location.y + dim.height);
			if (!wrapper.isEnclosable()) {
				fControlOnly = false;
			}
		}

		if (fControlOnly) {
			LOControlWrapper wrapper = fWrapper.getParent();
			// The starting parent is the nearest ancestor that is not itself selected. A null
			// parent stands for the root of the layout area.
			while (wrapper != null && wrapper.isSelected())
				wrapper = wrapper.getParent();

			fCurrentParent = wrapper;
			fOriginalParent = wrapper;		
		}

		/*	Ruler support
		 */
		fLayout.getHRuler().doMouseTrackXOROff();
		// Mouse tracking on both rulers is turned off, and they show the drag bounds instead.
		fLayout.getVRuler().doMouseTrackXOROff();

		fLayout.getHRuler().doMouseDragMouseMoved(fBounds);
		fLayout.getVRuler().doMouseDragMouseMoved(fBounds);
	}

	public void mouseDragged(MouseEvent ev)
	{
		Graphics g = getXORGraphics();
		// This call erases the outlines drawn by the previous event, since XOR drawing twice
		// restores the pixels. It draws nothing before the threshold is reached, because
		// fCurrentPt is still null.
		drawObjects(g);

		// Move this in here so we can use XORDraw as well
		if (!fThreshold) {
			Point pt = ev.getPoint();

			int dx = Math.abs(pt.x - fStartPt.x);
			int dy = Math.abs(pt.y - fStartPt.y);
	
			// Once the threshold is crossed, it stays crossed for the rest of the drag.
			fThreshold = (dx > MOVE_THRESHOLD || dy > MOVE_THRESHOLD);
		}

		if (fThreshold) {
			fCurrentPt = ev.getPoint();

			if (ev.isShiftDown()) {
				int dx = Math.abs(fCurrentPt.x - fStartPt.x);
				int dy = Math.abs(fCurrentPt.y - fStartPt.y);
				
				// With Shift held, the move is locked to the dominant axis. Start (10,10) and
				// current (30,15) give dx 20 > dy 5, so y is reset to 10. On a tie, x is reset.
				if (dx > dy)
					fCurrentPt.y = fStartPt.y;
				else
					fCurrentPt.x = fStartPt.x;
			}

			Rectangle bounds = pinPointWithSnap();

			// The outlines are redrawn at the constrained and snapped point.
			drawObjects(g);

			if (fControlOnly) {
				LOControlWrapper wrapper = fLayout.findContainer(fCurrentPt);
				wrapper = validateParent(wrapper);

				// The highlight changes only when the target differs and the pressed control is
				// enclosable. The old outline is erased before the new one is drawn.
				if (wrapper != fCurrentParent && fWrapper.isEnclosable()) {
					// Erase previous control outline
					drawContainer(g);
					fCurrentParent = wrapper;
					fHasLeftParent = true;

					drawContainer(g);
				}
			}

			fLayout.getHRuler().doMouseDragMouseMoved(bounds);
			fLayout.getVRuler().doMouseDragMouseMoved(bounds);
		}

		g.dispose();
		g = null;
	}

	public void mouseReleased(MouseEvent ev)
	{
		// A press that never crossed the threshold commits nothing; only the ruler and selection
		// cleanup below runs.
		if (fThreshold && fCurrentPt != null) {
			Graphics g = getXORGraphics();
			drawObjects(g);

			fCurrentPt = ev.getPoint();

			if (ev.isShiftDown()) {
				int dx = Math.abs(fCurrentPt.x - fStartPt.x);
				int dy = Math.abs(fCurrentPt.y - fStartPt.y);
				
				if (dx > dy)
					fCurrentPt.y = fStartPt.y;
				else
					fCurrentPt.x = fStartPt.x;
			}

			pinPointWithSnap();

			if (fControlOnly) {
				// This erases the container highlight. The final parent is then recomputed from
				// the release point.
				drawContainer(g);
				fCurrentParent = fLayout.findContainer(fCurrentPt);
				fCurrentParent = validateParent(fCurrentParent);
			}

			if (fDuplicate) {
				Point d = new Point(fCurrentPt.x - fStartPt.x, fCurrentPt.y - fStartPt.y);
				fLayout.doDuplicate(fCurrentParent, d);
			} else {
				// The undo record is created before any location or parent changes. It and the
				// change events are used only when moveComplete returns true.
				UndoMove undo = new UndoMove(fLayout, fSelection);		

				// Both parents are null when fControlOnly is false, so the selection then takes
				// the moveObjects path.
				if (fCurrentParent != fOriginalParent)
					reparentObjects();
				else
					moveObjects();

				if (undo.moveComplete()) {
					fLayout.fireUndoEvent(undo);
					fLayout.fireContentChangedEvent();
				
					if (fWrapper.isGObject()) {
						LayoutLooper.requestMove(fSelection, null);
					} else {
						fLayout.fireObjectChangedEvent(fSelection);
					}
				}
			}
	
			g.dispose();
			g = null;
		}

		// The rulers always leave drag mode and resume tracking at the release point, whether or
		// not anything moved.
		fLayout.getHRuler().doMouseDragXOROff();
		fLayout.getVRuler().doMouseDragXOROff();
		
		fLayout.getHRuler().doMouseTrackMouseMoved(ev.getPoint());
		fLayout.getVRuler().doMouseTrackMouseMoved(ev.getPoint());
	
		fLayout.updateSelection();
	}

	private Rectangle pinPointWithSnap()
	{
	   // First the point is clamped into the area. Then it is shifted so that the selection
	   // bounds, moved by the drag delta, stay inside. For example, with a 400-pixel-wide area,
	   // bounds at x 350 and 40 wide, and a 30-pixel drag, the right edge would reach 420, so the
	   // point moves back 20.
	   if (fCurrentPt.x < 0)
		fCurrentPt.x = 0;

	   if (fCurrentPt.y < 0)
		fCurrentPt.y = 0;

	   Dimension dim = fLayout.getSize();
	
	   if (fCurrentPt.x > dim.width)
	       fCurrentPt.x = dim.width;

	   if (fCurrentPt.y > dim.height)
	       fCurrentPt.y = dim.height;

	   // Limit cursor to all objects remaining withing canvas
           Rectangle bounds = new Rectangle(fBounds);
	   bounds.translate(fCurrentPt.x - fStartPt.x, fCurrentPt.y - fStartPt.y);

	   // Re-evaluate current coordinates
	   int dx = 0, dy = 0;

	   // Constraint search on smaller sizes
	   if (bounds.x < 0)
	   	dx = -bounds.x;
	
	   if (bounds.y < 0)
	   	dy = -bounds.y;

	   // Constraint search on larger sizes
	   if (bounds.x + bounds.width > dim.width)
		dx = dim.width - (bounds.x + bounds.width);
	
	   // The far-edge checks run after the near-edge ones, so a selection larger than the area is
	   // aligned to the far edge.
	   if (bounds.y + bounds.height > dim.height)
		dy = dim.height - (bounds.y + bounds.height);
  
	   if (dx != 0 || dy != 0) {
		fCurrentPt.translate(dx, dy);
		bounds.translate(dx, dy);
	   }

	   // Adjust cursor to snap rect
	   Point delta = fLayout.getSnapRect(bounds);	   
	   // The snap delta is applied only to the point. The returned bounds stay at their pre-snap
	   // position.
	   fCurrentPt.translate(delta.x, delta.y);

	   return bounds;
	}

	private void drawObjects(Graphics g)
	{
		if (fCurrentPt != null) {
			int dx = fCurrentPt.x - fStartPt.x;
			int dy = fCurrentPt.y - fStartPt.y;		

			Enumeration e = fSelection.elements();
			while (e.hasMoreElements()) {
				LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();
				Point location = wrapper.getBaseLocation();

				location.translate(dx, dy);
				Dimension dim = wrapper.getControl().getSize();

				// Subtracting 1 makes drawRect cover exactly the control's width and height.
				g.drawRect(location.x, location.y, dim.width - 1, dim.height - 1);
			}
		}
	}

	private void drawContainer(Graphics g)
	{
		// Nothing is drawn until the pointer has first changed containers. A null parent draws the
		// layout's drop outline instead.
		if (fHasLeftParent) {
			if (fCurrentParent != null) {
				Point bl = fCurrentParent.getBaseLocation();
				Dimension bd = fCurrentParent.getControl().getSize();

				// Two rectangles are drawn, 1 and 2 pixels outside the container.
				g.drawRect(bl.x - 1, bl.y - 1, bd.width + 1, bd.height + 1);
				g.drawRect(bl.x - 2, bl.y - 2, bd.width + 3, bd.height + 3);
			} else {
				fLayout.drawDropOutline(g);
			}
		}
	}

	private LOControlWrapper validateParent(LOControlWrapper parent)
	{
		LOControlWrapper alternate = parent;

		// If the candidate or any of its ancestors is selected, the parent of the first selected
		// one found is returned. This keeps the selection from being dropped into itself or its
		// own children.
		while (parent != null) {
			if (fSelection.contains(parent)) {
				alternate = parent.getParent();
				break;
			}

			parent = parent.getParent();
		}
	
		return alternate;
	}

	private void moveObjects()
	{
		int dx = fCurrentPt.x - fStartPt.x;
		int dy = fCurrentPt.y - fStartPt.y;

		Enumeration e = fSelection.elements();
		while (e.hasMoreElements()) {			
			LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();

			// A plain move shifts each control's own location by the drag delta and keeps its
			// current parent.
			Point loc = wrapper.getControl().getLocation();
			loc.translate(dx, dy);

			wrapper.getControl().setLocation(loc);
		}
	}

	private void reparentObjects()
	{
		int dx = fCurrentPt.x - fStartPt.x;
		int dy = fCurrentPt.y - fStartPt.y;

		Enumeration e = fSelection.elements();

                Object parent[] = new Object[fSelection.size()];
                Vector spread = new Vector(fSelection.size());

		int nCount = 0;
		while (e.hasMoreElements()) {
			LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();
			// The new position is computed in base coordinates before the wrapper is detached from
			// its old parent.
			Point loc = wrapper.getBaseLocation();
			loc.translate(dx, dy);
			
			LOControlWrapper oldParent = wrapper.getParent();
			/* unparent the wrapper from its parent, keeping
			 * the physical location if it's a bean where
			 * we're going to visually restore it to it's
			 * last location immediately afterwards.
			 */
			if (oldParent == null) {
			    fLayout.removeWrapper(wrapper, false);
			} else {
			    if (wrapper.isGObject()) {
				oldParent.removeWrapper(wrapper, false);
			    } else {
				oldParent.removeWrapper(wrapper,true);
			    }
			}


			/* if we're moving it into the root, then 
			 * we don't translate anymore, but need to set
			 * the physical wrapper location
			 */
			if (fCurrentParent == null) {
			    wrapper.getControl().setLocation(loc);
			    fLayout.addWrapper(wrapper, -1, false);
			} else {
			    // The base position is converted to the new container's coordinates before it is
			    // applied. For the root, the base position is used as is.
			    fCurrentParent.translateFromBaseCoordinates(loc);
			    wrapper.getControl().setLocation(loc);
			    fCurrentParent.addWrapper(wrapper, -1, false);
			}
		

			if (wrapper.isGObject())
                            spread.addElement(wrapper);

			/* Also, queue up some stuff that the registry will
			 * deal with for us.
			 */
                        parent[nCount++] = wrapper.getBean();
		}
		// If any moved wrapper is a graphics object, LayoutLooper re-parents those wrappers.
		// Otherwise the beans collected in the parent array are moved through the layout registry
		// to the resolved parent.
		if (spread.size() > 0) {
		    LayoutLooper.changeParent(spread, fLayout, null, null);
		} else {
		    Object moveParent;
		    /*
		     * no graphics objects, so a plain move into a container
		     */
		    if (fCurrentParent != null) {
			if (fCurrentParent.isGObject()) {
			    moveParent = fCurrentParent.getBean();
			} else {
			    // A container that is not a graphics object uses the AWT parent of the first moved
			    // bean, so each bean here must be a Component.
			    moveParent = ((Component)parent[0]).getParent();
			}
		    } else {
			moveParent = fLayout.getRootObject();
		    }
		    ObjectRegistry.getLayoutRegistry().move(parent, moveParent, -1);
		}
		
		fLayout.repaint();
	}

	private Graphics getXORGraphics()
	{
		Graphics g = fLayout.getGraphics();
		g.setColor(fLayout.getBackground());
		// XOR mode against gray makes each shape visible on the background and lets a second
		// identical draw erase it. Callers dispose of the returned Graphics.
		g.setXORMode(Color.gray);

		return g;
	}
}
