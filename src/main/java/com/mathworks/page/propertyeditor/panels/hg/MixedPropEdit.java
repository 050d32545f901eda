package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.GObjectInfoGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.util.ResourceBundle;

/**
 * The property panel for mixed selections.
 * The panel created is the panel used when a hetereogeneous selection 
 * is made, e.g. when one makes a selection which contains both an Axes
 * and a Line object.
 */
public class MixedPropEdit  extends PropEditTabPanel {

    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

    public MixedPropEdit(PropertyEnumChoices Choices) {
        super(Choices);
    }

    /**
     * Returns the contents of the default tab.
     * @param Choices Static widget info
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices Choices) {
        // The default tab is itself the info group, which is why hasInfoPanel returns false.
        return new GObjectInfoGroup(Choices);
    }

    /**
     * Returns the names of tabs for this panel.  The default tab should come first.
     */
    protected String[] getTabNames() {
        // TAB_INFO is inherited, and it is the only tab.
        return new String[] { TAB_INFO };
    }

    /**
     * Returns whether or not to place an info panel on the panel.
     * The default tab of a mixed panel is already an info panel.
     */
    protected boolean hasInfoPanel() {
        // Returning true would add a second info panel next to the default tab, which already is
        // one.
        return false;
    }

    /** 
     *  Overriden to return the type of this object as defined by the resources.
     */
    public String getObjectType() {
        // The type label comes from resources, because a mixed selection has no single object
        // type.
        return fRes.getString("mixed.objecttype");
    }
}
