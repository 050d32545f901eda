/*
 * Builds a grid-bag panel for a colorbar. It has one labelled control bound to the Location
 * property, followed by the standard button panel. Everything is placed in the constructor.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorbarPositionControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class ColorbarPropPanel extends PropertyPanel {

    public ColorbarPropPanel() {
        // Set the layout manager for this panel
        setLayout(new GridBagLayout());

        ColorbarPositionControl locationCtrl = new ColorbarPositionControl("Location", this);
        GridBagConstraints labelGBC = createLabelGBC();
        GridBagConstraints controlGBC = createControlGBC();
        // Keeps the location control at its preferred size. Note that the next lines repeat these
        // two settings.
        controlGBC.fill = GridBagConstraints.NONE;
        controlGBC.weightx = 0.0;
        labelGBC.anchor = GridBagConstraints.NORTHWEST;
        controlGBC.anchor = GridBagConstraints.NORTHWEST;
        controlGBC.gridy = labelGBC.gridy = 0;
        controlGBC.weightx = 0.0;
        controlGBC.fill = GridBagConstraints.NONE;
        // Makes the control span rows 0 to 3 while its label occupies only row 0, anchored at the
        // top left.
        controlGBC.gridheight = 4;
        labelGBC.gridx = 0;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.location")), labelGBC);
        controlGBC.gridx = 1;
        this.add(locationCtrl, controlGBC);
        this.add(new MJLabel(""), createBottomSpacerGBC());
        GridBagConstraints buttonGBC = createButtonGBC();
        // Puts the buttons one column to the right of the control, in column 2.
        buttonGBC.gridx = controlGBC.gridx + 1;
        this.add(createButtonPanel(), buttonGBC);
    }
}
