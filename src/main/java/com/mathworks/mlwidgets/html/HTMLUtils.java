package com.mathworks.mlwidgets.html;

import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * a set of routines for manipulating URLs and filenames for HTMLRenderer
 * @see HTMLRenderer
 */
public class HTMLUtils {
    
    /**
     * Locations that already start with this prefix get no extra "//" on Windows.
     */
    private static final String sPrefix = "file://localhost";

    static final String RESDIR = "com.mathworks.mlwidgets.html.resources.";

    public static ResourceBundle sRes = ResourceBundle.getBundle(RESDIR
            + "RES_HTMLRenderer");
    
    /**
     * Takes a URL string and strips off any anchor tags. If there are no anchor tags,
     * returns the URL string "clean"
     * @param urlString URL to clean
     * @return URL string without any anchors
     */
    public static String getFilenameFromURL(String urlString) {
        // Canonicalize first so the anchor is found and cut in the converted string.
        String filename = getCanonicalUrl(urlString);
        int anchoridx = getTagIndex(filename);
        if (anchoridx != -1) filename = filename.substring(0,anchoridx);
        return filename;
    }

    /**
     * Returns a location as a URL string, using a canonical filepath if
     * possible and keeping any anchor.
     * @param location URL string to convert to a URL string
     * @return URL string
     */
    public static String getUrlStringFromLocation(String location) {
        String urlstring_anchor  = location;
        // The URL is built without the anchor. The anchor is then taken from the original location
        // and appended.
        String filename = getFilenameFromURL(location);
        URL url = getUrlFromLocation(filename);
        if (url != null) {
            location = url.toString();
            int anchoridx = getTagIndex(urlstring_anchor);
            if (anchoridx != -1) {
                String anchor = urlstring_anchor.substring(anchoridx);
                location += anchor;
            }
        }
        // Backslashes become slashes even when no URL could be made.
        return location.replace('\\','/');
    }

    /**
     * Returns a String representing the canonical path to the given filename.
     * @param filename Filename to get the path for.
     * @return Canonical file path
     */
    public static String getCanonicalFilepath(String filename) {
        // Returns "" if the canonical path cannot be resolved.
        String filepath = "";
        File f = new File(filename);
        try {
            filepath = f.getCanonicalPath().replace('\\','/');
        } catch (IOException ex) { }
        return filepath;           
    }
    
    /**
     * Takes a location string (could be a filename or a URL) and returns
     * a URL object if possible.
     * @param location URL string to convert to a URL object
     * @return URL object
     */
    public static URL getUrlFromLocation(String location) {
        // Also returns null when the location is neither an existing file nor a valid URL.
        if (location == null || location.equals("")) return null;
        URL url = null;
        File locator = new File(location);
        try {
            // An existing file becomes a file URL on localhost; Windows
            // drive paths get a leading "//".
            if (locator.exists()) {
                if (PlatformInfo.isWindows() && !location.startsWith(sPrefix)) {
                    if (location.length() > 1) {
                        if (location.charAt(1) == ':') {
                            // "C:/doc/a.html" becomes "//C:/doc/a.html" before it is used as the
                            // file path.
                            location = "//" + location;
                        }
                    }
                }
                url = new URL("file", "localhost", location);
            } else {
                url = new URL(location);
            }
        } catch (MalformedURLException ex) {                 
        }
        return url;        
    }

    /**
     * Takes the location String and returns a "clean" String that is a
     * URL to the specified file.
     * @param filepath The file path to convert to a URL
     * @return String filepath
     */
    public static String getCanonicalUrl(String filepath) {
        String canonicalurl = "";
        if (filepath != null) {
            canonicalurl = filepath.replace('\\','/');
            // Only "file:/" forms are parsed as URLs. Any other "file:" just loses its scheme,
            // e.g. "file:a/b.html" gives "a/b.html".
            if (canonicalurl.startsWith("file:/")) {
                try {
                    URL url = new URL(canonicalurl);
                    String file = url.getFile();
                    canonicalurl = getCanonicalFilepath(file);
                    if (PlatformInfo.isWindows() && canonicalurl.length() > 2) {
                        if (canonicalurl.charAt(0) == '/') {
                            if (canonicalurl.charAt(2) == ':') {
                                // "/C:/doc" becomes "C:/doc".
                                canonicalurl = canonicalurl.substring(1);
                            }
                        }
                    }
                    // getFile excludes the reference, so the anchor is appended again here.
                    if (url.getRef() != null) {
                        canonicalurl += "#" + url.getRef();
                    }
                } catch (MalformedURLException ex) {
                }
            } else if (canonicalurl.startsWith("file:")) {
                canonicalurl = canonicalurl.substring(5);
            }
        }
        return canonicalurl;
    }
    
    /**
     * urlString must be non-null. Only anchors that follow an .html or .htm extension are found.
     */
    private static int getTagIndex(String urlString) {
        int anchoridx = urlString.indexOf("html#");
        // Skip past the extension so the index points at '#'. For "a.html#top", "html#" is at 2,
        // plus 4 gives 6, and the cut leaves "a.html".
        if (anchoridx != -1) anchoridx += 4;
        else {
            anchoridx = urlString.indexOf("htm#");
            if (anchoridx != -1) anchoridx += 3;
        }
        return anchoridx;
    }

}
