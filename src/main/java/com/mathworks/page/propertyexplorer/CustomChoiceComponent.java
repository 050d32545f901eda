package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Combo of preset choices whose last item stands for a custom entry. Choosing it enables the text
 * field, and subclasses turn that text into a value through castText.
 */
public abstract class CustomChoiceComponent extends	PropertyComponent
{
	protected JComboBox mCombo  = new JComboBox();
	protected JTextField mText  = new JTextField();
	protected JPanel mPanel = new JPanel();

	public CustomChoiceComponent()
	{
		GridBagConstraints gbcInput = new GridBagConstraints();

		this.mPanel.setLayout( new GridBagLayout());
		this.setCustomEditor( this.mPanel);

		PropertyPanel.initComponentConstraints( gbcInput);

		// The combo takes 60% of the extra width and the text field 40%. add copies the
		// constraints, and the text field keeps the zero left inset.
		gbcInput.weightx = 0.6;
		gbcInput.insets.left = 0;
			this.mPanel.add( this.mCombo, gbcInput);

		gbcInput.weightx = 0.4;
		gbcInput.gridx = 1;
			this.mPanel.add( this.mText, gbcInput);

		// Stays disabled until the custom item is chosen.
		this.mText.setEnabled(false);
	}

	/**
	 * Register callback for property change events.
	 */
	public void addEditStoppedSupport()
	{
          this.mCombo.addActionListener( this.choiceAction );
          this.mText.addFocusListener( this.focus );
	}

	ActionListener choiceAction = new ActionListener()
	{
		public void actionPerformed( ActionEvent evt)
		{
			// Every selection reports an edit, and choosing a preset also overwrites the text with
			// that preset.
			if( CustomChoiceComponent.this.mCombo.getSelectedIndex() == CustomChoiceComponent.this.mCombo.getItemCount()-1) {
				CustomChoiceComponent.this.mText.setEnabled(true);
			}
			else {
				CustomChoiceComponent.this.mText.setEnabled(false);
				CustomChoiceComponent.this.mText.setText("" + CustomChoiceComponent.this.mCombo.getSelectedItem() );
			}
			CustomChoiceComponent.this.propertyEditStopped();
		}
	};

	/**
	 * A value equal to a preset selects that preset, and any other value selects the last, custom
	 * item. The text always shows the value, as "null" for null.
	 */
	public void setDisplayedValue( Object objValue)
	{
		boolean bValue = false;
		ComboBoxModel cbm = this.mCombo.getModel();
		// go thru the combo box's items to see if the specified value is one of the items
		for (int i=0 ; i<cbm.getSize() ; i++)
		{
			Object objTest = cbm.getElementAt(i);
			if( objTest.equals( objValue ) )
			{
				bValue = true;
				this.mCombo.setSelectedIndex( i );
				this.mText.setEnabled(false);
				break;
			}
		}
		if( !bValue )
		{
			// select the last item of the combo box, the 'custom' entry
			if( this.mCombo.getItemCount() > 0 )
			{
				this.mCombo.setSelectedIndex( this.mCombo.getItemCount()-1 );
				this.mText.setEnabled(true);
			}
		}
		this.mText.setText("" + objValue);
	}

	/**
	 * An enabled text field means the custom item is selected.
	 */
	public Object getDisplayedValue()
	{
		// if the text box is enabled, assume a 'custom' entry
		Object objValue = null;
		if( this.mText.isEnabled() )
		{
			objValue = castText();
		}
		else
		{
			// otherwise get the value out of the combobox
			if( this.mCombo.getSelectedIndex() != this.mCombo.getItemCount() )
				objValue = this.mCombo.getSelectedItem();
		}
		return objValue;
	}

	abstract Object castText();
}
