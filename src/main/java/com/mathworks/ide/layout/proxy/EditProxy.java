/*
 * Shows a text label at the top of a panel framed by a sunken two-pixel bevel, which bufferedPaint
 * draws before handing over to the superclass. The three-pixel insets keep the label inside the
 * bevel and inside the background-colored ring drawn just within it.
 */
package com.mathworks.ide.layout.proxy;

import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

public class EditProxy extends MWPanel
{
	/**
	 * These values are passed unchanged to the label's setAlignment.
	 */
	public static final int LEFT = 0 ;
	public static final int CENTER = 1 ;
	public static final int RIGHT = 2 ;

	private MWLabel fLabel ;

	public EditProxy(String text)
	{
		setLayout(new BorderLayout()) ;
		setInsets(new Insets(3, 3, 3, 3)) ;
		setOpaqueInsets(false) ;
		fLabel = new MWLabel(text) ;
		fLabel.setAlignment(CENTER) ;
		fLabel.setOpaque(false) ;
		add(fLabel, "North") ;
	}

	public void setText(String text)
	{
		fLabel.setText(text) ;
		// Invalidating the label before validating the panel makes the layout measure it again, so
		// a new text can change the height of the North row.
		fLabel.invalidate() ;
		validate() ;
	}

	public void setAlignment(int alignment)
	{
		fLabel.setAlignment(alignment) ;
	}

	public Dimension getMinimumSize()
	{
		// Fixed at 8x8 whatever the text, so the proxy can shrink below its label.
		return new Dimension(8, 8) ;
	}

	public void bufferedPaint(Graphics g)
	{
		Color bgColor, lightColor, darkColor, blackColor, whiteColor ;
		Color topLeftOuterColor, topLeftInnerColor ;
		Color bottomRightOuterColor, bottomRightInnerColor ;
		Dimension size ;
		int w, h ;
		
		bgColor = getBackground() ;
		whiteColor = Color.white ;
		blackColor = Color.black ;
		lightColor = avgColor(bgColor, whiteColor) ;
		darkColor = avgColor(bgColor, blackColor) ;

		size = getSize() ;
		w = size.width ;
		h = size.height ;

		g.setColor(bgColor) ;
		// Outlines the ring just inside the inner bevel; for w=40, h=20 it spans x 2..37 and y
		// 2..17.
		g.drawRect(2, 2, w - 5, h - 5) ;

		// Appearance 1 is the Motif look
		if (PlatformInfo.getAppearance() == 1)
		{
			// This is a motif style button
	    		topLeftOuterColor = blackColor ;
			topLeftInnerColor = darkColor ;
	    		bottomRightOuterColor = whiteColor ;
	    		bottomRightInnerColor = lightColor ;
		}
		else
		{
			// This is a Windows style button
	    		topLeftOuterColor = darkColor ;
			topLeftInnerColor = darkColor ;
	    		bottomRightOuterColor = lightColor ;
	    		bottomRightInnerColor = lightColor ;
		}
		
		// Both looks draw the frame sunken, dark at the top-left and light at the bottom-right.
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

		super.bufferedPaint(g) ;
	}

	/**
	 * Gives an opaque color whose channels are the integer midpoints of the two inputs.
	 */
	private static final Color avgColor(Color c1, Color c2)
	{
		int r = (c1.getRed() + c2.getRed()) / 2 ;
		int g = (c1.getGreen() + c2.getGreen()) / 2 ;
		int b = (c1.getBlue() + c2.getBlue()) / 2 ;

		return new Color(r, g , b) ;
	}
}
