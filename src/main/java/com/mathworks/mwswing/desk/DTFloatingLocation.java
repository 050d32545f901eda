/*
 * Holds where a floating frame sits and how big it is, as pixel values, as fractions of a
 * containing area, or both, plus flags for external, maximized and minimized. A location is built
 * from XML through the SimpleElement constructor or from code, then initializeLocation and
 * initializeSize turn any fractions into pixels against a given area, and ensureVisible pulls the
 * frame back near that area. The pixel fields and flags are what toXML, equals, hashCode and
 * toString use. A value of -1 marks a pixel field as unset.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.zip.DataFormatException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Package-private, so only code in this package builds these locations. Base state comes from
 * DTLocation through the copy constructor, equals and toXML.
 */
class DTFloatingLocation extends DTLocation {

    // Location information.  Assume invalid until proven otherwise.
    private int fFrameX = -1;
    private int fFrameY = -1;
    /**
     * Z-order of the frame. isLocationInitialized does not test it, and toString prints it only
     * for internal frames.
     */
    private int fFrameZ = -1;
    private int fFrameWidth = -1;
    private int fFrameHeight = -1;

    // Normalized information.  Assume invalid until proven otherwise.
    private float fNormalizedX = -1.0f;
    /**
     * A negative fraction means absent. These fractions are never written by toXML and are not
     * used by equals or hashCode.
     */
    private float fNormalizedY = -1.0f;
    private float fNormalizedWidth = -1.0f;
    private float fNormalizedHeight = -1.0f;

    // State.  These values determine whether the component should be opened maximized/minimized
    // and whether the frame is detached from the desktop.
    private boolean fIsExternal;
    private boolean fIsMaximized;
    private boolean fIsMinimized;

    // Attribute names and acceptable values in the XML file.
    private static final String X_ATTRIBUTE = "X";
    private static final String Y_ATTRIBUTE = "Y";
    private static final String Z_ATTRIBUTE = "Z";
    private static final String WIDTH_ATTRIBUTE = "Width";
    private static final String HEIGHT_ATTRIBUTE = "Height";
    private static final String MAXIMIZED_ATTRIBUTE = "Maximized";
    private static final String MINIMIZED_ATTRIBUTE = "Minimized";
    private static final String EXTERNAL_ATTRIBUTE = "External";

    private static final String YES_VALUE = "yes";
    private static final String NO_VALUE = "no";

    /**
     * Every pixel and fraction field keeps its -1 default, so both isLocationInitialized and
     * isSizeInitialized return false.
     */
    DTFloatingLocation(final boolean isExternal) {
        fIsExternal = isExternal;
    }

    /**
     * Passes -1 for x, y and z, so only the size counts as initialized.
     */
    DTFloatingLocation(final int width, final int height, final boolean isExternal) {
        this(-1, -1, -1, width, height, isExternal);
    }

    DTFloatingLocation(final int x, final int y, final int z, final int width, final int height,
            final boolean isExternal) {
        fFrameX = x;
        fFrameY = y;
        fFrameZ = z;
        fFrameWidth = width;
        fFrameHeight = height;
        fIsExternal = isExternal;
    }

    /**
     * The pixel fields stay -1 until initializeLocation or initializeSize converts these
     * fractions.
     */
    DTFloatingLocation(final float x, final float y, final float width, final float height,
            final boolean isExternal) {
        fNormalizedX = x;
        fNormalizedY = y;
        fNormalizedWidth = width;
        fNormalizedHeight = height;
        fIsExternal = isExternal;
    }

    /**
     * Passes -1.0 for x and y, so hasNormalizedLocation is false and initializeLocation leaves the
     * pixel location unchanged.
     */
    DTFloatingLocation(final float width, final float height, final boolean isExternal) {
        this(-1.0f, -1.0f, width, height, isExternal);
    }

    /**
     * super(location) copies the DTLocation state. The rest is a field-by-field copy, so changes
     * to one instance do not affect the other.
     */
    DTFloatingLocation(final DTFloatingLocation location) {
        super(location);

        fFrameX = location.fFrameX;
        fFrameY = location.fFrameY;
        fFrameZ = location.fFrameZ;

        fFrameWidth = location.fFrameWidth;
        fFrameHeight = location.fFrameHeight;

        fNormalizedX = location.fNormalizedX;
        fNormalizedY = location.fNormalizedY;
        fNormalizedWidth = location.fNormalizedWidth;
        fNormalizedHeight = location.fNormalizedHeight;

        fIsExternal = location.fIsExternal;
        fIsMaximized = location.fIsMaximized;
        fIsMinimized = location.fIsMinimized;
    }

