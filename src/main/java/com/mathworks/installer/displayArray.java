package com.mathworks.installer;

import java.util.ArrayList;

/**
 * The products chosen for installation.
 */
final class displayArray {

    /** Name of the licence manager, which may be installed on its own. */
    static final String LICENSE_MANAGER = "License Manager";

    private static displayArray ourInstance;
    private final ArrayList fItems = new ArrayList();

    static synchronized displayArray getInstance() {
        if (ourInstance == null)
            ourInstance = new displayArray();
        return ourInstance;
    }

    private displayArray() {
    }

    void addItem(displayItem item) {
        fItems.add(item);
    }

    displayItem[] getItems() {
        return (displayItem[]) fItems.toArray(new displayItem[fItems.size()]);
    }

    /**
     * True when products are chosen and all of them are the licence manager.
     */
    boolean onlyLicenseManager() {
        if (fItems.isEmpty())
            return false;
        for (int i = 0; i < fItems.size(); i++)
            if (!((displayItem) fItems.get(i)).getName().equals(LICENSE_MANAGER))
                return false;
        return true;
    }
}
