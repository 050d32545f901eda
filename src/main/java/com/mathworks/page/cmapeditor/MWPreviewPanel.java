/*
 * Paints a side-by-side preview of the color chooser's initial color on the left and its current
 * color on the right, each as a filled box with a thin black outline and a centered label. Both
 * colors are read from the chooser on every paint, so the preview shows the chooser's state at the
 * last repaint.
 */
package com.mathworks.page.cmapeditor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel for color preview.
 */
class MWPreviewPanel extends JPanel {

   private CMColorChooser colorChooser;
   private JPanel drawPanel;
   private int nFontNames;
   private String[] fontNames;

public MWPreviewPanel(CMColorChooser cc) {
       colorChooser = cc;
       setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                          "Color Preview"));
   }

   public void paint(Graphics g) {
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      Rectangle r = new Rectangle();
      Color c = colorChooser.getColor();
      Color o = colorChooser.getOldColor();
      Font font = new Font("SansSerif", Font.PLAIN, 12);
      g2.setFont(font);
   
   
      r = getBounds(r);
      // Each box starts 20 pixels in from the top and is half the panel width less 25 wide and the
      // height less 35 high; for a 400 by 135 panel the old box spans x 20 to 195, the new box x
      // 210 to 385, both 100 high.
      Rectangle2D.Double oldColorBox = new Rectangle2D.Double(20,20, (r.width/2.0) -25,r.height -35);
      Rectangle2D.Double newColorBox = new Rectangle2D.Double((r.width/2.0)+10,20, (r.width/2.0) -25,r.height -35);
    
   
   //old color
   g2.setPaint(o);
   g2.fill(oldColorBox);
   g2.setPaint(Color.black);
   BasicStroke wide = new BasicStroke(1.0f,
                                      BasicStroke.CAP_BUTT,
                                      BasicStroke.JOIN_BEVEL,
                                      0.0f);
   g2.setStroke(wide);
   g2.draw(oldColorBox);
   g2.setFont(font);
   FontRenderContext frc = g2.getFontRenderContext();
   // The label width and height are measured so the text can be centered on the box: shifted left
   // by half its width and down by half its height, less 2 pixels.
   double textWidth = (float)font.getStringBounds(" Initial Color ", frc).getWidth();
   double textHeight = (float)font.getStringBounds(" Initial Color ", frc).getHeight();
   double textX = 20 + (r.width/2.0 -25)/2.0;
   double textY = 20 + (r.height -35)/2.0;
   // A color whose red, green and blue sum to less than 200 (out of 765) is dark, so its label is
   // drawn white; any other color gets a black label.
   if( (200) > (o.getRed()+o.getGreen()+o.getBlue()))  {
      g2.setPaint(Color.white);
   }
   else {
      g2.setPaint(Color.black);
   }
   g2.drawString(" Initial Color ", (float)(textX - textWidth/2.0), (float)(textY + textHeight/2.0 -2));
   
   //new color
   g2.setPaint(c);
   g2.fill(newColorBox);
   g2.setPaint(Color.black);
   g2.setStroke(wide);
   g2.draw(newColorBox);
   g2.setFont(font);
   frc = g2.getFontRenderContext();
   double textWidth2 = (float)font.getStringBounds(" New Color ", frc).getWidth();
   double textHeight2 = (float)font.getStringBounds(" New Color ", frc).getHeight();
   // The same centering as the initial label, moved right to the new box, whose left edge is half
   // the width plus 10.
   double textX2 = (r.width/2.0) + 10 +  (r.width/2.0 -25)/2.0;
   double textY2 = 20 + (r.height -35)/2.0;
   if( (200) > (c.getRed()+c.getGreen()+c.getBlue()))  {
      g2.setPaint(Color.white);
   }
   else {
      g2.setPaint(Color.black);
   }
   g2.drawString(" New Color ", (float)(textX2 - textWidth2/2.0), (float)(textY2 + textHeight2/2.0 -2));

   }
}
