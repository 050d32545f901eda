package com.mathworks.hg.types;

/**
 * Mutable pair of double coordinates with no range checks; holders of a shared instance see every
 * setter change. The point of the page types, under the name the graphics peers use.
 */
public class HGPoint extends com.mathworks.page.types.HGPoint
{

	public HGPoint( double inX, double inY )
	{
		super( inX, inY );
	}


	public HGPoint()
	{
	}
}
