package com.mathworks.hg.types;

/**
 * Mutable pair of double coordinates with no range checks; holders of a shared instance see every
 * setter change.
 */
public class HGPoint
{

	private double fX, fY;

	/**
	 *  Constructor for the HGPoint object
	 *
	 * @param  inX The x value
	 * @param  inY The y value
	 */
	public HGPoint( double inX, double inY )
	{
		fX = inX;
		fY = inY;
	}


	/**
	 *  Constructor for the HGPoint object
	 */
	public HGPoint()
	{
		// Default point is (0, 0).
		this( 0, 0 );
	}


	/**
	 *  Gets the x attribute of the HGPoint object
	 *
	 * @return    The x value
	 */
	public double getX()
	{
		return fX;
	}


	/**
	 *  Sets the x attribute of the HGPoint object
	 *
	 * @param  inX The new x value
	 */
	public void setX( double inX )
	{
		fX = inX;
	}


	/**
	 *  Gets the y attribute of the HGPoint object
	 *
	 * @return    The y value
	 */
	public double getY()
	{
		return fY;
	}


	/**
	 *  Sets the y attribute of the HGPoint object
	 *
	 * @param  inY The new y value
	 */
	public void setY( double inY )
	{
		fY = inY;
	}

}
