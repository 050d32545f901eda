/*
 * Fixes HorizontalLinePainter's first constructor argument at 0.5, leaving only the color to vary.
 */
package com.mathworks.mwswing.text;

import java.awt.Color;

/**
 * Provides a strike-through highlight painter.
 *
 */
public class StrikeThroughPainter
        extends HorizontalLinePainter
{
    public StrikeThroughPainter()
    {
        // Passes a null color on to the other constructor.
        this(null);
    }

    public StrikeThroughPainter(Color color)
    {
        super(.5f, color);
    }
}
