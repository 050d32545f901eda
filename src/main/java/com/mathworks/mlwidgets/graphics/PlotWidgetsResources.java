package com.mathworks.mlwidgets.graphics;

import java.util.ResourceBundle;

/**
 * The strings of the plot widgets (plot picker, plot type combo, plot catalog and plot metadata).
 */
public class PlotWidgetsResources
{
    private static ResourceBundle sRes;

    /**
     * The bundle is loaded on first use and reused for all later calls.
     */
    public static ResourceBundle getBundle()
    {
        if (sRes == null)
        {
            sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.graphics.resources.RES_PlotWidgets");
        }
        return sRes;
    }
}
