/*
 * Opens a 400 by 150 frame that renders TeX through a TexDraw tied to itself, placed 30 pixels in
 * from the top-left with font size 30. setString sends the text through the TexDraw and repaints,
 * and paint clears the frame before drawing the current DVI.
 */
package com.mathworks.mlwidgets.tex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class TestTexDraw extends JFrame {
   TexDraw fTexDraw = null;
   TestTexDraw fThis = null;
   
   public void setString( String string ) {
      fTexDraw.setTexString( string );
      repaint();
   }

   public TestTexDraw () {
      super();
      setTitle("Java TeX Drawing!");
      setSize(400,150);
      setBackground(new Color(1.0f,1.0f,1.0f));
      
      fTexDraw = new TexDraw(this);
      fTexDraw.setXOffset( 30 ) ;
      fTexDraw.setYOffset( 30 ) ;
      fTexDraw.setFontSize( 30 ) ;
      setVisible(true);
   }

   public void paint(Graphics g) {
      Rectangle bounds = getBounds();
      g.clearRect(0,0,bounds.width,bounds.height);
      if ( fTexDraw != null ) {
         fTexDraw.draw(g);
      }
   }
}
