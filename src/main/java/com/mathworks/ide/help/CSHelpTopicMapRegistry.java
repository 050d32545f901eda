/*
 * Keeps a process-wide table from a GUI container to the location of its topic map and turns that
 * location into a CSHelpTopicMap on lookup. registerTopicMap checks its arguments and stores the
 * pair. getTopicMap resolves a String location to a file under the doc root and returns a map only
 * if that file exists. The table is created by the first registration, so lookups made before any
 * registration return null.
 */
package com.mathworks.ide.help;

import com.mathworks.mlservices.MLHelpServices;

import java.awt.Container;
import java.io.File;
import java.util.Hashtable;

public class CSHelpTopicMapRegistry {

    /**
     * Keyed by container, so registering the same container again replaces its earlier location.
     */
    private static Hashtable topicMaps;

    protected CSHelpTopicMapRegistry() {};

    public static void registerTopicMap(Container guiContainer, Object mapLoc) {
        if (guiContainer == null) {
            throw new IllegalArgumentException("guiContainer argument is null.");
        }
        if (mapLoc == null) {
            throw new IllegalArgumentException("mapLoc argument is null");
        }
        if (!(mapLoc instanceof File || 
              mapLoc instanceof String)) {
            throw new IllegalArgumentException(
                 "mapLoc must be a File or a String object.");
        }
        if (topicMaps == null) {
            topicMaps = new Hashtable();
        }
        topicMaps.put(guiContainer, mapLoc);
    }

    public static CSHelpTopicMap getTopicMap(Container guiContainer) {
        if (topicMaps == null) {
            return null;
        }

        Object o = topicMaps.get(guiContainer);

        if (o == null) {
            return null;
        }

        File file = null;
        if (o instanceof File) {
            file = (File) o;
        }
        else {
            // A String root such as "graphics" resolves to <docRoot>/mapfiles/graphics.map; a File
            // location is used as given.
            file = new File(MLHelpServices.getDocRoot() + "/mapfiles/" +
                            (String)o + ".map");
        }
        
        // A missing file prints its path to standard output and yields null instead of an
        // exception.
        if (file.exists()) {
            return new CSHelpTopicMap(file);
        }

        System.out.println("Error: could not find topic map associated with this " +
                           "component.");
        System.out.println("  Missing topic map: " + file + ".");
        return null;
    }
}
