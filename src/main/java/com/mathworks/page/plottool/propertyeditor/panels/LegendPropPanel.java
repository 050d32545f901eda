/*
 * Builds the property panel for legends. A location control on the left spans four rows; to its
 * right are rows for orientation, edge and background colors, and the font, and the shared button
 * panel follows them. Each control takes a property name and this panel. Two GridBagConstraints
 * objects are reused across rows, so a setting from one row carries into the next unless it is
 * changed, which is why gridwidth, gridheight and insets are reset at each group.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.LegendPositionControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class LegendPropPanel extends PropertyPanel {

    public LegendPropPanel() {

        setLayout(new GridBagLayout());

        // Legend-Specific Controls
        ComboControl orientationControl =
            new ComboControl("Orientation", this, new EnumPair[] {
                new EnumPair(PropertyEditorResources.getBundle().getString("value.horizontal"), 0),
                new EnumPair(PropertyEditorResources.getBundle().getString("value.vertical"), 1)});
        ColorControl textColorControl =
            new ColorControl("TextColor", this, ColorPicker.NO_OPTIONS,
                             ColorPicker.TEXT_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.textcolor"));
        ColorControl edgeColorControl =
            new ColorControl("EdgeColor", this, ColorPicker.NO_OPTIONS,
                             ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        ColorControl colorControl  =
            new ColorControl("Color", this, ColorPicker.NO_OPTIONS,
                             ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.background"));

        LegendPositionControl location = new LegendPositionControl("Location", this);

        GridBagConstraints labelConstraints = PropertyPanel.createLabelGBC();
        GridBagConstraints controlConstraints = PropertyPanel.createControlGBC();

        // LOCATION and ORIENTATION
        controlConstraints.fill = GridBagConstraints.NONE;
        controlConstraints.weightx = 0;
        // Top-left anchors keep the location label and control at the top when the rows beside
        // them are taller.
        labelConstraints.anchor = GridBagConstraints.NORTHWEST;
        controlConstraints.anchor = GridBagConstraints.NORTHWEST;
        labelConstraints.insets = new Insets( 4, 0, 0, 5);
        labelConstraints.gridy = 0;
        controlConstraints.gridy = 0;
        controlConstraints.weightx = 0;
        controlConstraints.fill = GridBagConstraints.NONE;
        // The location control covers rows 0 to 3 in column 1, so every other group starts at
        // column 2.
        controlConstraints.gridheight = 4;
        labelConstraints.gridx = 0;
        // The LG_HORIZ_SPACE right inset separates the location control from the label column
        // beside it.
        controlConstraints.insets = new Insets( VERT_SPACE, HORIZ_SPACE, 0, LG_HORIZ_SPACE);
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.location")), labelConstraints);
        controlConstraints.gridx = 1;
        add( location, controlConstraints );

        // ORIENTATION
        controlConstraints.gridy = 0;
        labelConstraints.gridy = 0;
        // Orientation spans columns 3 to 5 in row 0 only; gridheight must drop from 4 to 1, or the
        // combo would cover the rows below it.
        controlConstraints.gridwidth = 3;
        controlConstraints.gridheight = 1;
        controlConstraints.insets = new Insets( VERT_SPACE, HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        // Labels in column 2 are right-aligned, so they sit against their controls.
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        labelConstraints.gridx = 2;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.orientation")), labelConstraints );
        controlConstraints.gridx = 3;
        add( orientationControl, controlConstraints );

        // COLORS
        controlConstraints.gridy = 1;
        labelConstraints.gridy = 1;
        // The two color controls take one column each, edge color in column 3 and background in
        // column 4.
        controlConstraints.gridwidth = 1;
        labelConstraints.gridx = 2;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.colors")), labelConstraints );
        // The larger LG_VERT_SPACE bottom inset adds a gap under the colors row before the font
        // row.
        controlConstraints.insets = new Insets( VERT_SPACE, HORIZ_SPACE, LG_VERT_SPACE, HORIZ_SPACE);
        controlConstraints.gridx = 3;
        add( edgeColorControl, controlConstraints );
        controlConstraints.gridx = 4;
        add( colorControl, controlConstraints );

        // FONT
        controlConstraints.gridy = 2;
        labelConstraints.gridy = 2;
        labelConstraints.gridx = 2;
        add( new MJLabel(PropertyEditorResources.getBundle().getString("label.font")), labelConstraints);
        controlConstraints.gridwidth = 3;
        // The font panel spans columns 3 to 5 and rows 2 to 3, and receives "TextColor" as a
        // property name along with this panel.
        controlConstraints.gridheight = 2;
        controlConstraints.insets = new Insets( 0, HORIZ_SPACE, 0, HORIZ_SPACE);
        controlConstraints.gridx = 3;
        add( createFontPanel(this, "TextColor"), controlConstraints);

        // Put the spacer in the next row
        add( new MJLabel(""), PropertyPanel.createBottomSpacerGBC() );

        // BUTTON panel
        GridBagConstraints buttonConstraints = PropertyPanel.createButtonGBC();
        // The font row starts at column 3 with width 3, so this gives column 6.
        buttonConstraints.gridx = controlConstraints.gridx + controlConstraints.gridwidth;
        JPanel buttonPanel = createButtonPanel();
        add(buttonPanel, buttonConstraints);
    }

}
