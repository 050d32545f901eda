/*
 * Loads the figure palette's resource bundle on the first call and returns that same cached bundle
 * on later calls.
 */
package com.mathworks.page.plottool.figurepalette;

import java.util.ResourceBundle;

public class FigurePaletteResources {
    private static ResourceBundle sRes;
    public static ResourceBundle getBundle() {
        if (sRes == null) {
            sRes = ResourceBundle.getBundle("com.mathworks.page.plottool.resources.RES_FigurePalette");
        }
        return sRes;
    }
}
