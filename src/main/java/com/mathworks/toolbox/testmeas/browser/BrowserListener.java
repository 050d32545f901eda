package com.mathworks.toolbox.testmeas.browser;

/**
 * The BrowserListener interface lets a browser client reach the browser that hosts it:
 * post a status bar message and block user input while the client is busy.
 */
public interface BrowserListener {

    /**
     * Post a message to the browser's status bar.
     */
    void postStatusBarMessage(String text);

    /**
     * Block (true) or unblock (false) user input to the browser.
     */
    void blockEvents(boolean status);
}
