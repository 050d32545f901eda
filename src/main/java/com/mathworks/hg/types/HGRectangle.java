package com.mathworks.hg.types;

import java.awt.Dimension;

/**
 *  A rectangle with double precision position and size: the rectangle of the page types, under
 *  the name the graphics peers use. (x, y) is the lower-left corner with y growing upward, as
 *  the engine gives positions.
 */
public class HGRectangle extends com.mathworks.page.types.HGRectangle
{

    public HGRectangle( double inX, double inY, double inWidth, double inHeight )
    {
        super( inX, inY, inWidth, inHeight );
    }


    public HGRectangle()
    {
    }


    /**
     *  Gets the size of the HGRectangle object in whole units, each side rounded to the nearest
     *  integer: 10.4 by 20.5 gives 10 by 21.
     *
     * @return    The size
     */
    public Dimension getSize()
    {
        return new Dimension( (int) Math.round( getWidth() ), (int) Math.round( getHeight() ) );
    }
}
