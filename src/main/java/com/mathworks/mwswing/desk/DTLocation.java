/*
 * Describes where a desktop document is or should go: a frame and container pair plus detail that
 * depends on the subtype. Static factories choose the subtype: a String path gives a nested
 * location, an int tile gives a tiled one, and coordinates or flags give a floating one. The query
 * methods here return neutral defaults (UNSPECIFIED, an empty path, false) that subclasses can
 * override, so callers can query any location without checking its type. clone and fromXML choose
 * the concrete subtype from the runtime class or the Type attribute, while toXML writes only the
 * bare Location element.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;
import com.mathworks.util.Assert;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.zip.DataFormatException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// An extendable location indicator, specifying where a document should be (or should have been) moved to.
// The are 3 main types of location specifiers (subtypes of DTLocation):
//    Floating:  Specifies a floating window on the desktop containing the document
//               Will likely have frame, locationInFrame, frameSize, and container
//    Tiled:     Specifies a place for the document in the desktop map
//               Will likely have frame, tile, and container
//    Nested:    Specifies a group in which the document should be placed
//               Will likely have frame, path, and container

public class DTLocation {
    /**
     * Frame and container are the only state held at this level; equals compares them by identity,
     * and the copy constructor shares the same references.
     */
    protected DTFrame fFrame;
    protected DTContainer fContainer;

    /**
     * Sentinel for any coordinate, size or tile that was not given; getFrameBounds, for example,
     * yields a Rectangle with all four fields set to it.
     */
    public static final int UNSPECIFIED = -1;
    static final String LOCATION_TAG = "Location";
    protected static final String TYPE_ATTRIBUTE = "Type";
    protected static final String TILED_VALUE = "tiled";
    protected static final String NESTED_VALUE = "nested";
    protected static final String FLOATING_VALUE = "floating";

    /**
     * Both fields start null until setFrame and setContainer fill them, as the maximized pane does
     * when it reuses or builds a floating location.
     */
    protected DTLocation() {
        this(null, null);
    }

    /**
     * Copies the two references only, so inLoc must not be null.
     */
    protected DTLocation(DTLocation inLoc) {
        fFrame = inLoc.fFrame;
        fContainer = inLoc.fContainer;
    }

    protected DTLocation(DTFrame inFrame, DTContainer inContainer) {
        fFrame = inFrame;
        fContainer = inContainer;
    }

    void setFrame(DTFrame inFrame) {
        fFrame = inFrame;
    }

    DTFrame getFrame() {
        return fFrame;
    }

    void setContainer(DTContainer inContainer) {
        fContainer = inContainer;
    }

    DTContainer getContainer() {
        return fContainer;
    }

    //---------------------------------------------------------------------------------------------
    // NESTED LOCATIONS
    //---------------------------------------------------------------------------------------------

    public static DTLocation create(String inPath) {
        return new DTNestedLocation(inPath);
    }


    //---------------------------------------------------------------------------------------------
    // FLOATING LOCATIONS
    //---------------------------------------------------------------------------------------------

    public static DTLocation createExternal(int inX, int inY, int inWidth, int inHeight) {
        // Width and height are given but the tile is passed as UNSPECIFIED; the final true appears
        // in every createExternal overload and false in every createInternal one.
        return new DTFloatingLocation(inX, inY, UNSPECIFIED, inWidth, inHeight, true);
    }

    public static DTLocation createExternal(int inX, int inY) {
        return new DTFloatingLocation(inX, inY, true);
    }

    public static DTLocation createExternal(float inX, float inY, float inWidth, float inHeight) {
        return new DTFloatingLocation(inX, inY, inWidth, inHeight, true);
    }

    public static DTLocation createExternal(float inX, float inY) {
        return new DTFloatingLocation(inX, inY, true);
    }

    public static DTLocation createExternal() {
        return new DTFloatingLocation(true);
    }

    /**
     * Unlike its createExternal counterpart, this overload takes a tile and passes it as the third
     * constructor argument.
     */
    public static DTLocation createInternal(int inX, int inY, int inTile, int inWidth, int inHeight) {
        return new DTFloatingLocation(inX, inY, inTile, inWidth, inHeight, false);
    }

    public static DTLocation createInternal(int inX, int inY) {
        return new DTFloatingLocation(inX, inY, false);
    }

    public static DTLocation createInternal(float inX, float inY, float inWidth, float inHeight) {
        return new DTFloatingLocation(inX, inY, inWidth, inHeight, false);
    }

    public static DTLocation createInternal(float inX, float inY) {
        return new DTFloatingLocation(inX, inY, false);
    }

    public static DTLocation createMaximized(boolean inExternal) {
        // Starts from the floating location with no coordinates and sets only the maximized flag;
        // the maximized pane calls createMaximized(false) when a client has no previous floating
        // location.
        DTFloatingLocation location = new DTFloatingLocation(inExternal);
        location.setMaximized(true);
        return location;
    }

    public static DTLocation createMinimized(boolean inExternal) {
        DTFloatingLocation location = new DTFloatingLocation(inExternal);
        location.setMinimized(true);
        return location;
    }

    //---------------------------------------------------------------------------------------------
    // TILED LOCATIONS
    //---------------------------------------------------------------------------------------------

    public static DTLocation create(int inTile) {
        return new DTTiledLocation(inTile);
    }

    //---------------------------------------------------------------------------------------------
    // LOCATION CLONING
    //---------------------------------------------------------------------------------------------

    public static DTLocation clone(DTLocation inLocation) {
        // Calls the copy constructor of the matching runtime type, testing nested first, then
        // floating, then tiled; a plain DTLocation or null matches none of these and yields null.
        if (inLocation instanceof DTNestedLocation) {
            return new DTNestedLocation((DTNestedLocation)inLocation);
        }
        else if (inLocation instanceof DTFloatingLocation) {
            return new DTFloatingLocation((DTFloatingLocation)inLocation);
        }
        else if (inLocation instanceof DTTiledLocation) {
            return new DTTiledLocation((DTTiledLocation)inLocation);
        }
        else {
            return null;
        }
    }


    //---------------------------------------------------------------------------------------------
    // QUERY PROPERTIES
    //---------------------------------------------------------------------------------------------

    public int getTile() {
        // Locations with no tile report UNSPECIFIED, so callers compare against that constant
        // rather than zero.
        return UNSPECIFIED;
    }

    public String getPath() {
        // No path is reported as an empty string rather than null.
        return "";
    }

    public boolean isTabbed() {
        return false;
    }

    public Point getFrameLocation() {
        // A new object is built on each call, so callers can change the result without altering
        // this location.
        return new Point(UNSPECIFIED, UNSPECIFIED);
    }

    public Dimension getFrameSize() {
        return new Dimension(UNSPECIFIED, UNSPECIFIED);
    }

    public Rectangle getFrameBounds() {
        return new Rectangle(UNSPECIFIED, UNSPECIFIED, UNSPECIFIED, UNSPECIFIED);
    }

    public int getFrameX() {
        return UNSPECIFIED;
    }

    public int getFrameY() {
        return UNSPECIFIED;
    }

    public int getFrameWidth() {
        return UNSPECIFIED;
    }

    public int getFrameHeight() {
        return UNSPECIFIED;
    }

    public boolean isExternal() {
        return false;
    }

    public boolean isMaximized() {
        return false;
    }

    public boolean isMinimized() {
        return false;
    }

    public boolean isIn(DTContainer inContainer) {
        // Identity comparison only; isIn(null) is true while no container has been set.
        return fContainer == inContainer;
    }

    //---------------------------------------------------------------------------------------------
    // COMMON QUERIES
    //---------------------------------------------------------------------------------------------

    public boolean isDocked() {
        // True for every non-floating location and for floating ones whose isExternal is false;
        // only an external floating location counts as not docked.
        return !(this instanceof DTFloatingLocation) || !((DTFloatingLocation)this).isExternal();
    }

    public boolean isInDocumentContainer() {
        // Tiled and internal floating locations qualify; nested locations never do, even though
        // isDocked is true for them.
        return (this instanceof DTTiledLocation) || ((this instanceof DTFloatingLocation) && !(((DTFloatingLocation)this).isExternal()));
    }
    //---------------------------------------------------------------------------------------------
    // PROPERTY COMPARISONS
    //--------------------------------------------------------------------------------------------

    // just the frame and container are compared
    public boolean equals(Object inOther) {
        // Subtype data such as tile or path is not compared, so a tiled and a nested location with
        // the same frame and container are equal.
        if (inOther instanceof DTLocation) {
            DTLocation dtOther = (DTLocation)inOther;
            return (fFrame == dtOther.fFrame) && (fContainer == dtOther.fContainer);
        }
        else {
            return false;
        }
    }

    Element toXML(Document inDoc) {
        // Only the empty Location element is created here; fromXML throws unless a recognised Type
        // value is present, so that attribute has to be added to the element after this call.
        return inDoc.createElement(LOCATION_TAG);
    }

    static DTLocation fromXML(SimpleElement inElement) throws DataFormatException {
        // The element must be tagged Location; the assertion checks this before Type is read.
        Assert._assert(LOCATION_TAG.equals(inElement.getTagName()));
        String type = inElement.getAttribute(TYPE_ATTRIBUTE);
        // Type is matched ignoring case, so "Tiled" and "TILED" both produce a tiled location.
        if (TILED_VALUE.equalsIgnoreCase(type)) {
            return new DTTiledLocation(inElement);
        }
        else if (NESTED_VALUE.equalsIgnoreCase(type)) {
            return new DTNestedLocation(inElement);
        }
        else if (FLOATING_VALUE.equalsIgnoreCase(type)) {
            return new DTFloatingLocation(inElement);
        }
        else {
            // Any other Type value ends in a DataFormatException that includes the value read.
            throw new DataFormatException("Unrecognized Type: " + type);
        }
    }
}
