/*
 * Provides the property panel for area plot series on top of the series panel base class.
 * createControls has the base class build its data controls, then builds the appearance controls,
 * giving each a graphics property name and this panel. layoutAppearanceControls places those
 * controls, so createControls must already have set these fields.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;

public class AreaSeriesPropPanel extends AbstractSeriesPropPanel {

    // Property controls
    protected ComboControl fLineStyleCtrl;
    protected ComboControl fLineWidthCtrl;
    protected ColorControl fFaceColorCtrl;
    protected ColorControl fEdgeColorCtrl;
    protected TextControl fBaseCtrl;


    @Override
    protected String getPlotType() {
        return "Area";
    }

    @Override
    protected boolean useZDataSource() {
        // Returning false tells the base class that area series take no Z data source.
        return false;
    }

    /**
     * Creates the property controls.
     */
    @Override
    protected void createControls() {
        super.createDataControls();

        fLineStyleCtrl = new LineStyleControl("LineStyle", this);
        fLineWidthCtrl = new SizeControl("LineWidth", this);
        fFaceColorCtrl = new ColorControl("FaceColor", this,
                                          ColorPicker.SURFACE_AND_PATCH, ColorPicker.FILL_ICON,
                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        fEdgeColorCtrl = new ColorControl("EdgeColor", this,
                                          ColorPicker.SURFACE_AND_PATCH, ColorPicker.LINE_ICON,
                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        fBaseCtrl = new TextControl("BaseValue", this);
    }

    /**
     * Adds the property controls and their labels to the panel.
     */
    @Override
    protected void layoutAppearanceControls() {
        fBaseCtrl.setWidth(70);
        // rowLabelGBC is fLabelGBC itself, not a copy, so this also sets the label row. Reusing
        // one constraints object across several add calls works because GridBagLayout stores a
        // copy of the constraints at each add.
        GridBagConstraints rowLabelGBC = fLabelGBC;
        fCntrlGBC.gridy = 2;
        rowLabelGBC.gridy = 2;
        // Row 2 puts the baseline label in column 2 and the BaseValue text field in column 3.
        fLabelGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.baseline")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        add(fBaseCtrl, fCntrlGBC);
        add(new MJLabel(""), createBottomSpacerGBC());

        // Another alias of fLabelGBC. Row 3 holds the area label in column 2, then line style,
        // line width, face color and edge color in columns 3 to 6.
        GridBagConstraints nextRowLabelGBC = fLabelGBC;
        fCntrlGBC.gridy = 3;
        nextRowLabelGBC.gridy = 3;
        fLabelGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.area")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        add(fLineStyleCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 4;
        add(fLineWidthCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 5;
        add(fFaceColorCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 6;
        add(fEdgeColorCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 7;
    }
}
