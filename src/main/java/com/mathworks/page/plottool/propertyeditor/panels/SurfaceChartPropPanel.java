/*
 * Builds the property editor for a surface chart: a display-name field, data-source controls for
 * X, Y, Z and C, and face, edge and marker style controls, each given its property name and this
 * panel. The left half stacks the display name, a separator and the four data-source rows in
 * columns 0 and 1. The right half reuses rows 2 to 4 for the faces, edges and markers rows,
 * starting at column 2. GridBagLayout copies the constraints at each add, so the same two
 * constraint objects are moved from cell to cell, and later edits reach only later components.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.DataSourceControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

public class SurfaceChartPropPanel extends PropertyPanel {

    public SurfaceChartPropPanel() {
        setLayout(new GridBagLayout());

        TextControl fDisplayNameControl = new TextControl("DisplayName", this);

        // The X, Y and C data sources are linked to their XDataMode, YDataMode and CDataMode
        // properties. The Z source is built with false and gets no mode property.
        DataSourceControl fXControl = new DataSourceControl("XDataSource", this, true);
        fXControl.setModePropertyName("XDataMode");
        DataSourceControl fYControl = new DataSourceControl("YDataSource", this, true);
        fYControl.setModePropertyName("YDataMode");
        DataSourceControl fZControl = new DataSourceControl("ZDataSource", this, false);
        DataSourceControl fCControl = new DataSourceControl("CDataSource", this, true);
        fCControl.setModePropertyName("CDataMode");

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
        fFaceAlphaControl.setWidth(70);
        fEdgeAlphaControl.setWidth(70);

        GridBagConstraints gbcLabel = createLabelGBC();
        GridBagConstraints gbcControl = createControlGBC();
        GridBagConstraints gbcSep = createSeparatorGBC();

        // The gridx values 0 and 1 set here stay in force for the four data-source rows below,
        // which change only gridy.
        gbcControl.gridy = 0;
        gbcLabel.gridy = 0;
        gbcLabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.displayname")), gbcLabel);
        gbcControl.gridx = 1;
        add(fDisplayNameControl, gbcControl);

        gbcSep.gridy = 1;
        add(new MJLabel(""), gbcSep);

        gbcControl.gridy = 2;
        gbcLabel.gridy = 2;
        // MessageFormat fills the label.datasource pattern with the localized axis name as
        // argument 0, so one resource string serves the X, Y, Z and C rows.
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                            PropertyEditorResources.getBundle().getString("axis.X"))), gbcLabel);
        add(fXControl, gbcControl);

        gbcControl.gridy = 3;
        gbcLabel.gridy = 3;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                             PropertyEditorResources.getBundle().getString("axis.Y"))), gbcLabel);
        add(fYControl, gbcControl);

        gbcControl.gridy = 4;
        gbcLabel.gridy = 4;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                             PropertyEditorResources.getBundle().getString("axis.Z"))), gbcLabel);
        add(fZControl, gbcControl);

        gbcControl.gridy = 5;
        gbcLabel.gridy = 5;
        add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"),
                                             PropertyEditorResources.getBundle().getString("axis.C"))), gbcLabel);
        add(fCControl, gbcControl);

        GridBagConstraints gbcSpacer = createBottomSpacerGBC();
        add(new MJLabel(""), gbcSpacer);

        // From here on the constraints serve the right half. Labels get the wider LG_HORIZ_SPACE
        // left gap and right alignment, and controls get 1-pixel top and bottom insets. These
        // edits come after every left-half add, so the display-name and data-source controls keep
        // the helper's defaults.
        gbcLabel.insets = new Insets(VERT_SPACE, LG_HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        gbcLabel.anchor = GridBagConstraints.EAST;
        gbcControl.insets = new Insets(1, HORIZ_SPACE, 1, HORIZ_SPACE);

        // With fill NONE and zero weight, the color, style and size controls keep their own size
        // instead of stretching across their columns.
        gbcControl.weightx = 0.0;
        gbcControl.fill = GridBagConstraints.NONE;

        // Rows 2, 3 and 4 are the same rows as the X, Y and Z data sources, so each style row sits
        // beside one data-source row.
        gbcControl.gridy = 2;
        gbcLabel.gridy = 2;

        gbcLabel.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.faces")), gbcLabel);
        gbcControl.gridx = 3;
        add(fFaceColorControl, gbcControl);

        gbcControl.gridy = 3;
        gbcLabel.gridy = 3;
        gbcLabel.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edges")), gbcLabel);
        gbcControl.gridx = 3;
        // The edges row spreads line style, line width and edge color over columns 3, 4 and 5, in
        // that order.
        add(fLineStyleControl, gbcControl);
        gbcControl.gridx = 4;
        add(fLineWidthControl, gbcControl);
        gbcControl.gridx = 5;
        add(fEdgeColorControl, gbcControl);

        gbcControl.gridy = 4;
        gbcLabel.gridy = 4;
        gbcLabel.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.markers")), gbcLabel);
        // The markers row is the widest: marker, size, face color and edge color fill columns 3 to
        // 6.
        gbcControl.gridx = 3;
        add(fMarkerControl, gbcControl);
        gbcControl.gridx = 4;
        add(fMarkerSizeControl, gbcControl);
        gbcControl.gridx = 5;
        add(fMarkerFaceColorControl, gbcControl);
        gbcControl.gridx = 6;
        add(fMarkerEdgeColorControl, gbcControl);

        GridBagConstraints gbcButtons = PropertyPanel.createButtonGBC();
        // gbcControl.gridx is 6 after the marker edge color, so 6 - 1 puts the button panel in
        // column 5.
        gbcButtons.gridx = gbcControl.gridx - 1;
        add(createButtonPanel(true), gbcButtons);
    }

}
