package com.mathworks.mwt;

import java.awt.Dimension;

/**
 * A lightweight drawing surface: subclasses paint it; as it is, it is a transparent spacer of
 * a given preferred size.
 */
public class MWCanvas extends MWComponent {

    private Dimension fSize;

    public MWCanvas() {
        this(0, 0);
    }

    public MWCanvas(int width, int height) {
        fSize = new Dimension(width, height);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return new Dimension(fSize);
    }

    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return new Dimension(fSize);
    }
}
