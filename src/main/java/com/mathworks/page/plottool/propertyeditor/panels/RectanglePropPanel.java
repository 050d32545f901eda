/*
 * Builds the property-editor panel for a rectangle as a two-column-pair GridBagLayout grid. Line
 * style, line width and curvature go on rows 0 to 2 at columns 0 and 1, and edge and face colour
 * on rows 0 and 1 at columns 2 and 3. Empty labels then act as a bottom spacer and a right-hand
 * spacer that absorbs spare width, and the shared button panel sits to the right of that spacer.
 * The shared label and control constraints are mutated between adds, so the order of the
 * assignments decides which cells and insets each component gets.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.CurvatureControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The property panel for rectangles.
 */
public class RectanglePropPanel extends PropertyPanel
{ 
    /**
     * Builds all controls and lays them out in one pass; the controls are held only as child
     * components afterwards.
     */
    public RectanglePropPanel()
    {
        setLayout(new GridBagLayout());

        LineStyleControl lineStyleLSC = new LineStyleControl("LineStyle", this);
        SizeControl lineWidthSC = new SizeControl("LineWidth", this);
        CurvatureControl curvatureCurvC = new CurvatureControl("Curvature", this);
        ColorControl edgeColorCC = new ColorControl("EdgeColor", this, ColorPicker.NO_OPTIONS,
                                                     ColorPicker.LINE_ICON, 
                                                     PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        // The face colour picker gets the SURFACE_FACECOLOR option set, while the edge colour
        // picker gets NO_OPTIONS.
        ColorControl faceColorCC = new ColorControl("FaceColor", this,
                                                     ColorPicker.SURFACE_FACECOLOR,
                                                     ColorPicker.FILL_ICON, 
                                                     PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));

        // The three left-column controls share a fixed width of 120 so that their column lines up;
        // the colour controls keep their own width.
        lineStyleLSC.setWidth(120);
        lineWidthSC.setWidth(120);
        curvatureCurvC.setWidth(120);

        GridBagConstraints labelGridBagConstraints = createLabelGBC();
        GridBagConstraints controlGridBagConstraints = createControlGBC();

		// Set before any control is added, so every control in this panel keeps its natural size
		// instead of stretching with the panel.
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
		add(lineWidthSC, controlGridBagConstraints);

		controlGridBagConstraints.gridy = 2;
		labelGridBagConstraints.gridy = 2;
         
        labelGridBagConstraints.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.curvature")), labelGridBagConstraints);
        controlGridBagConstraints.gridx = 1;
		add(curvatureCurvC, controlGridBagConstraints);
		
		// The new label inset applies only to the colour labels added after it, which gives a
		// 30-pixel gap between the left column's controls and the right column's labels.
		labelGridBagConstraints.insets = new Insets(0, 30, 0, 5);
		controlGridBagConstraints.gridy = 0;
		labelGridBagConstraints.gridy = 0;
		
        labelGridBagConstraints.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edgecolor")), labelGridBagConstraints);
        controlGridBagConstraints.gridx = 3;
		add(edgeColorCC, controlGridBagConstraints);

		controlGridBagConstraints.gridy = 1;
		labelGridBagConstraints.gridy = 1;
       
        labelGridBagConstraints.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.facecolor")), labelGridBagConstraints);
        controlGridBagConstraints.gridx = 3;
		add(faceColorCC, controlGridBagConstraints);
        
		// The bottom spacer sits at row 4, below the last used row (2), leaving row 3 empty.
		GridBagConstraints bottomGridBagConstraints = createBottomSpacerGBC();
        bottomGridBagConstraints.gridx = 0;
        bottomGridBagConstraints.gridy = 4;
        add(new MJLabel(""), bottomGridBagConstraints);

		// The right spacer's column derives from the last control column: 3 + 1 = 4. With weightx
		// 1.0 it takes all spare horizontal space, which pushes the buttons to the right edge.
		GridBagConstraints rightGridBagConstraints = createRightSpacerGBC();
        rightGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        rightGridBagConstraints.weightx = 1.0;
        rightGridBagConstraints.gridx = controlGridBagConstraints.gridx + 1;
        add(new MJLabel(""), rightGridBagConstraints);

        GridBagConstraints buttonGridBagConstraints = createButtonGBC();
        // The buttons follow the spacer: 4 + 1 = 5. Adding a column to the grid means moving the
        // last control column, and these positions then follow.
        buttonGridBagConstraints.gridx = rightGridBagConstraints.gridx + 1;
        add(createButtonPanel(), buttonGridBagConstraints);
    }
}
