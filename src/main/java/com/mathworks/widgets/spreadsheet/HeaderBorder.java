package com.mathworks.widgets.spreadsheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * <p>Border for header cells: a bottom-right line, with an optional top-left line
 * and an optional inner bottom-right bevel line.
 */
class HeaderBorder extends AbstractBorder {
  private static Border blackLine;
  private static Border grayLine;

  private int fTopLeftThickness       	= 1;  // thickness of solid color, top and left sides.
  private int fBottomRightThickness 	= 1; // thickness of solid color, bottom and right sides.
  private int fBottomRightInnerThickness = 1; // thickness of inner (bottom-right) bevel.

  private Color fBottomRightColor;
  private Color fTopLeftColor;
  private Color fBottomRightInnerColor;

  // Creates a new instance of the HeaderBorder class.
  HeaderBorder(Color color) {
    this(color, null, null);
  }

  // Creates a new instance of the HeaderBorder class.
  HeaderBorder(Color bottomright, 
	       Color bottomrightInner,
	       Color topleft) {

    fBottomRightColor = bottomright;
    fTopLeftColor = topleft;
    fBottomRightInnerColor = bottomrightInner;
  }

  // METHOD: paintBorder
  public void paintBorder(Component c, Graphics g,
			  int x, int y, int width, int height) {

    // The caller's color is saved and restored at the end so this painting does not change later
    // drawing on the same Graphics.
    Color savedColor = g.getColor(); // Save color.

    // BottomRightColor
    // right and bottom sides
    g.setColor(fBottomRightColor);
    // Pass i draws one pixel further in. At i=0 with x=0 and width=10, the right line sits at x=9,
    // the last pixel inside the bounds.
    for (int i=0; i<fBottomRightThickness; i++) {
      g.drawLine(x+i+(width-i-i-1), y+i, 
		 x+i+(width-i-i-1), y+i+(height-i-i-1));
      g.drawLine(x+i, y+i+(height-i-i-1),
		 x+i+(width-i-i-1), y+i+(height-i-i-1));
    }

    // TopLeftColor
    // left and top sides
    if (fTopLeftColor != null) {
      g.setColor(fTopLeftColor);
      for (int i=0; i<fTopLeftThickness; i++) {
	// left_side
	g.drawLine(x+i, y+i,
		   x+i, y+i+(height-i-i-1));
	// top_side
	g.drawLine(x+i, y+i,
		   x+i+(width-i-i-1), y+i);
      }
    }
	
    // Bottom bevel.	
    if (fBottomRightInnerColor != null) {
      g.setColor(fBottomRightInnerColor);
      // The bevel is shifted inward by fBottomRightThickness so it lies just inside the outer
      // bottom-right line.
      for (int i=0; i<fBottomRightInnerThickness; i++) {
	// right_side
	g.drawLine(x+i+(width-i-i-1)-fBottomRightThickness, y+i, x+i+(width-i-i-1)-fBottomRightThickness, y+i+(height-i-i-1));
	// bottom right 
	g.drawLine(x+i, y+i+(height-i-i-1)-fBottomRightThickness,
		   x+i+(width-i-i-1), y+i+(height-i-i-1)-fBottomRightThickness);
      }
    }	

    // Restore color.
    g.setColor(savedColor);
  }
  
  // getBorderInsets Method
  public Insets getBorderInsets(Component c) {
    // The insets mirror the outer thicknesses only; the inner bevel line is not counted in them.
    return new Insets(fTopLeftThickness, fTopLeftThickness, 
		      fBottomRightThickness, fBottomRightThickness);
  }

  //getBorderInsets Method
  public Insets getBorderInsets(Component c, Insets insets) {
    // This fills and returns the given Insets instead of allocating a new one.
    insets.left = insets.top = fTopLeftThickness;
    insets.right = insets.bottom = fBottomRightThickness;
    return insets;
  }

  // Determine if border is opaque.
 public boolean isBorderOpaque() {
   return true; 
 }

}
