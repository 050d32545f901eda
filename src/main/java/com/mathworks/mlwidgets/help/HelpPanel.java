package com.mathworks.mlwidgets.help;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.html.HTMLBrowserPanel;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.mlwidgets.html.JarFileLinkListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.io.File;

/**
 * Help browser panel. Locations set through setCurrentLocation go through
 * HelpInfo.getPrefixForHtmlPath, so pages under the doc root are loaded from a product's help.jar
 * when one exists.
 */
public class HelpPanel extends MJPanel {

    private HTMLBrowserPanel fBrowser = new HTMLBrowserPanel();

    /**
     * Runs the panel in its own frame, starting the Swing environment when MATLAB is not
     * available.
     */
    public static void main(String args[]) {
        if (!Matlab.isMatlabAvailable()) {
            new MJStartup();
        }
        HelpPanel lxeEd = new HelpPanel();

        MJFrame lxeFrame = new MJFrame();
        lxeFrame.getContentPane().setLayout(new java.awt.BorderLayout());
        lxeFrame.getContentPane().add(lxeEd, java.awt.BorderLayout.CENTER);

        lxeFrame.setSize(800, 600);
        lxeFrame.setLocation(20, 40);
        lxeFrame.setVisible(true);
        lxeFrame.setTitle(lxeEd.getName());
        lxeFrame.addWindowListener(new WindowActivator(lxeFrame));
    }

    public HelpPanel() {
    	
        // lay out the browser
        setLayout(new BorderLayout());
        add(fBrowser, BorderLayout.CENTER);
        fBrowser.getHTMLRenderer().setUseSystemBrowserForExternalLinks(true);
        // Resolves links found on pages that are loaded from a help.jar.
        fBrowser.getHTMLRenderer().addJarFileLinkListener(new HelpPanelJarFileLinkListener());
        //modify the html file not found text
       fBrowser.getHTMLRenderer().setFileNotFoundTemplate(HTMLRenderer.getLocalizedFilename(Matlab.matlabRoot() + "/toolbox/local/helperr.html"));
    }

    public HTMLBrowserPanel getHtmlBrowserPanel() {
        return fBrowser;
    }

    /**
     * Release the resources used by this object.
     */
    public void dispose() {
        fBrowser.getHTMLRenderer().dispose();
    }

    public void addToolbar() {
        fBrowser.addToolbar();
    }

    public void addAddressBox(boolean showLabel, boolean setAutoCompletion) {
        fBrowser.addAddressBox(showLabel, setAutoCompletion);
    }

    public void setCurrentLocation(String url) {
        fBrowser.setCurrentLocation(HelpInfo.getPrefixForHtmlPath(url));
    }

    /**
     * Unlike setCurrentLocation, the url is passed through without mapping.
     */
    public void setCurrentLocationAndHighlightKeywords(String url, String[] searchWords) {
        fBrowser.setCurrentLocationAndHighlightKeywords(url, searchWords);
    }

    public boolean showHelpPage(String toolbox, String pageName) {
        // Given a product short name and a .html file name in the doc, displays that
        // help page on MATLAB's html browser.

        boolean showedPage = false;      // false if help page is not on this installation.

        // Returns false only when the short name is unknown. It does not check that the page
        // exists.
        String urlPrefix = HelpInfo.getPrefixForProductShortName(toolbox);
        if (null != urlPrefix) {
            setCurrentLocation(urlPrefix + pageName);
            showedPage = true;
        } // If null, that product isn't one of the valid shortnames.

        return showedPage;
    }

    public boolean showHelpPageForFullProductName(String toolbox, String pageName) {
        // Given a product name and a .html file name in the doc, displays that
        // help page on MATLAB's html browser.

        boolean showedPage = false;      // false if help page is not on this installation.

        String urlPrefix = HelpInfo.getPrefixForProductName(toolbox);
        if (null != urlPrefix) {
            setCurrentLocation(urlPrefix + pageName);
            showedPage = true;
        } // If null, that product isn't one of the valid product names.

        return showedPage;
    }

    public void showHelpPageAndHighlightKeywords(String toolbox, String pageName, String[] searchWords) {
        String urlPrefix = HelpInfo.getPrefixForProductShortName(toolbox);
        if (null == urlPrefix) {
            return;
        }
        fBrowser.setCurrentLocationAndHighlightKeywords(urlPrefix + pageName, searchWords);
    }

    public boolean showProductPage(String shortName) {
        boolean showedPage = false;
        if (shortName == null || shortName.equals("")) {
            // No shortname given, so show the default main help page
            setCurrentLocation(MLHelpServices.getDocRoot() + "/begin_here.html");
            showedPage = true;
        } else {
            String urlPrefix = HelpInfo.getPrefixForProductShortName(shortName);
            if (null != urlPrefix) {
                // For example, "signal" opens "signal_product_page.html" under that product's
                // prefix, whether or not the file exists.
                setCurrentLocation(urlPrefix + shortName + "_product_page.html");
                showedPage = true;
            }
        }
        return showedPage;
    }

