package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * This is the group for color properties.
 */

public class ColorPropsGroup extends PropEditGroup{
    /*=======================================================================

        Class data

    ========================================================================*/
    protected static ResourceBundle fRes =
             ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /** Tab labels that get valued for user-visible tab display */
    public static final String TAB_COLOR = fRes.getString( "color.tabname");

     /**
     * Create the group holding the CData panel.
     */
    public ColorPropsGroup(PropertyEnumChoices enums){
        setLayout(new BorderLayout( 5, 5 ));
        // Placed NORTH so the panel keeps its preferred height.
        add(getCDataPanel(this, enums),BorderLayout.NORTH);
    }

    /**
     * The properties for the CData, are finally filled on this panel.
     */
    private static PropEditPanel getCDataPanel( PropEditGroup parent, PropertyEnumChoices enums ){
        // GridBag layout panel.
        GridBagConstraints gbc = new GridBagConstraints();

        // One GridBagConstraints object is reused for every row. Each helper sets it before
        // adding, so the call order fixes the row order.
        PropEditPanel v = new PropEditPanel(parent);
        v.setLayout( new GridBagLayout());
        v.setLabel( fRes.getString("color.group.props") );

        // 0. CData combobox
        PropEditPanel.AddLabelControl(new DataComboboxWidget("CData"),
            fRes.getString("color.prompt.cdata"), 1.0, true, v, gbc);

        // 1. The Colormap combobox
        PropEditPanel.ConstrainControl(1.0, true, gbc);
        // Added without a label and shows the long, localized colormap names.
        v.add(new ColormapWidget(ColormapWidget.NAME_LONG), gbc);
        // 2. The CDataMapping checkbox
        CheckboxWidget w = new CheckboxWidget("CDataMapping",enums);
        // Replaces any pair taken from enums: checked sends "scaled" and unchecked sends "direct".
        w.setBooleanValues(new Object[]{"scaled", "direct"});
        PropEditPanel.AddLabelControl(w, fRes.getString("color.prompt.cdatamapping"),
            1.0, true, v, gbc);

        return v;
    }
}
