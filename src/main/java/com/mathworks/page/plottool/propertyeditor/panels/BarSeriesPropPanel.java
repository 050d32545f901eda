/*
 * Supplies the bar-specific parts of a series property panel: a plot type string, the bar property
 * controls, a flag that turns off the Z data source, and the grid placement of the appearance
 * widgets. These protected overrides fill in hooks declared by AbstractSeriesPropPanel.
 * createControls must run before layoutAppearanceControls, because the layout reads the fields
 * that createControls assigns and calls setWidth on them. The layout also changes the shared
 * fLabelGBC and fCntrlGBC constraint objects in place.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.BooleanControl;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;

public class BarSeriesPropPanel extends AbstractSeriesPropPanel {

    // ------------- Appearance Properties -------------------
    protected ColorControl fFaceColorCtrl;
    protected ColorControl fEdgeColorCtrl;
    /**
     * Offers preset bar widths. Because it is editable, other values can also be typed, within the
     * empty and negative limits set below.
     */
    protected ComboControl fBarWidthCtrl;

    /**
     * Sets the BarLayout property from two localized choices, stacked and grouped, which map to
     * the values 0 and 1.
     */
    protected ComboControl fLayoutCtrl;
    /**
     * Holds the BaseValue property as free text. The toggle beside it sets ShowBaseLine.
     */
    protected TextControl fBaseCtrl;
    protected BooleanControl fShowBaseCtrl;

    /**
     * Returns the fixed string "Bar" as this panel's plot type.
     */
    protected String getPlotType() {
        return "Bar";
    }

    /**
     * Creates the property controls specific to this panel and assigns
     * them to member variables.
     */
    protected void createControls() {
        // Create the common data controls
        super.createDataControls();

        // Create the controls specific to this panel
        fFaceColorCtrl = new ColorControl("FaceColor", this, ColorPicker.SURFACE_AND_PATCH,
                                          ColorPicker.FILL_ICON,
                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        fEdgeColorCtrl = new ColorControl("EdgeColor", this, ColorPicker.SURFACE_AND_PATCH,
                                          ColorPicker.LINE_ICON,
                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        // Offers five presets from 0.2 to 1.0 in steps of 0.2. Each preset's display text is the
        // decimal form of its value.
        fBarWidthCtrl = new ComboControl("BarWidth", this,
                                         new EnumPair[] {
                                             new EnumPair("0.2", 0.2),
                                             new EnumPair("0.4", 0.4),
                                             new EnumPair("0.6", 0.6),
                                             new EnumPair("0.8", 0.8),
                                             new EnumPair("1.0", 1.0)
                                         });
        // Rejects blank and negative entries. Typed values outside the preset list are still
        // allowed because the combo is editable.
        fBarWidthCtrl.setCanBeEmpty(false);
        fBarWidthCtrl.setCanBeNegative(false);
        fBarWidthCtrl.setEditable(true);
        // Uses the integer codes 0 for stacked and 1 for grouped, in that order, for BarLayout.
        fLayoutCtrl = new ComboControl("BarLayout", this,
                                       new EnumPair[] {
                                           new EnumPair(PropertyEditorResources.getBundle().getString("value.stacked"), 0),
                                           new EnumPair(PropertyEditorResources.getBundle().getString("value.grouped"), 1)
                                       });
        fBaseCtrl = new TextControl("BaseValue", this);
        fShowBaseCtrl = new BooleanControl("ShowBaseLine", this, PropertyEditorResources.getBundle().getString("label.show"));
        // Maps the checked and unchecked states to Boolean true and false for ShowBaseLine.
        fShowBaseCtrl.setTrueValue(new Boolean(true));
        fShowBaseCtrl.setFalseValue(new Boolean(false));
    }

    /**
     * Returns false, so this series panel uses no Z data source.
     */
    protected boolean useZDataSource() {
        return false;
    }

    /**
     * Places the appearance widgets in rows 2 and 3 from column 2 onward. The gridx and gridy
     * values are written onto the shared constraint objects, so they are still set on those
     * objects after this method returns.
     */
    protected void layoutAppearanceControls() {
        // Set the widths of the appearance property widgets
        fBaseCtrl.setWidth(50);
        fBarWidthCtrl.setWidth(50);
        fLayoutCtrl.setWidth(85);

        // Row 2 holds the baseline label in column 2, the value field in column 3 and the show
        // toggle in column 4.
        fLabelGBC.gridy = fCntrlGBC.gridy = 2;
        fLabelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.baseline")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        this.add(fBaseCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 4;
        this.add(fShowBaseCtrl, fCntrlGBC);
        // Adds an empty label with the bottom spacer constraints.
        this.add(new JLabel(""), createBottomSpacerGBC());
        
        // Row 3 holds the width label, then bar width, layout, face color and edge color in
        // columns 3 through 6.
        fLabelGBC.gridy = fCntrlGBC.gridy = 3;
        fLabelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.barwidth")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        this.add(fBarWidthCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 4;
        this.add(fLayoutCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 5;
        this.add(fFaceColorCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 6;
        this.add(fEdgeColorCtrl, fCntrlGBC);
        // Leaves fCntrlGBC.gridx at 5 after the last add, so any later reader of the shared
        // constraints sees 5, not 6.
        fCntrlGBC.gridx = 5;
    }
}