    /**
     * Returns "-1" when no page is found. Otherwise returns one "   doc short/name" line for each
     * further item that also has the page, or "" when only one item has it. The "short/page" form
     * stops at the first hit and never lists others.
     */
    public String showReferencePage(String referencePageName) {
        /* Displays the reference page with the given name, if it exists.  */
        String referenceUrl = null;
        HelpInfoItem[] allHelpItems = HelpInfo.getInstalledProductHelpInfo();
        String addMessageStr = "";

        // If the document name has a toolbox name prepended, pull it off.
        int index = referencePageName.indexOf('/');
        if (index != -1) {
            String toolboxName = referencePageName.substring(0, index);
            for (int i = 0; i < allHelpItems.length; i++) {
                // If this toolbox is the same as the toolbox name given, get that toolbox's URLPrefix.
                if (allHelpItems[i].getShortName().equals(toolboxName)) {
                    String pageName = referencePageName.substring(index + 1);
                    referenceUrl = HelpInfo.getReferencePage(allHelpItems[i].getUrlPrefix(), pageName);
                    if (referenceUrl != null) {
                        break;
                    }
                }
            }
        } else {
            // Go through all of the installed toolboxes and look for the reference page.
            for (int i = 0; i < allHelpItems.length; i++) {
                String referencePage = HelpInfo.getReferencePage(allHelpItems[i].getUrlPrefix(), referencePageName);
                if (referencePage != null) {
                    // If the first referenceUrl has not yet been assigned, then assign it.
                    if (referenceUrl == null) {
                        referenceUrl = referencePage;
                    } else { // If the referenceUrl has already been assigned, then add it to the list of duplications.
                        // For example, "plot.html" also found in an item with short name "signal"
                        // adds "   doc signal/plot".
                        addMessageStr += "   doc " + allHelpItems[i].getShortName() + "/" + referencePageName.substring(0, referencePageName.indexOf(".")) + "\n";
                    }
                }
            }
        }

        if (referenceUrl == null) {
            addMessageStr = "-1";
        } else {
            fBrowser.setCurrentLocation(referenceUrl);
        }
        return addMessageStr;
    }

    public String getCurrentLocation() {
        return fBrowser.getHTMLRenderer().getCurrentLocation();
    }

    public void setHtmlText(String html) {
        fBrowser.setHtmlText(html);
    }

    public String getHtmlText() {
        return fBrowser.getHTMLRenderer().getHtmlText();
    }

    /**
     * Display the help page found by mapping the passed in topicid via the
     * passed in map file.
     *
     * @param mapFilePath the canonical filepath of the map file.
     * @param topicid the topicid to be mapped.
     */
    public void displayTopic(String mapFilePath, String topicid) {
        // A null path does nothing. A missing map file shows the not-found text naming the file,
        // and an unmapped id shows it naming both the id and the file.
        if (mapFilePath != null) {
            File testFile = new File(mapFilePath);
            if (testFile.exists()) {
                CSHelpTopicMap helpMap = new CSHelpTopicMap(testFile);
                String helpUrl = helpMap.mapID(topicid);
                if (helpUrl != null) {
                    setCurrentLocation(helpUrl);
                } else {
                    setHtmlText(fBrowser.getHTMLRenderer().getFileNotFoundText(topicid + " in " + mapFilePath));
                }
            } else {
                setHtmlText(fBrowser.getHTMLRenderer().getFileNotFoundText(mapFilePath));
            }
        }
    }

    // handle jar: and file: case
    private class HelpPanelJarFileLinkListener implements JarFileLinkListener {
        /**
         * Turns a link on a page into a location to load. Links resolving under a product with a
         * help.jar are pointed back into that jar.
         */
        public String getRealFilename(String jarFilename, String relativeLocation) {
            if (jarFilename == null) {
                return relativeLocation;
            }

            int jarIndex = jarFilename.indexOf("help.jar");
            String newPrefix = null;
            if (jarIndex != -1 && !relativeLocation.startsWith("file://localhost")) {
                // Directory holding help.jar plus the directory of the entry inside the jar
                String absPathBase = jarFilename.substring(9, jarIndex - 1);
                absPathBase += jarFilename.substring(jarIndex + 9, jarFilename.lastIndexOf("/"));

                // new file path
                newPrefix = absPathBase + "/" + relativeLocation.substring(5);
                newPrefix = HTMLUtils.getCanonicalFilepath(newPrefix);
            } else {
                //assume it is a url - make sure we don't have a variation of relative url
                newPrefix = HTMLUtils.getCanonicalUrl(relativeLocation);
            }

            // Test against each toolbox's urlPrefix.
            String urlPrefix = null;
            String locPrefix = null;
            HelpInfoItem hii[] = HelpInfo.getInstalledProductHelpInfo();
            for (int i = 0; i < hii.length; i++) {
                locPrefix = hii[i].getHelpLoc();
                // An empty help location is skipped because every path would start with it. Only
                // the first matching item is used.
                if ((!(locPrefix.equals(""))) && startsWith(newPrefix, locPrefix)) {
                    urlPrefix = hii[i].getUrlPrefix();
                    break;
                }
            }

            // If within the product, strip off the beginning of the String.
            // Otherwise, find the URL.
            String newPath = null;
            // locPrefix still holds the matched item's help location because the loop breaks on
            // the match. Only prefixes ending in ".jar!/" are rewritten into the jar.
            if (urlPrefix != null && urlPrefix.endsWith(".jar!/")) {
                newPath = urlPrefix + newPrefix.substring(locPrefix.length());
            } else {
                newPath = HTMLUtils.getUrlStringFromLocation(newPrefix);
            }

            return newPath;
        }

        /**
         * Matching ignores case on Windows and is exact on other platforms.
         */
        private boolean startsWith(String thick, String thin) {
            if (PlatformInfo.isWindows()) {
                thick = thick.toLowerCase();
                thin = thin.toLowerCase();
            }
            return thick.startsWith(thin);
        }
    }
}
