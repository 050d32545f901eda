/*
 * Stores a docking location as an array of direction codes plus a remembered frame width and
 * height. append and complement return new locations with new arrays and leave the original
 * unchanged. The string form uses one letter per step: N, S, E and W convert back and forth
 * exactly, while any other code, including CENTER, is written as 'T' and read back as TABBED.
 * toXML writes the path and size as attributes, and the SimpleElement constructor reads them back.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DTNestedLocation is a Location within a nested set of splitpanes. The
 * location consists of the "path" from the outermost splitpane,
 * down the series of nested splitpanes, to the actual location.
 * 
 * Path elements are N, E, S, or W meaning "put this view or splitpane
 * in the position to the north, east, south, or west, of the relevant 
 * splitpane stack", or T for tabbed. The last direction is the true
 * location of the view or splitpane itself. 
 */
class DTNestedLocation extends DTLocation {
    static final int NORTH = 1;
    static final int SOUTH = 5;
    static final int EAST = 3;
    static final int WEST = 7;
    static final int CENTER = 0;
    static final int TABBED = 2;
    static final int INVALID = 8;

    private int[] fPath;
    /**
     * The size is 0 until setFrameSize or the XML constructor sets it.
     */
    private int fWidth;
    private int fHeight;

    private static final String PATH_ATTRIBUTE = "Path";
    private static final String WIDTH_ATTRIBUTE = "Width";
    private static final String HEIGHT_ATTRIBUTE = "Height";

    DTNestedLocation() {
        fPath = new int[0];
    }

    DTNestedLocation(String path) {
        fPath = pathFromString(path);
    }

    /**
     * The path array is shared rather than copied; no method writes into fPath in place. The width
     * and height are not copied and stay 0.
     */
    DTNestedLocation(DTNestedLocation src) {
        super(src);
        fPath = src.fPath;
    }

    /**
     * Example: path "NE" with append(TABBED) gives a new 3-element path, "NET".
     */
    DTNestedLocation append(int direction) {
        DTNestedLocation loc = new DTNestedLocation(this);
        loc.fPath = new int[fPath.length + 1];
        System.arraycopy(fPath, 0, loc.fPath, 0, fPath.length);
        loc.fPath[fPath.length] = direction;
        return loc;
    }

    /**
     * Flips only the last step. "NE" becomes "NW", and an empty path stays empty.
     */
    DTNestedLocation complement() {
        DTNestedLocation loc = new DTNestedLocation(this);
        loc.fPath = new int[fPath.length]; // same length, different bit to flip
        System.arraycopy(fPath, 0, loc.fPath, 0, fPath.length);

        int len = fPath.length;
        if (len > 0) {
            switch (fPath[len - 1]) {
            case NORTH:
                loc.fPath[len - 1] = SOUTH;
                break;
            case SOUTH:
                loc.fPath[len - 1] = NORTH;
                break;
            case EAST:
                loc.fPath[len - 1] = WEST;
                break;
            case WEST:
                loc.fPath[len - 1] = EAST;
                break;
            default: // do nothing (includes CENTER), TABBED not expected
                break;
            }
        }

        return loc;
    }

    /**
     * Index 0 is the outermost splitpane; an out-of-range index throws
     * ArrayIndexOutOfBoundsException.
     */
    int getDirection(int index) {
        return fPath[index];
    }

    int getPathLength() {
        return fPath.length;
    }

    public String getPath() {
        return pathToString(fPath);
    }

    /**
     * An empty path returns false.
     */
    public boolean isTabbed() {
        return (fPath.length > 0 && fPath[fPath.length - 1] == TABBED);
    }

    void setFrameSize(int w, int h) {
        fWidth = w;
        fHeight = h;
    }

    /**
     * A new Dimension is returned on each call, so callers cannot alter the stored size.
     */
    public Dimension getFrameSize() {
        return new Dimension(fWidth, fHeight);
    }

    public int getFrameWidth() {
        return fWidth;
    }

    public int getFrameHeight() {
        return fHeight;
    }

    public String toString() {
        return pathToString(fPath);
    }

    /**
     * The path is compared by content; fWidth and fHeight are not compared here.
     */
    public boolean equals(Object other) {
        return (other instanceof DTNestedLocation &&
                               super.equals(other) &&
                        Arrays.equals(fPath, ((DTNestedLocation)other).fPath));
    }

    /**
     * Uses only the path, which is consistent with equals, because equal locations have equal
     * paths. Example: path {1,3} gives 37*(37*17+1)+3 = 23313.
     */
    public int hashCode() {
        int hashCode = 17;
        for (int i = 0; i < fPath.length; i++) {
            hashCode = 37 * hashCode + fPath[i];
        }
        return hashCode;
    }

    static String pathToString(int[] path) {
        StringBuffer sb = new StringBuffer(path.length);
        for (int i = 0; i < path.length; i++) {
            char c;
            switch (path[i]) {
            case NORTH:
                c = 'N';
                break;
            case SOUTH:
                c = 'S';
                break;
            case WEST:
                c = 'W';
                break;
            case EAST:
                c = 'E';
                break;
            default:
                c = 'T';
                break;
            }

            sb.append(c);
        }

        return sb.toString();
    }

    static int[] pathFromString(String path) {
        // Example: "NT" gives {1,2}. Any unrecognized character, lowercase included, becomes
        // TABBED, and an empty string gives an empty path.
        int[] loc = new int[path.length()];
        for (int i = 0; i < path.length(); i++) {
            int c;
            switch (path.charAt(i)) {
            case 'N':
                c = NORTH;
                break;
            case 'S':
                c = SOUTH;
                break;
            case 'W':
                c = WEST;
                break;
            case 'E':
                c = EAST;
                break;
            default:
                c = TABBED;
                break;
            }

            loc[i] = c;
        }

        return loc;
    }

    Element toXML(Document doc) {
        Element elem = super.toXML(doc);
        // These attributes are added to the element returned by the superclass.
        elem.setAttribute("Type", "nested");
        elem.setAttribute(PATH_ATTRIBUTE, pathToString(fPath));
        elem.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(fWidth));
        elem.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(fHeight));
        return elem;
    }

    /**
     * A missing or empty Width or Height leaves that value 0. A non-numeric value throws
     * DataFormatException naming it; for example, Width "abc" gives "Invalid Width: abc".
     */
    DTNestedLocation(SimpleElement elem) throws DataFormatException {
        fPath = pathFromString(elem.getAttribute(PATH_ATTRIBUTE));
        String str = elem.getAttribute(WIDTH_ATTRIBUTE);
        if (str != null && str.length() > 0) {
            try {
                fWidth = Integer.parseInt(str);
            } catch (NumberFormatException nfe) {
                throw new DataFormatException("Invalid Width: " + str);
            }
        }

        str = elem.getAttribute(HEIGHT_ATTRIBUTE);
        if (str != null && str.length() > 0) {
            try {
                fHeight = Integer.parseInt(str);
            } catch (NumberFormatException nfe) {
                throw new DataFormatException("Invalid Height: " + str);
            }
        }
    }
}
