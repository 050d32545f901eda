package com.mathworks.agent;

import java.awt.Font;
import java.awt.Toolkit;

/**
 *  Responsible for providing a "good" size font
 *  for the GUI depending on the system
 *  resolution.
 */
public final class AgentFont {
    private static AgentFont ourInstance;

    private final static float JAVA_DPI = 72f;
    private final static float ACTUAL_DPI = Toolkit.getDefaultToolkit().getScreenResolution();

    private final static float baseSize = 12F;
    private final static Font defaultFont = new Font("Dialog", Font.PLAIN, 9);
    /**
     * Must stay below defaultFont and ACTUAL_DPI, because static fields initialise in order and
     * this call reads both of them.
     */
    private final static Font sFont = convertPointToJavaFont();
    /**
     * The ratio of the scaled font size to 12, e.g. 12/12 = 1.0 at 96 dpi and 9/12 = 0.75 at 72
     * dpi.
     */
    private final static float multiplier = sFont.getSize2D() / baseSize;

    public static synchronized AgentFont getInstance() {

        if (ourInstance == null) {
            ourInstance = new AgentFont();
        }

        return ourInstance;
    }

    /**
     * Default Constructor
     */
    private AgentFont() {
        // hide constructor
    }

    /**
     * Convert the old MATLAB default font size to the corresponding normalized Java font size.
     */
    private static Font convertPointToJavaFont() {
        // For example, 9 * (96 / 72) = 12 points on a 96 dpi screen.
        final float fontSize = defaultFont.getSize() * (ACTUAL_DPI / JAVA_DPI);
        return defaultFont.deriveFont(fontSize);
    }

    /**
     *  Gets the normalized font
     *
     */
    static Font getFont() {

        return sFont;
    }


    public static int getSize(int normalSize) {
        final Integer intObject = new Integer(normalSize);
        final float fSize = intObject.floatValue() * multiplier;
        // Truncates toward zero, e.g. 635 * 0.75 = 476.25 gives 476.
        return new Float(fSize).intValue();
    }
}
