package com.mathworks.page.types;

import com.mathworks.beans.EnumPair;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 *  UnitPos class holds position, Rectangle and units.
 */
public class UnitPos
{
    /**
     * These values double as indexes into UNITS, so the order of both must stay in step; UNKNOWN
     * equals UNITS.length.
     */
    public static final int INCHES = 0;
    public static final int CENTIMETERS = 1;
    public static final int NORMALIZED = 2;
    public static final int POINTS = 3;
    public static final int PIXELS = 4;
    public static final int CHARACTERS = 5;
    public static final int DATA = 6;
    public static final int UNKNOWN = 7;


    public static final String UNITS[] =
    {"inches", "centimeters", "normalized", "points", "pixels", "characters", "data"};

    /**
     * Omits DATA, which only UNITS_PLUS_DATA_TAGS offers.
     */
    public static final EnumPair[] UNITS_TAGS =
    {new EnumPair( UNITS[0], UnitPos.INCHES ),
    new EnumPair( UNITS[1], UnitPos.CENTIMETERS ),
    new EnumPair( UNITS[2], UnitPos.NORMALIZED ),
    new EnumPair( UNITS[3], UnitPos.POINTS ),
    new EnumPair( UNITS[4], UnitPos.PIXELS ),
    new EnumPair( UNITS[5], UnitPos.CHARACTERS )};

    public static final EnumPair[] UNITS_MINUS_PIX_CHAR_TAGS =
    {new EnumPair( UNITS[0], UnitPos.INCHES ),
    new EnumPair( UNITS[1], UnitPos.CENTIMETERS ),
    new EnumPair( UNITS[2], UnitPos.NORMALIZED ),
    new EnumPair( UNITS[3], UnitPos.POINTS )};

    public static final EnumPair[] UNITS_PLUS_DATA_TAGS =
    {new EnumPair( UNITS[0], UnitPos.INCHES ),
    new EnumPair( UNITS[1], UnitPos.CENTIMETERS ),
    new EnumPair( UNITS[2], UnitPos.NORMALIZED ),
    new EnumPair( UNITS[3], UnitPos.POINTS ),
    new EnumPair( UNITS[4], UnitPos.PIXELS ),
    new EnumPair( UNITS[5], UnitPos.CHARACTERS ),
    new EnumPair( UNITS[6], UnitPos.DATA )};

    private static final int POINTS_PER_INCH = 72;
    private static final double CM_PER_INCH = 2.54;

    private int fUnits;
    private HGRectangle fPosition;
    
    /**
     * Chosen once per class load. The initial "fixed" name is overwritten in every branch below.
     */
    private static String sDefaultFontName;
    private static double sDefaultFontSize;
    private static final Font sDefaultFont;

    static
    {
        sDefaultFontName = "fixed";
        sDefaultFontSize = 10.0;
		if (PlatformInfo.getPlatform() == 0)
		{
			sDefaultFontName = "Geneva";
			sDefaultFontSize = 10.0;
		}
		else if ( PlatformInfo.getPlatform() == 1 )
		{
			sDefaultFontName = "MS Sans Serif";
			sDefaultFontSize = 11.0;
		}
		else
		{
			sDefaultFontName = "Helvetica";
			sDefaultFontSize = 10.0;
		}
		// The size is cast to int, so 11.0 becomes an 11 point font.
		sDefaultFont = new Font(sDefaultFontName, Font.PLAIN, (int)sDefaultFontSize);
    }

    /**
     *  Constructor for the UnitPos object
     */
    public UnitPos()
    {}


    /**
     *  Constructor for the UnitPos object
     *
     * @param  inUnits               The units value
     * @param  inPosition            The position value
     */
    public UnitPos( int inUnits, HGRectangle inPosition )
    {
        // The rectangle is stored by reference, not copied.
        fUnits = inUnits;
        fPosition = inPosition;
    }

    /**
     * Returns UNITS.length, which is UNKNOWN (7), when nothing matches. Matching is
     * case-sensitive, and a null argument throws NullPointerException.
     */
    public static int unitsToInt( String inUnits )
    {
        int unit;

        // Look through the array of possible units and see if one matches.
        for ( unit = 0; unit < UnitPos.UNITS.length; unit++ )
        {
            if ( inUnits.equals( UNITS[ unit ] ) )
            {
                break;
            }
        }

        return unit;
    }

