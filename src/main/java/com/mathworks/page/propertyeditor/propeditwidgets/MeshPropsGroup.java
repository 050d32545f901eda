package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * This class implements the Mesh Props Group on the propertyeditor.
 * It has the following set of controls:
 *      1) a selectcombobox containing a list of mesh line styles.
 *      2) a combobox for specifying LineWidth.
 *      3) a color picker for specifying EdgeColor or Color.
 *      4) a selectcombobox for specifying MeshStyle, if available.
 *      5) a selectcombobox for specifying EdgeLighting, if available.
 *      6) a combobox for specifying EdgeAlpha, if available.
 */

public class MeshPropsGroup extends PropEditGroup {
    protected static ResourceBundle fRes = ResourceBundle.getBundle (
        "com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /**
     * Display names for the LineStyle combobox; the last entry is the name for no line.
     */
    public static final String[] LINE_STRINGS = { 
        fRes.getString("mesh.linestyle.solid"), 
        fRes.getString("mesh.linestyle.dashed"), 
        fRes.getString("mesh.linestyle.dotted"), 
        fRes.getString("mesh.linestyle.dashdot"), 
        fRes.getString("mesh.linestyle.none") 
    };

    // Controls in the group
    EnumComboboxWidget fLineStyle = null;
    /**
     * These stay null unless the matching property is offered by choices.
     */
    ColorPickerWidget fLineEdgeColor = null;
    EnumComboboxWidget fMeshStyle = null;
    EnumComboboxWidget fLineEdgeLighting = null;
    /**
     * Typed as PropEditWidget because it holds a TransparencyComboboxWidget.
     */
    PropEditWidget fLineEdgeAlpha = null;
    DoubleComboboxWidget fLineWidth = null;
    
    // Constructor
    /**
     * MeshPropsGroup Constructor
     */
    public MeshPropsGroup(final PropertyEnumChoices choices) {

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        setLabel(fRes.getString("mesh.group.label"));

        // Line style
        fLineStyle = new EnumComboboxWidget("LineStyle", choices);
        fLineStyle.setEnumNames(LINE_STRINGS);
        PropEditPanel.AddLabelControl(fLineStyle, fRes.getString("mesh.prompt.linestyle"), 1.0, true, this, gbc);

        // Line width
        fLineWidth = new DoubleComboboxWidget ("LineWidth");
        PropEditPanel.AddLabelControl(fLineWidth, fRes.getString("mesh.prompt.linewidth"), 1.0, true, this, gbc);

        //Edge color
        if (choices.containsProperty("EdgeColor")) {
            fLineEdgeColor = new ColorPickerWidget("EdgeColor",choices);
            PropEditPanel.AddLabelControl(fLineEdgeColor, "Edge color", 1.0, true, this, gbc);
        }
        else if (choices.containsProperty("Color")) {
            fLineEdgeColor = new ColorPickerWidget("Color",choices);
            PropEditPanel.AddLabelControl(fLineEdgeColor, "Color", 1.0, true, this, gbc);
        }

        if (choices.containsProperty("MeshStyle")) {
            fMeshStyle = new EnumComboboxWidget("MeshStyle", choices);
            // Three names for MeshStyle, in the order both, row, column.
            fMeshStyle.setEnumNames(new String[]{
                fRes.getString("mesh.meshstyle.both"),
                fRes.getString("mesh.meshstyle.row"),
                fRes.getString("mesh.meshstyle.column")
            });
            PropEditPanel.AddLabelControl(fMeshStyle, fRes.getString("mesh.prompt.meshstyle"), 1.0, true, this, gbc);
        }

        //Edge lighting
        if (choices.containsProperty("EdgeLighting")) {
            fLineEdgeLighting = new EnumComboboxWidget("EdgeLighting", choices);
            // Uses the same lighting names as LightingPropsGroup.
            fLineEdgeLighting.setEnumNames(LightingPropsGroup.LIGHT_NAMES);
            PropEditPanel.AddLabelControl(fLineEdgeLighting, fRes.getString("mesh.prompt.edgelighting"), 1.0, true, this, gbc);
        }
        
        //Edge alpha
        if (choices.containsProperty("EdgeAlpha")) {
            fLineEdgeAlpha = new TransparencyComboboxWidget("EdgeAlpha", choices);
            PropEditPanel.AddLabelControl(fLineEdgeAlpha, fRes.getString("mesh.prompt.edgealpha"), 1.0, true, this, gbc);
        }
    }

    /**
     * Sets the state of all the controls based on the line style
     */
    public void initialize(PropertyPair properties) {
        // The base class runs first, so the controls hold their values before the enabled state
        // changes.
        super.initialize(properties);
        
        //Turn off controls based on the linespec style
        if (properties.containsProperty("LineStyle")) {
            Object objLineStyle = properties.getValue("LineStyle");
            if (objLineStyle instanceof String) {
                String lineStyle = (String)objLineStyle;
                // LineStyle "none", in any case, disables the other controls and any other string
                // enables them; the LineStyle combobox itself stays enabled.
                setState(lineStyle.equalsIgnoreCase("none") ? false : true);
            }
        }
    }
    
    /**
     * Sets the state of all the controls based on parameter value.
     */
    private void setState(boolean state) {
        // Controls created only when their property is offered may be null here.
        if (fLineEdgeLighting != null) fLineEdgeLighting.setEnabled(state);
        if (fLineEdgeAlpha != null) fLineEdgeAlpha.setEnabled(state);
        if (fMeshStyle != null) fMeshStyle.setEnabled(state);
        if (fLineEdgeColor != null) fLineEdgeColor.setEnabled(state);
        fLineWidth.setEnabled(state);
    }
}
