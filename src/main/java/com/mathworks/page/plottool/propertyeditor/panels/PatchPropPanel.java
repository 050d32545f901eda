/*
 * Builds the property editor panel for patch objects as a three-row grid, with a label in column 0
 * of each row. The rows hold the face color, then the edge line style, width and color, then the
 * marker style, size, face color and edge color. Each control is tied to the patch property named
 * by its first argument and to this panel. A bottom spacer and the shared button panel are added
 * last, with the button panel one column past the last control.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class PatchPropPanel extends PropertyPanel {
    
    public PatchPropPanel() {
        super();
        setLayout(new GridBagLayout());
        
        TextControl verticesControl = new TextControl("Vertices", this);
        
        // Face colors use the surface-and-patch picker options with a fill icon, while the edge
        // color below takes no extra options and a line icon.
        ColorControl faceColorControl = new ColorControl("FaceColor", this,
            ColorPicker.SURFACE_AND_PATCH,
            ColorPicker.FILL_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        
        LineStyleControl lineStyleControl = new LineStyleControl("LineStyle", this);
        SizeControl lineThicknessControl = new SizeControl("LineWidth", this);
        ColorControl edgeColorControl = new ColorControl("EdgeColor", this,
            ColorPicker.NO_OPTIONS,
            ColorPicker.LINE_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));
            
        MarkerStyleControl markerStyleControl = new MarkerStyleControl("Marker", this);
        SizeControl markerSizeControl = new SizeControl("MarkerSize", this);
        ColorControl markerFaceColorControl = new ColorControl("MarkerFaceColor", this,
            ColorPicker.MARKER,
            ColorPicker.FILL_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.facecolor"));
        ColorControl markerEdgeColorControl = new ColorControl("MarkerEdgeColor", this,
            ColorPicker.MARKER,
            ColorPicker.LINE_ICON,
            PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));
        AlphaControl faceAlphaControl = new AlphaControl("FaceAlpha", this);
        AlphaControl edgeAlphaControl = new AlphaControl("EdgeAlpha", this);
        
        verticesControl.setWidth(100);
        lineStyleControl.setWidth(100);    
        lineThicknessControl.setWidth(70);
        markerStyleControl.setWidth(100);    
        markerSizeControl.setWidth(70);
        faceAlphaControl.setWidth(100);    
        edgeAlphaControl.setWidth(100);
        
        GridBagConstraints cgbc = createLabelGBC();
        GridBagConstraints rgbc = createControlGBC();
        
        // One constraints object per kind is reused for every cell, so each row begins by giving
        // both the same gridy. GridBagLayout copies the constraints on add, so later changes do
        // not move cells that are already placed.
        rgbc.gridy = cgbc.gridy = 0;
        
        //Face color control
        cgbc.anchor = GridBagConstraints.WEST;
        rgbc.weightx = 0.0;  // Don't let these grow
        // These settings, like the west anchor for labels, are never reset, so they also apply to
        // every control in the later rows.
        rgbc.fill = GridBagConstraints.NONE;
        
        cgbc.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.patchface")), cgbc);
        rgbc.gridx = 1;
        add(faceColorControl, rgbc);
        
        rgbc.gridy = cgbc.gridy = 1;
        
        // Edge controls
        cgbc.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.patchedge")), cgbc);
        rgbc.gridx = 1;
        add(lineStyleControl, rgbc);
        rgbc.gridx = 2;
        add(lineThicknessControl, rgbc);
        rgbc.gridx = 3;
        add(edgeColorControl, rgbc);

        // Marker controls
        rgbc.gridy = cgbc.gridy = 2;
        cgbc.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.patchmarkers")), cgbc);
        
        rgbc.gridx = 1;
        add(markerStyleControl, rgbc);
        rgbc.gridx = 2;
        add(markerSizeControl, rgbc);
        rgbc.gridx = 3;
        add(markerFaceColorControl, rgbc);
        rgbc.gridx = 4;
        add(markerEdgeColorControl, rgbc);

        // Blank label to fill available space
        add(new MJLabel(""), createBottomSpacerGBC());
        
        // Button panel
        GridBagConstraints bgbc = createButtonGBC();
        // After the marker row, rgbc.gridx is 4, so the button panel goes in column 5, to the
        // right of the widest row.
        bgbc.gridx = rgbc.gridx + 1;
        
        add(createButtonPanel(), bgbc);
        
        
    }
}