    public static String unitsToString( int inUnits )
    {
        String s = "unknown";
        
        // DATA (6) maps to "data"; UNKNOWN and any out-of-range value give "unknown".
        if ( ( inUnits >= 0 ) && ( inUnits < UNITS.length ) )
        {
            s = UNITS[ inUnits ];
        }
        
        return s;
    }
    
    public String toString()
    {
        // The code and name run together, e.g. "UnitPos (4pixels)". Throws if no position was ever
        // set, as after the no-argument constructor.
        return "UnitPos (" + fUnits + unitsToString( fUnits ) + ")" + 
            " l,t,w,h=" + 
            fPosition.getX() + ", " + fPosition.getY() + ", " +
            fPosition.getWidth() + ", " + fPosition.getHeight();
    }

    /**
     *  Sets the position attribute of the UnitPos object
     *
     * @param  inPosition            The new position value
     */
    public void setPosition( HGRectangle inPosition )
    {
        fPosition = inPosition;
    }


    /**
     *  Gets the position attribute of the UnitPos object
     *
     * @return    The position value
     */
    public HGRectangle getPosition()
    {
        // Returns the live rectangle, so changes made by the caller alter this object.
        return fPosition;
    }


    /**
     *  Gets the position attribute of the UnitPos object
     *
     * @param  inUnitType  The units requested for the return value
     * @param  inScreenSize The parent's size of the object
     * @return                               The position value
     */
    public HGRectangle getPosition( int inUnitType,
        Dimension inScreenSize )
    {
        return convertPosition( fPosition, fUnits, inUnitType,
            inScreenSize );
    }


    /**
     *  Sets the units attribute of the UnitPos object
     *
     * @param  inUnits               The new units value
     */
    public void setUnits( int inUnits )
    {
        // Relabels the units without rescaling the stored numbers.
        fUnits = inUnits;
    }


    /**
     *  Sets the units attribute of the UnitPos object
     *
     * @param  inUnitType  The new units type
     * @param  inScreenSize The parent's size of the object (used to do a conversion
     *      to a new type)
     */
    public void setUnits( int inUnitType,
        Dimension inScreenSize )
    {
        // With a null size the numbers are kept and only relabelled.
        if ( inScreenSize != null )
        {
            fPosition = convertPosition( fPosition, fUnits, inUnitType,
                inScreenSize );
        }
        fUnits = inUnitType;
    }


    /**
     *  Sets the units attribute of the UnitPos object
     *
     * @param  inUnits               The new units value
     */
    public void setUnits( String inUnits )
    {
        // An unrecognised name sets UNKNOWN, and the numbers are not rescaled.
        int unit = unitsToInt( inUnits );

        setUnits( unit );
    }


    /**
     *  Gets the units attribute of the UnitPos object
     *
     * @return                       The units value
     */
    public int getUnits()
    {
        return fUnits;
    }


    /**
     *  Gets the bounds attribute of the UnitPos object
     *
     * @param  inScreenSize The panel's size of the object
     * @return                               The bounds value
     */
    public Rectangle getBounds( Dimension inScreenSize )
    {
        // Converts to pixels first, because bounds are in top-left screen pixels.
        HGRectangle posInPixels = convertPosition( fPosition, fUnits, UnitPos.PIXELS, inScreenSize );
        Rectangle bounds = pixelPositionToBounds( posInPixels, inScreenSize );

        return bounds;
    }


    /**
     *  Sets the bounds attribute of the UnitPos object
     *
     * @param  inRect       The new bounds in pixels
     * @param  inScreenSize The panel's size of the object
     */
    public void setBounds( Rectangle inRect, Dimension inScreenSize )
    {
        HGRectangle posInPixels = boundsToPixelPosition( inRect, inScreenSize );
        fPosition = convertPosition( posInPixels, UnitPos.PIXELS, fUnits, inScreenSize );
    }

