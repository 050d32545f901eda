package com.mathworks.ide.layout.lowidgets;

/**
* The radio button can be identified for Java Bean purposes
* by the collective properties of the check boxes.
* For that reason this class is not given a distinct BeanInfo class.
*/ 
public class LORadioButton extends LOCheckbox
{
    public LORadioButton( String anyLabel )
    {
        // Appearance and state are set after the checkbox constructor, so they override whatever
        // it set.
        super( anyLabel );

        // Show the checkbox with radio-button appearance,
        // initially selected.
        setAppearance( 1 );
        setState( true );
    }



} // class
