package com.mathworks.mlwidgets.help;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.html.HTMLUtils;
import com.mathworks.mlwidgets.util.productinfo.ProductInfoUtils;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class defines the preferences used by the help browser.
 *
 */
public class HelpPrefs {
    /**
     * The Windows branch below gives this forward slashes, but setDocRoot replaces it with
     * whatever HTMLUtils.getCanonicalFilepath returns.
     */
    private static String sDocRoot;
    public static final String FILTER_ENABLED = "FilterEnabled";
    private static String[] sSelectedProducts;
    private static boolean sProductFilterEnabled;

    static {
        // first figure out the doc root path
        if (Locale.getDefault().getLanguage().equals("ja")) {
            // A Japanese default locale selects the "jhelp" tree under the MATLAB root. Every
            // other language uses "help".
            sDocRoot = Matlab.matlabRoot() + File.separator + "jhelp";
        } else {
            sDocRoot = Matlab.matlabRoot() + File.separator + "help";
        }

        // Convert to forward slashes on windows so that a file URL will work.
        if (PlatformInfo.isWindows()) {
            sDocRoot = sDocRoot.replace('\\', '/');
        }

        // set up the product filtering stuff
        sProductFilterEnabled = Prefs.getBooleanPref("HelpFilterEnabled", false);

        // MATLAB is always part of the default filter. The student list below is appended to it
        // with the same ';' delimiter that getSelectedProducts splits on.
        String defaultFilter = "MATLAB";
        // Student version has only matlab, simulink, and toolboxes supported by the student version
        if (Matlab.isStudentVersion()) {
            defaultFilter += ";Release Notes;Simulink;Symbolic Math Toolbox;Stateflow;Communications Toolbox;Control System Toolbox;" +
                    "DSP Blockset;Excel Link;Image Processing Toolbox;Neural Network Toolbox;Optimization Toolbox;Signal Processing Toolbox;" +
                    "Statistics Toolbox;Wavelet Toolbox";
        }
        // The default applies only when no "HelpSelectedProducts" preference has been stored.
        String filterString = Prefs.getStringPref("HelpSelectedProducts", defaultFilter);
        if (filterString.equals("")) {
            filterString = "MATLAB";   // an empty selection falls back to MATLAB only
        }
        // This call also assigns sSelectedProducts itself.
        sSelectedProducts = getSelectedProducts(filterString);
    }

    /**
     * Set the document root directory.
     */
    public static void setDocRoot(String docRoot) {
        sDocRoot = HTMLUtils.getCanonicalFilepath(docRoot);
        // clear out the cached product parsers, so the lazy init will initialize the new ones
        ProductInfoUtils.clearAndReparseProducts();
    }

    public static String getDocRoot() {
        return sDocRoot;
    }

    static String[] getSelectedProducts() {
        return sSelectedProducts;
    }

    static void setSelectedProducts(String[] selectedProducts) {
        sSelectedProducts = selectedProducts;
    }

    public static boolean getProductFilterEnabled() {
        return sProductFilterEnabled;
    }

    public static void setProductFilterEnabled(boolean enabled) {
        // The preference is written only when the value actually changes.
        if (enabled != sProductFilterEnabled) {
            sProductFilterEnabled = enabled;
            Prefs.setBooleanPref("HelpFilterEnabled", enabled);
        }
    }

    /**
     * While filtering is off, every product is shown, whatever the selection holds.
     */
    public static boolean shouldShowProduct(String product) {
        boolean showProduct = true;

        if (sProductFilterEnabled && !isProductSelected(product)) {
            showProduct = false;
        }
        return showProduct;
    }

    /**
     * Names must match exactly and case-sensitively. This check ignores whether filtering is
     * enabled.
     */
    public static boolean isProductSelected(String product) {
        for (int loop = 0; loop < sSelectedProducts.length; loop++) {
            if (sSelectedProducts[loop].equals(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This parses the string and also replaces the cached selection. For example,
     * "MATLAB;Simulink" gives {"MATLAB", "Simulink"}. StringTokenizer skips empty fields, so
     * "A;;B" gives two entries. A string with no non-';' character gives an empty array.
     */
    public static String[] getSelectedProducts(String selectedListString) {
        StringTokenizer tokenizer = new StringTokenizer(selectedListString, ";");
        Vector tempVector = new Vector();

        while (tokenizer.hasMoreTokens()) {
            tempVector.addElement(tokenizer.nextToken());
        }

        String[] tempVec = new String[tempVector.size()];
        for (int loop = 0; loop < tempVector.size(); loop++) {
            tempVec[loop] = (String) tempVector.elementAt(loop);
        }

        sSelectedProducts = tempVec;
        return sSelectedProducts;
    }

    /**
     * The in-memory selection is updated first. The preference is written only when the string
     * differs from the stored one.
     */
    public static void saveSelectedProducts(String selectedListString) {
        getSelectedProducts(selectedListString);

        if (!selectedListString.equals(Prefs.getStringPref("HelpSelectedProducts"))) {
            Prefs.setStringPref("HelpSelectedProducts", selectedListString);
        }
    }
}
