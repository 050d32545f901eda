package com.mathworks.page.export.pagesetup;

import com.mathworks.hg.types.HGPoint;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.page.types.UnitPos;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the figure's paper size, manual position and auto size, always in inches. Accessors
 * without "InInches" convert to and from fUnits through UnitPos, using the box from getDim. Manual
 * Y counts up from the bottom of the paper, so the gap above the figure is paper height minus
 * height minus Y.
 */
public class PosInfo {
   public static final int ORIENT_PORTRAIT= 0;
   public static final int ORIENT_LANDSCAPE= 1;
   public static final int ORIENT_ROTATED= 2;

   public static final int PAPERPOSITIONMODE_AUTO= 0;
   public static final int PAPERPOSITIONMODE_MANUAL= 1;

   static final String FIGPOSCHANGED = "FigPosChanged"; 

   private int fUnits;			//Valid values will be those values
   					//from UnitPos

   private int fOrient;			//Tells us whether we are in portrait
   					//or landscape mode. Valid values are
					//PosInfo.ORIENT_PORTRAIT or
					//PosInfo.ORIENT_LANDSCAPE

   private int fPaperPosMode; 		//Valid values are PAPERPOSITIONMODE_AUTO
   					//or PAPERPOSITIONMODE_MANUAL

   private HGPoint fPaperSizeInInches;			//These are stored in INCHES.

   private HGRectangle fManualPosInInches;		//These are stored in INCHES.
   private HGPoint fAutoSizeInInches;			//These are stored in INCHES.

   PosInfo(HGPoint psi, HGRectangle mpi, HGPoint asi, int ppm, int orient, int units) {
      fOrient = orient; 
      fPaperPosMode = ppm;
      fPaperSizeInInches = psi;
      fManualPosInInches = mpi;
      fAutoSizeInInches = asi;
      fUnits = units;
   }

   /** Get Functions */

   double getPaperWidthInInches() {return (fPaperSizeInInches.getX());}   

   void setPaperWidthInInches(double w) {fPaperSizeInInches.setX(w);}   
 
   double getPaperHeightInInches() {return (fPaperSizeInInches.getY());}   

   /**
    * Keeps the gap from the paper top to the figure top. With paper 11, figure height 4 and Y 5
    * the gap is 2, so a new paper height of 8.5 moves Y to 2.5.
    */
   void setPaperHeightInInches(double h) {
      // adjust the Paper Position y so its always within the paper height
      double offset = getPaperHeightInInches()
         - getManualPosInInches().getHeight()
         - getManualPosInInches().getY();    

      // The gap above has to be computed from the old height, so the new height is stored only
      // after it.
      fPaperSizeInInches.setY(h);
      getManualPosInInches().setY(h-offset-getManualPosInInches().getHeight());
   }   



   double getPaperWidth() {
      Dimension dim = getDim();			//The bounding box
      // Only the width is read back; the height of 1 just lets the rectangle be converted.
      HGRectangle paperSize = new HGRectangle(0,0,fPaperSizeInInches.getX(),1);
      HGRectangle result;

      // 0 is the inch unit code
      result = UnitPos.convertPosition(paperSize, UnitPos.INCHES, fUnits, dim);

      return (result.getWidth());
   }   
   
   void setPaperWidth(double w) {
      Dimension dim = getDim();			//The bounding box
      // Converts from fUnits back to inches. Unlike setPaperHeight, this leaves the manual
      // position where it is.
      HGRectangle psi = new HGRectangle(0, 0, w, 1); //Assume unit height
      double val;

      psi = UnitPos.convertPosition(psi, fUnits, UnitPos.INCHES, dim);
      val = psi.getWidth();
      fPaperSizeInInches.setX(val);
   }   
 
   double getPaperHeight() {
      Dimension dim = getDim();			//The bounding box
      HGRectangle paperSize = new HGRectangle(0,0,1,fPaperSizeInInches.getY());
      HGRectangle result;

      result = UnitPos.convertPosition(paperSize, UnitPos.INCHES, fUnits, dim);

      return (result.getHeight());
   }   

