package com.mathworks.services;

import java.awt.Font;

/**
 * Listens for changes to the font a desktop tool uses (see
 * {@link FontPrefs#addFontListener(String, FontListener)}).
 */
public interface FontListener
{
    /** @param font the tool's new font, in Java size */
    void fontChanged(Font font);
}
