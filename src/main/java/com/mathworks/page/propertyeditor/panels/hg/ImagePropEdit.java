/*
 * Builds the property editor panel for images, with a Data tab and a transparency tab. The default
 * tab is an ImageDataGroup and the only other tab is a TransparencyPropsGroup. getDataPanel builds
 * a further ImageDataGroup for callers outside this panel.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.TransparencyPropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Component;
import java.util.ResourceBundle;

/**
 * A Property Editor panel for Images.
 */

public class ImagePropEdit extends PropEditTabPanel
{
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

    public static final String TAB_DATA = fRes.getString("tabname.data");
   
    /**
     * Reuses the group's own constant so this tab name matches the one TransparencyPropsGroup
     * uses.
     */
    public static final String TAB_ALPHA = TransparencyPropsGroup.TAB_ALPHA;

    public ImagePropEdit(PropertyEnumChoices enumChoices)
    {
	super(enumChoices);
    }

    protected String[] getTabNames()
    {
	// Names are listed in the same order as the default tab followed by the single non-default
	// tab.
	return new String[] { TAB_DATA, TAB_ALPHA };
    }

    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices enumChoices)
    {
	return new ImageDataGroup(enumChoices);
    }    

    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices enumChoices)
    {
	return new Component[] { new TransparencyPropsGroup(enumChoices) };
    }

    /**
     * Returns a new group on each call, separate from the one built by mtGetDefaultTab.
     */
    public static PropEditGroup getDataPanel(PropertyEnumChoices enumChoices)
    {
	return new ImageDataGroup(enumChoices);
    }

    public String getHelpTopicKeyName()
    {
	// A base key of "K" becomes "proped_image_K".
	return "proped_image_" + super.getHelpTopicKeyName();
    }

    public String getHelpTopicMapName() {
        return "image_proped";
    }
 }