   void setPaperHeight(double h) {
      Dimension dim = getDim();			//The bounding box
      HGRectangle psi = new HGRectangle(0, 0, 1, h); //Assume unit width
      double val;
      
      psi = UnitPos.convertPosition(psi, fUnits, UnitPos.INCHES, dim);
      val = psi.getHeight();
      // Goes through setPaperHeightInInches so the figure keeps its gap from the paper top.
      setPaperHeightInInches(val);
   }   

   int getPaperPositionMode() {return (fPaperPosMode);}

   void setPaperPositionMode(int ppm) {fPaperPosMode = ppm;}

   /**Gets an integer code (eg UNITS_INCHES, or UNITS_PIXELS)*/
   int getUnits() {return (fUnits);}

   void setUnits(int units) {fUnits = units;}

   /**Returns a string code: "inches", "pixels", "points"*/
   String getUnitsAsString() {
      String res;
      res = UnitPos.unitsToString(fUnits);
      return (res);
   }

   /**Return the AutoSize in inches */
   HGPoint getAutoSizeInInches() {
      return (fAutoSizeInInches);
   }

   /**Return the AutoSize in the specified units */
   HGPoint getAutoSize() {
      Dimension dim = getDim();			//The bounding box
      HGRectangle autoSize = new HGRectangle(0,0,fAutoSizeInInches.getX(),
      fAutoSizeInInches.getY());
      HGRectangle result;

      result = UnitPos.convertPosition(autoSize, UnitPos.INCHES, fUnits, dim);
      return (new HGPoint(result.getWidth(), result.getHeight()));
   }

   /**
    * Returns the stored rectangle itself. setPaperHeightInInches moves the figure by calling setY
    * on what this returns.
    */
   HGRectangle getManualPosInInches() {return (fManualPosInInches);} 

   HGRectangle getManualPos() {
      Dimension dim = getDim();			//the bounding box   
      HGRectangle mpi = fManualPosInInches;
      HGRectangle res;
      
      res = UnitPos.convertPosition(mpi, UnitPos.INCHES, fUnits, dim);
      return (res);
   }

   /**Gets the left edge of the figure from the edge of the paper*/
   double getManualLeft() {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(fManualPosInInches.getX(), 0, 1, 1); //we assume width and height are 1
      double val;

      mpi = UnitPos.convertPosition(mpi, UnitPos.INCHES, fUnits, dim);
      val = mpi.getX();
      return (val);
   }

   /**
    * Left is converted as an X coordinate and the 1x1 size is discarded. The FIGPOSCHANGED event
    * lets the spin controls refresh.
    */
   void setManualLeft(double left) {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(left, 0, 1, 1); //We assume width and height are 1
      double val;

      mpi = UnitPos.convertPosition(mpi, fUnits, UnitPos.INCHES, dim);
      val = mpi.getX();
      fManualPosInInches.setX(val);
      processActionEvent();
   }

   /**Gets the top edge of the figure from the edge of the paper*/
   double getManualTop() {
      Dimension dim = getDim();			//The bounding box
      // The gap in inches from the paper top to the figure top (paper 11, height 4, Y 5 gives 2),
      // converted as a Y coordinate.
      double diff_int = getPaperHeightInInches()
         - getManualPosInInches().getHeight()
         - getManualPosInInches().getY();
      HGRectangle mpi = new HGRectangle(0, diff_int, 1, 1); //we assume width and height are 1
      double val;

      mpi = UnitPos.convertPosition(mpi, UnitPos.INCHES, fUnits, dim);
      val = mpi.getY();
      return (val);
   }

   void setManualTop(double top) {
      // Works in current units: bottom = paper height - figure height - top, e.g. 11 - 4 - 2 = 5.
      // Only the event from setManualBottom fires.
      setManualBottom(getPaperHeight() - getManualPos().getHeight() - top);
   }
   
