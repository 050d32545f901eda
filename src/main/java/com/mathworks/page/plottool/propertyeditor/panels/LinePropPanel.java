/*
 * Builds the property panel for lines as two rows. The line row holds style, width and color; the
 * marker row holds style, size, face color and edge color. Every control takes a property name and
 * this panel. The marker color pickers get ColorPicker.MARKER options, while the line color uses
 * NO_OPTIONS. The shared button panel goes to the right of the wider marker row.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class LinePropPanel extends PropertyPanel {

    public LinePropPanel() {

        setLayout(new GridBagLayout());

        // Line-Specific Controls
        PropertyPanel.LineStyleControl lineStyleControl =
            new PropertyPanel.LineStyleControl("LineStyle", this);
        PropertyPanel.SizeControl widthControl =
            new PropertyPanel.SizeControl("LineWidth", this);
        ColorControl colorControl =
            new ColorControl("Color", this, ColorPicker.NO_OPTIONS,
                             ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));

        PropertyPanel.MarkerStyleControl markerStyleControl =
            new PropertyPanel.MarkerStyleControl("Marker", this);
        PropertyPanel.SizeControl markerSizeControl =
            new PropertyPanel.SizeControl("MarkerSize", this);
        ColorControl markerFaceColorControl =
            new ColorControl("MarkerFaceColor", this, ColorPicker.MARKER,
                             ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        ColorControl markerEdgeColorControl =
            new ColorControl("MarkerEdgeColor", this, ColorPicker.MARKER,
                             ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor") );

        // The line and marker controls in each column get the same width, 100 for the style lists
        // and 70 for the sizes.
        lineStyleControl.setWidth(100);
        widthControl.setWidth(70);
        markerStyleControl.setWidth(100);
        markerSizeControl.setWidth(70);

        GridBagConstraints labelConstraints = PropertyPanel.createLabelGBC();
        GridBagConstraints controlConstraints = PropertyPanel.createControlGBC();

        controlConstraints.gridy = 0;
        labelConstraints.gridy = 0;
        // East-anchored labels sit right-aligned against the first control of their row.
        labelConstraints.anchor = GridBagConstraints.EAST;
        // Both rows keep each control at its set width, because these values carry over to the
        // marker row.
        controlConstraints.weightx = 0;
        controlConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.line")), labelConstraints );
        controlConstraints.gridx = 1;
        add( lineStyleControl, controlConstraints );
        controlConstraints.gridx = 2;
        add( widthControl, controlConstraints );
        controlConstraints.gridx = 3;
        add( colorControl, controlConstraints );

        // The marker row reuses columns 1 to 3 and adds column 4 for the edge color, so it is one
        // column wider than the line row.
        controlConstraints.gridy = 1;
        labelConstraints.gridy = 1;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.marker")), labelConstraints );
        controlConstraints.gridx = 1;
        add( markerStyleControl, controlConstraints );
        controlConstraints.gridx = 2;
        add( markerSizeControl, controlConstraints );
        controlConstraints.gridx = 3;
        add( markerFaceColorControl, controlConstraints );
        controlConstraints.gridx = 4;
        add( markerEdgeColorControl, controlConstraints );

        // Put the spacer in the next row
        add( new MJLabel(""), PropertyPanel.createBottomSpacerGBC() );

        // BUTTON panel
        GridBagConstraints buttonConstraints = PropertyPanel.createButtonGBC();
        // gridx is still 4 from the marker edge color, so the buttons land in column 5.
        buttonConstraints.gridx = controlConstraints.gridx + 1;
        JPanel buttonPanel = createButtonPanel();
        add(buttonPanel, buttonConstraints);
    }

}
