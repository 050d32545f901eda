package com.mathworks.ide.layout;

import com.mathworks.mwt.MWCanvas;

import java.awt.Dimension;

/**
* A simple class that is used to fill the space between scrollbars in the
* corner of the layout area.
*/
class Separator extends MWCanvas
{

    /**
    * Size of the separator to build.
    */
    private int fSize;

    /**
    * Constructor.
    */
    protected Separator(int size)
    {
        fSize = size;
        // Square, fSize pixels on each side.
        setOpaque(true);
    } // Separator(int)


    public Dimension getPreferredSize()
    {
        return new Dimension(fSize, fSize);
    } // getPreferredSize()

} // class Separator
