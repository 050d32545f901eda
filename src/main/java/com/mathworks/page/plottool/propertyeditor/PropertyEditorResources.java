package com.mathworks.page.plottool.propertyeditor;

import java.util.ResourceBundle;

/**
 * Resource bundle setup for Property Editor.
 *
 */
public class PropertyEditorResources {

    /**
     * Filled on the first getBundle call, so later calls skip the lookup and return this same
     * bundle.
     */
    private static ResourceBundle sRes = null;

    /**
     * Get Property Editor resource bundle.
     *
     * @return Resource bundle containing Java Property Editor strings
     */
    public static ResourceBundle getBundle(){
        if (sRes == null){
            sRes = ResourceBundle.getBundle("com.mathworks.page.plottool.resources.RES_PropertyEditor");
        }
        return sRes;
    }
}
