package com.mathworks.hg.types;

import java.awt.Color;

/**
 * An RGB colour as the engine gives it: each component a fraction from 0 to 1.
 */
public class HGColor
{
    private double fRed, fGreen, fBlue;

    /**
     * @param inRed   red fraction, 0 to 1
     * @param inGreen green fraction, 0 to 1
     * @param inBlue  blue fraction, 0 to 1
     */
    public HGColor( double inRed, double inGreen, double inBlue )
    {
        fRed = inRed;
        fGreen = inGreen;
        fBlue = inBlue;
    }

    public double getRed()
    {
        return fRed;
    }

    public double getGreen()
    {
        return fGreen;
    }

    public double getBlue()
    {
        return fBlue;
    }

    /**
     * The same colour as a Java colour: (1, 0.5, 0) gives Color(255, 128, 0).
     */
    public static Color getColor( HGColor inColor )
    {
        return new Color( (float) inColor.fRed, (float) inColor.fGreen, (float) inColor.fBlue );
    }
}
