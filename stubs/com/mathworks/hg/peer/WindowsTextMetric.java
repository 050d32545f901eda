/*
 * Stand-in for the host's Windows text-metric call (a native GDI query of the host program that
 * is not part of this project). It answers from Java's metrics of the same font.
 */
package com.mathworks.hg.peer;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * The text metric of a font as the native text renderer of a window sees it.
 */
public class WindowsTextMetric {

    private final int fHeight;

    /**
     * @param hwnd the native window the font is used in
     * @param font the font to measure
     */
    public WindowsTextMetric(int hwnd, Font font) {
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        // The native cell height is ascent plus descent, without the leading.
        fHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
    }

    /** @return the height of a character cell in pixels */
    public int tmHeight() {
        return fHeight;
    }
}
