package com.mathworks.mwt.table;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.net.URL;

/**
 * A label with an icon, shown in a table cell. The icon is an image, or is named by a class path
 * resource, or by a class whose bean icon is used.
 */
public class LabeledImageResource {
    private Image fImage;
    private String fImageName;
    private String fLabel;
    private boolean fLoaded;

    public LabeledImageResource(Image image, String label) {
        fImage = image;
        fLabel = label;
        fLoaded = true;
    }

    /**
     * Names the icon by a resource path such as "/com/x/resources/item.gif", or by a class name.
     */
    public LabeledImageResource(String imageName, String label) {
        fImageName = imageName;
        fLabel = label;
    }

    public String getLabel() {
        return fLabel;
    }

    /**
     * Returns the icon, or null when there is none; a named icon is loaded on first use.
     */
    public Image getImage() {
        if (!fLoaded) {
            fLoaded = true;
            if (fImageName != null) {
                URL url = LabeledImageResource.class.getResource(fImageName);
                if (url != null) {
                    fImage = Toolkit.getDefaultToolkit().getImage(url);
                } else {
                    try {
                        BeanInfo info = Introspector.getBeanInfo(Class.forName(fImageName));
                        fImage = info.getIcon(BeanInfo.ICON_COLOR_16x16);
                    } catch (Exception e) {
                        fImage = null;
                    } catch (LinkageError e) {
                        fImage = null;
                    }
                }
            }
        }
        return fImage;
    }

    public String toString() {
        return fLabel;
    }
}
