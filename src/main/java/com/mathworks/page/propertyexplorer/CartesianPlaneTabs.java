/*
 * Builds a one-tab property editor for a single target object. The constructor passes the target
 * to the base pane and adds one tab, with an empty title, no icon and "Plane" as its last
 * argument. The tab's panel holds four label and editor pairs on a GridBagLayout. Each editor is
 * found by property name and is given that property's descriptor and current value from the base
 * pane.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyDescriptor;

import javax.swing.JLabel;

public class CartesianPlaneTabs extends PropertyTabbedPane
{
	// Define panel names
	private static final int PANEL_PLANE         = 0,
	                         PANEL_NUMOF         = 1;

	private static final String[] szPANEL_NAMES =
       {                     "Plane",
	                                    };



	public CartesianPlaneTabs( Object objTarget )
	{
		super( objTarget );
		// Plane tab
		addTab( "", null, createCartesianPlanePanel(),  szPANEL_NAMES[ PANEL_PLANE]);
	}

	/**
	 * Entries are placed with two indices. njCol counts the property (0 title, 1 background, 2
	 * legend, 3 colorbar), and njRow is the slot inside that entry: 0 for the label and 1 for the
	 * editor.
	 */
	protected PropertyPanel createCartesianPlanePanel()
	{
		PropertyPanel 		pnlPlane = new PropertyPanel();
		PropertyComponent	prcEdit = null;
		// GridBagLayout copies the constraints on each add, so one label object and one input
		// object are refilled for every entry.
		GridBagConstraints	gbcInput = new GridBagConstraints(),
							gbcLabel = new GridBagConstraints();
		PropertyDescriptor       descProperty = null;
		int                      njRow = 0,
								njCol = 0;

		// Instantiate and organize components

		// Assign cartesian plane panel layout
		pnlPlane.setLayout( new GridBagLayout());

		pnlPlane.initComponentConstraints( gbcInput);
		pnlPlane.initLabelConstraints( gbcLabel);

		// Title
		// Label
		pnlPlane.initLabelConstraints( gbcLabel, njCol, njRow++);
		pnlPlane.add( new JLabel( "title:"), gbcLabel);

		// Edit field
		pnlPlane.initComponentConstraints( gbcInput, njCol++, njRow++);
		// The "title:" label edits the property named "Name".
		descProperty= this.getPropertyDescriptor( "Name");
		prcEdit = new TextComponent();
		prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
		pnlPlane.add( prcEdit, gbcInput);

		// Background color
		// Label
		njRow = 0;
		pnlPlane.initLabelConstraints( gbcLabel, njCol, njRow++);
		pnlPlane.add( new JLabel( "background:"), gbcLabel);

		// Picker component
		pnlPlane.initComponentConstraints( gbcInput, njCol++, njRow++);
		descProperty = this.getPropertyDescriptor( "BackgroundColor");
		prcEdit = new ColorComponent();
		prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
		pnlPlane.add( prcEdit, gbcInput);

		// Show legend?
		// Label
		njRow = 0;
		pnlPlane.initLabelConstraints( gbcLabel, njCol, njRow++);
		pnlPlane.add( new JLabel( "legend:"), gbcLabel);

		// Checkbox
		pnlPlane.initComponentConstraints( gbcInput, njCol++, njRow++);
		descProperty = this.getPropertyDescriptor( "Legend");
		prcEdit = new BooleanComponent();
		prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
		((BooleanComponent)prcEdit).setText( "show");
		pnlPlane.add( prcEdit, gbcInput);

		// Show colorbar?
		// Label
		njRow = 0;
		pnlPlane.initLabelConstraints( gbcLabel, njCol, njRow++);
		pnlPlane.add( new JLabel( "colorbar:"), gbcLabel);

		// Checkbox
		pnlPlane.initComponentConstraints( gbcInput, njCol++, njRow++);
		descProperty = this.getPropertyDescriptor( "Colorbar");
		prcEdit = new BooleanComponent();
		prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
		((BooleanComponent)prcEdit).setText( "show");
		pnlPlane.add( prcEdit, gbcInput);

		return pnlPlane;
	}

}
