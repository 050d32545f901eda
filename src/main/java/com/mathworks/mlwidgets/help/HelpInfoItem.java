package com.mathworks.mlwidgets.help;

import java.io.File;

/////////////////////////////////////////////////
// class to save help info
public class HelpInfoItem implements Comparable {

    /**
     * Only the selection, toplevel flag, add-ons and parent change after construction. All other
     * fields are fixed here.
     */
    private String fProductName;
    private String fHelpLoc;
    private String fHelpIconLoc;
    private String fShortName;
    private String fUrlPrefix;
    private String fCategory;
    private boolean fAppendCategoryToName;
    private boolean fSelected;
    private boolean fIsToplevel = true;
    private HelpInfoItem[] fHelpAddons = null;
    private HelpInfoItem fParent = null;

    public HelpInfoItem(
            String productName,
            String helpLoc,
            String helpIconLoc,
            String category,
            boolean appendCategoryToName) {

        // Use / to separate
        fHelpLoc = helpLoc.replace('\\', '/');
        fHelpIconLoc = helpIconLoc;

        // determine short names
        // strip off everything before last "/"
        fShortName = fHelpLoc.substring(fHelpLoc.lastIndexOf("/") + 1);

        // Make sure help locations end with /
        if (fHelpLoc.endsWith("/") == false) {
            // The short name is taken before the slash is appended. For example,
            // "C:\doc\toolbox\signal" gives help location "C:/doc/toolbox/signal/" and short name
            // "signal", while a location that already ends in "/" gives an empty short name.
            fHelpLoc += "/";
        }

        //use matlab as short name (for url) for techdoc
        if (fShortName.equals("techdoc")) {
            fShortName = "matlab";
        }

        fCategory = category;
        fProductName = productName;
        fAppendCategoryToName = appendCategoryToName;
        // The category is compared ignoring case. For example, "Signal" with category "Toolbox"
        // becomes "Signal Toolbox", and the selection preference below is looked up under that
        // longer name.
        if (appendCategoryToName && category.toLowerCase().equals("toolbox")) {
            fProductName += " Toolbox";
        } else if (appendCategoryToName && category.toLowerCase().equals("blockset")) {
            fProductName += " Blockset";
        }

        //use the packaged help.jar as url prefix if there is one
        String optimizedPrefix = fHelpLoc + "help.jar";
        // help.jar is checked only here. A jar that appears later is used only after the item is
        // rebuilt.
        if ((new File(optimizedPrefix)).exists()) {
            fUrlPrefix = "jar:file:" + optimizedPrefix + "!/";
        } else {
            fUrlPrefix = fHelpLoc;
        }

        fSelected = HelpPrefs.isProductSelected(fProductName);
    }

    // Add the array of help addon items to the HelpInfoItem.
    // HelpInfoItems that are product-level add-ons (not tied to any base product)
    // are left at the toplevel.
    // Base product HelpInfoItems will have the [] array of specific add-ons to that product.
    public void addHelpAddons(HelpInfoItem[] helpAddons) {
        fHelpAddons = helpAddons;
    }

    public HelpInfoItem[] getHelpAddons() {
        return fHelpAddons;
    }

    // For Add-ons, this is the base product to which they belong.
    public void setParent(HelpInfoItem parent) {
        fParent = parent;
    }

    // Base products           - topLevel = true;
    // Product-level Add-ons   - topLevel = true;
    // Product-specific Add-ons - topLevel = false;
    public void setToplevel(boolean topLevel) {
        fIsToplevel = topLevel;
    }

    // Indicates whether this may appear in the help navigator without its parent.
    public boolean isToplevel() {
        return fIsToplevel;
    }

    // If this HelpInfoItem is an installed product (as opposed to an add-on,
    // we need it's selection state namely to derive the selection state of
    // its add-ons as well.
    public void setSelected(boolean selected) {
        fSelected = selected;
    }

    public boolean isSelected() {
        // Check to see if this product has it's own selection state, and if not,
        // retrieve the parent's state. This is because Add-ons need to be
        // not selected if their parent product is not selected.
        boolean selected = fSelected;
        // A product-specific add-on with a parent ignores its own flag and follows the parent.
        if (isToplevel() == false && fParent != null) {
            selected = fParent.isSelected();
        }
        return selected;
    }

    public String getCategory() {
        return fCategory;
    }

    public boolean getAppendCategoryToName() {
        return fAppendCategoryToName;
    }

    public String getProductName() {
        return fProductName;
    }

    public String getHelpLoc() {
        return fHelpLoc;
    }

    public String getHelpIconLoc() {
        if (fHelpIconLoc != null && fHelpIconLoc.length() > 0) {
            return fHelpIconLoc;
        }

        String iconInstallPath = "$toolbox/matlab/icons/book_mat.gif";
        // The default icon depends on the category, compared ignoring case.
        if (getCategory().toLowerCase().equals("blockset") || getCategory().toLowerCase().equals("simulink")) {
            iconInstallPath = "$toolbox/matlab/icons/book_sim.gif";
        }
        return iconInstallPath;
    }

    public String getUrlPrefix() {
        return fUrlPrefix;
    }

    public String getShortName() {
        return fShortName;
    }

    // Only compared on product name
    public int compareTo(Object obj) {
        HelpInfoItem rhs = (HelpInfoItem) obj;
        // Uses case-sensitive String order on the product name only, so items with equal names
        // compare as 0.
        return getProductName().compareTo(rhs.getProductName());
    }
}
