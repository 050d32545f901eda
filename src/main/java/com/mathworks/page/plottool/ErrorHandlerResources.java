/*
 * Loads the error-handler resource bundle on first request and returns the cached bundle
 * afterwards.
 */
package com.mathworks.page.plottool;

import java.util.ResourceBundle;

public class ErrorHandlerResources {
    private static ResourceBundle sRes = null;

    public static ResourceBundle getBundle() {
        // Later calls skip loading and reuse the stored bundle.
        if (sRes == null) {
            sRes = ResourceBundle.getBundle("com.mathworks.page.plottool.resources.RES_ErrorHandler");
        }
        return sRes;
    }
}