    /**
     * Flips y from a lower-left origin to a top-left one. Example: height 400, y 50, h 100 gives
     * bounds.y 250. The int casts truncate toward zero.
     */
    public static Rectangle pixelPositionToBounds( HGRectangle inPosInPixels, Dimension inScreenSize )
    {
        Rectangle bounds = new Rectangle();
        
        bounds.x = (int)inPosInPixels.getX();
        bounds.width = (int)inPosInPixels.getWidth();
        bounds.height = (int)inPosInPixels.getHeight();
        // java's coordinate system starts in the upper left; matlab's as the lower left
        bounds.y = (int)( inScreenSize.height - inPosInPixels.getY() - inPosInPixels.getHeight() );

        return bounds;
    }

    /**
     * Reverse of pixelPositionToBounds. Example: height 400, rect y 250, h 100 gives y 50.
     */
    public static HGRectangle boundsToPixelPosition( Rectangle inRect, Dimension inScreenSize )
    {
        HGRectangle posInPixels = new HGRectangle();
        
        posInPixels.setX( inRect.x );
        posInPixels.setWidth( inRect.width );
        // java's coordinate system starts in the upper left; matlab's as the lower left
        posInPixels.setY( inScreenSize.height - inRect.y - inRect.height );
        posInPixels.setHeight( inRect.height );
        
        return posInPixels;
    }

    /**
     * Rescales a single height by going through inches. Example: 36 points to inches gives 0.5.
     */
    public static double scaleHeight( double inHeight, int inOrigUnits, int inNewUnits, Dimension inScreenSize )
    {
        double height = inHeight;
        
        if ( inOrigUnits != inNewUnits )
        {
            // Everything here is computed whenever the units differ, so inScreenSize must be
            // non-null even when NORMALIZED is not involved.
            double screenPixelsPerInch = Toolkit.getDefaultToolkit().getScreenResolution();
            double screenPixelsPerNormalized = screenPixelsPerInch / inScreenSize.height;
            Dimension charSize = GetCharacterPixelWidthAndHeight();
            double screenPixelsPerCharacter = screenPixelsPerInch / charSize.height;
                    
            switch ( inOrigUnits )
            {
                case UnitPos.CENTIMETERS:
                    height /= CM_PER_INCH;
                    break;
                case UnitPos.INCHES:
                    break;
                case UnitPos.NORMALIZED:
                    height /= screenPixelsPerNormalized;
                    break;
                case UnitPos.POINTS:
                    height /= POINTS_PER_INCH;
                    break;
                case UnitPos.PIXELS:
                    height /= screenPixelsPerInch;
                    break;
                case UnitPos.CHARACTERS:
                    height /= screenPixelsPerCharacter;
					break;
                // DATA and UNKNOWN leave the value unscaled in either direction.
                case UnitPos.DATA:
                case UnitPos.UNKNOWN:
                    break;
            }
            
            switch ( inNewUnits )
            {
                case UnitPos.CENTIMETERS:
                    height *= CM_PER_INCH;
                    break;
                case UnitPos.INCHES:
                    break;
                case UnitPos.NORMALIZED:
                    height *= screenPixelsPerNormalized;
                    break;
                case UnitPos.POINTS:
                    height *= POINTS_PER_INCH;
                    break;
                case UnitPos.PIXELS:
                    height *= screenPixelsPerInch;
                    break;
                case UnitPos.CHARACTERS:
                    height *= screenPixelsPerCharacter;
					break;
                case UnitPos.DATA:
                case UnitPos.UNKNOWN:
                    break;
            }
        }
        
        return height;
    }
    
    /**
     * Height is ascent plus descent plus leading; width is that of a single "x".
     */
    private static Dimension GetCharacterPixelWidthAndHeight()
    {
        // The character size is measured from the platform's default font.
        //
        // X == width
        // Y == height
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        FontMetrics fm = tk.getFontMetrics( sDefaultFont );
        return new Dimension( fm.stringWidth( "x" ), fm.getAscent() + fm.getDescent() + fm.getLeading() );
    }

