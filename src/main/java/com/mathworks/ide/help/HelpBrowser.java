/*
 * Gives out one shared browser object whose displayTopic turns a map root name into
 * <docRoot>/mapfiles/<root>.map and passes that path, with the target, to MLHelpServices.
 */
package com.mathworks.ide.help;

import com.mathworks.mlservices.MLHelpServices;

public class HelpBrowser {
    private static HelpBrowser sHelpBrowser;
    
    /**
     * The constructor also stores itself in the static field, so getHelpBrowser creates the
     * instance once and returns it on every later call.
     */
    private HelpBrowser() {
        sHelpBrowser = this;
    }

    public static HelpBrowser getHelpBrowser() {
        if (sHelpBrowser == null) {
            sHelpBrowser = new HelpBrowser();
        }
        
        return sHelpBrowser;
    }

    public void displayTopic(String description, String mapFileRoot, String target) {
        String mapFileName = MLHelpServices.getDocRoot() + "/mapfiles/" + mapFileRoot + 
                             ".map";
        MLHelpServices.displayTopic(mapFileName, target);
    }
}
