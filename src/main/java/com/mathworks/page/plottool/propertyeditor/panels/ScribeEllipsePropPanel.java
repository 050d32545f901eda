/*
 * Builds the property-editor panel for an annotation ellipse on a small GridBagLayout grid. Line
 * style and width go on rows 0 and 1 at columns 0 and 1, and edge and face colour on the same rows
 * at columns 2 and 3. After the controls come a bottom spacer, a right spacer that absorbs spare
 * width, and the button panel. Positions are set by mutating two shared constraint objects, so the
 * order of the assignments matters.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The property panel for annotated ellipses.
 */
public class ScribeEllipsePropPanel extends PropertyPanel
{
    /**
     * Creates the four controls and places them in one pass; the controls are held only as child
     * components.
     */
    public ScribeEllipsePropPanel()
    {
        setLayout(new GridBagLayout());

        LineStyleControl lineStyleLSC = new LineStyleControl("LineStyle", this);
        SizeControl lineWidthSC = new SizeControl("LineWidth", this);
        // Both colour controls pass ColorPicker.NONE as their option set; they differ only in icon
        // and caption.
        ColorControl edgeColorCC = new ColorControl("EdgeColor", this,
                                                     ColorPicker.NONE,
                                                     ColorPicker.LINE_ICON,
                                                     PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        ColorControl faceColorCC = new ColorControl("FaceColor", this,
                                                     ColorPicker.NONE,
                                                     ColorPicker.FILL_ICON,
                                                     PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));

        // The two left-column controls share a width of 100 so that their column lines up.
        lineStyleLSC.setWidth(100);
        lineWidthSC.setWidth(100);

        GridBagConstraints labelGridBagConstraints = createLabelGBC();
        GridBagConstraints controlGridBagConstraints = createControlGBC();

		// Set before the first add, so no control in this panel stretches horizontally.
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

		// Only the colour labels added after this get the 30-pixel left gap from the line
		// controls; the line labels keep the factory inset.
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

		// The bottom spacer sits at row 4, leaving rows 2 and 3 unused below the two control rows.
		GridBagConstraints bottomGridBagConstraints = createBottomSpacerGBC();
        bottomGridBagConstraints.gridx = 0;
        bottomGridBagConstraints.gridy = 4;
        add(new MJLabel(""), bottomGridBagConstraints);

		// The spacer column is derived as 3 + 1 = 4, the column after the last control. Weight 1.0
		// gives it all spare width, which pushes the buttons right.
		GridBagConstraints rightGridBagConstraints = createRightSpacerGBC();
        rightGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        rightGridBagConstraints.weightx = 1.0;
        rightGridBagConstraints.gridx = controlGridBagConstraints.gridx + 1;
        add(new MJLabel(""), rightGridBagConstraints);

        GridBagConstraints buttonGridBagConstraints = createButtonGBC();
        // The buttons land at 4 + 1 = 5, so moving the last control column also moves these two
        // cells.
        buttonGridBagConstraints.gridx = rightGridBagConstraints.gridx + 1;
        add(createButtonPanel(), buttonGridBagConstraints);
    }
}
