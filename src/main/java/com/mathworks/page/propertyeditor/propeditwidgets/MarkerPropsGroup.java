/*
 * Builds a property-editor group of four labeled marker controls (style, size, edge color and face
 * color), placed one per row. The three constructors chain down to the one taking a prefix array,
 * whose four entries are prepended in order to the names Marker, MarkerSize, MarkerEdgeColor and
 * MarkerFaceColor. After the superclass initialize runs, the Marker value decides whether the size
 * and color controls are enabled. A style of "none" greys them out, while the style control itself
 * stays usable.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * This class implements the Marker properties group on the property inspector.
 */
public class MarkerPropsGroup extends PropEditGroup  {  

    /**
     * Holds every user-visible string in the group. MARKER_NAMES reads from it during static
     * initialization, so this field must be declared before that array.
     */
    protected static ResourceBundle fRes = ResourceBundle.getBundle(
        "com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    //Controls in the group
    protected EnumComboboxWidget fMarkerStyle; 
    /**
     * Size and both color controls are kept as fields so setState can enable or disable them after
     * construction.
     */
    protected DoubleComboboxWidget fMarkerSize;
    protected ColorPickerWidget fMarkerEdgeColor;
    protected ColorPickerWidget fMarkerFaceColor;
    /**
     * Holds fourteen localized marker names, fetched from fRes when the class loads, so a missing
     * key makes class initialization fail. The constructor hands them to the style control through
     * setEnumNames.
     */
    public static final String[] MARKER_NAMES = { 
        fRes.getString("marker.enum.plus"),
        fRes.getString("marker.enum.circle"),
        fRes.getString("marker.enum.asterisk"),
        fRes.getString("marker.enum.point"), 
        fRes.getString("marker.enum.cross"),
        fRes.getString("marker.enum.square"),
        fRes.getString("marker.enum.diamond"),
        fRes.getString("marker.enum.tridn"), 
        fRes.getString("marker.enum.triup"),
        fRes.getString("marker.enum.trirt"),
        fRes.getString("marker.enum.trilt"),
        fRes.getString("marker.enum.pentagram"),
        fRes.getString("marker.enum.hexagram"), 
        fRes.getString("marker.enum.none") 
    };
    
    //Constructors
    /**********************************************************************
     * MarkerPropsGroup Constructor
     * 
     * @param choices PropertyEnumChoices 
     *********************************************************************/
    public MarkerPropsGroup(PropertyEnumChoices choices) {   
        // An empty prefix binds the controls to the plain names Marker, MarkerSize,
        // MarkerEdgeColor and MarkerFaceColor.
        this (choices, "");
    }

    /**********************************************************************
     * MarkerPropsGroup Constructor
     * 
     * @param choices PropertyEnumChoices
     * @param prefix String 
     *********************************************************************/
    public MarkerPropsGroup(PropertyEnumChoices choices, String prefix) {
        // Repeats one prefix for all four controls; for example "Line" yields LineMarker,
        // LineMarkerSize, LineMarkerEdgeColor and LineMarkerFaceColor.
        this (choices, new String[] {prefix, prefix, prefix, prefix});
    }
    
    /**********************************************************************
     * MarkerPropsGroup Constructor
     * 
     * @param choices PropertyEnumChoices
     * @param prefixes String[]
     *********************************************************************/
    public MarkerPropsGroup(PropertyEnumChoices choices, String[] prefixes) {
        // prefixes needs at least four entries: indexes 0 to 3 prefix the style, size, edge color
        // and face color names, and a shorter array throws ArrayIndexOutOfBoundsException. One
        // constraints object is reused for every AddLabelControl call below.
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        setLabel(fRes.getString("marker.group.label"));

        //Marker style
        fMarkerStyle = new EnumComboboxWidget(
            prefixes[0]+"Marker",choices);
        PropEditPanel.AddLabelControl(fMarkerStyle, 
            fRes.getString("marker.prompt.marker"), 
            1.0,true,this,gbc);
        fMarkerStyle.setEnumNames(MARKER_NAMES);

        //Marker Size
        fMarkerSize = new DoubleComboboxWidget(
            prefixes[1]+"MarkerSize");
        // Unlike the other three controls, the size control is built without the choices object.
        PropEditPanel.AddLabelControl(fMarkerSize, 
            fRes.getString("marker.prompt.markersize"),
            1.0,true,this,gbc);

        //MarkerEdgeColor
        fMarkerEdgeColor = new ColorPickerWidget(
            prefixes[2]+"MarkerEdgeColor",choices);
        PropEditPanel.AddLabelControl(fMarkerEdgeColor, 
            fRes.getString("marker.prompt.markeredgecolor"),
            1.0,true,this,gbc);

        //MarkerFaceColor
        fMarkerFaceColor = new ColorPickerWidget(
            prefixes[3]+"MarkerFaceColor",choices);
        PropEditPanel.AddLabelControl(fMarkerFaceColor, 
            fRes.getString("marker.prompt.markerfacecolor"),
            1.0,true,this,gbc);
    }
    
    /**********************************************************************
     * Sets the state of all the controls based on marker style
     * 
     * @param properties PropertyPair 
     **********************************************************************/
    public void initialize(PropertyPair properties) {
        // The superclass call runs first. A property set with no Marker entry, or with a
        // non-String value, leaves the enabled state as it was.
        super.initialize(properties);
        
        //Turn off controls based on the marker style
        if (properties.containsProperty("Marker")) {
            Object objMarkerStyle = properties.getValue("Marker");
            if (objMarkerStyle instanceof String) {
                String markerStyle = (String)objMarkerStyle;
                // The comparison ignores case, so "None" or "NONE" disables the size and color
                // controls, and any other string enables them.
                setState(markerStyle.equalsIgnoreCase("none") ? 
                    false : true);
            }
        }
    }

    //Private methods ....................................................
    /**********************************************************************
     * Sets the state of all the controls.
     * 
     * @param state boolean 
     **********************************************************************/
    private void setState(boolean state) {
        // The style control is never disabled here, so picking a marker other than none stays
        // possible and re-enables these three.
        fMarkerSize.setEnabled(state);
        fMarkerEdgeColor.setEnabled(state);
        fMarkerFaceColor.setEnabled(state);
    }
}
