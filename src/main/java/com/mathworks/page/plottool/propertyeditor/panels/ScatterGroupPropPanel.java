/*
 * Builds the property-editor panel for a scatter group on a GridBagLayout grid. Row 0 holds the
 * display name and row 1 a separator. Rows 2 to 4 list the X, Y and Z data sources, with the Size
 * and C sources on rows 2 and 3 beside them. A marker row at columns 4 to 7 on row 3 comes last.
 * Two shared constraint objects are moved from cell to cell, so each placement depends on the
 * assignments made before it. GridBagLayout clones the constraints on each add, so edits after an
 * add never move that component.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.DataSourceControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

/**
 * The property panel for scatter groups.
 */
public class ScatterGroupPropPanel extends PropertyPanel
{ 
	/**
	 * Creates every control, then adds labels and controls in a fixed order; no fields keep
	 * references to them.
	 */
	public ScatterGroupPropPanel()
    {
        setLayout(new GridBagLayout());

		TextControl displayNameTextControl = new TextControl("DisplayName", this);

		// Every data-source control here passes false as the third argument, and none is given a
		// mode property name.
		DataSourceControl xDataSourceControl = new DataSourceControl("XDataSource", this, false);
		DataSourceControl yDataSourceControl = new DataSourceControl("YDataSource", this, false);
		DataSourceControl zDataSourceControl = new DataSourceControl("ZDataSource", this, false);
		DataSourceControl sizeDataSourceControl = new DataSourceControl("SizeDataSource", this, false);
		DataSourceControl cDataSourceControl = new DataSourceControl("CDataSource", this, false);

		MarkerStyleControl markerStyleMarkerStyleControl = new MarkerStyleControl("Marker", this);
        
		ColorControl markerFaceColorControl = new ColorControl("MarkerFaceColor", this,
															   ColorPicker.MARKER,
															   ColorPicker.FILL_ICON, 
															   PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
          
		ColorControl markerEdgeColorControl = new ColorControl("MarkerEdgeColor", this,
															   ColorPicker.MARKER,
															   ColorPicker.LINE_ICON, 
															   PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));

		// Label, control and separator templates come from the PropertyPanel factories; the first
		// two are mutated and reused for every cell below.
		GridBagConstraints labelGridBagConstraints = createLabelGBC();
		GridBagConstraints controlGridBagConstraints = createControlGBC();
        GridBagConstraints separatorGridBagConstraints = createSeparatorGBC();				  
 				
		controlGridBagConstraints.gridy = 0;
		labelGridBagConstraints.gridy = 0;
		
		labelGridBagConstraints.gridx = 0;
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.displayname")), labelGridBagConstraints);
		// The display-name field spans columns 1 and 2, reaching over the column where the Size
		// and C labels appear further down.
		controlGridBagConstraints.gridwidth = 2;
        controlGridBagConstraints.gridx = 1;
		add(displayNameTextControl, controlGridBagConstraints);
        
        // The empty label on row 1 works only as vertical spacing between the name and the data
        // sources.
        separatorGridBagConstraints.gridy = 1;
        add(new MJLabel(""), separatorGridBagConstraints);

		// Gridwidth returns to 1 before the data-source controls are added; leaving it at 2 would
		// make each one cover column 2 and clash with the Size and C labels.
		controlGridBagConstraints.gridwidth = 1;
		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;
		
        labelGridBagConstraints.gridx = 0;
        // The localized axis name is placed into the shared "label.datasource" pattern, so all
        // five source labels use one resource string.
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.X"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(xDataSourceControl, controlGridBagConstraints);
        
		controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
       
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.Y"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(yDataSourceControl, controlGridBagConstraints);
        
		controlGridBagConstraints.gridy = 4;
		labelGridBagConstraints.gridy = 4;

		labelGridBagConstraints.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.Z"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(zDataSourceControl, controlGridBagConstraints);

		// Widens the left inset for every label added from here on, including the Marker label, to
		// separate the second column pair from the first.
		labelGridBagConstraints.insets = new Insets(VERT_SPACE, LG_HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
		// Rewinds to row 2 so that Size and C sit beside X and Y; there is no third entry, so row
		// 4 at columns 2 and 3 stays empty.
		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;
       
        labelGridBagConstraints.gridx = 2;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.Size"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 3;
		add(sizeDataSourceControl, controlGridBagConstraints);
        
		controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
       
        labelGridBagConstraints.gridx = 2;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.C"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 3;
		add(cDataSourceControl, controlGridBagConstraints);

        // The bottom spacer uses the factory constraints unchanged, so its cell and weights come
        // only from createBottomSpacerGBC.
        add(new MJLabel(""), createBottomSpacerGBC());

        // These changes reach only the marker label and controls added afterwards: the label is
        // right-aligned and the controls keep their natural size. The data-source controls already
        // placed keep the factory's fill and weight.
        labelGridBagConstraints.anchor = GridBagConstraints.EAST;
		controlGridBagConstraints.weightx = 0;
		controlGridBagConstraints.fill = GridBagConstraints.NONE;
			
		// The marker controls are placed on row 3 only, level with the Y and C sources.
		controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
		
        labelGridBagConstraints.gridx = 4;        
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.marker")), labelGridBagConstraints);

		controlGridBagConstraints.gridx = 5;
		add(markerStyleMarkerStyleControl, controlGridBagConstraints);

		// Face and edge colour follow the marker style in columns 6 and 7.
		controlGridBagConstraints.gridx = 6;
		add(markerFaceColorControl, controlGridBagConstraints);

		controlGridBagConstraints.gridx = 7;
		add(markerEdgeColorControl, controlGridBagConstraints);
        
        GridBagConstraints buttonGBC = createButtonGBC();
        // Only the column is set; the button panel's row and other settings come from
        // createButtonGBC, and createButtonPanel is called with true.
        buttonGBC.gridx = 6;
        add(createButtonPanel(true), buttonGBC);
    }
}
