package com.mathworks.mlservices;

/**
 * The path browser, which shows and edits the engine's search path.
 */
public interface MLPathBrowser {
    /**
     * Shows the path browser.
     */
    void invoke();
}
