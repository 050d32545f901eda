/*
 * Records one control's location and size before and after a drag so that the change can be undone
 * and redone. The constructor captures the start state, plus a graphics object's properties.
 * resizeComplete captures the end state and decides whether the edit is worth keeping. undo and
 * redo apply the saved values and notify the layout. redo uses properties that undo saved, so it
 * depends on undo having run first.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

//This class implements the core undo/redo resizing functionality.
class UndoResize implements UndoableEdit
{
  private LayoutArea       fLayout;
  private LOControlWrapper fWrapper;
  private Point       fStartLocation;
  private Point       fFinalLocation;
  private Dimension   fStartSize;
  private Dimension   fFinalSize;
  /**
   * Single-slot holders: fOldValues[0] receives the graphics object's properties at construction,
   * and fNewValues[0] receives those current when undo runs.
   */
  private Object[]    fOldValues;
  private Object[]    fNewValues;


  UndoResize(LayoutArea layout, LOControlWrapper wrapper)
  {
    fLayout = layout;
    fWrapper = wrapper;
    fStartLocation = fWrapper.getControl().getLocation();
    fStartSize = fWrapper.getControl().getSize();
    fOldValues = new Object[1];
    fNewValues = new Object[1];
    if (fWrapper.isGObject())
      fOldValues[0] = ((GObjectWrapper)fWrapper).getProperties();
  }

  // Store the size data and return true if we should leave
  // this undoable in the queue, else false.
  boolean resizeComplete()
  {
    fFinalLocation = fWrapper.getControl().getLocation();
    fFinalSize = fWrapper.getControl().getSize();

    // The edit is kept only if something changed. For example, a 100x20 control dragged from
    // (10,10) to (30,10) is kept, its sizes are nulled below, and undo then restores only the
    // location.
    boolean bKeepUND = (fStartSize.width != fFinalSize.width) ||
                  (fStartSize.height != fFinalSize.height) ||
                  (fStartLocation.x != fFinalLocation.x) ||
                  (fStartLocation.y != fFinalLocation.y);

    if (bKeepUND)
    {
      if ( (fStartSize.width == fFinalSize.width) &&
           (fStartSize.height == fFinalSize.height))
      {
        fStartSize = null; // not a resize it was a move
        fFinalSize = null;
      }
      if ( (fStartLocation.x == fFinalLocation.x) &&
           (fStartLocation.y == fFinalLocation.y) )
      {
        fStartLocation = null; // not a move it was a resize
        fFinalLocation = null;
      }
    }
    return bKeepUND;
  }


  public void undo()
  {
    fLayout.selectAll(false);
    if (fStartLocation != null)
      fWrapper.getControl().setLocation(fStartLocation);
    if (fStartSize != null)
      fWrapper.getControl().setSize(fStartSize);
    // The control must be a Container whenever getNeedsLayout is true, because of this cast.
    if (fWrapper.getNeedsLayout())
    {
      // Force a relayout of the control after setting its size.
      LayoutArea.forceLayout((Container)fWrapper.getControl());
    }
    if (fWrapper.isGObject())
    {
      // Saves the current properties before restoring the old ones, which gives redo its values.
      fNewValues[0] = ((GObjectWrapper)fWrapper).getProperties();
      Object[] oldValues = (Object[])fOldValues[0];
      ((GObjectWrapper)fWrapper).setProperties(oldValues);
      Vector v = new Vector(1);
      v.addElement(fWrapper);
      LayoutLooper.requestMove(v, fLayout);
    }
    else
    {
      // Non-graphics controls are announced as changed instead of being moved through
      // LayoutLooper.
      fLayout.fireObjectChangedEvent(fWrapper);
    }
    fLayout.selectObject(fWrapper, true);

    fLayout.fireContentChangedEvent();
    fLayout.updateSelection();
    fLayout.repaint(5);
  }

  public void redo()
  {
    fLayout.selectAll(false);
    if (fFinalLocation != null)
      fWrapper.getControl().setLocation(fFinalLocation);
    if (fFinalSize != null)
      fWrapper.getControl().setSize(fFinalSize);
    if (fWrapper.getNeedsLayout())
    {
      // Force a relayout of the control after setting its size.
      LayoutArea.forceLayout((Container)fWrapper.getControl());
    }
    if (fWrapper.isGObject())
    {
      Object[] newValues = (Object[])fNewValues[0];
      ((GObjectWrapper)fWrapper).setProperties(newValues);
      Vector v = new Vector(1);
      v.addElement(fWrapper);
      LayoutLooper.requestMove(v, fLayout);
    }
    else
    {
      fLayout.fireObjectChangedEvent(fWrapper);
    }
    fLayout.selectObject(fWrapper, true);

    fLayout.fireContentChangedEvent();
    fLayout.updateSelection();
    fLayout.repaint(5);
  }


  // Name of this edit
  public String getName()
  {
    return "Resize";
  }
}
