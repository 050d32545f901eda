/*
 * When a field loses focus, copies the text fields' color to the owner's button (skipped if any
 * field is empty), then reports the edit stopped.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ColorComponentFocus extends FocusAdapter
{
    public ColorComponentFocus( final ColorComponent propComp )
	{
        mProp = propComp;
	}

    private final ColorComponent mProp;


    public void focusLost( FocusEvent evt)
	{
            mProp.toButton( mProp.fromText());
            mProp.propertyEditStopped();
	}
}
