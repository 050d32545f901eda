/*
 * Gives TwoPartWidget two empty MWPanels, one as the prompt and one as the control, for callers to
 * fill with their own components.
 */
package com.mathworks.page.utils;

import com.mathworks.mwt.MWPanel;

import java.awt.Component;

//===========================================================================
public class TwoPartPanel extends TwoPartWidget
{
	private MWPanel fControl;
	private MWPanel fPrompt;
	private boolean fHasPrompt;

	public TwoPartPanel ( )
	{
		super ( );
		fControl = new MWPanel();
		fPrompt = new MWPanel();
		fHasPrompt = true;
		fillPanel ();
	}

	public Component getPrompt ( ) { return fPrompt; }
	public Component getWidget ( ) { return fControl; }
	public boolean isHasPrompt ( ) { return fHasPrompt; }
	/**
	 * After construction, only the layout and size methods read this flag; the prompt panel
	 * already added by fillPanel stays in place.
	 */
	public void setHasPrompt ( boolean hasPrompt ) { fHasPrompt = hasPrompt; }
}
