/*
 * Builds a property editor panel for a rectangle-style shape with four controls: line style, line
 * width, edge color and face color, each constructed with its property name and this panel. The
 * constructor lays them out on a GridBagLayout as two label/control column pairs of two rows each,
 * then adds spacers and the shared button panel. One pair of GridBagConstraints is reused for
 * every cell; GridBagLayout copies the constraints when a component is added, so later changes
 * affect only components added afterwards.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ScribeRectPropPanel extends PropertyPanel {

    public ScribeRectPropPanel() {
        setLayout(new GridBagLayout());
        LineStyleControl fLineStyleControl = new LineStyleControl("LineStyle", this);
        SizeControl fLineWidthControl = new SizeControl("LineWidth", this);
        ColorControl fEdgeColorControl = new ColorControl("EdgeColor", this,
                                                          ColorPicker.NONE,
                                                          ColorPicker.LINE_ICON,
                                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        ColorControl fFaceColorControl = new ColorControl("FaceColor", this,
                                                          ColorPicker.NONE,
                                                          ColorPicker.FILL_ICON,
                                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));

        fLineStyleControl.setWidth(100);
        fLineWidthControl.setWidth(100);

        GridBagConstraints gbcLabel = createLabelGBC();
        GridBagConstraints gbcControl = createControlGBC();

        // With fill NONE and zero weight, every control keeps its own size, and the extra width is
        // left for the right spacer below.
        gbcControl.fill = GridBagConstraints.NONE;
        gbcControl.weightx = 0.0;
        gbcControl.gridy = 0;
        gbcLabel.gridy = 0;

        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle")), gbcLabel);
        gbcControl.gridx = 1;
        add(fLineStyleControl, gbcControl);

        gbcControl.gridy = 1;
        gbcLabel.gridy = 1;
        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), gbcLabel);
        gbcControl.gridx = 1;
        add(fLineWidthControl, gbcControl);

        // Insets(0, 30, 0, 5) put a 30-pixel gap before the second label column, which sets the
        // edge and face color pair apart from the line pair. They are set after the left labels
        // are added, so those labels keep the helper's insets.
        gbcLabel.insets = new Insets(0, 30, 0, 5);
        gbcControl.gridy = 0;
        gbcLabel.gridy = 0;

        gbcLabel.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edgecolor")), gbcLabel);
        gbcControl.gridx = 3;
        add(fEdgeColorControl, gbcControl);

        gbcControl.gridy = 1;
        gbcLabel.gridy = 1;
        gbcLabel.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.facecolor")), gbcLabel);
        gbcControl.gridx = 3;
        add(fFaceColorControl, gbcControl);

        GridBagConstraints gbcSpacerB = PropertyPanel.createBottomSpacerGBC();
        gbcSpacerB.gridx = 0;
        gbcSpacerB.gridy = 4;
        add(new MJLabel(""), gbcSpacerB);

        GridBagConstraints gbcSpacerR = PropertyPanel.createRightSpacerGBC();
        gbcSpacerR.fill = GridBagConstraints.HORIZONTAL;
        gbcSpacerR.weightx = 1.0;
        // gbcControl.gridx is still 3 from the face color cell, so this spacer lands in column 4.
        // With weightx 1 it takes the panel's spare width, and the buttons go one column further,
        // in column 5.
        gbcSpacerR.gridx = gbcControl.gridx + 1;
        add(new MJLabel(""), gbcSpacerR);

        GridBagConstraints gbcButtons = PropertyPanel.createButtonGBC();
        gbcButtons.gridx = gbcSpacerR.gridx + 1;
        add(createButtonPanel(), gbcButtons);
    }
}
