/*
 * Builds a figure property pane for an array of targets. The constructor adds a tab whose icon is
 * loaded through Class.getResource from "resource/figure.gif", relative to this class's package,
 * and then calls createInspectorTab. The panel lays out five labelled entries on a GridBagLayout.
 * Color and Renderer use editors obtained by property name from the base pane; the others are
 * BooleanComponents initialized from each property's descriptor and current value.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyDescriptor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class FigureTabs extends PropertyTabbedPane
{
	// Define panel names
	private static final int PANEL_FIGURE        = 0,
	                         PANEL_NUMOF         = 1;

	private static final String[] szPANEL_NAMES =
       {                     "Figure",
	                                    };


	public FigureTabs( Object[] objTargets )
	{
		super( objTargets );
		// Figure tab
		addTab( "", new ImageIcon( classForName( "com.mathworks.page.propertyexplorer.FigureTabs").
			getResource( "resource/figure.gif")), createFigurePanel(),  szPANEL_NAMES[ PANEL_FIGURE]);
		// Runs after the figure tab is added, so any tab it adds follows that one.
		createInspectorTab();
	}

	/**
	 * In each constraint call the second argument is the entry (0 color, 1 menu bar, 2 figure
	 * number, 3 render mode, 4 double buffering) and the third is the slot: 0 for the label, 1 for
	 * the editor. Entry 3 also places the Renderer editor in slot 2.
	 */
	public PropertyPanel createFigurePanel()
	{
		PropertyPanel 		pnlFigure = new PropertyPanel();
		PropertyComponent	prcEdit = null;
		GridBagConstraints	gbcLabel = new GridBagConstraints(),
							gbcInput = new GridBagConstraints();
		PropertyDescriptor	descProperty = null;


		// Instantiate and organize components

			// Assign figure panel layout
				pnlFigure.setLayout( new GridBagLayout());

			// Top level labels
				pnlFigure.initLabelConstraints( gbcLabel, 0, 0);
				pnlFigure.add( new JLabel( "Figure color:"), gbcLabel);

				pnlFigure.initComponentConstraints( gbcInput, 0, 1);
				// Set after initComponentConstraints, so the color editor spans three cells.
				gbcInput.gridwidth = 3;
					pnlFigure.add( this.getPropertyComponent( "Color"), gbcInput);

				pnlFigure.initLabelConstraints( gbcLabel, 1, 0);
				pnlFigure.add( new JLabel( "Menu bar:"), gbcLabel);

			// Menubar checkbox
				descProperty = this.getPropertyDescriptor( "MenuBar");
				pnlFigure.initComponentConstraints( gbcInput, 1, 1);
				// Each BooleanComponent receives the Integer pair 1 and 0, and here its text is
				// set before initialize is called with the property's value.
				prcEdit = new BooleanComponent( new Integer( 1), new Integer( 0));
				( (BooleanComponent)prcEdit).setText( "show");
				prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
				pnlFigure.add( prcEdit, gbcInput);

				pnlFigure.initLabelConstraints( gbcLabel, 2, 0);
				pnlFigure.add( new JLabel( "Figure #:"), gbcLabel);

			// Number title check widget
				descProperty = this.getPropertyDescriptor( "NumberTitle");
				pnlFigure.initComponentConstraints( gbcInput, 2, 1);
				prcEdit = new BooleanComponent( new Integer( 1), new Integer( 0));
				( (BooleanComponent)prcEdit).setText( "show");
				prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
				pnlFigure.add( prcEdit, gbcInput);

				pnlFigure.initLabelConstraints( gbcLabel, 3, 0);
				pnlFigure.add( new JLabel( "Render mode:"), gbcLabel);

			// Renderer mode
				descProperty = this.getPropertyDescriptor( "RendererMode");
				pnlFigure.initComponentConstraints( gbcInput, 3, 1);
				prcEdit = new BooleanComponent( new Integer( 1), new Integer( 0));
				( (BooleanComponent)prcEdit).setText( "auto");
				prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
				pnlFigure.add( prcEdit, gbcInput);

				// Renderer
				pnlFigure.initComponentConstraints( gbcInput, 3, 2);
					pnlFigure.add( this.getPropertyComponent( "Renderer"), gbcInput);

				pnlFigure.initLabelConstraints( gbcLabel, 4, 0);
				pnlFigure.add( new JLabel( "Double buffering:"), gbcLabel);

			// Double buffering handle widget
				descProperty = this.getPropertyDescriptor( "DoubleBuffer");
				pnlFigure.initComponentConstraints( gbcInput, 4, 1);
				prcEdit = new BooleanComponent( new Integer( 1), new Integer( 0));
				( (BooleanComponent)prcEdit).setText( "use");
				prcEdit.initialize( descProperty, this.getPropertyValue( descProperty));
				pnlFigure.add( prcEdit, gbcInput);

		return pnlFigure;
	}	
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so the constructor
	 * can look up its own class without declaring or catching a checked exception.
	 */
	static Class classForName( String className )
	{
		try{
		return Class.forName( className );
	} catch ( ClassNotFoundException ex ) { 
		throw new NoClassDefFoundError( ex.getMessage() );
	}
	}
}
