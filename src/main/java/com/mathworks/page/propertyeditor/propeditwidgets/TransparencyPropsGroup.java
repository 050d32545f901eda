/*
 * Builds a transparency property group whose layout holds one labeled panel of alpha widgets at
 * its top. The panel gets a data combobox for AlphaData and for FaceVertexAlphaData, and a radio
 * group for AlphaDataMapping. Each widget is added only when the given choices object reports that
 * property, so the panel may carry just its label.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * Property group for the transparency properties
 */
public class TransparencyPropsGroup extends PropEditGroup
{
    /**
     * Text resources
     */
    private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /* Tab name of this group */
    public static final String TAB_ALPHA = fRes.getString("alpha.tabname");

    /**
     * Properties in the transparency group
     */
    protected static final String[] ALPHA_PROPS 
        = new String[]{ "FaceAlpha", "EdgeAlpha" };
    
    /**
     * The Transparency Properties constructor
     */
    public TransparencyPropsGroup(PropertyEnumChoices props)
    {
        setLayout(new BorderLayout());

        // This group is passed in as the panel's owning PropEditGroup, and the returned panel is
        // placed in the north area.
        PropEditPanel jp = makeAlphaDataPanel(this, props);
        if (jp != null) add(jp, BorderLayout.NORTH);
    }

    /**
     * Builds the panel with the alpha data widgets
     * <P>
     * The composite is simply empty if none of the properties are available.
     */
    private PropEditPanel makeAlphaDataPanel(PropEditGroup jp, PropertyEnumChoices enumPropertyChoicesObject)
    {       
        // One constraints object is shared by every AddLabelControl call below, so each call
        // receives whatever state the previous call left in it.
        GridBagConstraints gbc = new GridBagConstraints();        
        PropEditPanel jpl = new PropEditPanel(jp);
        jpl.setLabel(fRes.getString("alpha.group.top.label")); 
        // The grid-bag layout is set before any control is added, to match the GridBagConstraints
        // passed with each control.
        jpl.setLayout(new GridBagLayout());
    
        if (enumPropertyChoicesObject.containsProperty("AlphaData"))
        {
            DataComboboxWidget dcw = new DataComboboxWidget("AlphaData");
            PropEditPanel.AddLabelControl(dcw, 
                        fRes.getString("alpha.alphadata.label"), 1.0, true, jpl, gbc);
        }

        if (enumPropertyChoicesObject.containsProperty("FaceVertexAlphaData"))
        {
            DataComboboxWidget dcw = new DataComboboxWidget("FaceVertexAlphaData");
            PropEditPanel.AddLabelControl(dcw, 
                        fRes.getString("alpha.facevertexalphadata.label"), 1.0, true, jpl, gbc);
        }

	if (enumPropertyChoicesObject.containsProperty("AlphaDataMapping"))
	{
		EnumRadioGroupWidget rb = new EnumRadioGroupWidget("AlphaDataMapping", enumPropertyChoicesObject);
		
		// The names are given in none, direct, scaled order, so any index-based pairing with the
		// widget's enum values depends on this order.
		rb.setEnumNames(new String[]{fRes.getString("alphadatamapping.enum.none"),
									 fRes.getString("alphadatamapping.enum.direct"),
									 fRes.getString("alphadatamapping.enum.scaled")});
        PropEditPanel.AddLabelControl(rb, fRes.getString("alphadatamapping.label"), 1.0, true, jpl, gbc);
	}

	return jpl;    
    }
}
