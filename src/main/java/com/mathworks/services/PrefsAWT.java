/*
 * Keeps colour preferences in Prefs as 'C'-typed text holding the decimal RGB number. A missing or
 * unparsable entry gives the caller's default.
 */
package com.mathworks.services;

import java.awt.Color;

/**
 * Colour values in the desktop's {@link Prefs}, stored as their RGB number.
 */
public final class PrefsAWT
{
    private PrefsAWT() { }

    public static Color getColorPref(String key, Color defaultValue)
    {
        String text = Prefs.getTyped(key, 'C');
        try {
            return text == null ? defaultValue : new Color(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void setColorPref(String key, Color value)
    {
        // The mask drops the alpha byte, so opaque red 0xFFFF0000 is stored as "16711680". On
        // reading, new Color(int) gives an opaque colour again.
        Prefs.setTyped(key, 'C', String.valueOf(value.getRGB() & 0xFFFFFF));
    }
}
