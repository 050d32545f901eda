package com.mathworks.ide.layout;

/**
* Class which represents a guide to be drawn on a ruler.
*/
final class RulerGuide {

    /**
     * The location of the top or left edge of the guide.
     */
    private int fLocation;

    /**
     * Orientation of the guide.
     */
    private int fOrientation;

    /**
     * Constuct a RulerGuide.
     */
    RulerGuide(int location, int orientation) {
        // With orientation 0 the location is an x coordinate and the guide is a vertical line.
        // Otherwise it is a y coordinate.
        fLocation = location;
        fOrientation = orientation;
    }// RulerGuide(int,int)

    /**
     * Get the location of the guide.
     */
    int getLocation() {
        return fLocation;
    }// getLocation()

    /**
     * Set the location of the guide in pixels.
     */
    void setLocation(int location) {
        fLocation = location;
    }// setLocation(int)

    /**
     * Get the orientation of the guide.
     */
    int getOrientation() {
        return fOrientation;
    }// getOrientation()

}// class RulerGuide
