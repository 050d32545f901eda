/*
 * Reuses the surface panel for patches, swapping its Data tab for a PatchDataGroup and
 * re-prefixing the help key.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.utils.PropertyEnumChoices;

public class PatchPropEdit extends SurfacePropEdit {

    public PatchPropEdit(PropertyEnumChoices ECh) {
        super(ECh);
    }

    /**
     * Returns the contents of the Data tab.
     * @param ECh Static widget info
     */
    public PropEditGroup getDataPanel(PropertyEnumChoices ECh) {
        return new PatchDataGroup(ECh);
    }
    
    public String getHelpTopicKeyName() {
        String tmp = super.getHelpTopicKeyName();
        // Keeps everything after the first 14 characters of the inherited key and prefixes
        // proped_patch; an inherited key shorter than 14 characters makes substring throw.
        String tmp2 = tmp.substring(14,tmp.length());
        return new StringBuffer().append("proped_patch").append(tmp2).toString();
    }
    
    public String getHelpTopicMapName() {
        return "patch_proped";
    }
}
