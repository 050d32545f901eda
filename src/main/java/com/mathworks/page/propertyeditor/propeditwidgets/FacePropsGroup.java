/*
 * Builds the Face group: a color picker for FaceColor, a combobox for FaceLighting and a
 * transparency combobox for FaceAlpha. Each is added only when the object's enum choices list that
 * property. All rows go through AddLabelControl with one shared GridBagConstraints object and a
 * weight of 1.0.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

public class FacePropsGroup
        extends PropEditGroup {

    protected static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    public FacePropsGroup(PropertyEnumChoices enums)
    {
        // For constraining widgets within the group.
        GridBagConstraints constraints = new GridBagConstraints();

        this.setLabel(fRes.getString("face.group.label"));
        // When no face property matches, the group still gets its label and GridBagLayout but no
        // rows.
        this.setLayout(new GridBagLayout());

        // Constrain the FaceColor property.
        if (enums.containsProperty("FaceColor"))
            PropEditPanel.AddLabelControl(new ColorPickerWidget("FaceColor", enums),
                    fRes.getString("face.prompt.facecolor"),
                    1.0, true, this, constraints);

        // Constrain the FaceLighting property.
        if (enums.containsProperty("FaceLighting")) {
            EnumComboboxWidget w = new EnumComboboxWidget("FaceLighting", enums);
            // Display names come from LightingPropsGroup.LIGHT_NAMES, so both groups label
            // lighting choices alike.
            w.setEnumNames(LightingPropsGroup.LIGHT_NAMES);
            PropEditPanel.AddLabelControl(w,
                    fRes.getString("face.prompt.facelighting"),
                    1.0, true, this, constraints);
        }

        // Constrain the FaceAlpha property.
        if (enums.containsProperty("FaceAlpha"))
            PropEditPanel.AddLabelControl(new TransparencyComboboxWidget("FaceAlpha", enums),
                    fRes.getString("face.prompt.facealpha"),
                    1.0, true, this, constraints);

    }

}
