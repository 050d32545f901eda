/*
 * Builds the whole property panel for arrow annotations in its constructor, using GridBagLayout.
 * Line style, width and color controls fill rows 0 to 2 of columns 0 and 1, and arrowhead style,
 * width and length controls fill the same rows of columns 2 and 3. One label constraints object
 * and one control constraints object are moved from cell to cell and reused for every add. A
 * bottom spacer, a horizontal spacer and the button panel are added last.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ArrowPropPanel extends PropertyPanel {

    public ArrowPropPanel() {

        super();
        setLayout(new GridBagLayout());

        // Construct the property controls

        LineStyleControl lStyleCntrl = new LineStyleControl("LineStyle", this);
        SizeControl lWidthCntrl = new SizeControl("LineWidth", this);
        ColorControl lColorCntrl = new ColorControl("Color", this,
                                                    ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON,
                                                    PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));

        ArrowheadControl arStyleCntrl = new ArrowheadControl("HeadStyle", this);
        SizeControl arWidthCntrl = new SizeControl("HeadWidth", this);
        SizeControl arLengthCntrl = new SizeControl("HeadLength", this);

        // Set the controls widths

        lStyleCntrl.setWidth(70);
        lWidthCntrl.setWidth(70);

        arStyleCntrl.setWidth(80);
        arWidthCntrl.setWidth(80);
        arLengthCntrl.setWidth(80);

        // Line controls
        GridBagConstraints lCntrlGBC = createLabelGBC();
        GridBagConstraints rCntrlGBC = createControlGBC();
        // With no fill and zero weight, each control keeps its preferred size and takes no extra
        // width, so all spare horizontal space goes to the right spacer added at the end.
        rCntrlGBC.fill = GridBagConstraints.NONE;
        rCntrlGBC.weightx = 0;

        // Row 0
        rCntrlGBC.gridy = 0;
        lCntrlGBC.gridy = 0;
        lCntrlGBC.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle")), lCntrlGBC);
        rCntrlGBC.gridx = 1;
        add(lStyleCntrl, rCntrlGBC);

        // Row 1
        rCntrlGBC.gridy = 1;
        lCntrlGBC.gridy = 1;
        lCntrlGBC.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), lCntrlGBC);
        rCntrlGBC.gridx = 1;
        add(lWidthCntrl, rCntrlGBC);

        // Row 2
        rCntrlGBC.gridy = 2;
        lCntrlGBC.gridy = 2;
        lCntrlGBC.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.color")), lCntrlGBC);
        rCntrlGBC.gridx = 1;
        add(lColorCntrl, rCntrlGBC);

        // Increase indent for arrowhead controls
        lCntrlGBC.insets = new Insets(0, 25, 0, 0);

        // Row 0
        rCntrlGBC.gridy = 0;
        lCntrlGBC.gridy = 0;
        lCntrlGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headstyle")), lCntrlGBC);
        rCntrlGBC.gridx = 3;
        add(arStyleCntrl, rCntrlGBC);

        // Row 1
        rCntrlGBC.gridy = 1;
        lCntrlGBC.gridy = 1;
        lCntrlGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headwidth")), lCntrlGBC);
        rCntrlGBC.gridx = 3;
        add(arWidthCntrl, rCntrlGBC);

        // Row 2
        rCntrlGBC.gridy = 2;
        lCntrlGBC.gridy = 2;
        lCntrlGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headlength")), lCntrlGBC);
        rCntrlGBC.gridx = 3;
        add(arLengthCntrl, rCntrlGBC);

        GridBagConstraints GBC; 
        // Add a label to take up the remaining space at the bottom of the panel
        GBC = createBottomSpacerGBC(); 
        GBC.gridx = 0;
        // Row 4 lies below the last control row, row 2, and no component uses row 3.
        GBC.gridy = 4;
        add(new MJLabel(""), GBC); 

        // Add a label to take up the remaining horizontal space
        GBC = createRightSpacerGBC(); 
        GBC.fill = GridBagConstraints.HORIZONTAL;
        GBC.weightx = 1.0;
        // rCntrlGBC.gridx is still 3 here, so the spacer goes in column 4. With weight 1.0 it
        // absorbs the extra width, and the controls stay packed to its left.
        GBC.gridx = rCntrlGBC.gridx+1;
        add(new MJLabel(""), GBC); 

        // Buttons go in the column after the horizontal spacer
        GBC = createButtonGBC(); 
        // Column 5, right after the spacer, so the button panel sits at the right edge.
        GBC.gridx = rCntrlGBC.gridx+2;
        add(createButtonPanel(), GBC);
    }
}