    /**
     *  Converts a position in one units to other.
     *
     * @param  inPos         The position to convert
     * @param  inUnitsFrom   The units of the given position
     * @param  inUnitsTo     The units of the returned position
     * @param  inScreenSize  The parent's size of the object
     * @return               The converted position
     */
    public static HGRectangle convertPosition( HGRectangle inPos,
        int inUnitsFrom,
        int inUnitsTo,
        Dimension inScreenSize )
    {
        // A factor of 1 and no offset is the result for DATA, UNKNOWN, or any unlisted code.
        double yToPixels = 1.0;
        double xToPixels = 1.0;
        int xFromOffOffsetPixels = 0;
        int yFromOffOffsetPixels = 0;
        int xToOffOffsetPixels = 0;
        int yToOffOffsetPixels = 0;
        HGRectangle tmpOut = new HGRectangle();
        Toolkit tk;
        double screenPixelsPerInch;

        // Scale the old position to pixels, then scale it to the new units.
        tk = Toolkit.getDefaultToolkit();
        screenPixelsPerInch = tk.getScreenResolution();

        switch ( inUnitsFrom )
        {
            case UnitPos.INCHES:
                {
                    yToPixels = screenPixelsPerInch;
                    xToPixels = screenPixelsPerInch;
                    break;
                }
            case UnitPos.CENTIMETERS:
                {
                    yToPixels = screenPixelsPerInch / CM_PER_INCH;
                    xToPixels = screenPixelsPerInch / CM_PER_INCH;
                    break;
                }
            case UnitPos.PIXELS:
                {
                    // Pixel positions are shifted by one before scaling and back by one after, so
                    // pixel x 1 maps to 0. Example at 96 dpi: x 97 in pixels becomes (97 - 1) / 96
                    // = 1.0 inch, and 1.0 inch returns to 97. Sizes get no offset.
                    yFromOffOffsetPixels--;
                    xFromOffOffsetPixels--;
                    break;
                }
            case UnitPos.POINTS:
                {
                    yToPixels = screenPixelsPerInch / POINTS_PER_INCH;
                    xToPixels = screenPixelsPerInch / POINTS_PER_INCH;
                    break;
                }
            case UnitPos.NORMALIZED:
                {
                    // Only NORMALIZED reads inScreenSize here, so a null size fails only for
                    // normalized input or output.
                    yToPixels = (double) inScreenSize.height;
                    xToPixels = (double) inScreenSize.width;
                    break;
                }
            case UnitPos.CHARACTERS:
                {
                    Dimension charSize;
                    charSize = GetCharacterPixelWidthAndHeight();
                    yToPixels = charSize.height;
                    xToPixels = charSize.width;
                    break;
                }
            default:
                break;
        }


        // Divides out the target unit's pixels so the factor maps source units straight to target
        // units. A zero screen dimension with NORMALIZED output gives an infinite or NaN factor.
        switch ( inUnitsTo )
        {
            case UnitPos.INCHES:
                {
                    yToPixels /= screenPixelsPerInch;
                    xToPixels /= screenPixelsPerInch;
                    break;
                }
            case UnitPos.CENTIMETERS:
                {
                    yToPixels /= screenPixelsPerInch / CM_PER_INCH;
                    xToPixels /= screenPixelsPerInch / CM_PER_INCH;
                    break;
                }
            case UnitPos.PIXELS:
                {
                    yToOffOffsetPixels++;
                    xToOffOffsetPixels++;
                    break;
                }
            case UnitPos.POINTS:
                {
                    yToPixels /= screenPixelsPerInch / POINTS_PER_INCH;
                    xToPixels /= screenPixelsPerInch / POINTS_PER_INCH;
                    break;
                }
            case UnitPos.NORMALIZED:
                {
                    yToPixels /= (double) inScreenSize.height;
                    xToPixels /= (double) inScreenSize.width;
                    break;
                }
            case UnitPos.CHARACTERS:
                {
                    Dimension charSize;
                    charSize = GetCharacterPixelWidthAndHeight();
                    yToPixels /= (double) charSize.height;
                    xToPixels /= (double) charSize.width;
                    break;
                }
            default:
                break;
        }


        // Offsets apply to the position only; width and height are scaled alone.
        tmpOut.setX( ( ( inPos.getX() + xFromOffOffsetPixels ) * xToPixels ) + xToOffOffsetPixels );
        tmpOut.setWidth( inPos.getWidth() * xToPixels );

        tmpOut.setY( ( ( inPos.getY() + yFromOffOffsetPixels ) * yToPixels ) + yToOffOffsetPixels );
        tmpOut.setHeight( inPos.getHeight() * yToPixels );

        return tmpOut;
    }

}