   /**sets the bottom from the edge of the paper (top is always top)*/
   void setManualBottom(double bottom) {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(0, bottom, 1, 1); //We assume width and height are 1
      double val;

      mpi = UnitPos.convertPosition(mpi, fUnits, UnitPos.INCHES, dim);
      val = mpi.getY();
      fManualPosInInches.setY(val);
      processActionEvent();
   }

   /**Gets the width of the figure in the current units*/
   double getManualWidth() {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(0, 0, fManualPosInInches.getWidth(), 1); //we assume height is 1
      double val;

      mpi = UnitPos.convertPosition(mpi, UnitPos.INCHES, fUnits, dim);
      val = mpi.getWidth();
      return (val);
   }

   void setManualWidth(double width) {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(0, 0, width, 1); //We assume height is 1
      double val;

      mpi = UnitPos.convertPosition(mpi, fUnits, UnitPos.INCHES, dim);
      val = mpi.getWidth();
      fManualPosInInches.setWidth(val);
      processActionEvent();
   }

   /**Gets the height of the figure in the current units*/
   double getManualHeight() {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(0, 0, 1, fManualPosInInches.getHeight()); //we assume width is 1
      double val;

      mpi = UnitPos.convertPosition(mpi, UnitPos.INCHES, fUnits, dim);
      val = mpi.getHeight();
      return (val);
   }
   
   void setManualHeight(double height) {
      Dimension dim = getDim();			//The bounding box
      HGRectangle mpi = new HGRectangle(0, 0, 1, height); //we assume width is 1
      double val;
      // The top gap is read before the height changes so the figure grows or shrinks downward.
      // With gap 2 on paper 11, a new height of 6 gives Y 3.
      double diff_int = getPaperHeightInInches()
         - getManualPosInInches().getHeight()
         - getManualPosInInches().getY();

      mpi = UnitPos.convertPosition(mpi, fUnits, UnitPos.INCHES, dim);
      val = mpi.getHeight();
      fManualPosInInches.setHeight(val);
      fManualPosInInches.setY(getPaperHeightInInches() - val -diff_int);
      processActionEvent();
   }

   int getOrient() {return fOrient;}

   /** This function sets the orient and updates the paperSize variables
       to reflect the dimensions of the paper. This is used internally to
       keep the values consistent.
    */
   void setOrient(int orient, double paperWidthInInches, double paperHeightInInches) {
      // No swap happens here, so callers pass dimensions that already match orient. The height
      // setter also shifts the manual Y.
      fOrient = orient;
      setPaperWidthInInches(paperWidthInInches);
      setPaperHeightInInches(paperHeightInInches);      
   }

   Dimension getDim() {
      Dimension dim;

      // Paper size in pixels at PageSetupDialog.RESOLUTION, truncated to int. It is the reference
      // box for every unit conversion in this class.
      dim = new Dimension((int)(getPaperWidthInInches() * PageSetupDialog.RESOLUTION),
                          (int)(getPaperHeightInInches() * PageSetupDialog.RESOLUTION));
      return dim;
   }
   
   boolean near(double a, double b) {
      // The same 0.003 tolerance that SizeSpinMetaControl.valChanged uses.
      if (Math.abs(a-b) < 0.003) {
         return true;
      }
      return false;
   }

   /** action listener related items*/ 

   /**fActionListener will be sent an action event every time the Corner Figure
      Values change so that all the spin text can be updated properly.*/
   private ActionListener fActionListener = null;
 
   public void
   addActionListener(ActionListener l) {
      // AWTEventMulticaster takes a null chain, and removing the last listener gives null again,
      // hence the null check in processActionEvent.
      fActionListener = AWTEventMulticaster.add(fActionListener, l);
   }    

   public void
   removeActionListener(ActionListener l) {
      fActionListener = AWTEventMulticaster.remove(fActionListener, l);
   } 

   public void
   processActionEvent() {
      if (fActionListener != null) {
         // Listeners run synchronously on the calling thread. SizeSpinMetaControl matches the
         // FIGPOSCHANGED command to refresh its displayed value.
         fActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, FIGPOSCHANGED));
      }
   }
}
