/*
 * Records a z-order change of the selected controls so that it can be undone and redone. A caller
 * creates UndoReorder with a direction and calls addLayer for each affected layer before the move,
 * so each UndoLayerReorder captures the starting index of every selected wrapper. After the move,
 * reorderComplete captures the ending indexes. undo and redo each replay every layer toward the
 * index set named by fDirection and then flip it, so they must alternate, starting with undo. Each
 * replay updates the layer vector, the AWT container's child order and the layout's own ordering,
 * and moves graphics objects in z-order through LayoutLooper.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.undo.UndoableEdit;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

//This class implements the core undo/redo reordering functionality.
// Directions: 0 = forward, 1 = backward.
class UndoReorder implements UndoableEdit
{
  private LayoutArea fLayout;
  /**
   * Names the index set the next replay moves toward: 0 uses the forward indexes and 1 the
   * backward ones. It starts as the move's own direction and is flipped by reorderComplete and by
   * each undo or redo.
   */
  private int        fDirection;
  private Vector     fLayers;


  UndoReorder(LayoutArea layout, int direction)
  {
    fLayout = layout;
    fDirection = direction;
    fLayers = new Vector();
  }

  LayoutArea getLayout()
  {
    return fLayout;
  }

  /**
   * The layer must be non-empty, because firstElement throws on an empty Vector. The first
   * wrapper's parent becomes the owner, or the layout when that parent is null. Call this before
   * the move so the current positions are recorded.
   */
  void addLayer(Vector layer)
  {
    LOWrapperOwner owner = ((LOControlWrapper)layer.firstElement()).getParent();
    if (owner == null)
      owner = fLayout;
    fLayers.addElement(new UndoLayerReorder(owner, layer, fDirection));
  }


  /**
   * Returns false when no layer was added, which tells the caller there is nothing to keep.
   * Otherwise each layer records its post-move indexes and fDirection flips, so a forward move (0)
   * is later undone by restoring the backward indexes (1).
   */
  boolean reorderComplete()
  {
    if (fLayers.isEmpty())
      return false;

    Enumeration e = fLayers.elements();
    while (e.hasMoreElements())
    {
      UndoLayerReorder ulr = (UndoLayerReorder)e.nextElement();
      ulr.reorderComplete(fDirection);
    }

    fDirection = (fDirection == 0) ? 1 : 0;
    return true;
  }


  public void undo()
  {
    // Clearing the selection first lets reorder reselect exactly the wrappers it moves.
    fLayout.selectAll(false);
    Enumeration e = fLayers.elements();
    while (e.hasMoreElements())
    {
      UndoLayerReorder ulr = (UndoLayerReorder)e.nextElement();
      ulr.reorder(fDirection);
    }
    fDirection = (fDirection == 0) ? 1 : 0;

    fLayout.fireContentChangedEvent();
    fLayout.updateSelection();
    fLayout.repaint(5);
  }

  public void redo()
  {
    fLayout.selectAll(false);
    Enumeration e = fLayers.elements();
    while (e.hasMoreElements())
    {
      UndoLayerReorder ulr = (UndoLayerReorder)e.nextElement();
      ulr.reorder(fDirection);
    }
    fDirection = (fDirection == 0) ? 1 : 0;

    fLayout.fireContentChangedEvent();
    fLayout.updateSelection();
    fLayout.repaint(5);
  }

  public String getName()
  {
    return "Reorder";
  }

  /**
   * Per-layer record of the selected wrappers in layer order, with each wrapper's index before and
   * after the move held in parallel arrays.
   */
  private class UndoLayerReorder
  {
    private LOWrapperOwner fOwner;
    private Vector         fLayer;
    private int            fWrapperCount;
    private int            fDirection;
    private LOControlWrapper[] fWrappers;
    private int[] fForwardIndexs;
    private int[] fBackwardIndexs;


    /**
     * Only wrappers selected at construction are tracked; the first pass sizes the arrays and the
     * second fills them. Direction 0 stores the current indexes as backward indexes and direction
     * 1 stores them as forward ones, leaving the other half for reorderComplete.
     */
    UndoLayerReorder(LOWrapperOwner owner, Vector layer, int direction)
    {
      fOwner = owner;
      fLayer = layer;

      fWrapperCount = 0;
      Enumeration e = fLayer.elements();
      while (e.hasMoreElements())
      {
        LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();
        if (wrapper.isSelected())
          fWrapperCount++;
      }

      fWrappers = new LOControlWrapper[fWrapperCount];
      fForwardIndexs = new int[fWrapperCount];
      fBackwardIndexs = new int[fWrapperCount];

      int i = 0;
      e = fLayer.elements();
      while (e.hasMoreElements())
      {
        LOControlWrapper wrapper = (LOControlWrapper)e.nextElement();
        if (wrapper.isSelected())
        {
          fWrappers[i] = wrapper;
          if (direction == 0)
            fBackwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
          else if (direction == 1)
            fForwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
          i++;
        }
      }
    }


    /**
     * Fills the index array the constructor left empty, reading each wrapper's position after the
     * move.
     */
    void reorderComplete(int direction)
    {
      if (direction == 0)
      {
        for (int i = 0; i < fWrapperCount; i++)
          fForwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
      }
      else if (direction == 1)
      {
        for (int i = 0; i < fWrapperCount; i++)
          fBackwardIndexs[i] = fLayer.indexOf(fWrappers[i]);
      }
    }


    void reorder(int direction)
    {
      // Captured before any removal; a remove followed by an insert leaves the size unchanged.
      int componentCount = fLayer.size();
      Vector v1 = new Vector(fWrapperCount);
      Vector v2 = new Vector(fWrapperCount);
      if (direction == 0)
        {
        // Each remove and insert shifts the elements after it, so placement order matters. This
        // direction places wrappers from the last recorded to the first, while the other direction
        // goes from first to last.
        for (int i = fWrapperCount - 1; i >= 0; i--)
        {
          fLayer.removeElement(fWrappers[i]);
          fLayer.insertElementAt(fWrappers[i], fForwardIndexs[i]);
          fLayout.selectObject(fWrappers[i], true);

          Component c = fWrappers[i].getControl();
          Container parentContainer = c.getParent();
          // The container's child order is the reverse of the layer order, and the container is
          // only rearranged when it holds the same number of items as the layer. For example, 5
          // components and target index 1 give container index 3.
          if (parentContainer != null && parentContainer.getComponentCount() == componentCount)
          {
            int index = componentCount - fForwardIndexs[i] - 1;
            parentContainer.remove(c);
            parentContainer.add(c, index);
          }
          getLayout().move(fWrappers[i], fForwardIndexs[i]);

          if (fWrappers[i].isGObject())
          {
            // Distance moved, kept positive; for example, indexes 4 and 1 give 3 places for
            // LayoutLooper.
            int delta = fForwardIndexs[i] - fBackwardIndexs[i];
            if (delta < 0)
              delta = -delta;
            v1.addElement(fWrappers[i]);
            v2.addElement(new Integer(delta));
          }
        }

        // Now move the graphics objects forward on the z-order 'n' places where
        // 'n' is computed.
        if (v1.size() > 0)
        {
          // Parallel arrays: sfcArr[i] is moved iArr[i] places.
          GObjectWrapper[] sfcArr = new GObjectWrapper[v1.size()];
          Integer[]   iArr = new Integer[v1.size()];
          for (int i = 0; i < v1.size(); ++i)
          {
            sfcArr[i] = (GObjectWrapper)v1.elementAt(i);
            iArr[i] = (Integer)v2.elementAt(i);
          }
          LayoutLooper.moveNForward(sfcArr, iArr, fLayout);
        }
      }
      else if (direction == 1)
      {
        for (int i = 0; i < fWrapperCount; i++)
        {
          fLayer.removeElement(fWrappers[i]);
          fLayer.insertElementAt(fWrappers[i], fBackwardIndexs[i]);
          fLayout.selectObject(fWrappers[i], true);

          Component c = fWrappers[i].getControl();
          Container parentContainer = c.getParent();
          if (parentContainer != null && parentContainer.getComponentCount() == componentCount)
          {
            int index = componentCount - fBackwardIndexs[i] - 1;
            parentContainer.remove(c);
            parentContainer.add(c, index);
          }
          getLayout().move(fWrappers[i], fBackwardIndexs[i]);

          if (fWrappers[i].isGObject())
          {
            int delta = fForwardIndexs[i] - fBackwardIndexs[i];
            if (delta < 0)
              delta = -delta;
            v1.addElement(fWrappers[i]);
            v2.addElement(new Integer(delta));
          }
        }

        // Now move the graphics objects Backward on the z-order 'n' places where
        // 'n' is computed.
        if (v1.size() > 0)
        {
          GObjectWrapper[] sfcArr = new GObjectWrapper[v1.size()];
          Integer[]   iArr = new Integer[v1.size()];
          for (int i = 0; i < v1.size(); ++i)
          {
            sfcArr[i] = (GObjectWrapper)v1.elementAt(i);
            iArr[i] = (Integer)v2.elementAt(i);
          }
          LayoutLooper.moveNBackward(sfcArr, iArr, fLayout);
        }
      }
    }
  }
}
