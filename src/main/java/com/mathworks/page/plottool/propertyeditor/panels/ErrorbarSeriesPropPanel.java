/*
 * Builds, in its constructor, a grid-bag panel for an errorbar series. It has a name row, a
 * separator, X, Y, L and U data source rows in columns 0 and 1, line and marker rows in columns 2
 * through 6, and a button panel. A single label constraint object and a single control constraint
 * object are reused and changed between adds. Later rows rely on gridx values left over from
 * earlier rows, so changing the order of statements moves controls.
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

public class ErrorbarSeriesPropPanel extends PropertyPanel {
    public ErrorbarSeriesPropPanel() {
        // Set the layout manager for this panel
        setLayout(new GridBagLayout());

        TextControl nameCtrl = new TextControl("DisplayName", this);
        // Sets the name field and all four data source controls to a width of 60.
        nameCtrl.setWidth(60);
        DataSourceControl xDataCtrl = new DataSourceControl("XDataSource", this, true);
        // Only the X source gets a mode property, XDataMode, and true as its third argument. The
        // Y, L and U sources are built with false.
        xDataCtrl.setModePropertyName("XDataMode");
        xDataCtrl.setWidth(60);
        DataSourceControl yDataCtrl = new DataSourceControl("YDataSource", this, false);
        yDataCtrl.setWidth(60);
        DataSourceControl lDataCtrl = new DataSourceControl("LDataSource", this, false);
        lDataCtrl.setWidth(60);
        DataSourceControl uDataCtrl = new DataSourceControl("UDataSource", this, false);
        uDataCtrl.setWidth(60);

        LineStyleControl lineStyleCtrl = new LineStyleControl("LineStyle", this);
        SizeControl lineWidthCtrl = new SizeControl("LineWidth", this);
        ColorControl lineColorCtrl = new ColorControl("Color", this, ColorPicker.NO_OPTIONS,
                                             ColorPicker.LINE_ICON,
                                             PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
        MarkerStyleControl markerCtrl = new MarkerStyleControl("Marker", this);
        SizeControl markerSizeCtrl = new SizeControl("MarkerSize", this);
        ColorControl markerFaceColorCtrl = new ColorControl("MarkerFaceColor", this,
                                                    ColorPicker.MARKER, ColorPicker.FILL_ICON,
                                                    PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        ColorControl markerEdgeColorCtrl = new ColorControl("MarkerEdgeColor", this,
                                                    ColorPicker.MARKER, ColorPicker.LINE_ICON,
                                                    PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));

        GridBagConstraints labelGBC = createLabelGBC();
        GridBagConstraints controlGBC = createControlGBC();
        GridBagConstraints separatorGBC = createSeparatorGBC();

        // Add contols/ labels for first two columns
        controlGBC.gridy = labelGBC.gridy = 0;
        // Sets gridwidth to 1 explicitly, so the name field takes one column only.
        controlGBC.gridwidth = 1;
        labelGBC.gridx = 0;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.displayname")), labelGBC);
        controlGBC.gridx = 1;
        this.add(nameCtrl, controlGBC);
        // Puts the separator in row 1, directly below the name row 0.
        separatorGBC.gridy = labelGBC.gridy + 1;
        this.add(new MJLabel(""), separatorGBC);

        // Leaves gridx unchanged from the name row, so labels stay in column 0 and controls in
        // column 1 for rows 2 to 5.
        controlGBC.gridy = labelGBC.gridy = 2;
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.X"))), labelGBC);
        this.add(xDataCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 3;
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.Y"))), labelGBC);
        this.add(yDataCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 4;
        // Fills the shared data source template with the localized L and U axis names, in the same
        // way as X and Y.
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.L"))), labelGBC);
        this.add(lDataCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 5;
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.U"))), labelGBC);
        this.add(uDataCtrl, controlGBC);

        // Adds an empty label with the bottom spacer constraints.
        this.add(new MJLabel(""), createBottomSpacerGBC());

        // For the appearance block, labels are right-aligned with a wider left inset. Controls get
        // 1-pixel vertical insets, no extra weight and no stretching.
        labelGBC.insets = new Insets(VERT_SPACE, LG_HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        labelGBC.anchor = GridBagConstraints.EAST;
        controlGBC.insets = new Insets(1, HORIZ_SPACE, 1, HORIZ_SPACE);
        controlGBC.weightx = 0.0;
        controlGBC.fill = GridBagConstraints.NONE;
        // Row 2 holds the line label in column 2, then style, width and color in columns 3 to 5,
        // alongside the X data source.
        controlGBC.gridy = labelGBC.gridy = 2;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.line")), labelGBC);
        controlGBC.gridx = 3;
        this.add(lineStyleCtrl, controlGBC);
        controlGBC.gridx = 4;
        this.add(lineWidthCtrl, controlGBC);
        controlGBC.gridx = 5;
        this.add(lineColorCtrl, controlGBC);

        // Row 3 holds the marker label, then marker, size, face color and edge color in columns 3
        // to 6, alongside the Y data source.
        controlGBC.gridy = labelGBC.gridy = 3;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.marker")), labelGBC);
        controlGBC.gridx = 3;
        this.add(markerCtrl, controlGBC);
        controlGBC.gridx = 4;
        this.add(markerSizeCtrl, controlGBC);
        controlGBC.gridx = 5;
        this.add(markerFaceColorCtrl, controlGBC);
        controlGBC.gridx = 6;
        this.add(markerEdgeColorCtrl, controlGBC);

        // Add buttons
        GridBagConstraints buttonGBC = createButtonGBC();
        // Takes gridx from controlGBC, which is 6 after the marker edge color control. The button
        // panel uses createButtonPanel with true as its argument.
        buttonGBC.gridx = controlGBC.gridx;
        this.add(createButtonPanel(true), buttonGBC);

    }
}
