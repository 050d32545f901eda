/*
 * Draws one image centred in the canvas, over a background fill while opaque. A canvas built with
 * a width and height keeps that size. Otherwise each setImage call asks for a new layout, so
 * getPreferredSize can report the image's own size once it is known. The minimum size always
 * follows the preferred size.
 */
package com.mathworks.mwt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Shows one image, centred. Its preferred size is the size given, or else the image's size.
 */
public class MWImageCanvas extends MWCanvas {

    private Image fImage;
    /**
     * Set only by the sized constructor; while true, changing the image repaints but never
     * triggers a new layout.
     */
    private boolean fFixedSize;

    public MWImageCanvas() {
        super();
    }

    public MWImageCanvas(int width, int height) {
        super(width, height);
        fFixedSize = true;
    }

    public MWImageCanvas(Image image) {
        super();
        setImage(image);
    }

    public void setImage(Image image) {
        fImage = image;
        if (!fFixedSize) {
            revalidate();
        }
        repaint();
    }

    public void setImageResource(MWImageResource resource) {
        setImage(resource == null ? null : resource.getImage(this));
    }

    public Dimension getPreferredSize() {
        if (!fFixedSize && fImage != null && !isPreferredSizeSet()) {
            int w = fImage.getWidth(this);
            int h = fImage.getHeight(this);
            // AWT reports -1 while an image's dimensions are still unknown, so the inherited size
            // is used until they arrive.
            if (w >= 0 && h >= 0) {
                return new Dimension(w, h);
            }
        }
        return super.getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (fImage != null) {
            int w = fImage.getWidth(this);
            int h = fImage.getHeight(this);
            if (w >= 0 && h >= 0) {
                // Centring example: on a 100 by 60 canvas, a 40 by 20 image goes at (30, 20); an
                // image larger than the canvas gets negative offsets and is cut off on both sides.
                g.drawImage(fImage, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
            }
        }
    }
}
