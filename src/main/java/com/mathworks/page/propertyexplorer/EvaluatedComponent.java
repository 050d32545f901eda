/*
 * Edits a property as raw text: the value is cast to String for display, so it must be a String or
 * null, and the field's text is returned unchanged.
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.JTextField;

public class EvaluatedComponent extends PropertyComponent
{
	JTextField mText = new JTextField();

	public EvaluatedComponent()
	{
		this.setCustomEditor( this.mText);
	}

	public void setDisplayedValue( Object objValue)
	{
		this.mText.setText( ( String)objValue);
	}

 	public void addEditStoppedSupport()
	{
		this.mText.addFocusListener( this.focus);
	}

	public Object getDisplayedValue()
	{
		return mText.getText();
	}
}
