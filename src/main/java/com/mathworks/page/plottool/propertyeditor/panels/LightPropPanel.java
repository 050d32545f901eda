/*
 * Builds the property panel for lights as three labeled rows, position, style and color, each
 * control bound to its property name and this panel. The shared button panel sits in column 2,
 * right of the controls, above a bottom spacer.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.PositionControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class LightPropPanel extends PropertyPanel {

    public LightPropPanel() {
        setLayout(new GridBagLayout());
        PositionControl positionControl = new PositionControl("Position", this);
        // Infinite is paired with 0 and local with 1.
        ComboControl styleControl = new ComboControl("Style", this, new EnumPair[] {
                                                         new EnumPair(PropertyEditorResources.getBundle().getString("value.infinite"), 0),
                                                         new EnumPair(PropertyEditorResources.getBundle().getString("value.local"), 1)} );
        // The style list is not editable, so it is picked from the list; a row count of 2 shows
        // both choices without scrolling.
        styleControl.setEditable( false );
        styleControl.setMaximumRowCount( 2 );
        ColorControl colorControl = new ColorControl("Color", this,
                                                     ColorPicker.NO_OPTIONS, ColorPicker.NO_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.color"));

        positionControl.setWidth( 220 );

        GridBagConstraints labelConstraints = PropertyPanel.createLabelGBC();
        GridBagConstraints controlConstraints = PropertyPanel.createControlGBC();

        controlConstraints.gridy = 0;
        labelConstraints.gridy = 0;
        // Because fill and weightx are not reset, all three controls keep their own size instead
        // of stretching.
        controlConstraints.weightx = 0;
        controlConstraints.fill = GridBagConstraints.NONE;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.position")), labelConstraints );
        controlConstraints.gridx = 1;
        add( positionControl , controlConstraints );

        controlConstraints.gridy = 1;
        labelConstraints.gridy = 1;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.style")), labelConstraints);
        controlConstraints.gridx = 1;
        add( styleControl, controlConstraints );

        controlConstraints.gridy = 2;
        labelConstraints.gridy = 2;
        labelConstraints.gridx = 0;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.color")), labelConstraints );
        controlConstraints.gridx = 1;
        add( colorControl, controlConstraints );


        add( new MJLabel(""), PropertyPanel.createBottomSpacerGBC() );

        GridBagConstraints buttonConstraints = PropertyPanel.createButtonGBC();
        // controlConstraints.gridx is 1 here, so the buttons go in column 2.
        buttonConstraints.gridx = controlConstraints.gridx + 1;
        add( createButtonPanel(), buttonConstraints );

    }
}
