package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Font properties group.
 */
public class FontPropsGroup
    extends PropEditGroup {

    protected static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");
    /**
     * Shared by all instances and filled by the first successful listfonts call.
     */
    private static String[] fFontNames = null;        // Font list
    private DoubleComboboxWidget fFontSizeWidget = null;

    /**
     * FontPropsGroup constructor
     */
    public FontPropsGroup(PropertyEnumChoices enums)
    {
        // The Color row is shown only when the object lists Color.
        this(enums, enums.containsProperty("Color"));
    }

    public FontPropsGroup(PropertyEnumChoices enums, boolean hasColor) {

        // For constraining widgets within the group.
        GridBagConstraints constraints = new GridBagConstraints();
        EnumComboboxWidget widget;

        this.setLayout(new GridBagLayout());
        this.setLabel(fRes.getString("font.group.label"));

        // Get font list using general MATLAB evaluation
        mtGetFontList();

        // No fonts on the list?
        if (fFontNames == null || fFontNames.length == 0)
        {
            // With no fonts, the combobox shows one placeholder entry and is disabled.
            widget = new EnumComboboxWidget("FontName", new Object[] { fRes.getString("font.group.nofonts") } );
            widget.getWidget().setEnabled(false);
        }

        // Standard font list?
        else
        {
            widget = new EnumComboboxWidget("FontName", fFontNames);
            // Users may also type a font name that is not in the list.
            widget.setTextEditable(true);
        }

        // Constrain FontName property
        PropEditPanel.AddLabelControl(widget, fRes.getString("font.group.name"),
                1.0, true, this, constraints);

        // Constrain the remaining font properties.
        PropEditPanel.AddLabelControl(new EnumComboboxWidget("FontWeight", enums),
                fRes.getString("font.group.weight"),
                1.0, true, this, constraints);
        PropEditPanel.AddLabelControl(new EnumComboboxWidget("FontAngle", enums),
                fRes.getString("font.group.angle"),
                1.0, true, this, constraints);
        // Starts with no presets; initialize fills them according to FontUnits.
        fFontSizeWidget = new DoubleComboboxWidget("FontSize", new String[0]);
        PropEditPanel.AddLabelControl(fFontSizeWidget,
                fRes.getString("font.group.size"),
                1.0, true, this, constraints);

        PropEditPanel.AddLabelControl(new EnumComboboxWidget("FontUnits", enums),
                fRes.getString("font.group.units"),
                1.0, true, this, constraints);

        // Constrain the Color property, available only if passed in constructor.
        if (hasColor)
        {
            PropEditPanel.AddLabelControl(new ColorPickerWidget("Color", enums),
                    fRes.getString("font.group.color"),
                    1.0, true, this, constraints);
        }
    }

    /**
     * Get the list of font names available in this MATLAB session.
     * The list stays null upon failure.
     */
    protected void mtGetFontList()
    {
        // After a failure this stays null, so a later construction tries again. An empty array is
        // kept and never retried.
        if (fFontNames == null)  // only fill fontname list once
        {
            try {
                fFontNames = (String[]) MLEval.mtFeval("listfonts", new Object[0], 1);
            }
            catch (Exception e) { }
        }
    }

    /**
     * Hash table of font size presets
     */
    private static final Hashtable SIZE_PRESETS = getFontSizePresets();
    /**
     * Keys are the exact lower-case FontUnits values, and points and pixels share the same sizes.
     * For example, inches gives 0.125, 0.25, 0.5 and 1.0.
     */
    protected static Hashtable getFontSizePresets()
    {
        Hashtable units = new Hashtable();
        // points
        String[] points = new String[] { "8.0", "9.0", "10.0", "11.0", "12.0",
            "14.0", "16.0", "24.0", "36.0", "48.0" };
        // pixels
        String[] pixels = new String[] { "8.0", "9.0", "10.0", "11.0", "12.0",
            "14.0", "16.0", "24.0", "36.0", "48.0" };
        // inches
        String[] inches = new String[] { "0.125", "0.25", "0.5", "1.0" };
        // centimeters
        String[] cm = new String[] { "0.25", "0.5", "1.0", "2.0" };
        // normalized
        String[] normalized = new String[] {"0.1", "0.2", "0.3", "0.4", "0.5", "0.6",  "0.7", "0.8", "0.9", "1.0"};
        units.put("inches", inches);
        units.put("centimeters", cm);
        units.put("points", points);
        units.put("pixels", pixels);
        units.put("normalized", normalized);
        return units;
    }

    /**
     * Initialize group box panel
     */
    public void initialize(PropertyPair props)
    {
        super.initialize(props);

        // Constrain the FontSize property as presets vary by unit system.
        if (props.containsProperty("FontUnits")) {
            // The FontUnits value must be a String. Units missing from the table make get return
            // null, which is passed on to setEnumValues.
            String units = (String)props.getValue("FontUnits");
            fFontSizeWidget.setEnumValues((String[])SIZE_PRESETS.get(units));
        }

    }

} // end FontPropsGroup
