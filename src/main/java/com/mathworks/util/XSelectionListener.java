package com.mathworks.util;

/**
 * Told when another program takes the X Windows selection that this program set (see
 * {@link XSelection}).
 */
public interface XSelectionListener
{
    void selectionLost();
}
