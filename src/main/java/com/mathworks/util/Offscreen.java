package com.mathworks.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An offscreen image the size of a component, for drawing without flicker: draw on the graphics
 * {@link #startRender} gives, then {@link #finishRender} copies the image to the screen.
 */
public class Offscreen
{
    private final Component fComponent;
    private Image fImage;
    private Graphics fGraphics;

    public Offscreen(Component component)
    {
        fComponent = component;
    }

    /**
     * Graphics of the offscreen image, which is made or remade to the component's size and
     * cleared to its background, clipped like g. Null when no image can be made (the component
     * has no size or is not displayable).
     */
    public Graphics startRender(Graphics g)
    {
        Dimension size = fComponent.getSize();
        if (size.width <= 0 || size.height <= 0)
            return null;
        if (fImage == null || fImage.getWidth(null) != size.width
            || fImage.getHeight(null) != size.height) {
            fImage = fComponent.createImage(size.width, size.height);
            if (fImage == null)
                return null;
        }
        fGraphics = fImage.getGraphics();
        fGraphics.setClip(g.getClip());
        fGraphics.setColor(fComponent.getBackground());
        fGraphics.fillRect(0, 0, size.width, size.height);
        fGraphics.setColor(fComponent.getForeground());
        fGraphics.setFont(fComponent.getFont());
        return fGraphics;
    }

    /** Copies the image drawn since {@link #startRender} onto g. */
    public void finishRender(Graphics g)
    {
        if (fGraphics == null)
            return;
        fGraphics.dispose();
        fGraphics = null;
        g.drawImage(fImage, 0, 0, null);
    }
}
