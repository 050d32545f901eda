package com.mathworks.ide.browsers;

public class FileBrowser {

    /**
     * Always returns null, so callers get no browser instance.
     */
    public static FileBrowser getFileBrowser() {
        return null;
    }
   
    /**
     * Does nothing.
     */
    public static void refresh() {}
    
}
