package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The <code>AbstractPositionSelector</code> is a convenience class from which
 * custom PositionSelectors can easily be made. Position Selectors typically are
 * graphically based <code>ItemSelectable</code>s. 
 * 
 * To use, call addRegion for each selectable region, implement the 
 * getOverallSize, getOuterRect, and getInnerRect abstract methods,
 * and optionally over-ride any of the callbacks to customize the
 * behavior.
 * 
 * The overall size defines how large the PositionSelector must be.
 * Each of the rectangles just defined fill-in geometric regions
 * as their names suggest. The selectable regions are added to the
 * PositionSelector via the addRegion method. The regions may overlap.
 */
public abstract class AbstractPositionSelector extends MJComponent
      implements ItemSelectable {

   private Object fValue = null;

   /**
    * Regions are kept in a HashSet, so iteration order is unspecified. Where regions overlap,
    * which one a press or hover picks is not fixed.
    */
   private Set fRegions = new HashSet();
   private Set fActionLsnrs = new HashSet();
   private Set fItemLsnrs = new HashSet();

   private SelectableRegion fSelected = null;
   private SelectableRegion fRollover = null;

   private Dimension fSize;
   private final Rectangle fOuterRect;
   private final Rectangle fInnerRect;

   public AbstractPositionSelector() {
      super();

      // getOverallSize, getOuterRect and getInnerRect are called from this constructor, before any
      // subclass field is initialized, so implementations must not depend on subclass state. Their
      // results are kept, so later changes to what they return are never seen.
      fSize = getOverallSize();

      fOuterRect = getOuterRect();
      fInnerRect = getInnerRect();

      addMouseListener(new MouseAdapter() {
         public void mousePressed(MouseEvent evt) {
            onMousePressed(evt);
         }
      });
      addMouseMotionListener(new MouseMotionAdapter() {
         public void mouseMoved(MouseEvent evt) {
            onMouseMoved(evt);
         }
      });
   }

   public abstract Dimension getOverallSize();

   public abstract Rectangle getOuterRect();

   public abstract Rectangle getInnerRect();

   public Object getSelectedItem() {
      return fValue;
   }

   public void setSelectedItem(Object item) {
      Object old = fValue;

      setSelectedItemWithoutEvents(item);
      fireSelectionEvents(old, item);
      onValueChanged(item);
   }

   /**
    * Selects the region whose value equals item without notifying any listener. The value is
    * stored even when no region matches, and then nothing is highlighted. A null item clears the
    * highlight.
    */
   public void setSelectedItemWithoutEvents(Object item) {
      fSelected = null;
      fValue = item;

      if (item != null) {
         Iterator it = fRegions.iterator();
         while (it.hasNext()) {
            SelectableRegion sRegion = (SelectableRegion) it.next();
            if (item.equals(sRegion.getValue())) {
               fSelected = sRegion;
               fValue = item;
               break;
            }
         }
      }
      repaint();
   }

   /* (non-Javadoc)
    * @see java.awt.ItemSelectable#getSelectedObjects()
    */
   public Object[] getSelectedObjects() {
      // Always a one-element array, which holds null when nothing is selected.
      return new Object[] {fValue};
   }

   public void addActionListener(ActionListener lsnr) {
      fActionLsnrs.add(lsnr);
   }

   public void removeActionListener(ActionListener lsnr) {
      fActionLsnrs.remove(lsnr);
   }

   public void addItemListener(ItemListener lsnr) {
      fItemLsnrs.add(lsnr);
   }

   public void removeItemListener(ItemListener lsnr) {
      fItemLsnrs.remove(lsnr);
   }

   /**
    * The action command is newValue's toString(), or null when newValue is null. All action
    * listeners run before any item listener. Events fire even when the value did not change.
    */
   protected void fireSelectionEvents(Object oldValue, Object newValue) {
      ActionEvent actionEvent = new ActionEvent(this,
            ActionEvent.ACTION_PERFORMED, newValue == null ? null : newValue.toString());

      Iterator it = fActionLsnrs.iterator();
      while (it.hasNext()) {
         ActionListener lsnr = (ActionListener) it.next();
         lsnr.actionPerformed(actionEvent);
      }

      ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
            newValue, ItemEvent.SELECTED);
      it = fItemLsnrs.iterator();

      while (it.hasNext()) {
         ItemListener lsnr = (ItemListener) it.next();
         lsnr.itemStateChanged(itemEvent);
      }
   }

   // callbacks

   protected void onMousePressed(MouseEvent evt) {
      Iterator it = fRegions.iterator();
      while (it.hasNext()) {
         SelectableRegion sr = (SelectableRegion) it.next();
         // The first region in iteration order that contains the point wins. A press outside every
         // region changes nothing.
         if (sr.getRect().contains(evt.getPoint())) {

            Object oldVal = fValue;
            fSelected = sr;
            fValue = sr.getValue();

            repaint();
            fireSelectionEvents(oldVal, fValue);
            onValueChanged(fValue);
            break;
         }
      }
   }

   protected void onMouseMoved(MouseEvent evt) {
      Iterator it = fRegions.iterator();
      while (it.hasNext()) {
         SelectableRegion sr = (SelectableRegion) it.next();
         if (sr.getRect().contains(evt.getPoint())) {
            setToolTipText(sr.getLabel());
            fRollover = sr;
            repaint();
            return;
         }
      }
      // Leaving every region clears the rollover outline.
      fRollover = null;
      repaint();
   }

   protected void onValueChanged(Object newValue) {
   }

   /**
    * @param region the selectable region to add; ignored if null
    */
   protected void addRegion(SelectableRegion region) {
      if (region != null) {
         fRegions.add(region);
      }
   }

   /**
    * Preferred, minimum and maximum sizes are all the fixed overall size, so layouts cannot
    * stretch the control.
    */
   public Dimension getPreferredSize() {
      return fSize;
   }

   public Dimension getMaximumSize() {
      return fSize;
   }

   public Dimension getMinimumSize() {
      return fSize;
   }

   // drawing code
   private final Color fItemColor = new Color(180, 180, 180);
   private final Color fOuterBkgndColor = new Color(235, 235, 235);
   private final Color fInnerBkgndColor = Color.white;
   private final Color fBorderColor = Color.black;
   private final Color fRolloverColor = new Color(50, 50, 50);

   public void paint(Graphics g) {
      // Nothing at all is painted if either rectangle is null.
      if ((fOuterRect != null) && (fInnerRect != null)) {
         // paint the outer rect
         g.setColor(fOuterBkgndColor);
         g.fillRect(fOuterRect.x, fOuterRect.y, fOuterRect.width,
               fOuterRect.height);
         g.setColor(fBorderColor);
         g.drawRect(fOuterRect.x, fOuterRect.y, fOuterRect.width,
               fOuterRect.height);

         // paint the inner rect
         g.setColor(fInnerBkgndColor);
         g.fillRect(fInnerRect.x, fInnerRect.y, fInnerRect.width,
               fInnerRect.height);
         g.setColor(fBorderColor);
         g.drawRect(fInnerRect.x, fInnerRect.y, fInnerRect.width,
               fInnerRect.height);

         // now paint the selectable regions
         Iterator it = fRegions.iterator();
         while (it.hasNext()) {
            SelectableRegion sr = (SelectableRegion) it.next();
            Rectangle r = sr.getRect();

            // The selected fill takes precedence over rollover, so a hovered selected region keeps
            // its fill.
            if (sr == fSelected) {
               g.setColor(fItemColor);
               g.fillRect(r.x, r.y, r.width, r.height);
               // drawRect covers width+1 by height+1 pixels, so the outline extends one pixel past
               // the filled area on the right and bottom.
               g.drawRect(r.x, r.y, r.width, r.height);
            } else if (sr == fRollover) {
               g.setColor(fRolloverColor);
               g.drawRect(r.x, r.y, r.width, r.height);
            } else {
               g.setColor(fItemColor);
               g.drawRect(r.x, r.y, r.width, r.height);
            }
         } // next
      }
   }

   /**
    * The rectangle is built from a size and its top-left corner. For example, size 87x10 at (28,5)
    * contains x 28 to 114 and y 5 to 14.
    */
   class SelectableRegion {
      private final String fLabel;
      private final Object fValue;
      private final Rectangle fRect;

      public SelectableRegion(String label, Object value, Dimension size,
            int x, int y) {
         fLabel = label;
         fValue = value;
         fRect = new Rectangle(x, y, size.width, size.height);
      }

      public String getLabel() {
         return fLabel;
      }

      public Object getValue() {
         return fValue;
      }

      public Rectangle getRect() {
         return fRect;
      }
   } // end member class
} // end parent class
