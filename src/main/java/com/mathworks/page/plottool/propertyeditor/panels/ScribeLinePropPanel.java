/*
 * Builds the property-editor panel for an annotation line as a single label-and-control column:
 * line style, line width and colour on rows 0 to 2. Spacers below and to the right absorb spare
 * space, and the button panel sits at the far right.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * The property panel for annotated lines.
 */
public class ScribeLinePropPanel extends PropertyPanel 
{								  
    /**
     * Creates three controls and places them in one pass, keeping no field references to them.
     */
    public ScribeLinePropPanel()
    {
        setLayout(new GridBagLayout());
		
		LineStyleControl lineStyleLSC = new LineStyleControl("LineStyle", this);
		
		SizeControl sizeSC = new SizeControl("LineWidth", this);
		
		ColorControl colorCC = new ColorControl("Color", this, ColorPicker.NO_OPTIONS, 
												 ColorPicker.LINE_ICON, 
												 PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
		
		// Style and width share a width of 100 so that the column lines up; the colour control
		// keeps its own size.
		lineStyleLSC.setWidth(100);
		sizeSC.setWidth(100);

        GridBagConstraints labelGridBagConstraints = createLabelGBC();
        GridBagConstraints controlGridBagConstraints = createControlGBC();

		// Set before any add, so all three controls keep their natural width.
		controlGridBagConstraints.fill = GridBagConstraints.NONE;
		controlGridBagConstraints.weightx = 0;

		controlGridBagConstraints.gridy = 0;
		labelGridBagConstraints.gridy = 0;
		
        labelGridBagConstraints.gridx = 0;
		add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle")), labelGridBagConstraints);
		controlGridBagConstraints.gridx = 1;
		add(lineStyleLSC, controlGridBagConstraints);
		
		controlGridBagConstraints.gridy = 1;
		labelGridBagConstraints.gridy = 1;
       
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(sizeSC, controlGridBagConstraints);

		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;
         
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.color")), labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(colorCC, controlGridBagConstraints);
        		
		// This first bottom spacer uses the factory constraints unchanged; a second one with an
		// explicit cell follows.
		add(new MJLabel(""), createBottomSpacerGBC());

        // The second spacer is pinned to column 0, row 3, directly below the colour row.
        GridBagConstraints bottomGridBagConstraints = createBottomSpacerGBC();
        bottomGridBagConstraints.gridx = 0;
        bottomGridBagConstraints.gridy = 3;
        add(new MJLabel(""), bottomGridBagConstraints);

        GridBagConstraints rightGridBagConstraints = createRightSpacerGBC();
        rightGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        rightGridBagConstraints.weightx = 1.0;
        // The last control column is 1, so the spacer goes at column 2 and takes all spare width
        // through weightx 1.0.
        rightGridBagConstraints.gridx = controlGridBagConstraints.gridx + 1;
        add(new MJLabel(""), rightGridBagConstraints);

        GridBagConstraints buttonGridBagConstraints = createButtonGBC();
        // The buttons follow at column 3, at the right edge because the spacer absorbs the slack.
        buttonGridBagConstraints.gridx = rightGridBagConstraints.gridx + 1;
        add(createButtonPanel(), buttonGridBagConstraints);
    }
}
