package com.mathworks.hg.types;

/**
 * Mutable triple of double coordinates with no range checks, such as a camera position.
 */
public class HGPoint3
{

	private double fX, fY, fZ;

	/**
	 *  Constructor for the HGPoint3 object
	 *
	 * @param  inX The x value
	 * @param  inY The y value
	 * @param  inZ The z value
	 */
	public HGPoint3( double inX, double inY, double inZ )
	{
		fX = inX;
		fY = inY;
		fZ = inZ;
	}


	/**
	 *  Gets the x attribute of the HGPoint3 object
	 *
	 * @return    The x value
	 */
	public double getX()
	{
		return fX;
	}


	/**
	 *  Gets the y attribute of the HGPoint3 object
	 *
	 * @return    The y value
	 */
	public double getY()
	{
		return fY;
	}


	/**
	 *  Gets the z attribute of the HGPoint3 object
	 *
	 * @return    The z value
	 */
	public double getZ()
	{
		return fZ;
	}

}
