/*
 * Draws a horizontal separator on a canvas, with an optional right-aligned label as the prompt on
 * the left. The style picks which of two decoration colours goes on the upper of two lines, and
 * the canvas reads the style from its owner on every paint, so setStyle only needs to repaint.
 */
package com.mathworks.page.utils;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.decorations.Decorations;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

//===========================================================================
public class TwoPartSeparator extends TwoPartWidget
{
	/**
	 * Read by SeparatorCanvas.paint; NONE fills only the background and draws no lines.
	 */
	public static final int NONE = 0;
	public static final int ETCHED = 1;
	public static final int RAISED = 2;

	private int fStyle;
	private boolean fHasPrompt;
	private MWLabel fPrompt;
	private SeparatorCanvas fControl;

	public TwoPartSeparator ( ) {this ( NONE, false ); }
	public TwoPartSeparator ( int style ) { this ( style, false ); }
	public TwoPartSeparator ( boolean hasPrompt ) {this ( NONE, hasPrompt ); }

	public TwoPartSeparator ( int style,
		boolean hasPrompt )
	{
		super ( );
		fStyle = style;
		fHasPrompt = hasPrompt;
		// fillPanel adds this label only while hasPrompt is true; setHasPrompt refills the panel.
		fPrompt = new MWLabel ( "", MWLabel.RIGHT );

		fControl = new SeparatorCanvas( this );
		// SeparatorCanvas.getPreferredSize ignores this and reports 100 by fPrefHeight, which
		// defaults to 12; setPreferredHeight changes both.
		fControl.setPreferredSize ( new Dimension ( 100, 10 ) );

		fillPanel ();
	}

	public void setPreferredHeight ( int h )
	{
		Dimension d = fControl.getPreferredSize();
		d.height = h;
		// fPrefHeight is what getPreferredSize returns, so it must be set for a new height to take
		// effect.
		fControl.fPrefHeight = h;
		fControl.setPreferredSize ( d );
	}

	public boolean isHasPrompt () { return fHasPrompt; }
	/**
	 * removeAll comes first because fillPanel adds components only to an empty panel.
	 */
	public void setHasPrompt ( boolean hasPrompt ) { fHasPrompt = hasPrompt; removeAll (); fillPanel (); }

	public void setPromptString ( String prompt )
	{
		// A non-empty prompt switches the prompt on; null or empty leaves the flag unchanged but
		// still sets the text.
		if ( prompt != null && prompt.length() > 0 )
		{
			setHasPrompt ( true );
		}
		fPrompt.setText ( prompt );
	}

	public Component getPrompt ( ) { return fPrompt; }
	public Component getWidget ( ) { return fControl; }

	public void setStyle ( int style ) { fStyle = style; fControl.repaint(); }
	public int getStyle ( ) { return fStyle; }

	//# inner class ----------------------------------------------------------
	private static class SeparatorCanvas extends MWCanvas
	{
		private final TwoPartSeparator owner;
		private int fPrefHeight = 12;

		private SeparatorCanvas ( TwoPartSeparator p )
		{
			super ();
			owner = p;
		}

		public void update ( Graphics g )
		{
			// Paints straight over the old contents without clearing first; paint fills the whole
			// area itself.
			paint ( g );
		}

		public void paint ( Graphics g )
		{
			Dimension size = getSize();
			Image offScreenImage = createImage ( size.width, size.height );
			// createImage gives null when the canvas cannot be drawn yet, so nothing is painted.
			if ( offScreenImage == null ) return;

			// create the offscreen graphics
			Graphics offScreenG = offScreenImage.getGraphics();
			offScreenG.setColor ( getBackground() );
			offScreenG.fillRect ( 0, 0, size.width, size.height );
			if ( owner.getStyle() == ETCHED )
			{
				// ETCHED puts colour 9 on the upper line and colour 7 below it; RAISED swaps them.
				makeLines ( offScreenG,
					size,
					Decorations.getColor ( 9 ),
					Decorations.getColor ( 7 )  );
			}
			else if ( owner.getStyle ( ) == RAISED )
			{
				makeLines ( offScreenG,
					size,
					Decorations.getColor ( 7 ),
					Decorations.getColor ( 9 ) );
			}
			offScreenG.dispose();
			g.drawImage ( offScreenImage, 0, 0, this );
		}

		private void makeLines ( Graphics   g,
			Dimension  size,
			Color      c1,
			Color      c2)
		{
			// Draws two one-pixel lines inset 2 px from each side around the middle. Example: at
			// 100x10, both run from x 2 to x 98, at y 5 and y 6.
			int leftX = 2;
			int rightX = size.width - 2;
			int yDimmed = size.height / 2;
			g.setColor ( c1 );
			g.drawLine ( leftX, yDimmed, rightX, yDimmed );
			g.setColor ( c2 );
			g.drawLine ( leftX, yDimmed + 1, rightX, yDimmed + 1 );
		}

		public Dimension getPreferredSize ( ) { return new Dimension ( 100, fPrefHeight ); }
		public Dimension getMinimumSize ( ) { return new Dimension ( 10, 6 ); }
	}
}
