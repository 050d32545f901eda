/*
 * Pairs a right-aligned MWLabel prompt with a StyledTextLabel in TwoPartWidget's side-by-side
 * layout, with both parts in PropertyEditor's default font.
 */
package com.mathworks.page.utils;

import com.mathworks.mwt.MWLabel;
import com.mathworks.page.propertyeditor.PropertyEditor;
import com.mathworks.widgets.StyledTextLabel;

import java.awt.Component;

//===========================================================================
public class TwoPartLabel extends TwoPartWidget
{
	private MWLabel fPrompt;
	private StyledTextLabel fControl;

	public TwoPartLabel ( ) { this ("", ""); }
	public TwoPartLabel ( String text ) { this ( "", text ); }

	public TwoPartLabel ( String prompt,
		String text )
	{
		super ( );
		fPrompt = new MWLabel ( prompt, MWLabel.RIGHT );
		fPrompt.setFont ( PropertyEditor.getDefaultFont() );
		fControl = new StyledTextLabel ( text );
		fControl.setFont ( PropertyEditor.getDefaultFont() );
		// This starting size is overridden by doLayout, which gives the label the width left after
		// the prompt.
		fControl.setSize ( 600, 15 );
		// Called only after both parts exist, since fillPanel adds whatever getPrompt and
		// getWidget return.
		fillPanel ();
	}

	public void setPromptText (String text) { fPrompt.setText ( text ); }
	public void setControlText (String text) { fControl.setText ( text ); }

	/**
	 * Always true, so fillPanel adds the prompt and every layout reserves room for it.
	 */
	public boolean isHasPrompt ( ) { return true; }

	public Component getPrompt ( ) { return fPrompt; }
	public Component getWidget ( ) { return fControl; }

	public void setEnabled ( boolean enabled )
	{
		fPrompt.setEnabled ( enabled );
		fControl.setEnabled ( enabled );
	}
}
