/*
 * Panel pairing a label with a drop-down of the supported data formats, re-raising the drop-down's
 * item events with the panel itself as source. The format passed in and the value getFormat
 * returns are both positions in the drop-down.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;

import java.awt.AWTEventMulticaster;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FormatChoice extends MWPanel implements ItemSelectable {
    private MWLabel fLabel;

    private MWChoice fChoice;

    private ItemListener fItemListener;

    FormatChoice( int format )
    {
	super();
	setName( "FormatChoice" );
	setLayout( new FlowLayout( FlowLayout.LEFT, 4, 0 ) );
	fLabel = new MWLabel( ArrayViewUtils.getResource( "label.Format" ) );
        fLabel.setName( "FormatLabel" );
	add( fLabel );
	
	fChoice = new MWChoice();
        fChoice.setName( "FormatCB" );

        // Null entries are skipped, so drop-down positions count only the non-null formats.
        String [] formats = MatlabVariableData.SUPPORTED_FORMATS;
        for ( int i = 0; i < formats.length; i++ )
            if ( formats[ i ] != null )
                fChoice.addItem( formats[ i ] );

        fChoice.select( format );
	fChoice.addItemListener( new ChoiceHandler() );
	add( fChoice );
    }
    
    /**
     * Enabled state is read from and written to the child controls, not the panel.
     */
    public boolean isEnabled() {
	return fChoice.isEnabled();
    }

    public void setEnabled(boolean isEnabled) {
	fLabel.setEnabled( isEnabled );
	fChoice.setEnabled( isEnabled );
    }
    
    public int getFormat() {
	return fChoice.getSelectedIndex();
    }
    
    public Object[] getSelectedObjects() {
	return fChoice.getSelectedObjects();
    }
    
    /**
     * AWTEventMulticaster chains the listeners; the field is null while none are attached.
     */
    public void addItemListener(ItemListener il) {
	fItemListener = AWTEventMulticaster.add( fItemListener, il );
    }
    
    public void removeItemListener(ItemListener il) {
	fItemListener = AWTEventMulticaster.remove( fItemListener, il );
    }

    private class ChoiceHandler implements ItemListener {
	
	/**
	 * Copies the field first, so a concurrent remove cannot null it between the check and the
	 * call.
	 */
	public void itemStateChanged(ItemEvent e) {
	    ItemListener il = fItemListener;
	    
	    if ( il != null ) {
		il.itemStateChanged( new ItemEvent( FormatChoice.this, e.getID(), e.getItem(), e.getStateChange() ) );
	    }
	}

    }

}
