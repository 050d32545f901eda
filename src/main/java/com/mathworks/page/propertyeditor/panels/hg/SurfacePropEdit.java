/*
 * Defines the surface property editor as five tabs, listed in this order: Data, Face, Marker/Mesh,
 * Alpha and Lighting. Face, at index 1, is the default, built by mtGetDefaultTab as a
 * FaceActionGroup. mtGetNonDefaultTabs returns the other four in the order the remaining names
 * appear: Data, MarkerMesh, Alpha, Lighting. The Data and Alpha tabs come from public factory
 * methods, and the help key is the parent's key prefixed with "proped_surface_".
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.FaceActionGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.LightingPropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.MarkerMeshGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.TransparencyPropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.util.ResourceBundle;

//=========================================================================
// Property Panel for the Surface Object 
//=========================================================================
public class SurfacePropEdit extends PropEditTabPanel {
    
    protected static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    protected static ResourceBundle fWidgetRes =
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /**
     * Taken from SurfaceDataGroup so the tab name matches the label that class defines.
     */
    public static final String TAB_DATA = SurfaceDataGroup.TAB_DATA;
    public static final String TAB_MARKERMESH = fRes.getString("tabname.markermesh");
    public static final String TAB_FACE = fRes.getString("tabname.face");
    public static final String TAB_ALPHA = fRes.getString("tabname.alpha");
    /**
     * Taken from LightingPropsGroup so the tab name matches that group's own constant.
     */
    public static final String TAB_LIGHTING = LightingPropsGroup.TAB_LIGHTING;
    
    
    public SurfacePropEdit(PropertyEnumChoices choices) {
        super(choices);
    }
    
    protected String[] getTabNames() {
        return new String[] {TAB_DATA,TAB_FACE, TAB_MARKERMESH, TAB_ALPHA,TAB_LIGHTING};
    }
    
    /**
     * Index 1 of getTabNames is TAB_FACE, which matches the FaceActionGroup that mtGetDefaultTab
     * returns.
     */
    protected int getDefaultTabNameIndex() {
        return 1;  // Face tab is the default view
    }
    
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        return new FaceActionGroup(choices);
    }
    
    /**
     * The order here matches getTabNames with the Face entry removed: Data, MarkerMesh, Alpha,
     * Lighting.
     */
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices choices) {
        return new Component[] { getDataPanel(choices),
                                 new MarkerMeshGroup(choices),
                                 getAlphaDataPanel(this, choices),
                                 new LightingPropsGroup(choices)};
    }
    
    /**
     * Returns a new SurfaceDataGroup on each call.
     */
    public PropEditGroup getDataPanel(PropertyEnumChoices choices) {
        return new SurfaceDataGroup(choices);
    }
    
    /**
     * Returns a new TransparencyPropsGroup for the Alpha tab.
     */
    public PropEditPanel getAlphaDataPanel(PropEditGroup parent, PropertyEnumChoices choices) {
        return new TransparencyPropsGroup(choices);
    }
    
    /**
     * Prefixes the parent's key, so a parent key of "k" gives "proped_surface_k".
     */
    public String getHelpTopicKeyName() {
        StringBuffer b = new StringBuffer();
        b.append("proped_surface_");
        b.append(super.getHelpTopicKeyName());
        return b.toString();
    }

    public String getHelpTopicMapName() {
        return "surface_proped";
    }
}
