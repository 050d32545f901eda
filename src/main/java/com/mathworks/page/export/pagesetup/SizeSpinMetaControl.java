package com.mathworks.page.export.pagesetup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** This class extends the SpinMetaControl to do additional validation and to handle
    UnitPos information and actions.  
    It implements the action's listener because it needs
   access to the spin value so that it can do error checking and notify the
   PosInfo class.
*/

class SizeSpinMetaControl extends SpinMetaControl implements ActionListener {
   /**
    * This control listens to both its own spin events and PosInfo changes. valChanged keeps the
    * two from echoing each other.
    */
   PosInfo fPI; 
   
   SizeSpinMetaControl(PosInfo pi, String label, int min, int max, String textName) {
      super(label, min, max, textName);
      fPI = pi;
      //Add the action listeners   
      super.addActionListener(this);
      fPI.addActionListener(this);      
   }
 
   boolean validateSpinValue(double value) {
      // Only the width and height fields reject zero or less; left and top may be negative.
      if (((getTextName() == "figwidth") || (getTextName() == "figheight"))
           && (value <= 0)) {
         return (false);
      }
      return (true);
   }

   private boolean valChanged(double value) {
      double val;
      // Any tag other than left, figwidth or figheight is handled as the top field.
      if (getTextName() == "left") 
         val = fPI.getManualLeft();
      else if (getTextName() == "figwidth") 
         val = fPI.getManualWidth();
      else if (getTextName() == "figheight") 
         val = fPI.getManualHeight();
      else 
         val = fPI.getManualTop();

      if (Math.abs(value - val) < 0.003) //This is a little lenient...
         return (false);
      return (true);
   }
   
   public void
   actionPerformed(ActionEvent e) {
      double value = getSpinValue();

      // Other commands, such as Enter in the text field, go to the base handler.
      if (e.getActionCommand().equals(SPINCHANGED)) {
         // Spin changes reach PosInfo only in manual mode.
         if (fPI.getPaperPositionMode() == PosInfo.PAPERPOSITIONMODE_MANUAL) {
            //check that the UnitPos info has changed
            if (!valChanged(value))
               return;
            //send the (converted) spin value to the element specific method
            if (getTextName() == "left") 
               fPI.setManualLeft(value);
            else if (getTextName() == "figwidth") 
               fPI.setManualWidth(value);
            else if (getTextName() == "figheight") 
               fPI.setManualHeight(value);
            else 
               fPI.setManualTop(value);
         }
      }
      else if (e.getActionCommand().equals(PosInfo.FIGPOSCHANGED)) {
         // After this control writes to PosInfo, the FIGPOSCHANGED it causes comes back here. The
         // values then match, so it returns instead of looping.
         if (!valChanged(value))
            return;
         if (getTextName() == "left") 
            setSpinValue(fPI.getManualLeft());
         else if (getTextName() == "figwidth") 
            setSpinValue(fPI.getManualWidth());
         else if (getTextName() == "figheight") 
            setSpinValue(fPI.getManualHeight());
         else 
            setSpinValue(fPI.getManualTop());
      }
      else 
         super.actionPerformed(e);
   }
}
