/*
 * Paints a label on a canvas framed by a two-pixel bevel whose colors are averaged from the
 * background, swapping light and dark while the state flag is set so the button looks pressed. The
 * setters only store values, and paint and the size methods read them on their next call.
 */
package com.mathworks.ide.layout.proxy;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ButtonProxy extends MWCanvas
{
	public static final int LEFT = 0 ;
	public static final int CENTER = 1 ;
	public static final int RIGHT = 2 ;

	private String fLabel ;
	private int fAlignment ;
	/**
	 * True selects the pressed bevel: dark on the top-left, light on the bottom-right.
	 */
	private boolean fState ;
	

	public ButtonProxy(String label)
	{
		fLabel = label ;
		fAlignment = CENTER ;
		fState = false ;	
		setForeground(Decorations.getColor(14)) ;
		setBackground(Decorations.getColor(6)) ;
		setFont(Decorations.getFont(0)) ;
	}

	public void setLabel(String label)
	{
		fLabel = label ;
	}

	public String getLabel()
	{
		return fLabel ;
	}

	public void setAlignment(int alignment)
	{
		fAlignment = alignment ;
	}

	public void setState(boolean state)
	{
		fState = state ;
	}

	public void paint(Graphics g)
	{
		Color bgColor, lightColor, darkColor, blackColor, whiteColor;
		Dimension size ;
		FontMetrics fm ;
		Color topLeftOuterColor, topLeftInnerColor ;
		Color bottomRightOuterColor, bottomRightInnerColor;
		int cX, cY, w, h ;

		bgColor = getBackground() ;
		whiteColor = Color.white ;
		blackColor = Color.black ;
		lightColor = avgColor(bgColor, whiteColor) ;
		darkColor = avgColor(bgColor, blackColor) ;

		size = getSize() ;
		w = size.width ;
		h = size.height ;
		

		// Appearance 1 is the Motif look
		if (PlatformInfo.getAppearance() == 1)
		{
			// This is a motif style push button
	    		topLeftOuterColor = (fState ? blackColor : whiteColor);
	    		bottomRightOuterColor = (fState ? whiteColor : blackColor);
		}
		else
		{
			// This is a Windows style push button
	    		topLeftOuterColor = (fState ? darkColor : lightColor);
	    		bottomRightOuterColor = (fState ? lightColor : darkColor);
		}
	    	// The inner ring's colors depend only on the state, the same in both looks.
	    	topLeftInnerColor = (fState ? darkColor : lightColor);
	    	bottomRightInnerColor = (fState ? lightColor : darkColor);
		
		// The outer ring sits on the edge pixels, the inner ring one pixel in, and the fill covers
		// the rest: w=40, h=20 fills 36x16 at (2,2).
		g.setColor(topLeftOuterColor) ;
		g.drawLine(0, h - 2, 0, 0) ;
		g.drawLine(1, 0, w - 1, 0) ;
		g.setColor(bottomRightOuterColor) ;
		g.drawLine(w - 1, 1, w - 1, h - 1) ;
		g.drawLine(w - 2, h - 1, 0, h - 1) ;
		g.setColor(topLeftInnerColor) ;
		g.drawLine(1, h - 3, 1, 1) ;
		g.drawLine(2, 1, w - 2, 1) ;
		g.setColor(bottomRightInnerColor) ;
		g.drawLine(w - 2, 2, w - 2, h - 2) ;
		g.drawLine(w - 3, h - 2, 1, h - 2) ;
		g.setColor(bgColor) ;
		g.fillRect(2, 2, w - 4, h - 4) ;

		g.setColor(getForeground()) ;
		g.setFont(getFont()) ;
		fm = g.getFontMetrics() ;
		
		// Keeps a label wider than the interior from drawing over the bevel.
		g.clipRect(2, 2, w - 4, h - 4) ;

		// This baseline centers the text box vertically: h=20, font height 12 and ascent 10 give
		// (20-12)/2+10=14.
		cY = (h - fm.getHeight()) / 2 + fm.getAscent() ;

		switch (fAlignment)
		{
		case LEFT:
			// Two pixels of bevel plus two of padding; RIGHT mirrors this from the far edge.
			cX = 2 + 2 ;
			break ;

		case RIGHT:
			cX = w - 2 - 2 - fm.stringWidth(fLabel) ;
			break ;

		// CENTER and any unrecognized alignment value are centered horizontally.
		default:
			cX = (w - fm.stringWidth(fLabel)) / 2 ;
			break ;
		}

		g.drawString(fLabel, cX, cY) ;
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm ;
		// Adds 8 each way for bevel and padding on both sides, so a 30-wide label in a 13-high
		// font gives 38x21.
		Dimension size = new Dimension(8, 8) ;

		fm = getFontMetrics(getFont()) ;

		size.width += fm.stringWidth(fLabel) ;
		size.height += fm.getHeight() ;

		return size ;
	}

	public Dimension getMinimumSize()
	{
		FontMetrics fm ;
		Dimension size = new Dimension(8, 8) ;

		fm = getFontMetrics(getFont()) ;

		size.width += fm.stringWidth(fLabel) ;
		size.height += fm.getHeight() ;

		return size ;
	}

	/**
	 * Takes the integer midpoint of each channel, so gray (192,192,192) gives (223,223,223) with
	 * white and (96,96,96) with black; the result is opaque.
	 */
	private static final Color avgColor(Color c1, Color c2)
	{
		int r = (c1.getRed() + c2.getRed()) / 2 ;
		int g = (c1.getGreen() + c2.getGreen()) / 2 ;
		int b = (c1.getBlue() + c2.getBlue()) / 2 ;

		return new Color(r, g, b) ;
	}
}
