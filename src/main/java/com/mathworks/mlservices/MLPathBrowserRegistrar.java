package com.mathworks.mlservices;

/**
 * Hands out the path browser. {@link MLPathBrowserServices} finds its implementation by class
 * name.
 */
public interface MLPathBrowserRegistrar {
    MLPathBrowser getPathBrowser();
}