    public Point getFrameLocation() {
        return new Point(fFrameX, fFrameY);
    }

    public Dimension getFrameSize() {
        return new Dimension(fFrameWidth, fFrameHeight);
    }

    /**
     * Returns -1 components for any unset field, so callers should check isLocationInitialized and
     * isSizeInitialized first.
     */
    public Rectangle getFrameBounds() {
        return new Rectangle(fFrameX, fFrameY, fFrameWidth, fFrameHeight);
    }

    public int getFrameX() {
        return fFrameX;
    }

    public int getFrameY() {
        return fFrameY;
    }

    public int getFrameZ() {
        return fFrameZ;
    }

    public int getFrameWidth() {
        return fFrameWidth;
    }

    public int getFrameHeight() {
        return fFrameHeight;
    }

    public boolean isExternal() {
        return fIsExternal;
    }

    public boolean isMaximized() {
        return fIsMaximized;
    }

    public boolean isMinimized() {
        return fIsMinimized;
    }

    /**
     * Both coordinates must differ from -1. A frame set to exactly x = -1 or y = -1 therefore
     * reads as uninitialized.
     */
    boolean isLocationInitialized() {
        return (fFrameX != -1 && fFrameY != -1);
    }

    boolean isSizeInitialized() {
        return (fFrameWidth != -1 && fFrameHeight != -1);
    }

    /**
     * Accepts 0.0, whereas initializeLocation only applies fractions above zero.
     */
    boolean hasNormalizedLocation() {
        return (fNormalizedX >= 0.0f && fNormalizedY >= 0.0f);
    }

    boolean hasNormalizedSize() {
        return (fNormalizedWidth >= 0.0f && fNormalizedHeight >= 0.0f);
    }

    /**
     * Treats the area as starting at the origin, so the result is just fraction times size.
     */
    void initializeLocation(final Dimension size) {
        initializeLocation(new Rectangle(0, 0, size.width, size.height));
    }

    /**
     * Offsets by the area's origin and truncates toward zero. For example, fraction 0.25 in bounds
     * x = 100, width = 800 gives 100 + (int) 200.0 = 300. A fraction of zero or below leaves the
     * current pixel value untouched.
     */
    void initializeLocation(final Rectangle bounds) {
        if (fNormalizedX > 0.0f) {
            fFrameX = bounds.x + (int) (fNormalizedX * bounds.width);
        }

        if (fNormalizedY > 0.0f) {
            fFrameY = bounds.y + (int) (fNormalizedY * bounds.height);
        }
    }

    /**
     * No offset is added because only a size is given. For example, fraction 0.5 of width 1024
     * gives 512, and fraction 0.333 of height 600 gives (int) 199.8 = 199.
     */
    void initializeSize(final Dimension size) {
        if (fNormalizedWidth > 0.0f) {
            fFrameWidth = (int) (fNormalizedWidth * size.width);
        }

        if (fNormalizedHeight > 0.0f) {
            fFrameHeight = (int) (fNormalizedHeight * size.height);
        }
    }

    void setFrameLocation(final Point point) {
        setFrameLocation(point.x, point.y);
    }

    void setFrameLocation(final int x, final int y) {
        fFrameX = x;
        fFrameY = y;
    }

    void setFrameSize(final Dimension size) {
        setFrameSize(size.width, size.height);
    }

    void setFrameSize(final int width, final int height) {
        fFrameWidth = width;
        fFrameHeight = height;
    }

