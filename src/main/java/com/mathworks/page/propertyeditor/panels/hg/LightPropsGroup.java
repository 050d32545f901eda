/*
 * Builds the editor group for one light's Position, Color and Style: a row of position spinners,
 * then labeled color and style controls. initialize either loads the given property values or, for
 * null, shows fixed default light values with the widgets disabled. setEnabled switches only those
 * three widgets. The static getDefaultProperties methods supply the same defaults, either filling
 * a caller's pair or returning a new one, and the no-argument constructor uses its own choice
 * table.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * A custom group to handle the LIGHT object properties
 */
public class LightPropsGroup extends PropEditGroup
{
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg." +
                                                                  "resources.RES_hgpanels");

    // default tab name in property editor
    public final static String TAB_LIGHT = fRes.getString("light.tabname");


    /** Widgets */
    DoubleVecSpinnerWidget fPosition = null;
    /**
     * setEnabled dereferences all three widget fields, so each one is assigned in the constructor.
     */
    ColorPickerWidget      fColor    = null;
    CheckboxWidget         fStyle    = null;

    /**
     * Convenience ctor for default choices
     */
    public LightPropsGroup()
    {
        // Uses the class's own choice table, in which Style offers infinite and local, for callers
        // with no shared choices.
        this(getChoices());
    }


    /*
     * ctor -- construct property panel for a single light object
     */
    public LightPropsGroup(PropertyEnumChoices choices)
    {
        PropEditPanel panel = new PropEditPanel(this);

        GridBagConstraints c = new GridBagConstraints();
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);

        // config main panel layout
        panel.setLayout(new GridBagLayout());

        // Position
        DoubleVecSpinnerWidget fPosition = this.fPosition;
        // Three spinners in a row, one each for X, Y and Z, each prompted by its own resource
        // string.
        this.fPosition = new DoubleVecSpinnerWidget("Position", DoubleVecSpinnerWidget.ROW, 3);
        this.fPosition.setPromptString(new String[] {fRes.getString("light.prompt.position.X"),
                                                     fRes.getString("light.prompt.position.Y"),
                                                     fRes.getString("light.prompt.position.Z")});

        // A separator goes first; the shared constraints are then set for the position row, which
        // has no label.
        PropEditPanel.ConstrainAddSeparator(false, panel, c);
        PropEditPanel.ConstrainControl(1.0, true, c);
        panel.add(this.fPosition, c);

        // Color
        fColor = new ColorPickerWidget("Color", choices);
        PropEditPanel.AddLabelControl(fColor, fRes.getString("light.prompt.color"), 1.0, true,
                                      panel, c);

        // Style
        fStyle= new CheckboxWidget("Style", choices);
        PropEditPanel.AddLabelControl(fStyle, fRes.getString("light.prompt.style"), 1.0, true,
                                      panel, c);

    }

    public void initialize(PropertyPair targetProps)
    {
        // With no target, the widgets show the defaults (Position {1,0,1}, Color {1,1,1}, Style
        // infinite) and are disabled.
        if (targetProps == null)
        {
            super.initialize(getDefaultProperties());
            this.setEnabled(false);
        }
        else
        {
            super.initialize(targetProps);
            // Enabling happens only when the pair's handle is the very same array object this
            // group holds; otherwise the current enabled state is left unchanged.
            if (targetProps.getHandle() == this.getHandle())
            {
                this.setEnabled(true);
            }
        }
    }

    /*
     * getChoices
     */
    private static PropertyEnumChoices getChoices()
    {
        PropertyEnumChoices choices = new PropertyEnumChoices();
        // Color is given an empty choice list.
        choices.put("Color", new String[] {});
        choices.put("Style", new String[] {"infinite", "local"});
        return choices;
    }

    /*
     * getDefaultProperties -- load and return property pair with
     *                          default light values
     */
    //  todo -- flag for panel vs. default result
    public static void getDefaultProperties(PropertyPair props)
    {
        // Fills the caller's pair in place with seven default values; LightMultiGroup uses this
        // when a light's real values cannot be read.
        props.put("Position", new double[] {1, 0, 1});
        props.put("Color", new double[] {1, 1, 1});
        props.put("Style", "infinite");
        props.put("Tag", "");
        props.put("Type", "light");
        props.put("Visible", "on");
        props.put("HandleVisibility", "on");
        return;
    }

    /**
     * The returned pair holds an empty handle array, so it refers to no light object.
     */
    public static PropertyPair getDefaultProperties()
    {
        // create a pair for return:
        PropertyPair props = new PropertyPair(new HGHandle[] {});

        getDefaultProperties(props);
        return props;
    }

    /**
     * Only the three widgets are switched; the group container's own enabled state is not passed
     * to the superclass.
     */
    public void setEnabled(boolean enabled)
    {
        fPosition.setEnabled(enabled);
        fColor.setEnabled(enabled);
        fStyle.setEnabled(enabled);
    }

    public String getHelpTopicMapName()
    {
        return "hg_light";
    }

    public String getHelpTopicKeyName()
    {
        return "objectmain";
    }
}
