package com.mathworks.mwt;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image the kit draws: a GIF named by its class-path resource path (or, failing that, by a
 * file path), an existing image, or ARGB pixels. A name that leads nowhere gives a null image.
 */
public class MWImageResource {

    private String fName;
    private Image fImage;
    private boolean fLoaded;

    public MWImageResource(String name) {
        fName = name;
    }

    public MWImageResource(Image image) {
        fImage = image;
        fLoaded = true;
    }

    /**
     * An image of width by height pixels, given row by row as ARGB values.
     */
    public MWImageResource(int width, int height, int[] pixels) {
        fImage = Toolkit.getDefaultToolkit().createImage(
            new MemoryImageSource(width, height, pixels, 0, width));
        fLoaded = true;
    }

    /**
     * The resource path this image was made from, or null when it was made from an image.
     */
    public String getResourceName() {
        return fName;
    }

    /**
     * The image, fully loaded, or null when the resource cannot be found.
     */
    public Image getImage() {
        if (!fLoaded) {
            fLoaded = true;
            URL url = (fName == null) ? null : MWImageResource.class.getResource(fName);
            if (url != null) {
                fImage = new ImageIcon(url).getImage();
            } else if (fName != null && new File(fName).isFile()) {
                fImage = new ImageIcon(fName).getImage();
            }
        }
        return fImage;
    }

    /**
     * The image, loaded for drawing in the given component.
     */
    public Image getImage(Component comp) {
        Image img = getImage();
        if (img != null && comp != null) {
            comp.prepareImage(img, comp);
        }
        return img;
    }
}
