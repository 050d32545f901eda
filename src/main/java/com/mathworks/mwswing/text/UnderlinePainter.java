/*
 * Fixes HorizontalLinePainter's first constructor argument at 1, leaving only the color to vary.
 */
package com.mathworks.mwswing.text;

import java.awt.Color;

/**
 * Provides an underline highlight painter.
 *
 */
public class UnderlinePainter
        extends HorizontalLinePainter
{
    public UnderlinePainter()
    {
        // Passes a null color on to the other constructor.
        this(null);
    }

    public UnderlinePainter(Color color)
    {
        super(1, color);
    }
}
