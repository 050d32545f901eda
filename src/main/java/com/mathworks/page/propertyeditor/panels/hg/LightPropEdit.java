/*
 * Shows a single LightPropsGroup as the only tab of a light property editor, titled with
 * LightPropsGroup.TAB_LIGHT, and gives help keys a light-specific prefix.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.utils.PropertyEnumChoices;

public class LightPropEdit extends PropEditTabPanel 
{
    
    public LightPropEdit(PropertyEnumChoices choices) {
        super(choices);      
    }
    
    protected String[] getTabNames() {
        return new String[] {
            LightPropsGroup.TAB_LIGHT,
        };
    }
    
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        // The panel's choices map is passed straight to the group.
        return new LightPropsGroup (choices);
    }
    
    /**
     * The result is proped_light_ followed by the superclass key.
     */
    public String getHelpTopicKeyName () {
        return new StringBuffer ("proped_light_").append (super.getHelpTopicKeyName()).toString();
    }
    
    public String getHelpTopicMapName () {
        return "light_proped";
    }
}