    void setFrameBounds(final Rectangle bounds) {
        setFrameBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    void setFrameBounds(final int x, final int y, final int width, final int height) {
        fFrameX = x;
        fFrameY = y;
        fFrameWidth = width;
        fFrameHeight = height;
    }

    void setMaximized(final boolean maximized) {
        fIsMaximized = maximized;
    }

    void setMinimized(final boolean minimized) {
        fIsMinimized = minimized;
    }

    /**
     * Same as the Rectangle form with the area placed at the origin.
     */
    void ensureVisible(final Dimension frameBounds) {
        ensureVisible(new Rectangle(0, 0, frameBounds.width, frameBounds.height));
    }

    void ensureVisible(final Rectangle frameBounds) {
        // frameBounds is the area the frame should stay on.  If the frame lies entirely outside it
        // horizontally, it is moved so that 30 pixels of it are inside; vertically, its top is kept
        // between the top of the area and 30 pixels above the bottom.

        // The first test makes sure that there's _any_ x range of the frame inside the area,
        // and the second that the top is relatively nearby.  This doesn't ensure that the frame is in
        // a useful place, only that the user has some hope of getting at the frame.

        if (frameBounds.width >= 30) {
            // For example, an area x = 0, width = 1000 and a frame at x = 1200 moves to x = 970,
            // leaving its left 30 pixels inside.
            if (fFrameX > frameBounds.x + frameBounds.width) {
                fFrameX = frameBounds.x + frameBounds.width - 30;
            } else if (fFrameX + fFrameWidth < frameBounds.x) {
                // Places the right edge 30 pixels inside the left side. For example, x = -500 and
                // width = 200 in an area starting at 0 gives x = -170, so the right edge lands at
                // 30.
                fFrameX = frameBounds.x + 30 - fFrameWidth;
            }
        }

        // Areas shorter than 30 pixels skip the vertical check, just as narrow areas skip the
        // horizontal one.
        if (frameBounds.height >= 30) {
            if ((fFrameY > frameBounds.y + frameBounds.height)) {
                fFrameY = frameBounds.y + frameBounds.height - 30;
            } else if ((fFrameY < frameBounds.y)) {
                // Only the top is clamped here. A frame taller than the area can still extend
                // below it.
                fFrameY = frameBounds.y;
            }
        }
    }

    @Override
    public String toString() {
        // 80 is only the starting capacity. The buffer grows if the text is longer.
        final StringBuffer result = new StringBuffer(80);

        if (fIsExternal) {
            result.append("Top-level frame at ");
        } else {
            result.append("Internal frame at ");
        }

        result.append("x = ");
        result.append(fFrameX);
        result.append(", y = ");
        result.append(fFrameY);
        result.append(", w = ");
        result.append(fFrameWidth);
        result.append(", h = ");
        result.append(fFrameHeight);

        // The z-order is printed only for internal frames, such as "Internal frame at x = 10, y =
        // 20, w = 300, h = 200, z-order = 2".
        if (!fIsExternal) {
            result.append(", z-order = ");
            result.append(fFrameZ);
        }

        return result.toString();
    }

    /**
     * Requires super.equals to agree as well. Two locations that differ only in normalized
     * fractions compare equal.
     */
    public boolean equals(final Object object) {
        if (object instanceof DTFloatingLocation && super.equals(object)) {
            final DTFloatingLocation location = (DTFloatingLocation) object;

            return fFrameX == location.fFrameX && fFrameY == location.fFrameY &&
                    fFrameZ == location.fFrameZ && fFrameWidth == location.fFrameWidth &&
                    fFrameHeight == location.fFrameHeight && fIsExternal == location.fIsExternal &&
                    fIsMaximized == location.fIsMaximized && fIsMinimized == location.fIsMinimized;

        } else {
            return false;
        }
    }

    /**
     * Mixes the same pixel fields and flags that equals compares, so equal locations always hash
     * the same. The int arithmetic may overflow, which only changes the hash value.
     */
    public int hashCode() {
        int hash = 17;

        hash = 37 * hash + fFrameX;
        hash = 37 * hash + fFrameY;
        hash = 37 * hash + fFrameZ;
        hash = 37 * hash + fFrameWidth;
        hash = 37 * hash + fFrameHeight;

        hash = 37 * hash + (fIsExternal ? 1 : 0);
        hash = 37 * hash + (fIsMaximized ? 1 : 0);
        hash = 37 * hash + (fIsMinimized ? 1 : 0);

        return hash;
    }

    /**
     * Writes only what is set: pixel fields other than -1 and flags that are true. A location
     * known only by fractions, and not yet initialized, therefore produces no X, Y, Width or
     * Height.
     */
    Element toXML(final Document document) {
        final Element result = super.toXML(document);
        result.setAttribute("Type", "floating");

        if (fFrameX != -1) {
            result.setAttribute(X_ATTRIBUTE, Integer.toString(fFrameX));
        }
        if (fFrameY != -1) {
            result.setAttribute(Y_ATTRIBUTE, Integer.toString(fFrameY));
        }
        if (fFrameZ != -1) {
            result.setAttribute(Z_ATTRIBUTE, Integer.toString(fFrameZ));
        }

        if (fFrameWidth != -1) {
            result.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(fFrameWidth));
        }
        if (fFrameHeight != -1) {
            result.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(fFrameHeight));
        }

