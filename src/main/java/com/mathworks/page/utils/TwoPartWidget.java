/*
 * Lays out a prompt and a widget side by side with absolute positions computed in doLayout, while
 * subclasses supply the two components and say whether a prompt is shown. A subclass must create
 * its components before calling fillPanel, which adds them. The setSize overloads let a caller fix
 * the prompt's width, so several rows can align their second columns, and then lay out at once.
 */
package com.mathworks.page.utils;

import com.mathworks.mwt.MWPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

/*
 This class aids dialogs which have controls aligned in two columns.
 Typically something like "Label: edit field"

 The layout restricts the 2 widgets to be placed
 on the same line, side by side.

 The widget is placed at the top; the prompt is placed at the
 top-left, or vertically centered if less room is given.

*/
public abstract class TwoPartWidget extends MWPanel
{
	/**
	 * Pixels between prompt and widget, counted only when there is a prompt.
	 */
	private int fHorizontalGap = 5;

	public TwoPartWidget ( )
	{
		super ( );
		// With no layout manager, positions come only from the overridden doLayout.
		setLayout ( null );
		setInsets ( new Insets (0, 0, 0, 0) );   // no insets
	}

	protected void fillPanel ( )
	{
		// Fills only an empty panel, so repeated calls add nothing twice; to refill, call
		// removeAll first.
		if ( getComponentCount() == 0 )
		{
			if ( isHasPrompt() && getPrompt () != null )
				add ( getPrompt () );
			add ( getWidget () );
		}
	}

	public void doLayout ( )
	{
		Dimension totalSize = getSize ();
		Dimension promptSize;

		int xGap = 0;
		if ( isHasPrompt() )
		{
			xGap = fHorizontalGap;
			Component prompt = getPrompt ();
			promptSize = prompt.getSize ();
			Dimension prefSize = prompt.getPreferredSize ();
			// The prompt height is capped at the panel height but then raised back to the
			// preferred height, so the preferred size wins; the width is at least the preferred
			// width.
			promptSize.height = Math.min ( promptSize.height, totalSize.height );
			promptSize.height = Math.max ( promptSize.height, prefSize.height );
			promptSize.width = Math.max ( promptSize.width, prefSize.width );
			prompt.setSize ( promptSize );
			// A prompt within 8 px of the panel height is centred vertically, otherwise it sits at
			// the top. Example: a 15 px prompt in a 20 px panel goes at y 2, and in a 40 px panel
			// at y 0.
			if ( promptSize.height >= (totalSize.height - 8) )
			{
				prompt.setLocation ( 0, (totalSize.height - promptSize.height) / 2 );
			}
			else
			{
				prompt.setLocation ( 0, 0 );
			}
		}
		else
		{
			promptSize = new Dimension ( 0, 0 );
		}

		Component control = getWidget ();
		Dimension controlSize = control.getSize ();
		Dimension prefSize = control.getPreferredSize ();
		// The control takes the remaining width, at least 1 px. Example: a 200 px panel with a 60
		// px prompt gives 200-5-60 = 135 px at x 65.
		controlSize.width = Math.max ( totalSize.width - xGap - promptSize.width, 1 );
		controlSize.height = Math.max ( controlSize.height, prefSize.height );
		controlSize.height = Math.min ( controlSize.height, totalSize.height );
		control.setSize ( controlSize );

		control.setLocation ( promptSize.width + xGap, 0 );
	}

	public void setSize ( Dimension d)
	{
		if ( isHasPrompt() )
		{
			// Keeps the prompt at its preferred size.
			setSize ( d, getPrompt().getPreferredSize() );
		}
		else
		{
			super.setSize ( d );
		}
	}

	public void setSize ( Dimension d, int promptWidth )
	{
		if ( isHasPrompt() )
		{
			Dimension pre = getPrompt().getPreferredSize();
			// Fixes the prompt width so rows can align, while its height stays at the preferred
			// height.
			pre.width = promptWidth;
			setSize ( d, pre );
		}
		else
		{
			super.setSize ( d );
		}
	}

	public void setSize ( Dimension d, Dimension promptSize )
	{
		if ( isHasPrompt() )
		{
			getPrompt ().setSize ( promptSize );
		}
		super.setSize ( d );
		// Lays out straight away instead of waiting for validation.
		doLayout();
	}

	public Dimension getPreferredSize ( )
	{
		// Widths add up with the gap, and the height is the larger of the two. Example: a 100x20
		// control and a 40x15 prompt give 145x20.
		Dimension controlSize = getWidget ().getPreferredSize ( );
		if ( isHasPrompt() )
		{
			Dimension fSize = getPrompt().getPreferredSize();
			controlSize.width = controlSize.width + fSize.width + fHorizontalGap;
			controlSize.height = Math.max ( controlSize.height, fSize.height );
		}
		return controlSize;
	}

	public Dimension getMinimumSize ( )
	{
		Dimension controlSize = getWidget ().getMinimumSize ( );
		if ( isHasPrompt() )
		{
			Dimension fSize = getPrompt().getMinimumSize();
			controlSize.width = controlSize.width + fSize.width + fHorizontalGap;
			controlSize.height = Math.max ( controlSize.height, fSize.height );
		}
		return controlSize;
	}

	public Dimension getMaximumSize ( )
	{
		Dimension controlSize = getWidget ().getMaximumSize ( );
		if ( isHasPrompt() )
		{
			Dimension fSize = getPrompt().getMaximumSize();
			controlSize.width = controlSize.width + fSize.width + fHorizontalGap;
			controlSize.height = Math.max ( controlSize.height, fSize.height );
		}
		return controlSize;
	}


	abstract public boolean isHasPrompt ( );
	abstract public Component getPrompt ( );
	abstract public Component getWidget ( );
}
