/*
 * Lays out a panel of lighting controls above a preview. The top panel holds combo boxes for the
 * FaceLighting, EdgeLighting and BackFaceLighting properties and a material chooser. The bottom
 * panel holds a 150 by 150 MaterialPreview, which names the eight lighting and reflectance
 * properties it shows through getPreviewedProperties.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.HGPreview;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/*
 * This group consists of lighting properties.
 */
public class LightingPropsGroup extends PropEditGroup {

    /**
     * This must stay above the other static fields, because static initializers run in source
     * order and TAB_LIGHTING and LIGHT_NAMES read from this bundle.
     */
    protected static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    public static final String TAB_LIGHTING    = 
            fRes.getString("lighting.tabname");
    
    private static final int ADD_LIGHT = 20;
    private HandleButtonWidget fEditAxesLights = null;
    
    private MWCommandCenter fCmdCtr;
    
	/**
	 * Display names in the order none, flat, gouraud, phong, shared by the face and edge lighting
	 * combo boxes.
	 */
	public static final String [] LIGHT_NAMES = new String [] { 
        fRes.getString("lighting.enum.none"),
        fRes.getString("lighting.enum.flat"),
        fRes.getString("lighting.enum.gouraud"),
        fRes.getString("lighting.enum.phong")
    };
    
    public LightingPropsGroup(PropertyEnumChoices pEnum) {
	super();
	makeControls(pEnum);
    }

    /*
     * Create panels, components and layouts.
     */
    protected void makeControls(PropertyEnumChoices pEnum) {
	setLayout(new BorderLayout());
	// The property controls go to the north edge and the preview to the south edge.
	add(getPropertyPanel(pEnum), BorderLayout.NORTH);
	add(getExamplePanel(this), BorderLayout.SOUTH);
    }
    
    private PropEditPanel getPropertyPanel(PropertyEnumChoices pEnum) {
	PropEditPanel pPanel = new PropEditPanel(this);
	// One GridBagConstraints object is passed to every AddLabelControl call on this panel.
	GridBagConstraints c = new GridBagConstraints();
	pPanel.setLayout(new GridBagLayout());
        
	EnumComboboxWidget facelit = new EnumComboboxWidget("FaceLighting", pEnum);
	facelit.setEnumNames(LIGHT_NAMES);
	PropEditPanel.AddLabelControl(facelit, 
		fRes.getString("lighting.prompt.facelighting"), 1,
		true, pPanel, c);
        
	EnumComboboxWidget edgelit = new EnumComboboxWidget("EdgeLighting", pEnum);
	edgelit.setEnumNames(LIGHT_NAMES);
	PropEditPanel.AddLabelControl(edgelit, 
		fRes.getString("lighting.prompt.edgelighting"), 1,
		true, pPanel, c);
        
	MaterialComboboxWidget entity = 
		new MaterialComboboxWidget();
	PropEditPanel.AddLabelControl(entity,
		"Material", 1, true, pPanel, c);
        
	EnumComboboxWidget backfacel = new EnumComboboxWidget("BackFaceLighting", pEnum);
	// BackFaceLighting has its own three names, in the order unlit, lit, reverse lit.
	backfacel.setEnumNames(new String [] {
                fRes.getString("lighting.bfl.unlit"), 
                fRes.getString("lighting.bfl.lit"), 
                fRes.getString("lighting.bfl.reverselit")});
	PropEditPanel.AddLabelControl(backfacel,
		fRes.getString("lighting.prompt.backfacelighting"), 1, true, pPanel, c);

	return pPanel;
    }    

    private MWPanel getExamplePanel(PropEditGroup grpPanel)
    {
	PropEditPanel pPanel = new PropEditPanel(grpPanel);
	pPanel.setLabel(fRes.getString("group.label.example"));
	pPanel.setLayout(new BorderLayout(5, 5));
        
	MaterialPreview lightPreview = new MaterialPreview(this, 150, 150);
	pPanel.add(lightPreview, BorderLayout.CENTER);
        
	return pPanel;
    }

    /**
     * A static nested class, so it reaches its group only through the group field and not through
     * an implicit outer reference.
     */
    private static class MaterialPreview extends HGPreview {
    	
        private final LightingPropsGroup group;
        
        public MaterialPreview(LightingPropsGroup group) {
            this.group = group;
        }

        public MaterialPreview(final LightingPropsGroup group, int width, int height) {
            super(width, height);
            this.group = group;
        }

        /**
         * Returns a new array on each call, with the property names in alphabetical order.
         */
        public String [] getPreviewedProperties() {
            return new String [] {
                "AmbientStrength",
                "BackFaceLighting",
                "DiffuseStrength",
                "EdgeLighting",
                "FaceLighting",
                "SpecularColorReflectance",
                "SpecularExponent",
                "SpecularStrength"
            };
        }
    }
}
