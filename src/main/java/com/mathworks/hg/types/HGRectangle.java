package com.mathworks.hg.types;

import java.awt.Dimension;

/**
 *  A rectangle with double precision position and size.
 */
public class HGRectangle
{

    /**
     * (fX, fY) is the lower-left corner with y growing upward, as the engine gives positions.
     */
    private double fX;
    private double fY;
    /**
     * Width and height are not checked, so negative or NaN sizes are stored as given.
     */
    private double fWidth;
    private double fHeight;


    /**
     *  Constructor for the HGRectangle object
     *
     * @param  inX      The x value
     * @param  inY      The y value
     * @param  inWidth  The width value
     * @param  inHeight The height value
     */
    public HGRectangle( double inX, double inY, double inWidth, double inHeight )
    {
        fX = inX;
        fY = inY;
        fWidth = inWidth;
        fHeight = inHeight;
    }


    /**
     *  Constructor for the HGRectangle object
     */
    public HGRectangle()
    {
        // Default rectangle is all zeros.
        this( 0, 0, 0, 0 );
    }


    /**
     *  Gets the x attribute of the HGRectangle object
     *
     * @return    The x value
     */
    public double getX()
    {
        return fX;
    }


    /**
     *  Sets the x attribute of the HGRectangle object
     *
     * @param  inX The new x value
     */
    public void setX( double inX )
    {
        fX = inX;
    }


    /**
     *  Gets the y attribute of the HGRectangle object
     *
     * @return    The y value
     */
    public double getY()
    {
        return fY;
    }


    /**
     *  Sets the y attribute of the HGRectangle object
     *
     * @param  inY The new y value
     */
    public void setY( double inY )
    {
        fY = inY;
    }


    /**
     *  Gets the width attribute of the HGRectangle object
     *
     * @return    The width value
     */
    public double getWidth()
    {
        return fWidth;
    }


    /**
     *  Sets the width attribute of the HGRectangle object
     *
     * @param  inWidth The new width value
     */
    public void setWidth( double inWidth )
    {
        fWidth = inWidth;
    }


    /**
     *  Gets the height attribute of the HGRectangle object
     *
     * @return    The height value
     */
    public double getHeight()
    {
        return fHeight;
    }


    /**
     *  Sets the height attribute of the HGRectangle object
     *
     * @param  inHeight The new height value
     */
    public void setHeight( double inHeight )
    {
        fHeight = inHeight;
    }


    /**
     *  Gets the size of the HGRectangle object in whole units, each side rounded to the nearest
     *  integer: 10.4 by 20.5 gives 10 by 21.
     *
     * @return    The size
     */
    public Dimension getSize()
    {
        return new Dimension( (int) Math.round( fWidth ), (int) Math.round( fHeight ) );
    }


}
