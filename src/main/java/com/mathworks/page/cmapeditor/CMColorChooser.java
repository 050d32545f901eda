/*
 * Extends the Swing color chooser to remember its starting color and to show a 250 by 75 pixel
 * custom preview that repaints on each selection change.
 */
package com.mathworks.page.cmapeditor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CMColorChooser extends JColorChooser {
    private Color oldColor;
    private MWPreviewPanel mwp;
    
    public CMColorChooser(){
           super();
            customize1();
    }
       
     public CMColorChooser(Color c){
           super(c);
            customize1();
    }

    public Color getOldColor() {
        return oldColor;
    }

    /* Customize the color chooser to
       remember the initial color and install a custom preview panel  */
    public void customize1(){
        
    // This is read once here, so oldColor keeps the starting color while later picks change only
    // getColor().
    oldColor =  getColor();

    mwp=new MWPreviewPanel(this);
    mwp.setPreferredSize(new Dimension(250, 75));
    mwp.setMinimumSize(new Dimension(250, 75));
    mwp.setSize(250,75);
   
    // Repainting on each selection-model change makes the preview redraw whenever the picked color
    // changes.
    this.getSelectionModel().addChangeListener(new ChangeListener() {   
          public void stateChanged(ChangeEvent e)    {   
            mwp.repaint();   
    }   
    });  
   
    setPreviewPanel(mwp);

    }
}
