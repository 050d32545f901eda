package com.mathworks.mlwidgets.html;

/**
 * Told by the HTML renderer each time a page has finished loading in the viewport it listens to.
 */
public interface PageChangedListener {

    /**
     * A page has been loaded.
     * @param title     the page's title, or its canonical URL when it has none
     * @param location  the canonical URL of the page
     */
    public void pageChanged(String title, String location);

}
