/*
 * Edits a colorbar position with two parts: a clickable diagram of eight regions around a plot
 * box, and a "manual" radio button. Each position is stored as an Integer, which is its index in
 * the selector's name table. The button and the selector keep each other in sync. Selecting the
 * button pushes the manual index into the selector. When the selector's value changes, it sets or
 * clears the button, and the forwardEventsToSelector flag stops that update from echoing back.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.event.CellEditorListener;

/**
 * The <code>ColorbarPositionControl</code> class provides a control
 * for choosing a colorbar position.
 */

public class ColorbarPositionControl extends PropertyControl {

   /**
    * Holds the position as an Integer index and fires the action events that commit edits.
    */
   protected ColorbarPositionSelector fSelector;

   /**
    * Selected exactly when the selector's value is the manual index, 8.
    */
   protected MJRadioButton fManualBtn;

   public ColorbarPositionControl() {
      super();
      fSelector = new ColorbarPositionSelector(this);
      fManualBtn = new MJRadioButton(
            PropertyEditorResources.getBundle().getString(
                  "ColorbarPositionControl.value.manual"));
      constructorHelper();
   }

   public ColorbarPositionControl(String name, CellEditorListener editorLsnr) {

      super(name, editorLsnr);
      fSelector = new ColorbarPositionSelector(this);
      fManualBtn = new MJRadioButton(
            PropertyEditorResources.getBundle().getString(
                  "ColorbarPositionControl.value.manual"));
      constructorHelper();
   }

   public String getName() {
      return fSelector.getName();
   }

   public void setName(String name) {
      fSelector.setName(name);
   }

   /**
    * Set to false only while onValueChanged updates the button, so the button's own listener does
    * not call back into the selector.
    */
   private boolean forwardEventsToSelector = true;

   private void constructorHelper() {
      fManualBtn.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            // Only selection is forwarded. Deselecting the button does nothing, because choosing a
            // region is what clears it.
            if (evt.getStateChange() == ItemEvent.SELECTED &&
                                        forwardEventsToSelector) {
               // No region carries index 8, so no rectangle is highlighted. Selection events and
               // onValueChanged still run.
               fSelector.setSelectedItem(fSelector.valueFor("manual"));
            }
         }
      });

      // The button sits in a row under the diagram in the panel that becomes the editor.
      Box box = Box.createHorizontalBox();
      box.add(fManualBtn);
      box.add(Box.createVerticalGlue());

      MJPanel panel = new MJPanel(new BorderLayout());
      panel.add(fSelector, BorderLayout.CENTER);
      panel.add(box, BorderLayout.SOUTH);

      setCustomEditor(panel);
   }

   @Override
   public void addEditStoppedSupport() {
      // Clicking a region, or selecting the manual button, fires the selector's action events and
      // commits the edit.
      fSelector.addActionListener(action);
   }

   @Override
   public void setDisplayedValue(Object obj) {
      // A null value leaves both the diagram and the button unchanged.
      if (obj == null) {
         return;
      }

      if (obj == PropertyControl.MIXED_VALUES) {
         fSelector.setSelectedItemWithoutEvents(null);
      } else if (obj.equals(fSelector.valueFor("manual"))) {
          fManualBtn.setSelected(true);
      } else {
        fSelector.setSelectedItemWithoutEvents(obj);
      }
   }

   /**
    *  Returns the currently selected position value.
    */
   @Override
   public Object getDisplayedValue() {
      // The result is an Integer index, or whatever object was last displayed, or null for mixed
      // values.
      return fSelector.getSelectedItem();
   }

   // inner classes follow

   static class ColorbarPositionSelector extends AbstractPositionSelector {

      /**
       * Each name's position is the value stored for it: "North" is 0, "EastOutside" is 6,
       * "manual" is 8.
       */
      protected String[] valueMap;
      private final ColorbarPositionControl owner;

      public ColorbarPositionSelector(ColorbarPositionControl control) {
         super();

         owner = control;
         // This order fixes the stored values, so reordering the table changes what each region
         // means.
         valueMap = new String[] {
                 "North", "South", "East", "West",
                 "NorthOutside", "SouthOutside", "EastOutside", "WestOutside",
                 "manual"};

         // create sizes and rectangles -- some common.
         final Dimension horizOuter = new Dimension(87, 10);
         final Dimension horizInner = new Dimension(47, 10);
         final Dimension vertOuter = new Dimension(11, 54);
         final Dimension vertInner = new Dimension(11, 45);
         // x and y are assigned inside the argument lists and carried over, so a region that
         // passes x or y alone reuses the previous coordinate.
         int x, y;

         // add outside regions.
         addRegion(new SelectableRegion( getStr("northoutside"),
                 valueFor("NorthOutside"), horizOuter, x = 28, y = 5));

         // This reuses x = 28 and sits below the inner box, which ends at 19 + 54 = 73.
         addRegion(new SelectableRegion( getStr("southoutside"),
                 valueFor("SouthOutside"), horizOuter, x, y = 77));

         addRegion(new SelectableRegion( getStr("westoutside"),
                 valueFor("WestOutside"), vertOuter, x = 13, y = 19));

         // x = 120 puts this just right of the inner box's edge at 28 + 87 = 115, and y = 19
         // carries over from the west region.
         addRegion(new SelectableRegion( getStr("eastoutside"),
                 valueFor("EastOutside"), vertOuter, x = 120, y));

         // add inside regions.
         addRegion(new SelectableRegion( getStr("north"),
                 valueFor("North"), horizInner, x = 48, y = 24));

         addRegion(new SelectableRegion( getStr("south"),
                 valueFor("South"), horizInner, x, y = 59));

         addRegion(new SelectableRegion( getStr("west"),
                 valueFor("West"), vertInner, x = 33, y = 24));

         addRegion(new SelectableRegion( getStr("east"),
                 valueFor("East"), vertInner, x = 100, y));
      }// end ctor

      private String getStr(String key){
          return PropertyEditorResources.getBundle().getString(
                  "ColorbarPositionControl.value." + key);
      }

      public Dimension getOverallSize() {
         return new Dimension(145, 95);
      }

      public Rectangle getOuterRect() {
         return new Rectangle(0, 0, 143, 92);
      }

      public Rectangle getInnerRect() {
         return new Rectangle(28, 19, 87, 54);
      }

      /**
       * An unknown or null name yields 0, the same value as "North". For example,
       * valueFor("manual") returns 8.
       */
      protected Integer valueFor(String str) {
         Integer value = new Integer(0);

         if (str == null) {
            return value;
         }
         for (int i = 0; i < valueMap.length; i++) {
            if (str.equals(valueMap[i])) {
               value = new Integer(i);
               break;
            }
         }// next
         return value;
      }

      protected void onValueChanged(Object obj) {
         if (obj == null) {
            return;
         }

         // Forwarding is turned off while the button is set, because setting it fires an item
         // event that would otherwise call setSelectedItem again.
         owner.forwardEventsToSelector = false;

         if (obj.equals(valueFor("manual"))) {
            owner.fManualBtn.setSelected(true);
         } else {
            owner.fManualBtn.setSelected(false);
         }
         owner.forwardEventsToSelector = true;
      }// end method

   }// end member class

} // end parent class
