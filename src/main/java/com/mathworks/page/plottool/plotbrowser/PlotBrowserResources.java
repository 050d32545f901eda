package com.mathworks.page.plottool.plotbrowser;

import java.util.ResourceBundle;

/**
 * Resource bundle setup for Plot Browser.
 *
 */
public class PlotBrowserResources {

    /**
     * Filled on the first getBundle call and returned unchanged by every later call.
     */
    private static ResourceBundle sRes = null;

    /**
     * Get Plot Browser resource bundle.
     *
     * @return Resource bundle containing Java Plot Browser strings
     */
    public static ResourceBundle getBundle(){
        if (sRes == null){
            sRes = ResourceBundle.getBundle("com.mathworks.page.plottool.resources.RES_PlotBrowser");
        }
        return sRes;
    }
}
