/*
 * Adds line and marker appearance editors to a series property panel. createControls builds them
 * after the shared data controls, and layoutAppearanceControls places them when the base layout
 * reaches the appearance rows. Each control is bound by name to the graphics property it edits,
 * with this panel as its listener.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;

/**
 * Abstract base class for PropertyPanels with line-based series types
 */
public abstract class AbstractLineSeriesPropPanel extends AbstractSeriesPropPanel{

    //
    // Member variables
    //
    protected ComboControl fLineStyleCtrl;
    protected ComboControl fLineWidthCtrl;
    protected ColorControl fLineColorCtrl;
    protected ComboControl fMarkerStyleCtrl;
    protected ComboControl fMarkerSizeCtrl;
    protected ColorControl fMarkerFaceColorCtrl;
    protected ColorControl fMarkerEdgeColorCtrl;

    //
    // Overrides of AbstractSeriesPropPanel
    //    
    protected void createControls(){
        // Call parent to create DataSource widgets
        super.createDataControls();
        
        fLineStyleCtrl = new PropertyPanel.LineStyleControl("LineStyle", this);
        fLineWidthCtrl = new PropertyPanel.SizeControl("LineWidth", this);
        fLineColorCtrl = new ColorControl("Color", this, ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
        fMarkerStyleCtrl = new PropertyPanel.MarkerStyleControl("Marker", this);
        fMarkerSizeCtrl = new PropertyPanel.SizeControl("MarkerSize", this);
        fMarkerFaceColorCtrl = new ColorControl("MarkerFaceColor", this, 
            ColorPicker.MARKER, ColorPicker.FILL_ICON, 
            PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        fMarkerEdgeColorCtrl = new ColorControl("MarkerEdgeColor", this, 
            ColorPicker.MARKER, ColorPicker.LINE_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));        
    }    
    /**
     * Runs with the row already set to 2 by the base layout. Line controls fill columns 2 to 5 of
     * row 2, and marker controls fill columns 2 to 6 of row 3. The last column used, 6, is where
     * the base layout then places the button panel.
     */
    protected void layoutAppearanceControls(){
        // Line
        fLabelGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().
            getString("label.line")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        add(fLineStyleCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 4;
        add(fLineWidthCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 5;
        add(fLineColorCtrl, fCntrlGBC);
        add(new MJLabel(""), PropertyPanel.createBottomSpacerGBC());

        // Marker
        fLabelGBC.gridy = fCntrlGBC.gridy = 3;
        fLabelGBC.gridx = 2;
        add(new MJLabel(PropertyEditorResources.getBundle().
            getString("label.marker")), fLabelGBC);
        fCntrlGBC.gridx = 3;
        add(fMarkerStyleCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 4;
        add(fMarkerSizeCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 5;
        add(fMarkerFaceColorCtrl, fCntrlGBC);
        fCntrlGBC.gridx = 6;
        add(fMarkerEdgeColorCtrl, fCntrlGBC); 
    }    
}
