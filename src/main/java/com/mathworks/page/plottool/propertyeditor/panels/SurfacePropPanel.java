/*
 * Builds the property editor for a surface as three labelled rows. The faces row holds a face
 * color; the edges row holds line style, line width and edge color; the markers row holds marker
 * style, size, face color and edge color. Each control is given its property name and this panel,
 * and its label goes in column 0 with controls from column 1 rightward. The same constraint
 * objects are moved from cell to cell; GridBagLayout copies them at each add, so a later change
 * never shifts an earlier component.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class SurfacePropPanel extends PropertyPanel {

    public SurfacePropPanel() {
        setLayout(new GridBagLayout());

        // Edge and face colors get different ColorPicker option sets, SURFACE_AND_PATCH and
        // SURFACE_FACECOLOR, while both marker colors below use MARKER.
        ColorControl fEdgeColorControl = new ColorControl("EdgeColor", this,
                                                          ColorPicker.SURFACE_AND_PATCH,
                                                          ColorPicker.LINE_ICON,
                                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        ColorControl fFaceColorControl = new ColorControl("FaceColor", this,
                                                          ColorPicker.SURFACE_FACECOLOR,
                                                          ColorPicker.FILL_ICON,
                                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));

        LineStyleControl fLineStyleControl = new LineStyleControl("LineStyle", this);
        SizeControl fLineWidthControl = new SizeControl("LineWidth", this);

        MarkerStyleControl fMarkerControl = new MarkerStyleControl("Marker", this);
        SizeControl fMarkerSizeControl = new SizeControl("MarkerSize", this);
        ColorControl fMarkerFaceColorControl = new ColorControl("MarkerFaceColor", this,
                                                                ColorPicker.MARKER,
                                                                ColorPicker.FILL_ICON,
                                                                PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        ColorControl fMarkerEdgeColorControl = new ColorControl("MarkerEdgeColor", this,
                                                                ColorPicker.MARKER,
                                                                ColorPicker.LINE_ICON,
                                                                PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        AlphaControl fFaceAlphaControl = new AlphaControl("FaceAlpha", this);
        AlphaControl fEdgeAlphaControl = new AlphaControl("EdgeAlpha", this);

        // Line style, marker and both size controls share the width value 70. Line style and
        // marker stack in column 1, and the two sizes stack in column 2.
        fLineStyleControl.setWidth(70);
        fLineWidthControl.setWidth(70);
        fMarkerControl.setWidth(70);
        fMarkerSizeControl.setWidth(70);
        fFaceAlphaControl.setWidth(70);
        fEdgeAlphaControl.setWidth(70);

        GridBagConstraints gbcLabel = createLabelGBC();
        GridBagConstraints gbcControl = createControlGBC();


        gbcControl.gridy = 0;
        gbcLabel.gridy = 0;
        // Labels are anchored WEST, and controls keep their own size through fill NONE and zero
        // weight. Nothing below changes these settings, so they hold for every row.
        gbcLabel.anchor = GridBagConstraints.WEST;
        gbcControl.weightx = 0.0;
        gbcControl.fill = GridBagConstraints.NONE;

        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.faces")), gbcLabel);
        gbcControl.gridx = 1;
        add(fFaceColorControl, gbcControl);

        gbcControl.gridy = 1;
        gbcLabel.gridy = 1;
        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edges")), gbcLabel);
        gbcControl.gridx = 1;
        add(fLineStyleControl, gbcControl);
        // The edges row fills columns 1 to 3; the markers row below reaches column 4, which makes
        // it the widest row.
        gbcControl.gridx = 2;
        add(fLineWidthControl, gbcControl);
        gbcControl.gridx = 3;
        add(fEdgeColorControl, gbcControl);

        gbcControl.gridy = 2;
        gbcLabel.gridy = 2;
        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.markers")), gbcLabel);
        gbcControl.gridx = 1;
        add(fMarkerControl, gbcControl);
        gbcControl.gridx = 2;
        add(fMarkerSizeControl, gbcControl);
        gbcControl.gridx = 3;
        add(fMarkerFaceColorControl, gbcControl);
        gbcControl.gridx = 4;
        add(fMarkerEdgeColorControl, gbcControl);

        add(new MJLabel(""), createBottomSpacerGBC());

        GridBagConstraints gbcButtons = PropertyPanel.createButtonGBC();
        // The marker edge color leaves gbcControl.gridx at 4, so the button panel shares that last
        // used column.
        gbcButtons.gridx = gbcControl.gridx;
        add(createButtonPanel(), gbcButtons);
    }
}
