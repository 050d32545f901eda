/*
 * Builds a cached, flat list of help entries (HelpInfoItem) for the installed products and answers
 * lookups against it: by product name, short name, URL prefix, help location and reference page.
 * The list starts with release notes and installer entries, then each product that has help, each
 * followed by its product-specific add-ons. resetInstalledProducts fills the shared static arrays;
 * the public lookups call getInstalledProducts first, so the list is built lazily if it is still
 * null. A registered product-info listener rebuilds the list when products change and then
 * notifies ActionListeners added through addHelpInfoChangedListener.
 */
package com.mathworks.mlwidgets.help;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.mlwidgets.util.productinfo.HelpAddonItem;
import com.mathworks.mlwidgets.util.productinfo.InfoListener;
import com.mathworks.mlwidgets.util.productinfo.Product;
import com.mathworks.mlwidgets.util.productinfo.ProductInfoUtils;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class HelpInfo {
    /**
     * Supplies the localized display names for the release notes and installer entries built in
     * resetInstalledProducts.
     */
    static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.mlwidgets.help.resources.RES_HelpInfo");
    private static Product[] sProducts;
    private static HelpInfoItem[] sHelpInfo;
    /**
     * Holds ActionListeners notified after each rebuild triggered by a product-info change; it is
     * initialized before the static block below runs, so it exists before registration.
     */
    private static Vector sListeners = new Vector();
    /**
     * True once any product has at least one help add-on; getToplevelProductHelpInfo uses it to
     * decide whether filtering is needed.
     */
    private static boolean sAddonsExist = false;

    static {
        // Get all of the installed products.
        getInstalledProducts();

        // After this registration, later product-info changes rebuild the cached lists and fire
        // the help-info-changed listeners.
        ProductInfoUtils.registerInfoListener(new HelpInfoListener());
    }

    public static void addHelpInfoChangedListener(ActionListener listener) {
        // Each listener receives an ActionEvent with id 0 and an empty command after every
        // rebuild, in the order they were added.
        sListeners.add(listener);
    }

    public static void removeHelpInfoChangedListener(ActionListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Rebuilds sHelpInfo and sProducts from scratch and clears the cached top-level array, so it
     * must run before any lookup result can reflect new products.
     */
    static void resetInstalledProducts() {
        // Get the current Locale
        String localeLang = Locale.getDefault().getLanguage();

        // Add the entry for all the installed products.
        Vector productsVector = new Vector();

        // Add an entry for Release Notes and Installer Guide.
        String relnotesLoc = MLHelpServices.getDocRoot()
                + File.separator + "base"
                + File.separator + "relnotes";

        // In a Japanese locale the Japanese doc tree may be missing, so this falls back to the
        // English location when only that one exists.
        if (localeLang.equals("ja")) {
            relnotesLoc = getEnglishHelpLocation(relnotesLoc);
        }

        // The entry is added only when the directory is on disk; it has no icon, category "matlab"
        // and no suffix appended to its name.
        if ((new File(relnotesLoc)).exists()) {
            productsVector.addElement(
                    new HelpInfoItem(
                            sRes.getString("product.relnotes"),
                            relnotesLoc,
                            null,
                            "matlab",
                            false
                    )
            );
        }

        String installLoc = MLHelpServices.getDocRoot()
                + File.separator + "base"
                + File.separator + "install";
        if (localeLang.equals("ja")) {
            installLoc = getEnglishHelpLocation(installLoc);
        }

        if ((new File(installLoc)).exists()) {
            productsVector.addElement(
                    new HelpInfoItem(
                            sRes.getString("product.installer"),
                            installLoc,
                            null,
                            "matlab",
                            false
                    )
            );
        }

        // Get the product info from all installed products.
        sProducts = ProductInfoUtils.getAllProductsInfo();
        // Both are reset here so a top-level array cached from the previous list is never returned
        // with the new one.
        sAddonsExist = false;
        sToplevelProducts = null;
        for (int i=0; i < sProducts.length; i++) {
            // If no help, skip.
            String helpLoc = sProducts[i].getHelpLoc();
            // A product with an empty help location gets no entry, and its add-ons are skipped
            // with it.
            if (helpLoc.equals("") == false) {
                if (localeLang.equals("ja")) {
                    helpLoc = getEnglishHelpLocation(helpLoc);
                }

                HelpInfoItem helpItem = new HelpInfoItem(
                        sProducts[i].getName(),
                        helpLoc,
                        sProducts[i].getHelpIconLoc(),
                        sProducts[i].getCategory(),
                        sProducts[i].getProductNameEndsWithType());
                productsVector.addElement(helpItem);

                // Handle help addons.  We create a help item for each one.
                HelpAddonItem[] addonItems = sProducts[i].getHelpAddonItems();
                if (addonItems != null) {
                    // This array keeps every add-on, including product-level ones, but only
                    // product-specific add-ons are also added to the flat list.
                    HelpInfoItem[] helpAddons = new HelpInfoItem[addonItems.length];
                    for (int j=0; j < addonItems.length; j++) {
                        helpAddons[j] = new HelpInfoItem(
                                addonItems[j].getName(),
                                addonItems[j].getLocation(),
                                null,
                                addonItems[j].getCategory(),
                                addonItems[j].getAppendCategoryToName());
                        helpAddons[j].setToplevel(addonItems[j].isProductLevel());
                        // Product-specific add-ons are marked non-top-level, get this product as
                        // parent so isSelected follows the parent, and are placed right after it
                        // in the flat list.
                        if (addonItems[j].isProductLevel() == false) {
                            helpAddons[j].setParent(helpItem);
                            productsVector.addElement(helpAddons[j]);
                        }
                        // Set for product-level add-ons too, even though those are not placed in
                        // the flat list.
                        sAddonsExist = true; // There's at least one
                    }
                    helpItem.addHelpAddons(helpAddons);
                }
            }
        }

        // The resulting order is release notes, installer, then each product followed by its
        // product-specific add-ons.
        sHelpInfo = (HelpInfoItem[]) productsVector.toArray(
                new HelpInfoItem[productsVector.size()]);
    }

    /**
     * Built on the first call that finds add-ons, then reused until the product list is rebuilt.
     */
    private static HelpInfoItem[] sToplevelProducts = null;

    /**
     * Returns only entries that may show without a parent; the filtered array is cached until the
     * next rebuild clears it.
     */
    public static HelpInfoItem[] getToplevelProductHelpInfo() {
        // Pull the top level MATLAB products from the whole list
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        // With no add-ons every entry is top level, so the full array is returned as is. With
        // add-ons, [relnotes, install, A, A-addon, B] counts 4 top-level entries and yields
        // [relnotes, install, A, B].
        if (sAddonsExist) {
            if (sToplevelProducts == null) {
                // Find the number of toplevel products
                int nToplevelProducts = 0;
                for (int i=0; i < sHelpInfo.length; i++) {
                    if (sHelpInfo[i].isToplevel()) {
                        nToplevelProducts++;
                    }
                }

                // Move the toplevel products to the array.
                sToplevelProducts = new HelpInfoItem[nToplevelProducts];
                int offset = 0;
                for (int i=0; i < sHelpInfo.length; i++) {
                    HelpInfoItem helpItem = sHelpInfo[i];
                    if (helpItem.isToplevel()) {
                        sToplevelProducts[offset++] = helpItem;
                    }
                }
            }

            return sToplevelProducts;
        }

        return sHelpInfo; // We return all
    }

    // If the locale is Japanese and the given help location does not exist, this returns the
    // English-language location ("jhelp" replaced by "help") when that one exists.  Otherwise the
    // given location is returned unchanged.
    private static String getEnglishHelpLocation(String helpLocation) {
        // The locale is checked again here, so outside a Japanese locale the location is always
        // returned unchanged.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            File file = new File(helpLocation);
            if (!file.exists()) {  // this is the Japanese-language version
                // Only the first "jhelp" is replaced, e.g. "/doc/jhelp/techdoc" becomes
                // "/doc/help/techdoc".
                String tempLocation = helpLocation.replaceFirst("jhelp", "help");
                file = new File(tempLocation);
                if (file.exists()) {  // There is an English-language version
                    helpLocation = tempLocation;
                }
            }
        }
        return helpLocation;
    }

    // Get the FULL list of installed product info
    public static HelpInfoItem[] getInstalledProductHelpInfo() {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }
        return sHelpInfo;
    }

    // Get the number of installed products
    public static int getNumProductsInstalled() {
        // Unlike the other lookups, this does not trigger a build; it reports 0 while sProducts is
        // still null.
        if (sProducts == null) {
            return 0;
        } else {
            return sProducts.length;
        }
    }

    /**
     * Linear search by full product name (including any " Toolbox" or " Blockset" suffix); the
     * first match wins and null means no match.
     */
    public static String getProductShortName(String productName) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                if (sHelpInfo[i] != null) {
                    if (sHelpInfo[i].getProductName().equals(productName)) {
                        return sHelpInfo[i].getShortName();
                    }
                }
            }
        }

        return null;
    }

    public static boolean shouldShowProduct(String productName) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        // Defaults to true when the product filter preference is off or no entry has this product
        // name.
        boolean result = true;
        if (HelpPrefs.getProductFilterEnabled() && sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                if (sHelpInfo[i] != null) {
                    if (sHelpInfo[i].getProductName().equals(productName)) {
                        // For a product-specific add-on, isSelected returns its parent product's
                        // selection.
                        return sHelpInfo[i].isSelected();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the path after the URL prefix of the first matching entry, e.g. prefix
     * "jar:file:/d/x/help.jar!/" and path prefix + "ref/a.html" give "ref/a.html"; null if none
     * matches.
     */
    public static String getRelativePath(String fullPath) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }
        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                // Returns the part of fullPath following the matching URL prefix,
                // e.g. the "jar:file:/..../help.jar!/" portion.
                String urlPrefix = sHelpInfo[i].getUrlPrefix();
                if (sHelpInfo[i] != null && StringUtils.startsWith(fullPath, urlPrefix, 0, PlatformInfo.isUnix())) {
                    return fullPath.substring(urlPrefix.length());
                }
            }
        }
        return null;
    }

    /**
     * Uses the same prefix match as getRelativePath but returns the matching entry's product name.
     */
    public static String getProductNameForFilename(String filename) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                // Returns the name of the product, if an installed HelpItem's URLPrefix
                // matches the beginning of the file's path.
                String urlPrefix = sHelpInfo[i].getUrlPrefix();
                if (sHelpInfo[i] != null && StringUtils.startsWith(filename, urlPrefix, 0, PlatformInfo.isUnix())) {
                    return sHelpInfo[i].getProductName();
                }
            }
        }

        return null;
    }

    /**
     * Maps a short name such as "matlab" (derived from "techdoc") to its URL prefix, either a
     * "jar:file:...help.jar!/" URL or the help directory ending in "/".
     */
    public static String getPrefixForProductShortName(String productShortName) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                if (sHelpInfo[i] != null) {
                    if (sHelpInfo[i].getShortName().equals(productShortName)) {
                        return sHelpInfo[i].getUrlPrefix();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same lookup as by short name, but keyed on the full product name.
     */
    public static String getPrefixForProductName(String productName) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) { 
                if (sHelpInfo[i] != null) {
                    if (sHelpInfo[i].getProductName().equals(productName)) {
                        return sHelpInfo[i].getUrlPrefix();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the entry's help directory, with backslashes replaced by "/" and a trailing "/".
     */
    public static String getHelpLocation(String productName) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }

        if (sHelpInfo != null) {
            for (int i = 0; i < sHelpInfo.length; i++) {
                if (sHelpInfo[i] != null) {
                    if (sHelpInfo[i].getProductName().equals(productName)) {
                        return sHelpInfo[i].getHelpLoc();
                    }
                }
            }
        }

        return null;
    }
    /* Maps the given path or url to the location to load: for files under the doc root
     * whose help is packaged in a help.jar, this is the jar url of the page.
     */
    static String getPrefixForHtmlPath(String location) {
        if (sHelpInfo == null) {
            getInstalledProducts();
        }
        // Locations that already start with "jar:" are returned unchanged.
        if ((sHelpInfo != null) && !location.startsWith("jar:"))
        {
            //get a canonical filepath or url
            String canonicalFilename = HTMLUtils.getCanonicalUrl(location);
            // Only paths under the doc root can map to a help entry; anything else is returned in
            // canonical URL form.
            if (!StringUtils.startsWith(canonicalFilename, MLHelpServices.getDocRoot(),
                    0,
                    PlatformInfo.isUnix()))
               return canonicalFilename; //not the doc root, so can't do any more

            //from here on, assume everything starts with the doc root
            String canonicalFilepath = HTMLUtils.getCanonicalFilepath(canonicalFilename);

            // look for the prefix to use
            for (int i = 0; i < sHelpInfo.length; i++) {
                // The first entry in list order whose help directory begins the path wins, so
                // earlier entries take precedence when directories nest.
                if (sHelpInfo[i] != null) {
                    String localPath = sHelpInfo[i].getHelpLoc();
                    // E.g. help directory "/doc/x/", URL prefix "jar:file:/doc/x/help.jar!/" and
                    // path "/doc/x/ref/a.html" produce "jar:file:/doc/x/help.jar!/ref/a.html".
                    if (StringUtils.startsWith(canonicalFilepath, localPath, 0, PlatformInfo.isUnix()))
                    {
                        //found first!
                        String helpFilename = sHelpInfo[i].getUrlPrefix();
                        if (helpFilename.startsWith("jar:"))
                            return helpFilename + canonicalFilepath.substring(localPath.length());
                        else
                            return canonicalFilepath;
                    }
                }
            }
            // No entry's help directory matched, so the canonical file path is loaded directly.
            return canonicalFilepath;
        }

        return location;
    }

    /**
     * "toolbox/page" restricts the search to entries with that short name; a bare page name tries
     * every entry in list order. The first page found is returned, otherwise null.
     */
    public static String getReferencePageUrl(String reference) {
        HelpInfoItem[] allHelpItems = getInstalledProductHelpInfo();
        String referenceUrl = null;

        int index = reference.indexOf('/');
        if (index != -1) {
            String toolbox = reference.substring(0, index);
            String pageName;
            for (int i = 0; i < allHelpItems.length; i++) {
                if (allHelpItems[i].getShortName().equals(toolbox)) {
                    pageName = reference.substring(index + 1);
                    referenceUrl = getReferencePage(allHelpItems[i].getUrlPrefix(), pageName);
                    if (referenceUrl != null) {
                        return referenceUrl;
                    }
                }
            }
            return null;
        } else {
            for (int i = 0; i < allHelpItems.length; i++) {
                referenceUrl = getReferencePage(allHelpItems[i].getUrlPrefix(), reference);
                if (referenceUrl != null) {
                    return referenceUrl;
                }
            }
            return null;
        }
    }

    /**
     * Tries the page at the root and then under ref/, slref/, apiref/ and ug/, returning the
     * prefix plus the first candidate that exists.
     */
    static String getReferencePage(String toolboxUrlPrefix, String pageName) {
        // Smash out a bunch of possibilities for where the
        // reference page might be, and return if found:
        String[] pageNames = {
                pageName,
                "ref/" + pageName,
                "slref/" + pageName,
                "apiref/" + pageName,
                "ug/" + pageName
        };

        if (toolboxUrlPrefix.startsWith("jar:")) {
            try {
                // Skips the 9-character "jar:file:" and stops at "!", e.g.
                // "jar:file:/d/x/help.jar!/" gives "/d/x/help.jar".
                String zipName = toolboxUrlPrefix.substring(9, toolboxUrlPrefix.indexOf("!"));
                JarFile jarFile = new JarFile(zipName);
                // The finally block closes the jar even when a candidate is found and returned.
                try {
                    for (int i = 0; i < pageNames.length; i++) {
                        String pageName1 = pageNames[i];
                        JarEntry entry = jarFile.getJarEntry(pageName1);
                        if (entry != null) {
                            return toolboxUrlPrefix + pageName1;
                        }
                    }
                } finally {
                    jarFile.close();
                }
            } catch (IOException e) {
                // An unreadable jar is reported on stderr and treated as "page not found".
                e.printStackTrace();
                return null;
            }

        } else {
            // For a plain directory prefix, which always ends in "/", each candidate is checked as
            // a file on disk.
            for (int i = 0; i < pageNames.length; i++) {
                String pageName1 = pageNames[i];
                File referenceFile = new File(toolboxUrlPrefix + pageName1);
                if (referenceFile.exists()) {
                    return toolboxUrlPrefix + pageName1;
                }
            }
        }

        return null;
    }

    /**
     * Builds the lists only when sProducts is still null; later calls reuse the cached arrays
     * until a change event rebuilds them.
     */
    private static Product[] getInstalledProducts() {
        // If sProducts not defined, build it from installed information
        if (sProducts == null) {
            resetInstalledProducts();
        }
        return sProducts;
    }
    private static class HelpInfoListener implements InfoListener {
        /**
         * The Product array passed in is ignored; the list is rebuilt from ProductInfoUtils, then
         * each listener is called on the notifying thread.
         */
        public void infoChanged(Product[] ignore) {
            resetInstalledProducts();
            for (int i = 0; i < sListeners.size(); i++) {
                ((ActionListener) sListeners.elementAt(i)).actionPerformed(
                        new ActionEvent(HelpInfoListener.this, 0, ""));
            }
        }
    }
}
