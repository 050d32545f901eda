package com.mathworks.mlwidgets.html;

/**
 * Asked by the HTML renderer where a followed file: link really points, so that pages packaged in
 * a jar can link to one another by their unpacked file names.
 */
public interface JarFileLinkListener {

    /**
     * Returns the location to load for a followed link.
     * @param baseUrl   the URL of the page that holds the link (may be a jar: URL), or null
     * @param location  the link's location, a file: URL
     */
    public String getRealFilename(String baseUrl, String location);

}
