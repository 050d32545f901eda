package com.mathworks.mwswing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * This is a simple dashed line border; the dashes use an alternate color
 * specified in the constructor.
 */
public class DashedBorder extends LineBorder
{
	private Color fAlternateColor;

	public DashedBorder(Color color, Color altColor)
	{
		super(color);
		fAlternateColor = altColor;
	}
	
	public Color getAlternateLineColor()
	{
		return fAlternateColor;
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y,
                          int width, int height)
	{
		// The plain line border is painted first, and the dashes overwrite it.
		super.paintBorder(c,g,x,y,width,height);
		
		// Paint the dashes for top/bottom/left/right
		Color col = g.getColor();
		g.setColor(fAlternateColor);
		
		// Every second pixel along the outermost edge, at even offsets, is repainted in the
		// alternate color.
		for ( int i = 0; i <= width; i+=2 )
		{
			g.drawLine(x+i,y,x+i,y);
			g.drawLine(x+i,y+height-1,x+i,y+height-1);
		}
		
		for ( int i = 0; i <= height; i+=2 )
		{
			g.drawLine(x,y+i,x,y+i);
			g.drawLine(x+width-1,y+i,x+width-1,y+i);
		}
				
		g.setColor(col);
	}

}
