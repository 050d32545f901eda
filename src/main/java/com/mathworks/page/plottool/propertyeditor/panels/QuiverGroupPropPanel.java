/*
 * Builds the property-editor panel for a quiver group as one GridBagLayout grid filled entirely in
 * the constructor. Each control is created with a property name and this panel, then placed by
 * moving two shared constraint objects, one for labels and one for controls, from cell to cell.
 * GridBagLayout clones the constraints on every add, so later edits never move components already
 * placed. Row 0 holds the display name and row 1 a separator. Rows 2 to 4 hold three blocks side
 * by side: X/Y/Z sources, U/V/W sources, and line, marker and scale settings. Because constraint
 * changes carry forward, the order of the steps decides which components each change reaches.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.BooleanControl;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.DataSourceControl;
import com.mathworks.page.plottool.propertyeditor.controls.SliderControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

/**
 * The property panel for quiver groups.
 */
public class QuiverGroupPropPanel extends PropertyPanel
{ 
	/**
	 * Runs the whole setup once: it creates the controls, fixes some widths, then adds labels and
	 * controls block by block. No fields keep the controls, so after construction they are
	 * reachable only as child components of the panel.
	 */
	public QuiverGroupPropPanel()
    {
        setLayout(new GridBagLayout());

        TextControl displayNameTC = new TextControl("DisplayName", this);
		// Only the X and Y source controls use the three-argument constructor with true and are
		// given a mode property name; Z, U, V and W use the two-argument form.
		DataSourceControl xDataSourceDC = new DataSourceControl("XDataSource", this, true);
		xDataSourceDC.setModePropertyName("XDataMode");
        DataSourceControl yDataSourceDC = new DataSourceControl("YDataSource", this, true);
		yDataSourceDC.setModePropertyName("YDataMode");
        DataSourceControl zDataSourceDC = new DataSourceControl("ZDataSource", this);
        DataSourceControl uDataSourceDC = new DataSourceControl("UDataSource", this);
        DataSourceControl vDataSourceDC = new DataSourceControl("VDataSource", this);
        DataSourceControl wDataSourceDC = new DataSourceControl("WDataSource", this);
		LineStyleControl lineStyleLSC = new LineStyleControl("LineStyle", this);
        SizeControl lineWidthSC = new SizeControl("LineWidth", this);
        ColorControl lineColorCC = new ColorControl("Color", this, ColorPicker.NO_OPTIONS,
                                                     ColorPicker.LINE_ICON,
                                                     PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
        MarkerStyleControl markerMSC = new MarkerStyleControl("Marker", this);
        SizeControl markerSizeSC = new SizeControl("MarkerSize", this);
		ColorControl markerFaceColorCC = new ColorControl("MarkerFaceColor", this,
														   ColorPicker.MARKER,
														   ColorPicker.FILL_ICON,
														   PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
		ColorControl markerEdgeColorCC = new ColorControl("MarkerEdgeColor", this,
														   ColorPicker.MARKER,
														   ColorPicker.LINE_ICON,
														   PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
		// The slider gets an integer range of 0 to 100 and a multiplier of 0.01; if the multiplier
		// scales slider positions, position 50 stands for 0.5 and the full range spans 0.0 to 1.0.
		SliderControl scaleFactorSlC = new SliderControl("AutoScaleFactor", this, 0, 100);
		scaleFactorSlC.setMultiplier(0.01f);
        BooleanControl showArrowHeadBC = new BooleanControl("ShowArrowHead", this, 
        		PropertyEditorResources.getBundle().getString("label.showarrowhead"));
        // Sets the objects the check box writes to ShowArrowHead when it is checked and when it is
        // cleared.
        showArrowHeadBC.setTrueValue(new Boolean(true));
        showArrowHeadBC.setFalseValue(new Boolean(false));

        // Width 70 goes only to the five compact controls of the right-hand block; the text,
        // data-source, colour and check-box controls keep the width their own classes choose.
        lineStyleLSC.setWidth(70);
        lineWidthSC.setWidth(70);
        markerMSC.setWidth(70);
        markerSizeSC.setWidth(70);
        scaleFactorSlC.setWidth(70);

        // Three constraint templates come from the PropertyPanel factories; the label and control
        // ones are then mutated and reused for every cell below.
        GridBagConstraints labelGridBagConstraints = createLabelGBC();
        GridBagConstraints controlGridBagConstraints = createControlGBC();				  
        GridBagConstraints separatorGridBagConstraints = createSeparatorGBC();				  

        controlGridBagConstraints.gridy = 0;
        labelGridBagConstraints.gridy = 0;
        
		labelGridBagConstraints.gridx = 0;
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.displayname")), labelGridBagConstraints);
		// Gridwidth 2 makes the display-name field span columns 1 and 2, so it reaches across the
		// column where the U/V/W labels sit lower down.
		controlGridBagConstraints.gridwidth = 2;
        controlGridBagConstraints.gridx = 1;
		add(displayNameTC, controlGridBagConstraints);

        // An empty label on row 1 serves only as a spacer between the name row and the data-source
        // rows.
        separatorGridBagConstraints.gridy = 1;
        add(new MJLabel(""), separatorGridBagConstraints);

		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;
		
		// Must go back to 1 before the data-source controls are added; otherwise each would also
		// cover column 2 and collide with the U/V/W labels.
		controlGridBagConstraints.gridwidth = 1;

        labelGridBagConstraints.gridx = 0;
        // MessageFormat puts the localized axis name into the shared "label.datasource" pattern,
        // so one resource string serves all six source labels.
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.X"))),
                                                        labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(xDataSourceDC, controlGridBagConstraints);
        
		controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
       
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.Y"))),
                                                        labelGridBagConstraints);
        
        controlGridBagConstraints.gridx = 1;
		add(yDataSourceDC, controlGridBagConstraints);
        
		controlGridBagConstraints.gridy = 4;
		labelGridBagConstraints.gridy = 4;
         
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                                        PropertyEditorResources.getBundle().getString("axis.Z"))),
                                                        labelGridBagConstraints);
        
