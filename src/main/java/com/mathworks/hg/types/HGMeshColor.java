package com.mathworks.hg.types;

import java.awt.Color;

/**
 * The colour of a face, edge or marker: either an RGB colour (style -1) or one of the named
 * styles 0 none, 1 flat, 2 interp, 3 texturemap and 4 auto.
 */
public class HGMeshColor
{
    private static final int RGB = -1;

    private int fStyle;
    private double fRed, fGreen, fBlue;
    /**
     * The engine's extra word for this colour, passed through unchanged.
     */
    private int fFlags;

    /**
     * An RGB mesh colour; each component is a fraction from 0 to 1.
     */
    public HGMeshColor( double inRed, double inGreen, double inBlue, int inFlags )
    {
        fStyle = RGB;
        fRed = inRed;
        fGreen = inGreen;
        fBlue = inBlue;
        fFlags = inFlags;
    }

    /**
     * A named mesh colour, for example style 1 for flat.
     */
    public HGMeshColor( int inStyle, int inFlags )
    {
        fStyle = inStyle;
        fFlags = inFlags;
    }

    /**
     * -1 for an RGB colour, otherwise the named style.
     */
    public int getStyle()
    {
        return fStyle;
    }

    /**
     * The Java colour of an RGB mesh colour, or null for a named style, which has no single
     * colour.
     */
    public static Color getColor( HGMeshColor inColor )
    {
        if (inColor.fStyle != RGB)
            return null;
        return new Color( (float) inColor.fRed, (float) inColor.fGreen, (float) inColor.fBlue );
    }
}
