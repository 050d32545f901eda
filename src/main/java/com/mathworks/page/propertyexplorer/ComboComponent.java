package com.mathworks.page.propertyexplorer;

import com.mathworks.beans.EnumPair;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboComponent extends	PropertyComponent
{
	protected JComboBox mCombo = new JComboBox();



	public ComboComponent()
	{
		this.setCustomEditor( this.mCombo);
	}

	public ComboComponent( Object[] colValues, String[] colNames)
	{
		this();
		this.setOptions( colValues, colNames);
	}

	/**
	 * Shows each pair's name and stores its int value as an Integer, so a selection maps back to
	 * an Integer.
	 */
	public ComboComponent( EnumPair[] enumPairs)
	{
		this();

		Object[] colValues = new Object[ enumPairs.length ];
		String[] colLabels = new String[ enumPairs.length ];
		for ( int count = 0; count < enumPairs.length; count++ ) {
			colValues[ count ] = new Integer( enumPairs[ count ].getValue() );
			colLabels[ count ] = enumPairs[ count ].getName();
		}

		setOptions( colValues, colLabels);
	}

	/**
	 * With names, the combo shows the names and maps each one back to its value; colNames must
	 * then be at least as long as colValues. Without names, the values themselves are shown
	 * through toString. Every call replaces the model.
	 */
	public void setOptions( Object[] colValues, String[] colNames)
	{
		DefaultComboBoxModel cmbModel = new DefaultComboBoxModel();

		// Add the names instead of the values
		if( colNames != null)
		{
			for( int count = 0; count < colValues.length; count++ )
			{
				this.putValueString( colNames[ count ], colValues[ count ]);
				cmbModel.addElement( colNames[ count ]);
			}
		}
		else
		{
			// Add whatever objects to the combo. Hope the toString method is defined for all
			// objects included in the colValues...
			for( int count = 0; count < colValues.length; count++ )
			{
				cmbModel.addElement( colValues[ count ]);
			}
		}

		this.mCombo.setModel( cmbModel );
	}

	public void addEditStoppedSupport()
	{
		this.mCombo.addActionListener( this.action );
	}


	/**
	 * When no string is registered for the value, the object itself is selected.
	 */
	public void setDisplayedValue( Object objValue)
	{
		String szText = this.valueToString( objValue);

		// If there is a string format available, do it.
		if( szText != null)
		{
			this.mCombo.setSelectedItem( szText);

		}
		// Else just set the object.
		else
		{
			this.mCombo.setSelectedItem( objValue);
		}
	}

	/**
	 * A selected name maps back to its value. A name with no mapping, or an item that is not a
	 * String, is returned as is.
	 */
	public Object getDisplayedValue()
	{
		Object objValue = this.mCombo.getSelectedItem();

		if( objValue instanceof String)
		{
			objValue = this.stringToValue( ( String)objValue );
		}

		return ( objValue != null) ? objValue : this.mCombo.getSelectedItem();
	}
}
