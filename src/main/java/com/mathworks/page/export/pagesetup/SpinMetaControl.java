package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWSpinner;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.page.types.UnitPos;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**Provides a spinner with an associated label (WEST).
 
   Fields:
         fSpin contains the spinning buttons

         fValue store the decimal value currently in the box

*/

class SpinMetaControl extends MWPanel implements ActionListener, FocusListener,
                                                 AdjustmentListener, KeyListener {
   /**
    * The 2-pixel insets leave room for the bevel frame SpinnerText.paint draws.
    */
   private static final Insets INSETS = new Insets(2, 2, 2, 2);
   private static final int EDITBOX_SIZE = 6;

   static final String SPINCHANGED = "SpinValueChanged";

   private MWLabel fSpinLabel;		//The ticks/other label

   /** These things all go in the spinnertext element*/
   private MWTextField fEditbox;			//Inside the spinnertext element
   private MWSpinner fSpin;			//Inside the spinnertext element
   private double fValue;			//Used for internal reference
   private int fMin;
   private int fMax;
   private double fIncrement;			//How to translate from fValue to 
   					//to the spin range
   private int fUnits;				//Valid units are in UnitPos

   private String fTag;				//Used to tag the text object
          					//so we can tell which object this
					//is.

   /**fActionListener will be sent an action event when if the value is valid.
      This is basically so that the size or position can be changed (or whatever
      else).*/
   private ActionListener fActionListener = null;

   /**
    * Shared by every instance, so a pattern applied by one control's constructor or setUnits
    * changes the format of all of them. en-US keeps "." as the decimal separator, which is what
    * Double parsing expects.
    */
   private static DecimalFormat fDecimalFormat;

   static {
      fDecimalFormat = (DecimalFormat)NumberFormat.getInstance(new Locale("en", "US"));
      if (fDecimalFormat == null) {
         fDecimalFormat = (DecimalFormat)NumberFormat.getInstance(); // uses default Locale
      }
      fDecimalFormat.applyPattern("###0.00");
   }
 
   /**The length of the numbers returned is constant to avoid having the
      user jump around.*/
   SpinMetaControl(String labelText, int min, int max, String textName) {
      setLayout(new BorderLayout());
      SpinnerText spinnerText;            //This IS the spinner text control 
      MWPanel p;
 
      // fValue and fIncrement must be set before SpinnerText is built, since it reads both for the
      // initial text and spinner position.
      fValue = 1; 
      fIncrement = 10;
 
      fMax = max;
      fMin = min;
      fUnits = 0;
      fTag=textName;
 
      fDecimalFormat.applyPattern("###0.00");
      
      fSpinLabel = new MWLabel(labelText);
      // SpinnerText creates and assigns fEditbox and fSpin; nothing that touches them works before
      // this line.
      spinnerText = new SpinnerText(this, textName, min, max);
 
      //Create a panel to house the spinner
     FlowLayout realFlowLayout = new FlowLayout(FlowLayout.RIGHT);
      realFlowLayout.setHgap(0);
      p = new MWPanel(realFlowLayout);
     p.setInsets(new Insets(0,5,0,0));
      
      p.add(spinnerText);
      
      add(fSpinLabel, BorderLayout.WEST); 
      add(p, BorderLayout.EAST);
   }
 
   boolean validateSpinValue( double value ) {
      return true;
   }
   
   /** Get Functions */
   double getSpinValue() {
      return (fValue); 
   }
 
   /**
    * On success, listeners are notified before the spinner and text update. On failure, fValue is
    * kept, the text reverts to it and is selected for retyping.
    */
   boolean setSpinValue(double val) { 
      String tempStr;
 
      if (validateSpinValue(val)) {
         fValue = val;
         processActionEvent(); 
      
         fSpin.setValue(roundVal(val, fIncrement));
         
         tempStr = fDecimalFormat.format(val).toString();
         fEditbox.setText(tempStr);
         return true;
      } else {
         tempStr = fDecimalFormat.format(fValue).toString();
         fEditbox.setText(tempStr.toString());
         fEditbox.requestFocus();
         fEditbox.selectAll();       
         return false;
      }
   }
 
   /**
    * fIncrement is spinner steps per unit: 100 gives 0.01 steps, 10 gives 0.1, 1 whole units.
    * fValue is not converted and no event fires; an unlisted code changes nothing.
    */
   void setUnits(int units) {
      UnitPos up = new UnitPos();
 
      fUnits = units;
      if (units == UnitPos.INCHES) {
         fIncrement = 100.0;
         fDecimalFormat.applyPattern("###0.00");
         fSpin.setValue(roundVal(fValue, fIncrement));
      } else if (units == UnitPos.CENTIMETERS) {
         fIncrement = 100.0;
         fDecimalFormat.applyPattern("###0.00");
         fSpin.setValue(roundVal(fValue, fIncrement));
      } else if ((units == UnitPos.POINTS) || (units == UnitPos.PIXELS)) {
         fIncrement = 1;
         fDecimalFormat.applyPattern("###0");
         fSpin.setValue(roundVal(fValue, fIncrement));
      } else if (units == UnitPos.NORMALIZED) {
         fIncrement = 10;
         fDecimalFormat.applyPattern("###0.000");
         fSpin.setValue(roundVal(fValue, fIncrement));
      }
   }
 
   /**
    * Only the edit box and spinner change; the label and the panel's own enabled state do not.
    */
   public void setEnabled( boolean e ) {
      fEditbox.setEnabled(e);
      fSpin.setEnabled(e);
   }

   String getText() {
      return (fEditbox.getText());
   }

   String getTextName() {return (fTag);}

   /** There are no methods that deal purely with the label. Just 
       use these methods. */
 
   private int roundVal( double d, double ratio) {
      int val;
      if (d>=0) {
         val = (int)(.5 + d*ratio);
      } else {
         val = (int)(-.5 + d*ratio);
      }
      return (val);
   }

   public void
   actionPerformed(ActionEvent e) {
      String input = fEditbox.getText();
      spinValidateAndSet(input);
   }
 
   public void
   focusLost(FocusEvent e) {
      //Same implementation as action performed.
      String input = fEditbox.getText();
      spinValidateAndSet(input);
   }
 
   public void
   focusGained(FocusEvent e) {
      fEditbox.selectAll();
   }
   
   /** Handles the event when the spin button is clicked. Sends the change
       to the listeners to keep the display consistent. */
   public void
   adjustmentValueChanged(AdjustmentEvent e) {
      // Turns a spinner position back into a value: 250 with increment 100 gives 2.5. So the min
      // and max passed in are in steps, not units.
      setSpinValue((e.getValue())/fIncrement);
   }

   private void
   spinValidateAndSet(String input) {
      Double doubVal;
      String oldVal;
  
      // Any failure drops the last character as the bad keystroke. An empty remainder, or one that
      // is only "-", "." or "-.", is replaced by the formatted fValue.
      try {
         //If the string has a "d" or an "f" in it, then that would
         //appear in a normal double when printed. This seems like
         //a bad assumption but for the moment I will leave it.
         if ((input.indexOf("d") > 0) || (input.indexOf("f") > 0))
            throw (new NumberFormatException());
 
         doubVal = new Double(input);
         if (validateSpinValue(doubVal) == false) {
            throw (new NumberFormatException());
         }
         setSpinValue(doubVal);
 
         if (doubVal != fValue) {
            fValue = doubVal;
            processActionEvent();
         }
 
      } catch (NumberFormatException ex) {
         //Try to get back to a simpler string
         oldVal = input.length() > 0 ? input.substring(0, input.length() - 1) : "";
 
         //This problem will happen once the text box is empty.
         if (oldVal.length() == 0) {
            oldVal = fDecimalFormat.format(fValue).toString();
         } else if (oldVal.equals("-") || oldVal.equals(".") || oldVal.equals("-.")) {
            oldVal = fDecimalFormat.format(fValue).toString();
         }
         
         Toolkit.getDefaultToolkit().beep();
         fEditbox.setText(oldVal);
         fEditbox.selectAll();
      }
   }
 
   /**
    * Runs on each key press with the field text at that moment. A valid number updates fValue and
    * notifies listeners, but the spinner and text format stay as they are.
    */
   public void
   keyPressed(KeyEvent e) {
      MWTextField temp_text = (MWTextField)(e.getSource());
      String input = temp_text.getText();
      Double doubVal;
      String oldVal;
  
      // Empty and "." count as unfinished entries and are left alone.
      if (input.equals("") == true) return;
      if (input.equals(".") == true) return;
      if ((input.equals("-") == true) || (input.equals("-.") == true)) {
         //Check to see if -1 would work. If so, leave the "-" alone. 
         if (validateSpinValue(-1))
            return;
         //-1 is also a valid action event, so allow it to go through
         input = "-1";
      }
      
      // Where -1 is invalid, "-" became "-1" above, fails here and the field reverts to the last
      // value. Input is never empty at this point, so the catch always has a character to drop.
      try {
         //If the string has a "d" or an "f" in it, then that would
         //appear in a normal double when printed. This seems like
         //a bad assumption.
         if ((input.indexOf("d") > 0) || (input.indexOf("f") > 0))
            throw (new NumberFormatException());
 
         doubVal = new Double(input);
         if (!validateSpinValue(doubVal))
            throw (new NumberFormatException());
 
         if (doubVal != fValue) {
            fValue = doubVal;
            processActionEvent();
         }
 
      } catch (NumberFormatException ex) {
         //Try to get back to a simpler string
         oldVal = input.substring(0, input.length() - 1);
 
         //This problem will happen once the text box is empty.
         if (oldVal.length() == 0) {
            oldVal = fDecimalFormat.format(fValue).toString();
         } else if (oldVal.equals("-") || oldVal.equals(".") || oldVal.equals("-.")) {
            oldVal = fDecimalFormat.format(fValue).toString();
         } 
         
         Toolkit.getDefaultToolkit().beep();
         temp_text.setText(oldVal.toString());
         e.consume();
         temp_text.selectAll();
      }
   }
   public void
   keyReleased(KeyEvent e) {
   }
   public void
   keyTyped(KeyEvent e) {
   }
 
   /** action listener related items*/ 
 
   /**fActionListener will be sent an action event every time the spin
      value changes.*/
   public void
   addActionListener(ActionListener l) {
      fActionListener = AWTEventMulticaster.add(fActionListener, l);
   }    
 
   public void
   removeActionListener(ActionListener l) {
      fActionListener = AWTEventMulticaster.remove(fActionListener, l);
   } 
 
   public void
   processActionEvent() {
      if (fActionListener != null) {
         fActionListener.actionPerformed(new ActionEvent(this, 
                                                         ActionEvent.ACTION_PERFORMED,
                      SPINCHANGED));
      }
   }

   /**
    * Creates and fills the owner's fEditbox and fSpin fields, so it has to be built inside the
    * owner's constructor before those fields are used.
    */
   private static class SpinnerText extends MWPanel {
      private final SpinMetaControl owner;
 
      SpinnerText(final SpinMetaControl owner, final String textName, final int min, final int max) {
         this.owner = owner;
 
         setLayout(new BorderLayout());
 
         owner.fEditbox = new MWTextField(String.valueOf(owner.fValue), EDITBOX_SIZE);
         owner.fEditbox.setBevelOn(false);
         owner.fEditbox.setName(textName);
         owner.fEditbox.addActionListener(owner);
         owner.fEditbox.addFocusListener(owner);
         owner.fEditbox.addKeyListener(owner);
         
         owner.fSpin = new MiniSpinner(this);
         owner.fSpin.setOrientation( 0 );
         owner.fSpin.setMinimum(min);
         owner.fSpin.setMaximum(max);
         owner.fSpin.setUnitIncrement(1);
         // Initial position is fValue in steps: 1 * 10 gives 10.
         owner.fSpin.setValue(owner.roundVal(owner.fValue, owner.fIncrement));
         owner.fSpin.addAdjustmentListener(owner);
         
         add(owner.fSpin, BorderLayout.EAST);
         add(owner.fEditbox, BorderLayout.CENTER);
         
         setFont(new Font("Dialog", Font.PLAIN, 10));
      }
 
      /**
       * Forwards the font so the edit box text follows the panel.
       */
      public void setFont(final Font font) {
         super.setFont(font);
         owner.fEditbox.setFont(font);
      }
 
      public void paint(final Graphics g) {
         final int w = getSize().width;
         final int h = getSize().height;
         super.paint(g);
         // Drawn after the children so the frame stays on top.
         Decorations.drawBevelFrame(g, 0, 0, w, h);
      }
 
      public Insets getInsets() {
         return INSETS;
      }
 
      private static class MiniSpinner extends MWSpinner {
         private Dimension fPrefSize;
         private final SpinnerText spinnerText;
      
         private MiniSpinner(final SpinnerText parent) {
            this.spinnerText = parent;
         }
         
         public Dimension getPreferredSize() {
            // Height matches the edit box and width is two thirds of it, so 21 high gives 14 wide.
            // The same Dimension object is returned each time.
            if ( fPrefSize == null ) {
               fPrefSize = new Dimension();
            }
 
            fPrefSize.height = spinnerText.owner.fEditbox.getPreferredSize().height;
            fPrefSize.width = 2 * fPrefSize.height / 3;
 
            return fPrefSize;
         }
      }
   }
}
