/*
 * Edits a string property in one text component, a multi-line JTextArea when the constructor flag
 * is true and otherwise a single-line JTextField, set as the custom editor. getDisplayedValue
 * returns the typed text, and addEditStoppedSupport adds the inherited focus and enterKey
 * listeners to it.
 */
package com.mathworks.page.propertyexplorer;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Editor for a text String property
 */
public class TextComponent
    extends PropertyComponent
{
    JTextComponent mText = null;
    boolean mbMultiline = false;
    
    /**
     * @undocumented
     */
    public TextComponent(boolean multiline)
    {
        super();
        mbMultiline = multiline;
        if(mbMultiline) {
	    mText = new JTextArea();
        } else {
            mText = new JTextField();
        }
            
        setCustomEditor(mText);
    }

    /**
     * @undocumented
     */
    public TextComponent()
    {
        this(false);
    }

    /**
     * @undocumented
     */
    public void setDisplayedValue(Object obj)
    {
	// A null value leaves the current text in place rather than clearing it.
	if(obj!=null)
        mText.setText(obj.toString());
    }

    /**
     * @undocumented
     * Install PROPERTY_EDIT_STOPPED listeners
     */
    public void addEditStoppedSupport()
    {
        mText.addFocusListener(focus);
	mText.addKeyListener(enterKey);
    }

    /**
     * @undocumented
     */
    public Object getDisplayedValue()
    {
        return mText.getText();
    }
}