        controlGridBagConstraints.gridx = 1;
		add(zDataSourceDC, controlGridBagConstraints);

		// Gives the labels a wider left inset from here on, separating the U/V/W labels from the
		// X/Y/Z controls at their left. The inset is never reset, so the Line, Marker and
		// scale-factor labels added later keep it too.
		labelGridBagConstraints.insets = new Insets(VERT_SPACE, LG_HORIZ_SPACE - 5, VERT_SPACE, HORIZ_SPACE);
		// Rewinds to row 2 so that U, V and W line up beside X, Y and Z.
		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;

        labelGridBagConstraints.gridx = 2;        
		add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
												PropertyEditorResources.getBundle().getString("axis.U"))),
                                                labelGridBagConstraints);
		controlGridBagConstraints.gridx = 3;
		add(uDataSourceDC, controlGridBagConstraints);

        controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
        
        labelGridBagConstraints.gridx = 2;        
		add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
												PropertyEditorResources.getBundle().getString("axis.V"))),
                                                labelGridBagConstraints);
		controlGridBagConstraints.gridx = 3;
		add(vDataSourceDC, controlGridBagConstraints);

        controlGridBagConstraints.gridy = 4;
		labelGridBagConstraints.gridy = 4;
        
        labelGridBagConstraints.gridx = 2;        
		add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
												PropertyEditorResources.getBundle().getString("axis.W"))),
                                                labelGridBagConstraints);
		controlGridBagConstraints.gridx = 3;
		add(wDataSourceDC, controlGridBagConstraints);
              
        // The bottom spacer is added with the factory constraints unchanged; its cell and weights
        // come entirely from createBottomSpacerGBC.
        add(new MJLabel(""), createBottomSpacerGBC());
        
		// Rewinds to row 2 a second time for the third block at columns 4 and up.
		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;

		// These three changes affect only the components added after them. The data-source
		// controls already placed keep the factory's fill and weight, while the line, marker and
		// scale controls keep their preferred 70-pixel size, with right-aligned labels.
		labelGridBagConstraints.anchor = GridBagConstraints.EAST;
    	controlGridBagConstraints.weightx = 0;
    	controlGridBagConstraints.fill = GridBagConstraints.NONE;

        labelGridBagConstraints.gridx = 4;        
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.line")), labelGridBagConstraints);
        
		controlGridBagConstraints.gridx = 5;
		add(lineStyleLSC, controlGridBagConstraints);
 
		// Line style, width and colour fill columns 5, 6 and 7 of row 2.
		controlGridBagConstraints.gridx = 6;
		add(lineWidthSC, controlGridBagConstraints);
		
		controlGridBagConstraints.gridx = 7;
		add(lineColorCC, controlGridBagConstraints);

		controlGridBagConstraints.gridy = 3;
		labelGridBagConstraints.gridy = 3;
		
        labelGridBagConstraints.gridx = 4;        
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.marker")), labelGridBagConstraints);
 
		controlGridBagConstraints.gridx = 5;
		add(markerMSC, controlGridBagConstraints);

		controlGridBagConstraints.gridx = 6;
		add(markerSizeSC, controlGridBagConstraints);

		controlGridBagConstraints.gridx = 7;
		add(markerFaceColorCC, controlGridBagConstraints);

		// The marker row is the only row with a control in column 8, because markers have both a
		// face colour and an edge colour.
		controlGridBagConstraints.gridx = 8;
		add(markerEdgeColorCC, controlGridBagConstraints);

		controlGridBagConstraints.gridy = 4;
		labelGridBagConstraints.gridy = 4;
		
        labelGridBagConstraints.gridx = 4;        
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.scalefactor")), labelGridBagConstraints);

		controlGridBagConstraints.gridx = 5;
		add(scaleFactorSlC, controlGridBagConstraints);

		// Gridwidth 3 lets the arrowhead check box fill columns 6 to 8 next to the slider on row
		// 4, the same width as the size and colour controls above it.
		controlGridBagConstraints.gridwidth = 3;
		controlGridBagConstraints.gridx = 6;
		add(showArrowHeadBC, controlGridBagConstraints);

        // Only the column is set here; the button panel's row, anchor and weights come from
        // createButtonGBC.
        GridBagConstraints buttonGBC = createButtonGBC();
        buttonGBC.gridx = 8;
        add(createButtonPanel(true), buttonGBC);
    }    
}
