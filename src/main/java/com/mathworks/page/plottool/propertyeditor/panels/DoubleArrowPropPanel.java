/*
 * Builds, in its constructor, a grid-bag panel for a two-headed arrow. Line style, width and color
 * sit in a label and control pair on the left. Style, width and length for each head sit on the
 * right, with head 1 controls in column 3 and head 2 controls in column 4, on the same row as the
 * shared label. A weighted spacer to the right absorbs extra width, and the button panel follows
 * it.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class DoubleArrowPropPanel extends PropertyPanel {

    public DoubleArrowPropPanel() {
        // Set the layout manager for this panel
        setLayout(new GridBagLayout());

        // Line Properties
        LineStyleControl lineStyleCtrl = new LineStyleControl("LineStyle", this);
        SizeControl width1Ctrl = new SizeControl("LineWidth", this);
        ColorControl colorCtrl = new ColorControl("Color", this, ColorPicker.NO_OPTIONS,
                                          ColorPicker.LINE_ICON,
                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
        // Arrowhead Properties
        ArrowheadControl style1Ctrl = new ArrowheadControl("Head1Style", this);
        SizeControl width2Ctrl = new SizeControl("Head1Width", this);
        SizeControl length2Ctrl = new SizeControl("Head1Length", this);
        ArrowheadControl style3Ctrl = new ArrowheadControl("Head2Style", this);
        SizeControl width3Ctrl = new SizeControl("Head2Width", this);
        SizeControl length3Ctrl = new SizeControl("Head2Length", this);

        // Sets the line controls to 70 wide and all six head controls to 80, so the two head
        // columns line up.
        lineStyleCtrl.setWidth(70);
        width1Ctrl.setWidth(70);
        style1Ctrl.setWidth(80);
        width2Ctrl.setWidth(80);
        length2Ctrl.setWidth(80);
        style3Ctrl.setWidth(80);
        width3Ctrl.setWidth(80);
        length3Ctrl.setWidth(80);

        GridBagConstraints labelGBC = createLabelGBC();
        GridBagConstraints controlGBC = createControlGBC();
        // Keeps every control at its preferred size.
        controlGBC.fill = GridBagConstraints.NONE;
        controlGBC.weightx = 0.0;

        // Add contols/ labels for first two columns
        controlGBC.gridy = labelGBC.gridy = 0;
        labelGBC.gridx = 0;
        MJLabel label11 = new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle"));
        this.add(label11, labelGBC);
        controlGBC.gridx = 1;
        this.add(lineStyleCtrl, controlGBC);
        controlGBC.gridy = labelGBC.gridy = 1;
        labelGBC.gridx = 0;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), labelGBC);
        controlGBC.gridx = 1;
        this.add(width1Ctrl, controlGBC);
        controlGBC.gridy = labelGBC.gridy = 2;
        labelGBC.gridx = 0;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.color")), labelGBC);
        controlGBC.gridx = 1;
        this.add(colorCtrl, controlGBC);

        // Add contols/ labels for last two columns
        labelGBC.insets = new Insets(0, 25, 0, 0);
        controlGBC.gridy = labelGBC.gridy = 0;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headstyle")), labelGBC);
        controlGBC.gridx = 3;
        this.add(style1Ctrl, controlGBC);
        // Head 2 style goes beside head 1 style, in column 4 of the same row.
        controlGBC.gridx = 4;
        this.add(style3Ctrl, controlGBC);
        controlGBC.gridy = labelGBC.gridy = 1;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headwidth")), labelGBC);
        controlGBC.gridx = 3;
        this.add(width2Ctrl, controlGBC);
        controlGBC.gridx = 4;
        this.add(width3Ctrl, controlGBC);
        controlGBC.gridy = labelGBC.gridy = 2;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headlength")), labelGBC);
        controlGBC.gridx = 3;
        this.add(length2Ctrl, controlGBC);
        controlGBC.gridx = 4;
        this.add(length3Ctrl, controlGBC);

        // Fill space at bottom of panel
        GridBagConstraints bottomGBC = createBottomSpacerGBC();
        // Places the bottom spacer at column 0, row 4, below the three control rows 0 to 2.
        bottomGBC.gridx = 0;bottomGBC.gridy=4;
        MJLabel spacerPanel = new MJLabel("");
        this.add(spacerPanel, bottomGBC);

        // Fill space to the right of the controls
        GridBagConstraints rightGBC = createRightSpacerGBC();
        // Gives the right spacer all the horizontal weight. Extra width goes to it, and the
        // controls stay packed to the left.
        rightGBC.fill = GridBagConstraints.HORIZONTAL;
        rightGBC.weightx = 1.0;
        // The last control column is 4, so the spacer lands in column 5.
        rightGBC.gridx = controlGBC.gridx + 1;
        spacerPanel = new MJLabel("");
        this.add(spacerPanel, rightGBC);

        // Add buttons
        GridBagConstraints buttonGBC = createButtonGBC();
        // Puts the buttons after the spacer, in column 6.
        buttonGBC.gridx = rightGBC.gridx + 1;
        this.add(createButtonPanel(), buttonGBC);
    }
}
