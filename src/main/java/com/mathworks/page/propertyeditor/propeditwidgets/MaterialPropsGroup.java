/*
 * Lays out one labeled spinner per material property, plus a button that applies a fixed default
 * material. The spinners take their names and bounds from MaterialComboboxWidget's PROPERTY_NAMES,
 * MIN_VALUES and MAX_VALUES, so those arrays must stay aligned by index. MaterialComboboxWidget
 * shows this group inside a modal editor for its custom-material entry.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * This class implements the Material Props Group on the property editor.
 * It has the following set of controls:
 *      1) a set of controls used to specify the following:
 *                      AmbientStrength
 *                      DiffuseStrength
 *                      SpecularStrength
 *                      SpecularExponent
 *                      SpecularColorReflectance
 *      2) a button that restores the default material.
 */
 public class MaterialPropsGroup extends PropEditGroup {

    protected static ResourceBundle fRes = ResourceBundle.getBundle (
            "com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");
     
    //Constructor
     /**
      * MaterialPropsGroup Constructor
      */
     public MaterialPropsGroup(final PropertyEnumChoices choices) {

        // One constraints object is shared by every spinner and by the button.
        GridBagConstraints constraints = new GridBagConstraints();
        setLabel(fRes.getString("material.group.label"));
        setLayout(new GridBagLayout());
        
        for (int i=0; i<MaterialComboboxWidget.PROPERTY_NAMES.length; i++) {
            // Each label key is "material.group." followed by the property name, so every entry in
            // PROPERTY_NAMES needs a matching resource string.
            PropEditPanel.AddLabelControl(
                    new DoubleSpinnerWidget(
                        MaterialComboboxWidget.PROPERTY_NAMES[i], 
                        MaterialComboboxWidget.MIN_VALUES[i],
                        MaterialComboboxWidget.MAX_VALUES[i]), 
                    fRes.getString("material.group."+MaterialComboboxWidget.PROPERTY_NAMES[i]), 
                    1.0,
                    true,
                    this,
                    constraints);
        }
        MWButton defaultButton = new MWButton(fRes.getString("material.button.default"));
        defaultButton.addActionListener(new DefaultMaterialListener());
        PropEditPanel.ConstrainControl(1.0, false, constraints);
        add(defaultButton, constraints);
        // The tooltip object is created and not stored.
        new MWToolTip(defaultButton, 
            fRes.getString("material.button.default.tooltip"));
     }

    /**
     * Declared as an inner class so it can call the group's getHandle and propertyChanged.
     */
    private class DefaultMaterialListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            PropertyPair pp = new PropertyPair(getHandle());
            // These are the same five numbers as MaterialComboboxWidget's default preset, in
            // PROPERTY_NAMES order.
            double[] tmpMaterial = new double[]{0.3, 0.6, 0.9, 10.0, 1.0};
            for (int i=0; i<MaterialComboboxWidget.PROPERTY_NAMES.length; i++) {
                pp.put(MaterialComboboxWidget.PROPERTY_NAMES[i], new Double(tmpMaterial[i]));
            }
            // All five values go out in one PropertyPair rather than being set on the spinners
            // directly.
            propertyChanged(pp);
        }
    }
    
}
