package com.mathworks.mlservices;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JFrame;

/**
 * Reaches the help system from anywhere. The doc root and map files come from the help package;
 * topics are shown in a help browser window, and context-sensitive help in a smaller window
 * placed by the component asking for it. Both windows hold the help package's help panel.
 */
public class MLHelpServices {

    private static final String HELP_PREFS = "com.mathworks.mlwidgets.help.HelpPrefs";
    private static final String HELP_UTILS = "com.mathworks.mlwidgets.help.HelpUtils";
    private static final String HELP_PANEL = "com.mathworks.mlwidgets.help.HelpPanel";

    private static JFrame sBrowserFrame;
    private static Object sBrowserPanel;
    private static JFrame sCshFrame;
    private static Object sCshPanel;

    /**
     * The folder of the documentation, with forward slashes.
     */
    public static String getDocRoot() {
        return (String) MLServicesRegistry.callStatic(HELP_PREFS, "getDocRoot", new String[0]);
    }

    /**
     * The map file of the named map, for example "ref" gives &lt;docroot&gt;/mapfiles/ref.map.
     *
     * @param product the product the map belongs to
     */
    public static String getMapfileName(String product, String mapName) {
        return (String) MLServicesRegistry.callStatic(HELP_UTILS, "getMapfileName",
                                                      new String[] {product, mapName});
    }

    /**
     * Shows the help browser.
     */
    public static void invoke() {
        boolean isNew = (sBrowserFrame == null);
        Object panel = showBrowser();
        if (isNew)
            MLServicesRegistry.call(panel, "showProductPage", new String[] {""});
    }

    /**
     * Shows the product's start page in the help browser; shortName names the product.
     */
    public static void showProductPage(String shortName) {
        MLServicesRegistry.call(showBrowser(), "showProductPage", new String[] {shortName});
    }

    /**
     * Shows in the help browser the page that the map file gives for the topic.
     */
    public static void displayTopic(String mapFile, String topicId) {
        MLServicesRegistry.call(showBrowser(), "displayTopic", new String[] {mapFile, topicId});
    }

    /**
     * Shows, in the context-sensitive help window beside the component, the page that the map
     * file gives for the topic.
     */
    public static void cshDisplayTopic(Component parent, String mapFile, String topicId) {
        MLServicesRegistry.call(showCsh(parent), "displayTopic", new String[] {mapFile, topicId});
    }

    /**
     * Shows the help page file in the context-sensitive help window.
     */
    public static void cshDisplayFile(String fileName) {
        MLServicesRegistry.call(showCsh(null), "setCurrentLocation", new String[] {fileName});
    }

    private static Object showBrowser() {
        if (sBrowserFrame == null) {
            sBrowserPanel = MLServicesRegistry.newInstance(HELP_PANEL);
            MLServicesRegistry.call(sBrowserPanel, "addToolbar", new String[0]);
            sBrowserFrame = makeFrame(sBrowserPanel, 800, 600);
        }
        sBrowserFrame.setVisible(true);
        sBrowserFrame.toFront();
        return sBrowserPanel;
    }

    /**
     * The window opens to the right of the component's window when there is one.
     */
    private static Object showCsh(Component parent) {
        if (sCshFrame == null) {
            sCshPanel = MLServicesRegistry.newInstance(HELP_PANEL);
            sCshFrame = makeFrame(sCshPanel, 450, 500);
        }
        if (parent != null && parent.isShowing()) {
            Point p = parent.getLocationOnScreen();
            sCshFrame.setLocation(p.x + parent.getWidth(), p.y);
        }
        sCshFrame.setVisible(true);
        sCshFrame.toFront();
        return sCshPanel;
    }

    private static JFrame makeFrame(Object panel, int width, int height) {
        JFrame frame = new JFrame("Help");
        frame.getContentPane().add((Component) panel);
        frame.setSize(width, height);
        return frame;
    }
}
