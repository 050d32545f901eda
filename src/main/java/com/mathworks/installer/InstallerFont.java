package com.mathworks.installer;

import java.awt.Font;
import java.awt.Toolkit;

/**
 * Gives the installer's font and scales its pixel sizes, so the pages look the same at any screen
 * resolution. Sizes are written for a 12-point font; at 96 dpi they stay as written, at 72 dpi
 * they shrink by a quarter.
 */
final class InstallerFont {

    private final static float JAVA_DPI = 72f;
    private final static float ACTUAL_DPI = Toolkit.getDefaultToolkit().getScreenResolution();

    private final static float baseSize = 12F;
    private final static Font defaultFont = new Font("Dialog", Font.PLAIN, 9);
    // Declared after the two fields it reads.
    private final static Font sFont = defaultFont.deriveFont(defaultFont.getSize() * (ACTUAL_DPI / JAVA_DPI));
    private final static float multiplier = sFont.getSize2D() / baseSize;

    private InstallerFont() {
    }

    /**
     * The font of the installer's pages.
     */
    static Font getFont() {
        return sFont;
    }

    /**
     * A size written for a 12-point font, scaled to this screen and truncated.
     */
    static int getSize(int normalSize) {
        return (int) (normalSize * multiplier);
    }
}
