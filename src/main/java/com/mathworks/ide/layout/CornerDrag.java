package com.mathworks.ide.layout;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.mwt.MWScrollPanel;
import com.mathworks.services.ObjectRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Used to set the bounds for either a new object, or resize an
 * existing one, by dragging out a new size from the original
 * origin.
 */
class CornerDrag implements DragTracker
{
  private static final int MIN_WIDTH = 72;
  private static final int MIN_HEIGHT = 24;
  private LayoutArea fLayout = null;
  private Component fTarget = null;
  private Object fHandle = null;
  private Object fAdapter = null;
  private Rectangle fAperture = null;
  /** Upper left hand corner of the panel */
  private Point fOffsetPt = null;
  /** Lower right hand corner of panel */
  private Point fCurrentPt = null;

  CornerDrag(LayoutArea parent, Component obj)
  {
    fLayout = parent;
    fTarget = obj;
    init();
  }

  CornerDrag(LayoutArea parent, Object handle, Object adapter)
  {
    fLayout = parent;
    fHandle = handle;
    fAdapter = adapter;
    init();
  }

  private void init()
  {
    fOffsetPt = fLayout.getLocation();
    Container parent = fLayout.getParent();
    // Use the nearest enclosing MWScrollPanel's aperture; without one, pinPoint only enforces the
    // minimum size.
    while (parent != null)
    {
      if (parent instanceof MWScrollPanel)
      {
        fAperture = ((MWScrollPanel)parent).getAperture();
        break;
      }
      else
        parent = parent.getParent();
    }
  }

  /**
   * On press we just deselect all objects.  We only
   * reset the bounds on a release.
   */
  public void mousePressed(MouseEvent e)
  {
    fLayout.selectAll(false);
    fLayout.drawNow();
  }

  public void mouseDragged(MouseEvent e)
  {
    // First reset any existing drawn marquee
    Graphics g = getXORGraphics();
    // In XOR mode, redrawing the same rectangle erases it. On the first drag fCurrentPt is still
    // null, so nothing is erased.
    drawMarquee(g);
    fCurrentPt = pinPoint(e.getPoint()); // update current point
    // Now draw this;
    drawMarquee(g);
    g.dispose();
    g = null;
  }


  public void mouseReleased(MouseEvent e)
  {
    // First get rid of marquee
    Graphics g = getXORGraphics();
    // Erases the last marquee; if there was no drag, fCurrentPt is null and nothing is drawn.
    drawMarquee(g);
    g.dispose();
    g = null;
    // Now set the bounds
    fCurrentPt = pinPoint(e.getPoint()); // update current point
    // Now set the new size
    if (fTarget != null)
      fTarget.setSize(fCurrentPt.x, fCurrentPt.y);
    else if (fHandle != null)
    {
      // LayoutLooper resizes the figure and reports back to ResizeObserver
      ResizeObserver ro = new ResizeObserver(fLayout, fAdapter);
      LayoutLooper.resizeFigure(fHandle, fCurrentPt, ro);
    }
  }

  private static class ResizeObserver implements CompletionObserver
  {
    private Object fAdapter = null;
    private LayoutArea fLayout = null;

    ResizeObserver(LayoutArea layout, Object adapter)
    {
      fAdapter = adapter;
      fLayout = layout;
    }
    public void completed(int status, Object result)
    {
      // A nonzero status means the resize failed, so no state, undo or notification is recorded.
      if (LayoutLooper.checkStatus(status) != 0)
        return;
      // Expects an array whose first two entries are Object arrays; any other shape throws.
      Object[] props = (Object[])result;
      // Undo/Redo
      Vector v = new Vector(1);
      Object[] change = new Object[]
                   { (Object[])props[0], (Object[])props[1] };
      v.addElement(change);
      UndoFigure undo = new UndoFigure(fLayout, v);
      // Do layout area state
      fLayout.setProperties(change);
      // Add undo
      if (fLayout.getUndoManager() != null)
        fLayout.getUndoManager().addEdit(undo);
      // Change Notification
      ObjectRegistry.getLayoutRegistry().change(new Object[]
                                                { fAdapter });
    }
  }

  private Point pinPoint(Point pt)
  {
    // Keep the point inside the visible aperture, if there is one.
    if (fAperture != null)
    {
      // Edges are clamped inclusively, and the caller's point is modified in place.
      if (pt.x < fAperture.x)
          pt.x = fAperture.x;
        else if (pt.x > (fAperture.x + fAperture.width))
          pt.x = fAperture.x + fAperture.width;
        if (pt.y < fAperture.y)
          pt.y = fAperture.y;
        else if (pt.y > (fAperture.y + fAperture.height))
          pt.y = fAperture.y + fAperture.height;
    }
    // Constrain point to be at least the minimum size of a GObject
    // since the base of the marquee is already larger than this
    // we just need to check here.
    if (pt.x < MIN_WIDTH)
      pt.x = MIN_WIDTH;
    // This runs after the aperture clamp, so the minimum wins; e.g. (10, 500) becomes (72, 500).
    if (pt.y < MIN_HEIGHT)
      pt.y = MIN_HEIGHT;
    return pt;
  }
  private void drawMarquee(Graphics g)
  {
    if (fCurrentPt != null)
    {
      // drawRect covers width + 1 pixels, so the -1 makes the outline exactly fCurrentPt.x wide.
      g.drawRect(fOffsetPt.x, fOffsetPt.y, fCurrentPt.x - 1, fCurrentPt.y - 1);
    }
  }

  private Graphics getXORGraphics()
  {
    // Drawing happens on the parent, hence the fOffsetPt origin; callers must dispose the result.
    Graphics g = fLayout.getParent().getGraphics();
    // By definition the gray background color is part of the java.awt.Color
    // definition.
    g.setColor(fLayout.getBackground());
    g.setXORMode(Color.gray);
    return g;
  }
}
