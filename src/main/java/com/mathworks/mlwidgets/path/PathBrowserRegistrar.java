/*
 * Acts as both the registrar and the path browser it returns, so invoking it just calls
 * PathBrowser.getPathBrowser().
 */
package com.mathworks.mlwidgets.path;

import com.mathworks.mlservices.MLPathBrowser;
import com.mathworks.mlservices.MLPathBrowserRegistrar;

public final class PathBrowserRegistrar implements MLPathBrowserRegistrar, MLPathBrowser {
    // Interface MLPathBrowserRegistrar implementation.
    public MLPathBrowser getPathBrowser() {
        // No separate browser object exists; the registrar is returned.
        return this;
    }
    
    // Interface MLPathBrowser implementation.
    public void invoke() {
        PathBrowser.getPathBrowser();
    }
}