        if (fIsMaximized) {
            result.setAttribute(MAXIMIZED_ATTRIBUTE, YES_VALUE);
        }

        if (fIsMinimized) {
            result.setAttribute(MINIMIZED_ATTRIBUTE, YES_VALUE);
        }

        if (fIsExternal) {
            result.setAttribute(EXTERNAL_ATTRIBUTE, YES_VALUE);
        }
        return result;
    }

    // Values containing a '.' are read as normalized fractions, others as pixel values.
    DTFloatingLocation(final SimpleElement element) throws DataFormatException {
        // Absent or empty attributes leave the fields at -1. For example, X = "300" sets fFrameX
        // to 300, while X = "0.3" sets only fNormalizedX to 0.3. A value without a '.' that is not
        // a plain integer, such as "1e3", fails Integer.parseInt and becomes a DataFormatException
        // naming the attribute.
        final String x = element.getAttribute(X_ATTRIBUTE);

        if (x != null && x.length() > 0) {
            try {
                if (x.indexOf('.') == -1) {
                    fFrameX = Integer.parseInt(x);
                } else {
                    fNormalizedX = Float.parseFloat(x);
                }
            } catch (final NumberFormatException exception) {
                throw new DataFormatException("Invalid " + X_ATTRIBUTE + ": " + x);
            }
        }

        final String y = element.getAttribute(Y_ATTRIBUTE);

        if (y != null && y.length() > 0) {
            try {
                if (y.indexOf('.') == -1) {
                    fFrameY = Integer.parseInt(y);
                } else {
                    fNormalizedY = Float.parseFloat(y);
                }
            } catch (final NumberFormatException exception) {
                throw new DataFormatException("Invalid " + Y_ATTRIBUTE + ": " + y);
            }
        }

        final String z = element.getAttribute(Z_ATTRIBUTE);

        if (z != null && z.length() > 0) {
            try {
                // Z is always parsed as an integer, so a value like "1.0" is rejected with a
                // DataFormatException instead of being read as a fraction.
                fFrameZ = Integer.parseInt(z);
            } catch (final NumberFormatException exception) {
                throw new DataFormatException("Invalid " + Z_ATTRIBUTE + ": " + z);
            }
        }


        final String width = element.getAttribute(WIDTH_ATTRIBUTE);

        if (width != null && width.length() > 0) {
            try {
                if (width.indexOf('.') == -1) {
                    fFrameWidth = Integer.parseInt(width);
                } else {
                    fNormalizedWidth = Float.parseFloat(width);
                }
            } catch (final NumberFormatException exception) {
                throw new DataFormatException("Invalid " + WIDTH_ATTRIBUTE + ": " + width);
            }
        }

        final String height = element.getAttribute(HEIGHT_ATTRIBUTE);

        if (height != null && height.length() > 0) {
            try {
                if (height.indexOf('.') == -1) {
                    fFrameHeight = Integer.parseInt(height);
                } else {
                    fNormalizedHeight = Float.parseFloat(height);
                }
            } catch (final NumberFormatException exception) {
                throw new DataFormatException("Invalid " + HEIGHT_ATTRIBUTE + ": " + height);
            }
        }

        // equalsIgnoreCase returns false for null, so a missing attribute means false, and "YES"
        // or "Yes" count as true. These three flags are read last, so a parse error above stops
        // construction before they are set.
        fIsMaximized = YES_VALUE.equalsIgnoreCase(element.getAttribute(MAXIMIZED_ATTRIBUTE));
        fIsMinimized = YES_VALUE.equalsIgnoreCase(element.getAttribute(MINIMIZED_ATTRIBUTE));
        fIsExternal = YES_VALUE.equalsIgnoreCase(element.getAttribute(EXTERNAL_ATTRIBUTE));
    }
}
