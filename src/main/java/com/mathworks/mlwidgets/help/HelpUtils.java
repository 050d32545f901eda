package com.mathworks.mlwidgets.help;

/** This is a utility class with helpbrowser specific functionality.
 *
 */
public class HelpUtils {
    /**
     * This uses forward slashes, like the doc root on Windows. Product "foo" gives
     * <docroot>/mapfiles/foo.map.
     */
    public static String getMapfileName(String nameOfContainer, String product) {
        // map files live under the doc root's mapfiles directory
        return HelpPrefs.getDocRoot() + "/mapfiles/" + product + ".map";
    }
}
